/*
 * Lists the strategy packages that can be bought for a report, fetched from the report provider
 * when the view is built and again on each pull-down. Tapping a package builds a PayDetailFragment
 * with a NumberStatPay presenter holding the channel ID, report ID and chosen item. That page is
 * pushed through the host's FragmentNavigator. A RESULT_OK for request code 200 is passed on to
 * the host, which then finishes. The empty view shows a no-packages tip or a network error,
 * depending on the last reply.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.buycloud.FragmentNavigator;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.devicemanagermodule.pay.service.NumberStatPay;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

public class ReportStrategyListFragment extends BaseFragment
        implements
            AdapterView.OnItemClickListener,
            PullToRefreshBase.OnRefreshListener2<ListView>,
            CommonTitle.OnTitleClickListener {
    private PullToRefreshListView pullToRefresh;
    private ListView listView;
    private ImageView errorImage;
    private TextView errorText;

    /**
     * Set in onAttach by casting the host activity, so the host must implement FragmentNavigator
     * or attaching throws ClassCastException.
     */
    private FragmentNavigator navigator;

    private LCBusinessHandler handler;

    public static ReportStrategyListFragment newInstance(Bundle args) {
        ReportStrategyListFragment fragment = new ReportStrategyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestList() {
        // A new handler replaces the previous one on each request, from the first load and from
        // every pull-down.
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // The pull-to-refresh indicator is reset on success and failure alike.
                pullToRefresh.onRefreshComplete();
                List<SensorInfo> items = new LinkedList<SensorInfo>();
                if (msg.what == 1) {
                    // On success obj is cast unchecked to List<SensorInfo>.
                    items = (List<SensorInfo>) msg.obj;
                    // The first successful reply creates the adapter, and later replies refill it.
                    // The else branch casts the ListView's adapter to HeaderViewListAdapter and
                    // unwraps it, which works when the list has header or footer views and so
                    // wraps the adapter that was set.
                    if (listView.getAdapter() == null) {
                        ReportStrategyAdapter adapter = new ReportStrategyAdapter(R.layout.listitem_report_strategy,
                                items, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
                                .getAdapter();
                        CommonAdapter adapter = (CommonAdapter) headerAdapter
                                .getWrappedAdapter();
                        adapter.replaceData(items);
                        adapter.notifyDataSetChanged();
                    }
                    // The error picture and text are set on every reply but appear only when the
                    // list is empty. An empty list after success reads as "no packages", and after
                    // a failure as a network error.
                    errorImage.setImageResource(R.drawable.cloudstorage_defaultpage_noticket);
                    errorText.setText(R.string.device_manager_report_straregy_null_tip);
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    errorImage.setImageResource(R.drawable.common_defaultpage_nonetwork);
                    errorText.setText(R.string.device_manager_report_network_error);
                }
            }
        };
        // The result arrives through handler.handleBusiness with what == 1 on success.
        ProviderFactory.getReportProvider().getReportStrategyList(handler);
    }

    private void initViews(View rootView) {
        bindViews(rootView);
        // The views must be bound before the request, because the handler writes to them.
        requestList();
    }

    private void initTitle(CommonTitle commonTitle) {
        commonTitle.setTitleLeft(R.drawable.common_title_back);
        commonTitle.setTitleCenter(R.string.device_manager_report_buy_straregy);
        commonTitle.setOnTitleClickListener(this);
    }

    private void bindViews(View rootView) {
        initTitle((CommonTitle) rootView.findViewById(R.id.title));
        pullToRefresh = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        listView = pullToRefresh.getRefreshableView();
        View empty_view = rootView.findViewById(R.id.emptyView);
        // The list shows this empty view whenever the adapter is missing or has no rows.
        listView.setEmptyView(empty_view);
        errorImage = (ImageView) rootView.findViewById(R.id.error_tip_iv);
        errorText = (TextView) rootView.findViewById(R.id.error_tip_tv);

        listView.setOnItemClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        // Only pulling from the top is enabled, matching the empty onPullUpToRefresh.
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefresh.setScrollEmptyView(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK with request code 200 makes the host activity report RESULT_OK and close.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigator = (FragmentNavigator) activity;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the left back icon set in initTitle.
            case 0:
                getActivity().finish();
                getActivity().setResult(Activity.RESULT_CANCELED);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_buy_report_strategy, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFastDoubleClick drops a tap that comes too soon after the previous one, so a quick
        // double tap pushes only one detail page.
        if (!UIUtils.isFastDoubleClick()) {
            // Both IDs come from the arguments BuyReportActivity passed to newInstance.
            String CHANNEL_UUID = getArguments().getString("CHANNEL_UUID");
            String deviceID = getArguments().getString("REPORT_ID");
            // The item is read from parent.getAdapter(), so position is looked up in the same
            // adapter the ListView uses, header rows included.
            SensorInfo item = (SensorInfo) parent.getAdapter().getItem(position);
            PayDetailFragment fragment = PayDetailFragment.newInstance();
            fragment.setPresenter(new NumberStatPay(fragment,CHANNEL_UUID,deviceID, item));
            // The navigator hides this list and adds the detail page on the back stack, so back
            // returns here.
            navigator.switchFragment(ReportStrategyListFragment.this, fragment);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler dismisses this dialog when the first reply arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }
}
