/*
 * Links the permission fragment's title and grid fields to views in its layout and attaches a
 * click listener to the OK button. The button is looked up only for that listener and never stored
 * in a field, so unbind has just the two fields to clear.
 */
package com.mm.android.lc.deviceshare;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class DeviceShareSelectPowerFragment$$ViewBinder<T extends DeviceShareSelectPowerFragment>
        implements ButterKnife.ViewBinder<T>
{
    public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
    {
        paramT.mTitle = ((CommonTitle)paramFinder.castView((android.view.View)paramFinder.findRequiredView(paramObject, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'"));
        paramT.mGridView = ((GridView)paramFinder.castView((android.view.View)paramFinder.findRequiredView(paramObject, R.id.power_grid, "field 'mGridView'"), R.id.power_grid, "field 'mGridView'"));
        ((View)paramFinder.findRequiredView(paramObject, R.id.tv_share_ok, "method 'shareDevice'")).setOnClickListener(new ShareOkClickListener(this, paramT));
    }

    public void unbind(T paramT)
    {
        paramT.mTitle = null;
        paramT.mGridView = null;
    }
}
