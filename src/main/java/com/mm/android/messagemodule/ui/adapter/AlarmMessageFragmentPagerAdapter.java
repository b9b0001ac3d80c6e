package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * One page: the alarm messages of the selected day for one channel. setDate swaps the page for a
 * new AlarmMessageFragment of that day; no page of another day is kept.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private Date date = Calendar.getInstance().getTime();
    private Fragment currentFragment;

    /**
     * childId and deviceId are handed to AlarmMessageFragment.newInstance as its channel and device.
     */
    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType,
                                            String channelName) {
        super(fm);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
    }

    public void setDate(Date date) {
        this.date = date;
        notifyDataSetChanged();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstance(date, childId, deviceId, deviceType, channelName);
    }

    @Override
    public int getCount() {
        return 1;
    }

    /** Every page is rebuilt after setDate, since it shows the day it was made for. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
