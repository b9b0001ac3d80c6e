/*
 * Shows a yearly statistics chart for one channel, comparing the current year with earlier years.
 * A request event on one engine asks for the listed years, and the handler on a response engine
 * stores the returned DeviceDetail and runs updateReport. A vip response adds a third year, hides
 * the lock overlay and lets the adapter select rows; any other response keeps the overlay shown.
 * The chart pairs each listed year with the channel at the same index and draws only when both
 * counts match, and the handler is unregistered in onDestroy.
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

import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.linechart.ChartHelper;
import com.mm.android.commonlib.widget.linechart.LineEntity;
import com.mm.android.commonlib.widget.linechart.charts.LineChart;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.YearAdapter;
import com.mm.android.devicemanagermodule.report.model.YearItem;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.IdListInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener, YearAdapter.OnYearCheckListener {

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
    private DeviceDetail reportData;
    /**
     * Listed years, matched by index to the response's channels; starts with two and grows to
     * three on a vip response.
     */
    private List<YearItem> reportItems;
    private List<LineEntity> lineEntities;
    private YearAdapter adapter;
    private ChartHelper chartHelper;
    /**
     * Given to the chart helper as its duration; requestData sends its own literal unit.
     */
    private String reportUnit = "year";

    //EventEngine params.
    private EventEngine requestEngine;
    private EventEngine responseEngine;

    //EventEngine Data Handler.
    private EventHandler dataHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // The week report registers on the same named response engine, so only this event id
            // is taken here.
            if (event.getEventId() == R.id.report_received_data_for_year) {
                reportData = (DeviceDetail) event.getSerializable("REPORT_DATA");
                updateReport();
            }
        }
    };

    private void initViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        refreshButton = view.findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(YearReportFragment.this);
        chart = (LineChart) view.findViewById(R.id.chart);
        addCompareText = (TextView) view.findViewById(R.id.tv_add_compare);
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(YearReportFragment.this);
        listView = (ListView) view.findViewById(R.id.listview);

        //lock icon code.
        lockLayout = view.findViewById(R.id.layout_lock);
        // Starts visible; updateReport hides it only for a vip response.
        lockLayout.setVisibility(View.VISIBLE);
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
        reportItems = new ArrayList<YearItem>();
        Calendar calendar = Calendar.getInstance();
        // For current year Y the list starts with Y selected and Y-1 unselected.
        YearItem thisYearData = new YearItem(calendar.get(Calendar.YEAR), true);
        reportItems.add(thisYearData);
        calendar.add(Calendar.YEAR, -1);
        YearItem lastYearData = new YearItem(calendar.get(Calendar.YEAR), false);
        reportItems.add(lastYearData);

        adapter = new YearAdapter(R.layout.fragment_report_item, reportItems, getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void setupChart() {
        lineEntities = new ArrayList<LineEntity>();
        chartHelper = new ChartHelper(chart);
        chartHelper.setDuration(reportUnit);
    }

    private void updateChart() {
        Boolean isDataValid = reportItems != null && reportData != null && reportData.getChannels() != null;
        if (!isDataValid) return;
        // Requires equal counts: requestData asks for three years while two rows are listed, so a
        // three-channel response is drawn only after updateReport has added the third row.
        Boolean canUpdate = reportItems.size() == reportData.getChannels().size();
        if (!canUpdate) return;

        lineEntities.clear();
        List<IdListInfo> channels = reportData.getChannels();
        for (int i = 0; i < reportItems.size(); i++) {
            YearItem item = reportItems.get(i);
            IdListInfo info = channels.get(i);

            Boolean canUpdateEntity = item != null && info != null && info.getIds() != null;
            if (canUpdateEntity) {
                // Each channel's ids are the points of one line; ids [2, 4] give points 2, 4 and a
                // row total of 6 through setTime.
                long[] data = new long[info.getIds().size()];

                long countDetailsNumber = 0;
                for (int j = 0; j < info.getIds().size(); j++) {
                    data[j] = info.getIds().get(j);
                    countDetailsNumber += data[j];
                }

                item.setTime(countDetailsNumber);
                // Year rows carry their own color, unlike week rows, which use their first day's.
                LineEntity entity = new LineEntity(data, item.getColor(), item.isSelected());
                lineEntities.add(entity);
            }
        }

        chartHelper.setLineEntities(lineEntities);
        chartHelper.displayChart();
    }

    private void updateReport() {
        if (reportData == null) return;
        boolean needBuy = "vip".equals(reportData.getModel());

        if (needBuy) {
            //for vip.
            if (reportItems != null && reportItems.size() == 2) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -2);
                YearItem lastLastYearData = new YearItem(calendar.get(Calendar.YEAR), false);
                reportItems.add(lastLastYearData);
            }
        }

        // The report time, in yyyyMMdd'T'HHmmss form, is split into a date for dayText and a clock
        // time for timeText; an empty time leaves both as they were.
        if (!TextUtils.isEmpty(reportData.getReportTime())) {
            dayText.setText(TimeUtils.string2StringForReport(reportData.getReportTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
            timeText.setText(TimeUtils.string2StringForReport(reportData.getReportTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
        }

        // Runs before updateChart, after the vip row is added, so three rows can meet three
        // channels.
        lockLayout.setVisibility(needBuy ? View.GONE : View.VISIBLE);
        updateChart();
        // The adapter receives the same vip flag that controls the lock overlay.
        adapter.setSelectable(needBuy);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // No updateReport here, unlike the week view; the list shows the two default years until
        // the first response arrives.
        setupAdapter();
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
        for (YearItem item : reportItems) {
            // Years are sent as plain numbers, e.g. Y and Y-1 for the default rows.
            reportTimes.add(String.valueOf(item.getYear()));
        }

        // With only the two default rows the request still asks for Y-2, so a vip response already
        // covers the row updateReport then adds.
        if (reportTimes.size() == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -2);
            reportTimes.add(String.valueOf(calendar.get(Calendar.YEAR)));
        }

        Event event = Event.obtain(R.id.report_refresh_data);
        event.putString("REPORT_UNIT", "year");
        event.putSerializable("REPORT_TIME_LIST", reportTimes);
        requestEngine.post(event);
    }


    @Override
    public void onCheckChanged(int position) {
        YearItem item = (YearItem) adapter.getItem(position);
        //更新统计Selector Data
        updateChart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the purchase screen clears the inherited loaded flag; onResume
        // then calls tryLoadNow.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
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
