/*
 * Shows an about screen with the installed version, whether a newer build exists, and rows that
 * open intro pages, agreements, a website, email, a phone hotline and an external client. On
 * create it binds views, wires click listeners and registers one event handler on two event
 * engines. It then either reuses version info cached in App or fetches it through BusinessFacade.
 * refreshUpdateState compares that info with the local version and hands the outcome to
 * showVersionState, which also decides what a tap on the update row does. Result code 10089 is set
 * before finishing, and it is relayed upward when a child activity returns it.
 */
package com.mm.android.lc.mine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.devicemap.ServiceLocator;
import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.android.business.facade.VersionChecker;
import com.android.business.url.UrlManager;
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
import com.mm.android.lc.login.ViewPagerActivity;
import com.mm.android.lc.main.AdManager;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.update.UpdateDialog;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.mobilecommon.entity.update.UpdateInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener
{
    
    private TextView versionText;
    
    private TextView officialText;
    
    private TextView weixinServiceText;
    
    private TextView privacyDeclareText;
    
    private RelativeLayout updateLayout;
    
    private RelativeLayout welcomeLayout;
    
    private RelativeLayout mailAddressLayout;

    private RelativeLayout customServiceLayout;

    private CommonTitle titleBar;
    
    private ImageView logoImage;
    
    private LinearLayout officialLayout;
    
    private LinearLayout weixinServiceLayout;
    
    private TextView updateCodeText;
    
    /**
     * Shown instead of versionLayout when no newer version is known; showVersionState swaps the
     * visibility of the two.
     */
    private TextView noVersionText;

    private LinearLayout versionLayout;
    
    /**
     * Holds the engine named GET_CS_INFO_EVENT_ENGINE so that onDestroy can unregister
     * eventHandler from the same instance it was registered on.
     */
    private  EventEngine eventEngine;
    
    private TextView declareText;

    private TextView iconText;

    /**
     * Latest version info, taken from the App cache or from requestVersionInfo. While it is null,
     * refreshUpdateState draws the no-update state and checkUpdate does nothing.
     */
    private UpdateInfo updateInfo;

    /**
     * Registered on two engines in initData. Only the get_cs_info event is acted on, and it
     * reloads the logo; every other event id is ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.get_cs_info:
                    loadLogo();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Turns a version name into an int by dropping dots and v/V, so "V3.12.0" becomes "3120" and
     * then 3120. A string that is empty after stripping yields -1. Any exception, such as from a
     * null name or leftover non-digits, is swallowed and also yields -1.
     */
    private int parseVersionCode(String version) {
        int versionCode = -1;
        String tmpVersionCode;
        try {
            tmpVersionCode = version.replace(".", "").replace("v", "").replace(
                    "V", "");
            if (!TextUtils.isEmpty(tmpVersionCode)) {
                versionCode = Integer.parseInt(tmpVersionCode);
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Builds a dialog that back and outside touches cannot dismiss, so the update button is the
     * only way out of it.
     */
    private void showForcedUpgradeDialog(final UpdateInfo version) {
        AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.NoTitleAppBaseTheme).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The layout is set on the window after show(), because the dialog installs its own
        // content when first shown and would replace an earlier one.
        dialog.getWindow().setContentView(R.layout.dialog_foreced_upgrade);

        View updateForced = dialog.getWindow().findViewById(R.id.update_forced);
        if (updateForced != null) {
            updateForced.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toast(R.string.share_app_version_update);
                    // Starts the download service with the package URL under URL_TAG, then sets
                    // result 10089 and finishes, so a caller handling that code can close as well.
                    Intent downloadIntent = new Intent(AboutUsActivity.this,
                            UpdateDownService.class);
                    downloadIntent.putExtra("URL_TAG",
                            version.getUrl());
                    startService(downloadIntent);
                    setResult(10089);
                    finish();
                }
            });
        }
    }
    
    /**
     * needToast is false only on the retry path, because requestVersionInfo passes !force. In that
     * case a newer version opens checkUpdate and records the flag in AppPrefs, and otherwise a
     * newest-version toast appears. From initData and the first request, the state is only drawn.
     */
    private void refreshUpdateState(boolean needToast) {
        boolean isNewVersion = false;
        String newVersion;
        // Local version as an int, for example 3120 for "V3.12.0". It is -1 when the name cannot
        // be parsed, and then any remote number of zero or more counts as newer.
        int versionCode = parseVersionCode(ServiceLocator.getInstance().getVersionName());
        if(updateInfo == null) {
            showVersionState(isNewVersion, "");
        } else {
            newVersion = updateInfo.getVersion();
            if (newVersion != null) {
                // Only v and V are stripped here. The dots stay in the string passed to
                // ScheduleUtils.parseVersionNumber.
                newVersion = newVersion.replace("V", "").replace("v", "");
                if (versionCode < ScheduleUtils.parseVersionNumber(newVersion)
                        && !TextUtils.isEmpty(newVersion)) {
                    isNewVersion = true;
                }
            }
            // Also runs when the remote version is null, passing null as the label; a null version
            // is never treated as newer.
            showVersionState(isNewVersion,newVersion);
            if (!needToast) {
                if (isNewVersion) {
                    checkUpdate();
                    AppPrefs.setAppVersionUpdate(true);
                } else {
                    toast(R.string.about_app_version_newest);
                }
            }
        }
    }
    
    /**
     * With a newer version, a tap on the update row goes to onClick and checkUpdate; otherwise a
     * RetryClickListener fetches the version again. setListeners never touches updateLayout, so
     * this is its only listener. updateCodeText is written only in the newer-version case.
     */
    private void showVersionState(boolean isNewVersion, String newVersion) {
        if (isNewVersion) {
            updateCodeText.setText(getString(R.string.about_version, newVersion));
        } else {
            noVersionText.setText(R.string.about_update_no_version);
        }
        updateLayout.setOnClickListener(isNewVersion ? this
                : new RetryClickListener());
        versionLayout.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        iconText.setVisibility(isNewVersion?View.VISIBLE:View.GONE);
        noVersionText.setVisibility(isNewVersion ? View.GONE : View.VISIBLE);
    }

    /**
     * force is true only from RetryClickListener. A progress dialog covers the asynchronous
     * request until the reply arrives.
     */
    private void requestVersionInfo(final boolean force) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessFacade.getInstance().getDeviceInfoAsync(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // Returns before touching dialogs or views once the activity is destroyed.
                if (AboutUsActivity.this.isActivityDestroyed()) {
                    return;
                }
                AboutUsActivity.this.dissmissProgressDialog();
                // Success needs what == 1 and an UpdateInfo payload.
                if (msg.what == 1 && msg.obj instanceof UpdateInfo) {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    // Cached app-wide, so that initData on a later visit can skip the request.
                    App.setVersionInfo(info);
                    AboutUsActivity.this.updateInfo = info;
                    refreshUpdateState(!force);
                } else {
                    // Any other reply shows a failure toast and the no-update state, which
                    // installs the retry listener on the update row.
                    AboutUsActivity.this.toast(R.string.about_request_failed_tip);
                    AboutUsActivity.this.showVersionState(false,"");
                }
            }
        });

    }
    
    /**
     * The account text is on the clipboard before the dialog offers to open the client.
     */
    private void showWeixinService() {
        copyPublicNumber();
        showOfficialAccountDialog();
    }
    
    /**
     * Launches the client by an explicit component with the launcher action and category, in a new
     * task. If the client is not installed, startActivity throws ActivityNotFoundException and a
     * toast is shown instead.
     */
    private void openWeixin() {
        Intent intent = new Intent();  
        try {  
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");  
            intent.setAction(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.setComponent(cmp);  
            startActivity(intent);  
        } catch (ActivityNotFoundException e) {  
           toast(R.string.about_not_install_client);
        } 
    }
    
    @SuppressWarnings("deprecation")
    private void copyPublicNumber() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip label; the copied value is the about_public_number string.
        ClipData clipData = ClipData.newPlainText("text", getResources().getString(
                R.string.about_public_number));
        clip.setPrimaryClip(clipData);
    }
   
    private void openOfficialWebsite() {
        // UrlManager builds the URL from a string resource, and ACTION_VIEW lets the system pick
        // the app that opens it.
        Uri uri = Uri
                .parse(UrlManager.getInstance().getShopUrl(getResources().getString(R.string.lorreno_shop_website)));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void openIntroPages() {
        Intent welcomeManager = new Intent(this, ViewPagerActivity.class);
        // Tags the intent with FROM set to ABOUT.
        welcomeManager.putExtra("FROM", "ABOUT");
        startActivity(welcomeManager);
    }

    private void openServiceAgreement() {
        ProviderFactory.getAccountCustomProvider().gotoRegisterProtocol(this);
    }

    private void openPrivacyDeclare() {
        ProviderFactory.getAccountCustomProvider().showPrivacyDeclare(this);
    }

    /**
     * Confirming opens the dialler with the number (ACTION_DIAL).
     */
    private void callCustomService() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.about_custom_service_phone_call)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                                String phoneNumber1 = getString(R.string.about_custom_service_phone1);
                                // ACTION_DIAL only fills the number into the dialler; the user
                                // still places the call.
                                Intent intent = new Intent(android.content.Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + phoneNumber1));
                                startActivity(intent);
                            }
                        }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void sendEmail() {
        // Wraps a mailto: ACTION_SENDTO in a chooser, so only apps handling mailto are offered,
        // with a picker each time.
        Uri uri = Uri.parse(String.format("mailto:%s",
                getString(R.string.about_mail_address_number)));
        Intent it = Intent.createChooser(
                new Intent(Intent.ACTION_SENDTO, uri), getResources()
                        .getString(R.string.about_select_tip));
        startActivity(it);
    }

    /**
     * Binds every view field and forces the welcome, mail, official and service rows visible.
     * loadLogo runs last because it needs logoImage assigned.
     */
    private void initViews() {
        updateLayout = (RelativeLayout) findViewById(R.id.con_more_update_layout);
        welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_pager_layout);
        welcomeLayout.setVisibility(View.VISIBLE);
        declareText = (TextView) findViewById(R.id.tv_declare);
        privacyDeclareText = (TextView) findViewById(R.id.tv_privacy_declare);
        mailAddressLayout = (RelativeLayout) findViewById(R.id.about_mail_address);
        mailAddressLayout.setVisibility(View.VISIBLE);
        customServiceLayout = (RelativeLayout) findViewById(R.id.custom_service);
        versionLayout = (LinearLayout) findViewById(R.id.version_layout);
        updateCodeText = (TextView) findViewById(R.id.con_more_update_code);
        versionText = (TextView) findViewById(R.id.version);
        iconText = (TextView) findViewById(R.id.icon);
        noVersionText = (TextView) findViewById(R.id.no_version);
        officialText = (TextView) findViewById(R.id.tv_lorreno_official);
        officialLayout = (LinearLayout) findViewById(R.id.ll_lorreno_official);
        officialLayout.setVisibility(View.VISIBLE);
        weixinServiceText = (TextView) findViewById(R.id.tv_weixin_service);
        weixinServiceLayout = (LinearLayout) findViewById(R.id.ll_weixin_service);
        weixinServiceLayout.setVisibility(View.VISIBLE);
        titleBar = (CommonTitle) findViewById(R.id.title);
        // Back drawable, no second drawable (0) and the about title; taps on the title come back
        // through onCommonTitleClick.
        titleBar.initView(R.drawable.common_title_back, 0,
                R.string.setting_about);
        titleBar.setOnTitleClickListener(this);
        logoImage = (ImageView) findViewById(R.id.about_logo_iv);
        loadLogo();
    }
    
    /**
     * Replaces the logo only for a logged-in user when AdManager has a non-empty logo; otherwise
     * the image from the layout stays. eventHandler calls this again on get_cs_info.
     */
    private void loadLogo(){
        if (ProviderFactory.getAccountProvider().isLogin()&&!TextUtils.isEmpty(AdManager.getInstance()
                .getCsLogo())) {
            AdManager.getInstance().displayAboutLogo(logoImage,
                    AdManager.getInstance().getCsLogo());
        }
    }

    /**
     * Every clickable row routes to this.onClick except updateLayout, whose listener
     * showVersionState sets.
     */
    private void setListeners() {
        welcomeLayout.setOnClickListener(this);
        privacyDeclareText.setOnClickListener(this);
        declareText.setOnClickListener(this);
        customServiceLayout.setOnClickListener(this);
        mailAddressLayout.setOnClickListener(this);
        officialText.setOnClickListener(this);
        weixinServiceText.setOnClickListener(this);
    }

    /**
     * The handler is registered on both engines before any version work starts, and onDestroy
     * removes it from both. With cached App info the state is drawn silently; with none, a request
     * is made whose success is also silent.
     */
    private void initData() {
        versionText.setText(getString(R.string.about_version,
                ScheduleUtils.getAppVersionName(mContext)));
        updateInfo = App.getVersionInfo();
        eventEngine = EventEngine.getEventEngine(
                "GET_CS_INFO_EVENT_ENGINE");
        eventEngine.register(eventHandler);
        EventEngine.getEventEngine(
                MessageConstants.EVENT_ENGINE_NAME).register(
                eventHandler);
        if(updateInfo == null) {
            requestVersionInfo(false);
        } else {
            refreshUpdateState(true);
        }
    }
    
    /**
     * A forced update gets the dialog that cannot be dismissed. Otherwise UpdateDialog receives
     * the info, serialized under the key updateInfo.
     */
    private void checkUpdate() {
        if (updateInfo != null) {
            if (new VersionChecker(updateInfo).isForceUpdate()) {
                showForcedUpgradeDialog(updateInfo);
            } else {
                UpdateDialog updateDialog = new UpdateDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("updateInfo", updateInfo);
                updateDialog.setArguments(bundle);
                updateDialog.show(getSupportFragmentManager()
                        .beginTransaction(), getClass().getName());
            }
        }
    }
    
    public void showOfficialAccountDialog(){
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.about_official_accounts)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.live_share_continue_to_share, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck){
                        // Only the confirm button opens the client; the cancel button has no
                        // listener.
                        openWeixin();
                    }
                    
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());        
    }
    
    /**
     * Inner, non-static class, so it can call requestVersionInfo. Passing true makes the reply
     * show either a dialog or a toast.
     */
    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestVersionInfo(true);
        }
    }
    
	public void finishWithResult() {
		// Same result code as the forced-upgrade path and the onActivityResult relay.
		setResult(10089);
        finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that returns 10087 for request 10086 makes this activity post a refresh event on
		// the LOGIN_REFRESH engine. Any child that returns 10089, whatever its request code, makes
		// this activity set 10089 and finish, so the code travels up the stack.
		if (requestCode == 10086 && resultCode == 10087) {
			Event event = Event.obtain(R.id.event_login_mine_refresh);
			EventEngine eventEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
			eventEngine.post(event);
		}else if (resultCode == 10089) {
			setResult(10089);
			finish();
		}
    }

    @Override
    public void onClick(View v) {
        // Taps that UIUtils.isFastDoubleClick rejects are dropped whole, including the statistics
        // event.
        if (!UIUtils.isFastDoubleClick()) {
            // Stays empty for the intro pages, the privacy text and unknown ids, and onEvent is
            // still called with that empty string.
            String type = "";
            switch (v.getId()) {
                case R.id.con_more_update_layout:
                    checkUpdate();
                    type = "mine_settings_about_update";
                    break;
                case R.id.welcome_pager_layout:
                    openIntroPages();
                    break;
                case R.id.about_mail_address:
                    sendEmail();
                    type = "mine_settings_about_email";
                    break;
                case R.id.custom_service:
                    callCustomService();
                    type = "mine_settings_about_hotline";
                    break;
                case R.id.tv_privacy_declare:
                    openPrivacyDeclare();
                    break;
                case R.id.tv_declare:
                    openServiceAgreement();
                    type = "mine_settings_about_serviceAgreement";
                    break;
                case R.id.tv_lorreno_official:
                    openOfficialWebsite();
                    type = "mine_settings_official_website";
                    break;
                case R.id.tv_weixin_service:
                    showWeixinService();
                    type = "mine_settings_weixin_service";
                    break;
                default:
                    break;
            }
            ProviderFactory.getStatisticsProvider().onEvent(this, type, type);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 closes the screen; any other id is ignored.
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_layout);
        initViews();
        setListeners();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both engines used in initData. eventEngine is non-null here because
        // initData runs in onCreate.
        EventEngine.getEventEngine(
                MessageConstants.EVENT_ENGINE_NAME).unregister(
                eventHandler);
        eventEngine.unregister(eventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
