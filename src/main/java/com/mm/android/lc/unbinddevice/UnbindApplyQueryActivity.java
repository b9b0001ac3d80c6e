/*
 * Shows UnbindApplyQueryFragment and hands it the launching intent's extras as arguments. The
 * fragment reads the apply id and serial number from them.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class UnbindApplyQueryActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        UnbindApplyQueryFragment fragment = new UnbindApplyQueryFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commit();

    }
}
