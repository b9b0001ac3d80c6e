/*
 * Runs the login screen, which offers three routes: account login through a controller request,
 * Weixin sign-in through the Weixin SDK and an event engine, and registration or password reset in
 * ValidateStepActivity, whose result logs in with the returned name and password. A successful
 * login stores the account in onLoginSuccess and loads the server config. Its version data then
 * either shows an update dialog or goes to navigateAfterLogin, which opens the next screen and
 * finishes the activity. While the progress bar is visible, onClick ignores every tap. The static
 * nested callbacks each hold the fragment and drop replies that arrive after it has lost its
 * activity.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.service.BindService;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.CommonTitle.OnTitleClickListener;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mine.EmailInputFilter;
import com.mm.android.lc.mine.PasswordCharFilter;
import com.mm.android.lc.model.lechat.manager.AccountManager;
import com.mm.android.lc.model.lechat.manager.LeChatConnector;
import com.mm.android.lc.utils.LoginInfoUtils;
import com.mm.android.lc.wxapi.WeixinAuthHelper;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.lorreno.controller.request.RequestBuilder;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.lorreno.controller.action.Action;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.update.UpdateDownService;

/**
 * Listens to its own clicks, to text changes in the URL, username and password fields, and to
 * clicks on the title bar.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, ClearEditText.ITextChangeListener,
        OnTitleClickListener{
    public static final String TAG = LoginFragment.class.getSimpleName();
    private ClearEditText usernameEditText;
    private ClearPasswordEditText passwordEditText;
    private TextView forgetText;
    private TextView registerText;
    private TextView weixinLoginText;
    LinearLayout loginButton;
    /**
     * Its visibility also serves as the busy flag: onClick returns early while it is shown.
     */
    private ProgressBar progressBar;
    TextView errorTipText;
    private CommonTitle titleBar;
    private EventEngine weixinEventEngine;
    private EventEngine loginEventEngine;
    /**
     * Created in initData; RequestCallback receives the replies to its requests.
     */
    private RequestSender requestSender;
    private ClearEditText urlEditText;
    private UpdateChecker updateChecker;
    private IWXAPI weixinApi;
    private final String weixinAppId = "YOUR_WEIXIN_APP_ID";
    /**
     * When both weixinCode and weixinState are non-empty, onWeixinLoginClick passes the state as
     * the username and the code as the password to loginWithAccount.
     */
    String weixinCode = "";
    String weixinState = "";
    /**
     * Set when an auth request is sent and cleared in onResume, so a second tap cannot send
     * another request while the first is open.
     */
    boolean weixinAuthPending = false;
    private boolean initialized = false;
    AlertDialog updateDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Created before initView, so it exists before any click can reach startWeixinAuth.
        weixinApi = WXAPIFactory.createWXAPI(getActivity(), weixinAppId, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // bindViews must run first, because setupListeners and initData use the fields it assigns.
        bindViews(view);
        setupListeners();
        initData();
    }

    private void bindViews(View view) {
        urlEditText = (ClearEditText) view.findViewById(R.id.login_url);
        usernameEditText = (ClearEditText) view.findViewById(R.id.login_username);
        passwordEditText = (ClearPasswordEditText) view.findViewById(R.id.login_password);
        registerText = (TextView) view.findViewById(R.id.login_register);
        forgetText = (TextView) view.findViewById(R.id.login_forget);
        weixinLoginText = (TextView) view.findViewById(R.id.weixin_third_login);
        loginButton = (LinearLayout) view.findViewById(R.id.login_login);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        errorTipText = (TextView) view.findViewById(R.id.login_error_tip);
        // The username field accepts only what EmailInputFilter allows.
        usernameEditText.setFilters(new InputFilter[] {new EmailInputFilter()});
        // The keyboard's done action on the password field goes through
        // PasswordEditorActionListener.
        passwordEditText.setOnEditorActionListener(new PasswordEditorActionListener(this));

        titleBar = (CommonTitle) view.findViewById(R.id.title);
        // The title has a back icon on the left and no right icon; a click on the back icon
        // arrives in onCommonTitleClick as id 0.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.login_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void setupListeners() {
        usernameEditText.setCopyAble(false);
        passwordEditText.setCopyAble(false);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        weixinLoginText.setOnClickListener(this);
        urlEditText.setTextChangeListener(this);
        usernameEditText.setTextChangeListener(this);
        passwordEditText.setTextChangeListener(this);

        // Limits the password to 16 characters, each of which PasswordCharFilter must let through.
        passwordEditText.setFilters(new InputFilter[]{new PasswordCharFilter(), new InputFilter.LengthFilter(16)});
        // The engine is looked up by name. This registration is paired with unregister in
        // onDestroy, so events posted after destruction do not reach this fragment.
        weixinEventEngine = EventEngine.getEventEngine("weixin_event_engine");
        weixinEventEngine.register(eventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weixinEventEngine.unregister(eventHandler);
    }

    /**
     * Field initializers run when the fragment is constructed, before onCreateView, so this is
     * non-null when setupListeners registers it.
     */
    private EventHandler eventHandler = new WeixinEventHandler(this);

    @Override
    public void onClick(View view) {
        // A login or Weixin request is in flight, so the tap is ignored.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        switch (view.getId()) {
            case R.id.login_login: {
                Statistics.statistics(this.getActivity(), "login_goto", "login_goto");
                this.doLogin();
                break;
            }
            case R.id.login_forget: {
                this.startForgetPassword();
                break;
            }
            case R.id.login_register: {
                this.startRegister();
                break;
            }
            case R.id.weixin_third_login: {
                this.onWeixinLoginClick();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the field text unchecked. The button and the done key only call this while both fields
     * are non-empty; onActivityResult calls it with whatever the validate screens returned. The
     * reply reaches RequestCallback.
     */
    final void doLogin() {
        String username = this.getUsername();
        String password = this.getPassword();
        // Loading is set before the request goes out, so a second tap is already blocked when it
        // is sent.
        this.setLoading(true);
        this.requestSender.sendRequest(
                new RequestBuilder()
                        .setAction("lorreno.action.login.ACTION_LOGIN")
                        .put("account", username)
                        .put("password", password)
                        .build());
    }

    /**
     * Unlike showProgress and hideProgress, this also switches whether the login button can be
     * clicked.
     */
    private void setLoading(boolean shown) {
        this.progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        this.loginButton.setClickable(!shown);
    }

    final void loadServerConfig() {
        // The reply reaches ServerConfigCallback, which hides the spinner and continues to the
        // version check.
        BindService.getInstance().loadConfig(new ServerConfigCallback(this));
    }

    /**
     * This has three outcomes. A forced update shows a dialog that offers only the download; an
     * optional update shows a dialog whose two buttons both finish the login; no new version
     * finishes the login at once and connects LeChat. versionInfo can be null when it comes from
     * VersionCheckCallback.
     */
    private void handleVersionInfo(VersionInfo versionInfo) {
        this.updateChecker = new UpdateChecker(versionInfo);

        if (this.updateChecker.hasNewVersion()) {
            if (this.updateChecker.isForcedUpdate()) {
                this.showForcedUpdateDialog(versionInfo);
            } else {
                this.showUpdateDialog(versionInfo);
            }
        } else {
            navigateAfterLogin();
            LeChatConnector.getInstance().connect();
        }
    }

    private void showUpdateDialog(final VersionInfo versionInfo) {
        // The message is two header lines followed by the version's description.
        StringBuffer content = new StringBuffer()
                .append("青禾有新版本了！")
                .append("\n")
                .append("更新内容:")
                .append("\n")
                .append(versionInfo.getDescription());

        this.updateDialog = new AlertDialog.Builder(this.getActivity(), R.style.NoTitleAppBaseTheme)
                .setTitle("软件更新")
                .setMessage(content.toString())
                .setPositiveButton("更新", new UpdateConfirmListener(this, versionInfo))
                .setNegativeButton("暂不更新", new UpdateCancelListener(this))
                .create();
        this.updateDialog.show();
    }

    private void showForcedUpdateDialog(final VersionInfo versionInfo) {
        // show() has to come first: AlertDialog installs its own content when it is first shown,
        // which would replace a layout set on the window before that.
        final AlertDialog dialog = new AlertDialog.Builder(this.getActivity(), R.style.NoTitleAppBaseTheme).create();
        dialog.show();

        // Back and outside touches are both blocked, and the layout's one button only starts the
        // download, so the login never finishes from this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.dialog_foreced_upgrade);
        dialog.getWindow().findViewById(R.id.update_forced).setOnClickListener(new ForcedUpdateClickListener(this, versionInfo));
    }

    private void onLoginSuccess(Message msg) {
        // Reads the name and id that the completed login left in AccountInfoManager, then saves
        // them before the config load continues the flow.
        String username = AccountInfoManager.getInstance().getUserName();
        long userId = AccountInfoManager.getInstance().getUserId();
        LoginInfoUtils.saveLoginInfo(this.getActivity().getApplicationContext(), username, String.valueOf(userId));
        AccountManager.getInstance().setAccount(username);
        this.loadServerConfig();
    }

    /**
     * Picks the next screen from the launching intent's extras. With "pushAction", it starts
     * MainActivity and forwards all extras. With "is_re_login" set to true, it starts
     * MainActivity; set to false, it starts nothing. With neither, it sets result 10087 and posts
     * the login event. For example, extras {is_re_login: true} start MainActivity and then finish.
     */
    final void navigateAfterLogin() {
        UpdateChecker.reset();
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("pushAction")) {
            Intent it = new Intent(this.getActivity(), MainActivity.class);
            it.putExtras(this.getActivity().getIntent().getExtras());
            this.getActivity().startActivity(it);
        } else if (bundle != null && bundle.containsKey("is_re_login")) {
            if (bundle.getBoolean("is_re_login", false)) {
                Intent it = new Intent(this.getActivity(),MainActivity.class);
                this.getActivity().startActivity(it);
            }
        } else {
            // The result is set before finish() so the calling activity receives it.
            this.getActivity().setResult(10087);
            Event e = Event.obtain(R.id.discovery_live_login_sucess);
            // Posted on the "COMMENT_LOGIN_SUCESS" engine fetched in initData.
            this.loginEventEngine.post(e);
        }

        // The host activity finishes in every branch above.
        this.getActivity().finish();
    }


    /**
     * statusCode is read as "prefix:N"; for example "x:3" gives 3, which is shown in the message,
     * and the password is cleared. N <= 0 or a null value shows the exceeded-times message; any
     * other text is the error the reply carries, and shows as it is.
     */
    private void showLoginError(String statusCode) {
        this.errorTipText.setVisibility(View.VISIBLE);
        // -1 stays when the value has no count after a colon, is not a number, or is null, since
        // the catch swallows each of these failures.
        int errorCount = -1;
        try {
            errorCount = Integer.valueOf(statusCode.split(":")[1]);
        } catch (Exception e) {
        }
        if (errorCount > 0) {
            String errorMsg = this.getString(R.string.common_msg_pwd_modify_login_errorcount, errorCount);
            this.errorTipText.setText(errorMsg);
            this.clearPassword("");
        } else if (errorCount == 0 || statusCode == null) {
            this.errorTipText.setText(R.string.common_msg_pwd_modify_exceed_times);
        } else {
            this.errorTipText.setText(statusCode);
        }
    }

    private void startRegister() {
        // RegisterStep3Fragment returns RESULT_OK with USER_NAME and USER_PASSWORD extras, which
        // onActivityResult uses to log in.
        Intent intent = new Intent(getActivity(), ValidateStepActivity.class);
        intent.putExtra("IS_VALIDATE_REGISTER", true);
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    private void startForgetPassword() {
        Intent intent = new Intent(getActivity(), ValidateStepActivity.class);
        String account = usernameEditText.getText().toString();
        if(!TextUtils.isEmpty(account) && account.contains("@")){
            intent.putExtra("IS_VALIDATE_FORGET_PASSWORD_BY_EMAIL", true);
        }else{
            intent.putExtra("IS_VALIDATE_FORGET_PASSWORD", true);
        }
        intent.putExtra("VALIDATE_PHONE_NUMBER", usernameEditText.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_FORGET_CONFIRM_REGISTER);
    }


    /**
     * Three routes: log in with the held Weixin state and code; start a new Weixin auth when no
     * usable Weixin session exists; otherwise fetch the account of the current session.
     */
    private void onWeixinLoginClick() {
        Statistics.statistics(this.getActivity(), "login_weixin_goto", "login_weixin_goto");
        if (!TextUtils.isEmpty(this.weixinCode) && !TextUtils.isEmpty(this.weixinState)) {
            this.loginWithAccount(this.weixinState, this.weixinCode);
        } else if (this.needsWeixinLogin()) {
            this.startWeixinAuth();
        } else {
            this.fetchWeixinAccount();
        }
    }

    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns false only when a token exists and the account name contains "weixin". For example,
     * a token with account "weixin/abc" returns false, so fetchWeixinAccount reuses the session.
     */
    private boolean needsWeixinLogin() {
        boolean needsLogin = true;
        if (!TextUtils.isEmpty(AccountInfoManager.getInstance().getToken())) {
            String username = AccountInfoManager.getInstance().getAccount();
            if (!TextUtils.isEmpty(username) && username.contains("weixin")) {
                needsLogin = false;
            }
        }
        return needsLogin;
    }

    private void fetchWeixinAccount() {
        this.showProgress();
        // VersionCheckCallback continues to the version check on success and starts a new Weixin
        // auth on failure.
        AccountInfoManager.getInstance().requestAccountInfo(new VersionCheckCallback(this));
    }

    final void startWeixinAuth() {
        // An auth request is already open; it is cleared only in onResume.
        if (weixinAuthPending) {
            return;
        }

        // A missing or outdated Weixin app gets a toast, and the pending flag stays false so a
        // later tap can retry.
        if (!weixinApi.isWXAppInstalled()) {
            this.toast(R.string.login_weixin_install_tip);
        } else if (!weixinApi.isWXAppSupportAPI()) {
            this.toast(R.string.login_weixin_update_tip);
        } else {
            weixinAuthPending = true;
            // The app is registered with the SDK before the request is sent. The reply comes back
            // as a code through the Weixin event engine to WeixinEventHandler.
            weixinApi.registerApp(weixinAppId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin_lc";
            weixinApi.sendReq(req);
        }
    }

    /**
     * These request codes tell onActivityResult which of the three ValidateStepActivity launches
     * is returning.
     */
    private final int REQUEST_CODE_FORGET_CONFIRM_REGISTER = 2000;
    private final int REQUEST_CODE_REGISTER = 1000;
    private final int WEIXIN_BIND_PASSIVE=3000;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and forgot-password both return USER_NAME and USER_PASSWORD. The fields are
        // filled and the login is sent; a null intent does nothing.
        if ((requestCode == REQUEST_CODE_FORGET_CONFIRM_REGISTER || requestCode == REQUEST_CODE_REGISTER)

                && resultCode == Activity.RESULT_OK) {

            if (data != null) {

                String userName = data.getStringExtra("USER_NAME");

                String userPassword = data.getStringExtra("USER_PASSWORD");

                this.fillUsername(userName);

                this.fillPassword(userPassword);

                this.doLogin();

            }

        }else if(requestCode==WEIXIN_BIND_PASSIVE && resultCode== Activity.RESULT_OK){

            // A passive Weixin bind goes straight to navigateAfterLogin, without onLoginSuccess or
            // the server config load.
            this.navigateAfterLogin();

        }

    }

    private void initData() {
        // The login engine and the request sender are set up here, before any click or reply can
        // use them.
        this.loginEventEngine = EventEngine.getEventEngine("COMMENT_LOGIN_SUCESS");
        this.requestSender = new RequestSender();
        this.requestSender.setResultHandler(new RequestCallback(this));
        String username = AccountInfoManager.getInstance().getSavedUserName(getActivity());
        String password = AccountInfoManager.getInstance().getSavedPassword(getActivity());
        this.initIpField();
        this.clearPassword(password);
        // Saved Weixin names are not shown; see fillUsername.
        this.fillUsername(username);
        // Sets the button state from the initial field contents.
        this.updateLoginButton();
    }

    private void initIpField() {
        // When shown, the field displays the current server address, and that address is written
        // back through saveIpAddress.
        if (PreferenceHelper.getInstance(getActivity()).getFlag("IsIpVisable")) {
            this.urlEditText.setVisibility(View.VISIBLE);
            String ipAddress = BindService.getInstance().getServerAddress();
            this.urlEditText.setText(ipAddress);
            this.saveIpAddress();
        } else {
            this.urlEditText.setVisibility(View.GONE);
        }
    }

    private void saveIpAddress() {
        // The text is trimmed, and an empty result is ignored, so clearing the field keeps the old
        // server address.
        String ip = this.urlEditText.getText().toString().trim();
        if (ip != null && !"".equals(ip)) {
            BindService.getInstance().setServerAddress(ip);
        }
    }

    private void fillUsername(String username) {
        // A null name, or one containing "weixin/" such as "weixin/abc", leaves the field
        // unchanged.
        if (username != null && !username.contains("weixin/")) {
            this.usernameEditText.setText(username);
        }

    }

    private void fillPassword(String password) {
        this.passwordEditText.setText(password);
    }

    private String getUsername() {
        return this.usernameEditText.getText().toString();
    }

    private String getPassword() {
        return this.passwordEditText.getText().toString();
    }

    private void clearPassword(String password) {
        this.fillPassword("");
    }

    private boolean isNotEmpty(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Only emptiness is checked, so a single space in each field enables the button.
     */
    private boolean isInputValid() {
        return this.isNotEmpty(this.usernameEditText) && this.isNotEmpty(this.passwordEditText);
    }

    private void updateLoginButton() {
        this.loginButton.setEnabled(this.isInputValid());
    }

    @Override
    public void afterChanged(EditText view, Editable editable) {
        // Each URL edit is saved at once; username and password edits recheck whether the button
        // is enabled.
        switch (view.getId()) {
            case R.id.login_url: {
                this.saveIpAddress();
                break;
            }
            case R.id.login_username: {
                this.updateLoginButton();
                break;
            }
            case R.id.login_password: {
                this.updateLoginButton();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void beforeChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onResume() {
        // Returning from the Weixin app, or giving up on it, resumes the fragment and allows a new
        // auth request.
        weixinAuthPending = false;
        super.onResume();
        // Keeps the URL field in line with the stored flag, which onReceive may have changed, and
        // puts the cursor at the end of the address.
        if (PreferenceHelper.getInstance(this.getActivity()).getBoolean("IsIpVisable", false)) {
            this.urlEditText.setVisibility(View.VISIBLE);
            this.urlEditText.setText(BindService.getInstance().getServerAddress());
            this.urlEditText.setSelection(this.urlEditText.getText().length());
        } else {
            this.urlEditText.setVisibility(View.GONE);
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The broadcast toggles the URL field and stores the flag, so onResume keeps the same
        // visibility later.
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean isVisible = intent.getBooleanExtra("IsIpVisable", false);
            if (isVisible) {
                this.urlEditText.setVisibility(View.VISIBLE);
            } else {
                this.urlEditText.setVisibility(View.GONE);
            }
            PreferenceHelper.getInstance(this.getActivity()).putBoolean("IsIpVisable", isVisible);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the back icon set in bindViews.
            case 0:
                this.getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    final void loginWithWeixinCode(String state) {
        this.showProgress();
        // Exchanges the Weixin code for login info; the reply reaches WeixinCodeCallback.
        WeixinAuthHelper.requestAccessToken(state, new WeixinCodeCallback(this));
    }

    private void loginWithWeixinInfo(WeixinLoginInfo info) {
        // The reply reaches WeixinBindCallback, which either finishes the login or opens the
        // binding screens.
        AccountInfoManager.getInstance().weixinLogin(info, new WeixinBindCallback(this));
    }

    final void loginWithAccount(String username, String password) {
        this.showProgress();
        // The reply reaches AccountLoginCallback.
        AccountInfoManager.getInstance().login(username, password, true, new AccountLoginCallback(this));
    }

    private void startWeixinBind(WeixinLoginInfo info) {
        Intent intent = new Intent(this.getActivity(), ValidateStepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_WEIXIN_BIND_PASSIVE", true);
        bundle.putSerializable("WEIXIN_LOGIN_INFO", info);
        intent.putExtras(bundle);
        // The result comes back under WEIXIN_BIND_PASSIVE, and RESULT_OK there finishes the login.
        this.startActivityForResult(intent, WEIXIN_BIND_PASSIVE);
    }

    /** The keyboard's done key logs in, as the login button does while it is enabled. */
    static class PasswordEditorActionListener implements TextView.OnEditorActionListener {
        private final LoginFragment owner;

        PasswordEditorActionListener(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (owner.loginButton.isEnabled()) {
                    owner.doLogin();
                }
                // The done action is consumed even when the button is disabled, so the keyboard
                // takes no default action on it.
                return true;
            }
            return false;
        }
    }

    /**
     * An event of the Weixin engine carries the code of a Weixin sign-in as its object; an empty
     * one (a refused or cancelled sign-in) only hides the spinner.
     */
    static class WeixinEventHandler extends EventHandler {
        private final LoginFragment owner;

        WeixinEventHandler(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleEventOnUiThread(Event event) {
            Object code = event.getObject();
            if (code instanceof String && !TextUtils.isEmpty((String) code)) {
                owner.loginWithWeixinCode((String) code);
            } else {
                owner.hideProgress();
            }
        }
    }

    /**
     * With the server config loaded the login goes on to the version check; the config's version
     * data (if any) decides whether an update is offered. A failed load still completes the login.
     */
    static class ServerConfigCallback extends LCBusinessHandler {
        private final LoginFragment owner;

        ServerConfigCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            // A reply can arrive after the fragment has lost its activity; returning here keeps it
            // from touching views or getActivity(). The other callbacks do the same check.
            if (owner.getActivity() == null) {
                return;
            }
            owner.hideProgress();
            // what == 1 marks success in these handlers; a missing VersionInfo finishes the login
            // with no update check.
            if (msg.what == 1 && msg.obj instanceof VersionInfo) {
                owner.handleVersionInfo((VersionInfo) msg.obj);
            } else {
                owner.navigateAfterLogin();
                LeChatConnector.getInstance().connect();
            }
        }
    }

    /**
     * A Weixin account that still holds a token: its account info leads on to the version check;
     * if the token is no longer accepted a new Weixin sign-in starts.
     */
    static class VersionCheckCallback extends LCBusinessHandler {
        private final LoginFragment owner;

        VersionCheckCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            owner.hideProgress();
            if (msg.what == 1) {
                // A success without a VersionInfo object passes null on.
                owner.handleVersionInfo(msg.obj instanceof VersionInfo ? (VersionInfo) msg.obj : null);
            } else {
                // A failed account request means the stored session is not accepted, so a fresh
                // Weixin auth starts.
                owner.startWeixinAuth();
            }
        }
    }

    /** Starts the download of the offered version. */
    static void startUpdateDownload(LoginFragment owner, VersionInfo versionInfo) {
        Intent updateIntent = new Intent(owner.getActivity().getApplicationContext(), UpdateDownService.class);
        // The service gets the version's download URL under "URL_TAG".
        updateIntent.putExtra("URL_TAG", versionInfo.getDownloadUrl());
        owner.getActivity().startService(updateIntent);
    }

    /** "Update": the new version downloads while the login completes. */
    static class UpdateConfirmListener implements DialogInterface.OnClickListener {
        private final LoginFragment owner;
        private final VersionInfo versionInfo;

        UpdateConfirmListener(LoginFragment owner, VersionInfo versionInfo) {
            this.owner = owner;
            this.versionInfo = versionInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startUpdateDownload(owner, versionInfo);
            owner.navigateAfterLogin();
            LeChatConnector.getInstance().connect();
        }
    }

    /** "Not now": the login completes on the installed version. */
    static class UpdateCancelListener implements DialogInterface.OnClickListener {
        private final LoginFragment owner;

        UpdateCancelListener(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.navigateAfterLogin();
            LeChatConnector.getInstance().connect();
        }
    }

    /** The only action of the forced update dialog: the download starts and the dialog stays. */
    static class ForcedUpdateClickListener implements View.OnClickListener {
        private final LoginFragment owner;
        private final VersionInfo versionInfo;

        ForcedUpdateClickListener(LoginFragment owner, VersionInfo versionInfo) {
            this.owner = owner;
            this.versionInfo = versionInfo;
        }

        @Override
        public void onClick(View v) {
            startUpdateDownload(owner, versionInfo);
        }
    }

    /**
     * Outcome of the account login sent through the controller: success stores the account and
     * loads the server config; a refusal shows the error tip with the status the request carries.
     */
    static class RequestCallback extends Handler {
        private final LoginFragment owner;

        RequestCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // Loading is cleared before the branch, so both outcomes make the button clickable
            // again.
            owner.setLoading(false);
            if (msg.what == 1) {
                owner.onLoginSuccess(msg);
            } else {
                // The status is the Action's result. For example, a result "x:3" reaches
                // showLoginError as "x:3" and shows a count of 3; a message without an Action
                // gives null and shows the exceeded-times text.
                Object status = msg.obj instanceof Action ? ((Action) msg.obj).getResult() : null;
                owner.showLoginError(status == null ? null : status.toString());
            }
        }
    }

    /** The Weixin code was exchanged for login info, with which the Weixin login goes on. */
    static class WeixinCodeCallback extends LCBusinessHandler {
        private final LoginFragment owner;

        WeixinCodeCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            if (msg.what == 1 && msg.obj instanceof WeixinLoginInfo) {
                owner.loginWithWeixinInfo((WeixinLoginInfo) msg.obj);
            } else {
                owner.hideProgress();
                // The error code in arg1 is mapped to a readable tip.
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /**
     * Weixin login: success completes it like an account login; a Weixin account with no bound
     * account (the reply carries its login info) goes to the binding screens.
     */
    static class WeixinBindCallback extends LCBusinessHandler {
        private final LoginFragment owner;

        WeixinBindCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            owner.hideProgress();
            if (msg.what == 1) {
                owner.onLoginSuccess(msg);
            } else if (msg.obj instanceof WeixinLoginInfo) {
                owner.startWeixinBind((WeixinLoginInfo) msg.obj);
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /** Account login: success stores the account and loads the config; else the error tip. */
    static class AccountLoginCallback extends LCBusinessHandler {
        private final LoginFragment owner;

        AccountLoginCallback(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            owner.hideProgress();
            if (msg.what == 1) {
                owner.onLoginSuccess(msg);
            } else {
                // A reply whose object is not a String passes null, which shows the exceeded-times
                // message.
                owner.showLoginError(msg.obj instanceof String ? (String) msg.obj : null);
            }
        }
    }
}
