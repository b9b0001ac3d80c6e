/*
 * Drives the settings screen: account security, push settings, cache clearing, feedback, about and
 * logout. On creation it may fetch version info to show an update badge, registers one handler on
 * two event engines to refresh login state, and measures the image disk cache on a worker thread.
 * Row taps that need an account send logged-out users to login first, then open the target screen
 * or dialog. Logout clears devices, chat mode, download tasks and some prefs, then asks the
 * account provider to log out. After that it posts a logout event on the "exit" engine and
 * finishes. Results from child screens can refresh login state, or pass a result code up and close
 * this screen.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.async.ThreadPool;
import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.android.business.facade.VersionChecker;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CommonHandler;
import com.mm.android.lc.model.lechat.manager.ChatInitial;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private RelativeLayout accountSecurityLayout;
    private RelativeLayout newMessagePushLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private LinearLayout loginOutLayout;
    private TextView loginOutText;
    private TextView cacheSizeText;
    private ProgressBar cacheProgressBar;
    private UserInfo userInfo;
    private ImageView feedbackErrorTip;
    private ImageView newMessageErrorTip;

    private CommonTitle titleBar;
    private EventEngine exitEventEngine;
    private EventEngine loginRefreshEventEngine;

    /**
     * Cache size in megabytes, rounded to two decimals. It is written on a worker thread in
     * calculateCacheSize, read on the UI thread, and reset to 0 by clearCacheFiles.
     */
    private double cacheSize;
    /**
     * 当前界面用到的HANDLER
     */
    private EventHandler loginRefreshHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.event_login_mine_refresh) {
                userInfo = getCurrentUserInfo();
                refreshLoginVisibility();
            }
        }
    };

    /**
     * Recursively sums file sizes in megabytes, converting each file separately: a 1048576-byte
     * file adds 1.0 and a 524288-byte file adds 0.5. A missing path prints a message and yields 0.
     * An empty directory, or one whose listing is null, also yields 0. A plain file passed in
     * directly returns its own size.
     */
    public static double calculateDirectorySize(File dir) {
        double size = 0;
        if (!dir.exists()) {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        } else {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    size = 0;
                } else {
                    for (File file : files) {
                        size += calculateDirectorySize(file);
                    }
                }

            } else {
                size = dir.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }

    private void applyUserInfo(VersionInfo data) {
        // Stores in prefs whether the fetched version is newer, then reads the flag back to show
        // or hide the badge next to the feedback row.
        AppPrefs.setAppVersionUpdate(new VersionChecker(data).isUpdateAvailable());
        feedbackErrorTip.setVisibility(AppPrefs.hasVersionUpdate() ? View.VISIBLE : View.GONE);
    }

    private UserInfo getCurrentUserInfo() {
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // Version info is fetched only while prefs report the version as not yet updated.
        // applyUserInfo uses feedbackErrorTip, which initViews assigns below, so this relies on
        // the async reply arriving after onCreate returns.
        if (!AppPrefs.isAppVersionUpdated()) {
            fetchUserInfo();
        }
        exitEventEngine = EventEngine.getEventEngine("exit");
        loginRefreshEventEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
        EventEngine.getEventEngine(MessageConstants.SERVICE_RECEIVER).register(loginRefreshHandler);
        loginRefreshEventEngine.register(loginRefreshHandler);
        initViews();
        bindClickListeners();

        // Runs after initViews because it toggles the progress bar and size text, which must
        // already be bound.
        calculateCacheSize();

        // 检查登录状态
        if (ProviderFactory.getAccountProvider().isLogin()) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }
    }

    /**
     * Measures the image loader's disk cache off the UI thread, then swaps the spinner for the
     * text on the UI thread. For rounding, 3.14159 becomes round(314.159)=314 and then 3.14, shown
     * as "3.14MB". If measuring throws, the previous cacheSize (0.0 at first) is still shown,
     * because the UI update runs after the catch.
     */
    private void calculateCacheSize() {
        cacheProgressBar.setVisibility(View.VISIBLE);
        cacheSizeText.setVisibility(View.GONE);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取应用缓存大小
                    File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
                    cacheSize = SettingActivity.calculateDirectorySize(cacheDir);
                    cacheSize = Math.round(cacheSize * 100.0) / 100.0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheProgressBar.setVisibility(View.GONE);
                        cacheSizeText.setVisibility(View.VISIBLE);
                        cacheSizeText.setText(cacheSize + "MB");
                    }
                });
            }
        });
    }

    private void initViews() {
        accountSecurityLayout = (RelativeLayout) findViewById(R.id.setting_account_and_security);
        newMessagePushLayout = (RelativeLayout) findViewById(R.id.setting_new_message_push);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.tv_total_cache);
        cacheProgressBar = (ProgressBar) findViewById(R.id.pb_total_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
        loginOutLayout = (LinearLayout) findViewById(R.id.ll_login_out);
        loginOutText = (TextView) findViewById(R.id.setting_login_out);
        feedbackErrorTip = (ImageView) findViewById(R.id.error_tip);
        newMessageErrorTip = (ImageView) findViewById(R.id.settting_new_message_error_tip);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.my_setting);
        titleBar.setOnTitleClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_suggestion_feedback_item);
        // Sets the logout row to match login state as soon as the views are bound.
        refreshLoginVisibility();
    }

    private void bindClickListeners() {
        accountSecurityLayout.setOnClickListener(this);
        newMessagePushLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
    }

    private void refreshErrorTips() {
        boolean checkNewVersion = AppPrefs.hasVersionUpdate();
        feedbackErrorTip.setVisibility(checkNewVersion ? View.VISIBLE : View.GONE);

        // The push badge follows a prefs flag only while logged in; logged-out users never see it.
        if (ProviderFactory.getAccountProvider().isLogin()) {
            boolean msgSoundDisplayed = AppPrefs.isPushSoundDisplayed();
            newMessageErrorTip.setVisibility(msgSoundDisplayed ? View.VISIBLE : View.GONE);
        } else {
            newMessageErrorTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Badges are re-read on every resume, so changes made on other screens show up here.
        super.onResume();

        refreshErrorTips();
    }

    private void fetchUserInfo() {

        BusinessFacade.getInstance().getDeviceInfoAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Only a reply with arg1 0 and a VersionInfo object is used. Anything else leaves
                // both the stored version and the badge unchanged.
                if (msg.arg1 == 0 && msg.obj instanceof VersionInfo) {
                    VersionInfo data = (VersionInfo) msg.obj;
                    App.setVersionInfo(data);
                    applyUserInfo(data);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps in quick succession are dropped, so a double tap cannot open two screens or two
        // dialogs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            // 账号与安全
            case R.id.setting_account_and_security:
                // 未登录
                if (!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().goToLogin(SettingActivity.this);
                } else {
                    ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "mine_settings_change_password", "mine_settings_change_password");
                    ProviderFactory.getAccountProvider().openAccountSecurity(SettingActivity.this, false);
                }
                break;
            // 新消息推送
            case R.id.setting_new_message_push:
                if (!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().goToLogin(SettingActivity.this);
                } else {
                    openNewMessagePush();
                }
                break;
            // 清理缓存
            case R.id.setting_clear_cache:
                ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "I15_common_clear_app_cache", "I15_common_clear_app_cache");
                clearCache();
                break;
            // 意见反馈
            case R.id.rl_suggestion_feedback_item:
                ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "feedback_count", "feedback_count");
                if (!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().goToLogin(SettingActivity.this);
                } else {
                    openFeedback();
                }
                break;
            // 关于我们
            case R.id.setting_about_layout:
                openAboutUs();
                break;
            // 退出
            case R.id.setting_login_out:
                ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "mine_settings_logout", "mine_settings_logout");
                confirmLogout();
                break;
        }
    }

    private void confirmLogout() {
        // The download provider may be null, so it is checked first. With a download running, the
        // dialog warning that running tasks will be cancelled is shown instead of the plain one.
        if (ProviderFactory.getCloudRecordDownloadProvider() != null && ProviderFactory.getCloudRecordDownloadProvider().isDownloading()) {
            showLogoutWithTaskDialog();
        } else {
            showLogoutDialog();
        }
    }

    private void openFeedback() {
        ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "feedback_count", "feedback_count");
        Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void openNewMessagePush() {

        Intent intent = new Intent(SettingActivity.this, NewMessagePushActivity.class);
        startActivity(intent);
    }

    private void openAboutUs() {
        Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
        // Opened for a result with request code 10088. onActivityResult does not check this code,
        // but it reacts to result code 10089 from any child.
        startActivityForResultWithAnimation(aboutUsIntent, 10088);
    }

    private void showLogoutWithTaskDialog() {
        new LCAlertDialog.Builder(SettingActivity.this)
                .setTitle(R.string.download_manager_prepare_logout_cancel_running_task)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.download_manager_quit, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        logout();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    private void showLogoutDialog() {
        new LCAlertDialog.Builder(SettingActivity.this)
                .setTitle(R.string.setting_logout_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_give_up, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        logout();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    private void clearCache() {
        String cache = cacheSizeText.getText().toString();
        // Compares the displayed text, not cacheSize, so "0.0MB" (cacheSize 0 formatted as a
        // double) counts as empty. In that case the caches are still cleared and a
        // nothing-to-clear toast is shown without a dialog.
        if (cache.equals("0.0MB")) {
            clearCacheFiles();
            toast(R.string.clear_cache_null);
        } else {
            new LCAlertDialog.Builder(SettingActivity.this)
                    .setTitle(R.string.clear_cache_title)
                    .setMessage(getResources().getString(R.string.clear_cache_message) + cache)
                    .setCancelButton(R.string.clear_cache_cancel, null)
                    .setConfirmButton(R.string.clear_cache_confirm, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                            try {
                                clearCacheFiles();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .create()
                    .show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Local cleanup runs before the server logout request. Devices are cleared, and a
     * BusinessException is only printed, so logout continues. Session prefs are then reset, the
     * chat SIP mode is torn down, and download tasks are cleared when that provider exists.
     */
    private void logout() {
        ProviderFactory.getStatisticsProvider().onEvent(SettingActivity.this, "I11_common_login_out", "I11_common_login_out");
        try {
            ProviderManager.getDeviceProvider().clearDevices();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        clearSessionData();
        ChatInitial.getInstance().unInitChartSipMode();
        if (ProviderFactory.getCloudRecordDownloadProvider() != null) {
            ProviderFactory.getCloudRecordDownloadProvider().clearTasks();//清除下载列表
        }
        requestLogout();
    }

    private void requestLogout() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().logout(new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {
                // The reply content is not checked, so any reply dismisses the progress dialog,
                // posts the logout event on the "exit" engine and closes this screen. Returning
                // early when the activity is already finishing skips all three steps.
                if (isFinishing()) {
                    return;
                }
                dissmissProgressDialog();

                Event event = Event.obtain(R.id.event_logout);
                exitEventEngine.post(event);

                finish();
            }
        });
    }

    private void clearSessionData() {
        // The exit count is reset only while prefs report the version as updated.
        if (AppPrefs.isAppVersionUpdated()) {
            AppPrefs.resetExitCount();
        }
    }

    //清除缓存文件
    private void clearCacheFiles() {
        // Clears both memory and disk caches, then shows "0.0MB". Any exception is printed, and
        // the text stays as it was if the exception comes before the update.
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            cacheSize = 0;
            cacheSizeText.setText(cacheSize + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler from both engines it was registered on in onCreate.
        EventEngine.getEventEngine(MessageConstants.SERVICE_RECEIVER).unregister(loginRefreshHandler);
        if (loginRefreshEventEngine != null) {
            loginRefreshEventEngine.unregister(loginRefreshHandler);
        }
    }

    private void postLoginRefreshEvent() {
        Event event = Event.obtain(R.id.event_login_mine_refresh);

        // Posts on the LOGIN_REFRESH engine, which loginRefreshHandler itself listens on, so this
        // screen reloads userInfo and logout visibility along with any other listener.
        loginRefreshEventEngine.post(event);
    }

    public void refreshLoginVisibility() {
        loginOutLayout.setVisibility(ProviderFactory.getAccountProvider().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10086 with result 10087 reloads the user, notifies login listeners, refetches
        // version info and updates the logout row. Result 10089 from any request is passed up to
        // the caller, and this screen closes.
        if (requestCode == 10086 && resultCode == 10087) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
            postLoginRefreshEvent();
            fetchUserInfo();
            refreshLoginVisibility();
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 closes the screen; other title clicks are ignored.
            case 0:
                finish();
                break;
        }
    }
}
