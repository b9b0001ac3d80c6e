/*
 * Shows one month of a channel's calendar and marks the days that have recordings. For the shown
 * month it sends three asynchronous queries: public cloud, private cloud and local. Their replies
 * arrive in handlers that store one boolean array per source. A shared counter, set to 3 before
 * the queries, counts the replies. When it reaches zero the three arrays are merged with OR and
 * passed to the adapter, and the loading view is hidden. Day taps, month changes and loading state
 * are reported to the host activity, which must implement OnSelectDateListener.
 */
package com.mm.android.lc.alarmrecord;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.record.RecordModuleProxy;
import com.example.dhcommonlib.util.LogUtil;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.utils.DisplayUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class RecorderCalendarFragment extends BaseFragment implements CommonTitle.OnTitleClickListener, CalendarAdapter.OnClickDateListener {

    private final String TAG = RecorderCalendarFragment.class.getSimpleName();

    private View mView;
    private CommonTitle mCommonTitle;
    private Button mBgBtn;
    private GridView mCalendarGv;
    private LinearLayout mLoadingLl;
    private TextView mNoBitmapTipTv;
    private CalendarAdapter mCalendarAdapter;
    private OnSelectDateListener onSelectDateListener;


    private ChannelInfo mChannelInfo;

    /**
     * Each array has one entry per day index, which is true when that source has a recording on
     * that day; a null array means there is no data from that source for the current query.
     */
    private boolean[] mAllMarks = null;
    private boolean[] mPublicCloudMarks = null;
    private boolean[] mPrivateCloudMarks = null;
    private boolean[] mLocalMarks = null;
    /**
     * This counts outstanding replies for the current query; getData sets it to 3 and each reply
     * for the shown month subtracts one.
     */
    private final AtomicInteger mSearchCounts = new AtomicInteger(0);

    /**
     * The host implements this; it receives the chosen day and is told when loading starts and
     * stops.
     */
    public interface OnSelectDateListener {
        public void onSelectDate(Calendar date);
        public void setProgressVisable(boolean visable);
    }

    private void clearAllMarks() {
        mAllMarks = null;
        mPublicCloudMarks = null;
        mPrivateCloudMarks = null;
        mLocalMarks = null;
    }

    /**
     * The result is the element-wise OR of the three arrays, with the length of the longest one.
     * Example: public [T,F], private [F,F,T], local null gives length 3 and [T,F,T]. A null or
     * empty source adds nothing. If every source is null or empty, mAllMarks becomes null.
     */
    private void combineMakers(boolean[] publicCloudMarks, boolean[] privateCloudMarks, boolean[] localMarks) {
        LogUtil.debugLog("AlarmRecordCalander", (publicCloudMarks == null ? "null" : publicCloudMarks.toString()) + "");
        LogUtil.debugLog("AlarmRecordCalander", (privateCloudMarks == null ? "null" : privateCloudMarks.toString()) + "");
        LogUtil.debugLog("AlarmRecordCalander", (localMarks == null ? "null" : localMarks.toString()) + "");
        int publicCloudMarksLen = publicCloudMarks == null ? 0 : publicCloudMarks.length;
        int privateCloudMarksLen = privateCloudMarks == null ? 0 : privateCloudMarks.length;
        int localMarksLen = localMarks == null ? 0 : localMarks.length;
        int allMarksLen = Math.max(Math.max(publicCloudMarksLen, privateCloudMarksLen), localMarksLen);
        if (allMarksLen == 0) {
            mAllMarks = null;
            return;
        }

        if (mAllMarks != null) {
            mAllMarks = null;
        }
        // Entries not covered by the public array start false, so the later loops only need to
        // turn entries on.
        mAllMarks = new boolean[allMarksLen];
        if (publicCloudMarks != null) {
            for (int i = 0; i < publicCloudMarks.length; i++) {
                mAllMarks[i] = publicCloudMarks[i];
            }
        }
        if (privateCloudMarks != null) {
            for (int i = 0; i < privateCloudMarks.length; i++) {
                if (!mAllMarks[i] && privateCloudMarks[i]) {
                    mAllMarks[i] = true;
                }
            }
        }
        if (localMarks != null) {
            for (int i = 0; i < localMarks.length; i++) {
                if (!mAllMarks[i] && localMarks[i]) {
                    mAllMarks[i] = true;
                }
            }
        }
    }

    /**
     * Without a channel, nothing is queried, but the host is still told that loading has ended so
     * that it does not wait.
     */
    private void getData() {
        if (mChannelInfo == null) {
            Log.e(TAG, "getData");
            onSelectDateListener.setProgressVisable(false);
            return;
        }

        mLoadingLl.setVisibility(View.VISIBLE);
        mNoBitmapTipTv.setVisibility(View.GONE);
        // Marks are cleared first so that a source whose reply fails counts as null instead of
        // keeping an earlier month's data.
        clearAllMarks();
        // The count is set before any query is sent, so a reply that arrives at once cannot push
        // it past zero early.
        mSearchCounts.set(3);
        // While loading, title clicks for id 4 are still blocked, because onCommonTitleClick
        // ignores them as long as the loading layout is visible.
        mCommonTitle.setTitleEnabled(true, 4);
        getRecordPulbicCloudMask(mChannelInfo.getUuid());
        getRecordPrivateCloudMask(mChannelInfo.getUuid());
        getRecordLocalMask(mChannelInfo.getUuid());
    }

    /**
     * The handler keeps the year and month that were requested, so a reply can be checked against
     * the month shown when it arrives.
     */
    private static abstract class QueryRecordHandler extends LCBussinessHandler {
        protected final String chnlUuid;
        protected final int year;
        protected final int month;

        public QueryRecordHandler(String chnlUuid, int year, int month) {
            this.chnlUuid = chnlUuid;
            this.year = year;
            this.month = month;
        }
    }

    private void getRecordLocalMask(String chnlUuid) {
        final int year = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to send a month from 1 to 12; for example,
        // March is 2 and is sent as 3.
        final int month = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
        Log.d(TAG, "chnlUuid:" + chnlUuid + ", year:" + year + ", month:" + month);
        RecordModuleProxy.getInstance().AsynQueryMask(chnlUuid, year, month, new QueryRecordHandler(chnlUuid, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                // A reply after the fragment is detached is dropped without touching the UI.
                if (getActivity() == null) {
                    Log.w(TAG, "getRecordLocalMask Activity detached");
                    return;
                }

                final int newyear = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
                final int newmonth = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
                Log.d(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newyear + ", new month:" + newmonth);
                // If the user changed month while this query ran, the reply is dropped without
                // counting down; the new getData has already reset the count to 3 for the new
                // queries.
                if (year != newyear || month != newmonth) {
                    return;
                }

                // A reply with what == 1 carries the mark array, which may be null. Any other
                // reply is treated as a failure: the marks stay null and only arg1 is logged.
                if (msg.what == 1) {
                    boolean[] mark = (boolean[]) msg.obj;
                    Log.d(TAG, "getRecordLocalMask get mark: " + (mark == null ? null : Arrays.toString(mark)));
                    mLocalMarks = mark;
                } else {
                    Log.d(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                }
                // Failures still count down, so one failed source does not stop the other two from
                // being shown.
                searchCountsDown();
            }
        });
    }

    private void getRecordPrivateCloudMask(String chnlUuid) {
        final int year = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
        final int month = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
        Log.d(TAG, "chnlUuid:" + chnlUuid + ", year:" + year + ", month:" + month);
        // Same flow as the local query, but it fills mPrivateCloudMarks.
        RecordModuleProxy.getInstance().queryPrivateCloudMask(chnlUuid, year, month, new QueryRecordHandler(chnlUuid, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    Log.w(TAG, "queryPrivateCloudMask Activity detached");
                    return;
                }

                final int newyear = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
                final int newmonth = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
                Log.d(TAG, "getRecordPrivateCloudMask old year:" + year + ",old month:" + month + ", new year:" + newyear + ", new month:" + newmonth);
                if (year != newyear || month != newmonth) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] mark = (boolean[]) msg.obj;
                    Log.d(TAG, "getRecordPrivateCloudMask clound get mark: " + (mark == null ? null : Arrays.toString(mark)));
                    mPrivateCloudMarks = mark;
                } else {
                    Log.d(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                }
                searchCountsDown();
            }
        });
    }

    private void getRecordPulbicCloudMask(String chnlUuid) {
        final int year = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
        final int month = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
        Log.d(TAG, "chnlUuid:" + chnlUuid + ", year:" + year + ", month:" + month);
        // Same flow as the local query, but it fills mPublicCloudMarks.
        RecordModuleProxy.getInstance().queryPublicCloudMask(chnlUuid, year, month, new QueryRecordHandler(chnlUuid, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    Log.w(TAG, "getRecordPulbicCloudMask Activity detached");
                    return;
                }

                final int newyear = mCalendarAdapter.getShowCalendar().get(Calendar.YEAR);
                final int newmonth = mCalendarAdapter.getShowCalendar().get(Calendar.MONTH) + 1;
                Log.d(TAG, "getRecordPulbicCloudMask year:" + year + ",old month:" + month + ", new year:" + newyear + ", new month:" + newmonth);
                if (year != newyear || month != newmonth) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] mark = (boolean[]) msg.obj;
                    Log.d(TAG, "getRecordPulbicCloudMask get mark: " + (mark == null ? null : Arrays.toString(mark)));
                    mPublicCloudMarks = mark;
                } else {
                    Log.d(TAG, "getRecordPulbicCloudMask: msg.arg1:" + msg.arg1);
                }
                searchCountsDown();
            }
        });
    }

    /**
     * The result is the year, the year suffix string, the month from 1 to 12 and the month suffix
     * string, used as the title text.
     */
    private StringBuffer getStrFromCalendar(Calendar calendar) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(calendar.get(Calendar.YEAR)).append(getString(R.string.common_title_year));
        buffer.append(calendar.get(Calendar.MONTH) + 1).append(getString(R.string.common_title_month));
        return buffer;
    }

    private void searchCountsDown() {
        // Only the reply that brings the count to zero goes on; with 3 queries, replies take it
        // 3→2→1→0, and only the third merges.
        if (mSearchCounts.decrementAndGet() > 0) {
            return;
        }

        combineMakers(mPublicCloudMarks, mPrivateCloudMarks, mLocalMarks);
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setMarkers(mAllMarks);

            if (mNoBitmapTipTv != null) {
                // With no day marked, a toast and the tip view tell the user that this month has
                // no recordings.
                if (!mCalendarAdapter.isHaveFlag()) {
                    toast(R.string.fun_playback_null);
                    mNoBitmapTipTv.setVisibility(View.VISIBLE);
                } else {
                    mNoBitmapTipTv.setVisibility(View.GONE);
                }
            }
        }

        // This re-enables the title element and hides loading, so the date dialog can be opened
        // again.
        mCommonTitle.setTitleEnabled(true, 4);
        onSelectDateListener.setProgressVisable(false);
        mLoadingLl.setVisibility(View.GONE);
    }

    private void setListener() {
        mCommonTitle.setOnTitleClickListener(this);
        // Setting a listener makes the button clickable, so taps on it are consumed and do not
        // reach views behind it.
        mBgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mCalendarAdapter.setOnClickDateListener(this);
    }

    private void showBottomDateSelectDialog() {
        // The fold icon is shown while the dialog is open and swapped back in onDismiss.
        mCommonTitle.getTextViewCenter().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_fold, 0);
        DateSelectDialog dialog = new DateSelectDialog(mCalendarAdapter.getShowCalendar()) {
            @Override
            public void okClick(int year, int month, int day) {
                if (mCalendarAdapter != null) {
                    // The chosen date goes to updateCalendar, which moves the adapter and starts a
                    // new query.
                    updateCalendar(year, month, day);
                }
            }

            @Override
            public void cancleClick() {
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                mCommonTitle.getTextViewCenter().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_unfold, 0);
            }
        };
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The order matters: the adapter month is changed first, because the title and all three
     * queries read the month from the adapter.
     */
    private void updateCalendar(int year, int month, int day) {
        mCalendarAdapter.changeMonth(year, month, day);
        mCommonTitle.getTextViewCenter().setText(getStrFromCalendar(mCalendarAdapter.getShowCalendar()));
        onSelectDateListener.setProgressVisable(true);
        getData();
    }

    @Override
    public void clickDateItem(int dateViewPosition) {
        // A null item means the cell holds no date, and the tap is ignored.
        Object obj = mCalendarAdapter.getItem(dateViewPosition);
        if (obj == null)
            return;

        //是否可以查询
        Calendar calendar = (Calendar) obj;
        // Only days the adapter accepts for the shown month reach the host.
        if (mCalendarAdapter.isClickDayOfMonth(calendar)) {
            onSelectDateListener.onSelectDate(calendar);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement OnSelectDateListener fails at once
            // with a ClassCastException.
            onSelectDateListener = (OnSelectDateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnSelectDateListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        // The cast assumes the host is RecordManagerActivity; the calendar is hidden, not removed.
        if (getActivity() != null) {
            ((RecordManagerActivity) getActivity()).hideCalendarFragment();
        }

        return super.onBackPressed();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 hides the calendar. Id 4 opens the date dialog, but only when no query is loading.
        switch (id) {
            case 0:
                if (getActivity() != null)
                    ((RecordManagerActivity) getActivity()).hideCalendarFragment();
                break;
            case 4:
                if (mLoadingLl.getVisibility() != View.VISIBLE)
                    showBottomDateSelectDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The channel is looked up from the intent's CHANNEL_UUID. If it is not found there,
        // onCreate returns before the saved-state fallback below.
        if (getActivity() != null && getActivity().getIntent() != null) {
            String deviceUUID = getActivity().getIntent().getStringExtra("DEVICE_UUID");
            String channelUUID = getActivity().getIntent().getStringExtra("CHANNEL_UUID");
            Log.d(TAG, "deviceUUID:" + deviceUUID + ", channelUUID:" + channelUUID);

            try {
                mChannelInfo = ChannelModuleProxy.getInstance().getChannel(channelUUID);
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if (mChannelInfo == null) {
                Log.e(TAG, "Can't get the channelInfo:" + mChannelInfo);
                return;
            }

        }

        // The saved CHANNEL_UUID is used only when there was no intent or activity to read from.
        if (savedInstanceState != null && mChannelInfo == null) {
            String channelUUID = savedInstanceState.getString("CHANNEL_UUID");
            try {
                mChannelInfo = ChannelModuleProxy.getInstance().getChannel(channelUUID);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.view_calendar_recorder, container, false);
        mCommonTitle = (CommonTitle) mView.findViewById(R.id.common_title);
        // The title starts with the month string; onViewCreated replaces it with the actual year
        // and month.
        mCommonTitle.initView(R.drawable.common_icon_backarrow, 0, R.string.common_title_month);
        mCommonTitle.getTextViewCenter().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_unfold, 0);
        mCommonTitle.getTextViewCenter().setCompoundDrawablePadding(DisplayUtil.dip2px(getActivity(), 5));
        mBgBtn = (Button) mView.findViewById(R.id.btn_bg);
        mCalendarGv = (GridView) mView.findViewById(R.id.grid_date);
        mLoadingLl = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mNoBitmapTipTv = (TextView) mView.findViewById(R.id.no_bitmap_tip);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it reloads from the "calendar" argument. The
        // 0-based Calendar.MONTH and day 1 are passed to updateCalendar.
        if (!hidden) {
            Calendar calendar = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));
            updateCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both ids are copied from the intent so that onCreate can look the channel up again after
        // recreation.
        outState.putString("DEVICE_UUID", getActivity().getIntent().getStringExtra("DEVICE_UUID"));
        outState.putString("CHANNEL_UUID", getActivity().getIntent().getStringExtra("CHANNEL_UUID"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Calendar calendar = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));

        // The adapter is built from the "calendar" argument, and the title shows the month the
        // adapter reports.
        mCalendarAdapter = new CalendarAdapter(getActivity(), calendar);
        mCommonTitle.getTextViewCenter().setText(getStrFromCalendar(mCalendarAdapter.getShowCalendar()));
        // Title element 4 stays disabled until the first query completes in searchCountsDown.
        mCommonTitle.setTitleEnabled(false, 4);
        setListener();

        if (mChannelInfo != null) {
            // Without a channel, no query runs and the grid shows no marks.
            getData();
        }

        mCalendarGv.setAdapter(mCalendarAdapter);
    }

}
