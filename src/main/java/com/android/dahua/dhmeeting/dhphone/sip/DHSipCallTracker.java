/*
 * Tracks the state of one conference-call session for a phone, turning its requests into calls on
 * mControl and turning the asynchronous results and server notifications mControl posts back into
 * connection and call-state changes. initCallCapacity must succeed (EVENT_INIT_CONF_RESULT with
 * Success) before dial is accepted. An outgoing call runs dial, then start result, then add client
 * or add user, then a client status of connected. An incoming invite is placed in ringingCall and
 * then goes through acceptCall or rejectCall and their results. The three calls, pendingMO,
 * mInitState and mPhoneState are shared by both paths, and updatePhoneState recomputes mPhoneState
 * and notifies the phone after most changes.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;
import android.os.Message;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallStateException;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;

import java.util.ArrayList;

/**
 * Extends Handler so that every result registered in the constructor arrives as a Message whose
 * what field is one of the event codes below, and handleMessage dispatches on that code.
 */
public class DHSipCallTracker extends Handler {

    static final String LOG_TAG = DHSipCallTracker.class.getSimpleName();
    static final boolean BACKGROUND_CALL_IS_NEEDED = false;

    /**
     * Sizes the connections array and the initial capacity of droppedDuringPoll.
     */
    static final int MAX_CONNECTIONS = 1;

    /**
     * Message.what codes for replies to requests sent through mControl; each is paired with a
     * register call in the constructor or handled as a no-op in handleMessage.
     */
    static final int EVENT_CONF_SYSTEM_ERROR = 1;
    static final int EVENT_INIT_CONF_RESULT = 2;
    static final int EVENT_RELEASE_CONF_RESULT = 3;
    static final int EVENT_START_CONF_RESULT = 4;
    static final int EVENT_CLOSE_CONF_RESULT = 5;
    static final int EVENT_ADD_CLIENT_RESULT = 6;
    static final int EVENT_DEL_CLIENT_RESULT = 7;
    static final int EVENT_ADD_USER_RESULT = 8;
    static final int EVENT_DEL_USER_RESULT = 9;
    static final int EVENT_JOIN_CONF_RESULT = 10;
    static final int EVENT_REFUSE_CONF_RESULT = 11;
    static final int EVENT_QUERY_CLIENT_RESULT = 13;

    /**
     * Codes from 100 up mark unsolicited notifications, so they cannot collide with the
     * request-result codes above.
     */
    static final int EVENT_NOTIFY_JOIN_CONF_INVITE = 100;
    static final int EVENT_NOTIFY_CANCLE_CONF = 101;
    static final int EVENT_NOTIFY_KICKOUT_CONF_INVITE = 102;
    static final int EVENT_NOTIFY_CLIENT_STATUS = 103;
    static final int EVENT_NOTIFY_MISSED_CALL = 105;
    static final int EVENT_NOTIFY_CLIENT_SDPINFO = 106;

    /**
     * Values returned by getIdentity for the local side's role in a conference; -1 means the
     * client ID matched no connection.
     */
    static final int IDENTITY_CHAIRMAN = 0;
    static final int IDENTITY_ATTEND = 1;
    static final int IDENTITY_INVITEE = 2;

    //sdk初始化状态
    DHPhoneConstants.InitState mInitState = DHPhoneConstants.InitState.NOT_INIT;

    //当前会议连接
    DHSipConnection connections[] = new DHSipConnection[MAX_CONNECTIONS];

    ArrayList<DHSipConnection> droppedDuringPoll = new ArrayList<DHSipConnection>(MAX_CONNECTIONS);

    /**
     * ringingCall 来电
     * foregroundCall 前台通话
     * backgroundCall 后台通话
     */
    DHSipCall ringingCall = new DHSipCall(this);
    /**
     * Invites are attached to ringingCall by notifyJoinConfInvite, while dial attaches pendingMO
     * to foregroundCall.
     */
    DHSipCall foregroundCall= new DHSipCall(this);
    DHSipCall backgroundCall = new DHSipCall(this);

    DHSipPhone phone;
    DHSipControl mControl;
    /**
     * Remembered so that EVENT_CONF_SYSTEM_ERROR can re-run initCallCapacity with the same
     * parameters after tearing everything down.
     */
    InitParameters mInitParameters = null;
    /**
     * Outgoing connection created by dial; while non-null, canDail refuses a new dial and
     * updatePhoneState reports OFFHOOK. onDisConnect or clearConnections resets it.
     */
    DHSipConnection pendingMO;
    boolean hangupPendingMO;

    //当前状态
    DHPhoneConstants.DHPhoneState mPhoneState = DHPhoneConstants.DHPhoneState.IDLE;

    /**
     * 构造方法
     */
    public DHSipCallTracker(DHSipPhone imp, DHSipControl c) {
        // phone and mControl are set before registering, because every handler below reports to
        // phone or issues further mControl requests.
        phone = imp;
        mControl = c;
        //注册各方法监听
        mControl.registerForConfSystemError(this, EVENT_CONF_SYSTEM_ERROR, null);
        mControl.registerForInitConf(this, EVENT_INIT_CONF_RESULT, null);
        mControl.registerForStartConf(this, EVENT_START_CONF_RESULT, null);
        mControl.registerForCloseConf(this, EVENT_CLOSE_CONF_RESULT, null);
        mControl.registerForAddClient(this, EVENT_ADD_CLIENT_RESULT, null);
        mControl.registerForAddUser(this, EVENT_ADD_USER_RESULT, null);
        mControl.registerForJoinConf(this, EVENT_JOIN_CONF_RESULT, null);
        mControl.registerForRefuseConf(this, EVENT_REFUSE_CONF_RESULT, null);
        mControl.registerForNJoinConfInvite(this, EVENT_NOTIFY_JOIN_CONF_INVITE, null);
        mControl.registerForNCancelConf(this, EVENT_NOTIFY_CANCLE_CONF, null);
        mControl.registerForNKickOutConf(this, EVENT_NOTIFY_KICKOUT_CONF_INVITE, null);
        mControl.registerForNClientStatus(this, EVENT_NOTIFY_CLIENT_STATUS, null);
        mControl.registerForNMissedCall(this, EVENT_NOTIFY_MISSED_CALL, null);
        // Each register call here has a matching unregister in dispose.
        mControl.registerForNClientSdpInfo(this, EVENT_NOTIFY_CLIENT_SDPINFO, null);
    }

    /**
     * 注销监听并挂断所有连接
     */
    void dispose() {
        // Unregistering first means close results for the hangups below are no longer delivered,
        // so clearConnections marks the remaining connections disconnected locally instead.
        mControl.unregisterForConfSystemError(this);
        mControl.unregisterForInitConf(this);
        mControl.unregisterForStartConf(this);
        mControl.unregisterForCloseConf(this);
        mControl.unregisterForAddClient(this);
        mControl.unregisterForAddUser(this);
        mControl.unregisterForJoinConf(this);
        mControl.unregisterForRefuseConf(this);
        mControl.unregisterForNJoinConfInvite(this);
        mControl.unregisterForNCancelConf(this);
        mControl.unregisterForNKickOutConf(this);
        mControl.unregisterForNClientStatus(this);
        mControl.unregisterForNMissedCall(this);
        mControl.unregisterForNClientSdpInfo(this);

        // Each non-null slot is hung up; a failure is only logged so that the rest of the teardown
        // still runs.
        for (DHSipConnection c : connections) {
            if (c != null) {
                try {
                    hangupCall(c);
                } catch (DHCallStateException e) {
                    DHPhoneConstants.loge(LOG_TAG, "unexpected error on hangup during dispose");
                }
            }
        }

        try {
            // pendingMO is hung up separately; if its conference ID is still -1, hangupCall sends
            // a cancel instead of a close.
            if (pendingMO != null) hangupCall(pendingMO);
        } catch (DHCallStateException ex) {
            DHPhoneConstants.loge(LOG_TAG, "unexpected error on hangup during dispose");
        }
        clearConnections();
    }


    /**
     * 消息回调
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // result stays null when a message carries no payload; every case that does work, except
        // EVENT_CONF_SYSTEM_ERROR, reads from result.
        AsyncResult ar;
        ReceiveMessage result = null;
        if(msg.obj != null) {
            ar = (AsyncResult) msg.obj;
            result = (ReceiveMessage) ar.result;
        }
        switch (msg.what) {
            // The error is reported, then everything is released; releaseCallCapacity resets
            // mInitState to NOT_INIT, so the following initCallCapacity passes its guard and
            // re-initialises with the saved parameters.
            case EVENT_CONF_SYSTEM_ERROR:
                phone.notifyConfSystemError(DHPhoneConstants.OprateCode.Error_SystemError);
                releaseCallCapacity();
                if (mInitParameters != null) {
                    initCallCapacity(mInitParameters);
                }
                break;
            case EVENT_INIT_CONF_RESULT:
                // The result is only accepted while INITING, so a late init result that arrives
                // after a release (state NOT_INIT) is ignored.
                if(mInitState == DHPhoneConstants.InitState.INITING){
                    DHPhoneConstants.OprateCode code = result.getOprateCode();
                    if(code == DHPhoneConstants.OprateCode.Success){
                        mInitState = DHPhoneConstants.InitState.INIT_SUCCESS;
                    }else {
                        mInitState = DHPhoneConstants.InitState.INIT_FAIL;
                        //初始化失败，需要释放资源
                        releaseCallCapacity();
                    }
                    //通知sdk初始化结果
                    phone.notifyInitCallCapacity(code);
                }
                break;
            case EVENT_JOIN_CONF_RESULT:
                acceptCallResult(result);
                break;
            case EVENT_REFUSE_CONF_RESULT:
                rejectCallResult(result);
                break;
            case EVENT_START_CONF_RESULT:
                startConfResult(result);
                break;
            case EVENT_CLOSE_CONF_RESULT:
                //无论执行的对象，拒绝或者挂断，无论成功失败都需要改变为disconnect
                DHConnection fgConn = foregroundCall.getLatestConnection();
                if (fgConn == null) {
                    DHPhoneConstants.logw(LOG_TAG, "EVENT_CLOSE_CONF_RESULT fg connection is null");
                    return;
                }
                // Success means the local close went through (LOCAL); any other code still ends
                // the connection, as SYSTEM_ERROR.
                if(result.getOprateCode() == DHPhoneConstants.OprateCode.Success){
                    fgConn.onDisconnect(DHConnection.DisconnectCause.LOCAL);
                }else {
                    fgConn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
                }
                break;
            case EVENT_ADD_CLIENT_RESULT:
                addClientResult(result);
                break;
            case EVENT_DEL_CLIENT_RESULT:
                break;
            case EVENT_ADD_USER_RESULT:
                addUserResult(result);
                break;
            case EVENT_DEL_USER_RESULT:
                break;
            case EVENT_QUERY_CLIENT_RESULT:
                break;
            case EVENT_NOTIFY_JOIN_CONF_INVITE:
                notifyJoinConfInvite(result);
                break;
            case EVENT_NOTIFY_CANCLE_CONF:
                notifyCancleConf(result);
                break;
            case EVENT_NOTIFY_KICKOUT_CONF_INVITE:
                notifyKickOutConf(result);
                break;
            case EVENT_NOTIFY_CLIENT_STATUS:
                notifyClientStatus(result);
                break;
            case EVENT_NOTIFY_MISSED_CALL:
                notifyMissedCall(result);
                break;
            case EVENT_NOTIFY_CLIENT_SDPINFO:
                notifyClientSdpInfo(result);
                break;
            default:
                break;
        }
    }

    /**
     * Only starts from NOT_INIT or INIT_FAIL; a call while INITING or INIT_SUCCESS is logged and
     * ignored, so a repeated init is a no-op. The outcome arrives later as EVENT_INIT_CONF_RESULT.
     */
    synchronized void initCallCapacity(InitParameters parameters) {
        if(mInitState == DHPhoneConstants.InitState.INIT_FAIL || mInitState == DHPhoneConstants.InitState.NOT_INIT){
            mInitParameters = parameters;
            // INITING is set before the request goes out because handleMessage accepts the init
            // result only in that state.
            mInitState = DHPhoneConstants.InitState.INITING;
            mControl.dVCInitConf(parameters);
            mControl.dHMeetingDataInit(parameters.getClientID());
        }else{
            DHPhoneConstants.logw(LOG_TAG, "initCallCapacity() mInitState = " + mInitState);
        }
    }

    /**
     * Clears connections (which may send a hangup), releases the conference service, then resets
     * to NOT_INIT so initCallCapacity can run again.
     */
    synchronized void releaseCallCapacity() {
        DHPhoneConstants.logi(LOG_TAG, "releaseCallCapacity");
        clearConnections();
        mControl.dVCReleaseConf();
        mInitState = DHPhoneConstants.InitState.NOT_INIT;
        updatePhoneState();
    }

    /**
     * 开始会议
     */
    synchronized DHConnection dial(String selfCN, String[] clientList, int sdpDHSDMode) throws DHCallStateException {
        // Checks run in a fixed order, each with its own error code: an empty or null clientList
        // gives PARAMETER_INVALID, an uninitialised phone gives PHONE_NOT_INIT, and a busy state
        // (per canDail) gives CALL_STATE_ERROR.
        if (null == clientList || clientList.length == 0) {
            throw new DHCallStateException("clientList is error",DHCallStateException.CallErrorCode.PARAMETER_INVALID);
        }
        if(mInitState != DHPhoneConstants.InitState.INIT_SUCCESS){
            throw new DHCallStateException("phone state is not correct,please initCallCapacity()",DHCallStateException.CallErrorCode.PHONE_NOT_INIT);
        }
        if(!canDail()){
            throw new DHCallStateException("cannot dial in current state,waiting a moment", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }
        // The new connection joins foregroundCall without a conference ID; startConfResult fills
        // that in once the server answers.
        pendingMO = new DHSipConnection(this, selfCN, null, clientList, foregroundCall);
        pendingMO.setSdpHDSDMode(sdpDHSDMode);
        hangupPendingMO = false;
        mControl.dVCstartConf(pendingMO);
        // pendingMO is now set, so unless a call is ringing the state becomes OFFHOOK even though
        // foregroundCall may still be idle.
        updatePhoneState();
        return pendingMO;
    }

    /**
     * Handles the reply to dVCstartConf. Success stores the conference ID and sends the
     * invitation; Error_ReINIT ends pendingMO with SYSTEM_REINITING, Error_Code with RETRY, and
     * any other code takes no action.
     */
    private void startConfResult(ReceiveMessage result) {
        if (null == pendingMO) {
            DHPhoneConstants.loge(LOG_TAG, "EVENT_START_CONF_RESULT pendingMO is null");
            return;
        }
        if (result.getOprateCode() == DHPhoneConstants.OprateCode.Success) {
            pendingMO.setConfID(result.getConfID());
            //优先邀请与会再邀请特定接收者
            if(pendingMO.getClientID() != null && !"".equals(pendingMO.getClientID())){
                mControl.dVCaddClient(pendingMO.getClientID());
            }else{
                mControl.dVCaddUser(pendingMO.getUsername(), pendingMO.getClientIDList());
            }
        } else if (result.getOprateCode() == DHPhoneConstants.OprateCode.Error_ReINIT) {
            disConnect(pendingMO, DHConnection.DisconnectCause.SYSTEM_REINITING);
        }else if(result.getOprateCode() == DHPhoneConstants.OprateCode.Error_Code){
            disConnect(pendingMO, DHConnection.DisconnectCause.RETRY);
        }
    }

    /**
     * Only Error_Code ends the call (with RETRY); any other code counts as the invitation having
     * been sent, moving foregroundCall to ALERTING provided pendingMO still belongs to it.
     */
    private void addClientResult(ReceiveMessage result){
        if(null == pendingMO){
            DHPhoneConstants.loge(LOG_TAG, "EVENT_ADD_CLIENT_RESULT pendingMO is null");
            return;
        }
        if(result.getOprateCode() == DHPhoneConstants.OprateCode.Error_Code){
            disConnect(pendingMO, DHConnection.DisconnectCause.RETRY);
        }else{
            if(foregroundCall.hasConnection(pendingMO)){
                foregroundCall.setState(DHCall.State.ALERTING);
            }
            updatePhoneState();
        }
    }

    /**
     * Same handling as addClientResult, applied to the reply for dVCaddUser.
     */
    private void addUserResult(ReceiveMessage result){
        if(null == pendingMO){
            DHPhoneConstants.loge(LOG_TAG, "EVENT_ADD_USER_RESULT pendingMO is null");
            return;
        }
        if(result.getOprateCode() == DHPhoneConstants.OprateCode.Error_Code){
            disConnect(pendingMO, DHConnection.DisconnectCause.RETRY);
        }else{
            if(foregroundCall.hasConnection(pendingMO)){
                foregroundCall.setState(DHCall.State.ALERTING);
            }
            updatePhoneState();
        }
    }

    /**
     * 接听方法
     */
    synchronized void acceptCall(int sdpDHSDMode) throws DHCallStateException {
        // Requires the ringing call to be exactly INCOMING, which is narrower than the isRinging
        // check rejectCall uses.
        if(ringingCall.getState() != DHCall.State.INCOMING){
            throw new DHCallStateException("phone not ringing", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }
        final DHConnection ringConn = ringingCall.getLatestConnection();
        if(ringConn == null){
            throw new DHCallStateException("no ring connection", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }else{
            ringConn.setSdpHDSDMode(sdpDHSDMode);
            mControl.dVCjoinConf(ringConn);
            // The connection waits in WAITING until EVENT_JOIN_CONF_RESULT arrives and
            // acceptCallResult settles it.
            ringConn.updateState(DHCall.State.WAITING);
            updatePhoneState();
        }
    }

    /**
     * Acts on the latest ringing connection: success makes it ACTIVE and adds its client ID
     * through dHMeetingDataAdd, and any other code disconnects it with SYSTEM_ERROR.
     */
    private void acceptCallResult(ReceiveMessage result){
        final DHConnection ringConn = ringingCall.getLatestConnection();
        if(ringConn == null){
            DHPhoneConstants.loge(LOG_TAG, "acceptCallResult connection is null");
            return;
        }
        if(result.getOprateCode() == DHPhoneConstants.OprateCode.Success){
            ringConn.onConnected(DHCall.State.ACTIVE);
            updatePhoneState();
            mControl.dHMeetingDataAdd(ringConn.getClientID());
        }else {
            ringConn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
        }
    }

    /**
     * Only sends the refusal by conference ID; the connection's state changes later in
     * rejectCallResult when EVENT_REFUSE_CONF_RESULT arrives.
     */
    synchronized void rejectCall() throws DHCallStateException {
        if(!ringingCall.getState().isRinging()){
            throw new DHCallStateException("phone not ringing", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }
        DHConnection connection = ringingCall.getLatestConnection();
        if(connection == null){
            throw new DHCallStateException("no ring connection", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }else {
            mControl.dVCrefuseConf(connection.getConfID());
        }
    }

    private void rejectCallResult(ReceiveMessage result){
        // Takes the earliest ringing connection, whereas rejectCall picks the latest when sending
        // the refusal.
        final DHConnection ringConn = ringingCall.getEarliestConnection();
        if(ringConn == null){
            DHPhoneConstants.logw(LOG_TAG, "rejectCallResult connection is null");
            return;
        }
        if(result.getOprateCode() == DHPhoneConstants.OprateCode.Success){
            ringConn.onDisconnect(DHConnection.DisconnectCause.REJECT);
        }else {
            ringConn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
        }
    }

    /**
     * 挂断当前会议
     */
    void hangupCall() throws DHCallStateException {
        // A ringing call's latest connection is chosen first, then the foreground call's; if
        // neither exists, con stays null and hangupCall(con) throws CALL_STATE_ERROR.
        DHPhoneConstants.logi(LOG_TAG, "hangupCall()");

        DHConnection con = null;

        if (ringingCall.getState().isRinging()) {
            con = ringingCall.getLatestConnection();
        } else if (foregroundCall.hasConnections()) {
            con = foregroundCall.getLatestConnection();
        }

        hangupCall(con);
    }

    /**
     * 挂断指定会议
     * @param con
     * @throws DHCallStateException
     */
    synchronized void hangupCall(DHConnection con) throws DHCallStateException {

        if(con == null){
            DHPhoneConstants.logw(LOG_TAG, "current no connection is call");
            throw new DHCallStateException("current no connection is call", DHCallStateException.CallErrorCode.CALL_STATE_ERROR);
        }
        int confId = con.getConfID();
        DHPhoneConstants.logi(LOG_TAG, "hangupCall() confId = " + confId);
        // A conference ID of -1 means no conference exists yet, so the pending start is cancelled;
        // otherwise the conference is closed and the outcome comes back as
        // EVENT_CLOSE_CONF_RESULT.
        if(confId == -1){
            mControl.dVCcancelConf();
        }else{
            mControl.dVCcloseConf(confId);
        }
    }

    /**
     * Hang up on call
     */
    void hangup(DHSipCall call) throws DHCallStateException {
        // A call with no connections throws; otherwise its latest connection is hung up.
        if (call.getConnections().size() == 0) {
            throw new DHCallStateException("no connections in call");
        }
        hangupCall(call.getLatestConnection());
    }

    //---------------------------------通知信息---------------------------------------------------------------------------
    /**
     * 邀请方
     * @param result
     */
    private void notifyJoinConfInvite(ReceiveMessage result){
        // The invite is taken only when at most one connection exists across all three calls. For
        // example, with one active foreground connection the total is 1 and the invite still
        // rings, but with two it is logged and dropped.
        if(getAllConnectionSize() > 1){
            DHPhoneConstants.logw(LOG_TAG,"notifyJoinConfInvite connections > 1");
        }else{
            // The constructor is given ringingCall, which makes the connection part of the ringing
            // call before the state update below reports RINGING.
            DHSipConnection inviteConn = new DHSipConnection(this, ringingCall, result.getUsername(), result.getClientID(), result.getConfID());
            inviteConn.setSdpHDSDMode(result.getSdpHDSDMode());
            inviteConn.setUserData(result.getSdpInfo());
            inviteConn.setVersion(result.getVersion());
            updatePhoneState();
            phone.notifyIncomingRing(inviteConn);
        }
    }

    /**
     * 邀请方/与会方 取消会议
     * @param result
     */
    private void notifyCancleConf(ReceiveMessage result){
        // Only acts while a call is ringing, and only on its earliest connection; the server's
        // reason code decides the disconnect cause.
        int reason = result.getReason();
        if (ringingCall.getState().isRinging()) {
            DHConnection ringConnection = ringingCall.getEarliestConnection();
            if(ringConnection != null){
                // Any reason outside 0 to 3 leaves the cause as UNKNOWN.
                DHConnection.DisconnectCause cause = DHConnection.DisconnectCause.UNKNOWN;
                if (reason == 0){//挂起
                    cause = DHConnection.DisconnectCause.CANCEL_REASON_CALLER_HANGUP;
                } else  if (reason == 1){//超时
                    cause = DHConnection.DisconnectCause.CANCEL_REASON_TIMEOUT;
                } else if(reason == 2){//拒绝
                    cause = DHConnection.DisconnectCause.CALLEE_REFUSE;
                } else if(reason == 3){//接听
                    cause = DHConnection.DisconnectCause.CALLEE_ANSWER;
                }
                ringConnection.onDisconnect(cause);
            }else{
                DHPhoneConstants.loge(LOG_TAG, "notifyCancleConf can't find this connection");
            }
        }else{
            DHPhoneConstants.logw(LOG_TAG, "notifyCancleConf can't find this connection");
        }
    }

    /**
     * 与会方会议踢出通知消息(主持人id方修改)
     * @param msg
     */
    private void notifyKickOutConf(ReceiveMessage msg){
        //会议中
        if (foregroundCall.getState().isAlive()) {
            //本端被踢出
            if(msg.getClientID().equals(mControl.getClientID())){
                // The self-check only logs; every foreground connection below is disconnected
                // either way.
                DHPhoneConstants.loge(LOG_TAG, "notifyKickOutConf chairmanClientID is not valid");
            }
            // Iterates over a copy so the loop is not disturbed if onDisconnect changes the call's
            // connection list.
            for (DHConnection con : new ArrayList<DHConnection>(foregroundCall.getConnections())) {
                con.onDisconnect(DHConnection.DisconnectCause.BOOTED);
            }
        }
        //来电
        if(ringingCall.getConnections().size() > 0){
            // A pending invite is only logged; ringing connections are left untouched by a
            // kick-out.
            DHPhoneConstants.logw(LOG_TAG, "notifyKickOutConf case2");
        }
    }

    /**
     * 获取标识身份,0 会议发起者 1 参与者 2 被邀请者, -1 未找到
     * @param clientID
     * @return
     */
    private int getIdentity(String clientID){
        // The foreground call is searched first: a matching incoming connection means ATTEND, an
        // outgoing one means CHAIRMAN. Only if nothing matches there is the ringing call checked
        // (INVITEE); otherwise -1 is returned.
        int identity = -1;
        if(foregroundCall.getConnection(clientID) != null){
            if (foregroundCall.getConnection(clientID).isIncoming()) {
                identity = IDENTITY_ATTEND;//参与者身份
            } else{
                identity = IDENTITY_CHAIRMAN;//会议发起者身份
            }
        }else if(ringingCall.getConnection(clientID) != null){
            identity = IDENTITY_INVITEE;//被邀请者身份
        }

        return  identity;
    }

    /**
     * 成员状态通知
     * @param msg
     */
    private void notifyClientStatus(ReceiveMessage msg){
        String clientID = msg.getClientID();
        String username = msg.getUsername();
        int confID = msg.getConfID();
        int status = msg.getStatus();
        int reason = msg.getReason();
        int identity = getIdentity(clientID);//用来标识 识别不同方身份
        DHPhoneConstants.logi(LOG_TAG,"------ [notifyClientStatus] ------  clientID = " + clientID + " username = " + username + " confID = " + confID + " status = " + status + " reason = " + reason + " identity = " + identity);
        // Status 0 starts the ringback tone, 1 means a member connected, 2 means a member hung up,
        // and any other status is ignored.
        switch (status){
            case 0:
                phone.notifyRingbackToneP(true);
                break;
            case 1:
                // Only the conference starter acts on a connect. Example: after dial, the invited
                // client reports status 1, getIdentity finds the outgoing foreground connection
                // (CHAIRMAN), and that connection becomes ACTIVE.
                if(identity == IDENTITY_CHAIRMAN){//会议发起者身份  连接成功
                    DHConnection c = foregroundCall.getConnection(clientID);
                    if(c == null){
                        DHPhoneConstants.logw(LOG_TAG, "identity == 0 connection is null");
                        return;
                    }
                    // If the connection has no client ID yet, it takes the one from the message,
                    // which is also added through dHMeetingDataAdd, once, at this point.
                    if(c.getClientID() == null || "".equals(c.getClientID())){
                        c.setClientId(clientID);
                        mControl.dHMeetingDataAdd(clientID);
                    }
                    c.onConnected(DHCall.State.ACTIVE);
                    updatePhoneState();
                }else if(identity == IDENTITY_ATTEND){//参与者身份，连接成功
                    DHPhoneConstants.logi(LOG_TAG, "identity == 1 one participant connected");
                }
                break;
            case 2:
                //普通挂断
                switch (identity){
                    case IDENTITY_CHAIRMAN:
                        // For the starter, one member leaving a multi-member conference is only
                        // logged; with a single connection the conference is closed and the
                        // connection is ended with the cause mapped from reason.
                        if(foregroundCall.getConnections().size() > 1){
                            DHPhoneConstants.logi(LOG_TAG, "one participant disconnected");
                        }else{ //群组会议结束，或者点对点会议挂断
                            DHConnection conn = foregroundCall.getConnection(clientID);
                            if(conn == null){
                                DHPhoneConstants.logi(LOG_TAG, "DVC_STATUS_Disconnected 0 connection is null");
                                return;
                            }
                            disConnect(conn ,DHConnection.disconnectCauseFromReason(reason));
                        }
                        break;
                    case IDENTITY_ATTEND:
                        //被邀请
                        if(foregroundCall.getConnections().size() > 1){
                            DHPhoneConstants.logi(LOG_TAG, "identity == 1 connnections > 1 one participant disconnected");
                        }else{
                            DHPhoneConstants.logi(LOG_TAG, "identity == 1 one participant disconnected ");
                        }
                        break;
                    case  IDENTITY_INVITEE:
                        DHPhoneConstants.logi(LOG_TAG, "identity == 2 one participant disconnected");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 未接来电
     * @param msg
     */
    private void notifyMissedCall(ReceiveMessage msg){
        // A missing client ID drops the notification; otherwise it is forwarded to the phone
        // unchanged.
        String chairmanClientId = msg.getClientID();//主持人ClientId
        if(chairmanClientId == null){
            DHPhoneConstants.logw(LOG_TAG, "notifyMissedCall chairmanClientID == null");
            return;
        }
        phone.notifyMissedCall(chairmanClientId);
    }

    /**
     * 通知模式
     * @param msg
     */
    private void notifyClientSdpInfo(ReceiveMessage msg){
        String chairmanClientId = msg.getClientID();//主持人ClientId
        String userName = msg.getUsername();
        int confId = msg.getConfID();
        int sdpDHSDMode = msg.getSdpHDSDMode();
        DHPhoneConstants.logw(LOG_TAG, "notifyClientSdpInfo sdpDHSDMode = " + sdpDHSDMode);
        // Only a foreground connection matching the client ID is updated with the new mode, SDP
        // user data and version before the phone is told; other IDs are ignored.
        DHConnection conn = foregroundCall.getConnection(chairmanClientId);
        if(conn != null){
            conn.setSdpHDSDMode(sdpDHSDMode);
            conn.setUserData(msg.getSdpInfo());
            conn.setVersion(msg.getVersion());
            phone.notifyNClientSDPInfo(conn);
        }
    }

    //---------------end------------------------------------------------------------------------------------------------------
    /**
     * 更新状态
     */
    private void updatePhoneState() {
        // Ringing takes priority over everything; IDLE needs both no pendingMO and an idle
        // foreground call, and every other combination is OFFHOOK. backgroundCall is not
        // consulted.
        if (ringingCall.isRinging()) {
            mPhoneState = DHPhoneConstants.DHPhoneState.RINGING;
        } else if (pendingMO == null && foregroundCall.isIdle()) {
            mPhoneState = DHPhoneConstants.DHPhoneState.IDLE;
        } else {
            mPhoneState = DHPhoneConstants.DHPhoneState.OFFHOOK;
        }
        phone.notifyPreciseCallStateChangedP();
    }

    /**
     * 是否可以发起会议
     * @return
     */
    boolean canDail(){
        // A new conference may start only with no outgoing attempt pending, nothing ringing and no
        // live foreground call.
        boolean mtmo = !ringingCall.isRinging();
        return pendingMO == null && mtmo && !foregroundCall.getState().isAlive();
    }

    /**
     * Removes disconnected connections from the ringing and foreground calls, then recomputes the
     * phone state.
     */
    void clearDisconnected() {
        internalClearDisconnected();
        updatePhoneState();
    }

    private void internalClearDisconnected() {
        ringingCall.clearDisconnected();
        foregroundCall.clearDisconnected();
    }

    /**
     * 结束连接
     */
    private void clearConnections(){
        // A hangup request is sent for the current connection first, and a failure there is only
        // printed so that the local cleanup below still runs.
        if(hasConnections()){
            try {
                DHPhoneConstants.logi(LOG_TAG, "hangupcall before clearConnections");
                hangupCall();
            } catch (DHCallStateException e) {
                e.printStackTrace();
            }
        }

        // Every remaining connection in each call is marked SYSTEM_ERROR at once, without waiting
        // for a server reply.
        if(foregroundCall.hasConnections()){
            for (DHConnection conn:foregroundCall.getConnections()) {
                conn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
            }
        }
        if(backgroundCall.hasConnections()) {
            for (DHConnection conn : backgroundCall.getConnections()) {
                conn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
            }
        }

        if(ringingCall.hasConnections()){
            for (DHConnection conn:ringingCall.getConnections()) {
                conn.onDisconnect(DHConnection.DisconnectCause.SYSTEM_ERROR);
            }
        }

        // Dropping pendingMO here lets canDail succeed again once the calls are no longer ringing
        // or alive.
        pendingMO = null;
    }

    private int getAllConnectionSize(){
        int sum;
        // Sums the connections in all three calls; notifyJoinConfInvite compares this total with
        // 1.
        sum = foregroundCall.getConnections().size() + ringingCall.getConnections().size() + backgroundCall.getConnections().size();
        return sum;
    }

    private void disConnect(DHConnection connection, DHConnection.DisconnectCause disconnectCause){
        if(connection == null){
            DHPhoneConstants.loge(LOG_TAG, "disConnection connection is null");
            return;
        }
        // The close is sent with the connection's conference ID, and the connection is marked
        // disconnected immediately with the given cause instead of waiting for
        // EVENT_CLOSE_CONF_RESULT.
        mControl.dVCcloseConf(connection.getConfID());
        connection.onDisconnect(disconnectCause);
    }

    //Phone Call
    void onDisConnect(DHSipConnection conn) {
        // pendingMO is cleared only once it no longer belongs to foregroundCall, so a disconnect
        // of some other connection keeps the outgoing attempt alive.
        if (pendingMO != null && !foregroundCall.hasConnection(pendingMO)) {
            pendingMO = null;
        }
        DHPhoneConstants.logi(LOG_TAG, "onDisConnect pendingMO = " + pendingMO);
        phone.notifyDisconnect(conn);
        // Runs after pendingMO may have been cleared, so the recomputed state can fall back to
        // IDLE.
        updatePhoneState();
    }

    /**
     * 获取当前连接状态
     * @return
     */
    private boolean hasConnections() {
        // True if any of the ringing, foreground or background calls holds a connection;
        // clearConnections uses it to decide whether to send a hangup first.
        return ringingCall.hasConnections() || foregroundCall.hasConnections() || backgroundCall.hasConnections();
    }

}
