package com.mm.android.commonlib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Shows a web page in a BaseWebFragment. The intent extras ("url", and optionally
 * "IS_ICON_DEFAULT" and "IS_SUPORT_SHARE") become the fragment's arguments. Back goes back in the
 * page history first (through BaseFragmentActivity's fragment back handling).
 */
@Route(path = "/CommonModule/activity/CommonWebActivity")
public class CommonWebActivity extends BaseFragmentActivity {

    public static void lanuch(Activity activity, String url) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            BaseWebFragment fragment = new BaseWebFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
