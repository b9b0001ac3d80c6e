package com.mm.android.usermodule.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The login screen. It hosts the app's login page, which logs in, sets result 10087 on success
 * (callers start this with request code 10086) and finishes, or opens the main screen itself for
 * the "pushAction" and "is_re_login" extras. With "restart_mainactivity" (set when the session
 * was dropped and the task cleared) a successful login opens the main screen again.
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity {
    /** The app's login page; the app is the only host of this module. */
    static final String LOGIN_FRAGMENT = "com.mm.android.lc.login.LoginFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, LOGIN_FRAGMENT, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("restart_mainactivity", false)
                && ProviderFactory.getAccountProvider().isLogin()) {
            ARouter.getInstance().build("/app/activity/MainActivity").navigation(this);
        }
        super.finish();
    }
}
