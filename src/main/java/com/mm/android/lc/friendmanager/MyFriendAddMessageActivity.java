/*
 * Shows MyFriendAddMessageFragment by committing a new instance into the comment container of the
 * common_activity layout on each creation.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class MyFriendAddMessageActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, new MyFriendAddMessageFragment()).commit();
    }
}
