/*
 * Shows a waiting animation while a snap-key reset or obtain request goes straight to the second
 * door-key provider, then ends the host activity on the reply. onCreate reads the mode and device
 * id. onCreateView starts the animation, and onViewCreated sends the request. Each reply, if the
 * fragment is still attached, either sets RESULT_OK with data for the caller or shows a toast, and
 * then finishes the host activity.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.TransferTask;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;

public class SnapKeyWaitFragment1 extends BaseFragment {
    private static final String logTag = "28140-" + SnapKeyWaitFragment1.class.getSimpleName();
    private boolean isReset;
    public ImageView animImage;
    public TextView tipView;
    /**
     * Read from ap_uuid; it is the first argument of deleteDoorKey and the deviceId of
     * updateDoorKey.
     */
    private String apUuid;

    private void init() {
    }

    private void bindViews(View container) {
        animImage = (ImageView) container.findViewById(R.id.iv_anim);
        tipView = (TextView) container.findViewById(R.id.tv_tip_up);
    }

    /**
     * recordId is final so the handler can hand it back to the caller in the result intent.
     */
    private void requestSnapKeyReset(String fingerId, final long recordId, String apUuid) {
        ProviderManager.getSecondDoorKeyProvider().deleteDoorKey(apUuid, fingerId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (isAdded() && getActivity() != null) {
                    // what 1 is the success path; any other value is an error whose code comes
                    // from arg1.
                    if (message.what == 1) {
                        // This method is only called in reset mode, so a false reply always shows
                        // the reset-failed text.
                        if ((Boolean) message.obj) {
                            Intent intent = new Intent();
                            // The caller gets back the record id it passed in, under the same key.
                            intent.putExtra("SNAP_KEY_INFO_RECORD_ID", recordId);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            toast(isReset ? R.string.dev_manager_snapkey_wait_reset_failed : R.string.dev_manager_snapkey_wait_obtain_failed);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                    }
                    // Reached on success and on failure, so the activity closes either way; a
                    // detached fragment skips all of it.
                    getActivity().finish();
                }
            }
        });
    }

    private void requestSnapKeyObtain(String account, String valiCode, String deviceId) {
        ProviderManager.getSecondDoorKeyProvider().updateDoorKey(account, valiCode, deviceId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (isAdded() && getActivity() != null) {
                    if (message.what == 1) {
                        // On success obj holds the obtained key task, which is passed back under
                        // SNAP_KEY_INFO.
                        TransferTask task = (TransferTask) message.obj;
                        Intent intent = new Intent();
                        intent.putExtra("SNAP_KEY_INFO", task);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    } else {
                        toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                    }
                    getActivity().finish();
                }
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // getArguments must not be null; a missing flag leaves obtain mode.
        if (bundle.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = bundle.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void startRequest() {
        Bundle bundle = getArguments();
        if (isReset) {
            // Missing keys fall back to "" and 0, so a request is always sent, e.g. no id key
            // deletes with fingerId "".
            String fingerId = "";
            if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
                fingerId = bundle.getString("SNAP_KEY_INFO_ID");
            }
            long recordId = 0L;
            if (bundle.containsKey("SNAP_KEY_INFO_RECORD_ID")) {
                recordId = bundle.getLong("SNAP_KEY_INFO_RECORD_ID");
            }
            requestSnapKeyReset(fingerId, recordId, apUuid);
        } else {
            String account = "";
            if (bundle.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT")) {
                account = bundle.getString("SNAP_KEYS_OBTAIN_ACCOUNT");
            }

            String valiCode = "";
            if (bundle.containsKey("SNAP_KEYS_OBTAIN_VALICODE")) {
                valiCode = bundle.getString("SNAP_KEYS_OBTAIN_VALICODE");
            }
            // apUuid goes in as the device id.
            requestSnapKeyObtain(account, valiCode, apUuid);
        }
    }

    private void showWaitState() {
        if (isReset) {
            tipView.setText(R.string.dev_manager_snapkey_wait_reset_up_tip);
        } else {
            tipView.setText(R.string.dev_manager_snapkey_wait_obtain_up_tip);
        }
        animImage.setImageResource(R.drawable.wait_anim_list);
        // The cast assumes wait_anim_list is an animation-list drawable.
        AnimationDrawable ableAnim = (AnimationDrawable) animImage.getDrawable();
        ableAnim.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_snap_key_wait, container, false);
        bindViews(contentView);
        showWaitState();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the wait text and animation are already showing when the
        // request leaves.
        startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
