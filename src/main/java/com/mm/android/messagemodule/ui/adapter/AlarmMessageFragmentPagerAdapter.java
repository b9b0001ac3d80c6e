package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.widget.MessageDateView;

import java.util.Date;

/**
 * One page a day, as MessageDateView lists the days (position i is MessageDateView.dayAt(i)). Only
 * the page of the date set holds that day's alarm messages of the channel; the others stay blank,
 * since the message pages share one message cache. setDate rebuilds the pages.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private Date date = MessageDateView.dayAt(MessageDateView.DAY_COUNT - 1);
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
        Date day = MessageDateView.dayAt(position);
        if (date.before(day) || !date.before(MessageDateView.dayAt(position + 1))) {
            return new Fragment();
        }
        return AlarmMessageFragment.newInstance(day, childId, deviceId, deviceType, channelName);
    }

    @Override
    public int getCount() {
        return MessageDateView.DAY_COUNT;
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
