/*
 * Performs the same identity-verification step, but submit calls
 * BusinessFacade.verifyCredentialsAsync directly and handles the reply in an LCBusinessHandler.
 * The handler hides the progress dialog and then opens SnapKeyWaitFragment1 on a successful reply
 * whose result is true. It toasts a wrong-code message on a false result, or the error mapped from
 * msg.arg1 otherwise.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.business.facade.BusinessFacade;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.validate.BaseValidateStep2Fragment;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class IdentityVerifyFrgment1 extends BaseValidateStep2Fragment {
    private static final String TAG = "28140-" + IdentityVerifyFrgment1.class.getSimpleName();

    /**
     * Read from the "ap_uuid" argument and forwarded to the wait screen; stays null if the
     * argument is missing.
     */
    private String apUuid;

    @Override
    public int getTitleName() {
        return R.string.dev_manager_snapkey_identity_verify;
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                // Position 0 is the back button and finishes the hosting activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        init();
    }

    @Override
    public void submit(String accountText, String validateCode) {
        requestVerify(validateCode, accountText);
    }

    private void init() {

    }

    private void openSnapKeyWait(String account, String validCode) {
        Fragment fragment = new SnapKeyWaitFragment1();
        // Carries over all of this fragment's arguments, adding ap_uuid, a false reset flag, and
        // the account and code.
        Bundle bundle = getArguments();
        bundle.putString("ap_uuid", apUuid);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        bundle.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the transaction commit even if the reply lands after the
        // activity's state was saved.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .replace(R.id.comment, fragment)
                .commitAllowingStateLoss();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // getArguments() must not be null, so the fragment needs an arguments bundle when created.
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void requestVerify(final String account, final String validCode) {
        // The dialog shown here is dismissed only inside the handler, and only while the fragment
        // is still attached.
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessFacade.getInstance().verifyCredentialsAsync(account, validCode, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Skips all UI work if the fragment was detached before the reply arrived.
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    // A what value of 1 is the success case; any other value is treated as an
                    // error whose code sits in arg1.
                    if (msg.what == 1) {
                        ScreenUtils.hideKeyboard(getActivity());

                        // msg.obj must be a Boolean here; true means the code was accepted.
                        if ((Boolean) msg.obj) {
                            openSnapKeyWait(account, validCode);
                        } else {
                            toast(R.string.user_info_unbind_validate_code_error);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
}
