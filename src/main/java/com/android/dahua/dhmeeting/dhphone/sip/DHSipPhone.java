/*
 * Implements DHPhone as a facade: call control and call state come from a DHSipCallTracker, while
 * media and messaging calls go to a DHSipControl, and both are created in the constructor with the
 * tracker given this phone. Listeners register per event in RegistrantList fields, and the
 * package-private notify methods fan results out to them. Several other event kinds are registered
 * straight on the control object's own lists. Handlers for five of the events here must share the
 * looper of the thread that built the phone.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallStateException;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.android.dahua.dhmeeting.dhphone.helper.RegistrantList;

public class DHSipPhone extends Handler implements DHPhone {

	public DHSipPhone(Context context) {
		mContext = context;
		mControl = new DHSipControl();
		mSipCT = new DHSipCallTracker(this, mControl);
		// Because the class extends Handler, constructing it on a thread without a looper already
		// fails in the Handler constructor, so this value is set whenever construction succeeds.
		mLooper = Looper.myLooper();
	}

	static final String LOG_TAG = "DHSipPhone";

	private DHSipCallTracker mSipCT;
	private DHSipControl mControl;
	private Context mContext;
	
	private Looper mLooper;
	
	/**
	 * Each list holds the handlers for one event; the matching notify method below delivers to
	 * every handler registered on it.
	 */
	protected final RegistrantList mInitCallCapacityRegistrants = new RegistrantList();
	protected final RegistrantList mConfSystemErrorRegistrants = new RegistrantList();
	protected final RegistrantList mPreciseCallStateRegistrants = new RegistrantList();
	protected final RegistrantList mIncomingRingRegistrants = new RegistrantList();
	protected final RegistrantList mDisconnectRegistrants = new RegistrantList();
	protected final RegistrantList mRingbackToneRegistrants = new RegistrantList();
	protected final RegistrantList mMissedCallRegistrants = new RegistrantList();
	protected final RegistrantList mNClientSDPInfoRegistrants = new RegistrantList();

	@Override
	public void initCallCapacity(InitParameters params) {
		mSipCT.initCallCapacity(params);
	}
	
	@Override
	public void releaseCallCapacity() {
		mSipCT.releaseCallCapacity();
	}
	
	/**
	 * Reads the tracker's mInitState field directly, so the value is whatever the tracker last
	 * stored.
	 */
	@Override
	public DHPhoneConstants.InitState getInitState() {		
		return mSipCT.mInitState;
	}

	@Override
	public void acceptCall(int callType) throws DHCallStateException {
		mSipCT.acceptCall(callType);
	}

	@Override
	public void rejectCall() throws DHCallStateException {
		mSipCT.rejectCall();
	}

	@Override
	public void hangupCall() throws DHCallStateException {
		mSipCT.hangupCall();
	}

	@Override
	public DHConnection dial(String number, String[] members, int type)
			throws DHCallStateException {
		// Returns the tracker's connection for the number and member list; a DHCallStateException
		// from the tracker propagates unchanged.
		return mSipCT.dial(number, members, type);
	}

	@Override
	public DHConnection addClient(String client) throws DHCallStateException {
		return null;
	}

	@Override
	public void deleteClient(DHConnection connection)
			throws DHCallStateException {
	}

	@Override
	public void sendMessage(String clientId, String type, String message) {
		mControl.dVCsendMessage(clientId, type, message);
	}

	@Override
	public void queryClientInfo() {
	}

	@Override
	public DHCall getForegroundCall() {
		// These three getters return the tracker's own call objects, so the state seen through
		// them changes as the tracker updates them.
		return mSipCT.foregroundCall;
	}

	@Override
	public DHCall getBackgroundCall() {
		return mSipCT.backgroundCall;
	}

	@Override
	public DHCall getRingingCall() {
		return mSipCT.ringingCall;
	}

	@Override
	public DHPhoneConstants.DHPhoneState getPhoneState() {
		return mSipCT.mPhoneState;
	}

	@Override
	public void dHMeetingDataSPD(SurfaceView msurfaceView) {
		mControl.dHMeetingDataSPD(msurfaceView);
	}

	@Override
	public void dHMeetingDataSetRec(String clientID, int typeFlag,
			int maxBitrate, int minBitrate, int sampleRate, int sampleDemth) {
		mControl.dHMeetingDataSetRec(clientID, typeFlag, maxBitrate, minBitrate,
				sampleRate, sampleDemth);
	}

	@Override
	public void setSurfaceViewSize(int i, int j) {
		// The two dimensions go to the control object as the display size, in the same order.
		mControl.dHMeetingDataInitLCDsize(i, j);
	}

	@Override
	public void setSDP(String clientID, int streamFlag) {
		mControl.dHMeetingDataSetSDP(clientID, streamFlag);
	}

	@Override
	public byte[] getSDP(int flag, int ret) {
		return mControl.dHMeetingDataGetSDP(flag, ret);
	}

	@Override
	public void setPolicy(String id, int streamType) {
		mControl.dHMeetingDataSetPolicy(id, streamType);
	}

	@Override
	public int getNetState() {
		return mControl.getNetState();
	}

	@Override
	public void clearDisconnected() {
		mSipCT.clearDisconnected();
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * Throws if the handler's looper differs from the one captured at construction, for example a
	 * handler made on a worker thread while the phone was built on the main thread.
	 */
	public void checkCorrectThread(Handler h) {
		if (h.getLooper() != mLooper) {
			throw new RuntimeException(
					"com.android.dahua.dhmeeting.dhphone.sip.DHSipPhone must be used from within one thread");
		}
	}
	
	public void registerForinitCallCapacityResult(Handler h, int what, Object obj) {
		checkCorrectThread(h);
		// Uses addUnique where the other lists here use add.
		mInitCallCapacityRegistrants.addUnique(h, what, obj);
	}
	
	public void unregisterForinitCallCapacityResult(Handler h) {
		mInitCallCapacityRegistrants.remove(h);
	}

	/**
	 * The operation code is delivered as the result to each init listener.
	 */
	void notifyInitCallCapacity(DHPhoneConstants.OprateCode code) {
		mInitCallCapacityRegistrants.notifyResult(code);	}

	/**
	 * 注册状态转变时的监听器，会收到状态PhoneState.DHPhoneState的变化
	 */
	public void registerForPreciseCallStateChanged(Handler h, int what,
			Object obj) {
		checkCorrectThread(h);
		mPreciseCallStateRegistrants.add(h, what, obj);
	}

	/**
	 * 取消之前注册的状态监听器
	 * 
	 */
	public void unregisterForPreciseCallStateChanged(Handler h) {
		mPreciseCallStateRegistrants.remove(h);
	}

	void notifyPreciseCallStateChangedP() {
		// The AsyncResult carries this phone as its result, so listeners read the new state by
		// querying the phone, not from the message.
		AsyncResult ar = new AsyncResult(null, this, null);
		mPreciseCallStateRegistrants.notifyRegistrants(ar);
	}

	/**
	 * 注册呼叫到来时的监听器，会收到呼叫对应的Connection对象
	 */
	public void registerForIncomingRing(Handler h, int what, Object obj) {
		checkCorrectThread(h);

		mIncomingRingRegistrants.add(h, what, obj);
	}

	/**
	 * 取消之前注册的状态监听器
	 * 
	 * @param h
	 */
	public void unregisterForIncomingRing(Handler h) {
		mIncomingRingRegistrants.remove(h);
	}

	void notifyIncomingRing(DHConnection c) {
		// The ringing connection travels as the AsyncResult result.
		AsyncResult ar = new AsyncResult(null, c, null);
		mIncomingRingRegistrants.notifyRegistrants(ar);
	}

	/**
	 * 注册回铃音时的监听器
	 */
	public void registerForRingbackTone(Handler h, int what, Object obj) {
		checkCorrectThread(h);

		mRingbackToneRegistrants.add(h, what, obj);
	}

	/**
	 * 取消之前注册的状态监听器
	 */
	public void unregisterForRingbackTone(Handler h) {
		mRingbackToneRegistrants.remove(h);
	}

	void notifyRingbackToneP(boolean enable) {
		// The flag is boxed, so listeners receive Boolean.TRUE or Boolean.FALSE as the result.
		AsyncResult ar = new AsyncResult(null, Boolean.valueOf(enable), null);
		mRingbackToneRegistrants.notifyRegistrants(ar);
	}

	/**
	 * 注册通话断开时的监听器
	 */
	public void registerForDisconnect(Handler h, int what, Object obj) {
		checkCorrectThread(h);

		mDisconnectRegistrants.add(h, what, obj);
	}

	/**
	 * 取消之前注册的状态监听器
	 * 
	 * @param h
	 */
	public void unregisterForDisconnect(Handler h) {
		mDisconnectRegistrants.remove(h);
	}

	void notifyDisconnect(DHConnection connection) {
		// The disconnected connection is passed as the result to every disconnect listener.
		mDisconnectRegistrants.notifyResult(connection);
	}
	
	/**
	 * 注册conf系统错误时的监听器，会收到监听的code等
	 */
	public void registerForConfSystemErrorRegistrants(Handler h, int what, Object obj) {
		// Unlike the registrations above, this one and those for missed calls and SDP info skip
		// checkCorrectThread, so handlers from any looper are accepted.
		mConfSystemErrorRegistrants.add(h, what, obj);
	}

	/**
	 * 取消之前注册的监听器
	 * 
	 * @param h
	 */
	public void unregisterForConfSystemErrorRegistrants(Handler h) {
		mConfSystemErrorRegistrants.remove(h);
	}

	void notifyConfSystemError(DHPhoneConstants.OprateCode code) {
		mConfSystemErrorRegistrants.notifyResult(code);
	}
	

	public void registerForMissedCall(Handler h, int what, Object obj) {
		mMissedCallRegistrants.add(h, what, obj);
	}

	public void unregisterForMissedCall(Handler h) {
		mMissedCallRegistrants.remove(h);
	}

	void notifyMissedCall(String caller) {
		// The caller string is delivered as the result.
		mMissedCallRegistrants.notifyResult(caller);
	}
	
	/**
	 * Send-result, received-message, peer-to-peer status, audio-wave and network-status listeners
	 * live in the control object's lists, so registering and unregistering must both go through
	 * these delegating methods.
	 */
	@Override
	public void registerForSendMessageResult(Handler h, int what, Object obj) {
		mControl.registerForSendMessageResult(h, what, obj);
	}

	@Override
	public void unregisterForSendMessageResult(Handler h) {
		mControl.unregisterForSendMessageResult(h);
	}

	@Override
	public void registerForNRecvMessage(Handler h, int what, Object obj) {
		mControl.registerForNRecvMessage(h, what, obj);
	}

	@Override
	public void unregisterForNRecvMessage(Handler h) {
		mControl.unregisterForNRecvMessage(h);
	}

	@Override
	public void registerForP2pConnectStatus(Handler h, int what, Object obj) {
		mControl.registerForP2pConnectStatus(h, what, obj);
	}

	@Override
	public void unregisterForP2pConnectStatus(Handler h) {
		mControl.unregisterForP2pConnectStatus(h);
	}

	@Override
	public void registerForNAudioWave(Handler h, int what, Object obj) {
		mControl.registerForNAudioWave(h, what, obj);
	}

	@Override
	public void unregisterForNAudioWave(Handler h) {
		mControl.unregisterForNAudioWave(h);
	}
	
	@Override
	public void registerForNClientSDPInfo(Handler h, int what, Object obj) {
		mNClientSDPInfoRegistrants.add(h, what, obj);
	}

	@Override
	public void unregisterForNClientSDPInfo(Handler h) {
		mNClientSDPInfoRegistrants.remove(h);
	}

	void notifyNClientSDPInfo(DHConnection connection) {
		mNClientSDPInfoRegistrants.notifyResult(connection);
	}
	
	@Override
	public DHSipControl getDHSipControl() {
		// Returns the same control instance that every delegating method in this class uses.
		return mControl;
	}

	@Override
	public void unregisterForNNetStatus(Handler h) {
		mControl.unregisterForNNetStatus(h);		
	}

	@Override
	public void registerForNNetStatus(Handler h, int what, Object obj) {
		mControl.registerForNNetStatus(h, what, obj);
	}

	@Override
	public int getOwnSDPVersion() {
		return mControl.getOwnSDPVersion();
	}
}
