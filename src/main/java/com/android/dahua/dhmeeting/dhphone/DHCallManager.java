/*
 * Acts as the single process-wide hub between one registered DHPhone and the app's listeners.
 * registerPhone caches the phone's ringing, background and foreground calls and subscribes the
 * private Handler to thirteen phone events. Each arriving Message is relayed by its what code to
 * the matching RegistrantList, so app code registers here rather than with the phone. Dial,
 * accept, reject and hangup first require the phone to report INIT_SUCCESS, and dial also requires
 * every cached call to be idle. The setters and getters near the end dereference the phone
 * directly, so they require a successful registerPhone beforehand.
 */
package com.android.dahua.dhmeeting.dhphone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.android.dahua.dhmeeting.dhphone.helper.RegistrantList;

import java.util.ArrayList;

/**
 * Entrance of the CallManager
 *
 *
 */
public class DHCallManager {
	private static final String LOG_TAG = "DHCallManager";

	/**
	 * Created eagerly at class initialization; the private constructor makes getInstance the only
	 * way to reach it.
	 */
	private static final DHCallManager INSTANCE = new DHCallManager();

	public static DHCallManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Collapses the phone's state to one of three values: RINGING, OFFHOOK, or IDLE for everything
	 * else, including when no phone is registered.
	 */
	public DHPhoneConstants.DHPhoneState getPhonetState() {
		DHPhoneConstants.DHPhoneState state = DHPhoneConstants.DHPhoneState.IDLE;
		if (mDHPhone != null) {
			if (mDHPhone.getPhoneState() == DHPhoneConstants.DHPhoneState.RINGING) {
				state = DHPhoneConstants.DHPhoneState.RINGING;
			} else if ((mDHPhone.getPhoneState() == DHPhoneConstants.DHPhoneState.OFFHOOK) && (state == DHPhoneConstants.DHPhoneState.IDLE)) {
				state = DHPhoneConstants.DHPhoneState.OFFHOOK;
			}
		}
		return state;
	}

	private final ArrayList<DHConnection> emptyConnections = new ArrayList<DHConnection>();

	// ***** Events
	private static final int EVENT_INIT_CALL_CAPACITY_RESULT = 100;
	/**
	 * These codes are handed to the phone at registration and come back as Message.what, which
	 * mHandler switches on to pick the listener list.
	 */
	private static final int EVENT_SYSTEM_ERROR = 101;
	private static final int EVENT_DISCONNECT = 200;
	private static final int EVENT_PRECISE_CALL_STATE_CHANGED = 201;
	private static final int EVENT_INCOMING_RING = 202;
	private static final int EVENT_RINGBACK_TONE = 203;
	private static final int EVENT_MISSED_CALL = 204;
	private static final int EVENT_SEND_MESSAGE_RESULT = 300;
	private static final int EVENT_RECV_MESSAGE = 301;
	private static final int EVENT_P2P_CONNECT_STATUS = 302;
	private static final int EVENT_AUDIO_WAVE = 303;
	private static final int EVENT_NET_STATE = 305;
	private static final int EVENT_CLIENT_SDPINFO = 304;

	// Register events
	final RegistrantList mInitCallCapacityResultRegistrants = new RegistrantList();
	/**
	 * Each list is filled through the public register methods below and fired only from mHandler,
	 * so listeners run on the handler's thread.
	 */
	final RegistrantList mConfSystemErrorRegistrants = new RegistrantList();
	final RegistrantList mPreciseCallStateRegistrants = new RegistrantList();
	final RegistrantList mIncomingRingRegistrants = new RegistrantList();
	final RegistrantList mDisconnectRegistrants = new RegistrantList();
	final RegistrantList mMissedCallRegistrants = new RegistrantList();
	final RegistrantList mRingbackToneRegistrants = new RegistrantList();
	final RegistrantList mSendMessageRegistrants = new RegistrantList();
	final RegistrantList mNRecvMessageRegistrants = new RegistrantList();
	final RegistrantList mP2pConnectStatusRegistrants = new RegistrantList();
	final RegistrantList mNAudioWaveRegistrants = new RegistrantList();
	final RegistrantList mNNetStateRegistrants = new RegistrantList();
	final RegistrantList mNClientSDPInfoRegistrants = new RegistrantList();

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs it. INSTANCE is
	 * built during class initialization, so the first thread to touch this class must have a
	 * Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			// Every relayed case casts obj to AsyncResult, so the phone must post that type for
			// each registered code. Unknown codes fall to default and are dropped silently.
			switch (paramMessage.what) {
				case EVENT_INIT_CALL_CAPACITY_RESULT:
					Log.i(LOG_TAG, " handleMessage (EVENT_INIT_CALL_CAPACITY_RESULT)");
					mInitCallCapacityResultRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;
				case EVENT_SYSTEM_ERROR:
					Log.i(LOG_TAG, " handleMessage (EVENT_SYSTEM_ERROR)");
					mConfSystemErrorRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_DISCONNECT:
					Log.i(LOG_TAG, " handleMessage (EVENT_DISCONNECT)");
					mDisconnectRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_PRECISE_CALL_STATE_CHANGED:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_PRECISE_CALL_STATE_CHANGED)");
					mPreciseCallStateRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_INCOMING_RING:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_INCOMING_RING)");
					// Rings are passed on only while the foreground call is idle or absent. An
					// incoming call during an ongoing one therefore reaches no ring listener.
					if (!hasActiveFgCall()) {
						mIncomingRingRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					}
					break;

				case EVENT_RINGBACK_TONE:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_RINGBACK_TONE)");
					mRingbackToneRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_MISSED_CALL:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_MISSED_CALL)");
					mMissedCallRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_SEND_MESSAGE_RESULT:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_SEND_MESSAGE_RESULT)");
					mSendMessageRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_RECV_MESSAGE:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_RECV_MESSAGE)");
					mNRecvMessageRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				case EVENT_P2P_CONNECT_STATUS:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_P2P_CONNECT_STATUS)");
					mP2pConnectStatusRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;
				case EVENT_AUDIO_WAVE:
					mNAudioWaveRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;
				case EVENT_CLIENT_SDPINFO:
					mNClientSDPInfoRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;
				case EVENT_NET_STATE:
					DHPhoneConstants.logi(LOG_TAG, " handleMessage (EVENT_NET_STATUS)");
					mNNetStateRegistrants.notifyRegistrants((AsyncResult)paramMessage.obj);
					break;

				default:
			}
		}
	};

	// ***** Instance Variables
	private DHPhone mDHPhone = null;
	private DHCall mRingingCall = null;;
	private DHCall mBackgroundCall = null;;
	private DHCall mForegroundCall = null;;

	// ***** Constructors
	private DHCallManager() {
		// empty
	}

	/**
	 * Register for DHPhone
	 * 
	 * @param phone
	 *            phone
	 * @return true: register successfully, false: register failed
	 */
	public boolean registerPhone(DHPhone phone) {
		// Returns false for null or for the phone already held. Re-registering the same phone
		// therefore never subscribes mHandler to its events a second time.
		if (phone != null && mDHPhone != phone) {
			Log.d(LOG_TAG, "registerPhone");
			mDHPhone = phone;

			// The call objects are cached once here, and the state queries and canDial read these
			// references instead of asking the phone again.
			mRingingCall = mDHPhone.getRingingCall();
			mBackgroundCall = mDHPhone.getBackgroundCall();
			mForegroundCall = mDHPhone.getForegroundCall();

			registerForPhoneStates(mDHPhone);
			return true;
		}
		return false;
	}

	/**
	 * Unregister DHPhone
	 * 
	 * @param phone
	 *            phone
	 */
	public void unregisterPhone(DHPhone phone) {
		// Acts only when the argument is the currently registered phone. Clearing the cached calls
		// makes the state getters fall back to IDLE afterwards.
		if (phone != null && mDHPhone == phone) {
			Log.d(LOG_TAG, "unregisterPhone");
			mDHPhone = null;
			mRingingCall = null;
			mBackgroundCall = null;
			mForegroundCall = null;

			// Uses the parameter because mDHPhone has just been set to null.
			unregisterForPhoneStates(phone);
		}
	}

	/**
	 * Get the registered DHPhone
	 * 
	 * @return
	 */
	public DHPhone getDHPhone() {
		return mDHPhone;
	}

	/**
	 * Get Context
	 * 
	 * @return
	 */
	private Context getContext() {
		// Yields null whenever no phone is registered.
		DHPhone phone = getDHPhone();
		return ((phone == null) ? null : phone.getContext());
	}

	// ***** Methods for DHPhone
	/**
	 * Register for specific event from DHPhone, refer to:
	 * registerForPreciseCallStateChanged..., etc
	 * 
	 * @param phone
	 */
	private void registerForPhoneStates(DHPhone phone) {
		// Each subscription pairs the phone's event with one EVENT_ code, and
		// unregisterForPhoneStates must mirror this list entry for entry.
		phone.registerForinitCallCapacityResult(mHandler, EVENT_INIT_CALL_CAPACITY_RESULT, null);
		phone.registerForConfSystemErrorRegistrants(mHandler, EVENT_SYSTEM_ERROR, null);
		phone.registerForPreciseCallStateChanged(mHandler, EVENT_PRECISE_CALL_STATE_CHANGED, null);
		phone.registerForDisconnect(mHandler, EVENT_DISCONNECT, null);
		phone.registerForIncomingRing(mHandler, EVENT_INCOMING_RING, null);
		phone.registerForRingbackTone(mHandler, EVENT_RINGBACK_TONE, null);
		phone.registerForSendMessageResult(mHandler, EVENT_SEND_MESSAGE_RESULT, null);
		phone.registerForNRecvMessage(mHandler, EVENT_RECV_MESSAGE, null);
		phone.registerForP2pConnectStatus(mHandler, EVENT_P2P_CONNECT_STATUS, null);
		phone.registerForNAudioWave(mHandler, EVENT_AUDIO_WAVE, null);
		phone.registerForNNetStatus(mHandler, EVENT_NET_STATE, null);
		phone.registerForMissedCall(mHandler, EVENT_MISSED_CALL, null);
		phone.registerForNClientSDPInfo(mHandler, EVENT_CLIENT_SDPINFO, null);
	}

	/**
	 * Inverse operation of registerForPhoneStates
	 * 
	 * @param phone
	 */
	private void unregisterForPhoneStates(DHPhone phone) {
		// Removes mHandler from every phone event subscribed in registerForPhoneStates.
		phone.unregisterForinitCallCapacityResult(mHandler);
		phone.unregisterForConfSystemErrorRegistrants(mHandler);
		phone.unregisterForPreciseCallStateChanged(mHandler);
		phone.unregisterForDisconnect(mHandler);
		phone.unregisterForIncomingRing(mHandler);
		phone.unregisterForRingbackTone(mHandler);
		phone.unregisterForSendMessageResult(mHandler);
		phone.unregisterForNRecvMessage(mHandler);
		phone.unregisterForP2pConnectStatus(mHandler);
		phone.unregisterForNAudioWave(mHandler);
		phone.unregisterForNNetStatus(mHandler);
		phone.unregisterForMissedCall(mHandler);
		phone.unregisterForNClientSDPInfo(mHandler); 
	}

	// ***** Methods for Operation

	/**
	 * Dial
	 * 
	 * @param phone
	 * @param superID
	 * @param peerIDs
	 * @param sdpMode
	 * @return
	 * @throws DHCallStateException
	 */
	public DHConnection dial(DHPhone phone, String superID, String[] peerIDs, int sdpMode) throws DHCallStateException {
		DHPhoneConstants.logi(LOG_TAG, " dial(" + phone + ") sdpMode = " + sdpMode);
		// The init check runs first, so an uninitialized phone always reports PHONE_NOT_INIT,
		// never CALL_STATE_ERROR.
		checkDHPhoneInitState();
		if (!canDial(phone)) {
			throw new DHCallStateException("cannot dial in current state", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
		}
		// The connection comes straight from the phone's dial; this method adds only the state
		// checks and logging.
		DHConnection con = phone.dial(superID, peerIDs, sdpMode);
		DHPhoneConstants.logi(LOG_TAG, "End dial(" + phone + ", " + peerIDs + ")");
		return con;
	}

	/**
	 * Accept the incoming call
	 * 
	 * @param ringingCall
	 * @throws DHCallStateException
	 */
	public void acceptCall(DHCall ringingCall, int sdpMode) throws DHCallStateException {
		DHPhone ringingPhone = ringingCall.getPhone();
		DHPhoneConstants.logi(LOG_TAG, "acceptCall(" + ringingCall + " from " + ringingCall.getPhone() + " sdpMode = " + sdpMode + ")");
		checkDHPhoneInitState();
		// An active foreground call is hung up before the ring is accepted, so the accepted call
		// does not overlap it.
		if (hasActiveFgCall()) {
			mForegroundCall.hangup();
		}
		ringingPhone.acceptCall(sdpMode);
		DHPhoneConstants.logi(LOG_TAG, "End acceptCall(" + ringingCall + ")");
	}

	/**
	 * Reject the incoming call
	 * 
	 * @param ringingCall
	 * @throws DHCallStateException
	 */
	public void rejectCall(DHCall ringingCall) throws DHCallStateException {
		DHPhoneConstants.logi(LOG_TAG, "rejectCall(" + ringingCall + ")");
		checkDHPhoneInitState();
		// The reject goes to the phone that owns the ringing call, not necessarily the registered
		// one.
		ringingCall.getPhone().rejectCall();
		DHPhoneConstants.logi(LOG_TAG, "End rejectCall(" + ringingCall + ")");
	}

	public void hangupCall() throws DHCallStateException {
		DHPhoneConstants.logi(LOG_TAG, "hangupCall()");
		checkDHPhoneInitState();
		// Hangs up through the registered phone as a whole rather than a specific call object.
		mDHPhone.hangupCall();
	}

	public boolean hasConnections() {
		// Reads all three cached calls without null checks, so it needs a registered phone.
		return mRingingCall.hasConnections() || mBackgroundCall.hasConnections() || mForegroundCall.hasConnections();
	}

	public void clearDisconnected() {
		if (mDHPhone != null) {
			mDHPhone.clearDisconnected();
		}
	}

	/**
	 * Reports IDLE when no phone is registered, because the cached foreground call is then null.
	 */
	public DHCall.State getActiveFgCallState() {
		DHCall fgCall = getForegroundCall();
		if (fgCall != null) {
			return fgCall.getState();
		}
		return DHCall.State.IDLE;
	}

	public DHCall.State getActiveRingingCallState() {
		DHCall ringCall = getRingingCall();
		if (ringCall != null) {
			return ringCall.getState();
		}
		return DHCall.State.IDLE;
	}

	/**
	 * Get ringing call
	 * 
	 * @return
	 */
	public DHCall getRingingCall() {
		return mRingingCall;
	}

	/**
	 * Get background call
	 * 
	 * @return
	 */
	public DHCall getBackgroundCall() {
		return mBackgroundCall;
	}

	/**
	 * Get foreground call
	 * 
	 * @return
	 */
	public DHCall getForegroundCall() {
		return mForegroundCall;
	}

	// 设置码流
	public void setPolicy(String id, int policy) {
		DHPhoneConstants.logi(LOG_TAG, "setPolicy clientID = " + id + " policy = " + policy);
		// Like the other pass-throughs below, this goes directly to the registered phone and
		// performs no state or init check.
		mDHPhone.setPolicy(id, policy);
	}

	public void setSurfaceViewSize(int width, int height) {
		mDHPhone.setSurfaceViewSize(width,height);
	}

	public void setSDP(String macID, int mode) {
		DHPhoneConstants.logi(LOG_TAG, "setSDP clientID = " + macID);
		mDHPhone.setSDP(macID, mode);
	}

	public void setDataSPD(SurfaceView view){
		// Hands the view to the phone's dHMeetingDataSPD call unchanged.
		mDHPhone.dHMeetingDataSPD(view);
	}

	public int getOwnSDPVersion() {
		return mDHPhone.getOwnSDPVersion();
	}

	public void setDataRec(String clientID, int RecMode, int RecX, int RecY, int RecWidth, int RecHeight) {
		// All rectangle values are forwarded as given, with no range check here.
		mDHPhone.dHMeetingDataSetRec(clientID, RecMode, RecX, RecY, RecWidth, RecHeight);
	}

	public void sendMessage(String first, String second, String third) {
		mDHPhone.sendMessage(first, second, third);
	}

	public int getNetState() {
		return mDHPhone.getNetState();
	}

	// ***** Register & Unregister
	public void registerForinitCallCapacityResult(Handler h, int what, Object obj) {
		// Registration for this and most other events uses addUnique, keyed by handler.
		mInitCallCapacityResultRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForinitCallCapacityResult(Handler h) {
		mInitCallCapacityResultRegistrants.remove(h);
	}

	public void registerForConfSystemError(Handler h, int what, Object obj) {
		// Unlike its neighbours, this list uses add rather than addUnique.
		mConfSystemErrorRegistrants.add(h, what, obj);
	}

	public void unregisterForConfSystemError(Handler h) {
		mConfSystemErrorRegistrants.remove(h);
	}

	public void registerForDisconnect(Handler h, int what, Object obj) {
		mDisconnectRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForDisconnect(Handler h) {
		mDisconnectRegistrants.remove(h);
	}

	public void registerForPreciseCallStateChanged(Handler h, int what, Object obj) {
		mPreciseCallStateRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForPreciseCallStateChanged(Handler h) {
		mPreciseCallStateRegistrants.remove(h);
	}

	public void registerForIncomingRing(Handler h, int what, Object obj) {
		mIncomingRingRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForIncomingRing(Handler h) {
		mIncomingRingRegistrants.remove(h);
	}

	public void registerForRingbackTone(Handler h, int what, Object obj) {
		mRingbackToneRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForRingbackTone(Handler h) {
		mRingbackToneRegistrants.remove(h);
	}

	public void registerForMissedCall(Handler h, int what, Object obj) {
		mMissedCallRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForMissedCall(Handler h) {
		mMissedCallRegistrants.remove(h);
	}

	public void registerForSendMessageResult(Handler h, int what, Object obj) {
		mSendMessageRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForSendMessageResult(Handler h) {
		mSendMessageRegistrants.remove(h);
	}

	public void registerForNRecvMessageRegistrants(Handler h, int what, Object obj) {
		mNRecvMessageRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForNRecvMessageRegistrants(Handler h) {
		mNRecvMessageRegistrants.remove(h);
	}

	public void registerForP2pConnectStatus(Handler h, int what, Object obj) {
		mP2pConnectStatusRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForP2pConnectStatus(Handler h) {
		mP2pConnectStatusRegistrants.remove(h);
	}

	public void registerForNAudioWave(Handler h, int what, Object obj) {
		mNAudioWaveRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForNAudioWave(Handler h) {
		mNAudioWaveRegistrants.remove(h);
	}

	public void registerForNNetStatus(Handler h, int what, Object obj) {
		// The phone-side event is subscribed as NNetStatus, while the relay list is named
		// NNetState; both refer to EVENT_NET_STATE.
		mNNetStateRegistrants.addUnique(h, what, obj);
	}

	public void registerForNClientSDPInfoRegistrants(Handler h, int what, Object obj) {
		mNClientSDPInfoRegistrants.addUnique(h, what, obj);
	}

	public void unregisterForNClientSDPInfoRegistrants(Handler h) {
		mNClientSDPInfoRegistrants.remove(h);
	}

	public void unregisterForNNetStatus(Handler h) {
		mNNetStateRegistrants.remove(h);
	}

	// ***** Private instance methods
	/**
	 * Check if DHMeeting init state.
	 * 
	 * @throws DHCallStateException
	 */
	private void checkDHPhoneInitState() throws DHCallStateException {
		// Throws when no phone is registered or when its init state is anything other than
		// INIT_SUCCESS. Callers then get PHONE_NOT_INIT as the error code.
		if (mDHPhone == null || mDHPhone.getInitState() != DHPhoneConstants.InitState.INIT_SUCCESS) {
			throw new DHCallStateException("Call Capacity need init", DHCallStateException.CallErrorCode.PHONE_NOT_INIT);
		}
	}

	/**
	 * Can dial verify
	 * 
	 * @param phone
	 *            phone to dial from
	 * @return true: can dial, false: cannot dial
	 */
	private boolean canDial(DHPhone phone) {
		// Example: ringing idle, foreground active and background idle give allLinesTaken = true.
		// canDial becomes false, the three flags are logged as a warning, and dial throws
		// CALL_STATE_ERROR.
		boolean hasRingingCall = hasActiveRingingCall();
		boolean hasActiveCall = hasActiveFgCall();
		boolean hasHoldingCall = hasActiveBgCall();
		boolean allLinesTaken = hasRingingCall || hasActiveCall || hasHoldingCall;
		// Also requires the given phone to be the registered one. Dialing from another DHPhone
		// instance is refused even when every line is free.
		boolean canDial = !allLinesTaken && (phone == mDHPhone);
		if (!canDial) {
			DHPhoneConstants.logw(LOG_TAG, " hasRingingCall=" + hasRingingCall + " hasActiveCall=" + hasActiveCall + " hasHoldingCall=" + hasHoldingCall);
		}
		return canDial;
	}

	final boolean hasActiveFgCall() {
		// Is false when no phone is registered, since the cached call is then null. The same holds
		// for the background and ringing checks below.
		return ((mForegroundCall != null) && (!mForegroundCall.isIdle()));
	}

	private boolean hasActiveBgCall() {
		return ((mBackgroundCall != null) && (!mBackgroundCall.isIdle()));
	}

	private boolean hasActiveRingingCall() {
		return ((mRingingCall != null) && (!mRingingCall.isIdle()));
	}
}
