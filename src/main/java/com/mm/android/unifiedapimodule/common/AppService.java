package com.mm.android.unifiedapimodule.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.version.AppVersionInfo;

/**
 * App-wide facade: identity and host getters, the local file paths, the login set-up of the
 * protocol clients and the screens other modules open by route. Only saveUnbindUpdateTime declares a
 * checked exception. The screen openers that take a Bundle read its "request_code" as the request
 * code of the result.
 */
public interface AppService extends BaseService {

    /**
     * 获取App Context
     */
    Context getAppContext();

    /**
     * 分享图片的目录
     */
    String getShareImagePath();

    /**
     * 保存图片的目录
     */
    String getSaveImagePath();

    /**
     * 下载录像的目录
     */
    String getDownloadPath();

    /**
     * 录像存储的目录，getStorageMode为1时经临时目录中转
     */
    String getStoragePath();

    int getStorageMode();

    /**
     * 临时文件目录
     */
    String getTempPath();

    /**
     * 抓图路径
     */
    String getSnapshotPath(String deviceSN);

    /**
     * 录像与封面路径
     */
    String[] getRecordPaths(String deviceSN);

    /**
     * 按录像长度重命名后的路径
     */
    String getRenamedRecordPath(String recordPath, int recordLength);

    /**
     * 删除本地录像
     */
    void deleteFile(String filePath);

    String getAppSecret();

    String getAppToken();

    String getAppName();

    /**
     * 推送配置的语言
     */
    String getPushLanguage();

    /**
     * Two entries: the app key of the push configuration, then the push client id (empty while
     * push has not registered).
     */
    String[] getPushAppKeyAndClientId();

    /**
     * 0 for this app; 1 marks the app type with the new message format.
     */
    int getAppType();

    String getApiHost();

    String getServerHost();

    String getClientUaExtra();

    /**
     * 登录信息
     */
    void setCredentials(String userName, String passwordMd5);

    void setLoginInfo(String userName, String password);

    void setUserId(String userId);

    /**
     * The name of the account that has just signed in.
     */
    void setUserName(String userName);

    void setSessionToken(String sessionToken);

    void initP2P(String p2pIp, int p2pPort, String pssIp, int pssPort, String userName, String password);

    /**
     * 获取服务器配置
     */
    void initAppConfig();

    void requestCsInfo(Handler mHandler);

    void requestAppVersion(Handler mHandler);

    /**
     * Opens the country list for a result with this request code; fromRegister tells it that the
     * register screen asks.
     */
    void goToCountryList(Activity activity, int requestCode, boolean fromRegister);

    /**
     * 打开页面
     */
    void openChannelSetting(Activity activity, Bundle bundle);

    void openDeviceShareDetail(Activity activity, Bundle bundle);

    void goBuyCloudStorage(Activity activity, Bundle bundle);

    void openCloudStorageService(Activity activity, Bundle bundle);

    void goToMain(Activity activity, Bundle bundle);

    void goToLogin(Activity activity, Bundle bundle);

    void startLoginRecordActivity(Activity activity);

    void startPreview(FragmentActivity fragmentActivity, String channelUuid, String channelIndex);

    /**
     * Opens the local files, with the pictures shown first when the flag is set.
     */
    void openLocalFiles(boolean showImage);

    void openMessageList(Bundle bundle);

    void openNiceDayDevices(Activity activity);

    void openWebPage(Activity activity, Bundle bundle);

    void onActivityPostCreate(Activity activity, Bundle state);

    void onActivityStart(Activity activity, Bundle state);

    void onActivityResume(Activity activity, Bundle state);

    void onActivityResult(Activity activity, Bundle state);

    void openVideoEncryption(Activity activity, Bundle bundle);

    void openTimedCruise(Activity activity, Bundle bundle);

    void openReport(Activity mActivity, Bundle bundle);

    Activity getTopActivity();

    void onValidCodeRequest();

    /**
     * 获取App source
     */
    String getAppString(String region, int index);

    /*
     * Saves the business timestamp as the unbind update time under this key.
     */
    void saveUnbindUpdateTime(String key) throws Exception;

    /*
     * 处理Fragment栈
     */
    boolean canHandleFragment(Fragment v4fragment);

    /*
     * 获取Fragment连接栈
     */
    Fragment getAppFragment();

    /**
     * 播放错误提示文字资源，0为无
     */
    int getErrorTipRes(int errorCode);

    /*
     * 比较APP version
     */
    int compareAppVersion(AppVersionInfo appVersion);

    /*
     * 获取 database helper
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    void setServerHost(String url);

    boolean isReady();

    /**
     * 是否初始化完成
     */
    boolean isAppInitialized();

    /**
     * 刷新数据
     */
    void incrementExitCount();

    /**
     * 生成Activity tag
     */
    String buildActivityTag(Activity mActivity, int state, boolean push);
}
