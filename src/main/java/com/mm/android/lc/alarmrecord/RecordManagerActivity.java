/*
 * Hosts two fragments: a recording playback list and a month calendar for choosing a day to query.
 * The calendar reports a tapped day through onSelectDate. The activity then hides the calendar and
 * hands the date to the playback fragment's initDate. showCalendarFragment and
 * hideCalendarFragment switch the calendar in and out with fragment transactions. The back key
 * closes a visible calendar before it closes the activity.
 */
package com.mm.android.lc.alarmrecord;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

import java.util.Calendar;

@SuppressLint("Recycle")
public class RecordManagerActivity extends BaseFragmentActivity implements RecorderCalendarFragment.OnSelectDateListener {

    private boolean mIsVisable = true;
    private VideoPlayBackManagerFragment videoPlayBackManagerFragment;
    private RecorderCalendarFragment recorderCalendarFragment;

    /**
     * Only a fragment that has been added is hidden, so a calendar that was created but never
     * committed is left alone.
     */
    public void hideCalendarFragment() {
        if (recorderCalendarFragment != null && recorderCalendarFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(recorderCalendarFragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recorder_manager);

        // Only on first creation. After recreation the fields are looked up again from the
        // fragment manager by their containers.
        if (savedInstanceState == null) {
            // 录像回放列表
            videoPlayBackManagerFragment = new VideoPlayBackManagerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_recorder, videoPlayBackManagerFragment).commit();
            // The calendar is only constructed here, not added, so the first showCalendarFragment
            // call finds it not added and commits it into the calendar container with its date
            // arguments.
            if (recorderCalendarFragment == null) {
                recorderCalendarFragment = new RecorderCalendarFragment();
            }
        } else {
            videoPlayBackManagerFragment = (VideoPlayBackManagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_recorder);
            // The calendar container stays empty until showCalendarFragment first runs, so this
            // lookup can return null; the other methods check for null before using it.
            recorderCalendarFragment = (RecorderCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_calendar);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: a visible calendar is hidden, and in every other case the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recorderCalendarFragment != null && recorderCalendarFragment.isAdded() && recorderCalendarFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(recorderCalendarFragment).commit();
            } else if (videoPlayBackManagerFragment != null && videoPlayBackManagerFragment.isAdded() && videoPlayBackManagerFragment.isVisible()) {
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectDate(Calendar calendar) {
        // If there is no playback fragment, the choice is ignored and the calendar stays open.
        if (videoPlayBackManagerFragment != null) {
            mIsVisable = false;
            hideCalendarFragment();
            videoPlayBackManagerFragment.initDate(calendar);
        }
    }

    @Override
    public void setProgressVisable(boolean visable) {
        // The calendar fragment calls this with true when it starts loading and with false when
        // loading ends or cannot start; the value is only stored.
        mIsVisable = visable;
    }

    /**
     * There are three cases: with no fragment, it is created with the bundle and committed; if it
     * is already added, the date is written into its existing arguments and it is shown, and
     * showing a hidden fragment fires its onHiddenChanged, which reads that date and reloads;
     * otherwise the bundle is attached and the fragment committed.
     */
    public void showCalendarFragment(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        Statistics.statistics(mContext,"playBack_clickCalendar_queryRecord","playBack_clickCalendar_queryRecord");
        if (recorderCalendarFragment == null) {
            recorderCalendarFragment = new RecorderCalendarFragment();
            recorderCalendarFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_calendar, recorderCalendarFragment).commit();
        } else if (recorderCalendarFragment.isAdded()) {
            // If an added fragment has no arguments, the new date is not stored, and
            // onHiddenChanged cannot read one.
            if (recorderCalendarFragment.getArguments() != null)
                recorderCalendarFragment.getArguments().putSerializable("calendar", calendar);
            getSupportFragmentManager().beginTransaction().show(recorderCalendarFragment).commit();
        } else {
            recorderCalendarFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_calendar, recorderCalendarFragment).commit();
        }
    }
}
