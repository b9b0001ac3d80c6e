/*
 * Runs the identity-verification step that comes before obtaining snap keys. submit posts a verify
 * action to the shared SnapKeyController, and a listener registered in onCreate reacts when that
 * action starts and finishes. On start it shows a progress dialog. On finish it hides the dialog,
 * then does one of three things: it opens SnapKeyWaitFragment with the account and code, it toasts
 * a wrong-code message when the result is false, or it toasts the mapped business error. onCreate
 * must run before submit, because submit uses the controller field that registerListener fills in.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.validate.BaseValidateStep2Fragment;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyController;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class IdentityVerifyFrgment extends BaseValidateStep2Fragment {
    private static final String TAG = "28140-" + IdentityVerifyFrgment.class.getSimpleName();

    /**
     * Set from the "ap_uuid" argument and passed on unchanged to the wait screen; stays null when
     * the argument lacks that key.
     */
    private String apUuid;

    /**
     * Shared command looked up by class name in registerListener; it is null until onCreate has
     * run.
     */
    private SnapKeyController controller;

    @Override
    public int getTitleName() {
        return R.string.dev_manager_snapkey_identity_verify;
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is treated as the back button and closes the whole hosting activity, not just
        // this step.
        switch (position) {
            case 0:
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
        registerListener();
    }

    @Override
    public void submit(String accountText, String validateCode) {
        // The action name must match the string in the listener's matches method, or the result
        // never reaches this fragment.
        Action action = (new ActionBuilder()).withAction("lc.devicemanager.doorlock.ACTION_VERIFY_VALIDCODE_SNAP_KEY")
                .withArgs(validateCode, accountText)
                .build();
        controller.postAction(action);
    }

    private void openSnapKeyWait(String account, String validCode) {
        Fragment fragment = new SnapKeyWaitFragment();
        // Reuses this fragment's own arguments bundle, so any other arguments it was given also
        // reach the wait screen alongside the four keys set below.
        Bundle bundle = getArguments();
        bundle.putString("ap_uuid", apUuid);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        bundle.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
        fragment.setArguments(bundle);

        // hide then replace swaps the wait screen into the shared container.
        // commitAllowingStateLoss lets the swap go through even if the result arrives after the
        // activity saved its state, though the swap may then not be restored.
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
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void registerListener() {
        // The controller is fetched rather than created, so it must already be registered under
        // its class name; the cast fails if another type is registered there.
        controller = (SnapKeyController) Controller.getCommand(SnapKeyController.class.getName());
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_VERIFY_VALIDCODE_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.info(TAG, "onWillHandle");
                IdentityVerifyFrgment.this.showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.info(TAG, "onHandled");
                // The action finishes asynchronously, so the fragment may already be detached; in
                // that case no UI is touched and false is returned.
                if (IdentityVerifyFrgment.this.isAdded() && IdentityVerifyFrgment.this.getActivity() != null) {
                    IdentityVerifyFrgment.this.dissmissProgressDialog();
                    if (!action.hasError()) {
                        ScreenUtils.hideKeyboard(IdentityVerifyFrgment.this.getActivity());

                        // The result is unboxed as a Boolean: true means the code was accepted,
                        // false means it was rejected, and a null result would throw here.
                        if ((Boolean) action.getResult()) {
                            final String account = action.getString(0);
                            final String validCode = action.getString(1);
                            openSnapKeyWait(account, validCode);
                        } else {
                            IdentityVerifyFrgment.this.toast(R.string.user_info_unbind_validate_code_error);
                        }
                    } else {
                        // BusinessErrorTip turns the action's error code into a message the user
                        // can read.
                        IdentityVerifyFrgment.this.toast(BusinessErrorTip.getErrorTip(action.getErrorCode(),
                                IdentityVerifyFrgment.this.getActivity()));
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
