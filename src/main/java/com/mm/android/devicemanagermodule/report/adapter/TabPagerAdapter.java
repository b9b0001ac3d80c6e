/*
 * Feeds a fixed list of fragments to a view pager, one page per list entry, with no page titles.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list show through getItem and
     * getCount.
     */
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {

        super(fm);

        this.fragments = fragments;

    }


    @Override

    public Fragment getItem(int index) {

        // A null or empty list returns null instead of throwing.
        if (fragments == null || fragments.size() == 0)
            return null;
        else
            return fragments.get(index);

    }


    @Override

    public int getCount() {

        return fragments == null ? 0 : fragments.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
