/*
 * Hosts the step fragments in R.id.comment and picks the first one from boolean intent flags,
 * checked in a fixed order where the first true flag wins. The intent extras become that
 * fragment's arguments, which is how keys such as IS_WEIXIN_BIND_PASSIVE and WEIXIN_LOGIN_INFO
 * reach every later step. Back pops steps until only the first is left and then finishes. A
 * successful return from the user info screen ends the activity with RESULT_OK.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 注册，找回密码，绑定手机流程管理类
 */
public class ValidateStepActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_step);

        // On recreation the fragment manager restores the steps itself, so adding the first one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showStepFragment();
        }
    }

    private void showStepFragment() {
        Fragment fragment;
        if (getIntent().getBooleanExtra("IS_VALIDATE_REGISTER", false)) {
            fragment = new RegisterStepFragment();
        } else if (getIntent().getBooleanExtra("IS_VALIDATE_FORGET_PASSWORD", false)) {
            fragment = new ForgetPasswordStepFragment();
        } else if (getIntent().getBooleanExtra("IS_VALIDATE_FORGET_PASSWORD_BY_EMAIL", false)) {
            fragment = new ForgetPasswordStepFragmentByEmail();
        } else if (getIntent().getBooleanExtra("IS_WEIXIN_BIND_ACTIVE", false)) {
            Statistics.statistics(this, "login_weixin_bind_phone", "login_weixin_bind_phone");
            // BIND_TYPE 0, 1 or absent (default 0) opens the phone form, and 2 opens the email
            // form. For example, BIND_TYPE=5 leaves fragment null and the activity finishes.
            switch (getIntent().getIntExtra("BIND_TYPE", 0)) {
                case 0:
                case 1:
                    fragment = new ThirdBindStepFragment();
                    break;
                case 2:
                    fragment = new ThridBindStepFragmentByEmail();
                    break;
                default:
                    fragment = null;
                    break;
            }
        } else if (getIntent().getBooleanExtra("IS_WEIXIN_BIND_PASSIVE", false)) {
            Statistics.statistics(this, "login_weixin_bind_phone", "login_weixin_bind_phone");
            fragment = new ThirdBindStepFragment();
        } else if (getIntent().getBooleanExtra("IS_ACCOUNT_BIND", false)) {
            // Here the default 0 matches no case, so BIND_TYPE must be 3 (email) or 4 (phone), or
            // the activity finishes.
            switch (getIntent().getIntExtra("BIND_TYPE", 0)) {
                case 3:
                    fragment = new AccountBindStepFragmentByEmail();
                    break;
                case 4:
                    fragment = new AccountBindStepFragment();
                    break;
                default:
                    fragment = null;
                    break;
            }
        } else {
            fragment = null;
        }

        if (fragment == null) {
            finish();
        } else {
            // The extras cannot be null here, because reaching a non-null fragment requires a true
            // boolean extra.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, fragment);
            // The first step goes on the back stack too, which is why goBack and the fragments'
            // title handlers treat a count of 1 as the bottom.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through goBack rather than the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4000 is the request code the binding fragments use to start WXUserInfoActivity; any
        // other code or result leaves this activity open.
        if (requestCode == 4000 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
