/*
 * Lists purchasable strategies for one channel with pull-to-refresh and a progress dialog on the
 * first load. onCreateView reads CHANNEL_UUID, builds the views and adapter, and starts the first
 * load; pulling down runs the same load. loadStrategies fetches through the channel provider and,
 * whatever the result, ends the refresh and the dialog before filling the adapter or showing an
 * error. The refreshing flag is set on pull and cleared by the reply.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.StrategyInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.PullToRefreshRecyclerView;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;
import java.util.List;

public class SharedStrategyBuyFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;
    private TextView emptyView;
    private SharedStrategyBuyAdapter adapter;

    private String channelUuid;
    /**
     * True from a pull until the reply arrives; read by the list's touch listener.
     */
    private boolean refreshing;

    public static Fragment newInstance() {
        return new SharedStrategyBuyFragment();
    }

    private void initViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty_layout);
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycle);
        // Only pulling down from the top triggers a refresh; there is no load at the end of the
        // list.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        titleBar = (CommonTitle) view.findViewById(R.id.title);
    }

    private void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        loadStrategies();
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.share_buy_strategy_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initRecyclerView() {
        List<StrategyInfo> items = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the channelUuid it gets here, so it must already be read from the
        // arguments, as onCreateView does before calling this.
        adapter = new SharedStrategyBuyAdapter(items, getActivity(), channelUuid);
        recyclerView.setAdapter(adapter);
    }

    private void initTouchListener() {
        // blocks touches on the list while a pull-to-refresh is running
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });
    }

    public void loadStrategies() {
        ProviderManager.getChannelProvider().loadChannels(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; then no view is touched.
                if (isAdded() && getActivity() != null) {
                    // Refresh state, flag and dialog are reset before the result is checked, so a
                    // failed load also unlocks the list and closes the dialog.
                    refreshView.onRefreshComplete();
                    refreshing = false;
                    dissmissProgressDialog();
                    // what == 1 carries the list in obj; any other value carries an error code in
                    // arg1 that BusinessErrorTip turns into a message.
                    if (msg.what == 1) {
                        List<StrategyInfo> items = (List<StrategyInfo>) msg.obj;
                        // An empty result still goes through setItems, which clears rows left from
                        // an earlier load, while the empty view is shown.
                        if (items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shared_package_buy, container, false);
        // Read before initRecyclerView because the adapter is built with channelUuid; without the
        // key it stays null.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }
        initViews(v);
        initTitle();
        initRecyclerView();
        initTouchListener();
        // Shows the dialog and issues the first load; later loads come only from pull-to-refresh.
        showLoading();
        return v;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Set before the request so touches are blocked until its reply clears the flag.
        refreshing = true;
        loadStrategies();
    }
}
