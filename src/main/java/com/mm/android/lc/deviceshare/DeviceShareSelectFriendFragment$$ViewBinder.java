/*
 * Connects the friend-selection fragment's fields to views in its layout and wires the next
 * button's click. bind looks up each required view by id and casts it to the field's type. unbind
 * clears the three fields so the fragment stops holding those views.
 */
package com.mm.android.lc.deviceshare;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class DeviceShareSelectFriendFragment$$ViewBinder<T extends DeviceShareSelectFriendFragment>
        implements ButterKnife.ViewBinder<T>
{
    public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
    {
        paramT.mTitle = ((CommonTitle)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'"));
        paramT.mListView = ((ListView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.my_friend_listview, "field 'mListView'"), R.id.my_friend_listview, "field 'mListView'"));
        // The next-button view is kept in a local so that the same instance is both assigned to
        // mShareNext and given the click listener; the description text names both uses for the
        // required-view message.
        View localView = (View)paramFinder.findRequiredView(paramObject, R.id.tv_share_next, "field 'mShareNext' and method 'gotoSelectPowerActivity'");
        paramT.mShareNext = ((TextView)paramFinder.castView(localView, R.id.tv_share_next, "field 'mShareNext'"));
        localView.setOnClickListener(new ShareNextClickListener(this, paramT));
    }

    public void unbind(T paramT)
    {
        paramT.mTitle = null;
        paramT.mListView = null;
        paramT.mShareNext = null;
    }
}
