/*
 * Shows a month calendar for one device channel, marking which days have recordings in either
 * public-cloud or device-local storage. onViewCreated builds the adapter from a Calendar argument;
 * updateDate moves the adapter to a month, retitles it and calls refreshRecords. refreshRecords
 * shows a loading layout, clears both masks and asks the record provider for that month's per-day
 * flags. The reply handler drops results for a month no longer shown, then applyMasks sets the
 * flags on the adapter and hides the loading layout. Tapping a selectable day pops the back stack
 * and passes the date to a DateSelectListener.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordCalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarDayItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;
import java.util.Calendar;

public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, RecordCalendarAdapter.OnDateItemClickListener {

    public static final String TAG = RecordCalendarFragment.class.getSimpleName();
    private RecordFile.StorageType recordSource;
    private String channelIndex;
    private String deviceSnCode;
    /**
     * Per-day flags from the last successful reply for the shown month; null until one arrives,
     * and reset to null on every refresh.
     */
    private boolean[] publicCloudMask = null;
    private boolean[] localMask = null;
    /**
     * The three authority flags default to true when the arguments omit them. refreshRecords and
     * applyMasks read them to decide whether to query and which toast to show.
     */
    private boolean localVideoRecordAuthority = true;
    private boolean videoRecordAuthority = true;
    private boolean cloudRecordAuthority = true;

    private View rootView;
    private ImageView titleBackView;
    private TextView titleCenterView;
    private ImageView lastMonthView;
    private ImageView nextMonthView;
    private RecordCalendarAdapter calendarAdapter;
    private GridView dateGrid;
    private LinearLayout loadingLayout;
    private DateSelectListener dateSelectListener;

    /**
     * The bundle should hold the keys read in readArguments and, optionally, a "calendar" Calendar
     * used by onViewCreated.
     */
    public static RecordCalendarFragment newInstance(Bundle bundle) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calendar.MONTH is zero-based, so a calendar in March (MONTH 2) gives year, the year word, 3,
     * then the month word.
     */
    private StringBuffer formatTitle(Calendar calendar) {
        return new StringBuffer().append(calendar.get(Calendar.YEAR)).append(this.getString(R.string.play_module_string_piece_year)).
                append(calendar.get(Calendar.MONTH) + 1).append(this.getString(R.string.play_module_string_piece_month));
    }

    /**
     * Runs on every onCreateView and overwrites the fields from the arguments, not from saved
     * state.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.recordSource = (RecordFile.StorageType) args.getSerializable("TYPE");
            this.channelIndex = args.getString("CHANNEL_INDEX");
            this.deviceSnCode = args.getString("DEVICE_SNCODE");
            this.localVideoRecordAuthority = args.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            this.videoRecordAuthority = args.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            this.cloudRecordAuthority = args.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        }
    }

    /**
     * month is in Calendar's zero-based form and goes to the adapter unchanged.
     */
    private void updateDate(int year, int month, int day) {
        this.calendarAdapter.setDate(year, month, day);
        if (this.nextMonthView != null) {
            // The forward arrow is enabled by TimeUtils2.isBeforeCurrentMonth on the month now
            // shown, so forward navigation follows that check.
            this.nextMonthView.setEnabled(TimeUtils2.isBeforeCurrentMonth(this.calendarAdapter.getCalendar()));
        }

        StringBuffer sb = formatTitle(this.calendarAdapter.getCalendar());
        this.titleCenterView.setText(sb);
        // Every month change leads to a fresh query, so the grid never keeps flags from the month
        // it left.
        refreshRecords();
    }

    private void bindViews(View view) {
        this.titleBackView = (ImageView) view.findViewById(R.id.title_back);
        this.titleCenterView = (TextView) view.findViewById(R.id.title_center);

        this.lastMonthView = (ImageView) view.findViewById(R.id.iv_last_month);
        this.nextMonthView = (ImageView) view.findViewById(R.id.iv_next_month);

        view.findViewById(R.id.btn_bg).setOnClickListener(this);
    }

    /**
     * The month sent is one-based (Calendar.MONTH plus 1), and the same one-based value is kept in
     * the callback for the staleness check.
     */
    private void requestPublicCloudMask(String deviceID, String channelID) {
        final int year = this.calendarAdapter.getCalendar().get(Calendar.YEAR);
        final int month = this.calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceID + "channelIndex:" + channelID + ", year:" + year + ", month:" + month);
        // A PublicCloud source queries cloud alarm messages; any other source queries all device
        // records.
        RecordFile.QueryType queryType = this.recordSource == RecordFile.StorageType.PublicCloud ? RecordFile.QueryType.CloudAlarmMsg : RecordFile.QueryType.DeviceAll;
        ProviderFactory.getRecordProvider().queryRecordBitmap(deviceID, channelID, year, month, queryType, new MaskRequestCallback(deviceID, channelID, year, month) {
            @Override
            public void handleResult(Message msg) {
                if (RecordCalendarFragment.this.getActivity() == null) {
                    Logger2.error(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }
                int newYear = calendarAdapter.getCalendar().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordPublicCloudMask year:" + this.year + ",old month:" + this.month + ", new year:" + newYear + ", new month:" + newMonth);
                // ignore results for a month that is no longer shown
                if (this.year == newYear && this.month == newMonth) {
                    boolean[] list;
                    // On failure the mask keeps the null set by refreshRecords. applyMasks still
                    // runs, so the loading layout is hidden and the no-record toast appears.
                    if (msg.what == 1) {
                        list = (boolean[]) msg.obj;
                        Logger2.debug(TAG, "getRecordPublicCloudMask get mark: " + (list == null ? null : Arrays.toString(list)));
                        publicCloudMask = list;
                    } else {
                        Logger2.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                    }
                    applyMasks();
                }
            }
        });
    }

    /**
     * Clearing both masks before a new query keeps the previous month's flags from being applied
     * if the reply fails.
     */
    private void clearMasks() {
        this.publicCloudMask = null;
        this.localMask = null;
    }

    @Override
    public boolean onBackPressed() {
        if (this.getFragmentManager().getBackStackEntryCount() > 0) {
            this.getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    /**
     * Month changes are ignored while a query is loading, on a fast double click, or when the
     * fragment is not shown. This keeps at most one query per tap.
     */
    private void changeMonth(int step) {
        if (this.isAdded() && this.isVisible() && this.getActivity() != null && this.loadingLayout.getVisibility() != View.VISIBLE && !ClickGuard.isFastDoubleClick() && this.calendarAdapter != null) {
            // The adapter's calendar is cloned so that adding months does not change it before
            // updateDate runs. Calendar.add rolls the year over, so MONTH 11 plus 1 becomes MONTH
            // 0 of the next year.
            Calendar targetMonth = (Calendar) this.calendarAdapter.getCalendar().clone();
            targetMonth.add(Calendar.MONTH, step);
            updateDate(targetMonth.get(Calendar.YEAR), targetMonth.get(Calendar.MONTH), 1);
        }
    }

    @Override
    protected void toast(int messageResID) {
        if (this.isAdded() && this.isVisible()) {
            super.toast(messageResID);
        }
    }

    /**
     * Same pattern as the cloud request, but for device-local storage, with no query type.
     */
    private void requestLocalMask(String deviceID, String channelID) {
        final int year = this.calendarAdapter.getCalendar().get(Calendar.YEAR);
        final int month = this.calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceID + "channelIndex:" + channelID + ", year:" + year + ", month:" + month);
        ProviderFactory.getRecordProvider().queryLocalRecordBitmap(deviceID, channelID, year, month, new MaskRequestCallback(deviceID, channelID, year, month) {
            @Override
            public void handleResult(Message message) {
                if (RecordCalendarFragment.this.getActivity() == null) {
                    Logger2.error(RecordCalendarFragment.TAG, "getRecordLocalMask Activity detached");
                    return;
                }
                int newYear = RecordCalendarFragment.this.calendarAdapter.getCalendar().get(Calendar.YEAR);
                int newMonth = RecordCalendarFragment.this.calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordLocalMask old year:" + this.year + ",old month:" + this.month + ", new year:" + newYear + ", new month:" + newMonth);
                // ignore results for a month that is no longer shown
                if (this.year == newYear && this.month == newMonth) {
                    boolean[] list;
                    if (message.what == 1) {
                        list = (boolean[]) message.obj;
                        Logger2.debug(RecordCalendarFragment.TAG, "getRecordLocalMask get mark: " + (list == null ? null : Arrays.toString(list)));
                        RecordCalendarFragment.this.localMask = list;
                    } else {
                        Logger2.debug(RecordCalendarFragment.TAG, "getRecordLocalMask: msg.arg1:" + message.arg1);
                    }

                    RecordCalendarFragment.this.applyMasks();
                }
            }
        });
    }

    /**
     * The loading layout blocks changeMonth until applyMasks hides it. Every branch below ends in
     * applyMasks, either directly or from a reply handler.
     */
    private void refreshRecords() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.clearMasks();
        this.titleCenterView.setEnabled(true);
        String deviceID = this.deviceSnCode;
        String channelID = this.channelIndex;
        // Cloud needs either video or cloud-record authority, and local needs local-video
        // authority.
        if (this.recordSource == RecordFile.StorageType.PublicCloud && (this.videoRecordAuthority || this.cloudRecordAuthority)) {
            this.requestPublicCloudMask(deviceID, channelID);
        } else if (this.recordSource == RecordFile.StorageType.DeviceLocal && this.localVideoRecordAuthority) {
            this.requestLocalMask(deviceID, channelID);
        } else {
            // No query is sent, for example with no authority or an unset source. applyMasks then
            // runs at once with null masks and shows the no-authority toast.
            this.applyMasks();
        }
    }

    /**
     * Picks the local mask for DeviceLocal and the cloud mask for any other source, including
     * null.
     */
    private void applyMasks() {
        if (this.calendarAdapter != null) {
            boolean[] filters = this.recordSource == RecordFile.StorageType.DeviceLocal ? this.localMask : this.publicCloudMask;
            this.calendarAdapter.setRecordMask(filters);
            // When the adapter reports no recorded day, the toast says whether authority was
            // missing or there were simply no recordings.
            if (!this.calendarAdapter.hasRecord()) {
                if (this.recordSource == RecordFile.StorageType.PublicCloud && !this.videoRecordAuthority && !this.cloudRecordAuthority) {
                    this.toast(R.string.play_module_common_no_authority);
                } else if (this.recordSource == RecordFile.StorageType.DeviceLocal && !this.localVideoRecordAuthority) {
                    this.toast(R.string.play_module_common_no_authority);
                } else {
                    this.toast(R.string.play_module_media_play_no_record_here);
                }
            }
        }

        this.titleCenterView.setEnabled(true);
        // Hiding the loading layout here lets changeMonth accept the next month change.
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Needs bindViews to have run and the adapter to exist, so it is called only from
     * onViewCreated.
     */
    private void bindListeners() {
        this.calendarAdapter.setOnDateItemClickListener(this);
        this.titleBackView.setOnClickListener(this);
        this.lastMonthView.setOnClickListener(this);
        this.nextMonthView.setOnClickListener(this);
        this.titleCenterView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Only days the adapter reports as selectable are acted on; other cells are ignored.
        Object item = this.calendarAdapter.getItem(position);
        if (item != null) {
            Calendar target = ((CalendarDayItem) item).getCalendar();
            if (target != null && this.calendarAdapter.isSelectable(target)) {
                // The fragment is popped before the listener is called, so the listener runs with
                // the calendar already closing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                if (this.dateSelectListener != null) {
                    this.dateSelectListener.onDateSelected(target);
                }
            }

        }
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        if (R.id.title_back == resID || R.id.btn_bg == resID) {
            int count = getFragmentManager().getBackStackEntryCount();
            Logger2.debug("alarmrecord_.fragment", "backStackEntryCount = " + count);
            if (count > 0) {
                getFragmentManager().popBackStack();
            }

        } else if (R.id.iv_last_month == resID) {
            changeMonth(-1);
        } else if (R.id.iv_next_month == resID) {
            changeMonth(1);
        } else if (R.id.title_center == resID) {
            // the title has no click action
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.readArguments();
        // The inflated root is cached and reused on later onCreateView calls, so views are looked
        // up only once.
        if (this.rootView == null && getActivity() != null) {
            this.rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
            this.bindViews(this.rootView);
            this.dateGrid = (GridView) this.rootView.findViewById(R.id.grid_date);
            this.loadingLayout = (LinearLayout) this.rootView.findViewById(R.id.loading_layout);
        }

        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TYPE", this.recordSource);
        outState.putString("DEVICE_SNCODE", this.deviceSnCode);
        outState.putString("CHANNEL_INDEX", this.channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", this.localVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", this.videoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", this.cloudRecordAuthority);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swallow touches so they do not reach views below this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Without a "calendar" argument the adapter gets null, and no initial query is sent.
        Calendar calendar = getArguments() == null ? null : (Calendar) getArguments().getSerializable("calendar");
        this.calendarAdapter = new RecordCalendarAdapter(this.getActivity(), calendar);
        this.titleCenterView.setEnabled(false);
        StringBuffer sb = this.formatTitle(this.calendarAdapter.getCalendar());
        this.titleCenterView.setText(sb);
        this.bindListeners();
        // The first query is for the first day of the argument's month.
        if (calendar != null) {
            this.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }

        // The adapter is attached to the grid only after updateDate has set its date.
        this.dateGrid.setAdapter(this.calendarAdapter);
    }

    /**
     * Called with the tapped day's Calendar after the fragment has been popped.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Keeps the year and one-based month from when a request was sent. For example, a reply for
     * month 3 that arrives after the user moved to month 4 fails the comparison and is dropped,
     * while month 4's own request applies its flags.
     */
    private abstract static class MaskRequestCallback extends ToastMessageHandler {
        protected final String deviceSnCode;
        protected final String channelIndex;
        protected final int year;
        protected final int month;

        public MaskRequestCallback(String deviceSnCode, String channelIndex, int year, int month) {
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }
}
