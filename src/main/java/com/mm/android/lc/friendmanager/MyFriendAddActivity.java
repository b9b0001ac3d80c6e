/*
 * Screen reachable through the path in its Route annotation that hosts MyFriendAddFragment,
 * replacing the contents of the comment container of the shared common_activity layout with a new
 * instance.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

@Route(path = "/app/activity/MyFriendAddActivity")
public class MyFriendAddActivity extends BaseFragmentActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, new MyFriendAddFragment()).commit();
    }
    
}
