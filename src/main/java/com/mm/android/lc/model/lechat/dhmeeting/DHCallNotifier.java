/*
 * Connects call-manager events and the system telephony state to ringing, the incoming-call screen
 * and call history. It is a single Handler created through init, normally from
 * DHPhoneGlobals.onCreate. Its constructor registers for the six call-manager event codes and
 * listens for system call-state changes. handleMessage sends each event to an on* method that
 * plays or stops a Ringer tone, starts InCallScreen, or writes a TrackRecord and updates the peer
 * Contact when a call ends. The static hasSystemPhoneCall flag is set by the telephony listener
 * and read by DHPhoneUtils.dial, so a system call blocks new calls in this app and ends the
 * current one.
 */
package com.mm.android.lc.model.lechat.dhmeeting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.mm.android.lc.model.lechat.entity.Contact;
import com.mm.android.lc.model.lechat.entity.TrackRecord;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.manager.TrackRecordManager;
import com.mm.android.lc.model.lechat.manager.UtilsManager;
import com.mm.android.lc.model.lechat.ui.InCallScreen;

public class DHCallNotifier extends Handler
{
  private static final String LOG_TAG = "DHCallNotifier";
  private static final int EVENT_INIT_CALLCAPACITY_RESULT = 1000;
  private static final int EVENT_SYSTEM_ERROR = 1001;
  private static final int EVENT_INCOMING_RING = 2000;
  private static final int EVENT_RINGBACK_TONE = 2001;
  private static final int EVENT_PRECISE_CALLSTATE_CHANGED = 2002;
  private static final int EVENT_DISCONNECT = 2003;
  
  private static final int H_STOP_RING = 3001;
  private DHPhoneGlobals mApp;
  private DHCallManager mDHCallManager;
  private Ringer mRinger;
  private DHPhone mDHPhone;
  /**
   * Static so DHPhoneUtils can read it without a reference to the instance; it is written only by
   * mPhoneStateListener.
   */
  private static boolean hasSystemPhoneCall = false;
  
  private static DHCallNotifier sInstance;
  
  private DHCallNotifier(DHPhoneGlobals app, DHPhone phone, Ringer ringer)
  {
    this.mApp = app;
    this.mDHCallManager = DHPhoneGlobals.getDHCallManager();
    this.mRinger = ringer;
    this.mDHPhone = phone;
    
    registerEvent();
    
    TelephonyManager tm = (TelephonyManager)this.mApp.getSystemService("phone");
    
    // 32 = PhoneStateListener.LISTEN_CALL_STATE
    tm.listen(this.mPhoneStateListener, 32);
  }
  
  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor passes it to tm.listen.
   */
  private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
  {
    public void onCallStateChanged(int state, String incomingNumber)
    {
      switch (state)
      {
      // TelephonyManager.CALL_STATE_IDLE. onInComingRing does nothing while a system call is
      // active, so a call that is still ringing here has its ring and in-call screen replayed once
      // the system call ends.
      case 0: 
        hasSystemPhoneCall = false;
        if (DHCallNotifier.this.mDHCallManager.getRingingCall().hasConnections()) {
          DHCallNotifier.this.onInComingRing(DHCallNotifier.this.mDHCallManager.getRingingCall().getLatestConnection());
        }
        break;
      // CALL_STATE_RINGING and CALL_STATE_OFFHOOK. The system call wins: an active foreground call
      // is hung up, otherwise a ringing one is rejected.
      case 1: 
      case 2: 
        hasSystemPhoneCall = true;
        if (DHCallNotifier.this.mDHCallManager.getForegroundCall().hasConnections()) {
          DHPhoneUtils.hangupCall();
        } else if (DHCallNotifier.this.mDHCallManager.getRingingCall().hasConnections()) {
          DHPhoneUtils.rejectCall(DHCallNotifier.this.mDHCallManager.getRingingCall());
        }
        break;
      }
    }
  };
  
  public static boolean hasSystemPhoneCall()
  {
    return hasSystemPhoneCall;
  }
  
  /**
   * Synchronized on the class so only one instance is ever built; later calls ignore their
   * arguments and return the existing notifier.
   */
  static DHCallNotifier init(DHPhoneGlobals app, DHPhone phone, Ringer ringer)
  {
    synchronized (DHCallNotifier.class)
    {
      if (sInstance == null) {
        sInstance = new DHCallNotifier(app, phone, ringer);
      } else {
        DHPhoneConstants.logi("DHCallNotifier", "init() called multiple times!  sInstance = " + sInstance);
      }
      return sInstance;
    }
  }
  
  private void onCallStateChanged(AsyncResult r)
  {
    DHPhoneConstants.DHPhoneState state = this.mDHCallManager.getPhonetState();
    DHCall.State fgCallState = this.mDHCallManager.getActiveFgCallState();
    DHCall.State ringCallState = this.mDHCallManager.getActiveRingingCallState();
    
    DHPhoneConstants.logd("DHCallNotifier", "onCallStateChanged: phoneState = " + state + " fgCallState = " + fgCallState + " ringCallCallState =" + ringCallState);
    // OFFHOOK with a foreground call that is not dialing means a call has been answered, so the
    // ring stops; while dialing, the ringback tone started by onRingBcakTone keeps playing.
    if ((state == DHPhoneConstants.DHPhoneState.OFFHOOK) && (!fgCallState.isDialing())) {
      this.mRinger.stopRing();
    }
    DHPhoneConstants.logd("DHCallNotifier", "- onCallStateChanged() done.");
  }
  
  private void onDisconnect(AsyncResult r)
  {
    // Default status; any disconnect cause not matched below keeps this value.
    int event = 7;
    
    DHPhoneConstants.logd("DHCallNotifier", "onDisconnect()...  phoneState: " + this.mDHCallManager.getPhonetState());
    
    this.mRinger.stopRing();
    
    DHConnection c = (DHConnection)r.result;
    if (c != null)
    {
      DHPhoneConstants.logd("DHCallNotifier", "onDisconnect: cause = " + c.getDisconnectCause() + ", incoming = " + c.isIncoming() + ", date = " + c.getCreateTime() + ",duration = " + c.getDurationMillis() + " c.getClientID() =" + c.getClientID() + " c.getUsername() =" + c.getUsername());
      
      String number = UtilsManager.getInstance().getNumber();
      String nickname = UtilsManager.getInstance().getNickName();
      Contact frined = null;
      // When the disconnected username is the local user's own number, a Contact of type 1 is
      // built from local data instead of being looked up.
      if (number.equals(c.getUsername()))
      {
        frined = new Contact();
        frined.setNickName(nickname);
        frined.setNumber(number);
        frined.setType(1);
      }
      else
      {
        frined = ContactManager.getInstance(this.mApp).getFrinedByNumber(c.getUsername());
      }
      // If the peer is not a known contact, the method returns here: no hangup tone, no
      // TrackRecord, and the in-call notification is not cancelled.
      if (frined == null) {
        return;
      }
      DHConnection.DisconnectCause cause = c.getDisconnectCause();
      if (cause == DHConnection.DisconnectCause.OFFLINE) {
        event = 7;
      } else if ((cause == DHConnection.DisconnectCause.CALLEE_REFUSE) || (cause == DHConnection.DisconnectCause.CALLEE_ANSWER)) {
        event = 1;
      } else if (cause == DHConnection.DisconnectCause.REFUSE) {
        event = 9;
      } else if (cause == DHConnection.DisconnectCause.REJECT) {
        event = 4;
      } else if (cause == DHConnection.DisconnectCause.CANCEL_REASON_TIMEOUT) {
        event = 2;
      } else if (cause == DHConnection.DisconnectCause.CANCEL_REASON_CALLER_HANGUP) {
        event = 6;
      } else if ((cause == DHConnection.DisconnectCause.LOCAL) || (cause == DHConnection.DisconnectCause.NOREPLY) || (cause == DHConnection.DisconnectCause.BUSY)) {
        event = 5;
      }
      // A positive duration overrides the status from the cause. For example, an incoming REJECT
      // lasting 0 ms keeps 4, but an incoming call lasting 12000 ms becomes 3, and an outgoing one
      // becomes 8.
      if (c.isIncoming())
      {
        if (c.getDurationMillis() > 0L) {
          event = 3;
        }
      }
      else if (c.getDurationMillis() > 0L) {
        event = 8;
      }
      // Plays the hangup tone briefly; handleMessage stops it when H_STOP_RING arrives 1500 ms
      // later.
      this.mRinger.ring(Ringer.Ring_TYPE_Hangup);
      DHPhoneConstants.logd("DHCallNotifier", "Ring_TYPE_Hangup");
      sendEmptyMessageDelayed(H_STOP_RING, 1500L);
      
      TrackRecord record = new TrackRecord();
      record.setCallStatus(event);
      record.setNumber(frined.getNumber());
      // The creation time and the duration are stored as decimal strings of their long values.
      record.setCallTime(String.valueOf(c.getCreateTime()));
      record.setDurTime(String.valueOf(c.getDurationMillis()));
      TrackRecordManager.getInstance(this.mApp).addTrackRecord(record);
      // Only type-0 contacts get their last event and time updated, so the self contact built
      // above is recorded but not saved.
      if (frined.getType() == 0)
      {
        frined.setEvent(event);
        frined.setEventTime(String.valueOf(c.getCreateTime()));
        ContactManager.getInstance(this.mApp).updata(frined);
      }
      DHPhoneGlobals.getNotificationMgr().cancleInCallNotification();
    }
    else
    {
      DHPhoneConstants.logw("DHCallNotifier", "onDisconnect: null connection");
    }
    DHPhoneConstants.logd("DHCallNotifier", "- onDisconnect()  done.");
  }
  
  private void onInComingRing(DHConnection c)
  {
    DHPhoneConstants.logd("DHCallNotifier", "onInComingRing(): phoneState = " + this.mDHCallManager.getPhonetState() + ", conn = { " + c + " }");
    if (!c.isRinging())
    {
      DHPhoneConstants.logw("DHCallNotifier", "DHCallNotifier.onInComingRing(): connection not ringing!");
    }
    else
    {
      // The phone must still be RINGING and no system call may be active. Otherwise only the log
      // runs, and the idle branch of mPhoneStateListener may replay the ring later.
      if ((this.mDHPhone.getPhoneState() == DHPhoneConstants.DHPhoneState.RINGING) && 
        (!hasSystemPhoneCall))
      {
        DHPhoneConstants.logd("DHCallNotifier", "RINGING... (EVENT_INCOMING_RING event)");
        
        this.mRinger.ring(Ringer.Ring_TYPE_INCOMING);
        
        Intent callintent = new Intent(this.mApp, InCallScreen.class);
        // The activity is started from an application context rather than an Activity, which
        // Android requires to use FLAG_ACTIVITY_NEW_TASK.
        callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mApp.startActivity(callintent);
      }
      DHPhoneConstants.logd("DHCallNotifier", "- onInComingRing() done.");
    }
  }
  
  private void onRingBcakTone()
  {
    DHPhoneConstants.logd("DHCallNotifier", "onRingBcakTone(): phoneState = " + this.mDHCallManager.getPhonetState());
    // The ringback tone plays only while the foreground call is dialing.
    if (this.mDHCallManager.getActiveFgCallState().isDialing()) {
      this.mRinger.ring(Ringer.Ring_TYPE_Dialing);
    } else {
      DHPhoneConstants.logw("DHCallNotifier", "onRingBcakTone(): error");
    }
    DHPhoneConstants.logd("DHCallNotifier", "- onRingBcakTone() done.");
  }
  
  /**
   * These codes must match the case labels in handleMessage.
   */
  private void registerEvent()
  {
    // Each registration makes the call manager post to this Handler with the given what code, and
    // handleMessage matches on those codes; unRegisterEvent removes the same six.
    this.mDHCallManager.registerForinitCallCapacityResult(this, EVENT_INIT_CALLCAPACITY_RESULT, null);
    this.mDHCallManager.registerForConfSystemError(this, EVENT_SYSTEM_ERROR, null);
    this.mDHCallManager.registerForIncomingRing(this, EVENT_INCOMING_RING, null);
    this.mDHCallManager.registerForRingbackTone(this, EVENT_RINGBACK_TONE, null);
    this.mDHCallManager.registerForPreciseCallStateChanged(this, EVENT_PRECISE_CALLSTATE_CHANGED, null);
    this.mDHCallManager.registerForDisconnect(this, EVENT_DISCONNECT, null);
  }
  
  private void unRegisterEvent()
  {
    this.mDHCallManager.unregisterForinitCallCapacityResult(this);
    this.mDHCallManager.unregisterForConfSystemError(this);
    this.mDHCallManager.unregisterForIncomingRing(this);
    this.mDHCallManager.unregisterForRingbackTone(this);
    this.mDHCallManager.unregisterForPreciseCallStateChanged(this);
    this.mDHCallManager.unregisterForDisconnect(this);
  }
  
  public void dispose()
  {
    unRegisterEvent();
  }
  
  /**
   * Messages run on the looper of the thread that built this Handler. For the call-manager events,
   * msg.obj is an AsyncResult.
   */
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case EVENT_INIT_CALLCAPACITY_RESULT: 
      DHPhoneConstants.logd("DHCallNotifier", "EVENT_INIT_CALLCAPACITY_RESULT ");
      break;
    case EVENT_SYSTEM_ERROR: 
      DHPhoneConstants.logw("DHCallNotifier", "EVENT_SYSTEM_ERROR");
      // On a system error, any existing connection is hung up.
      if (DHPhoneUtils.hasConnections()) {
        DHPhoneUtils.hangupCall();
      }
      break;
    case EVENT_INCOMING_RING: 
      AsyncResult r = (AsyncResult)msg.obj;
      onInComingRing((DHConnection)r.result);
      break;
    case EVENT_RINGBACK_TONE: 
      onRingBcakTone();
      break;
    case EVENT_PRECISE_CALLSTATE_CHANGED: 
      onCallStateChanged((AsyncResult)msg.obj);
      break;
    case EVENT_DISCONNECT: 
      onDisconnect((AsyncResult)msg.obj);
      break;
    // Posted by onDisconnect to end the hangup tone.
    case H_STOP_RING: 
      DHPhoneConstants.logd("DHCallNotifier", "Ring_TYPE_Hangup H_STOP_RING");
      this.mRinger.stopRing();
    }
  }
}
