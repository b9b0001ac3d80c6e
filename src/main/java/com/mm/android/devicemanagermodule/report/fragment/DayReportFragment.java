/*
 * Shows a per-day line chart report for one channel, with a list of days to compare. The report
 * data does not come back from a direct call. requestReportData posts a refresh event listing the
 * days to a request engine. responseHandler, registered on a response engine, receives the
 * matching DeviceDetail, stores it in reportData and rebinds the header, chart and list. Data list
 * entries are matched to dayItems by index, so the chart is drawn only while both lists have the
 * same length. Loading is driven by the lazy-load base class. The compare dialog, the swipe menu
 * and the row check boxes change dayItems and then re-request or redraw.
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
import com.mm.android.commonlib.widget.calendar.day.CalendarDay;
import com.mm.android.commonlib.widget.calendar.day.CalendarSelectDialog;
import com.mm.android.commonlib.widget.calendar.day.DayPickerView;
import com.mm.android.commonlib.widget.linechart.ChartHelper;
import com.mm.android.commonlib.widget.linechart.LineEntity;
import com.mm.android.commonlib.widget.linechart.charts.LineChart;
import com.mm.android.commonlib.widget.linechart.utils.SingleF_XY;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.DayAdapter;
import com.mm.android.devicemanagermodule.report.model.DayItem;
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
 * The fragment itself is the click, touch, swipe-menu, calendar and check listener that it hands
 * to its views, adapter and dialog.
 */
public class DayReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener,
        CommonSwipeAdapter.OnMenuItemCllickLinstener, CalendarSelectDialog.CalendarSelectListener, DayAdapter.OnDayCheckListener {

    private TextView timeView;
    private TextView dayView;
    private View refreshView;
    private LineChart chart;
    private TextView addCompareView;
    private ListView listView;
    private View lockLayout;
    private ImageView lockIcon;

    private String channelUuid;

    /**
     * True until the first requestReportData call, which only clears this flag and posts nothing.
     */
    private boolean firstLoad = true;

    private List<DayItem> dayItems;
    private List<LineEntity> lineEntities;
    private DayAdapter adapter;
    private DeviceDetail reportData;
    private CalendarSelectDialog selectDialog;

    /**
     * Handed to ChartHelper; it matches the literal "day" sent as REPORT_UNIT.
     */
    private String duration = "day";
    private ChartHelper chartHelper;

    private EventEngine requestEngine;
    private EventEngine responseEngine;

    /**
     * Milliseconds the chart zoom waits after a redraw. The first zoom sets it to 0, so later
     * redraws zoom on the next pass of the message loop.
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
        lockLayout.setVisibility(View.GONE);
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

            // Paired with the unregister in onDestroyView, so the handler lives as long as this
            // view.
            responseEngine.register(responseHandler);

            // Reset so the first zoom on a newly created view waits again.
            refreshDelay = 100;
        } else {
            getActivity().finish();
        }
    }

    private void setupAdapter() {
        dayItems = new ArrayList<>();

        // Two default rows. The first is built from the no-argument CalendarDay and is checked;
        // the second is the day before now and is unchecked.
        CalendarDay calendarDay = new CalendarDay();
        DayItem item0 = new DayItem(calendarDay, true);
        dayItems.add(item0);

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so on the first of a month this gives the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        CalendarDay calendarDay1 = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DayItem item1 = new DayItem(calendarDay1, false);
        dayItems.add(item1);

        adapter = new DayAdapter(R.layout.fragment_report_item, dayItems, getActivity(), this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void setupChart() {
        lineEntities = new ArrayList<>();
        chartHelper = new ChartHelper(chart);
        chartHelper.setDuration(duration);
    }

    private void refreshChart() {
        boolean isValidateArguments = dayItems != null && reportData != null && reportData.getDataList() != null;
        // Draws only when every day has a data entry at the same index. If the sizes differ, for
        // example while a request for a changed list is still pending, the chart is left as it
        // was.
        if (isValidateArguments && dayItems.size() == reportData.getDataList().size()) {
            lineEntities.clear();
            IdListInfo info;
            List<IdListInfo> infos = reportData.getDataList();
            for (int i = 0; i < dayItems.size(); i++) {
                DayItem item = dayItems.get(i);
                info = infos.get(i);
                // A skipped pair adds no line, so lineEntities can end up shorter than dayItems,
                // and that item keeps its previous total.
                if (item == null || info == null || info.getValues() == null) {
                    continue;
                }

                long[] vals = new long[info.getValues().size()];
                long sum = 0;
                for (int j = 0; j < info.getValues().size(); j++) {
                    vals[j] = info.getValues().get(j);
                    sum += vals[j];
                }
                // The row's total is the sum of its values; for example, values 3, 5 and 2 give
                // 10.
                item.setTime(sum);
                // The line colour comes from the day and the item's selected flag is passed along,
                // so a check change only needs this redraw.
                LineEntity entity = new LineEntity(vals, item.getDay().getColor(), item.isSelected());
                lineEntities.add(entity);
            }

            chartHelper.setLineEntities(lineEntities);
            chartHelper.displayChart();

            // Posted so it runs after displayChart. It maps the value point (0,0) to pixels and
            // zooms the x axis by 0.5 around it, leaving y at 1.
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
            // Only a level of exactly "vip" shows the compare button; any other level, or null,
            // hides it.
            boolean vipChannel = "vip".equals(reportData.getLevel());
            addCompareView.setVisibility(vipChannel ? View.VISIBLE : View.GONE);
            // updateTime is parsed with the pattern yyyyMMdd'T'HHmmss and split into a yy/MM/dd
            // date label and an HH:mm time label. An empty value leaves both labels unchanged.
            if (!TextUtils.isEmpty(reportData.getUpdateTime())) {
                dayView.setText(TimeUtils.string2StringForReport(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
                timeView.setText(TimeUtils.string2StringForReport(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
            }

            // refreshChart sets each row's total before the list is told to redraw.
            refreshChart();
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
     * Nothing opens before report data has arrived, because the report id is taken from it.
     * Request code 200 is the code onActivityResult checks.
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
     * Whichever call comes first, the lazy load or a refresh click, is the one that gets
     * swallowed.
     */
    private void requestReportData() {
        // the first load request is skipped
        if (!firstLoad) {
            // One yyyyMMdd string per row, in list order, which is the order refreshChart uses to
            // pair rows with the response's data list.
            ArrayList<String> times = new ArrayList<>();
            for (DayItem item : dayItems) {
                String time = TimeUtils.date2String(item.getDay().getCalendar().getTime(), "yyyyMMdd");
                times.add(time);
            }

            Event refreshEvent = Event.obtain(R.id.report_refresh_data);
            refreshEvent.putString("REPORT_UNIT", "day");
            refreshEvent.putSerializable("REPORT_TIME_LIST", times);
            requestEngine.post(refreshEvent);
        } else {
            firstLoad = false;
        }
    }

    private void showCalendarSelectDialog() {
        // The dialog is created once and reused. Its arguments are rebuilt on every show, so it
        // always receives the current days.
        if (selectDialog == null) {
            selectDialog = new CalendarSelectDialog();
            selectDialog.setCollectionRemainSelectListener(this);
        }
        Bundle argument = new Bundle();
        ArrayList<CalendarDay> calendarDays=new ArrayList<>();
        for (DayItem item : dayItems) {
            calendarDays.add(item.getDay());
        }
        argument.putSerializable("KEY_REPORT_DAY", calendarDays);
        selectDialog.setArguments(argument);
        selectDialog.show(getFragmentManager(), CalendarSelectDialog.class.getSimpleName());
    }

    private EventHandler responseHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event response) {
            // Only the day response is handled; other events on the shared response engine are
            // ignored.
            if (response.getEventId() == R.id.report_received_data_for_day) {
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
        // can load the report again.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            loaded = false;
        }
    }

    @Override
    public void loadData() {
        requestReportData();
    }

    @Override
    public void onClose(DayPickerView dayPickerView) {
        boolean isAlterList = false;
        Map<String, CalendarDay> map = dayPickerView.getSelectedDayList();
        // Walks backwards so removing an index does not shift rows that have not been checked yet.
        // Rows whose key is missing from the picker's selection are dropped.
        for (int i = dayItems.size() - 1; i >= 0; i--) {
            DayItem item = dayItems.get(i);
            if (!map.containsKey(CalendarUtils.getKeyByCalendarDay(item.getDay()))) {
                dayItems.remove(i);
                isAlterList = true;
            }
        }
        for (Map.Entry<String, CalendarDay> entry : map.entrySet()) {
            // New rows start checked. contains relies on DayItem.equals, so a day that is already
            // listed is not added twice.
            DayItem item = new DayItem(entry.getValue(), true);
            if (!dayItems.contains(item)) {
                dayItems.add(item);
                isAlterList = true;
            }

        }
        // Only a changed list posts a request. Until the response arrives, the sizes can differ
        // and refreshChart draws nothing.
        if (isAlterList) {
            requestReportData();
        }
    }

    @Override
    public void onCheckChanged(int position) {
        refreshChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the lazy load on every resume. It only loads while loaded is false, for example
        // after a purchase.
        tryLoadNow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_report_day, container, false);

        // The order matters: the engines and handler come first, then the views, then the chart
        // helper that refreshChart depends on. The list is built later, in onViewCreated.
        initArguments();
        bindViews(contentView);
        setupChart();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);

        // The adapter must exist before bindReportData runs, because that method notifies the
        // adapter whenever reportData is already set.
        setupAdapter();
        bindReportData();
    }

    @Override
    public void onDestroyView() {
        if (responseEngine != null) {
            responseEngine.unregister(responseHandler);
        }
        super.onDestroyView();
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
        if (menuId != R.id.ll_menu || dayItems == null || reportData == null || reportData.getDataList() == null || adapter == null) {
            return;
        }
        // The sizes are compared before removing anything. The data entry is removed only when the
        // lists were paired, which keeps them the same length so refreshChart can still draw.
        boolean paired = reportData.getDataList().size() == dayItems.size();
        dayItems.remove(dataPos);
        if (paired) {
            reportData.getDataList().remove(dataPos);
        }
        adapter.notifyDataSetChanged();
        refreshChart();
    }
}
