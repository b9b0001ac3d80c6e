/*
 * Static helpers that wrap the call manager held by DHPhoneGlobals. dial returns one of the
 * CALL_STATUS codes, and the other methods return booleans. Each method that calls the manager
 * catches DHCallStateException and logs it instead of throwing. A null call manager, meaning
 * DHPhoneGlobals is constructed but onCreate has not run, gives the failure result. DHCallNotifier
 * also uses hangupCall and rejectCall when a system call starts or a system error arrives.
 */
package com.mm.android.lc.model.lechat.dhmeeting;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHCallStateException;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;

public class DHPhoneUtils
{
  private static final String LOG_TAG = "DHPhoneUtils";
  /**
   * Return values of dial; the value 3 is returned when a system phone call is active.
   */
  public static final int CALL_STATUS_DIALED = 0;
  public static final int CALL_STATUS_FAILED = 1;
  public static final int CALL_STATUS_INITING = 2;
  public static final int CALL_STATUS_HAS_SYSTEM_PHONE_CALL = 3;
  
  public static int dial(String nickName, String[] inviteList, int sdpType)
  {
    // Stays 0 (dialed) unless a check or the dial itself fails.
    int status = 0;
    
    DHPhoneConstants.logi("DHPhoneUtils", "dial() sdpMode =" + sdpType);
    // Flag kept by the telephony listener in DHCallNotifier; while a system call is up, dialing is
    // refused before the call manager is touched.
    boolean hasSystemPhonecall = DHCallNotifier.hasSystemPhoneCall();
    if (hasSystemPhonecall)
    {
      DHPhoneConstants.logw("DHPhoneUtils", "has System PhoneCall,can't dail lechat");
      status = 3;
    }
    else
    {
      DHCallManager callManager = DHPhoneGlobals.getDHCallManager();
      DHPhone phone = DHPhoneGlobals.getDHPhone();
      if (callManager == null)
      {
        DHPhoneConstants.logw("DHPhoneUtils", "dial() CallManager is NULL");
        status = 2;
      }
      else
      {
        try
        {
          callManager.dial(phone, nickName, inviteList, sdpType);
        }
        catch (DHCallStateException e)
        {
          DHPhoneConstants.logw("DHPhoneUtils", "dial: caught = " + e);
          // PHONE_NOT_INIT maps to 2, the same code as a null call manager; every other error code
          // maps to 1.
          DHCallStateException.CallErrorCode callErrorCode = e.getCallErrorCode();
          if (callErrorCode == DHCallStateException.CallErrorCode.PHONE_NOT_INIT) {
            status = 2;
          } else {
            status = 1;
          }
        }
      }
    }
    return status;
  }
  
  /**
   * Returns true only if the call was ringing and the manager accepted it without throwing. A null
   * manager, a null or non-ringing call, or an exception gives false.
   */
  public static boolean acceptCall(DHCall c, int callType)
  {
    boolean accept = false;
    DHPhoneConstants.logi("DHPhoneUtils", "acceptCall()");
    DHCallManager callManager = DHPhoneGlobals.getDHCallManager();
    if (callManager == null) {
      DHPhoneConstants.logw("DHPhoneUtils", "acceptCall() CallManager is NULL");
    } else if ((c != null) && (c.isRinging()))
    {
      DHPhoneConstants.logd("DHPhoneUtils", "answerCall: call state = " + c.getState());
      try
      {
        callManager.acceptCall(c, callType);
        accept = true;
      }
      catch (DHCallStateException e)
      {
        DHPhoneConstants.logw("DHPhoneUtils", "acceptCall: caught = " + e);
      }
    }
    return accept;
  }
  
  /**
   * Same rules as acceptCall: only a non-null ringing call is passed to the manager, and anything
   * else returns false.
   */
  public static boolean rejectCall(DHCall c)
  {
    boolean reject = false;
    DHPhoneConstants.logi("DHPhoneUtils", "rejectCall()");
    DHCallManager callManager = DHPhoneGlobals.getDHCallManager();
    if (callManager == null) {
      DHPhoneConstants.logw("DHPhoneUtils", "rejectCall() CallManager is NULL");
    } else if ((c != null) && (c.isRinging())) {
      try
      {
        callManager.rejectCall(c);
        reject = true;
      }
      catch (DHCallStateException e)
      {
        DHPhoneConstants.logw("DHPhoneUtils", "rejectCall: caught = " + e);
      }
    }
    return reject;
  }
  
  /**
   * No state check is done here, so the result depends only on whether the manager throws; the
   * stack trace is printed as well as logged.
   */
  public static boolean hangupCall()
  {
    boolean hangup = false;
    DHPhoneConstants.logi("DHPhoneUtils", "hangupCall()");
    DHCallManager callManager = DHPhoneGlobals.getDHCallManager();
    if (callManager == null) {
      DHPhoneConstants.logw("DHPhoneUtils", "hangupCall() CallManager is NULL");
    } else {
      try
      {
        callManager.hangupCall();
        hangup = true;
      }
      catch (DHCallStateException e)
      {
        DHPhoneConstants.logw("DHPhoneUtils", "hangup call fail callErrorCode = " + e.toString());
        e.printStackTrace();
      }
    }
    return hangup;
  }
  
  /**
   * Returns false when the call manager is not yet created, the same as having no connections.
   */
  public static boolean hasConnections()
  {
    DHCallManager callManager = DHPhoneGlobals.getDHCallManager();
    boolean hasConnections = false;
    if (callManager == null) {
      DHPhoneConstants.logw("DHPhoneUtils", "hasConnections() CallManager is NULL");
    } else {
      hasConnections = callManager.hasConnections();
    }
    return hasConnections;
  }
}
