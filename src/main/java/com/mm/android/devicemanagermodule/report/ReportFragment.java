/*
 * Shows a device report with day, week, month and year tabs, each a child fragment in a paging
 * view. Once the view exists it queries today's and yesterday's day report. Further queries are
 * triggered by refresh events on the request engine. A successful reply updates the shared vip
 * flag, is reposted on the response engine under a unit-specific event id, and shows the content
 * view. Errors pick the empty view, the failure view or a toast. The vip flag, also set by a
 * purchase event, decides whether year refreshes are queried.
 */
package com.mm.android.devicemanagermodule.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.TabPagerAdapter;
import com.mm.android.devicemanagermodule.report.fragment.DayReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.MonthReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.WeekReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.YearReportFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportFragment extends BaseFragment implements View.OnClickListener
        , View.OnTouchListener {

    private CommonTitle title;

    private View contentView;
    private View failedView;
    private View emptyView;
    private View refreshButton;

    private RelativeLayout dayMenu;
    private RelativeLayout weekMenu;
    private RelativeLayout monthMenu;
    private RelativeLayout yearMenu;

    private ReportViewPager viewPager;
    private List<Fragment> fragments;

    private String channelUuid;

    private DeviceDetail reportData;

    private boolean vip;

    private LCBusinessHandler businessHandler;

    private EventEngine requestEngine;
    private EventEngine responseEngine;
    /**
     * Handles request-engine events on the UI thread. A refresh event carries a unit and a time
     * list. A year refresh is dropped unless vip is set: unit "year" with vip false makes no
     * query, while "month" always does. These queries pass showFailed false, so a failure outside
     * the empty-view codes only toasts and keeps the current view.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.report_refresh_data) {
                String unit = event.getString("REPORT_UNIT");
                @SuppressWarnings("unchecked")
                ArrayList<String> timeList = (ArrayList<String>) event.getSerializable("REPORT_TIME_LIST");
                if (vip || !"year".equals(unit)) {
                    requestReport(unit, timeList, false);
                }
            } else if (event.getEventId() == R.id.report_buy_strategy_refresh_data) {
                // Updating vip here lets later year refreshes through without waiting for another
                // report reply.
                vip = event.getBoolean("REPORT_IS_VIP");
            }
        }
    };

    /**
     * Reads the channel uuid from the launching intent and looks up both engines by name, so other
     * components using the same names share them. The handler is registered only when extras
     * exist, which is why onDestroy checks requestEngine for null.
     */
    private void initData() {
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras.containsKey("CHANNEL_UUID")) {
                channelUuid = extras.getString("CHANNEL_UUID");
            }
            requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
            requestEngine.register(eventHandler);
            responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
        } else {
            getActivity().finish();
        }
    }

    /**
     * Starts with the empty view shown and the failure and content views hidden, wires the retry
     * button and the four tab menus, then builds the pager.
     */
    private void initViews(View view) {
        emptyView = view.findViewById(R.id.ll_report_null);
        emptyView.setVisibility(View.VISIBLE);
        failedView = view.findViewById(R.id.ll_report_failed);
        failedView.setVisibility(View.GONE);
        refreshButton = view.findViewById(R.id.tv_failed_refresh);
        refreshButton.setOnClickListener(this);
        contentView = view.findViewById(R.id.layout_content);
        contentView.setVisibility(View.GONE);
        yearMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_year);
        monthMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_month);
        dayMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_day);
        weekMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_week);
        yearMenu.setOnClickListener(this);
        monthMenu.setOnClickListener(this);
        dayMenu.setOnClickListener(this);
        weekMenu.setOnClickListener(this);
        // The day tab starts highlighted to match page 0, which initPager selects.
        UIUtils.setSelected(true, new ViewGroup[]{dayMenu});
        viewPager = (ReportViewPager) view.findViewById(R.id.viewPager);
        viewPager.setSlipping(false);
        // initPager shows the content view and hides the empty one, overriding the visibility set
        // just above.
        initPager();
    }

    /**
     * Enables the title element that initTitle disabled and shows the device name from the reply.
     */
    private void showTitle(DeviceDetail device) {
        title.setEnabled(true, 2);
        title.setTitleTextCenter(device.getName());
    }

    /**
     * Shows a progress dialog and replaces businessHandler with a new handler for this call. The
     * unit and showFailed captured here decide how the reply is routed and displayed. The dialog
     * is dismissed on every reply, before any other check.
     */
    private void requestReport(final String unit, List<String> timeList, final boolean showFailed) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // If the fragment was detached before the reply arrived, it returns without
                // touching views or the activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // what == 1 marks success, and obj is read as a DeviceDetail. A null obj leaves
                // every view and the vip flag unchanged.
                if (msg.what == 1) {
                    reportData = (DeviceDetail) msg.obj;
                    if (reportData != null) {
                        vip = "vip".equals(reportData.getModel());
                        int reportId = R.id.report_received_data_for_day;
                        // Maps the unit to the event id the tab pages listen for, so "week" posts
                        // report_received_data_for_week. An unknown unit keeps the day id set
                        // above.
                        switch (unit) {
                            case "day":
                                reportId = R.id.report_received_data_for_day;
                                break;
                            case "week":
                                reportId = R.id.report_received_data_for_week;
                                break;
                            case "month":
                                reportId = R.id.report_received_data_for_month;
                                break;
                            case "year":
                                reportId = R.id.report_received_data_for_year;
                                break;
                            default:
                                break;
                        }
                        Event event = Event.obtain(reportId);
                        event.putSerializable("REPORT_DATA", reportData);
                        responseEngine.post(event);

                        showTitle(reportData);
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        failedView.setVisibility(View.GONE);
                    }
                } else if (msg.arg1 == 3001
                        || msg.arg1 == 12006
                        || msg.arg1 == 3046
                        || msg.arg1 == 3045) {
                    // these error codes show the empty view instead of the failure view
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.GONE);
                } else {
                    // showFailed is true only for requestDayReport (the first load and the retry
                    // button), so only those failures replace the content with the failure view.
                    // The error toast is shown in every failure case here.
                    if (showFailed) {
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                    }
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        };

        // channelUuid stays null if the intent had no CHANNEL_UUID extra, and it is passed on as
        // is.
        ProviderFactory.getReportProvider().queryReport(channelUuid, unit, timeList, businessHandler);
    }

    /**
     * Builds a two-entry list as yyyyMMdd strings, today first and then the day before.
     * Calendar.add rolls across month and year boundaries, so the day before the 1st becomes the
     * last day of the previous month.
     */
    private void requestDayReport() {
        Calendar calendar = Calendar.getInstance();
        List<String> timeList = new ArrayList<>();
        timeList.add(TimeUtils.date2String(calendar.getTime(), "yyyyMMdd"));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        timeList.add(TimeUtils.date2String(calendar.getTime(), "yyyyMMdd"));
        requestReport("day", timeList, true);
    }

    /**
     * Sets up the back icon and report title. Element 2 stays disabled until showTitle runs on a
     * successful reply. Click id 0 closes the activity.
     */
    private void initTitle(View mRoot) {
        title = (CommonTitle) mRoot.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0,
                R.string.device_manager_report);
        title.setEnabled(false, 2);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        closeActivity();
                        break;
                }
            }
        });
    }

    /**
     * Page order is day, week, month, year, matching the indices used in onClick. An offscreen
     * limit of 3 keeps all four pages alive, because no page is more than three away from any
     * other.
     */
    private void initPager() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        fragments = new ArrayList<>();
        DayReportFragment dayReportFragment = new DayReportFragment();
        fragments.add(dayReportFragment);
        WeekReportFragment weekReportFragment = new WeekReportFragment();
        fragments.add(weekReportFragment);
        MonthReportFragment monthReportFragment = new MonthReportFragment();
        fragments.add(monthReportFragment);
        YearReportFragment yearReportFragment = new YearReportFragment();
        fragments.add(yearReportFragment);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);
    }

    private void closeActivity() {
        getActivity().finish();
    }

    /**
     * Sends every result to all four pages whatever the request code, so each page must filter the
     * results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The hosting activity is finished first, then the base class decides the return value.
        closeActivity();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are ignored, so a double tap on retry does not start two queries.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // Each tab branch moves the pager to its index and highlights only its own menu, clearing
        // the other three.
        int id = v.getId();
        if (id == R.id.tv_failed_refresh) {
            requestDayReport();
        } else if (id == R.id.rl_menu_day) {
            viewPager.setCurrentItem(0);
            UIUtils.setSelected(true, new ViewGroup[]{dayMenu});
            UIUtils.setSelected(false, new ViewGroup[]{weekMenu});
            UIUtils.setSelected(false, new ViewGroup[]{monthMenu});
            UIUtils.setSelected(false, new ViewGroup[]{yearMenu});
        } else if (id == R.id.rl_menu_week) {
            viewPager.setCurrentItem(1);
            UIUtils.setSelected(false, new ViewGroup[]{dayMenu});
            UIUtils.setSelected(true, new ViewGroup[]{weekMenu});
            UIUtils.setSelected(false, new ViewGroup[]{monthMenu});
            UIUtils.setSelected(false, new ViewGroup[]{yearMenu});
        } else if (id == R.id.rl_menu_month) {
            viewPager.setCurrentItem(2);
            UIUtils.setSelected(false, new ViewGroup[]{dayMenu});
            UIUtils.setSelected(false, new ViewGroup[]{weekMenu});
            UIUtils.setSelected(true, new ViewGroup[]{monthMenu});
            UIUtils.setSelected(false, new ViewGroup[]{yearMenu});
        } else if (id == R.id.rl_menu_year) {
            viewPager.setCurrentItem(3);
            UIUtils.setSelected(false, new ViewGroup[]{dayMenu});
            UIUtils.setSelected(false, new ViewGroup[]{weekMenu});
            UIUtils.setSelected(false, new ViewGroup[]{monthMenu});
            UIUtils.setSelected(true, new ViewGroup[]{yearMenu});
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // initData runs before the views are built, so channelUuid and the engines are ready
        // before any query can start.
        initData();
        initTitle(view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the shared engine from calling this handler after the fragment is
        // destroyed.
        if (requestEngine != null) {
            requestEngine.unregister(eventHandler);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the root view, so touches do not pass through to
        // anything underneath.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // The first query starts only after the views exist, because the reply handler writes to
        // them.
        requestDayReport();
    }
}
