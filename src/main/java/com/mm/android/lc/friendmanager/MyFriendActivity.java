/*
 * Hosts MyFriendFragment: sets the common_activity layout and commits a new fragment instance into
 * its comment container on each creation.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class MyFriendActivity extends BaseFragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, new MyFriendFragment()).commit();
    }
    
}
