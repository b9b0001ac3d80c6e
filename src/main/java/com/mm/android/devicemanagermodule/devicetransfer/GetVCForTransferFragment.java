/*
 * Final step of a device transfer: a validation-code screen built on ValidCodeBaseFragment,
 * configured through the layout, title, tip-string and send-button getters. onCreate reads the
 * device id, the friend's phone and the delete-cloud-records flag from the arguments. The base
 * class's send hook calls submitTransfer, which passes those values together with the entered code
 * and the account to the device provider. On success, the device's cached cover image is cleared
 * and the activity finishes with RESULT_OK; on failure, an error toast appears.
 */
package com.mm.android.devicemanagermodule.devicetransfer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.ValidCodeBaseFragment;
import com.mm.android.mobilecommon.utils.Logger2;

public class GetVCForTransferFragment extends ValidCodeBaseFragment {
    
    private String friendPhone;
    private String deviceUuid;
    /**
     * Stays false when the argument is missing.
     */
    private boolean isDeleteCloudRecords;
    
    
    @Override
    protected void initContentView(View contentView) {
       
    }

    @Override
    protected int getPhoneTipResId() {
        return R.string.dev_manager_transfer_phone_tip;
    }

    @Override
    protected int getEmailTipResId() {
        return R.string.dev_manager_transfer_email_tip;
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_get_valid_code_for_transfer;
    }
    @StringRes
    @Override
    protected int getCenterResId() {
        return R.string.dev_manager_transfer_id;
    }

    @DrawableRes
    @Override
    protected int getLeftResId() {
        return R.drawable.common_title_back;
    }

    @Override
    protected int getRightResId() {
        return 0;
    }

    @IdRes
    @Override
    protected int getCommonTitleId() {
        return R.id.title;
    }

    @IdRes
    @Override
    protected int getSendButtonId() {
        return R.id.confirm_transfer;
    }

    /**
     * Same back logic as the friend list: pop when more than one back stack entry exists, then
     * finish the activity if exactly one remains.
     */
    private void refreshSendState() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    @Override
    protected void leftCommonTitleClick() {
        refreshSendState();
    }

    @Override
    public boolean onBackPressed() {
        refreshSendState();
        // The title's back button and the Back key share the same pop-or-finish path.
        return false;
    }

    @Override
    protected void onSendCodeClick() {
        submitTransfer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // consume touches so they do not reach the fragment underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read in onCreate, so the fields are set before any send can happen;
        // getArguments must not be null.
        switchValidWay();
    }

    private void switchValidWay() {
        Bundle args = getArguments();
        // A missing key is only logged; the field keeps its default, and submitTransfer still
        // sends it.
        if (args.containsKey("IS_DELETE_DEVICE_DATA")) {
            isDeleteCloudRecords = args.getBoolean("IS_DELETE_DEVICE_DATA");
        } else {
            Logger2.error("error", "mIsDeleteCloudRecords is not delivered");
        }

        if (args.containsKey("friend_phone")) {
            friendPhone = args.getString("friend_phone");
        } else {
            Logger2.error("error", "mFriendPhone is not delivered");
        }

        if (args.containsKey("DEVICE_UUID")) {
            deviceUuid = getArguments().getString("DEVICE_UUID");
        } else {
            Logger2.error("error", "mDeviceUuid is not delivered");
        }
    }

    private void submitTransfer() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().setDeviceSecure(deviceUuid, friendPhone, getValidCode(),
                getAccount(), isDeleteCloudRecords, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The result is also ignored when the fragment is not visible.
                        if (getActivity() == null || !isAdded() || !isVisible()) {
                            return;
                        }
                        dissmissProgressDialog();
                        // A what value of 1 means success; otherwise arg1 carries the error code
                        // for the toast.
                        if (msg.what == 1) {
                            // Drops the cached cover image of the transferred device.
                            LocalFileManager.clearDeviceCoverImageCache(deviceUuid);
                            // RESULT_OK lets the activity that started this flow react to the
                            // finished transfer.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                        }
                    }
                });
    }
}
