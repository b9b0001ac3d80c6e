/*
 * Binds the eight view fields of DevicePowerDetailFragment to views in its inflated layout, and
 * clears them again. ButterKnife.bind in the fragment's onCreateView runs bind, and
 * ButterKnife.unbind in its onDestroy runs unbind. The fields therefore hold views only between
 * those two calls.
 */
package com.mm.android.lc.deviceshare;

import android.view.View;

import butterknife.ButterKnife;

import com.mm.android.lc.R;

public class DevicePowerDetailFragment$$ViewBinder<T extends DevicePowerDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, and
        // castView converts to the field's declared type, so every id here must exist in the
        // layout with a matching view type.
        view = finder.findRequiredView(source, R.id.title, "field \'mTitle\'");
        target.mTitle = finder.castView(view, R.id.title, "field \'mTitle\'");
        view = finder.findRequiredView(source, R.id.my_friend_image, "field \'mFriendHead\'");
        target.mFriendHead = finder.castView(view, R.id.my_friend_image, "field \'mFriendHead\'");
        view = finder.findRequiredView(source, R.id.share_people, "field \'mFriendName\'");
        target.mFriendName = finder.castView(view, R.id.share_people, "field \'mFriendName\'");
        view = finder.findRequiredView(source, R.id.share_account, "field \'mFriendAccount\'");
        target.mFriendAccount = finder.castView(view, R.id.share_account, "field \'mFriendAccount\'");
        view = finder.findRequiredView(source, R.id.share_name, "field \'mFriendAlias\'");
        target.mFriendAlias = finder.castView(view, R.id.share_name, "field \'mFriendAlias\'");
        view = finder.findRequiredView(source, R.id.power_grid, "field \'mPowerGridView\'");
        target.mPowerGridView = finder.castView(view, R.id.power_grid, "field \'mPowerGridView\'");
        view = finder.findRequiredView(source, R.id.power_layout, "field \'mPowerTip\'");
        target.mPowerTip = finder.castView(view, R.id.power_layout, "field \'mPowerTip\'");
        view = finder.findRequiredView(source, R.id.share_layout, "field \'mSharePeople\'");
        target.mSharePeople = finder.castView(view, R.id.share_layout, "field \'mSharePeople\'");
    }

    @Override public void unbind(T target) {
        // Nulling every field drops the fragment's references to the old view tree; any use of
        // these fields before a new bind sees null.
        target.mTitle = null;
        target.mFriendHead = null;
        target.mFriendName = null;
        target.mFriendAccount = null;
        target.mFriendAlias = null;
        target.mPowerGridView = null;
        target.mPowerTip = null;
        target.mSharePeople = null;
    }
}
