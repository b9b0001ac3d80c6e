/*
 * Shows a waiting animation while a snap-key reset or obtain request runs through the shared
 * SnapKeyController, then closes the host activity when a matching result arrives. onCreate reads
 * the mode flag and attaches a listener to the controller. onCreateView starts the animation and
 * posts the request, so the controller field and the listener are in place before anything is
 * posted. The arguments bundle carries the mode and the request values.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyController;
import com.mm.android.mobilecommon.utils.Logger2;

public class SnapKeyWaitFragment extends BaseFragment {
    private static final String logTag = "28140-" + SnapKeyWaitFragment.class.getSimpleName();
    /**
     * Stays false unless the arguments set IS_SNAP_KEYS_RESET; it picks the request, the wait text
     * and the failure text.
     */
    private boolean isReset;
    public ImageView animImage;
    public TextView tipView;
    private String account;
    private String valiCode;
    private String apUuid;
    private SnapKeyController controller;

    private void bindViews(View container) {
        animImage = (ImageView) container.findViewById(R.id.iv_anim);
        tipView = (TextView) container.findViewById(R.id.tv_tip_up);
    }

    private void registerListener() {
        // Looks up the command registered under the controller's class name; the cast assumes one
        // is registered, and sendRequest reuses this field.
        controller = (SnapKeyController) Controller.getCommand(SnapKeyController.class.getName());
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                // Reacts to the reset and obtain results, not to the reset-click action that
                // sendRequest posts in reset mode.
                return "lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY".equals(action.getAction()) || "lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(logTag, "onHandled");
                // When detached, returns false and leaves the activity open; otherwise every
                // outcome ends in finish.
                if (isAdded() && getActivity() != null) {
                    if (!action.hasError()) {
                        // A false value without an error shows a failure toast whose text follows
                        // isReset.
                        if (!(Boolean) action.getValue()) {
                            toast(isReset ? R.string.dev_manager_snapkey_wait_reset_failed : R.string.dev_manager_snapkey_wait_obtain_failed);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                    }
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    private void readResetFlag() {
        Bundle bundle = getArguments();
        // getArguments must not be null here; a missing key keeps obtain mode.
        if (bundle.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = bundle.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
    }

    private void sendRequest() {
        Action action = null;
        Bundle bundle = getArguments();
        if (isReset) {
            // Without a position no action is built, so nothing is posted.
            if (bundle.containsKey("SNAP_KEYS_RESET_POSITION")) {
                int infoIndex = bundle.getInt("SNAP_KEYS_RESET_POSITION");
                action = new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_SNAP_KEY_RESET_CLICK")
                        .withArgs(infoIndex).build();
            }
        } else {
            // Obtain mode always posts; absent keys leave null in the args, e.g. no account key
            // gives (apUuid, null, valiCode).
            if (bundle.containsKey("ap_uuid")) {
                apUuid = bundle.getString("ap_uuid");
            }
            if (bundle.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT")) {
                account = bundle.getString("SNAP_KEYS_OBTAIN_ACCOUNT");
            }
            if (bundle.containsKey("SNAP_KEYS_OBTAIN_VALICODE")) {
                valiCode = bundle.getString("SNAP_KEYS_OBTAIN_VALICODE");
            }
            action = new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY")
                    .withArgs(apUuid, account, valiCode).build();
        }

        if (action != null) {
            controller.postAction(action);
        }
    }

    private void showWaitState() {
        if (isReset) {
            tipView.setText(R.string.dev_manager_snapkey_wait_reset_up_tip);
        } else {
            tipView.setText(R.string.dev_manager_snapkey_wait_obtain_up_tip);
        }
        animImage.setImageResource(R.drawable.wait_anim_list);
        // The cast assumes wait_anim_list is an animation-list drawable; start runs its frames.
        AnimationDrawable ableAnim = (AnimationDrawable) animImage.getDrawable();
        ableAnim.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readResetFlag();
        registerListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_snap_key_wait, container, false);
        bindViews(contentView);
        showWaitState();
        // Runs on every view creation, so a recreated view posts the request again.
        sendRequest();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
