/*
 * Hosts the unbind-record list. It loads the shared container layout and places a new
 * UnbindApplyFragment in it. It also hands the back key to that fragment before the default back
 * handling runs.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class UnbindApplyActivity extends BaseFragmentActivity{

    private UnbindApplyFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        fragment = new UnbindApplyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment saves the read time first, and the key still reaches super afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK && fragment != null){
            fragment.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
