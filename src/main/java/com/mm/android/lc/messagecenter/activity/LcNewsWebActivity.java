/*
 * Hosts LcNewsWebFragment with the intent's extras and lets that fragment handle the back key
 * first. If the fragment does not consume back, the activity finishes. On destruction the whole
 * process exits.
 */
package com.mm.android.lc.messagecenter.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class LcNewsWebActivity extends BaseFragmentActivity {

    private LcNewsWebFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        newsFragment = new LcNewsWebFragment();
        newsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment,newsFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDispatched = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always returns true here and never reaches super. The activity finishes
            // only when there is no fragment or the fragment returns false.
            if (newsFragment == null || !newsFragment.onBackPressed()) {
                finish();
            }
        } else {
            isDispatched = super.onKeyDown(keyCode, event);
        }
        return isDispatched;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, so anything else in that process
        // stops too.
        System.exit(0);
    }

}
