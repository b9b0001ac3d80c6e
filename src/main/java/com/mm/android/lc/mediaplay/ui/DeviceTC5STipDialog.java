/*
 * Shows the tip pages for another device model in a dialog, with the same structure as the PTZ tip
 * dialog. The layout list is chosen from the orientation in onCreate and again on each
 * configuration change. The pager and indicator are bound in onCreateView, and the adapter is
 * attached in onViewCreated. Because getItemPosition returns POSITION_NONE, a change notification
 * rebuilds every page from the current list.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DeviceTC5STipDialog extends BaseDialogFragment {
    private DeviceTC5STipPagerAdapter adapter;
    private List<Integer> layoutIds;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    /**
     * One listener instance, built with this fragment, is handed to the "iknow" view of every
     * page.
     */
    private View.OnClickListener closeClickListener = new DeviceTC5STipClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
        // Must run before onViewCreated, because the adapter's getCount reads layoutIds.
        loadLayouts(getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tc5s_tip, null);
        pager = (ViewPager) root.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadLayouts(newConfig);

        // Skips the notification when the configuration changes before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new DeviceTC5STipPagerAdapter();

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    /**
     * Each call makes a fresh two-page list: item1 plus item2 in landscape, and item1 plus item3
     * otherwise.
     */
    private void loadLayouts(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutIds = new ArrayList<>();
            layoutIds.add(R.layout.dialog_tc5s_tip_item1);
            layoutIds.add(R.layout.dialog_tc5s_tip_item2);
        } else {
            layoutIds = new ArrayList<>();
            layoutIds.add(R.layout.dialog_tc5s_tip_item1);
            layoutIds.add(R.layout.dialog_tc5s_tip_item3);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    class DeviceTC5STipPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inflatePage(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to drop and re-inflate each page after notifyDataSetChanged, so the
            // pages match the new orientation.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return layoutIds.size();
        }

        /**
         * The page is added to the pager here, and the view is returned as its key; destroyItem
         * later removes that same view.
         */
        public View inflatePage(ViewGroup parent, int position) {
            View root = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layoutIds.get(position), null);
            View iknow = root.findViewById(R.id.iknow);
            // Pages whose layout has no iknow view get no close handler.
            if (iknow != null) iknow.setOnClickListener(closeClickListener);
            parent.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The keys are the page views themselves, so reference equality matches them.
            return view == object;
        }
    }

}
