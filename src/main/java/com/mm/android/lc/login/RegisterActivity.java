/*
 * Hosts the registration flow by forwarding its intent extras unchanged as the arguments of
 * RegisterFragment, which runs in register mode unless the caller set the forgot-password flag.
 * The back key and title action id 0 both pop the fragment back stack while it holds more than one
 * entry, and otherwise finish.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;

/**
 * 
 类描述:注册界面
*/
public class RegisterActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    public static final String LoginTag = "LoginTag";
    private CommonTitle mTitle;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (savedInstanceState == null) {
			RegisterFragment rff = new RegisterFragment();
			// This is null when the intent has no extras; RegisterFragment.initData then skips
			// reading arguments and stays in register mode.
			Bundle args = getIntent().getExtras();
			rff.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, rff)
                    .addToBackStack(null).commit();
        }
        mTitle = (CommonTitle) findViewById(R.id.title);
        mTitle.initView(R.drawable.common_title_back, 0, R.string.register);
        mTitle.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case 0:
            // The first fragment is itself a back-stack entry, so a count of 1 means it is the one
            // on screen.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            break;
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
}
