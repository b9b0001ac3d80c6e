/*
 * Hosts the login-history screen. On first creation it puts a UserLoginHistoryFragment into the
 * R.id.comment container and sets up a title bar whose click id 0 closes the activity. The
 * hardware back key also finishes the activity.
 */
package com.mm.android.lc.history;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

/**
 * The route path lets the router open this screen from that string instead of a class reference.
 */
@Route(path = "/AccountManagerModule/activity/UserLoginHistoryActivity")
public class UserLoginHistoryActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    @Override
    public void onCommonTitleClick(int id) {
        // Only click id 0, the left back icon passed to initView, does anything; every other id is
        // ignored.
        switch (id) {
            case 0 :
                finish();
                break;
            default :
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin_history);
        // On recreation the fragment manager restores the fragment on its own, so it is added only
        // when there is no saved state; adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            UserLoginHistoryFragment fragment = new UserLoginHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).addToBackStack(null).commit();
        }
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.user_info_other_account_history);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the whole activity rather than popping only the fragment entry
        // added in onCreate; the event is still handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
