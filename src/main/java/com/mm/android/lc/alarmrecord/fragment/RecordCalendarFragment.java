/*
 * Presents a month calendar for one device channel, marks the days that have recordings, and lets
 * the user pick one of those days or switch month. Each month load goes through refreshMonth and
 * loadRecords. loadRecords starts up to three asynchronous month queries (cloud, device, channel),
 * chosen by record type and by authority flags, and pendingCount tracks how many are still open.
 * onAllQueriesDone merges the per-source day masks into mergedMasks, passes them to
 * RecordCalendarAdapter and ends the loading state. Picking a marked day pops this fragment and
 * reports the date through DateSelectListener.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.record.RecordCloudService;
import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordCalendarAdapter;
import com.mm.android.lc.alarmrecord.ui.DateSelectDialog;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.utils.ClickUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录像日历选择框.
 */
public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, RecordCalendarAdapter.OnDateClickListener {
    /**
     * HumanDeviceRecordQueryFragment uses this tag to find the picker when it routes the back key.
     */
    public static final String TAG = RecordCalendarFragment.class.getSimpleName();

    private ChannelInfo.MessageSourceType recordType;
    private String deviceSnCode;
    private String channelIndex;

    private View rootView;

    private Button backgroundButton;
    TextView titleCenter;
    private TextView titleBack;
    private RelativeLayout layoutCenter;
    private GridView dateGrid;
    private LinearLayout loadingLayout;
    private TextView noRecordTip;

    private DateSelectListener dateSelectListener;

    RecordCalendarAdapter calendarAdapter;

    /**
     * Per-day flags for the month on screen, formed as the OR of the three source arrays. It is
     * null when no source returned any day.
     */
    private boolean[] mergedMasks = null;

    // 日历数据查询结果
    boolean[] publicCloudMasks = null;
    /**
     * The source arrays are package-visible. resetMasks clears them before each load, and they are
     * read only when pendingCount reaches zero.
     */
    boolean[] privateCloudMasks = null;
    boolean[] localMasks = null; // SD卡

    // 尚未完成的查询数
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Each authority flag defaults to true and may be replaced by an argument value. Together they
     * decide which queries loadRecords starts and which toast an empty month shows.
     */
    private boolean localRecordAuthority = true; // 本地录像权限
    private boolean videoRecordAuthority = true; // 视频录像权限
    private boolean cloudRecordAuthority = true; // 云管理权限

    /**
     * onDateClick is the only caller of this listener, and it calls it only for a day that has
     * records.
     */
    public void setOnDateSelectedListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    public boolean onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    /**
     * Any authority flag missing from the arguments falls back to true. A caller that passes none
     * therefore gets every query that its record type allows.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            recordType = (ChannelInfo.MessageSourceType) arguments.getSerializable("TYPE");
            channelIndex = arguments.getString("CHANNEL_INDEX");
            deviceSnCode = arguments.getString("DEVICE_SNCODE");

            localRecordAuthority = arguments.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            videoRecordAuthority = arguments.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);

            cloudRecordAuthority = arguments.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores each field under the same key that readArguments looks up.
        outState.putSerializable("TYPE", recordType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", localRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", videoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", cloudRecordAuthority);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        // The view is inflated once and cached in rootView, so a later onCreateView returns the
        // same tree with its bound views. readArguments still runs on every call.
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(R.layout.view_calendar_recorder, container, false);
            bindViews(rootView);
            backgroundButton = (Button) rootView.findViewById(R.id.btn_bg);
            dateGrid = (GridView) rootView.findViewById(R.id.grid_date);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
            noRecordTip = (TextView) rootView.findViewById(R.id.no_bitmap_tip);
        }

        return rootView;
    }

    private void bindViews(View v) {
        titleBack = (TextView) v.findViewById(R.id.title_back);
        titleCenter =  (TextView) v.findViewById(R.id.title_center);
        layoutCenter = (RelativeLayout) v.findViewById(R.id.layout_center);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The calendar argument may be missing. In that case the adapter receives null and no
        // month load is started below.
        Calendar current = (arguments == null ? null
                : (Calendar) arguments.getSerializable("calendar"));

        calendarAdapter = new RecordCalendarAdapter(getActivity(), current);

        // The title stays disabled until loadRecords enables it.
        titleCenter.setEnabled(false);
        titleCenter.setText(formatTitle(calendarAdapter.getCalendar()));

        bindListeners();
        dateGrid.setAdapter(calendarAdapter);
        if (current != null) {
            // The month of the passed date is loaded with the day set to 1; for example, a date on
            // the 15th of June loads June with day 1.
            refreshMonth(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                            1);
        }
    }

    private void refreshMonth(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        // The title is read back from the adapter, so it shows whatever date setDate produced.
        titleCenter.setText(formatTitle(calendarAdapter.getCalendar()));

        loadRecords();
    }

    private void resetMasks() {
        // Clearing all four arrays keeps the previous month's results out of the next merge.
        mergedMasks = null;
        publicCloudMasks = null;
        privateCloudMasks = null;
        localMasks = null;
    }

    private void loadRecords() {
        loadingLayout.setVisibility(View.VISIBLE);
        noRecordTip.setVisibility(View.GONE);

        resetMasks();

        // Three units are reserved: one for the cloud query and two for the device and channel
        // queries. Each skipped source is decremented right away. If no query starts, the count
        // goes 3 to 2 to 1 here, and the decrement inside onAllQueriesDone reaches 0, so an empty
        // merge runs at once. If only the cloud query starts, the count is left at 1; if only the
        // device and channel queries start, it is left at 2.
        pendingCount.set(3);

        titleCenter.setEnabled(true);

        // 查询所有云录像
        if ((recordType == ChannelInfo.MessageSourceType.CloudAlarmMsg || recordType == ChannelInfo.MessageSourceType.CloudHeaderDetect) && (videoRecordAuthority || cloudRecordAuthority)) {
            queryTypedRecords(deviceSnCode, channelIndex);
        } else {
            pendingCount.decrementAndGet();
        }

        if (recordType == ChannelInfo.MessageSourceType.DeviceAll && localRecordAuthority) { // 所有的录像里面有SD卡录像的机会
            queryDeviceRecords(deviceSnCode, channelIndex);
            queryChannelRecords(deviceSnCode, channelIndex);
        } else {
            pendingCount.decrementAndGet();
            // Calling it directly lets the month finish without any callback when no query was
            // started.
            onAllQueriesDone();
        }
    }

    final void onAllQueriesDone() {
        // Each call uses up one unit. Merging and the UI updates happen only on the call that
        // brings the count to zero or below.
        if (pendingCount.decrementAndGet() <= 0) {
            mergeMasks(publicCloudMasks, privateCloudMasks, localMasks);

            if (calendarAdapter != null) {
                calendarAdapter.setRecordMasks(mergedMasks);
                if (noRecordTip != null) {
                    // For an empty month, the toast tells missing authority for the requested
                    // record type apart from simply having no recordings. The tip view is set to
                    // GONE in both branches.
                    if (!calendarAdapter.hasRecords()) {
                        if ((recordType == ChannelInfo.MessageSourceType.CloudAlarmMsg || recordType == ChannelInfo.MessageSourceType.CloudHeaderDetect) && !videoRecordAuthority && !cloudRecordAuthority) {
                            toast(R.string.common_tip_no_authority);
                        } else if (recordType == ChannelInfo.MessageSourceType.DeviceAll && !localRecordAuthority) {
                            toast(R.string.common_tip_no_authority);
                        } else {
                            toast(R.string.fun_playback_null);
                        }

                        noRecordTip.setVisibility(View.GONE);
                    } else {
                        noRecordTip.setVisibility(View.GONE);
                    }
                }
            }

            titleCenter.setEnabled(true);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void queryTypedRecords(String deviceSnCode, final String channelIndex) {
        int year = calendarAdapter.getCalendar().get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added: MONTH 2 is queried as month 3.
        int month = calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
        LogHelper.log(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        // The handler is built with the same device, channel, year and month, so it carries the
        // parameters of this request.
        RecordCloudService.getInstance().queryCloudRecordMonth(deviceSnCode, channelIndex, year, month, recordType, new CloudRecordMonthHandler(this, deviceSnCode, channelIndex, year, month));
    }

    private void queryDeviceRecords(String deviceSnCode, final String channelIndex) {
        int year = calendarAdapter.getCalendar().get(Calendar.YEAR);
        int month = calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
        LogHelper.log(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
        // The device query uses only the serial and month; channelIndex is passed only to the
        // handler.
        RecordCloudService.getInstance().queryDeviceRecordMonth(deviceSnCode, year, month, new DeviceRecordMonthHandler(this, deviceSnCode, channelIndex, year, month));
    }

    private void queryChannelRecords(String deviceSnCode, final String channelIndex) {
        int year = calendarAdapter.getCalendar().get(Calendar.YEAR);
        int month = calendarAdapter.getCalendar().get(Calendar.MONTH) + 1;
        LogHelper.log(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        RecordCloudService.getInstance().queryChannelRecordMonth(deviceSnCode, channelIndex, year, month, new ChannelRecordMonthHandler(this, deviceSnCode, channelIndex, year, month));
    }

    private void bindListeners() {
        backgroundButton.setOnClickListener(new BackgroundClickListener(this));

        calendarAdapter.setOnDateClickListener(this);

        layoutCenter.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onDateClick(int position) {
        Calendar current;

        // Positions whose item is null are ignored, and only days the adapter marks as having a
        // record react.
        Object obj = calendarAdapter.getItem(position);
        if (obj != null) {
            current = (Calendar) obj;
            if (calendarAdapter.hasRecord(current)) {
                // 跳转到上一层
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(current);
                }
            }
        }
    }

    private StringBuffer formatTitle(Calendar calendar) {
        // For year Y and MONTH 2, this yields Y, the year label, 3 and the month label, because
        // the month is shown counting from one.
        return new StringBuffer().append(calendar.get(Calendar.YEAR))
                .append(getString(R.string.common_title_year))
                .append((calendar.get(Calendar.MONTH) + 1))
                .append(getString(R.string.common_title_month));
    }

    private void mergeMasks(boolean[] publicCloudMasks, boolean[] privateCloudMasks, boolean[] mask) {
        LogHelper.log(TAG,
                "getRecordPublicCloudMasks clound get mark: "
                        + (publicCloudMasks == null ? null : Arrays.toString(publicCloudMasks)));
        LogHelper.log(TAG,
                "getRecordPrivateCloudMasks clound get mark: "
                        + (privateCloudMasks == null ? null : Arrays.toString(privateCloudMasks)));
        LogHelper.log(TAG,
                "getRecordlocalMarks clound get mark: "
                        + (mask == null ? null : Arrays.toString(mask)));

        // The length is that of the longest of the three arrays, with a null array counting as 0.
        int length = Math.max((publicCloudMasks == null ? 0 : publicCloudMasks.length),
                Math.max((privateCloudMasks == null ? 0 : privateCloudMasks.length),
                        (mask == null ? 0 : mask.length)));
        if (length == 0) {
            mergedMasks = null;
        } else {
            if (mergedMasks != null) {
                mergedMasks = null;
            }

            // The merge is a logical OR. Public flags are copied first, then private and local
            // flags fill only days that are still false. For example, public [T,F], private
            // [F,T,F] and a null local array give length 3 and [T,T,F]; any index past a source
            // array's end stays false.
            mergedMasks = new boolean[length];
            if (publicCloudMasks != null) {
                for (int i = 0; i < publicCloudMasks.length; i++) {
                    mergedMasks[i] = publicCloudMasks[i];
                }
            }

            if (privateCloudMasks != null) {
                for (int i = 0; i < privateCloudMasks.length; i++) {
                    if (mergedMasks[i] == true) {
                        continue;
                    }

                    mergedMasks[i] = privateCloudMasks[i];
                }
            }

            if (mask != null) {
                for (int i = 0; i < mask.length; i++) {
                    if (mergedMasks[i] == true) {
                        continue;
                    }
                    mergedMasks[i] = mask[i];
                }
            }
        }
    }

    private void showDatePicker() {
        titleCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.message_icon_fold, 0);

        // The dialog is given this fragment and the adapter's current calendar, and it is shown
        // through the activity's fragment manager.
        DateSelectDialog dialog = new MonthSelectDialog(this, calendarAdapter.getCalendar());
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    protected void toast(int msg) {
        // Query results can arrive asynchronously, so a toast appears only while the fragment is
        // added and visible.
        if (isAdded() && isVisible()) {
            super.toast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                LogHelper.log("alarmrecord_.fragment", "backStackEntryCount = " + backStackEntryCount);
                if (backStackEntryCount > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.layout_center:
                // Opening the month picker is ignored while the loading layout is visible or when
                // ClickUtils reports a fast repeated tap.
                if (loadingLayout.getVisibility() != View.VISIBLE && !ClickUtils.isFastDoubleClick()) {
                    showDatePicker();
                }
                break;
            default:
                break;
        }
    }

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Holds one month query's device serial, channel, year and month as final fields for the
     * BusinessHandler subclasses that receive its result.
     */
    abstract static class RecordRequest extends BusinessHandler {
        protected final String deviceSn, channelIndex;
        protected final int year, month;

        public RecordRequest(String deviceSn, String channelIndex, int year, int month) {
            this.deviceSn = deviceSn;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }
}
