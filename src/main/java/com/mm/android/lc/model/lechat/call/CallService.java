package com.mm.android.lc.model.lechat.call;

import android.content.Context;

import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.mm.android.lc.model.lechat.dhmeeting.DHPhoneGlobals;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.manager.ChatInitial;
import com.mm.android.lc.model.lechat.ui.CallStateController;
import com.mm.android.lc.model.lechat.ui.CallTimeView;
import com.mm.android.lc.model.lechat.util.AppUtils;

/**
 * The chat call service of the call screens: the call manager and phone, whether the phone has
 * signed in to the chat server, and the in-call notification shown while the call screen is not
 * in front (it names the peer and shows the talk time). The application (LeChatApp) builds one with
 * itself and inits it, which creates the phone and registers it with the call manager.
 */
public class CallService {
    private static final CallService instance = new CallService(null);
    private static final InCallListener inCallListener = new InCallListener();

    private final Context context;

    public CallService(Context context) {
        this.context = context;
    }

    /** Creates the phone of the process with its call manager, ringer and call notifier. */
    public void init() {
        ChatInitial.getInstance().initDHPhoneGlobals(context);
    }

    public static CallService getInstance() {
        return instance;
    }

    public static DHCallManager getCallManager() {
        return DHCallManager.getInstance();
    }

    public static DHPhone getPhone() {
        return getCallManager().getDHPhone();
    }

    /** NOT_INIT while no phone has been created. */
    public DHPhoneConstants.InitState getInitState() {
        DHPhone phone = getPhone();
        return phone == null ? DHPhoneConstants.InitState.NOT_INIT : phone.getInitState();
    }

    public static InCallListener getInCallListener() {
        return inCallListener;
    }

    public static CallStateController.CallTimeListener getCallTimeListener() {
        return inCallListener;
    }

    /**
     * Shows the in-call notification while a call is up and its screen is hidden, keeps its talk
     * time current, and removes it when the screen comes back or the call ends.
     */
    public static class InCallListener implements CallStateController.CallTimeListener {
        private ChatContact contact;
        private boolean screenVisible = true;
        private long elapsedSeconds;

        public synchronized void setScreenVisible(ChatContact contact, boolean visible) {
            this.contact = contact;
            this.screenVisible = visible;
            refresh();
        }

        @Override
        public synchronized void onElapsedTimeChanged(long seconds) {
            this.elapsedSeconds = seconds;
            if (!screenVisible) {
                refresh();
            }
        }

        private void refresh() {
            if (screenVisible || contact == null
                    || getCallManager().getPhonetState() == DHPhoneConstants.DHPhoneState.IDLE) {
                DHPhoneGlobals.getNotificationMgr().cancleInCallNotification();
            } else {
                String name = AppUtils.getDisplayName(contact.getUsername(), contact.getNickname(), contact.getRemark());
                DHPhoneGlobals.getNotificationMgr().showInCallNotification(name, CallTimeView.formatDuration(elapsedSeconds));
            }
        }
    }
}
