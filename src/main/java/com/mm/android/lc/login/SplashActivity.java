/*
 * Runs the launch sequence: a splash image, an optional timed advert, an update check, then
 * routing to fingerprint login, the login screen or the main screen. onCreate binds views and
 * starts two tracks: a delayed NO_AD message on SplashHandler and an asynchronous request that
 * caches advert data. When NO_AD arrives the current advert is shown if it has a positive
 * duration, and a second request fetches update info that may open an update dialog. JUMP_HANDLE
 * routes only while no advert is shown and no dialog is open; otherwise the countdown's end, a
 * skip tap, or the return from the advert page or guide takes over.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
import com.android.business.facade.VersionChecker;
import com.android.business.model.AppVersion;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.main.AdManager;
import com.mm.android.lc.main.AdvertisingDetailActivity;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.ui.ProgressView;
import com.mm.android.lc.update.UpdateDialog;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.update.UpdateInfo;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.ExtrasUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.fingerPrint.LoginFingerprintActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener, ProgressView.ProgressListener2{

    /**
     * 广告视图
     */
    ImageView splashImage;
    LinearLayout logoLayout;
    ImageView logoView;
    ProgressView countdownView;
    RelativeLayout advertLayout;
    ImageView splashView;

    /**
     * 获取广告信息信息
     */
    SplashHandler handler;

    /**
     * Message codes for SplashHandler: NO_AD fires 1500 ms after loading starts, JUMP_HANDLE asks
     * for routing.
     */
    private static final int NO_AD = 1000;
    private static final int JUMP_HANDLE = 1004;

    /**
     * 标志位
     */
    boolean advertShown;// 广告界面是否已加载
    boolean dialogShowing;//升级弹框是否显示
    /**
     * Set when the advert page opens; makes onFinished ignore the countdown end so routing waits
     * for that page's result.
     */
    boolean advertOpened;
    /**
     * Set by the JUMP_HANDLE handler before it routes, so later jump messages do nothing.
     */
    boolean jumpHandled;

    /**
     * 升级
     */
    VersionChecker updateChecker;

    /**
     * 登录
     */
    private FingerprintIdentify fingerprintIdentify;

    /**
     * 开屏流程
     */
    private final int fingerprintRequestCode = 1001;
    /**
     * These request codes are constant variables, which lets onActivityResult use them as case
     * labels.
     */
    private final int advertRequestCode = 1002;
    private final int guideRequestCode = 1003;

    private void checkUpdate(UpdateInfo updateInfo) {
        updateChecker = new VersionChecker(updateInfo);
        if (updateChecker.shouldShowUpdate()) {
            // The countdown is paused while a dialog is up; the optional dialog resumes it on
            // dismiss.
            countdownView.stopAnimation();
            if (updateChecker.isForceUpdate()) {
                showForcedUpgradeDialog(updateInfo);
            } else {
                showUpdateDialog(updateInfo);
            }
        }
    }

    private void showUpdateDialog(UpdateInfo updateInfo) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The flag is cleared first so the JUMP_HANDLE sent by jumpToNext is not blocked
                // by it; if the checker marks the update forced, the process is killed instead of
                // routing.
                dialogShowing = false;
                countdownView.resumeAnimation();
                if(updateChecker.isForceUpdate()){
                    Process.killProcess(Process.myPid());
                }else{
                    jumpToNext();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("updateInfo", updateInfo);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), getClass().getName());
        // While this is true the JUMP_HANDLE handler skips routing.
        dialogShowing = true;
    }

    private void showForcedUpgradeDialog(final UpdateInfo updateInfo){
        // Set before showing and not cleared in this method, so JUMP_HANDLE does not route while
        // the forced dialog is up; the way out is the download path below.
        dialogShowing = true;
        final AlertDialog builder = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        // The dialog is shown only while the activity is not finishing; its content view is set on
        // the window after show().
        if(!isFinishing() && !builder.isShowing()){
            builder.show();
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            Window window = builder.getWindow();
            window.setContentView(R.layout.dialog_foreced_upgrade);
            View confirmView = window.findViewById(R.id.update_forced);
            if(confirmView != null){
                confirmView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        toast(R.string.share_app_version_update);
                        // Waits 1000 ms after the toast, then starts the download service with the
                        // update URL and closes the splash.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, UpdateDownService.class);
                                intent.putExtra("URL_TAG", updateInfo.getDownloadUrl());
                                startService(intent);
                                finish();
                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    private void initViews() {
        // Views must be bound before loading starts, since the handler callbacks use countdownView
        // and the advert views.
        bindViews();
        initHandlerAndLoad();
    }

    private void bindViews() {
        advertLayout = (RelativeLayout) findViewById(R.id.advert_rl);
        splashImage = (ImageView) findViewById(R.id.iv_splash_image);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        logoView = (ImageView) findViewById(R.id.logo_view);
        countdownView = (ProgressView) findViewById(R.id.advert_countdown_view);
        splashView = (ImageView) findViewById(R.id.splash_iv);

        AdManager.getInstance().displaySplash(splashView);
        countdownView.setProgressListener(this);
        countdownView.setOnClickListener(this);
        splashImage.setOnClickListener(this);
        adjustLogoHeight();
    }

    private void initHandlerAndLoad(){
        // One-time account initialisation, guarded by the ACCOUNT_SUIT preference so later
        // launches skip it.
        if (!PreferenceHelper.getInstance(mContext).getBoolean("ACCOUNT_SUIT", false)) {
            ProviderFactory.getAccountProvider().initAccountData();
            PreferenceHelper.getInstance(mContext).putBoolean("ACCOUNT_SUIT", true);
        }
        // The handler must exist before loadUserInfo, which posts to it at once.
        handler = new SplashHandler(this);
        loadUserInfo();
    }

    private void adjustLogoHeight(){
        // Logo area is 19.19% of screen height, truncated: a 1920 px screen gives 368 px.
        int logoHeight = (int) (ScreenUtils.getScreenHeight((Context) this) * 0.1919f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        params.height = logoHeight;
        logoLayout.setLayoutParams(params);
    }

    /**
     * 启动广告
     */
    private void showAdvert() {
        AdManager.getInstance().displayAdAndLogo(splashImage,logoView);
        // Advert duration in seconds; 0 or less leaves the splash image up with no countdown,
        // while 5 becomes a 5000 ms countdown.
        int time = AdManager.getInstance().getCurrentAdTime();
        if (time > 0) {
            // advertShown stops JUMP_HANDLE from routing, leaving that to the countdown end or a
            // tap.
            advertShown = true;
            countdownView.startAnimation(time * 1000);
            advertLayout.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.GONE);
        }
    }

    private void loadAdvertData() {
        BusinessFacade.getInstance().getDeviceInfoAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Callbacks arriving after the activity is destroyed are ignored.
                if(!isActivityDestroyed()){
                    ProviderFactory.getStatisticsProvider().onEvent(SplashActivity.this,
                            "I01_common_skin_advert",
                            "I01_common_skin_advert");
                    // what == 1 carries UpdateInfo; any other result skips the update check but
                    // still asks to route.
                    switch (msg.what) {
                        case 1:
                            UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                            App.setVersionInfo(updateInfo);
                            checkUpdate(updateInfo);
                            break;
                    }
                    // Runs even right after an update dialog opened; dialogShowing turns that jump
                    // into a no-op, and the optional dialog's dismiss asks again.
                    jumpToNext();
                }
            }
        });
    }

    /**
     * Removing any queued JUMP_HANDLE before sending keeps at most one pending; the once-only
     * check happens in the handler, where jumpHandled is set.
     */
    private synchronized void jumpToNext(){
        if (!jumpHandled) {
            handler.removeMessages(JUMP_HANDLE);
            handler.sendEmptyMessage(JUMP_HANDLE);
        }
    }

    /**
     * 上传广告统计
     * */
    private void sendAdvertStat(){
        // Reports only for a logged-in user and an advert id other than -1; the reply is ignored.
        if (ProviderFactory.getAccountProvider().isLogin()) {
            long id = AdManager.getInstance().getCurrentAdId();
            if (id != -1) {
                BusinessFacade.getInstance().setHostAsync(String.valueOf(id), new LCBusinessHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                    }
                });
            }
        }
    }

    private void loadUserInfo() {
        // NO_AD is scheduled first, so after 1500 ms the advert step runs whether or not this
        // request has answered.
        handler.sendEmptyMessageDelayed(NO_AD, 1500L);
        LCBusinessHandler adListHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isActivityDestroyed()){
                    if (msg.what == 1) {
                        // A successful response is cached; preloading runs on any result.
                        AdManager.getInstance().applyAdvertResponseAndCache((AppVersion) msg.obj);
                    }
                    AdManager.getInstance().preloadAds();
                }
            }
        };
        BusinessFacade.getInstance().getAppInfoAsync(adListHandler);
    }

    private void skipAdvert() {
        countdownView.stopAnimation();
        routeNext();
    }

    /**
     * When hasUpdate() is true the guide pages come first and login routing runs after they
     * return; otherwise routing runs now.
     */
    private void routeNext(){
        try {
            if(BusinessFacade.getInstance().hasUpdate()){
                openGuide();
            }else{
                checkFingerprintLogin();
            }
        } catch (Exception e) {}
    }

    private void checkFingerprintLogin(){
        boolean fingerpringAbility = false;
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // The result of c() is saved under FingerprintAbility and is one of the three conditions
        // below.
        fingerpringAbility = fingerprintIdentify.c();
        PreferenceHelper.getInstance(this).putBoolean("FingerprintAbility", fingerpringAbility);
        String userName = ProviderFactory.getAccountProvider().getUsername();
        String passWord = ProviderFactory.getAccountProvider().getPassword();
        //是否登录过
        boolean isLogin = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord);
        //指纹开关是否开启
        boolean fingerStatusOpen = PreferenceHelper.getInstance(this).getString("fpSwitchStatus").equals("open");
        // Fingerprint login needs all three: a stored username and password, the ability flag, and
        // fpSwitchStatus equal to open.
        if(isLogin && fingerpringAbility && fingerStatusOpen){
            //支持指纹login
            startFingerprintLogin();
        }else{
            //不支持指纹
            if(isLogin){
                //登陆过进入
                ProviderFactory.getAccountProvider().setLoginState(true);
                goMain();
            }else{
                //没有登陆过
                ProviderFactory.getAccountProvider().setLoginState(false);
                // Without stored credentials, the launch extras decide between the login screen
                // and the main screen.
                if (ExtrasUtils.shouldGoLogin(getIntent().getExtras())) {
                    goLogin();
                } else {
                    goMain();
                }
            }
        }
    }

    private void openAdvertDetail(){
        String url = AdManager.getInstance().getCurrentAdWebAddress();
        // With no web address nothing happens and the countdown keeps running.
        if (!TextUtils.isEmpty(url)) {
            sendAdvertStat();
            // From here onFinished ignores the countdown end; routing resumes in onActivityResult
            // when the advert page returns.
            advertOpened = true;
            countdownView.stopAnimation();
            url = ScheduleUtils.ensureHttpPrefix(url);
            Intent intent = new Intent(this, AdvertisingDetailActivity.class);
            intent.putExtra("ADVERT_TITLE", AdManager.getInstance().getCurrentAdWebTitle());
            intent.putExtra("ADVERT_WEB_URL", url);
            intent.putExtra("IS_FROM_SPLASH", true);
            boolean isFirstOpen = false;
            try {
                isFirstOpen = BusinessFacade.getInstance().hasUpdate();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            intent.putExtra("IS_FIRST_OPEN", isFirstOpen);
            startActivityForResultWithAnimation(intent, advertRequestCode);
        }
    }

    private void startFingerprintLogin(){
        Intent intent = new Intent(this, LoginFingerprintActivity.class);
        startActivityForResult(intent, fingerprintRequestCode);
    }

    private void openGuide(){
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("FROM", "SPALSH");
        startActivityForResultWithAnimation(intent, guideRequestCode);
    }

    private void goMain() {
        // Launch extras are forwarded to the main screen with IS_USER_AUTO_LOGIN set to true.
        Bundle pageParams = getIntent().getExtras();
        if (pageParams == null) {
            pageParams = new Bundle();
        }
        pageParams.putBoolean("IS_USER_AUTO_LOGIN", true);
        ProviderFactory.getAppProvider().goToMain(this, pageParams);
        finish();
    }

    private void goLogin() {
        ProviderFactory.getAccountProvider().goToLogin(this, getIntent().getExtras());
        finish();
    }

    /**
     * 处理跳转到登录页面
     */
    private void goLoginAndRestartMain() {
        Bundle pageParams = getIntent().getExtras();
        if (pageParams == null)
            pageParams = new Bundle();
        // Opens the login screen, flagged with restart_mainactivity.
        pageParams.putBoolean("restart_mainactivity", true);
        ProviderFactory.getAccountProvider().goToLogin(this, pageParams);
        finish();
    }

    public boolean isBroughtToFront(){
        // True when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, meaning an existing
        // task was brought forward.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
    }

    /**
     * Holds the activity weakly, so queued delayed messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case NO_AD:
                        // Shows the advert if there is one, then requests update info, whose
                        // callback asks for the jump.
                        activity.showAdvert();
                        activity.loadAdvertData();
                        break;
                    case JUMP_HANDLE:
                        // Routes only with no advert on screen, no update dialog open and no
                        // earlier route; the flag is set first so a second message cannot route
                        // again.
                        if (!activity.advertShown && !activity.jumpHandled && !activity.dialogShowing) {
                            activity.jumpHandled = true;
                            activity.checkFingerprintLogin();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onFinished() {
        // Countdown end is ignored once the advert page was opened, since that page's result
        // routes instead.
        if (advertOpened) return;
        routeNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case fingerprintRequestCode:
                // Any result other than RESULT_OK clears saved login info and opens login flagged
                // to restart the main screen.
                if(resultCode == Activity.RESULT_OK){
                    goMain();
                }else{
                    ProviderFactory.getAccountProvider().clearLoginInfo();
                    goLoginAndRestartMain();
                }
                break;
            case advertRequestCode:
                // Back from the advert page, routing resumes, including the guide check.
                routeNext();
                break;
            case guideRequestCode:
                // After the guide, routing goes straight to the login choice without checking
                // hasUpdate again.
                checkFingerprintLogin();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored.
        if(ClickGuard.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_splash_image:
                openAdvertDetail();
                break;
            case R.id.advert_countdown_view:
                skipAdvert();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task forward, the splash closes without running
        // the sequence.
        if(isBroughtToFront()){
            finish();
        }else{
            setContentView(R.layout.activity_splash);
            initViews();
        }
    }
}
