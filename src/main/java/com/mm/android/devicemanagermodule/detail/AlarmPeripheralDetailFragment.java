/*
 * Detail screen for an alarm peripheral taken from the AP cache, built on DetailBaseFragment's
 * hooks. initData resolves the peripheral from the ap_uuid extra and closes the activity when it
 * cannot. The other hooks pass that Device to presenters for the message row, version row and
 * delete button. They also show its defence, linkage, electric, key, unlock and snap-key settings.
 * onActivityResult re-reads the data or redraws only the affected rows, depending on the request
 * code.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.utils.Logger2;

public class AlarmPeripheralDetailFragment extends DetailBaseFragment {
    private String apUuid;
    private Device apInfo;

    @Override
    public void initData() {
        // With no extras there is no uuid to look up, so the screen closes.
        if(getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }

        // A BusinessException is only printed. apInfo then keeps its previous value, null on first
        // load, and the check just below handles that.
        try {
            apInfo = ProviderManager.getApCacheProvider().getAp(apUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if(apInfo == null) {
            getActivity().finish();
            return;
        } else {
            // DetailFeatureRules.supportsDeviceSettings checks this AP type before the version row
            // is shown.
            deviceType = DeviceType.AP;
        }
    }

    @Override
    public void initView(View v) {
        registerSyncEvents();

        //防区布撤防
        showDefenceSetting(apInfo);

        //联动防区
        showLinkage(apInfo);

        //触发电量预警
        showElectric(apInfo);

        //密钥管理
        showKeys(apInfo);

        //开锁方式
        showUnlock(apInfo);

        //抓拍钥匙
        showSnapKey(apInfo);
    }

    @Override
    public void initTitle(CommonTitle titleBar) {
        titleBar.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // viewCreated guards the stub lookup, so a repeat call such as the one from
            // onActivityResult reuses firstItem instead of looking up the stub again.
            if(!viewCreated) {
                firstItem = findCommonItem(R.id.viewstub_dev_msg);
                firstItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(apInfo, firstItem);
        }
    }

    protected void registerSyncEvents() {
        final VersionPresenter presenter = getPresenter(VersionPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            // The version row appears only for device types the feature rules allow; for other
            // types secondItem is never set here.
            if (DetailFeatureRules.supportsDeviceSettings(deviceType)) {
                if(!viewCreated) {
                    secondItem = this.findCommonItemWithTitle( R.id.viewstub_version, R.string.dev_manager_detail_version );
                }
                presenter.initVersion(apInfo, secondItem);
            }
        }
    }

    @Override
    public void loadData() {
        DeletePresenter presenter = getPresenter(DeletePresenter.class);
        if (presenter != null) {
            presenter.initDeleteBtn(apInfo, deviceType);
        } else {
            Logger2.log("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    @Override
    protected void setupViews() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the peripheral is re-read from the cache, and request 100 also rebuilds the
        // message row.
        if(resultCode == Activity.RESULT_OK){
            initData();
            if(requestCode == 100){
                initListeners();
            }
        } else {

            // Non-OK results still refresh. Request 105 re-fetches the device and redraws the
            // version row, and 3000 redraws the defence setting.
            if (requestCode == 105) {
                apInfo = refreshDeviceInfo( apInfo );
                registerSyncEvents();
            } else if (requestCode == 3000) {
                apInfo = refreshDeviceInfo( apInfo );
                showDefenceSetting(apInfo);
            }
        }
    }
}
