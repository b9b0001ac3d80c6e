/*
 * Hosts the unlock-record screen: on first creation it builds UnLockFragment1, gives it an
 * UnkeyPresenter made from the intent's ap_uuid and the fragment, and places it in R.id.comment.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.UnkeyPresenter;

public class UnLockActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Only on first creation; after a restore the fragment manager brings the fragment back
        // itself.
        if (savedInstanceState == null) {
            UnLockFragment1 fragment = new UnLockFragment1();
            fragment.setPresenter(new UnkeyPresenter(getIntent().getStringExtra("ap_uuid"), fragment));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
