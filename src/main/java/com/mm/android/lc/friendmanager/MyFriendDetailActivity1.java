/*
 * Hosts the friend detail screen: the activity's intent extras become the arguments of a new
 * MyFriendDetailFragment, which replaces whatever sits in big_fragment_container.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class MyFriendDetailActivity1 extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refinedfragmentlayout);
		MyFriendDetailFragment fragment = new MyFriendDetailFragment();
		// Passing the extras through unchanged is how FRIEND_ID reaches
		// MyFriendDetailFragment.loadFriend.
		Bundle argument = getIntent().getExtras();
		fragment.setArguments(argument);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.big_fragment_container, fragment);
		transaction.commit();
	}

}
