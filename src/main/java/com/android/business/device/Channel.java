/*
 * Wraps one device channel's ChannelInfo and turns user actions into platform-service calls,
 * writing the results back into that info. The play-address methods pick one of two sources: a
 * local P2P port, from which they build a loopback RTSP URL using the configured device name and
 * password, or an address issued by the platform. In P2P mode, a pool task asks the platform for
 * an address in parallel, and the caller waits on that task's monitor when no port is bound. Many
 * reads and writes of the info lock on the info object itself, and getChannelInfo hands out a
 * clone. Device-level data comes from the "device_cache" module and record data from the "record"
 * module.
 */
package com.android.business.device;

import android.text.TextUtils;
import android.util.Log;

import com.android.business.base.ThreadPool;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.PublicLiveInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.record.IRecordModule;
import com.android.business.util.Util;
import com.example.dhcommonlib.p2pClient.BindP2PThread;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Channel {
    /**
     * Shared, mutable state for this channel; methods that use synchronized lock on this object,
     * and the plain getters rely on it being non-null from construction onward.
     */
    protected ChannelInfo mChannelInfo = null;
    protected IPlatformService platformService = PlatformServiceFactory.createPlatFormService();
    /**
     * Looked up from the business-module registry under "device_cache"; used to reach the parent
     * Device for alarm and sharing operations.
     */
    protected DeviceCache deviceCache;

    /**
     * Result holder shared between a pool thread and the waiting caller. The worker writes the
     * address or the BusinessException, then sets mIsFinished and notifies while holding
     * mWaitObject, so a caller that checks isFinished under the same monitor cannot miss the
     * signal.
     */
    private class GetRtspAddressRunnable {
        protected String mAddress;
        protected BusinessException mBusinessException = null;
        protected Object mWaitObject = new Object();
        /**
         * Tells a caller that enters the monitor after the worker is done not to wait at all.
         */
        protected AtomicBoolean mIsFinished = new AtomicBoolean(false);

        public synchronized String getAddress() {
            return mAddress;
        }

        public synchronized BusinessException getBusinessException() {
            return mBusinessException;
        }

        public Object getWaitObject() {
            return mWaitObject;
        }

        public boolean isFinished() {
            return mIsFinished.get();
        }
    }

    /**
     * Background request for a live-view address, run on ThreadPool so the platform call overlaps
     * the P2P port lookup in getRealPlayAddress.
     */
    private class GetRtspRealPlayAddressRunnable extends GetRtspAddressRunnable implements Runnable {
        private int mStreamType;
        private int mEnctrypt;

        public GetRtspRealPlayAddressRunnable(int streamType, int enctrypt) {
            mStreamType = streamType;
            mEnctrypt = enctrypt;
        }

        @Override
        public void run() {
            // Reads the device SN through the outer Channel, so this takes the ChannelInfo lock on
            // the pool thread.
            String deviceSnCode = getDeviceSnCode();

            try {
                // Any exception other than BusinessException is dropped, which leaves both the
                // address and the exception null; the caller then ends in BusinessException(9).
                mAddress = platformService.getRealVideoPlayAddress(deviceSnCode, String.valueOf(getIndex()), mStreamType, mEnctrypt);
            } catch (BusinessException e) {
                mBusinessException = e;
            } catch (Exception e){
            } finally {
                // The flag is set and notifyAll is called in the finally block, so a waiting
                // caller is released on success, on a business error and on any other exception.
                synchronized (mWaitObject) {
                    mIsFinished.set(true);
                    mWaitObject.notifyAll();
                }
            }
        }
    }

    /**
     * Same handshake as the live variant, but for playback; the SN and channel code are passed in
     * already resolved for private-cloud records.
     */
    private class GetRtspRecordPlayAddressRunnable extends GetRtspAddressRunnable implements Runnable {
        private String mSnCode;
        private long mStartTime;
        private long mEndTime;
        private String mChannelCode;
        private int mEnctrypt;

        public GetRtspRecordPlayAddressRunnable(String snCode, long startTime, long endTime, String channelCode, int enctrypt) {
            mSnCode = snCode;
            mStartTime = startTime;
            mEndTime = endTime;
            mEnctrypt = enctrypt;
            mChannelCode = channelCode;
        }

        @Override
        public void run() {
            try {
                mAddress = platformService.getRecordPlayAddress(mSnCode, mChannelCode, mStartTime, mEndTime, mEnctrypt);
            } catch (BusinessException e) {
                mBusinessException = e;
            } catch (Exception e){
            } finally {
                synchronized (mWaitObject) {
                    mIsFinished.set(true);
                    mWaitObject.notifyAll();
                }
            }
        }
    }

    /**
     * The platform service is created again here as well as in the field initializer, so the
     * constructor's instance is the one in use.
     */
    public Channel(ChannelInfo channelInfo) {
        mChannelInfo = channelInfo;
        platformService = PlatformServiceFactory.createPlatFormService();
        deviceCache = (DeviceCache)Util.getBusinessModule("device_cache");
    }

    /**
     * 关闭公共直播
     *
     * @return 公共直播信息
     */
    public PublicLiveInfo closePublicLive() throws BusinessException {
        PublicLiveInfo info = platformService.closePublicLive(getDeviceSnCode(), getIndex());
        // After the platform closes the live share, the cached expiry is reset to 0; this line is
        // skipped if the call throws.
        mChannelInfo.SetPublicExpire(0);
        return info;
    }

    /**
     * 获取报警联动
     *
     * @return 屏蔽时间
     * @throws BusinessException
     */
    public int getAlarmEffect() throws BusinessException {
        Device device = deviceCache.getDevice(getDeviceUUID());
        // Single-channel devices send an empty channel code, and multi-channel devices send the
        // index; for example, index 2 on a 4-channel device sends "2".
        String mCode = "";
        if (device.getChannelCount() > 1) {
            mCode = String.valueOf(getIndex());
        }
        return platformService.getAlarmEffect(mCode, device.getSnCode());
    }

    /**
     * 获取频道信息
     *
     * @return
     */
    public ChannelInfo getChannelInfo() {
    	// Returns a clone taken under the lock, so callers get a snapshot and their edits do not
    	// reach this channel's state.
    	synchronized (mChannelInfo) {
        	return (ChannelInfo) mChannelInfo.clone();
		}
    }

    public boolean getDefaultRemindSetting() {
        return mChannelInfo.isDefaultRemindSetting();
    }

    public List<ShareInfo> getDeviceShare() throws BusinessException {
        return platformService.getDeviceShare(this.getDeviceSnCode(), this.getIndex());
    }

    /**
     * 获取通道所属设备的Sn
     *
     * @return
     */
    public String getDeviceSnCode() {
    	synchronized (mChannelInfo) {
        	return mChannelInfo.getDeviceSnCode();
		}
    }

    /**
     * 获取通道所属设备的uuid
     *
     * @return
     */
    public String getDeviceUUID() {
    	synchronized (mChannelInfo) {
        	return mChannelInfo.getDeviceUuid();
		}
    }

    /**
     * 返回频道序号，从0开始计数
     *
     * @return
     */
    public int getIndex() {
    	synchronized (mChannelInfo) {
        	return mChannelInfo.getIndex();
		}
    }

    /**
     * 获取公共直播信息
     *
     * @return 公共直播信息
     */
    public PublicLiveInfo getPublicLive() throws BusinessException {
        PublicLiveInfo info = platformService.getPublicLive(getDeviceSnCode(), getIndex());
        if (info != null) {
            // A response with no page means the share is no longer active, so the cached expiry is
            // cleared; a null response changes nothing.
            if (info.getPage() == null) {
                mChannelInfo.SetPublicExpire(0);
            }
        }
        return info;
    }

    /**
     * 获取直播流地址
     *
     * @param streamType 码流类型
     * @return 公共直播信息
     */
    public PublicLiveInfo getPublicLiveStream(String streamType) throws BusinessException {
        return platformService.getPublicLiveStream(getDeviceSnCode(), getIndex(), streamType);
    }

    /**
     * 获取实时视频播放地址
     * 
     * @param streamType
     *            视频码流类型
     * @throws BusinessException
     */
    public String getRealPlayAddress(int streamType, int isEncrypt, ChannelInfo.StreamType channelStreamType) throws BusinessException {
        String rtspPlayUrl = null;
        // Read once so that the P2P port lookup and the platform request use the same SN.
        String deviceSnCode = getDeviceSnCode();

        int mLocalPort = -1;
        // P2P starts a platform request in the background while it looks up a bound port;
        // P2P_IN_CACHE only checks the port cache; any other type goes straight to the platform
        // further down.
        if (channelStreamType == ChannelInfo.StreamType.P2P) {
            GetRtspRealPlayAddressRunnable r = new GetRtspRealPlayAddressRunnable(streamType, isEncrypt);
            ThreadPool.submit(r);
            // A result of -1 means no P2P port for this device, so the platform address from the
            // background task becomes the only source.
            mLocalPort = BindP2PThread.getInstance().getPort(deviceSnCode);
            if(mLocalPort == -1){
                // 无P2P端口时等待平台返回的地址，最多30秒
                Object obj = r.getWaitObject();
                synchronized (obj) {
                    if (!r.isFinished()) {
                        try {
                            // Waits at most 30 seconds. After a timeout or an interrupt, the
                            // address read below may still be null, and the method then throws
                            // BusinessException(9).
                            obj.wait(30000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    rtspPlayUrl = r.getAddress();
                    // A business error raised on the pool thread is rethrown here on the caller's
                    // thread.
                    if (r.getBusinessException() != null) {
                        throw r.getBusinessException();
                    }
                }
            } else {
                // With a port present, the background task's result is not used. The 100 ms pause
                // runs before the local URL is built.
                try{
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (channelStreamType == ChannelInfo.StreamType.P2P_IN_CACHE) {
            // No background task is used here; if the cache has no port, the code below falls back
            // to a blocking platform call.
            mLocalPort = BindP2PThread.getInstance().getPortInPortCache(deviceSnCode);
        }
        Log.d("P2P Or Not", deviceSnCode + "," + mLocalPort + "," + channelStreamType);
        // A bound port produces a loopback URL in which the channel is the zero-based index plus
        // one (index 0 gives channel=1) and subtype is the requested stream type.
        if(mLocalPort != -1) {
            String rtspUserName = Util.getEnvironmentConfig().getDeviceName();
            String rtspPassword = Util.getEnvironmentConfig().getDevicePassword();
            // The encrypt query flag is taken from the cached channel setting, not from the
            // isEncrypt argument.
            if (mChannelInfo.getEncrypt() == 1) {
                rtspPlayUrl = String.format(Locale.US, "rtsp://%s:%s@%s:%d/cam/realmonitor?channel=%d&subtype=%d&encrypt=1", rtspUserName, rtspPassword,
                        "127.0.0.1", Integer.valueOf(mLocalPort), (getIndex() + 1), streamType);
            } else {
                rtspPlayUrl = String.format(Locale.US, "rtsp://%s:%s@%s:%d/cam/realmonitor?channel=%d&subtype=%d", rtspUserName, rtspPassword, "127.0.0.1",
                        Integer.valueOf(mLocalPort), mChannelInfo.getIndex() + 1, streamType);
            }
        } else if(channelStreamType != ChannelInfo.StreamType.P2P) {
            rtspPlayUrl = platformService.getRealVideoPlayAddress(deviceSnCode, String.valueOf(getIndex()), streamType, isEncrypt);
        }
  
        // 获取到null则抛出异常，由外层捕获error
        if (null == rtspPlayUrl) {
            // Every path that ends without a URL, including a timed-out P2P wait, ends here.
            throw new BusinessException(9);
        }
        return rtspPlayUrl;
    }

    /**
     * 获取录像视频播放地址
     *
     * @param recordFileName 录像文件名
     * @param enctrypt
     * @return 播放地址
     * @throws BusinessException
     */
    public String getRecordPlayAddressByFilename(String recordFileName, int enctrypt) throws BusinessException {
        String deviceSnCode = getDeviceSnCode();
        IRecordModule recordModule = (IRecordModule) Util.getBusinessModule("record");
        // The record is resolved by file name through the "record" module, and its stored name and
        // SN are what get sent.
        RecordInfo recordInfo = recordModule.getRecord(recordFileName);
        String ihgSNTemp = recordInfo.getIhgSN();
        // Private-cloud records that carry an ihgSN are requested under that SN in place of the
        // channel's device SN.
        if(recordInfo.getType() == RecordInfo.RecordType.PrivateCloud && !TextUtils.isEmpty(ihgSNTemp)) {
            deviceSnCode = ihgSNTemp;
        }
        // Uses the single-argument URLEncoder.encode, which encodes with the platform default
        // charset; the caller's file name is replaced by the record's.
        recordFileName = URLEncoder.encode(recordInfo.getFileName());
       return platformService.getRecordPlayAddress(deviceSnCode, recordFileName, enctrypt);
    }

    /**
     * 获取录像视频播放地址
     *
     * @param startTime         开始时间
     * @param endTime           结束时间
     * @param channelStreamType
     * @return rtsp播放地址
     * @throws BusinessException
     */
    public String getRecordPlayAddressByTime(String recordFileName, long startTime, long endTime, int enctrypt, ChannelInfo.StreamType channelStreamType) throws BusinessException {
        String deviceSnCode = getDeviceSnCode();

        IRecordModule recordModule = (IRecordModule) Util.getBusinessModule("record");
        RecordInfo recordInfo = recordModule.getRecord(recordFileName);
        // ihgSN ends up as the SN sent to the platform: the record's value for private cloud, or
        // else the channel's device SN.
        String ihgSN = recordInfo.getIhgSN();
        String channelIndex;
        if(recordInfo.getType() == RecordInfo.RecordType.PrivateCloud && !TextUtils.isEmpty(ihgSN)) {
            // 私有云录像以设备序列号作为通道编号
            channelIndex = deviceSnCode;
        } else {
            // Ordinary records use the zero-based channel index as a decimal string, which the P2P
            // branch below parses back to add one.
            channelIndex = String.valueOf(getIndex());
            ihgSN = deviceSnCode;
        }

        int mLocalPort = -1;
        String rtspPlayUrl = null;
        // Port lookups use the channel's device SN even for private-cloud records, while the
        // platform request uses ihgSN.
        if (channelStreamType == ChannelInfo.StreamType.P2P_IN_CACHE) {
            mLocalPort = BindP2PThread.getInstance().getPortInPortCache(deviceSnCode);
        } else if(channelStreamType == ChannelInfo.StreamType.P2P){
            // The background request receives the already resolved SN and channel code, so it
            // matches the non-P2P platform call below.
            GetRtspRecordPlayAddressRunnable r = new GetRtspRecordPlayAddressRunnable(ihgSN, startTime, endTime, channelIndex, enctrypt);
            ThreadPool.submit(r);
            mLocalPort = BindP2PThread.getInstance().getPort(deviceSnCode);
            // As with live view, the wait happens only when no port is bound. When a port exists,
            // the pending result is ignored and no pause is taken.
            if(mLocalPort == -1){
                // 无P2P端口时等待平台返回的地址，最多30秒
                Object obj = r.getWaitObject();
                synchronized (obj) {
                    if (!r.isFinished()) {
                        try {
                            obj.wait(30000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    rtspPlayUrl = r.getAddress();
                    if (r.getBusinessException() != null) {
                        throw r.getBusinessException();
                    }
                }
            }
        }

        if(mLocalPort != -1){
            // Start and end are milliseconds since the epoch, formatted with underscores between
            // every field in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String start = format.format(new Date(startTime));
            String stop = format.format(new Date(endTime));

            // The credentials embedded in the loopback URL come from the environment config, not
            // from the channel.
            String rtspUserName =  Util.getEnvironmentConfig().getDeviceName();
            String rtspPassword = Util.getEnvironmentConfig().getDevicePassword();
            // The private-cloud URL (a record with an ihgSN) passes channelIndex unchanged. The
            // other branch parses it back to an int and adds one, which requires it to be numeric.
            if (recordInfo.getType() == RecordInfo.RecordType.PrivateCloud && !TextUtils.isEmpty(recordInfo.getIhgSN())) {
                // Here the channel parameter is the device SN string itself, so it is passed with
                // %s rather than converted.
                if (mChannelInfo.getEncrypt() == 1) {
                    rtspPlayUrl = String
                            .format("rtsp://%s:%s@%s:%d/cam/playback?channel=%s&starttime=%s&endtime=%s&encrypt=1", rtspUserName, rtspPassword, "127.0.0.1",
                                    Integer.valueOf(mLocalPort), channelIndex, start, stop);
                } else {
                    rtspPlayUrl = String.format("rtsp://%s:%s@%s:%d/cam/playback?channel=%s&starttime=%s&endtime=%s", rtspUserName, rtspPassword, "127.0.0.1",
                            Integer.valueOf(mLocalPort), channelIndex, start, stop);
                }
            } else {
                // For ordinary records, index "0" becomes channel=1, matching the one-based
                // numbering of the live-view URL.
                if (mChannelInfo.getEncrypt() == 1) {
                    rtspPlayUrl = String.format("rtsp://%s:%s@%s:%d/cam/playback?channel=%s&starttime=%s&endtime=%s&encrypt=1", rtspUserName, rtspPassword, "127.0.0.1",
                            Integer.valueOf(mLocalPort), Integer.parseInt(channelIndex)+1, start, stop);
                } else {
                    rtspPlayUrl = String.format("rtsp://%s:%s@%s:%d/cam/playback?channel=%s&starttime=%s&endtime=%s", rtspUserName, rtspPassword, "127.0.0.1",
                            Integer.valueOf(mLocalPort), Integer.parseInt(channelIndex)+1, start, stop);
                }
            }
        } else if(channelStreamType != ChannelInfo.StreamType.P2P) {
            // Reached for RTSP and for P2P_IN_CACHE without a cached port; P2P without a port
            // relies only on the background task's result.
            rtspPlayUrl = platformService.getRecordPlayAddress(ihgSN, channelIndex, startTime, endTime, enctrypt);
        }
        // 获取到null则抛出异常，由外层捕获error
        if (null == rtspPlayUrl) {
            throw new BusinessException(9);
        }
        return rtspPlayUrl;
    }

    /**
     * 获取sd卡状态
     *
     * @return sd卡状态
     */
    public ChannelInfo.SdcardStatus getSdcardStatus() {
    	synchronized (mChannelInfo) {
        	return mChannelInfo.getSdcardStatus();
		}
    }
    
    /**
     * 获取共享用户列表
     *
     * @return 共享用户列表
     * @throws BusinessException
     */
    public ArrayList<ShareInfo> getShareUserList() throws BusinessException {
        return platformService.getShareUserList(getDeviceSnCode(), getIndex());
    }

    /**
     * 获取当前存储策略
     *
     * @return
     * @throws BusinessException
     */
    public StorageStrategyInfo getStorageStrategy() throws BusinessException {
        return platformService.getStorageStrategy(getDeviceSnCode(), String.valueOf(getIndex()));
    }

    /**
     * 获取存储策略列表
     *
     * @return
     * @throws BusinessException
     */
    public List<StrategiesElement> getStorageStrategyList(int cid) throws BusinessException {
        // Queries by the caller-supplied cid and does not use this channel's SN or index.
        return platformService.getStorageStrategyList(cid);
    }

    /**
     * Defaults to P2P, so the one-argument form tries a bound port first.
     */
    public String getTalkPlayAddress(int audioType) throws BusinessException {
        return getTalkPlayAddress(audioType, ChannelInfo.StreamType.P2P);
    }

    /**
     * Unlike live view, no background platform request is started here; without a port, the
     * platform is called directly.
     */
    public String getTalkPlayAddress(int audioType, ChannelInfo.StreamType channelStreamType) throws BusinessException {
        int mLocalPort = -1;
        String deviceSnCode = getDeviceSnCode();
        if(channelStreamType == ChannelInfo.StreamType.P2P_IN_CACHE) {
            mLocalPort = BindP2PThread.getInstance().getPortInPortCache(deviceSnCode);
        } else if(channelStreamType == ChannelInfo.StreamType.P2P) {
            mLocalPort = BindP2PThread.getInstance().getPort(deviceSnCode);
        }
        String rtspPlayUrl = null;
        // RTSP never sets a port, so it always takes the platform branch; the extra check keeps
        // that rule explicit.
        if(mLocalPort != -1 && channelStreamType != ChannelInfo.StreamType.RTSP) {
            String rtspUserName = Util.getEnvironmentConfig().getDeviceName();
            String rtspPassword = Util.getEnvironmentConfig().getDevicePassword();
            // Talk always requests subtype 0 and channel index plus one, and the encrypt flag
            // comes from the cached channel setting.
            if (mChannelInfo.getEncrypt() == 1) {
                rtspPlayUrl = String.format(Locale.US, "rtsp://%s:%s@%s:%d/cam/realmonitor?channel=%d&subtype=%d&encrypt=1", rtspUserName, rtspPassword,
                        "127.0.0.1", Integer.valueOf(mLocalPort), getIndex() + 1, 0);
            } else {
                rtspPlayUrl = String.format(Locale.US, "rtsp://%s:%s@%s:%d/cam/realmonitor?channel=%d&subtype=%d", rtspUserName, rtspPassword,
                        "127.0.0.1", Integer.valueOf(mLocalPort), getIndex() + 1, 0);
            }
        } else {
            // Asks for the talk address by device SN and audio type only; the channel index is not
            // sent.
            rtspPlayUrl = platformService.getTalkPlayAddress(deviceSnCode, audioType);
        }
        
        if (null == rtspPlayUrl) {
            throw new BusinessException(9);
        }
        return rtspPlayUrl;
    }

    /**
     * 获取通道类型
     *
     * @return 枚举见ChannelType
     */
    public ChannelInfo.ChannelType getType() {
    	synchronized (mChannelInfo) {
        	return mChannelInfo.getType();
		}
    }

    /**
     * 获取通道uuid
     *
     * @return 通道uuid
     */
    public String getUUID() {
        // Reads without the info lock, unlike most other getters.
        return mChannelInfo.getUuid();
    }

    /**
     * 获取频道镜像，判断频道是否属于翻转状态
     *
     * @return true 翻转; false 正常
     * @throws BusinessException
     */
    public boolean isOverturn() throws BusinessException {
        String deviceSnCode = getDeviceSnCode();
        // Queries the device and stores the answer in the cache, so this is a refresh as well as a
        // read.
        boolean isReverse = platformService.getFrameParameters(deviceSnCode, getIndex());
        mChannelInfo
                .setOverturnStatus(isReverse ? ChannelInfo.OverturnStatus.Reverse : ChannelInfo.OverturnStatus.Normal);
        return isReverse;
    }

    /**
     * 恢复sd卡
     *
     * @return Sdcard初始化的操作结果
     */
    public ChannelInfo.FormatSdcardResult recoverSdcard() throws BusinessException {
        // Maps the recovery result onto the cached SD card state; for example, StartRecover or
        // InRecover give Initing and AlreadyRecover gives Nor.
        ChannelInfo.FormatSdcardResult result = platformService.recoverSdcard(getDeviceSnCode(), getIndex());
        ChannelInfo.SdcardStatus sdcardStatus = null;
        // A null result, or one not matched below, leaves the state null, and that null is still
        // written to the cache.
        if (result != null) {
            switch (result) {
                case InRecover:
                case StartRecover:
                    sdcardStatus = ChannelInfo.SdcardStatus.Initing;
                    break;
                case NoSdcard:
                    sdcardStatus = ChannelInfo.SdcardStatus.Nocard;
                    break;
                case AlreadyRecover:
                    sdcardStatus = ChannelInfo.SdcardStatus.Nor;
                    break;
                case SdcardError:
                    sdcardStatus = ChannelInfo.SdcardStatus.Exception;
                default:
                    break;
            }
        }

        // Written without the info lock, unlike setSdcardStatus.
        mChannelInfo.setSdcardStatus(sdcardStatus);
        return result;
    }

    /**
     * 设置报警联动的屏蔽时间
     *
     * @param time 屏蔽时间
     * @throws BusinessException
     */
    public void setAlarmEffect(int time) throws BusinessException {
        // Uses the same channel-code rule as getAlarmEffect: an empty code for single-channel
        // devices.
        Device device = deviceCache.getDevice(getDeviceUUID());
        String mCode = "";
        if (device.getChannelCount() > 1) {
            mCode = String.valueOf(getIndex());
        }
        platformService.setAlarmEffect(time, mCode, device.getSnCode());
    }

    /**
     * 设置背景图片
     *
     * @param bgImg 背景文件
     * @return 上传新图片此处需要返回背景图的URL
     */
    public String setBackgroudImg(byte[] bgImg) throws BusinessException {
        String deviceSnCode = getDeviceSnCode();
        String imgURL = platformService.setBackgroundImg(deviceSnCode, getIndex(), bgImg);
        // Caches the URL the platform returned for the uploaded image, so later reads see the new
        // background without another request.
        mChannelInfo.setBackgroudImgURL(imgURL);
        return imgURL;
    }

    /**
     * 设置频道背景图片URL
     *
     * @param url 频道背景图片URL
     */
    public void setBackgroudImgURL(String url) {
    	synchronized (mChannelInfo) {
    		mChannelInfo.setBackgroudImgURL(url);
		}
    }

    public void setDefaultRemindSetting(boolean isDefaultSetting) {
    	synchronized (mChannelInfo) {
    		mChannelInfo.setDefaultRemindSetting(isDefaultSetting);
		}
    }

    /**
     * 设置所属设备uuid
     *
     * @param deviceUuid 所属设备uuid
     */
    public void setDeviceUUID(String deviceUuid) {
    	synchronized (mChannelInfo) {
    		mChannelInfo.setDeviceUuid(deviceUuid);
		}
    }

    /**
     * 设置频道名称
     *
     * @param name 通道名称
     * @return true 设置成功; false 设置失败
     * @throws BusinessException
     */
    public boolean setName(String name) throws BusinessException {
        String deviceSnCode = getDeviceSnCode();
        String index = String.valueOf(getIndex());
        boolean isSuccess;
        // The cached name is updated even when the service returns false; only a thrown exception
        // skips that update.
        isSuccess = platformService.setName(deviceSnCode, index, name);
        mChannelInfo.setName(name);
        return isSuccess;
    }

    /**
     * 设置频道镜像
     *
     * @param isReserve true为翻转，false为正常
     * @throws BusinessException
     */
    public void setOverturn(boolean isReserve) throws BusinessException {
        String deviceSnCode = getDeviceSnCode();
        // The cache is changed only when the service reports success, unlike setName.
        if (platformService.setFrameParameters(deviceSnCode, mChannelInfo.getIndex(), isReserve)) {
            mChannelInfo.setOverturnStatus(isReserve ? ChannelInfo.OverturnStatus.Reverse
                    : ChannelInfo.OverturnStatus.Normal);
        }
    }

    /**
     * 创建公共直播
     *
     * @param expire 分享过期时间
     * @return 公共直播信息
     */
    public PublicLiveInfo setPublicLive(int expire) throws BusinessException {
        PublicLiveInfo info = platformService.setPublicLive(getDeviceSnCode(), getIndex(), expire);
        mChannelInfo.SetPublicExpire(expire);
        // Assumes the service returns a non-null info, and keeps its token for later update calls.
        mChannelInfo.SetToken(info.getToken());
        return info;
    }

    /**
     * 设置提醒状态
     *
     * @param remindStatus 提醒状态
     */
    public void setRemindStatus(ChannelInfo.RemindStatus remindStatus) {
    	synchronized (mChannelInfo) {
    		mChannelInfo.setRemindStatus(remindStatus);
		}
    }

    /**
     * 设置sd卡状态
     * 
     * @param stats
     */
    public void setSdcardStatus(ChannelInfo.SdcardStatus stats) {
    	synchronized (mChannelInfo) {
    		mChannelInfo.setSdcardStatus(stats);
		}
    }
    
    /**
     * 设置共享号码
     *
     * @param users 共享用户列表
     * @throws BusinessException
     */
    public void setShareDevice(List<ShareInfo> users) throws BusinessException {
        Device device = deviceCache.getDevice(getDeviceUUID());
        // After the change, the share list is read back from the platform rather than trusted from
        // the argument, so the flags reflect the server's view.
        platformService.setShareDevice(getDeviceSnCode(), this.getIndex(), users);
        List<ShareInfo> shareInfos = getDeviceShare();
        // 更新device信息
        device.setShareTo(shareInfos.size() == 0 ? false : true);

        // 更新频道信息
        synchronized (mChannelInfo) {
            // Both the device and this channel are marked shared only when the read-back list is
            // non-empty; an empty list clears both flags.
            mChannelInfo.setShareTo(shareInfos.size() == 0 ? false : true);
        }
    }

    /**
     * 设置云存储策略
     *
     * @param policyCode 策略编号，-1为不使用云存储
     * @return true 设置成功; false 设置失败
     * @throws BusinessException
     */
    public boolean setStorageStrategy(long policyCode) throws BusinessException {

        boolean isSuccess = platformService.setStorageStrategy(policyCode, getDeviceSnCode(), String.valueOf(getIndex()));
        if (isSuccess) {
        	synchronized (mChannelInfo) {
        		// A policy code of -1 means cloud storage is stopped; any other code marks it in
        		// use, and nothing changes unless the service reports success.
        		if (-1 == policyCode) {
        			mChannelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.Stop);
        		} else {
        			mChannelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.Useing);
        		}
			}
        }
        return isSuccess;
    }

    /**
     * 设置视频编码
     * 
     * @param vcodec
     *            视频编码类型
     * @param resolution
     *            分辨率
     * @param fps
     * @param quality
     * @throws BusinessException
     */
    public boolean setVideoEncoding(String vcodec, int resolution, int fps, int quality, int ren) throws BusinessException {
        return platformService.setVideoEncoding(getDeviceSnCode(),
                String.valueOf(getIndex()), vcodec, resolution, fps, quality, ren);
    }

    /**
     * 更新通道名称，分享信息等状态
     *
     * @param channelInfo
     */
    public void updateChannelInfo(ChannelInfo channelInfo) {
        // Copies the fields of the given info into the existing object, so references held by
        // other code see the update; no lock is taken here.
        mChannelInfo.copyFrom(channelInfo);
    }

    /**
     * 更新公共直播信息
     *
     * @param token
     * @param expire
     * @return 公共直播信息
     */
    public PublicLiveInfo updatePublicLive(String token, int expire) throws BusinessException {
        try {
            PublicLiveInfo info = platformService.updatePublicLive(token, expire);
            mChannelInfo.SetPublicExpire(expire);
            mChannelInfo.SetToken(token);
            return info;
        } catch (BusinessException e) {
            // Error code 3015 clears the cached expiry before rethrowing; other errors leave the
            // cached expiry and token unchanged.
            if (e.errorCode == 3015) {
                mChannelInfo.SetPublicExpire(0);
            }
            throw e;
        }
    }
}
