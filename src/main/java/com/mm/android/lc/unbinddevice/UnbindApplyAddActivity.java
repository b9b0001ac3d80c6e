/*
 * Shows UnbindApplyAddFragment in the shared container layout. The list screen starts it for a
 * result and reloads when it ends with RESULT_OK.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class UnbindApplyAddActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation the restored fragment is kept, so no second one is added.
        if (savedInstanceState == null) {
            UnbindApplyAddFragment fragment = new UnbindApplyAddFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commit();
        }
    }
}
