/*
 * Holds the call stack for the whole process: the phone, call manager, call notifier, ringer and
 * notification manager. The constructor stores itself in the static sMe, and onCreate builds the
 * components once. The static getters go through getInstance, which throws if no instance has been
 * constructed. Between construction and onCreate the getters return null, which is why
 * DHPhoneUtils checks for a null call manager.
 */
package com.mm.android.lc.model.lechat.dhmeeting;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.DHPhoneFactory;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.mm.android.lc.model.lechat.manager.NotificationMgr;

public class DHPhoneGlobals
  extends ContextWrapper
{
  static final String LOG_TAG = "DHPhoneApp";
  private static DHPhoneGlobals sMe;
  private Context mContext;
  private DHPhone mDHPhone;
  private DHCallManager mDHCallManager;
  private DHCallNotifier mNotifier;
  private Ringer mRinger;
  
  public DHPhoneGlobals(Context context)
  {
    super(context);
    this.mContext = context;
    // The most recent construction replaces the process-wide instance seen by the static getters.
    sMe = this;
  }
  
  private void dispose()
  {
    this.mNotifier.dispose();
  }
  
  public static DHCallManager getDHCallManager()
  {
    return getInstance().mDHCallManager;
  }
  
  public static DHPhone getDHPhone()
  {
    return getInstance().mDHPhone;
  }
  
  /**
   * Throws IllegalStateException rather than returning null, so callers fail fast if they run
   * before construction.
   */
  public static DHPhoneGlobals getInstance()
  {
    if (sMe == null) {
      throw new IllegalStateException("No DHPhoneGlobals here!");
    }
    return sMe;
  }
  
  private NotificationMgr mNotificationMgr;
  
  public static NotificationMgr getNotificationMgr()
  {
    return getInstance().mNotificationMgr;
  }
  
  public LocalBroadcastManager getLocBroadcast()
  {
    return LocalBroadcastManager.getInstance(this.mContext);
  }
  
  public Ringer getRinger()
  {
    return this.mRinger;
  }
  
  public synchronized void initCallCapacity(InitParameters parameters)
  {
    if (this.mDHPhone == null) {
      DHPhoneConstants.logw("DHPhoneApp", "initCallCapacity DHPhone is null");
    } else if ((parameters != null) && (parameters.checkInitParametersIsValid()) == true) {
      this.mDHPhone.initCallCapacity(parameters);
    }
  }
  
  public void onCreate()
  {
    if (this.mDHPhone == null)
    {
      // mDHPhone doubles as the created flag, so repeated onCreate calls only log.
      this.mDHPhone = DHPhoneFactory.getDefaultPhone(this);
      this.mRinger = Ringer.init(this);
      // Must be set before DHCallNotifier.init, because the notifier's constructor reads the call
      // manager through DHPhoneGlobals.getDHCallManager.
      this.mDHCallManager = DHCallManager.getInstance();
      this.mDHCallManager.registerPhone(this.mDHPhone);
      
      this.mNotifier = DHCallNotifier.init(this, this.mDHPhone, this.mRinger);
      
      this.mNotificationMgr = NotificationMgr.init(this);
    }
    else
    {
      DHPhoneConstants.logw("DHPhoneApp", "DHPhone is already create");
    }
  }
  
  public void releaseCallCapacity()
  {
    if (this.mDHPhone == null) {
      DHPhoneConstants.logw("DHPhoneApp", "releaseCallCapacity DHPhone is null");
    } else {
      this.mDHPhone.releaseCallCapacity();
    }
  }
}
