/*
 * Shows electricity use as a 30-day trend chart, this month's total, a cumulative total and a list
 * of the three largest consumers for the month. onCreateView calls initViews, which builds the
 * charts, shows a progress dialog and requests the summary, then initData, which fills placeholder
 * labels and values. On success powerDetailHandler passes the readings to bindPowerData, which
 * redraws the charts through refreshCharts, and then requests the per-device list.
 * powerListHandler hands that list to showTopConsumers, which ranks it and binds it to the list
 * adapter. The callbacks share dayOfMonth, monthTotal, dailyValues, yAxisValues and rootView, and
 * the adapter reads monthTotal when it computes percentages.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.j.DeviceFacade;
import com.android.business.model.RecordSegment;
import com.android.business.model.SensorReadings;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.ui.ChartViewSensor;
import com.mm.android.lc.ui.ChartViewSensorLeft;
import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Description: 电耗统计和趋势
 */
@SuppressLint("SimpleDateFormat")
public class ElectricStatisticsFragment extends BaseFragment {

    private final String TAG = "ElectricStatistics";
    /**
     * 24 * 60 * 60 * 1000; formatDate steps back from the current time in whole multiples of this.
     */
    private long ONE_DAY_MILLIS = 86400000;
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");

    /**
     * Sum of the daily values for the days of this month before today, set in bindPowerData; the
     * adapter divides each device's share by it, so 0 makes every row show the 0% text.
     */
    private float monthTotal = 0;

    /**
     * Fixed length of the chart series; incoming daily lists are padded with zeros or cut to this
     * size.
     */
    private final int DAY_COUNT = 30;
    /**
     * Set in initViews; days with index below dayOfMonth - 1 count toward the month, so on the 1st
     * nothing is counted.
     */
    private int dayOfMonth = 0;//当前是几号

    private View rootView;

    private View emptyView;
    private View commentView;
    private ListView listView;
    private ElectricStatisticsAdapter adapter;

    private ChartViewSensor chartView;
    private ChartViewSensorLeft leftChartView;
    private TextView monthPowerText;
    private TextView allPowerText;
    private TextView topDeviceText;
    /**
     * Labels run oldest first, the same order as dailyValues.
     */
    private String[] xAxisLabels;
    private float[] yAxisValues;
    private float[] dailyValues;
    private HorizontalScrollView scrollView;

    // 回调函数
    private final LCBusinessHandler powerListHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // Callbacks can arrive after the fragment is detached, when getActivity() and
            // resources are no longer usable.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                List<RecordSegment> list = (List<RecordSegment>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    showTopConsumers(list);
                }

            } else {
                Logger2.debug(TAG, "failedGetPowerList");
            }
        }
    };

    /**
     * On success the progress dialog stays up and is dismissed by powerListHandler once the second
     * request returns; on failure it is dismissed here and the empty view is shown.
     */
    private final LCBusinessHandler powerDetailHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                SensorReadings readings = (SensorReadings) msg.obj;
                bindPowerData(readings);
                setEmptyVisible(false);
                // 电耗明细
                DeviceFacade.getInstance().listEntriesAsync(powerListHandler);
            } else {
                Logger2.debug(TAG, "failedGetPowerList");
                dissmissProgressDialog();
                setEmptyVisible(true);
                toast(R.string.common_failed);
            }
        }

    };

    public ElectricStatisticsFragment() {

    }

    /**
     * E.g. daysBefore = 1 gives yesterday's date as "MM.dd".
     */
    private String formatDate(int daysBefore) {
        return dateFormat.format(new Date(System.currentTimeMillis() - ONE_DAY_MILLIS * daysBefore));
    }

    /**
     * i = 0 gets the date 30 days ago and i = 29 gets yesterday, so today never has a slot. The y
     * axis starts as 0, 0.5, 1 until real data arrives.
     */
    private void initData() {
        xAxisLabels = new String[DAY_COUNT];
        for (int i = 0; i < xAxisLabels.length; i++) {
            xAxisLabels[i] = formatDate(xAxisLabels.length - i);
        }

        yAxisValues = new float[]{0, 0.5f, 1.0f};
        dailyValues = new float[DAY_COUNT];
        Arrays.fill(dailyValues, 0);
    }

    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.empty_view);
        commentView = rootView.findViewById(R.id.comment);

        topDeviceText = (TextView) rootView.findViewById(R.id.top_zbdeviceE);
        monthPowerText = (TextView) rootView
                .findViewById(R.id.electric_statistics_fragment_month_power);
        allPowerText = (TextView) rootView
                .findViewById(R.id.electric_statistics_fragment_all_power);

        scrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.horizontalScrollView1);

        // The touch point is stored on ACTION_DOWN and the chart is redrawn on ACTION_UP;
        // returning false leaves the events to the horizontal scroll view.
        chartView = new ChartViewSensor(getActivity(), null);
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chartView.touchX = event.getX();
                        chartView.touchY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        chartView.invalidate();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        leftChartView = new ChartViewSensorLeft(getActivity(), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llyParent = (LinearLayout) rootView
                .findViewById(R.id.lly_parent);
        llyParent.addView(chartView, lp);
        FrameLayout flyParent = (FrameLayout) rootView
                .findViewById(R.id.fly_parent);
        flyParent.addView(leftChartView, lp);

        dayOfMonth = Calendar.getInstance().get(Calendar.DATE);

        // Calendar.MONTH is zero-based, so 1 is added to get the month number shown in the title.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String string = getString(R.string.elec_top_device_e, month);
        topDeviceText.setText(string);
        showProgressDialog(R.layout.common_progressdialog_layout);

        // 获得电耗趋势和电耗统计
        DeviceFacade.getInstance().getSummaryAsync(powerDetailHandler);
    }

    // 电耗趋势
    private void bindPowerData(SensorReadings readings) {
        // readings.getValues() 代表统计 每日电耗情况
        List<Double> values = readings.getValues();
        // Entries past the end of a short list stay 0.
        double[] temp = new double[DAY_COUNT];
        Arrays.fill(temp, 0);
        int min = Math.min(values.size(), DAY_COUNT);

        for (int i = 0; i < min; i++) {
            temp[i] = values.get(i);
        }

        // The maximum starts at 0, so the axis never goes below zero; if every value is 0 all
        // three ticks are 0.
        double yAxisMax = 0;
        monthTotal = 0;
        for (int i = 0; i < DAY_COUNT; i++) {
            double d = temp[i];
            yAxisMax = Math.max(yAxisMax, d);
            // Index 0 of the readings goes to the last slot, labeled yesterday, so values.get(i)
            // lines up with the day i + 1 days before today.
            dailyValues[DAY_COUNT - 1 - i] = (float) d;
            // E.g. on the 5th, i = 0..3 are added, the four entries that land on the 1st through
            // the 4th.
            if (i < dayOfMonth - 1) {
                monthTotal += d;
            }
            Logger2.debug(TAG, "******lable " + i + " consumption:" + d);
        }

        // Three ticks: zero, half the maximum and the maximum.
        yAxisValues = new float[]{0, (float) yAxisMax / 2, (float) yAxisMax};
        refreshCharts();
        monthPowerText.setText(formatFloat(
                (float) (monthTotal), 2));
        // 累计值
        allPowerText.setText(formatFloat((float) readings.getValue(), 2));
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        commentView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs once from onViewCreated with placeholder data and again from bindPowerData with real
     * values.
     */
    private void refreshCharts() {

        chartView.setData(xAxisLabels, yAxisValues, dailyValues);
        chartView.invalidate();
        leftChartView.setValues(yAxisValues);
        leftChartView.invalidate();
        // 按图表尺寸重新布局
        LinearLayout llyParent = (LinearLayout) rootView
                .findViewById(R.id.lly_parent);
        // Lays the chart's parent out to the chart's current size; before the chart has been
        // measured getWidth() and getHeight() return 0.
        int left = 0;
        int top = 0;
        int right = chartView.getWidth();
        int bottom = chartView.getHeight();
        llyParent.layout(left, top, right, bottom);

        // 滚动到最近的日期
        final int marginLeft = (dailyValues.length - 8)
                * chartView.getXScale();
        scrollView.scrollTo(marginLeft, 0);
    }

    private void showTopConsumers(List<RecordSegment> list) {
        Logger2.debug(TAG, "successGetPowerList");
        dissmissProgressDialog();
        // Drops null items and items whose end time is null or blank, because the end time is the
        // text shown as the row's name.
        List<RecordSegment> filteredList = new ArrayList<RecordSegment>();

        for (int i = 0; i < list.size(); i++) {
            RecordSegment item = list.get(i);
            if (item != null && item.getEndTime() != null
                    && !item.getEndTime().trim().equals("")) {
                filteredList.add(item);
            }
        }

        // Each device's total uses the same window as monthTotal (its first dayOfMonth - 1
        // values), so the shares and the month total cover the same days. The sum is stored
        // through setDistance, and both the sort and the adapter read it back.
        for (RecordSegment item : filteredList) {
            double currentMonthConsumption = 0;
            if (item.getValues() != null) {
                List<Double> list2 = item.getValues();
                for (int j = 0; j < dayOfMonth - 1; j++) {
                    if (j < list2.size()) {
                        currentMonthConsumption += list2.get(j);
                    }
                }
            }
            Logger2.debug(TAG, "*********ftting currentMonthConsumption:"
                    + currentMonthConsumption);
            item.setDistance(currentMonthConsumption);
        }

        List<RecordSegment> dataList = sortByConsumption(filteredList);
        List<RecordSegment> resultList = new ArrayList<RecordSegment>();
        // Keeps at most the first three entries of the descending order; a shorter list is shown
        // in full.
        for (int i = 0; i < dataList.size(); i++) {
            if (i < 3) {
                resultList.add(dataList.get(i));
            } else {
                break;
            }
        }

        // A new adapter is built for each result rather than updating the old one.
        adapter = new ElectricStatisticsAdapter(getActivity(), resultList);
        listView = (ListView) rootView
                .findViewById(R.id.electric_statistics_fragment_listview);
        listView.setAdapter(adapter);
    }

    /**
     * Uses String.format with the default locale, e.g. (1.234f, 2) gives "1.23".
     */
    public String formatFloat(float f, int digit) {
        return String.format("%." + digit + "f", f);
    }

    /**
     * sort by current month consumption descend
     */
    public List<RecordSegment> sortByConsumption(List<RecordSegment> registeredSensors) {

        // Swapping the arguments to Double.compare sorts in descending order. The list passed in
        // is sorted in place and the same list is returned.
        Collections.sort(registeredSensors, new Comparator() {
            public int compareConsumption(RecordSegment arg0, RecordSegment arg1) {
                return Double.compare(arg1.getDistance(), arg0.getDistance());
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                RecordSegment leftItem = (RecordSegment) lhs;
                RecordSegment rightItem = (RecordSegment) rhs;
                return compareConsumption(leftItem, rightItem);
            }

        });
        return registeredSensors;
    }

    /**
     * Binds the ranked devices to rows that show the amount, the name and the percentage of
     * monthTotal.
     */
    private class ElectricStatisticsAdapter extends BaseAdapter {

        class ViewHolder {
            TextView degreeText;
            TextView nameText;
            TextView percentText;
        }

        private final LayoutInflater inflater;
        private final List<RecordSegment> entries;

        public ElectricStatisticsAdapter(Context context,
                                         List<RecordSegment> entries) {
            this.inflater = LayoutInflater.from(context);
            this.entries = entries;
        }

        public RecordSegment getEntry(int index) {
            return this.entries.get(index);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return this.entries == null ? 0 : this.entries.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored in each view's tag, so the
            // findViewById lookups run only when a row is first inflated.
            View view = convertView;
            ViewHolder holder;
            final RecordSegment entry = getEntry(position);
            if (view == null) {
                view = inflater
                        .inflate(
                                R.layout.electric_statistics_fragment_listview_item,
                                null);
                holder = new ViewHolder();
                holder.degreeText = (TextView) view
                        .findViewById(R.id.electric_statistics_fragment_listview_item_degree);
                holder.nameText = (TextView) view
                        .findViewById(R.id.electric_statistics_fragment_listview_item_name);
                holder.percentText = (TextView) view
                        .findViewById(R.id.electric_statistics_fragment_listview_item_percent);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Only positions 0 to 2 get a rank badge. Since at most three entries are passed in,
            // every row gets one.
            if (position == 0) {
                holder.degreeText
                        .setBackgroundResource(R.drawable.electric_statistics_real_time_power_no1);
            } else if (position == 1) {
                holder.degreeText
                        .setBackgroundResource(R.drawable.electric_statistics_real_time_power_no2);
            } else if (position == 2) {
                holder.degreeText
                        .setBackgroundResource(R.drawable.electric_statistics_real_time_power_no3);
            }

            try {
                float degree = (float) entry.getDistance();
                String degreeStr = formatFloat(degree, 2);
                // Zero is checked so the division never runs on a zero total; e.g. degree 3 with
                // monthTotal 12 gives "25.0".
                if (degree == 0 || monthTotal == 0) {
                    holder.percentText.setText(getString(R.string.format_0percent));
                } else {
                    String percent = formatFloat((float) (100 * degree) / monthTotal,
                            1);
                    holder.percentText.setText(percent + getString(R.string.string_piece_mod));
                }
                holder.degreeText.setText(degreeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.nameText.setText(entry.getEndTime());

            return view;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so its fields survive, but
        // onCreateView runs again, rebuilds the views and sends a new request.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.electric_statistics_fragment, null);
        initViews(rootView);
        // Runs after initViews has already sent the request; the handlers write into the arrays
        // that this call allocates.
        initData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the placeholder axes and the zero series before any data has arrived.
        refreshCharts();
    }

}
