/*
 * Shows a ringing call: the caller's name and picture, a status line, a Wi-Fi tip and accept and
 * reject buttons, with a three-ring ripple around the picture. The ripple is driven by a plain
 * thread started in onCreate, which posts step numbers to RingHandler until onDestroy sets
 * destroyed. InCallScreen pushes contact and state changes through updateContactInfo and
 * updateStatusText. Accept and reject go to CallActions; before accepting, the fragment saves the
 * control panel's bottom edge on the activity and passes the connection mode picked in
 * updateWifiTip.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.call.CallActions;
import com.mm.android.lc.model.lechat.call.CallService;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.util.AppUtils;
import com.mm.android.lc.model.lechat.util.AvatarOptions;
import com.mm.android.lc.model.lechat.util.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.Message;

public class InComingCallFragment extends BaseFragment {
    private static final String TAG = InComingCallFragment.class.getSimpleName();

    private InCallScreen callScreen;
    private TextView statusView;
    private TextView nameView;
    private CircularImageView headImage;
    private TextView wifiTipView;
    private View controlView;
    private View acceptButton;
    private View rejectButton;
    ImageView rippleView1;
    ImageView rippleView2;
    ImageView rippleView3;
    /**
     * Chosen in updateWifiTip each time the view is built and passed to acceptCall; it is 2 or 3.
     */
    private int connectionMode;

    /**
     * Set in onDestroy; it ends the ripple thread's loop and makes RingHandler ignore late steps.
     */
    boolean destroyed = false;
    /**
     * Created on the fragment's creating thread, the main thread, so ripple steps posted from the
     * worker thread change views safely.
     */
    Handler handler = new RingHandler(this);

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
        // callScreen stays null when the fragment is hosted by any other activity.
        if (getActivity() instanceof InCallScreen) {
            callScreen = (InCallScreen) getActivity();
        } else {
            Log.e(TAG, "attach error activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Starts before any view exists; RingHandler skips steps until rippleView1 has been found.
        startRippleAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.lechat_incomingcall_fragment, container, false);
        controlView = view.findViewById(R.id.imcoming_control_view);
        statusView = (TextView) view.findViewById(R.id.status_textView);
        wifiTipView = (TextView) view.findViewById(R.id.wifi_tip);
        acceptButton = view.findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        rejectButton = view.findViewById(R.id.reject_button);
        rejectButton.setOnClickListener(new RejectClickListener(this));
        headImage = (CircularImageView) view.findViewById(R.id.headImage);
        nameView = (TextView) view.findViewById(R.id.name_textView);
        rippleView1 = (ImageView) view.findViewById(R.id.ripple1);
        rippleView2 = (ImageView) view.findViewById(R.id.ripple2);
        rippleView3 = (ImageView) view.findViewById(R.id.ripple3);

        // The Wi-Fi check runs each time the view is built, so the tip and mode reflect the
        // connection at that moment.
        updateWifiTip();
        return view;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    private void startRippleAnimation() {
        new Thread(new WifiCheckTask(this)).start();
    }

    /**
     * Type 1, a call from this app's own account, shows the display name plus the box suffix and a
     * fixed box picture. Type 0 loads the avatar URL or shows an empty placeholder. Any other type
     * leaves the name blank and the picture unchanged.
     */
    public void updateContactInfo(ChatContact contact) {
        String number = contact.getUsername();
        String nickName = contact.getNickname();
        String remark = contact.getRemark();
        int type = contact.getType();
        String showName = "";
        if (type == 1) {
            showName = AppUtils.getDisplayName(number, nickName, remark)
                    + getString(R.string.lechat_box);
            headImage.setImageResource(R.drawable.lechat_details_box);
        } else if (type == 0) {
            showName = AppUtils.getDisplayName(number, nickName, remark);
            if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(contact.getAvatarUrl(), headImage, AvatarOptions.getDisplayOptions());
            } else {
                headImage.setImageResource(R.drawable.lechat_list_empty);
            }
        }
        nameView.setText(showName);
    }

    public void updateStatusText() {
        // Reads the ringing call's state; states other than incoming and waiting leave the text as
        // it was.
        DHCall.State fgCallState = CallService.getCallManager().getActiveRingingCallState();
        if (fgCallState == DHCall.State.INCOMING) {
            statusView.setText(R.string.lechat_status_incoming);
        } else if (fgCallState == DHCall.State.WAITING) {
            statusView.setText(R.string.lechat_status_waiting);
        }
    }

    /**
     * Mode 2 is used when Wi-Fi is enabled and connected to a network, and mode 3 otherwise, which
     * also shows the tip. acceptCall passes this mode on.
     */
    private void updateWifiTip() {
        connectionMode = 2;
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo != null
                && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            wifiTipView.setVisibility(View.GONE);
            connectionMode = 2;
        } else {
            wifiTipView.setVisibility(View.VISIBLE);
            connectionMode = 3;
        }
    }

    final void acceptCall() {
        // The bottom edge of the control panel is saved before answering; InCallScreen stores it
        // only when it is non-zero.
        callScreen.setSmallSurfaceBottom(controlView.getBottom());
        boolean isSuccess = CallActions.acceptCall(CallService.getCallManager()
                .getRingingCall(), connectionMode);
        // Both buttons stop responding after one accept attempt, even when the attempt fails.
        acceptButton.setClickable(false);
        rejectButton.setClickable(false);
        if (!isSuccess) {
            Log.w(TAG, "acceptCall call fail");
        }
    }

    final void rejectCall() {
        // Rejecting hides the Wi-Fi tip but leaves both buttons clickable.
        wifiTipView.setVisibility(View.GONE);
        boolean isSuccess = CallActions.rejectCall(CallService
                .getCallManager().getRingingCall());
        if (!isSuccess) {
            Log.w(TAG, "reject call fail");
        }
    }


    /**
     * Steps the ripple around the caller's picture: step 0 hides the three rings, steps 1 to 3
     * show one more ring each.
     */
    static class RingHandler extends Handler {
        private final InComingCallFragment fragment;

        RingHandler(InComingCallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Steps that arrive after onDestroy or before the views exist are dropped.
            if (fragment.destroyed || fragment.rippleView1 == null) {
                return;
            }
            // Step n shows the first n rings. For example, step 2 shows rings 1 and 2 and hides
            // ring 3, and step 0 hides all three.
            fragment.rippleView1.setVisibility(msg.what >= 1 ? View.VISIBLE : View.INVISIBLE);
            fragment.rippleView2.setVisibility(msg.what >= 2 ? View.VISIBLE : View.INVISIBLE);
            fragment.rippleView3.setVisibility(msg.what >= 3 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Drives the ripple steps every 400 ms until the fragment is destroyed. */
    static class WifiCheckTask implements Runnable {
        private final InComingCallFragment fragment;

        WifiCheckTask(InComingCallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            int step = 0;
            while (!fragment.destroyed) {
                // The step cycles 0, 1, 2, 3, 0 and so on, so one full ripple takes 1.6 seconds.
                fragment.handler.sendEmptyMessage(step % 4);
                step++;
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread at once, even if the fragment is still alive.
                    return;
                }
            }
        }
    }

    static class AcceptClickListener implements View.OnClickListener {
        private final InComingCallFragment fragment;

        AcceptClickListener(InComingCallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Forwards the tap to acceptCall, which needs the fragment's connection mode and
            // control view.
            fragment.acceptCall();
        }
    }

    static class RejectClickListener implements View.OnClickListener {
        private final InComingCallFragment fragment;

        RejectClickListener(InComingCallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Forwards the tap to rejectCall, which hides the tip before rejecting.
            fragment.rejectCall();
        }
    }
}
