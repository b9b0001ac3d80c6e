/*
 * Runs a call screen that shows either the ringing view or the in-call view, depending on the call
 * manager's phone state, and reacts to call-manager events. onCreate registers the handler for
 * call-state, disconnect, network, message-result and client-SDP events. Each event arrives as a
 * handler message, and CallHandler routes it to the matching method, so all screen updates run on
 * the main thread. The contact is resolved in initFriendInfo and may be filled in later by a
 * background lookup, which posts 3005 to push it into both fragments. A screen wake lock is held
 * from onResume to onPause, and a disconnect shows a cause toast and then closes the screen.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.business.thread.TaskPool;
import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;
import com.android.dahua.dhmeeting.dhphone.videoencode.VideoInterface;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.call.CallActions;
import com.mm.android.lc.model.lechat.call.CallService;
import com.mm.android.lc.model.lechat.call.CallTimeoutChecker;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.manager.AccountManager;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.util.AppUtils;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Message;
import com.android.business.friend.Friend;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.friend.FriendService;
import com.android.business.i.BusinessException;

public class InCallScreen extends BaseAniImgProgressFragmentActivity {
    static final String TAG = InCallScreen.class.getSimpleName();

    VideoInterface videoInterface;
    DHCallManager callManager;
    InCallDailFragment incallDailFragment;
    private InComingCallFragment incomingCallFragment;
    private FrameLayout incomingCallFrame;
    private FrameLayout incallDailFrame;

    /**
     * True when the caller's username equals the signed-in account; it selects the box variant of
     * the offline message in handleDisconnect.
     */
    boolean isSelfCall = false;
    /**
     * Set in initFriendInfo; a placeholder may later have its nickname, remark and picture filled
     * in by ContactInfoCallback on a pool thread.
     */
    ChatContact contact;

    private int smallSurfaceBottom;
    /**
     * Lets updateFragments and handleActiveCallState report the screen as hidden again when they
     * run while the activity is paused.
     */
    private boolean isPaused = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * One handler takes both the call-manager event codes (2000-2005) and the screen's own delayed
     * steps (3000-3006), so removing its messages cancels both kinds.
     */
    Handler handler = new CallHandler(this);

    /**
     * Static bridges that let the static nested CallHandler reach the private handlers for these
     * two events.
     */
    static void dispatchPhoneStateChanged(InCallScreen screen, AsyncResult result) {
        screen.handlePhoneStateChanged(result);
    }

    static void dispatchDisconnect(InCallScreen screen, AsyncResult result) {
        screen.handleDisconnect(result);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(TAG, "onCreate");
        // Added before super.onCreate and setContentView, so the window can show over the lock
        // screen and turn the display on for a ringing call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(bundle);
        setContentView(R.layout.lechat_incallscreen);

        videoInterface = VideoInterface.getInstance();
        callManager = CallService.getCallManager();

        // Registered before the connection check; on the finish path onDestroy still runs and
        // undoes this registration and the receiver.
        registerForCallEvents();
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // With no connection there is nothing to show, so the screen closes and the wake lock and
        // frames are never set up.
        if (!callManager.hasConnections()) {
            Log.e(TAG, "no connections!");
            finish();
        } else {
            // init screen wake lock
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "Lechat Lock");
            // Not reference counted, so the single release in onPause undoes any number of
            // acquires from repeated onResume calls.
            wakeLock.setReferenceCounted(false);

            incomingCallFrame = (FrameLayout) findViewById(R.id.incomingcall_frame);
            incallDailFrame = (FrameLayout) findViewById(R.id.incall_dail_frame);

            // Fragments are added only on a fresh start; after recreation the fragment manager
            // restores the earlier ones, so new ones are not stacked on top.
            if (bundle == null) {
                if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.RINGING) {
                    incomingCallFragment = new InComingCallFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.incomingcall_frame, incomingCallFragment).commit();
                }
                incallDailFragment = new InCallDailFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.incall_dail_frame, incallDailFragment).commit();
            }

            initFriendInfo();
            if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.RINGING) {
                incomingCallFrame.setVisibility(View.VISIBLE);
                incallDailFrame.setVisibility(View.INVISIBLE);
                // Peer version below 2 posts 3001 whatever this app's version is; otherwise 3002
                // is posted when the app's own version is lower. For example, peer 3 and own 2
                // gives 3002, while peer 1 gives 3001.
                int version = callManager.getRingingCall().getLatestConnection().getVersion();
                if (version < 2) {
                    handler.sendEmptyMessage(3001);
                } else if (callManager.getOwnSDPVersion() < version) {
                    handler.sendEmptyMessage(3002);
                }
            } else if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.OFFHOOK) {
                incomingCallFrame.setVisibility(View.INVISIBLE);
                incallDailFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume enter");
        super.onResume();
        // Acquired on every resume; because the lock is not counted, this pairs with the one
        // release in onPause.
        wakeLock.acquire();
        isPaused = false;
        // Tells the call listener that this contact's call screen is in front.
        CallService.getInCallListener().setScreenVisible(contact, true);
        Log.i(TAG, "onResume exit");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never closes the screen directly: while ringing it rejects the call, and
                // while off-hook it asks for confirmation first. In any other state it does
                // nothing, but the key is still consumed.
                if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.RINGING) {
                    CallActions.rejectCall(CallService.getCallManager().getRingingCall());
                } else if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.OFFHOOK) {
                    new AlertDialog.Builder(InCallScreen.this).setMessage(R.string.lechat_confirm_exit_chart)
                            .setNegativeButton(R.string.common_cancel, new CancelExitListener(this)).setPositiveButton(R.string.common_exit, new ExitListener(this)).show();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // Released on every pause, so the screen may dim while another activity is in front.
        wakeLock.release();
        isPaused = true;
        CallService.getInCallListener().setScreenVisible(contact, false);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Drops pending steps such as the delayed 3000, 3003 and 3004, so they cannot run against
        // a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
        unregisterForCallEvents();
    }

    private void initFriendInfo() {
        String friendName = null;
        DHCall ringingCall = callManager.getRingingCall();
        DHCall foregroundCall = callManager.getForegroundCall();

        DHConnection dhConnection = null;
        // The connection is taken from the ringing call while ringing and from the foreground call
        // while off-hook. In any other state friendName stays null.
        if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.RINGING) {
            dhConnection = ringingCall.getLatestConnection();
        } else if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.OFFHOOK) {
            dhConnection = foregroundCall.getLatestConnection();
        }
        if (dhConnection != null) {
            friendName = dhConnection.getUsername();
        }
        Log.d(TAG, "initFriendInfo username = " + friendName);

        // A call from this app's own account is built from the account data as type 1, which the
        // ringing fragment shows with the box picture and suffix.
        if (friendName != null && friendName.equals(AccountManager.getInstance().getUsername())) {
            contact = new ChatContact();
            contact.setNickname(AccountManager.getInstance().getNickname());
            contact.setUsername(AccountManager.getInstance().getUsername());
            contact.setType(1);
            isSelfCall = true;
        } else {
            // An unknown caller gets a type 0 placeholder with only the username;
            // requestFriendInfo then fills in the rest in the background.
            contact = ContactManager.getInstance(this).findContact(friendName);
            if (contact == null) {
                contact = new ChatContact();
                contact.setType(0);
                contact.setUsername(friendName);
                requestFriendInfo(friendName);
            }
        }
        // Posted rather than called, so the fragments are updated after onCreate returns and its
        // fragment transactions have been queued.
        handler.sendEmptyMessage(3005);
    }

    //to get friend info
    private void requestFriendInfo(String accountName) {
        // Runs the lookup on a TaskPool thread; the result comes back to the main thread as
        // message 3005.
        TaskPool.getInstance().execute(new ContactInfoCallback(this, accountName));
    }

    /**
     * Pushes the current contact into whichever fragments still exist; the ringing fragment is
     * null once the call is off-hook.
     */
    final void updateFragments() {
        if (incomingCallFragment != null) {
            incomingCallFragment.updateContactInfo(contact);
        }
        if (incallDailFragment != null) {
            incallDailFragment.setContact(contact);
        }
        if (isPaused) {
            CallService.getInCallListener().setScreenVisible(contact, false);
        }
    }

    /**
     * Removing before sending folds a burst of state changes into one pending refresh.
     */
    private void requestUpdateScreen() {
        Log.d(TAG, "requestUpdateScreen()...");
        handler.removeMessages(3006);
        handler.sendEmptyMessage(3006);
    }

    final void handleActiveCallState() {
        DHPhoneConstants.DHPhoneState phoneState = callManager.getPhonetState();
        DHCall.State fgCallState = callManager.getActiveFgCallState();
        Log.i(TAG, "onCallStateChanged: phoneState = " + phoneState + " fgCallState = " + fgCallState);
        // Once the foreground call is active, the in-call view replaces the ringing view, the
        // network state is checked and the local SDP is set for the foreground connection.
        if (fgCallState == DHCall.State.ACTIVE) {
            incomingCallFrame.setVisibility(View.INVISIBLE);
            incallDailFrame.setVisibility(View.VISIBLE);
            int netState = callManager.getNetState();
            Log.i(TAG, "DHCall.State.ACTIVE netState = " + netState);
            checkNetState(netState);
            if (incallDailFragment != null) {
                DHConnection dhConnection = incallDailFragment.getForegroundConnection();
                if (dhConnection != null) {
                    setLocalSDP(dhConnection);
                }
            }
        }
        if (incomingCallFragment != null) {
            incomingCallFragment.updateStatusText();
        }
        if (incallDailFragment != null) {
            incallDailFragment.updateScreen();
        }
        // The refresh can run while paused, so the hidden state is reported again for the contact.
        if (isPaused) {
            CallService.getInCallListener().setScreenVisible(contact, false);
        }
    }

    public ChatContact getContact() {
        return contact;
    }

    //register PhoneState listener
    private void registerForCallEvents() {
        // The what codes here must match the cases in CallHandler; the events are delivered
        // through the handler on the main thread.
        callManager.registerForPreciseCallStateChanged(handler, 2000, null);
        callManager.registerForDisconnect(handler, 2001, null);
        callManager.registerForNNetStatus(handler, 2002, null);
        callManager.registerForSendMessageResult(handler, 2003, null);
        callManager.registerForNRecvMessageRegistrants(handler, 2004, null);
        callManager.registerForNClientSDPInfoRegistrants(handler, 2005, null);
    }

    private void unregisterForCallEvents() {
        callManager.unregisterForPreciseCallStateChanged(handler);
        callManager.unregisterForDisconnect(handler);
        callManager.unregisterForNNetStatus(handler);
        callManager.unregisterForSendMessageResult(handler);
        callManager.unregisterForNRecvMessageRegistrants(handler);
        callManager.unregisterForNClientSDPInfoRegistrants(handler);
    }

    private void handlePhoneStateChanged(AsyncResult result) {
        DHPhoneConstants.DHPhoneState phoneState = callManager.getPhonetState();
        Log.i(TAG, "onCallStateChanged: phoneState = " + phoneState);
        // Going off-hook removes the ringing fragment and clears the field, so later updates skip
        // it.
        if (phoneState == DHPhoneConstants.DHPhoneState.OFFHOOK) {
            if (incomingCallFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(incomingCallFragment).commit();
                incomingCallFragment = null;
            }
        }
        requestUpdateScreen();
    }

    private void handleDisconnect(AsyncResult result) {
        // The event's result is the connection that ended; a null result closes the screen at once
        // without a toast.
        DHConnection dhConnection = (DHConnection) result.result;
        if (dhConnection != null) {
            Log.i(TAG, "onDisconnect: cause = " + dhConnection.getDisconnectCause() + ", incoming = " + dhConnection.isIncoming() + ", date = "
                    + dhConnection.getCreateTime());
            if (dhConnection != null) {
                int resourceId = R.string.lechat_disconnectCause_session_over;
                DHConnection.DisconnectCause disconnectCause = dhConnection.getDisconnectCause();
                // A caller timeout takes priority over whatever cause the connection reports.
                if (CallTimeoutChecker.isTimeout()) {
                    resourceId = R.string.lechat_disconnectCause_cancle_reason_caller_timeout;
                } else if (disconnectCause == DHConnection.DisconnectCause.LOCAL) {
                    // A local hang-up on an incoming call reads as session over. On an outgoing
                    // call it reads as hang-up once the call had a duration, and as cancel if it
                    // never connected.
                    resourceId = dhConnection.isIncoming() ? R.string.lechat_disconnectCause_session_over :
                            (dhConnection.getDurationMillis() > 0 ? R.string.lechat_disconnectCause_handup : R.string.lechat_disconnectCause_cancel);
                } else if (disconnectCause == DHConnection.DisconnectCause.DEPARTED) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_departed;
                } else if (disconnectCause == DHConnection.DisconnectCause.BOOTED) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_booted;
                } else if (disconnectCause == DHConnection.DisconnectCause.BUSY) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_busy;
                } else if (disconnectCause == DHConnection.DisconnectCause.REFUSE) {
                    resourceId = R.string.lechat_disconnectCause_refuse;
                } else if (disconnectCause == DHConnection.DisconnectCause.NOREPLY) {
                    // No reply reads differently for a call that had connected (duration above 0)
                    // and one still dialing.
                    resourceId = dhConnection.getDurationMillis() > 0 ? R.string.lechat_disconnectCause_dvc_reason_noreply_incall : R.string.lechat_disconnectCause_dvc_reason_noreply_dailing;
                } else if (disconnectCause == DHConnection.DisconnectCause.OFFLINE) {
                    resourceId = isSelfCall ? R.string.lechat_disconnectCause_dvc_reason_Offline_box : R.string.lechat_disconnectCause_dvc_reason_Offline_friend;
                } else if (disconnectCause == DHConnection.DisconnectCause.FAILED) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_failed;
                } else if (disconnectCause == DHConnection.DisconnectCause.RETRY) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_retry;
                } else if (disconnectCause == DHConnection.DisconnectCause.CALLEE_ANSWER) {
                    resourceId = R.string.lechat_disconnectCause_callee_answer;
                } else if (disconnectCause == DHConnection.DisconnectCause.CALLEE_REFUSE) {
                    resourceId = R.string.lechat_disconnectCause_callee_refuse;
                } else if (disconnectCause == DHConnection.DisconnectCause.REJECT) {
                    resourceId = R.string.lechat_disconnectCause_own_reject;
                } else if (disconnectCause == DHConnection.DisconnectCause.CANCEL_REASON_CALLER_HANGUP) {
                    resourceId = R.string.lechat_disconnectCause_cancle_reason_caller_hangup;
                } else if (disconnectCause == DHConnection.DisconnectCause.CANCEL_REASON_TIMEOUT) {
                    resourceId = R.string.lechat_disconnectCause_cancle_reason_caller_timeout;
                } else if (dhConnection.isIncoming()) {
                    resourceId = R.string.lechat_disconnectCause_dvc_reason_other;
                }
                AppUtils.showToast(this, resourceId, 0);
                // The 1.5 second delay before 3000 leaves time for the toast to be seen before the
                // screen closes.
                handler.sendEmptyMessageDelayed(3000, 1500L);
            }
        } else {
            Log.w(TAG, "onDisconnect: null connection");
            handler.sendEmptyMessage(3000);
        }
    }

    /**
     * Used by the exit dialog and by the auto hang-up step 3003; it does nothing when no call is
     * active.
     */
    final void hangupIfActive() {
        if (CallActions.hasActiveCall()) {
            CallActions.hangupCall();
        }
    }

    /**
     * Network reports are acted on only while off-hook; during ringing they are ignored.
     */
    final void handleNetStatus(AsyncResult result) {
        if (callManager.getPhonetState() == DHPhoneConstants.DHPhoneState.OFFHOOK) {
            int netState = ((ReceiveMessage) result.result).getNetState();
            checkNetState(netState);
        }
    }

    /**
     * State 0 means good: it hides the progress and cancels pending 3004 and 3003. State 1 means
     * bad: after 3 seconds 3004 shows a tip and schedules 3003, which hangs up 10 seconds later.
     * So a bad report not followed by a 0 within about 13 seconds ends the call; other values
     * change nothing.
     */
    void checkNetState(int netState) {
        Log.i(TAG, "checkNetState netState = " + netState);
        if (netState == 0) {
            dismissProgress();
            handler.removeMessages(3004);
            handler.removeMessages(3003);
        } else if (netState == 1) {
            handler.sendEmptyMessageDelayed(3004, 3000L);
        }
    }

    final void onNotifyClientSDPInfo(AsyncResult result) {
        DHConnection dhConnection = (DHConnection) result.result;
        Log.i(TAG, "onNotifyClientSDPInfo dhConnection= " + dhConnection);
        if (dhConnection != null) {
            setLocalSDP(dhConnection);
            int serverVersion = dhConnection.getVersion();

            // Same version check as in onCreate, except that the peer-too-old warning is delayed
            // by one second.
            if (dhConnection.getVersion() < 2) {
                handler.sendEmptyMessageDelayed(3001, 1000L);
            } else if (callManager.getOwnSDPVersion() < serverVersion) {
                handler.sendEmptyMessage(3002);
            }
        }
    }

    /**
     * A tip resource of 0 or below only schedules the hang-up step without a toast.
     */
    final void scheduleSurfaceRetry(int tipRes, long retryDelay) {
        if (tipRes > 0) {
            showToast(getBaseContext(), tipRes, 0, true);
        }
        handler.sendEmptyMessageDelayed(3003, retryDelay);
    }

    /**
     * HD/SD modes 1 and 3 are sent as 1, and modes 0 and 2 as 0; any other value is passed on
     * unchanged.
     */
    private void setLocalSDP(DHConnection dhConnection) {
        int sdpHDSDMode = dhConnection.getSdpHDSDMode();
        Log.d(TAG, "setLocalSDP sdpHDSDMode = " + sdpHDSDMode);
        int infoType = sdpHDSDMode;
        switch (sdpHDSDMode) {
            case 1:
            case 3:
                infoType = 1;
                break;
            case 0:
            case 2:
                infoType = 0;
                break;
        }
        callManager.setSDP(dhConnection.getClientID(), infoType);
    }

    /**
     * Zero never overwrites the saved value, and an equal value is not written again.
     */
    public void setSmallSurfaceBottom(int smallSurfaceBottom) {
        this.smallSurfaceBottom = smallSurfaceBottom;
        if (this.smallSurfaceBottom != 0
                && this.smallSurfaceBottom != AppUtils.getIntValue(getBaseContext(), "SmallSurface_Bottom")) {
            AppUtils.setIntValue(getBaseContext(), "SmallSurface_Bottom", this.smallSurfaceBottom);
        }
    }

    /**
     * Reads the saved value, not the field, so a bottom saved by an earlier call is still
     * returned.
     */
    public int getSmallSurfaceBottom() {
        return AppUtils.getIntValue(getBaseContext(), "SmallSurface_Bottom");
    }

    private final BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);


    /** Hides the progress shown while the call quality is being switched. */
    final void hideProgress() {
        dismissProgress();
    }

    /**
     * Call-manager events (2000-2005) and the screen's own steps: 3000 closes the screen, 3001 and
     * 3002 warn that the peer's or this app's call version is older, 3003 ends a call whose
     * network stayed bad, 3004 reports a bad network, 3005 shows the peer's info, 3006 refreshes
     * the screen for the new call state.
     */
    static class CallHandler extends Handler {
        private final InCallScreen screen;

        CallHandler(InCallScreen screen) {
            this.screen = screen;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // Message objects for call-manager events are AsyncResult instances, as
                    // registered in registerForCallEvents.
                    dispatchPhoneStateChanged(screen, (AsyncResult) msg.obj);
                    break;
                case 2001:
                    dispatchDisconnect(screen, (AsyncResult) msg.obj);
                    break;
                case 2002:
                    screen.handleNetStatus((AsyncResult) msg.obj);
                    break;
                case 2003:
                    // The in-call fragment may be missing after recreation, so message results are
                    // dropped then.
                    if (screen.incallDailFragment != null) {
                        screen.incallDailFragment.onSendMessageResult((AsyncResult) msg.obj);
                    }
                    break;
                case 2005:
                    screen.onNotifyClientSDPInfo((AsyncResult) msg.obj);
                    break;
                case 3000:
                    screen.finish();
                    break;
                case 3001:
                    AppUtils.showToast(screen, R.string.lechat_peer_version_low, 0);
                    break;
                case 3002:
                    AppUtils.showToast(screen, R.string.lechat_own_version_low, 0);
                    break;
                case 3003:
                    screen.hideProgress();
                    AppUtils.showToast(screen, R.string.lechat_auto_handup_network_reason, 0);
                    screen.hangupIfActive();
                    break;
                case 3004:
                    screen.scheduleSurfaceRetry(R.string.lechat_network_failure, 10000L);
                    break;
                case 3005:
                    screen.updateFragments();
                    break;
                case 3006:
                    screen.handleActiveCallState();
                    break;
                default:
                    break;
            }
        }
    }

    /** "Exit" in the confirm dialog ends the call. */
    static class ExitListener implements DialogInterface.OnClickListener {
        private final InCallScreen screen;

        ExitListener(InCallScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            screen.hangupIfActive();
        }
    }

    /** "Cancel" only closes the confirm dialog. */
    static class CancelExitListener implements DialogInterface.OnClickListener {
        CancelExitListener(InCallScreen screen) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Asks the server (off the main thread) for an unknown caller's account and shows the name,
     * remark and avatar found.
     */
    static class ContactInfoCallback implements Runnable {
        private final InCallScreen screen;
        private final String accountName;

        ContactInfoCallback(InCallScreen screen, String accountName) {
            this.screen = screen;
            this.accountName = accountName;
        }

        @Override
        public void run() {
            try {
                // Blocking server lookup on the pool thread; a BusinessException leaves the
                // placeholder contact as it was.
                Friend friend = ((FriendService) ServiceLocator.get("my_friend")).getFriendInfo(accountName);
                ChatContact contact = screen.contact;
                // The shared contact is changed off the main thread, then 3005 asks the main
                // thread to redraw both fragments with it.
                if (friend != null && contact != null) {
                    contact.setNickname(friend.getNickname());
                    contact.setReMarkName(friend.getAlias());
                    contact.setImageUri(friend.getAvatar());
                    screen.handler.sendEmptyMessage(3005);
                }
            } catch (BusinessException e) {
                Log.w(TAG, "no friend info for " + accountName);
            }
        }
    }

    /** A plugged headset takes the call audio; unplugged, the speaker does. */
    static class HeadsetReceiver extends BroadcastReceiver {
        HeadsetReceiver(InCallScreen screen) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The state extra is 0 for unplugged and also when the extra is missing, so either
                // case turns the speaker on.
                audioManager.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
            }
        }
    }
}
