/*
 * Bridges a meeting app's calls to a SIP signalling layer and a native media data layer, using two
 * background message loops. Each public dVC or dHMeeting method packs its arguments into a Message
 * with a numeric code. It posts that message to the sender loop, either directly or through the
 * data tracker. The sender handler sends each code to SipApi, DataApi or VideoInterface, and
 * reports failures it detects immediately through the inherited notify callbacks. SipApi and
 * DataApi post later results to the receiver loop, which maps them to operate codes, starts or
 * stops data or transfers, and forwards them to the matching notify callback.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;
import com.android.dahua.dhmeeting.dhphone.helper.SenderMessage;
import com.android.dahua.dhmeeting.dhphone.videoencode.VideoInterface;

public class DHSipControl extends Control {
    /**
     * Tag used by every log call in this class and its inner handlers.
     */
    public static final String LOG_TAG = DHSipControl.class.getSimpleName();

    /**
     * Runs on the SipSender thread; every outbound SIP and data request is handled there, off the
     * caller's thread.
     */
    private SenderHandler mSenderHandler;
    /**
     * Runs on the SipReceiver thread; it is handed to SipApi and DataApi, so their results and
     * events are handled here rather than on the sender thread.
     */
    private ReceiverHandler mReceiverHandler;
    private HandlerThread mSendHandlerThread;
    private HandlerThread mReceiverHandlerThread;

    private SipApi mSipApi;
    private DataApi mDataApi;
    private VideoInterface mVideoInterface;

    private DHSipDataTracker mSipDT;   // 主要用于跟踪和检测SIP会议的数据流控

    /**
     * current client id
     */
    private String mClientID;


    /**
     * Defaults to 1 and is reset to 1 by dVCstartConf and by a receiver code 20001 event; receiver
     * code 40001 overwrites it with the reported value.
     */
    private int mNetState = 1;

    static {
        // Runs once, when the class is first initialized and before any constructor; if any
        // library fails to load, System.loadLibrary throws UnsatisfiedLinkError and the class
        // cannot be used.
        System.loadLibrary("gnustl_shared");

        System.loadLibrary("StreamParser");
        System.loadLibrary("StreamPackage");

        System.loadLibrary("StreamConvertor");

        System.loadLibrary("h264dec_ansic");
        System.loadLibrary("h264dec_neon");
        System.loadLibrary("hevcdec");

        System.loadLibrary("mpeg4dec");
        System.loadLibrary("mjpegdec");
        System.loadLibrary("postproc");

        System.loadLibrary("aacdec");
        System.loadLibrary("amrdec");
        System.loadLibrary("mp2dec");
        System.loadLibrary("mp3dec");
        System.loadLibrary("oggdec");
        System.loadLibrary("adpcmdec");

        System.loadLibrary("play");
        System.loadLibrary("jniplay");
        System.loadLibrary("PlayerComponent");

        // Loaded last and logged after, so the log line shows that every earlier library load
        // succeeded.
        System.loadLibrary("DHMeetingComponent");
        DHPhoneConstants.logi(LOG_TAG, "loadLibrary DHMeetingComponent.so is called");
    }

    /**
     * The order matters: the receiver handler must exist before SipApi and DataApi are built,
     * because both are given it as their result target.
     */
    public DHSipControl() {
        DHPhoneConstants.logi(LOG_TAG, DHSipControl.class.getName() + " init");
        mSipDT = new DHSipDataTracker(this);

        //初始化SIp管理模块
        //1.1初始化SIP消息发送模块
        mSendHandlerThread = new HandlerThread("SipSender");
        // start must come before getLooper; HandlerThread.getLooper waits for the thread's looper,
        // and returns null if the thread was never started.
        mSendHandlerThread.start();
        Looper m3sLooper = mSendHandlerThread.getLooper();
        mSenderHandler = new SenderHandler(m3sLooper);

        //1.2初始化SIP消息接收模块
        mReceiverHandlerThread = new HandlerThread("SipReceiver");
        mReceiverHandlerThread.start();
        Looper sipReceiverLooper = mReceiverHandlerThread.getLooper();
        mReceiverHandler = new ReceiverHandler(sipReceiverLooper);

        //1.3初始化SIP接口
        mSipApi = new SipApi(this, mReceiverHandler);

        //初始化数据模块
        mDataApi = DataApi.getInstance();
        // setParams is called on the object from DataApi.getInstance with this control and the
        // receiver handler, so data-layer events reach this object's receiver loop.
        mDataApi.setParams(this, mReceiverHandler);

        mVideoInterface = new VideoInterface();
        // Gives the video interface the same DataApi object used by the sender handler.
        mVideoInterface.setDataApi(mDataApi);
    }


    /**
     * 初始化会议。
     *
     * @param param
     */
    public void dVCInitConf(InitParameters param) {
        // A null argument is only logged; nothing is posted and no callback fires.
        if (param == null) {
            DHPhoneConstants.loge(LOG_TAG, "init parameters is null");
        } else {
            DHPhoneConstants.logi(LOG_TAG, "------ [dVCinitConf] ------ parameters = " + param);
            // Invalid parameters only produce a warning and are still sent. SipApi decides, and a
            // -5 result is reported as Error_Parameter by the sender handler.
            if (param.checkInitParametersIsValid() == false) {
                DHPhoneConstants.logw(LOG_TAG, "init parameters is error");
            }
            // Stored on the caller's thread before init runs, so getClientID returns this ID even
            // if init later fails.
            mClientID = param.getClientID();

            mSenderHandler.obtainMessage(10000, param).sendToTarget();
        }
    }

    /**
     * 会议系统反初始化
     */
    public void dVCReleaseConf() {
        mSenderHandler.sendEmptyMessage(10001);
    }

    /**
     * 开始SIP会议
     *
     * @param connection
     */

    public void dVCstartConf(DHConnection connection) {
        // Net state goes back to 1 on the caller's thread before the start request is queued.
        mNetState = 1;
        mSenderHandler.obtainMessage(10002, connection).sendToTarget();
    }

    /**
     * 停止SIP会议
     */
    public void dVCcloseConf(int errorCode) {
        // The error code travels in arg1, which the sender handler passes to SipApi.dVCcloseConf.
        mSenderHandler.obtainMessage(10003, errorCode, 0).sendToTarget();
    }

    /**
     * 取消SIP会议
     */
    public void dVCcancelConf() {
        mSenderHandler.sendEmptyMessage(10012);
    }

    /**
     * 拒绝SIP会议
     */
    public void dVCrefuseConf(int errorCode) {
        mSenderHandler.obtainMessage(10004, errorCode, 0).sendToTarget();
    }

    /**
     * 参加SIP会议
     */
    public void dVCjoinConf(DHConnection connection) {
        mSenderHandler.obtainMessage(10005, connection).sendToTarget();
    }

    /**
     * 添加终端
     */
    public void dVCaddClient(String clientID) {
        // Only the empty string is rejected; a null ID fails the equals check and is posted as
        // code 10006.
        if ("".equals(clientID)) {
            DHPhoneConstants.loge(LOG_TAG, "[dVCaddClient] clientID is null");
        } else {
            mSenderHandler.obtainMessage(10006, clientID).sendToTarget();
        }
    }

    /**
     * 删除会议终端
     */
    public void dVCdelClient(String clientID) {
        mSenderHandler.obtainMessage(10007, clientID).sendToTarget();
    }

    /**
     * 添加与会人员
     */
    public void dVCaddUser(String username, String[] clientIDs) {
        // Message carries a single obj, so the username and client ID array are wrapped together
        // in a SenderMessage.
        SenderMessage msg = new SenderMessage();
        msg.setUsername(username);
        msg.setClientIDList(clientIDs);
        mSenderHandler.obtainMessage(10008, msg).sendToTarget();
    }

    /**
     * 删除与会人员
     */
    public void dVCdelUser(String username) {
        SenderMessage msg = new SenderMessage();
        msg.setUsername(username);
        mSenderHandler.obtainMessage(10009, msg).sendToTarget();

    }

    /**
     * 查询人员信息
     */
    public void dVCqueryClient(String[] clientIDs) {
        mSenderHandler.obtainMessage(10010, clientIDs).sendToTarget();
    }

    /**
     * 发送会议消息
     */
    public void dVCsendMessage(String clientID, String username, String chatData) {
        SenderMessage msg = new SenderMessage();
        msg.setClientID(clientID);
        msg.setData(chatData);
        msg.setUsername(username);
        mSenderHandler.obtainMessage(10011, msg).sendToTarget();

    }

    /**
     * 初始化数据
     */
    public void dHMeetingDataInit(String param) {
        mSenderHandler.obtainMessage(20001, param).sendToTarget();
    }

    /**
     * Surface大小变化
     */
    public void dHMeetingDataInitLCDsize(int width, int height) {
        mSenderHandler.obtainMessage(20002, width, height).sendToTarget();
    }

    /**
     * 开始会议
     */
    public void dHMeetingDataStart() {
        // Data calls are not posted directly. They go through mSipDT.startDataMethod with a
        // leading number (0 here, 1 for the window calls, 2 for SenderMessage payloads, 3 for
        // stop), the sender handler, the message code and the payload.
        mSipDT.startDataMethod(0, mSenderHandler, 20003, null);
    }

    /**
     * 设置SurfaceView回调
     */
    public void dHMeetingDataSPD(SurfaceView sv) {
        mSipDT.startDataMethod(1, mSenderHandler, 20004, sv);
    }

    /**
     * 添加显示窗口
     */
    public void dHMeetingDataAdd(String clientID) {
        mSipDT.startDataMethod(1, mSenderHandler, 20005, clientID);

    }

    /**
     * 设置窗口属性
     */
    public void dHMeetingDataSetRec(String clientID, int window, int left, int top, int right, int bottom) {
        // The window index is carried in the mode field of the SenderMessage.
        SenderMessage msg = new SenderMessage();
        msg.setClientID(clientID);
        msg.setMode(window);
        msg.setLeft(left);
        msg.setTop(top);
        msg.setRight(right);
        msg.setBottom(bottom);
        mSipDT.startDataMethod(2, mSenderHandler, 20007, msg);
    }

    /**
     * 设置策略
     */
    public void dHMeetingDataSetPolicy(String clientID, int policy) {
        SenderMessage msg = new SenderMessage();
        msg.setClientID(clientID);
        msg.setPolicy(policy);
        mSipDT.startDataMethod(2, mSenderHandler, 20008, msg);
    }

    public void dHMeetingDataStartTransfer(String clientID, int amtType, int port) {
        SenderMessage msg = new SenderMessage();
        msg.setClientID(clientID);
        msg.setAmtType(amtType);
        msg.setPort(port);
        mSipDT.startDataMethod(2, mSenderHandler, 20009, msg);
    }

    public void dHMeetingDataStopTransfer(String clientID, int amtType) {
        SenderMessage msg = new SenderMessage();
        msg.setClientID(clientID);
        msg.setAmtType(amtType);
        mSipDT.startDataMethod(2, mSenderHandler, 20010, msg);
    }

    /**
     * 删除窗口
     */
    public void dHMeetingDataDel(String clientID) {
        // Posts code 200013, which matches the sender handler's case 200013.
        mSipDT.startDataMethod(1, mSenderHandler, 200013, clientID);
    }

    /**
     * 停止会议
     */
    public void dHMeetingDataStop() {
        mSipDT.startDataMethod(3, mSenderHandler, 20014, null);
    }

    /**
     * set sdp policy
     *
     * @param newPolicy
     */
    public void dHMeetingDataSetSDP(String callID, int newPolicy) {
        // Not queued: the policy switch runs on the caller's thread.
        mVideoInterface.switchPolicy(callID, newPolicy);
    }

    /**
     * get sdp info
     *
     * @return
     */
    public byte[] dHMeetingDataGetSDP(int mediaMask, int port) {
        // Synchronous. It combines the media mask and port with the current video quality level,
        // and SipApi builds the SDP bytes from them.
        return mSipApi.getSDP(mediaMask, port, mVideoInterface.getVideoQualityLevel());
    }

    /**
     * 获取最新的SDP自增版本号
     */
    public int getOwnSDPVersion() {
        return mSipApi.getOwnSDPVersion();
    }


    public String getClientID() {
        return mClientID;
    }

    /**
     * Synchronized on this instance, the same lock the receiver handler holds when it writes a
     * code 40001 net state.
     */
    public synchronized int getNetState() {
        return mNetState;

    }

    public DataApi getMDataApi() {
        return mDataApi;
    }

    /**
     * Runs queued requests one at a time on the SipSender thread. Each case calls the SIP or data
     * layer and keeps its result in returnCode. Some failures are reported at once through a
     * notify callback; successes are reported later by the receiver handler.
     */
    private class SenderHandler extends Handler {

        public SenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DHPhoneConstants.logi(LOG_TAG, "SenderHandler enter messageCode = " + msg.what);
            // Codes that match no case, and cases that set no result, keep the -1 default, which
            // appears in the exit log.
            int returnCode = -1; //0--成功,<0--失败;
            switch (msg.what) {
                case 10000:
                    InitParameters mInitParameters = (InitParameters) msg.obj;
                    returnCode = mSipApi.dVCinitConf(mInitParameters);
                    if (returnCode != 0) {
                        ReceiveMessage receiveMessage = new ReceiveMessage();
                        // For example, a result of -5 becomes Error_Parameter and any other
                        // nonzero value becomes Error_InitFail. A result of 0 sends nothing here;
                        // success arrives later as receiver code 10002, which calls
                        // notifyInitConf.
                        if (returnCode == -5) {
                            /** 参数错误*/
                            receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Parameter);
                        } else {
                            /** 初始化失败*/
                            receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_InitFail);
                        }
                        notifyInitConf(receiveMessage);
                    }
                    break;
                case 10001:
                    returnCode = mSipApi.dVCreleaseConf();
                    break;
                case 10002:
                    DHConnection dhConnection = (DHConnection) msg.obj;
                    // Uses the connection's HD/SD mode plus the current video quality level.
                    returnCode = mSipApi.dVCstartConf(dhConnection.getSdpHDSDMode(), mVideoInterface.getVideoQualityLevel());
                    if (returnCode == 0) {
                        // A result of 0 starts the data layer through the tracker, not by calling
                        // DataApi directly.
                        dHMeetingDataStart();
                    } else if (returnCode == -7) {
                        dHMeetingDataStop();
                        ReceiveMessage receiveMessage = new ReceiveMessage();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_ReINIT);
                        notifyStartConf(receiveMessage);
                    } else {
                        dHMeetingDataStop();
                        ReceiveMessage receiveMessage = new ReceiveMessage();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifyStartConf(receiveMessage);
                    }
                    break;
                case 10003:
                    // Data is stopped before the SIP close. notifyCloseConf fires on success and
                    // on failure, with Success or Error_Code.
                    dHMeetingDataStop();
                    returnCode = mSipApi.dVCcloseConf(msg.arg1);
                    ReceiveMessage message = new ReceiveMessage();
                    if (returnCode == 0) {
                        message.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        message.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyCloseConf(message);
                    break;
                case 10012:
                    dHMeetingDataStop();
                    // A cancel also reports through notifyCloseConf, with the same Success or
                    // Error_Code mapping as a close.
                    returnCode = mSipApi.dVCcancelConf();
                    ReceiveMessage receiveMessage = new ReceiveMessage();
                    if (returnCode == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyCloseConf(receiveMessage);
                    break;
                case 10004:
                    dHMeetingDataStop();
                    // arg1 carries the error code given to dVCrefuseConf. The data layer is
                    // stopped before the refusal is sent.
                    returnCode = mSipApi.dVCrefuseConf(msg.arg1);
                    ReceiveMessage message2 = new ReceiveMessage();
                    if (returnCode == 0) {
                        message2.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        message2.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyRefuseConf(message2);
                    break;
                case 10005:
                    DHConnection connection = (DHConnection) msg.obj;
                    // Only a failed join is reported here, after stopping data; a join result from
                    // SipApi arrives as receiver code 10011, which calls notifyJoinConf.
                    returnCode = mSipApi.dVCjoinConf(connection);
                    if (returnCode != 0) {
                        dHMeetingDataStop();
                        ReceiveMessage mjoinMessage = new ReceiveMessage();
                        mjoinMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifyJoinConf(mjoinMessage);
                    }
                    break;
                case 10006:
                    String clientID = (String) msg.obj;
                    // On failure, data is stopped and the error is reported through
                    // notifyAddClient.
                    returnCode = mSipApi.dVCaddClient(clientID);
                    if (returnCode != 0) {
                        dHMeetingDataStop();
                        ReceiveMessage addclientMessage = new ReceiveMessage();
                        addclientMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifyAddClient(addclientMessage);
                    }
                    break;
                case 10008:
                    SenderMessage senderMessage = null;
                    senderMessage = (SenderMessage) msg.obj;
                    // A failed add-user also reports through notifyAddClient, not a separate
                    // add-user callback, and stops data first.
                    returnCode = mSipApi.dVCaddUser(senderMessage.getUsername(), senderMessage.getClientIDList());
                    if (returnCode != 0) {
                        dHMeetingDataStop();
                        ReceiveMessage message3 = new ReceiveMessage();
                        message3.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifyAddClient(message3);
                    }
                    break;
                case 10009:
                    returnCode = -1;
                    break;
                case 10010:
                    returnCode = mSipApi.dVCqueryClient((String[]) msg.obj);
                    if (returnCode != 0) {
                        ReceiveMessage queryClientMessage = new ReceiveMessage();
                        queryClientMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifyQueryClient(queryClientMessage);
                    }
                    break;
                case 10011:
                    SenderMessage msg2 = (SenderMessage) msg.obj;
                    returnCode = mSipApi.dVCsendMessage(msg2.getClientID(), msg2.getUsername(), msg2.getData().toString());
                    // Unlike the other SIP cases, only a negative result counts as failure here,
                    // so positive return values send no callback.
                    if (returnCode < 0) {
                        ReceiveMessage sendMessage = new ReceiveMessage();
                        sendMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                        notifySendMessageResult(sendMessage);
                    }
                    break;
                case 20001:
                    returnCode = mDataApi.init((String) msg.obj);
                    break;
                case 20002:
                    // arg1 is the width and arg2 the height, as packed by
                    // dHMeetingDataInitLCDsize.
                    mDataApi.onSurfaceViewChanged(msg.arg1, msg.arg2);
                    returnCode = -1;
                    break;
                case 20003:
                    returnCode = mDataApi.start();
                    break;
                case 20004:
                    returnCode = mDataApi.setWindowCallback((SurfaceView) msg.obj);
                    break;
                case 20005:
                    returnCode = mDataApi.add((String) msg.obj);
                    break;
                case 20007:
                    SenderMessage msg3 = (SenderMessage) msg.obj;
                    returnCode = -1;
                    break;
                case 20008:
                    SenderMessage msg4 = (SenderMessage) msg.obj;
                    returnCode = -1;
                    break;
                case 20009:
                    SenderMessage msg5 = (SenderMessage) msg.obj;
                    Log.d(LOG_TAG, "iDhMeetingDataStartTransferport = " + msg5.getPort());
                    // The port is logged before the transfer starts, so it can be matched against
                    // the p2p event that triggered it.
                    returnCode = mDataApi.startTransfer(msg5.getClientID(), msg5.getAmtType(), msg5.getPort());
                    break;
                case 20010:
                    SenderMessage msg9 = (SenderMessage) msg.obj;
                    // Only the media type is passed on; the client ID packed by
                    // dHMeetingDataStopTransfer is not read here.
                    returnCode = mDataApi.stopTransfer(msg9.getAmtType());
                    break;
                case 200013:
                    returnCode = mDataApi.del((String) msg.obj);
                    break;
                case 20014:
                    returnCode = mDataApi.stop();
                    break;
                case 20006:
                    SenderMessage msg6 = (SenderMessage) msg.obj;
                    // Switches the video policy using the SenderMessage's client ID and HD/SD
                    // mode, on the sender thread.
                    mVideoInterface.switchPolicy(msg6.getClientID(), msg6.getSdpHDSDMonde());
                    returnCode = -1;
                    break;
            }
            // Logs every handled message with its code and final return code, including the -1
            // default.
            DHPhoneConstants.logi(LOG_TAG, "SenderHandler exit messageCode = " + msg.what + " returnCode=" + returnCode);
        }
    }


    /**
     * Handles results and events that SipApi and DataApi post to the SipReceiver thread. These
     * codes are a separate numbering from the sender codes even where the values match; receiver
     * 10002 reports init, not start. Most SIP results map getReturnCode 0 to Success. Several
     * failure paths also stop the data layer before notifying.
     */
    private class ReceiverHandler extends Handler {
        public ReceiverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to ReceiveMessage for every code, including those that then pass the
            // raw msg.obj to their callback.
            ReceiveMessage receiveMessage = (ReceiveMessage) msg.obj;
            switch (msg.what) {
                case 10002:
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_InitFail);
                    }
                    notifyInitConf(receiveMessage);
                    break;
                case 10005:
                    // A failed start result stops data before notifyStartConf. The same pattern
                    // applies to the 10011 join, 10007 add-client and 10009 add-user results
                    // below.
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        dHMeetingDataStop();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyStartConf(receiveMessage);
                    break;
                case 10011:
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        dHMeetingDataStop();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyJoinConf(receiveMessage);
                    break;
                case 10007:
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        dHMeetingDataStop();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyAddClient(receiveMessage);
                    break;
                case 10009:
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        dHMeetingDataStop();
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyAddUser(receiveMessage);
                    break;
                // A 10004 result is reported through notifyQueryClient without stopping data.
                case 10004:
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifyQueryClient(receiveMessage);
                    break;
                case 10001:
                    // The release notification carries no payload.
                    notifyReleaseConfSystemError(null);
                    break;
                case 10012:
                    // A 10012 result maps to Success or Error_Code and is delivered through
                    // notifySendMessageResult.
                    if (receiveMessage.getReturnCode() == 0) {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Success);
                    } else {
                        receiveMessage.setOprateCode(DHPhoneConstants.OprateCode.Error_Code);
                    }
                    notifySendMessageResult(receiveMessage);
                    break;

                /********************DHData Notify****************/
                case 20002:
                    // Reports the meeting end with the raw event object, then logs a separator
                    // line.
                    notifyNCancelConf(msg.obj);
                    DHPhoneConstants.logi(LOG_TAG, "------------------------------------ Meeting end ------------------------------------");
                    break;
                case 20001:
                    // On a join invite, data is started and the net state is reset to 1 before the
                    // invite is forwarded.
                    dHMeetingDataStart();
                    mNetState=1;
                    notifyNJoinConfInvite(receiveMessage);
                    break;
                case 20003:
                    // On a kick-out, data is stopped before the listener is told.
                    dHMeetingDataStop();
                    notifyNKickOutConf(msg.obj);
                    break;
                case 20004:

                    // Status 2 removes that client's display window through dHMeetingDataDel,
                    // which posts code 200013. Status 1 and any other value only forward the
                    // status.
                    int status = receiveMessage.getStatus();
                    if (status != 1) {
                        /** 终端离线时删除其显示窗口 */
                        if (status == 2) {
                            dHMeetingDataDel(receiveMessage.getClientID());
                        }
                    }
                    notifyNClientStatus(msg.obj);
                    break;
                case 30002:
                    // P2p status 0 starts a transfer with the client ID, media type and port.
                    // Status 2 or 3 stops a transfer for that media type. Other values are only
                    // forwarded. For example, a status 3 event queues code 20010 back to the
                    // sender loop, then notifies the listener.
                    if (receiveMessage.getP2pStatus() == 0 || receiveMessage.getP2pStatus() == 2 ||
                            receiveMessage.getP2pStatus() == 3) {
                        String clientId = receiveMessage.getClientID();
                        int amtType = receiveMessage.getMediaType();
                        int port = receiveMessage.getPort();

                        if (receiveMessage.getP2pStatus() == 0) {
                            dHMeetingDataStartTransfer(clientId, amtType, port);
                        } else if (receiveMessage.getP2pStatus() == 2 ||
                                receiveMessage.getP2pStatus() == 3) {
                            dHMeetingDataStopTransfer(clientId, amtType);
                        }
                    }

                    notifyP2pConnectStatus(msg.obj);
                    break;
                case 40001:
                    notifyNNetStatus(msg.obj);
                    // Written under the same lock that getNetState uses, so readers on other
                    // threads see the updated value.
                    synchronized (DHSipControl.this){
                        mNetState=receiveMessage.getNetState();
                    }

                    break;
                case 20007:
                    // The remaining codes forward the event to their notify callback unchanged:
                    // SDP info, received messages, missed calls and audio wave data.
                    notifyNClientSdpInfo(receiveMessage);
                    break;
                case 20005:
                    notifyNRecvMessage(msg.obj);
                    break;
                case 20006:
                    notifyNMissedCall(msg.obj);
                    break;
                case 40000:
                    notifyNAudioWave(msg.obj);
                    break;
            }
        }
    }

}
