/*
 * Bridges the app-wide service interface onto the business layer. Most methods forward to
 * singletons such as the cloud client, the facade and the local file manager, while the navigation
 * methods open screens by router path and pass the bundle's request_code where a result is
 * expected. init stores the Context behind the preference methods and creates the executor that
 * requestAppVersion uses. The host written under HOST_HELP by setServerHost is what getServerHost
 * reads back.
 */
package com.mm.android.lcbridgemodule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContextHolder;
import com.android.business.BusinessManager;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.BackgroundTask;
import com.android.business.civil.TelberenClientImpl;
import com.android.business.db.DownloadDbHelper;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
import com.android.business.facade.VersionChecker;
import com.android.business.model.MediaItem;
import com.android.business.push.PushModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.SdkHelper;
import com.mm.android.commonlib.base.BaseWebFragment;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.mobilecommon.base.ActivityStack;
import com.mm.android.mobilecommon.base.BackgroundExecutor;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.version.AppVersionInfo;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.TaskExecutor;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.common.AppService;
import com.mm.android.unifiedapimodule.device2.DeviceManager;

import java.util.List;

@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements AppService {

	/**
	 * Created in init. release and requestAppVersion dereference it, so init must run before
	 * either.
	 */
	TaskExecutor taskRunner;
	/**
	 * Set by init and used by every preference read and write in this class, so those methods
	 * depend on init having run.
	 */
	private Context context;

	@Override
	public void release() {
		taskRunner.shutdown();
	}

	@Override
	public void setCredentials(String userName, String passwordMd5) {
		// The password arrives already MD5-hashed and is passed on unchanged.
		TelberenClientImpl.getInstance().setAuthWithMd5(userName, passwordMd5);
	}

	@Override
	public void setLoginInfo(String userName, String password) {
		// Points the REST helper at the facade's current host together with these credentials.
		SdkHelper.RestApiHelper.initRestApi(BusinessFacade.getInstance().getHostAddress(), userName, password);
	}

	@Override
	public void setUserId(String clientId) {
		LCSDK_Login.getInstance().setClientId(clientId);
	}

	/**
	 * Kept under the same key as the app's own login screen keeps the last account name.
	 */
	@Override
	public void setUserName(String userName) {
		PreferenceHelper.getInstance(context).putString("LOGIN_USER_NAME", userName);
	}

	@Override
	public void goToCountryList(Activity activity, int requestCode, boolean fromRegister) {
		// The flag tells the country list whether it was opened during registration, and the
		// result returns to the calling activity under requestCode.
		ARouter.getInstance().build("/app/activity/CountryListActivity").withBoolean("IS_REGISTER", fromRegister).navigation(activity, requestCode);
	}

	@Override
	public void openChannelSetting(Activity activity, Bundle bundle) {
		// The request code comes from the bundle's request_code entry, and Bundle.getInt yields 0
		// when that key is absent.
		ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void openDeviceShareDetail(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceShareDetailActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void deleteFile(String filePath) {
		LocalFileManager.get().deleteVideo(filePath);
	}

	@Override
	public void openLocalFiles(boolean normal) {
		ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean("IS_DEFAULT_SHOW_IMAGE", normal).navigation();
	}

	@Override
	public void setServerHost(String url) {
		// An empty url is not stored, so getServerHost keeps returning the previously stored or
		// default host. The empty url is still dispatched to the business manager and the clients
		// below.
		if (!TextUtils.isEmpty(url)) {
			PreferenceHelper.getInstance(context).putString("HOST_HELP", url);
		}
		BusinessManager.getInstance().dispatch(url);
		// A url ending in :443 selects mode 1 and anything else selects mode 0, so host:443 gives
		// 1 and host:8080 gives 0. The SaaS provider below gets the same value.
		TelberenClientImpl.getInstance().setHost(url, url.endsWith(":443") ? 1 : 0);
		DeviceManager deviceManager = ProviderFactory.getSaasProvider();
		// The SaaS provider can be absent here, and then only its host update is skipped.
		if (deviceManager != null) {
			deviceManager.setHost(url, url.endsWith(":443") ? 1 : 0);
		}
	}

	@Override
	public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
		return DownloadDbHelper.getInstance(context);
	}

	@Override
	public String getRenamedRecordPath(String recordPath, int recordLength) {
		return LocalFileManager.resetVideoRecordLenth(recordPath, recordLength);
	}

	@Override
	public boolean canHandleFragment(Fragment fragment) {
		if (fragment instanceof BaseWebFragment) {
			// Only a web fragment can claim the back press, through its own onBackPressed result.
			// Every other fragment gets false.
			return ((BaseWebFragment) fragment).onBackPressed();
		}
		return false;
	}

	@Override
	public void initP2P(String appId, int appIdType, String photoPath, int photoPoint, String sessionId, String callback) {
		LCSDK_Login.getInstance().init(appId, appIdType, photoPath, photoPoint, sessionId, callback, false);
	}

	@Override
	public void initAppConfig() {
		// Runs off the calling thread. Counting retries, the server config is requested at most
		// three times, each time with the same 15 * 1000 argument.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A failed call is logged and treated like an empty result, so a failure followed
				// by a non-empty reply on the second try still delivers that reply. The P2P
				// provider receives the list only when it is non-empty.
				List<MessageInfo> list = null;
				try {
					list = ProviderFactory.getSaasProvider().getServerConfig(15 * 1000);
				} catch (CommonException e) {
					e.printStackTrace();
				}
				// retry up to two more times while nothing was returned
				int n = 2;
				while (n > 0 && (list == null || list.size() == 0)) {
					try {
						list = ProviderFactory.getSaasProvider().getServerConfig(15 * 1000);
					} catch (CommonException e) {
						e.printStackTrace();
					}
					n--;
				}
				if (list != null && list.size() > 0) {
					ProviderFactory.getP2PProvider().setServerList(list);
				}
			}
		});
	}

	@Override
	public void incrementExitCount() {
		VersionChecker.incrementExitCount();
	}

	@Override
	public String buildActivityTag(Activity activity, int spanCount, boolean isSelectedAll) {
		return null;
	}

	@Override
	public void requestCsInfo(final Handler handler) {
		new BackgroundTask(handler) {
			@Override
			public void doWork() throws BusinessException {
				MediaItem item = BusinessProviderHolder.getInstance().getAdvertMessage();
				// The advert item is posted as message 1. With a null handler the lookup still
				// runs but nothing is sent.
				if (handler != null) {
					handler.obtainMessage(1, item).sendToTarget();
				}
			}
		};
	}

	@Override
	public int getAppType() {
		return 0;
	}

	@Override
	public String getApiHost() {
		return BusinessFacade.getInstance().getHostAddress();
	}

	@Override
	public String getShareImagePath() {
		return LocalFileManager.getUserImageCacheDir();
	}

	@Override
	public String getAppSecret() {
		return "/DeviceManagerModule/activity/BuyCloudActivity";
	}

	@Override
	public String getAppToken() {
		return "/DeviceManagerModule/activity/SharedStrategyBuyActivity";
	}

	@Override
	public String getAppName() {
		return "lcbaseapp";
	}

	@Override
	public String getPushLanguage() {
		return "zh_CN";
	}

	@Override
	public String getDownloadPath() {
		return LocalFileManager.getUserVideoDir();
	}

	@Override
	public Fragment getAppFragment() {
		return new BaseWebFragment();
	}

	@Override
	public String getServerHost() {
		String help = PreferenceHelper.getInstance(context).getString("HOST_HELP");
		if (TextUtils.isEmpty(help)) {
			// A host stored by setServerHost wins. With none stored, or an empty one, the default
			// host is used.
			return ServiceLocator.getInstance().getDefaultHost();
		} else {
			return help;
		}
	}

	@Override
	public String getSaveImagePath() {
		return LocalFileManager.getUserImageDir();
	}

	@Override
	public String getSnapshotPath(String deviceSN) {
		return LocalFileManager.getCapturePath(deviceSN, "L");
	}

	@Override
	public String[] getPushAppKeyAndClientId() {
		AppContextHolder holder = ServiceLocator.getInstance();
		PushModule push = (PushModule) ServiceLocator.getService("push");
		// The array holds the app package first and the push registration id second.
		return new String[]{
				holder.getAppPackage(),
				push.getRegistrationId()
		};
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public int getErrorTipRes(int mode) {
		return 0;
	}

	@Override
	public int compareAppVersion(AppVersionInfo appVersionInfo) {
		// Maps the check to 0 for no update, 1 for an optional update and 2 for a forced one. The
		// force flag is consulted only when an update should be shown.
		VersionChecker checker = new VersionChecker(appVersionInfo);
		if (checker.shouldShowUpdate()) {
			return checker.isForceUpdate() ? 2 : 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean isAppInitialized() {
		return true;
	}

	@Override
	public String getAppString(String type, int index) {
		return "";
	}

	@Override
	public String[] getRecordPaths(String deviceSN) {
		return LocalFileManager.getVideoAndCoverPath(deviceSN, "L");
	}

	@Override
	public void init(Context context) {
		// Each call creates a fresh executor, and this method does not shut down any previous one.
		taskRunner = new TaskExecutor();
		this.context = context;
	}

	@Override
	public void saveUnbindUpdateTime(String path) throws BusinessException {
		long lastUpdateTime = BusinessProviderHolder.getInstance().getUnbindLatestUpdateTime();
		// The key is the given path followed by UNBIND_UPDATE_TIME, so path cam1 stores under
		// cam1UNBIND_UPDATE_TIME. If reading the time throws BusinessException, nothing is stored
		// and the exception reaches the caller.
		PreferenceHelper.getInstance(context).putLong(path + "UNBIND_UPDATE_TIME", lastUpdateTime);

	}

	@Override
	public void setSessionToken(String sessionToken) {
		TelberenClientImpl.getInstance().setSessionId(sessionToken);
	}

	@Override
	public void requestAppVersion(final Handler handler) {
		// Success posts message 1 with the AppVersionInfo. A BusinessException posts message 2
		// carrying its code as arg1, its subcode as arg2 and the exception itself as obj.
		HandlerTask task = new HandlerTask(handler) {
			@Override
			public void execute() throws CommonException {
				try {
					AppVersionInfo info = BusinessProviderHolder.getInstance().getSummary();
					if (handler != null) {
						handler.obtainMessage(1, info).sendToTarget();
					}
				} catch (BusinessException e) {
					e.printStackTrace();
					if (handler != null) {
						handler.obtainMessage(2, e.code, e.subcode, e).sendToTarget();
					}
				}
			}
		};
		// Runs on the executor made in init.
		taskRunner.execute(task);

	}

	@Override
	public Context getAppContext() {
		return AppContextHolder.appContext;
	}

	@Override
	public void openMessageList(Bundle bundle) {
		ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").with(bundle).navigation();
	}

	@Override
	public void startPreview(FragmentActivity activity, String channelUuid, String deviceIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("CHANNEL_UUID", deviceIndex);
		bundle.putBoolean("IS_VIDEO_ONLINE", true);
		ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
				.with(bundle)
				.navigation();

	}

	@Override
	public void openNiceDayDevices(Activity activity) {
		ARouter.getInstance().build("/app/activity/NiceDayDeviceActivity").navigation();
	}

	@Override
	public void openWebPage(Activity activity, Bundle bundle) {
		// Only the bundle's url entry is passed on, and its other extras are dropped.
		ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", bundle.getString("url")).navigation();
	}

	@Override
	public void onActivityPostCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void goBuyCloudStorage(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/BuyCloudActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void onActivityStart(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/SpeechInteractionActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void onActivityResume(Activity activity, Bundle bundle) {
	}

	@Override
	public void startLoginRecordActivity(Activity activity) {
		ARouter.getInstance().build("/AccountManagerModule/activity/UserLoginHistoryActivity").navigation();
	}

	@Override
	public void openTimedCruise(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/TimedCruiseActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void openCloudStorageService(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/IntroduceStrategyActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void goToMain(Activity activity, Bundle bundle) {
		// Opens the main screen without a request code, so no result comes back to the caller.
		ARouter.getInstance().build("/app/activity/MainActivity").with(bundle).navigation(activity);
	}

	@Override
	public void onActivityResult(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/SpeechInteractionActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	@Override
	public void openReport(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/ReportActivity").with(bundle).navigation();
	}

	@Override
	public void openVideoEncryption(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/DeviceManagerModule/activity/VideoEncryptionActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
	}

	/**
	 * The extra user-agent part the cloud client sends after the app labels; this app adds none.
	 */
	@Override
	public String getClientUaExtra() {
		return "";
	}

	/**
	 * 1 would mirror downloads through the temporary folder; records are written straight into the
	 * storage path here.
	 */
	@Override
	public int getStorageMode() {
		return 0;
	}

	@Override
	public String getStoragePath() {
		return LocalFileManager.getUserVideoDir();
	}

	@Override
	public String getTempPath() {
		return LocalFileManager.LC_TMPPATH;
	}

	@Override
	public Activity getTopActivity() {
		return ActivityStack.getInstance().getTopActivity();
	}

	@Override
	public void goToLogin(Activity activity, Bundle bundle) {
		ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").with(bundle).navigation(activity);
	}

	/**
	 * Nothing has to be prepared before a valid code is requested.
	 */
	@Override
	public void onValidCodeRequest() {
	}
}
