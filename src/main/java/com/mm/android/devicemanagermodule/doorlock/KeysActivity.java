/*
 * Hosts the key list screen. It builds a KeyListPresenterImpl from the intent's "ap_uuid" extra,
 * links it to a new KeysFragment1 and places the fragment in the common container.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.KeyListPresenterImpl;

public class KeysActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            KeysFragment1 fragment = new KeysFragment1();
            // The presenter gets the activity, the ap_uuid extra and the fragment as its view, and
            // the fragment gets the presenter back, so both are linked before the fragment is
            // added.
            KeyListPresenterImpl presenter = new KeyListPresenterImpl(this, getIntent().getStringExtra("ap_uuid"), fragment);
            fragment.setPresenter(presenter);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
