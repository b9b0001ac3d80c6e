/*
 * Shows a per-month line chart report for one channel, with a list of months to compare. It uses
 * the same event round trip as the day report. requestReportData posts the listed months to a
 * request engine. responseHandler takes the month response from the response engine, stores it in
 * reportData and rebinds the header, lock overlay, chart and list. Rows and data list entries are
 * paired by index, and the chart is drawn only when the counts match. Non-vip reports keep a lock
 * overlay shown. The totals of the first two rows come from the report's number stat rather than
 * from summed values.
 */
package com.mm.android.devicemanagermodule.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.mm.android.commonlib.widget.calendar.month.MonthPickerView;
import com.mm.android.commonlib.widget.calendar.month.MonthSelectDialog;
import com.mm.android.commonlib.widget.calendar.month.SelectedMonth;
import com.mm.android.commonlib.widget.linechart.ChartHelper;
import com.mm.android.commonlib.widget.linechart.LineEntity;
import com.mm.android.commonlib.widget.linechart.charts.LineChart;
import com.mm.android.commonlib.widget.linechart.utils.SingleF_XY;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.MonthAdapter;
import com.mm.android.devicemanagermodule.report.model.MonthItem;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.IdListInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the listener that it hands to its views, adapter and month dialog.
 */
public class MonthReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener,
        CommonSwipeAdapter.OnMenuItemCllickLinstener, MonthSelectDialog.CalendarSelectListener, MonthAdapter.OnMonthCheckListener {

    private TextView timeView;
    private TextView dayView;
    private View refreshView;
    private LineChart chart;
    private TextView addCompareView;
    private ListView listView;

    private MonthAdapter adapter;
    private List<MonthItem> monthItems;
    private List<LineEntity> lineEntities;
    private MonthSelectDialog selectDialog;

    private DeviceDetail reportData;
    private View lockLayout;
    private ImageView lockIcon;

    private String channelUuid;
    /**
     * Handed to ChartHelper; it matches the literal "month" sent as REPORT_UNIT.
     */
    private String duration = "month";

    private ChartHelper chartHelper;

    private EventEngine requestEngine;
    private EventEngine responseEngine;

    /**
     * Delay for the chart zoom. The first zoom sets it to 0 and nothing here resets it, so only
     * the fragment's first chart waits 100 milliseconds.
     */
    private int refreshDelay = 100;

    private void bindViews(View view) {
        timeView = (TextView) view.findViewById(R.id.tv_time);
        dayView = (TextView) view.findViewById(R.id.tv_day);
        refreshView = view.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);
        chart = (LineChart) view.findViewById(R.id.chart);
        addCompareView = (TextView) view.findViewById(R.id.tv_add_compare);
        addCompareView.setVisibility(View.GONE);
        addCompareView.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        lockLayout = view.findViewById(R.id.layout_lock);
        // The lock overlay starts visible and is hidden only once a vip report arrives.
        lockLayout.setVisibility(View.VISIBLE);
        lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
    }

    private void initArguments() {

        // True only when the host activity, its intent and the intent's extras all exist.
        // Otherwise the activity is finished and no engines are fetched.
        boolean isIlledArguments = getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null;
        if (isIlledArguments) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("CHANNEL_UUID")) {
                    channelUuid = bundle.getString("CHANNEL_UUID");
                }
            }

            requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
            responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");

            // Registered on every onCreateView and removed only in onDestroy.
            responseEngine.register(responseHandler);

        } else {
            getActivity().finish();
        }
    }

    private void setupAdapter() {
        monthItems = new ArrayList<>();

        // Two default rows: one built from the no-argument SelectedMonth, checked, and the month
        // before now, unchecked.
        SelectedMonth selectedMonth = new SelectedMonth();
        MonthItem item0 = new MonthItem(selectedMonth, true);
        monthItems.add(item0);

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the year back, so in January this gives December of the previous
        // year.
        calendar.add(Calendar.MONTH, -1);
        SelectedMonth selectedMonth1 = new SelectedMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        MonthItem item1 = new MonthItem(selectedMonth1, false);
        monthItems.add(item1);

        adapter = new MonthAdapter(R.layout.fragment_report_item, monthItems, getActivity(), this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void setupChart() {
        lineEntities = new ArrayList<>();
        chartHelper = new ChartHelper(chart);
        chartHelper.setDuration(duration);
    }

    private void refreshChart() {
        boolean isValidateArguments = monthItems != null && reportData != null && reportData.getDataList() != null;
        // Draws only when every month row has a data entry at the same index. If the sizes differ,
        // the chart is left as it was.
        if (isValidateArguments && monthItems.size() == reportData.getDataList().size()) {
            lineEntities.clear();
            IdListInfo info;
            List<IdListInfo> infos = reportData.getDataList();
            for (int i = 0; i < monthItems.size(); i++) {
                MonthItem item = monthItems.get(i);
                info = infos.get(i);
                // A skipped pair adds no line and leaves that row's total unchanged.
                if (item == null || info == null || info.getValues() == null) {
                    continue;
                }

                long[] vals = new long[info.getValues().size()];
                long sum = 0;
                for (int j = 0; j < info.getValues().size(); j++) {
                    vals[j] = info.getValues().get(j);
                }
                // the first two entries take their totals from the report, the others sum their values
                if (reportData.getNumberStat() != null) {
                    // Long.parseLong throws NumberFormatException if the stat text is not numeric.
                    // From index 2 on, values are summed; for example, 4 and 6 give 10. Without a
                    // number stat, every row's total stays 0.
                    if (i == 0) {
                        sum = Long.parseLong(reportData.getNumberStat().getMonth());
                    } else if (i == 1) {
                        sum = Long.parseLong(reportData.getNumberStat().getLastMonth());
                    } else {
                        for (int j = 0; j < info.getValues().size(); j++) {
                            sum += vals[j];
                        }
                    }
                }
                item.setTime(sum);
                // The colour comes from the month and the row's selected flag is passed along, so
                // a check change only needs this redraw.
                LineEntity entity = new LineEntity(vals, item.getMonth().getColor(), item.isSelected());
                lineEntities.add(entity);
            }

            chartHelper.setLineEntities(lineEntities);
            chartHelper.displayChart();
            // Posted so it runs after displayChart. It maps the value point (0,0) to pixels and
            // zooms the x axis by 0.5 around it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SingleF_XY xy = chart.get_MappingManager().getPxByValue(0, 0);
                    chart.get_MappingManager().zoom(0.5f, 1, xy.getX(), xy.getY());
                    chart.invalidate();
                    refreshDelay = 0;
                }
            }, refreshDelay);

        }
    }

    private void bindReportData() {
        if (reportData != null) {
            // Only a level of exactly "vip" counts. The same flag drives the compare button, the
            // lock overlay and whether the adapter is selectable.
            boolean vipChannel = "vip".equals(reportData.getLevel());
            addCompareView.setVisibility(vipChannel ? View.VISIBLE : View.GONE);
            // updateTime is parsed with the pattern yyyyMMdd'T'HHmmss into a yy/MM/dd date label
            // and an HH:mm time label. An empty value leaves both labels unchanged.
            if (!TextUtils.isEmpty(reportData.getUpdateTime())) {
                dayView.setText(TimeUtils.string2StringForReport(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
                timeView.setText(TimeUtils.string2StringForReport(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
            }
            lockLayout.setVisibility(vipChannel ? View.GONE : View.VISIBLE);
            // The chart runs first so each row's total is set before the list redraws.
            refreshChart();
            adapter.setSelectable(vipChannel);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With more than one back stack entry the top one is popped; with exactly one, the host
     * activity finishes. popBackStack is asynchronous, so the second check still sees the count
     * from before the pop.
     */
    private void popBackOrFinish() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    /**
     * Needs reportData for the report id. Request code 200 is the code onActivityResult checks.
     */
    private void openBuyReport() {
        if (reportData != null) {
            Intent buyIntent = new Intent();
            buyIntent.setClass(getActivity(), BuyReportActivity.class);
            buyIntent.putExtra("CHANNEL_UUID", channelUuid);
            buyIntent.putExtra("REPORT_ID", String.valueOf(reportData.getId()));
            getActivity().startActivityForResult(buyIntent, 200);
        }
    }

    /**
     * Unlike the day report, every call posts a request, the first lazy load included. It sends
     * one yyyyMM string per row, in list order, for pairing by index.
     */
    private void requestReportData() {
        ArrayList<String> times = new ArrayList<>();
        for (MonthItem item : monthItems) {
            String time = TimeUtils.date2String(item.getMonth().getCalendar().getTime(), "yyyyMM");
            times.add(time);
        }
        Event refreshEvent = Event.obtain(R.id.report_refresh_data);
        refreshEvent.putString("REPORT_UNIT", "month");
        refreshEvent.putSerializable("REPORT_TIME_LIST", times);
        requestEngine.post(refreshEvent);
    }

    private void showCalendarSelectDialog() {
        // Created once and reused. The current months are passed in again on every show.
        if (selectDialog == null) {
            selectDialog = new MonthSelectDialog();
            selectDialog.setCollectionRemainSelectListener(this);
        }
        Bundle argument = new Bundle();
        ArrayList<SelectedMonth> calendarDays=new ArrayList<>();
        for (MonthItem item : monthItems) {
            calendarDays.add(item.getMonth());
        }
        argument.putSerializable("KEY_REPORT_MONTH", calendarDays);
        selectDialog.setArguments(argument);
        selectDialog.show(getFragmentManager(), MonthSelectDialog.class.getSimpleName());
    }

    private EventHandler responseHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event response) {
            // Only the month response is handled; other events on the shared engine are ignored.
            if (response.getEventId() == R.id.report_received_data_for_month) {
                reportData = (DeviceDetail) response.getSerializable("REPORT_DATA");

                bindReportData();
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        popBackOrFinish();

        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful purchase clears loaded, so a later tryLoadNow, such as the one in onResume,
        // can load again.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            loaded = false;
        }
    }

    @Override
    public void loadData() {
        requestReportData();
    }

    @Override
    public void onClose(MonthPickerView monthPickerView) {
        boolean isAlterList = false;
        Map<String, SelectedMonth> map = monthPickerView.getSelectedMonthList();
        // Walks backwards so removals do not shift rows that have not been checked yet. Months
        // missing from the picker's selection are dropped.
        for (int i = monthItems.size() - 1; i >= 0; i--) {
            MonthItem item = monthItems.get(i);
            if (!map.containsKey(CalendarUtils.getKeyBySelectedMonth(item.getMonth()))) {
                monthItems.remove(i);
                isAlterList = true;
            }
        }
        for (Map.Entry<String, SelectedMonth> entry : map.entrySet()) {
            // New rows start checked. contains relies on MonthItem.equals to skip months that are
            // already listed.
            MonthItem item = new MonthItem(entry.getValue(), true);
            if (!monthItems.contains(item)) {
                monthItems.add(item);
                isAlterList = true;
            }

        }
        // Only a changed list posts a request. Until the response arrives, refreshChart draws
        // nothing because the sizes differ.
        if (isAlterList) {
            requestReportData();
        }
    }

    @Override
    public void onCheckChanged(int position) {
        MonthItem item = (MonthItem) adapter.getItem(position);
        // The redraw picks up the row's changed selected flag.
        refreshChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the lazy load on every resume. It only loads while loaded is false.
        tryLoadNow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_report_day, container, false);

        // Engines and handler first, then views, then the chart helper that refreshChart needs.
        // The list is built in onViewCreated.
        initArguments();
        bindViews(contentView);
        setupChart();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);

        // The adapter must exist before bindReportData notifies it.
        setupAdapter();
        bindReportData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the root view, so those touches go no further.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tv_refresh) {
            requestReportData();
        } else if (viewId == R.id.tv_buy_tip || viewId == R.id.iv_lock) {
            openBuyReport();
        } else if (viewId == R.id.tv_add_compare) {
            showCalendarSelectDialog();
        }
    }

    @Override
    public void onMenuItemClick(int menuId, int position, int dataPos) {
        // Only the swipe menu's ll_menu item deletes a row, and only once report data exists.
        if (menuId != R.id.ll_menu || monthItems == null || reportData == null || reportData.getDataList() == null || adapter == null) {
            return;
        }
        // The row and the data entry at dataPos are removed together. If the lists differed in
        // length before, they still differ afterwards and refreshChart draws nothing.
        monthItems.remove(dataPos);
        reportData.getDataList().remove(dataPos);
        adapter.notifyDataSetChanged();
        refreshChart();
    }

    @Override
    public void onDestroy() {
        // Removes the handler registered in onCreateView. A null engine means initArguments
        // finished the activity instead.
        if (responseEngine != null) {
            responseEngine.unregister(responseHandler);
        }
        super.onDestroy();
    }
}
