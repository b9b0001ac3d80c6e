/*
 * Detail screen for a fitting accessory. initData reads FITTING_UUID from the activity intent,
 * loads a DeviceDetail2 through DeviceFacade and sets deviceType to FITTING; it finishes the
 * activity when the extras or the model are missing. This screen adds the WP status item, the
 * device message item and a delete button that receives the FITTING type, and setupViews adds
 * nothing. After a successful sub-screen return the model is reloaded, and request code 100 also
 * rebinds the message item.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.mobilecommon.utils.Logger2;

public class FittingDetailFragment extends DetailBaseFragment {

    private DeviceDetail2 device;
    private String deviceUuid;

    @Override
    protected void setupViews() {
    }

    /****************************************************初始化********************************************/

    @Override
    public void initData() {
        // Without intent extras there is no fitting to load, so the screen closes.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity()
                .getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // A missing key leaves deviceUuid at its prior value, which is null on the first load.
            if (bundle.containsKey("FITTING_UUID")) {
                deviceUuid = bundle.getString("FITTING_UUID");
            }
            try {
                device = DeviceFacade.getInstance().getInfo(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (device != null) {
                deviceType = DeviceType.FITTING;
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void initView(View view) {
        showWpStatus(device);
    }

    @Override
    public void initTitle(CommonTitle title) {
        title.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // The item is looked up once before the view exists and reused on later calls, such as
            // after request 100.
            if (!viewCreated) {
                firstItem = findCommonItem(R.id.viewstub_dev_msg);
                firstItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(device, firstItem);
        }
    }

    @Override
    public void loadData() {
        DeletePresenter presenter = getPresenter(DeletePresenter.class);
        if (presenter != null) {
            // The delete button receives the page type as well as the device, so it gets FITTING
            // here.
            presenter.initDeleteBtn(device, deviceType);
        } else {
            Logger2.debug("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    /****************************************************activity result********************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any successful return reloads the model first; only request 100 then rebinds the
            // message item with it.
            initData();
            if (requestCode == 100) {
                initListeners();
            }
        }
    }
}
