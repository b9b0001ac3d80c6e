/*
 * Connects a MyFriendDetailFragment to its inflated layout. bind looks up each view by id in
 * source, casts it to the field's type and stores it on the target, and attaches click handlers to
 * the delete button and the alias row; unbind clears the same fields. The fragment reaches these
 * through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroy.
 */
package com.mm.android.lc.friendmanager;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mm.android.lc.R;

public class MyFriendDetailFragment$$ViewBinder<T extends MyFriendDetailFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error naming the field in the quoted text when the id is
		// absent, so every one of these views must exist in fragment_my_friend_detail.
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.user_face, "field 'mUserIcon'");
		target.mUserIcon = finder.castView(view, R.id.user_face, "field 'mUserIcon'");
		view = finder.findRequiredView(source, R.id.user_alias, "field 'mAlias'");
		target.mAlias = finder.castView(view, R.id.user_alias, "field 'mAlias'");
		view = finder.findRequiredView(source, R.id.user_nickname, "field 'mNickName'");
		target.mNickName = finder.castView(view, R.id.user_nickname, "field 'mNickName'");
		view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
		target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
		view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'delete'");
		target.mDeleteBtn = finder.castView(view, R.id.delete_btn, "field 'mDeleteBtn'");
		// The debouncing listener drops clicks that arrive before the previous one has finished
		// dispatching, so rapid repeated taps reach delete once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.delete();
			}
		});
		view = finder.findRequiredView(source, R.id.alias_setting_layout, "field 'mAliasLayout' and method 'setAliasName'");
		target.mAliasLayout = finder.castView(view, R.id.alias_setting_layout, "field 'mAliasLayout'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setAliasName();
			}
		});
	}

	@Override public void unbind(T target) {
		target.mTitle = null;
		target.mUserIcon = null;
		target.mAlias = null;
		target.mNickName = null;
		target.mUserName = null;
		target.mDeleteBtn = null;
		target.mAliasLayout = null;
	}
}
