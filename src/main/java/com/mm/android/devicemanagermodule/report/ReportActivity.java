/*
 * Hosts one ReportFragment in the content container and passes activity results on to it, because
 * results delivered to this activity would not otherwise reach that fragment's handler.
 */
package com.mm.android.devicemanagermodule.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/ReportActivity")
public class ReportActivity extends BaseFragmentActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // A fragment is added only on first creation. After recreation the fragment manager
        // restores the earlier one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            fragment = new ReportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
