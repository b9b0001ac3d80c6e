/*
 * Lists the cloud storage plans that can be bought for one channel and routes the user onward.
 * onCreateView binds the views and at once issues a request whose reply lands in an
 * LCBusinessHandler. That handler fills or refreshes the list adapter and sets the empty-view tip
 * for success or failure, and pull-down repeats the request. Tapping a plan builds a
 * PayDetailFragment with a StoragePay presenter and asks the host FragmentNavigator to switch to
 * it. The card-password link opens BuyStrategyActivity and, when it succeeds, ends the host
 * activity with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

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

import com.android.business.model.CloudStrategy;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.BuyStrategyActivity;
import com.mm.android.lc.buycloud.FragmentNavigator;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.devicemanagermodule.pay.service.StoragePay;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

public class CloudPackageListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener {

    private TextView inputPasswordLink;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private ImageView errorTipImage;
    private TextView errorTipText;
    private LCBusinessHandler businessHandler;
    /**
     * Set in onAttach by casting the host activity, so the host must implement FragmentNavigator
     * or the cast throws ClassCastException.
     */
    private FragmentNavigator navigator;

    public static CloudPackageListFragment newInstance(Bundle args) {
        CloudPackageListFragment fragment = new CloudPackageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_buy_cloud_strategy, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request was already issued from onCreateView, and the handler dismisses this dialog
        // on any reply.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    private void subscribeBusiness() {
        // A new handler replaces the field on every call, including each pull-down. Replies are
        // read as what == 1 with a List<CloudStrategy> in obj; any other what is a failure with
        // its error code in arg1.
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached, and without a host the view
                // updates and toast below are skipped.
                if (getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                refreshListView.onRefreshComplete();
                List<CloudStrategy> strategyList = new LinkedList<CloudStrategy>();

                CloudStrategyAdapter adapter;
                if (msg.what == 1) {
                    strategyList = (List<CloudStrategy>) msg.obj;
                    // The first success installs the adapter. Afterwards the list returns its
                    // adapter wrapped in a HeaderViewListAdapter, so the inner CommonAdapter is
                    // unwrapped and its data replaced.
                    if (listView.getAdapter() == null) {
                        adapter = new CloudStrategyAdapter(R.layout.listitem_cloud_strategy, strategyList, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        HeaderViewListAdapter headListAdapter = (HeaderViewListAdapter) listView.getAdapter();
                        CommonAdapter commonAdapter = (CommonAdapter) headListAdapter.getWrappedAdapter();
                        commonAdapter.replaceData(strategyList);
                        commonAdapter.notifyDataSetChanged();
                    }
                    // This tip is prepared for the empty view, which only appears when the
                    // returned list is empty.
                    errorTipImage.setImageResource(R.drawable.cloudstorage_defaultpage_noticket);
                    errorTipText.setText( R.string.cloud_storage_combo_null_tip);
                } else {
                    // On failure the list content is left as it was, and only the toast and the
                    // empty-view tip change.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    errorTipImage.setImageResource(R.drawable.common_defaultpage_nonetwork);
                    errorTipText.setText(R.string.cloud_storage_network_error);
                }
            }
        };

        // businessHandler is passed to this provider call, and handleBusiness above is where its
        // reply is processed.
        ProviderManager.getChannelProvider().clearChannels(businessHandler);
    }

    private void setupViews(View view) {
        bindViews(view);
        subscribeBusiness();
    }

    private void setupTitle(CommonTitle titleBar) {
        titleBar.setTitleLeft(R.drawable.common_title_back);
        titleBar.setTitleCenter(R.string.buy_cloud);
        titleBar.setOnTitleClickListener(this);
    }

    private void bindViews(View view) {
        setupTitle((CommonTitle) view.findViewById(R.id.title));

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView = refreshListView.getRefreshableView();
        View emptyView = view.findViewById(R.id.emptyView);
        listView.setEmptyView(emptyView);

        errorTipImage = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorTipText = (TextView) view.findViewById(R.id.error_tip_tv);
        listView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        // Only pull from the start is enabled, so onPullUpToRefresh is not expected to fire.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setScrollEmptyView(false);

        inputPasswordLink = (TextView) view.findViewById(R.id.input_card_password_link);
        inputPasswordLink.setOnClickListener(this);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 pairs with the startActivityForResult in onClick: a successful card
        // purchase closes the whole flow and reports RESULT_OK to whoever started the host
        // activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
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
    public void onClick(View v) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D7_device_enter_cloud_buy_card", "D7_device_enter_cloud_buy_card");

        String uuid = getArguments().getString("CHANNEL_UUID");
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyStrategyActivity.class);
        intent.putExtra("CHANNEL_UUID", uuid);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast double taps are ignored here, which keeps one tap from pushing two payment
        // fragments.
        if (!UIUtils.isFastDoubleClick()) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D03_device_buy_cloud_storageStrategy", "D03_device_buy_cloud_storageStrategy");

            getArguments().getString("DEVICE_SNCODE");
            getArguments().getInt("CHANNEL_INDEX");
            String uuid = getArguments().getString("CHANNEL_UUID");

            // getItem goes through the parent's adapter, so the position is resolved against the
            // same header-wrapped list that was tapped.
            CloudStrategy strategy = (CloudStrategy) parent.getAdapter().getItem(position);
            PayDetailFragment f = PayDetailFragment.newInstance();
            // StoragePay gets the new fragment, the channel UUID and the chosen plan, and becomes
            // the fragment's presenter before the switch adds it.
            f.setPresenter(new StoragePay(f, uuid, strategy));
            navigator.switchFragment(this, f);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // subscribeBusiness issues a new request, and its handler calls onRefreshComplete to stop
        // the pull indicator.
        subscribeBusiness();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 handles the left back icon set in setupTitle by closing the host activity.
        switch(position){
            case 0:
                getActivity().finish();
                getActivity().setResult(Activity.RESULT_CANCELED);
                break;
        }
    }
}
