/*
 * Hosts the rename-key screen, giving a new RenameKeysFragment1 the launching intent's extras as
 * its arguments and placing it in the common container.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class RenameKeysActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Only on first creation; after recreation the fragment manager restores the fragment
        // together with its saved arguments.
        if (savedInstanceState == null) {
            RenameKeysFragment1 fragment = new RenameKeysFragment1();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
