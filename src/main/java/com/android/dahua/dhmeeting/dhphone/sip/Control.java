/*
 * Serves as the base class for the SIP conference control layer. It defines integer codes for
 * commands sent out (SenderEvent) and events received (ReceiverEvent), participant status and
 * disconnection reason values, and result codes where DVC_Success is zero and errors are negative.
 * It holds one RegistrantList per kind of result or notification, each wrapped by a register,
 * unregister and notify method. A listener hands in an Android Handler, a what code and an object
 * through a registerFor method, and a subclass later calls the matching notify method, which
 * passes the work to that list.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;

import com.android.dahua.dhmeeting.dhphone.helper.RegistrantList;

public abstract class Control {
    /**
     * Codes for events coming in. Replies to commands start at 0x2711, unsolicited notifications
     * at 0x4E21, media send starts and peer-to-peer status at 0x7530, and data-layer reports at
     * 0x9c40. EVENT_SIP_BUTT, 10000 (0x2710), is one below the first reply code.
     */
    protected static class ReceiverEvent {
        public static final int EVENT_SIP_BUTT = 10000;
        /**
         * These values overlap SenderEvent codes; for example, 0x2711 is also
         * SenderEvent.EVENT_SIP_RELEASE_CONF. A code is only meaningful together with its
         * direction, so the two tables must not be mixed when dispatching.
         */
        public static final int EVENT_SIP_SystemError = 0x2711;
        public static final int EVENT_SIP_InitConfResult = 0x2712;
        public static final int EVENT_SIP_CloseConfResult = 0x2713;
        public static final int EVENT_SIP_StartConfResult = 0x2715;
        /**
         * Declaration order is not numeric order here: QueryClientResult at 0x2714 sits below
         * StartConfResult at 0x2715. Check the number, not the position, before adding a code.
         */
        public static final int EVENT_SIP_QueryClientResult = 0x2714;
        public static final int EVENT_SIP_RefuseConfResult = 0x2716;
        public static final int EVENT_SIP_AddClientResult = 0x2717;
        public static final int EVENT_SIP_DelClientResult = 0x2718;
        public static final int EVENT_SIP_AddUserResult = 0x2719;
        public static final int EVENT_SIP_DelUserResult = 0x271A;
        public static final int EVENT_SIP_JoinConfResult = 0x271B;
        public static final int EVENT_SIP_SendMessageResult = 0x271C;
        public static final int EVENT_SIP_NotifyJoinConfInvite = 0x4E21;
        public static final int EVENT_SIP_NotifyCancelConf = 0x4E22;
        public static final int EVENT_SIP_NotifyKickOutConf = 0x4E23;
        public static final int EVENT_SIP_NotifyClientStatus = 0x4E24;
        public static final int EVENT_SIP_NotifyRecvMessage = 0x4E25;
        public static final int EVENT_SIP_NotifyMissedCall = 0x4E26;
        public static final int EVENT_SIP_NotifyClientSdpInfo = 0x4E27;
        public static final int EVENT_SIP_BeginSendVideo = 0x7530;
        public static final int EVENT_SIP_BeginSendAudio = 0x7531;
        public static final int EVENT_SIP_P2pConnectStatus = 0x7532;
        /**
         * Although declared last among the SIP replies, this code, 0x271d, directly follows
         * SendMessageResult at 0x271C.
         */
        public static final int EVENT_SIP_CancelConfResult = 0x271d;
        public static final int EVENT_DATA_AudioWave = 0x9c40;
        public static final int EVENT_DATA_NETSTATUS = 0x9c41;

        public ReceiverEvent() {
        }

    }

    /**
     * Codes for commands sent out. Conference commands run from 0x2710 to 0x271C, and data-layer
     * commands start at 0x4E20.
     */
    protected static class SenderEvent {
        public static final int EVENT_SIP_INIT_CONF = 0x2710;
        public static final int EVENT_SIP_RELEASE_CONF = 0x2711;
        public static final int EVENT_SIP_START_CONF = 0x2712;
        public static final int EVENT_SIP_CLOSE_CONF = 0x2713;
        public static final int EVENT_SIP_REFUSE_CONF = 0x2714;
        public static final int EVENT_SIP_JOIN_CONF = 0x2715;
        public static final int EVENT_SIP_ADD_CLIENT = 0x2716;
        public static final int EVENT_SIP_DEL_Client = 0x2717;
        public static final int EVENT_SIP_ADD_USER = 0x2718;
        public static final int EVENT_SIP_DEL_USER = 0x2719;
        public static final int EVENT_SIP_QUERY_CLIENT = 0x271A;
        public static final int EVENT_SIP_SEND_MESSAGE = 0x271B;
        public static final int EVENT_SIP_CANCLE_CONF = 0x271C;
        /**
         * Data commands start at 0x4E20, in the same range ReceiverEvent uses for notifications;
         * 0x4E21 is both EVENT_DATA_INIT here and EVENT_SIP_NotifyJoinConfInvite there.
         */
        public static final int EVENT_DATA_INIT_MEMORY = 0x4E20;
        public static final int EVENT_DATA_INIT = 0x4E21;
        public static final int EVENT_DATA_InitLCDsize = 0x4E22;
        public static final int EVENT_DATA_START = 0x4E23;
        public static final int EVENT_DATA_SPD = 0x4E24;
        public static final int EVENT_DATA_ADD = 0x4E25;
        public static final int EVENT_DATA_SET_SDP = 0x4E26;
        public static final int EVENT_DATA_SET_REC = 0x4E27;
        public static final int EVENT_DATA_SET_POILICY = 0x4E28;
        public static final int EVENT_DATA_START_TRANSFER = 0x4E29;
        public static final int EVENT_DATA_STOP_TRANSFER = 0x4E2A;
        public static final int EVENT_DATA_PAUSE_SEND = 0x4E2B;
        public static final int EVENT_DATA_RESUME_SEND = 0x4E2C;
        public static final int EVENT_DATA_DEL = 200013;
        public static final int EVENT_DATA_STOP = 0x4E2E;

        public SenderEvent() {
        }

    }

    /**
     * Participant states 0 to 2. BUTT, 3, equals the number of states before it, so it can bound a
     * range check such as 0 <= s < BUTT. Being a non-static inner class, its constructor needs an
     * enclosing Control, but its compile-time constants are read without one.
     */
    public class PARTICIPANT_STATUS {
        public static final int Pending = 0x0;
        public static final int Connnected = 0x1;
        public static final int Disconnected = 0x2;
        public static final int BUTT = 0x3;

        public PARTICIPANT_STATUS() {
        }

    }

    /**
     * Reasons 0 to 6 for a participant leaving. BUTT, 7, is one past the last reason, and the same
     * non-static inner-class rule as PARTICIPANT_STATUS applies.
     */
    public class DISCONNECTION_REASON {
        public static final int DEPARTED = 0x0;
        public static final int BOOTED = 0x1;
        public static final int BUSY = 0x2;
        public static final int NOREPLY = 0x3;
        public static final int OFFLINE = 0x4;
        public static final int FAILED = 0x5;
        public static final int REFUSE = 0x6;
        public static final int BUTT = 0x7;

        public DISCONNECTION_REASON() {
        }

    }

    /**
     * Errors run from -1 down to -16, with DVC_Error_BUTT at -17 one below the last error. Success
     * is 0, so a caller can test result < 0 for failure. Each Chinese comment describes the
     * constant just above it.
     */
    public static final int DVC_Error_Server = -1;
    //服务器内部错误
    public static final int DVC_Error_Processing = -2;
    //正在处理中
    public static final int DVC_Error_Failed = -3;
    //处理失败
    public static final int DVC_Error_Timeout = -4;
    //SDK处理超时
    public static final int DVC_Error_Parameter = -5;
    //非法参数
    public static final int DVC_Error_SdkInit = -6;
    //未进行SDK初始化
    public static final int DVC_Error_SdkUnInit = -7;
    //SDK重复初始化
    public static final int DVC_Error_ConfInit = -8;
    //会议未初始化
    public static final int DVC_Error_ConfUnInit = -9;
    //会议重复初始化
    public static final int DVC_Error_ConfFull = -10;
    //会议超过最大容量
    public static final int DVC_Error_UnkownConfId = -11;
    //会议ID未识别
    public static final int DVC_Error_ClientInConf = -12;
    //终端已在会议中
    public static final int DVC_Error_ClientNotInConf = -13;
    //终端不在会议中
    public static final int DVC_Error_UserInConf = -14;
    //用户已经在会议中
    public static final int DVC_Error_UserNotInConf = -15;
    //用户不在会议中
    public static final int DVC_Error_Unknown = -16;
    //未知错误
    public static final int DVC_Error_BUTT = -17;
    /**
     * Zero is the only non-error result; new error codes must stay negative for the sign test to
     * hold.
     */
    public static final int DVC_Success = 0;


    /**
     * One listener list per kind of result or notification. Each list is created with the object
     * and is final, so it is never null and the same list serves every register and notify call
     * for its event.
     */
    protected final RegistrantList mConfSystemErrorRegistrants = new RegistrantList();
    protected final RegistrantList mInitConfRegistrants = new RegistrantList();
    /**
     * No ReceiverEvent code shares this list's name; SenderEvent.EVENT_SIP_RELEASE_CONF is the
     * only release code shown.
     */
    protected final RegistrantList mReleaseConfRegistrants = new RegistrantList();
    protected final RegistrantList mStartConfRegistrants = new RegistrantList();
    protected final RegistrantList mCloseConfRegistrants = new RegistrantList();
    protected final RegistrantList mAddClientRegistrants = new RegistrantList();
    protected final RegistrantList mDelClientRegistrants = new RegistrantList();
    protected final RegistrantList mAddUserRegistrants = new RegistrantList();
    protected final RegistrantList mDelUserRegistrants = new RegistrantList();
    protected final RegistrantList mJoinConfRegistrants = new RegistrantList();
    protected final RegistrantList mRefuseConfRegistrants = new RegistrantList();
    protected final RegistrantList mSendMessageResultRegistrants = new RegistrantList();
    protected final RegistrantList mQueryClientRegistrants = new RegistrantList();
    protected final RegistrantList mNJoinConfInviteRegistrants = new RegistrantList();
    protected final RegistrantList mNCancelConfRegistrants = new RegistrantList();
    protected final RegistrantList mNKickOutConfRegistrants = new RegistrantList();
    protected final RegistrantList mNClientStatusRegistrants = new RegistrantList();
    protected final RegistrantList mNRecvMessageRegistrants = new RegistrantList();
    protected final RegistrantList mNMissedCallRegistrants = new RegistrantList();
    protected final RegistrantList mNotifyClientSdpInfoRegistrants = new RegistrantList();
    protected final RegistrantList mBeginSendVideoRegistrants = new RegistrantList();
    protected final RegistrantList mBeginSendAudioRegistrants = new RegistrantList();
    protected final RegistrantList mP2pConnectStatusRegistrants = new RegistrantList();
    protected final RegistrantList mNAudioWaveRegistrants = new RegistrantList();
    protected final RegistrantList mNNetStatusRegistrants = new RegistrantList();

    /**
     * Only a subclass creates a Control. The field initialisers above build all the lists before
     * any subclass constructor body runs, so a subclass may register or notify from its
     * constructor.
     */
    protected Control() {
    }

    /**
     * Stores h with what and obj through addUnique. Every registerFor method below follows the
     * same pattern on its own list, so a handler must register separately for each event it wants.
     */
    protected void registerForInitConf(Handler h, int what, Object obj) {
        mInitConfRegistrants.addUnique(h, what, obj);
    }

    /**
     * Removal is keyed on the Handler alone; the what and obj given at registration are not needed
     * to undo it.
     */
    protected void unregisterForInitConf(Handler h) {
        mInitConfRegistrants.remove(h);
    }

    /**
     * Passes arg to notifyResult of the init-conference list. arg is typed Object, so the calling
     * subclass and the listeners must agree on its real type, and nothing here checks it.
     */
    protected void notifyInitConf(Object arg) {
        mInitConfRegistrants.notifyResult(arg);
    }

    protected void registerForReleaseConf(Handler h, int what, Object obj) {
        mReleaseConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForReleaseConf(Handler h) {
        mReleaseConfRegistrants.remove(h);
    }

    protected void notifyReleaseConf(Object arg) {
        mReleaseConfRegistrants.notifyRegistrants();
    }

    /**
     * Listens on mConfSystemErrorRegistrants. Its notify counterpart is named
     * notifyReleaseConfSystemError, not notifyConfSystemError, so search by the list name when
     * tracing system-error delivery.
     */
    protected void registerForConfSystemError(Handler h, int what, Object obj) {
        mConfSystemErrorRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForConfSystemError(Handler h) {
        mConfSystemErrorRegistrants.remove(h);
    }

    protected void notifyReleaseConfSystemError(Object arg) {
        mConfSystemErrorRegistrants.notifyRegistrants();
    }


    protected void registerForStartConf(Handler h, int what, Object obj) {
        mStartConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForStartConf(Handler h) {
        mStartConfRegistrants.remove(h);
    }

    /**
     * Same pass-through as notifyInitConf: arg goes straight to this list's notifyResult with no
     * check of type or null.
     */
    protected void notifyStartConf(Object arg) {
        mStartConfRegistrants.notifyResult(arg);
    }

    /**
     * Client add results have their own list, separate from mAddUserRegistrants; a handler that
     * wants both must register for both.
     */
    protected void registerForAddClient(Handler h, int what, Object obj) {
        mAddClientRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForAddClient(Handler h) {
        mAddClientRegistrants.remove(h);
    }

    protected void notifyAddClient(Object arg) {
        mAddClientRegistrants.notifyResult(arg);
    }


    protected void registerForAddUser(Handler h, int what, Object obj) {
        mAddUserRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForAddUser(Handler h) {
        mAddUserRegistrants.remove(h);
    }

    protected void notifyAddUser(Object arg) {
        mAddUserRegistrants.notifyResult(arg);
    }

    /**
     * Invitations use a list separate from mJoinConfRegistrants; registering here does not
     * subscribe to join results, and the reverse holds too.
     */
    protected void registerForNJoinConfInvite(Handler h, int what, Object obj) {
        mNJoinConfInviteRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNJoinConfInvite(Handler h) {
        mNJoinConfInviteRegistrants.remove(h);
    }

    protected void notifyNJoinConfInvite(Object arg) {
        mNJoinConfInviteRegistrants.notifyResult(arg);
    }


    protected void registerForNClientStatus(Handler h, int what, Object obj) {
        mNClientStatusRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNClientStatus(Handler h) {
        mNClientStatusRegistrants.remove(h);
    }

    protected void notifyNClientStatus(Object arg) {
        mNClientStatusRegistrants.notifyResult(arg);
    }


    /**
     * Join results reach only handlers on mJoinConfRegistrants; the invite list above is not
     * notified by notifyJoinConf.
     */
    protected void registerForJoinConf(Handler h, int what, Object obj) {
        mJoinConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForJoinConf(Handler h) {
        mJoinConfRegistrants.remove(h);
    }

    protected void notifyJoinConf(Object arg) {
        mJoinConfRegistrants.notifyResult(arg);
    }

    protected void registerForRefuseConf(Handler h, int what, Object obj) {
        mRefuseConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForRefuseConf(Handler h) {
        mRefuseConfRegistrants.remove(h);
    }

    protected void notifyRefuseConf(Object arg) {
        mRefuseConfRegistrants.notifyResult(arg);
    }

    protected void registerForCloseConf(Handler h, int what, Object obj) {
        mCloseConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForCloseConf(Handler h) {
        mCloseConfRegistrants.remove(h);
    }

    protected void notifyCloseConf(Object arg) {
        mCloseConfRegistrants.notifyResult(arg);
    }

    /**
     * Outcomes of sending a message go here, while received messages use mNRecvMessageRegistrants;
     * the two are never notified together by these methods.
     */
    protected void registerForSendMessageResult(Handler h, int what, Object obj) {
        mSendMessageResultRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForSendMessageResult(Handler h) {
        mSendMessageResultRegistrants.remove(h);
    }

    protected void notifySendMessageResult(Object arg) {
        mSendMessageResultRegistrants.notifyResult(arg);
    }

    protected void registerForNRecvMessage(Handler h, int what, Object obj) {
        mNRecvMessageRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNRecvMessage(Handler h) {
        mNRecvMessageRegistrants.remove(h);
    }

    protected void notifyNRecvMessage(Object arg) {
        mNRecvMessageRegistrants.notifyResult(arg);
    }

    protected void registerForNKickOutConf(Handler h, int what, Object obj) {
        mNKickOutConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNKickOutConf(Handler h) {
        mNKickOutConfRegistrants.remove(h);
    }

    protected void notifyNKickOutConf(Object arg) {
        mNKickOutConfRegistrants.notifyResult(arg);
    }

    protected void registerForNMissedCall(Handler h, int what, Object obj) {
        mNMissedCallRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNMissedCall(Handler h) {
        mNMissedCallRegistrants.remove(h);
    }

    protected void notifyNMissedCall(Object arg) {
        mNMissedCallRegistrants.notifyResult(arg);
    }

    /**
     * The backing field is mNotifyClientSdpInfoRegistrants, not mNClientSdpInfoRegistrants; the
     * method and field names follow different prefixes.
     */
    protected void registerForNClientSdpInfo(Handler h, int what, Object obj) {
        mNotifyClientSdpInfoRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNClientSdpInfo(Handler h) {
        mNotifyClientSdpInfoRegistrants.remove(h);
    }

    protected void notifyNClientSdpInfo(Object arg) {
        mNotifyClientSdpInfoRegistrants.notifyResult(arg);
    }

    protected void registerForNCancelConf(Handler h, int what, Object obj) {
        mNCancelConfRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNCancelConf(Handler h) {
        mNCancelConfRegistrants.remove(h);
    }

    protected void notifyNCancelConf(Object arg) {
        mNCancelConfRegistrants.notifyResult(arg);
    }

    /**
     * Video and audio send starts are separate lists, so a handler that needs both must register
     * with registerForBeginSendVideo and registerForBeginSendAudio.
     */
    protected void registerForBeginSendVideo(Handler h, int what, Object obj) {
        mBeginSendVideoRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForBeginSendVideo(Handler h) {
        mBeginSendVideoRegistrants.remove(h);
    }

    protected void notifyBeginSendVideo(Object arg) {
        mBeginSendVideoRegistrants.notifyResult(arg);
    }

    protected void registerForBeginSendAudio(Handler h, int what, Object obj) {
        mBeginSendAudioRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForBeginSendAudio(Handler h) {
        mBeginSendAudioRegistrants.remove(h);
    }

    protected void notifyBeginSendAudio(Object arg) {
        mBeginSendAudioRegistrants.notifyResult(arg);
    }

    protected void registerForP2pConnectStatus(Handler h, int what, Object obj) {
        mP2pConnectStatusRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForP2pConnectStatus(Handler h) {
        mP2pConnectStatusRegistrants.remove(h);
    }

    protected void notifyP2pConnectStatus(Object arg) {
        mP2pConnectStatusRegistrants.notifyResult(arg);
    }


    /**
     * These delete-client methods sit after the P2P group rather than beside the add-client
     * methods; field order and method order differ in this class.
     */
    protected void registerForDelClient(Handler h, int what, Object obj) {
        mDelClientRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForDelClient(Handler h) {
        mDelClientRegistrants.remove(h);
    }

    protected void notifyDelClient(Object arg) {
        mDelClientRegistrants.notifyResult(arg);
    }


    protected void registerForDelUser(Handler h, int what, Object obj) {
        mDelUserRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForDelUser(Handler h) {
        mDelUserRegistrants.remove(h);
    }

    protected void notifyDelUser(Object arg) {
        mDelUserRegistrants.notifyResult(arg);
    }


    protected void registerForQueryClient(Handler h, int what, Object obj) {
        mQueryClientRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForQueryClient(Handler h) {
        mQueryClientRegistrants.remove(h);
    }

    protected void notifyQueryClient(Object arg) {
        mQueryClientRegistrants.notifyResult(arg);
    }



    /**
     * The audio-wave and network-status groups close the class and follow the same register,
     * unregister and notify pattern as the conference groups.
     */
    protected void registerForNAudioWave(Handler h, int what, Object obj) {
        mNAudioWaveRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNAudioWave(Handler h) {
        mNAudioWaveRegistrants.remove(h);
    }

    protected void notifyNAudioWave(Object arg) {
        mNAudioWaveRegistrants.notifyResult(arg);
    }


    protected void registerForNNetStatus(Handler h, int what, Object obj) {
        mNNetStatusRegistrants.addUnique(h, what, obj);
    }

    protected void unregisterForNNetStatus(Handler h) {
        mNNetStatusRegistrants.remove(h);
    }

    /**
     * This method does no empty-list or null check of its own; whatever happens with no listeners
     * or a null arg is decided by RegistrantList.notifyResult.
     */
    protected void notifyNNetStatus(Object arg) {
        mNNetStatusRegistrants.notifyResult(arg);
    }


}
