/*
 * Shows a weekly statistics chart for one channel, comparing the current week, last week and any
 * weeks the user picks in a calendar dialog. The listed weeks go out as one event on a request
 * engine, and the matching DeviceDetail comes back through a handler on a response engine, after
 * which updateReport refreshes the header times, the compare entry, the chart and the list. The
 * chart pairs reportItems with the response's channels by index, so every add or remove has to
 * keep both lists aligned. Views, engines and the chart helper are built in onCreateView before
 * onViewCreated builds the list, and the handler is unregistered in onDestroy.
 */
package com.mm.android.devicemanagermodule.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.calendar.CalendarUtils;
import com.mm.android.commonlib.widget.calendar.day.CalendarSelectDialog;
import com.mm.android.commonlib.widget.calendar.day.DayPickerView;
import com.mm.android.commonlib.widget.calendar.day.SelectedDays;
import com.mm.android.commonlib.widget.linechart.ChartHelper;
import com.mm.android.commonlib.widget.linechart.LineEntity;
import com.mm.android.commonlib.widget.linechart.charts.LineChart;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.WeekAdapter;
import com.mm.android.devicemanagermodule.report.model.WeekItem;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.IdListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeekReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener, CommonSwipeAdapter.OnMenuItemCllickLinstener, CalendarSelectDialog.CalendarSelectListener, WeekAdapter.OnWeekCheckListener {

    private TextView timeText;
    private TextView dayText;
    private View refreshButton;
    private LineChart chart;
    private TextView addCompareText;
    private ListView listView;
    private View lockLayout;
    private ImageView lockIcon;

    //数据相关参数
    private String channelUuid;
    /**
     * Latest response; null until the first one arrives, and every update path returns early while
     * it is null.
     */
    private DeviceDetail reportData;
    /**
     * Weeks shown in the list, in the same order as the request's time list and so as the
     * response's channels: row i is drawn from channel i.
     */
    private List<WeekItem> reportItems;
    /**
     * Reused across redraws: updateChart clears and refills it, then hands it to chartHelper.
     */
    private List<LineEntity> lineEntities;
    private WeekAdapter adapter;
    private ChartHelper chartHelper;
    /**
     * Given to the chart helper as its duration; requestData sends its own literal unit, not this
     * field.
     */
    private String reportUnit = "week";

    //DialogFragment
    private CalendarSelectDialog calendarDialog;

    //EventEngine params.
    private EventEngine requestEngine;
    private EventEngine responseEngine;

    //EventEngine Data Handler.
    private EventHandler dataHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // The year report registers on the same named response engine, so the event id decides
            // which responses this view takes.
            if (event.getEventId() == R.id.report_received_data_for_week) {
                reportData = (DeviceDetail) event.getSerializable("REPORT_DATA");
                updateReport();
            }
        }
    };

    private void initViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        refreshButton = view.findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(WeekReportFragment.this);
        chart = (LineChart) view.findViewById(R.id.chart);
        addCompareText = (TextView) view.findViewById(R.id.tv_add_compare);
        // Hidden until updateReport sees a vip model.
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(WeekReportFragment.this);
        listView = (ListView) view.findViewById(R.id.listview);

        //lock icon code.
        lockLayout = view.findViewById(R.id.layout_lock);
        // The lock overlay stays hidden; nothing in this fragment shows it.
        lockLayout.setVisibility(View.GONE);
        lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
    }

    private void initEngines() {
        // When the launching intent carries no extras, the activity is finished and both engines
        // stay null, so requestData later does nothing.
        boolean isLaunchValid = getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null;
        if (!isLaunchValid) {
            getActivity().finish();
            return;
        }

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras.containsKey("CHANNEL_UUID")) {
            channelUuid = extras.getString("CHANNEL_UUID");
        }

        requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
        // Paired with the unregister in onDestroy.
        responseEngine.register(dataHandler);
    }

    private void setupAdapter() {
        reportItems = new ArrayList<WeekItem>();
        // Starts with two rows: the current week, selected, and the previous week, unselected,
        // each spanning Monday to Sunday as CalendarUtils computes them.
        SelectedDays selectWeek = new SelectedDays(CalendarUtils.getMonday(), CalendarUtils.getSunday());
        WeekItem thisWeekData = new WeekItem(selectWeek, true);
        reportItems.add(thisWeekData);
        SelectedDays lastWeekday = new SelectedDays(CalendarUtils.getLastWeekMonday(), CalendarUtils.getLastWeekSunday());
        WeekItem lastWeekData = new WeekItem(lastWeekday, false);
        reportItems.add(lastWeekData);

        // This fragment implements the adapter's swipe menu and week check callbacks, handled in
        // onMenuItemClick and onCheckChanged.
        adapter = new WeekAdapter(R.layout.fragment_report_item, reportItems, getActivity(), this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void setupChart() {
        lineEntities = new ArrayList<LineEntity>();
        chartHelper = new ChartHelper(chart);
        chartHelper.setDuration(reportUnit);
    }

    private void updateChart() {
        // Draws only when every row has a channel. For example, three rows against two channels
        // after a week was added returns here and keeps the previous chart until the matching
        // response arrives.
        Boolean isDataValid = reportItems != null && reportData != null && reportData.getChannels() != null;
        if (!isDataValid) return;
        Boolean canUpdate = reportItems.size() == reportData.getChannels().size();
        if (!canUpdate) return;

        lineEntities.clear();
        List<IdListInfo> channels = reportData.getChannels();
        for (int i = 0; i < reportItems.size(); i++) {
            WeekItem item = reportItems.get(i);
            IdListInfo info = channels.get(i);

            Boolean canUpdateEntity = item != null && info != null && info.getIds() != null;
            if (canUpdateEntity) {
                // Each channel's ids are the points of one line; ids [3, 0, 5] give points 3, 0,
                // 5, and the row's total becomes 8 through setTime.
                long[] data = new long[info.getIds().size()];

                long countDetailsNumber = 0;
                for (int j = 0; j < info.getIds().size(); j++) {
                    data[j] = info.getIds().get(j);
                    countDetailsNumber += data[j];
                }

                item.setTime(countDetailsNumber);
                // The line takes the color of the week's first day and the row's selected state,
                // so toggling a row changes the chart only when updateChart runs again.
                LineEntity entity = new LineEntity(data, item.getDays().getFirst().getColor(), item.isSelected());
                lineEntities.add(entity);
            }
        }

        chartHelper.setLineEntities(lineEntities);
        chartHelper.displayChart();
    }

    private void updateReport() {
        // Returns until a response has been stored, which includes the call from onViewCreated
        // when no data has arrived yet.
        if (reportData == null) return;

        // Only a vip model gets the add-compare entry that opens the calendar dialog.
        boolean needBuy = "vip".equals(reportData.getModel());
        addCompareText.setVisibility(needBuy ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(reportData.getReportTime())) {
            // The report time, in yyyyMMdd'T'HHmmss form, is split into a date for dayText and a
            // clock time for timeText; an empty time leaves both texts as they were.
            dayText.setText(TimeUtils.string2StringForReport(reportData.getReportTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
            timeText.setText(TimeUtils.string2StringForReport(reportData.getReportTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
        }

        updateChart();
        // Notified after updateChart because updateChart writes each row's total through setTime.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // onCreateView has already found listView, which setupAdapter needs, and updateReport then
        // needs the adapter created here.
        setupAdapter();
        updateReport();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_day, container, false);

        initEngines();
        initViews(view);
        setupChart();
        return view;
    }

    @Override
    public void loadData() {
        requestData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //interrupt event from listview.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so one tap sends at most one request or opens one
        // screen.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_refresh) {
            requestData();
        } else if (id == R.id.tv_buy_tip || id == R.id.iv_lock) {
            openBuyReport();
        } else if (id == R.id.tv_add_compare) {
            showCalendarDialog();
        }
    }

    @Override
    public void onMenuItemClick(int menuId, int groupPosition, int childPosition) {
        if (menuId == R.id.ll_menu && reportItems != null && reportData != null && reportData.getChannels() != null && adapter != null) {
            // Removes the same index from both lists so rows and channels stay paired; removing
            // from only one would make the sizes differ and updateChart would stop drawing.
            reportItems.remove(childPosition);
            reportData.getChannels().remove(childPosition);
            adapter.notifyDataSetChanged();
            updateChart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoadNow();
    }

    @Override
    public boolean onBackPressed() {
        handleBack();
        return super.onBackPressed();
    }

    private void handleBack() {
        // With more than one entry the top fragment is popped; when exactly one entry remains, the
        // activity is finished.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    private void openBuyReport() {
        // The report id comes from the response, so nothing opens before data has arrived.
        if (reportData == null) return;

        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyReportActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("REPORT_ID", String.valueOf(reportData.getId()));
        // Request code 200 is the one onActivityResult checks.
        getActivity().startActivityForResult(intent, 200);
    }

    private void requestData() {
        // Null when initEngines finished the activity before creating the engines.
        if (requestEngine == null) return;
        ArrayList<String> reportTimes = new ArrayList<String>();
        for (WeekItem item : reportItems) {
            // Each week is sent as its first day in yyyyMMdd form; this order fixes the order of
            // channels in the response that updateChart matches by index.
            reportTimes.add(TimeUtils.date2String(item.getDays().getFirst().getCalendar().getTime(), "yyyyMMdd"));
        }
        Event event = Event.obtain(R.id.report_refresh_data);
        event.putString("REPORT_UNIT", "week");
        event.putSerializable("REPORT_TIME_LIST", reportTimes);
        requestEngine.post(event);
    }

    @Override
    public void onCheckChanged(int position) {
        //更新统计Selector Data
        updateChart();
    }


    /*------------------------------------------ Calendar Select Dialog Action ----------------------------------------------------*/

    @Override
    public void onClose(DayPickerView dayPickerView) {
        // Set when any row is added or removed, so one request covers all changes made in the
        // dialog.
        boolean needReloadData = false;

        Map<String, SelectedDays> selectedDaysItems = dayPickerView.getSelectedWeekList();

        //remove unused item.
        for (int i = reportItems.size() - 1; i >= 0; i--) {
            WeekItem item = reportItems.get(i);
            String reportKey = CalendarUtils.getKeyByCalendarDay(item.getDays().getFirst());
            if (!selectedDaysItems.containsKey(reportKey)) {
                needReloadData = true;
                reportItems.remove(i);
            }
        }

        //add more seleted item.
        Set<Map.Entry<String, SelectedDays>> entrys = selectedDaysItems.entrySet();
        Iterator<Map.Entry<String, SelectedDays>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SelectedDays> entry = iterator.next();
            // New rows start selected; a week that reportItems.contains reports as present is not
            // added again.
            WeekItem item = new WeekItem(entry.getValue(), true);
            if (!reportItems.contains(item)) {
                needReloadData = true;
                reportItems.add(item);
            }
        }

        adapter.notifyDataSetChanged();
        // Until this request is answered the row and channel counts differ, so the chart keeps its
        // old lines.
        if (needReloadData) {
            requestData();
        }
    }

    private void showCalendarDialog() {
        // Created once and reused; each showing gets fresh arguments holding the weeks now listed.
        if (calendarDialog == null) {
            calendarDialog = new CalendarSelectDialog();
            calendarDialog.setCollectionRemainSelectListener(this);
        }

        Bundle bundle = new Bundle();
        List<SelectedDays> selectedDaysList = new ArrayList<SelectedDays>();
        for (WeekItem item : reportItems) {
            selectedDaysList.add(item.getDays());
        }
        // The cast holds because the list is an ArrayList, which is Serializable.
        bundle.putSerializable("KEY_REPORT_WEEK", (Serializable) selectedDaysList);
        calendarDialog.setArguments(bundle);
        calendarDialog.show(getFragmentManager(), CalendarSelectDialog.class.getSimpleName());
    }

    /*------------------------------------------ End Select Dialog Action -----------------------------------------------*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            // A successful return from the purchase screen clears the inherited loaded flag;
            // onResume then calls tryLoadNow.
            loaded = false;
        }
    }

    @Override
    public void onDestroy() {
        // Null when initEngines finished the activity early.
        if (responseEngine != null) {
            responseEngine.unregister(dataHandler);
        }
        super.onDestroy();
    }
}
