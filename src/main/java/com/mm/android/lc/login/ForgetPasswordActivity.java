/*
 * Hosts the password-reset flow by opening RegisterFragment in reset mode, with the user name from
 * the launching intent prefilled as the phone number. The first fragment also goes on the back
 * stack. Because of that, both the back key and the title's back action pop only while more than
 * one entry exists, and otherwise finish the activity.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;

/**
 *
 * 类描述:忘记密码界面
 */

public class ForgetPasswordActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle	 mTitle;
    /**
     * Argument key that switches RegisterFragment to reset mode; the fragment also passes it on to
     * the second step.
     */
    public static final String IS_FROM_FORGET_PSW_ACTIVITY = "IS_FROM_FORGET_PSW_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initData(savedInstanceState);
        mTitle = (CommonTitle) findViewById(R.id.title);
        mTitle.initView(R.drawable.common_title_back, 0, R.string.title_forget_psw);
        mTitle.setOnTitleClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            String username = getIntent().getStringExtra("userName");
            RegisterFragment rff = new RegisterFragment();
            Bundle args = new Bundle();
            args.putBoolean(IS_FROM_FORGET_PSW_ACTIVITY, true);
            args.putString("userName", username);
            rff.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment,rff).addToBackStack(null).commit();
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 在主要页面，返回键位结束该界面 而不再次进入主要页面
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                // The count is 1 while the first fragment shows, because it was added to the back
                // stack too; popping it would leave an empty container, so the activity finishes
                // instead.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
        }

    }

}
