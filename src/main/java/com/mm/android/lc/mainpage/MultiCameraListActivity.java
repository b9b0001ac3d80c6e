package com.mm.android.lc.mainpage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class MultiCameraListActivity extends BaseFragmentActivity {

    private MultiCameraListSmallFragment smallFragment;

    /**
     * The commit is allowed after the state is saved, and it does not throw then. A transaction
     * made at that point may be lost.
     */
    private void addSmallFragment() {
        smallFragment = new MultiCameraListSmallFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment, smallFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called: it would hand a result that the fragment asked for to the fragment
        // a second time. The field is set when this instance added the fragment; after a restore
        // it is looked up from the fragment manager, which re-added it.
        if (smallFragment == null)
            smallFragment = (MultiCameraListSmallFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.comment);
        if (smallFragment != null)
            smallFragment.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(14)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_cameralist);
        // After a restore the fragment manager re-adds the fragment itself. Adding it here again
        // would stack a second copy.
        if (savedInstanceState == null)
            addSmallFragment();
    }
}
