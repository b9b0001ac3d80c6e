/*
 * Loads the available cloud storage strategies and shows them in a pull-to-refresh list. When the
 * list is empty or the query fails, an error icon and message appear in its empty view. Tapping an
 * item builds a DetailCloudPackageInfoFragment from this fragment's arguments (device code,
 * channel index, channel UUID) plus the tapped strategy. The host activity must implement
 * FragmentNavigator, which performs the switch. A link opens BuyStrategyActivity for a result, and
 * an OK result finishes the host activity. The query runs once from onCreateView and again on
 * every pull-down, each time with a fresh callback.
 */
package com.mm.android.lc.buycloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.core.BusinessManager;
import com.android.business.entity.BusinessResult;
import com.android.business.entity.CloudStrategyInfo;
import com.android.business.exception.BusinessErrorConstant;
import com.example.dhcommonlib.analytics.EventTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.devicemanager.cloudstorage.BuyStrategyActivity;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.List;

/**
 * Description:展示云存储套餐
 */
public class CloudPackageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener {

    PullToRefreshListView pullListView;
    ListView listView;
    ImageView errorImage;
    TextView errorText;
    private TextView inputPasswordLink;
    /**
     * Replaced on every query; only the newest handler is passed to the business layer.
     */
    private BusinessHandler queryCallback;
    private FragmentNavigator host;

    public static CloudPackageListFragment newInstance(Bundle param) {
        CloudPackageListFragment fragment = new CloudPackageListFragment();
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_buy_cloud_strategy, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog opened here is closed by stopProgressDialog when the query reply
        // arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement FragmentNavigator.
        host = (FragmentNavigator)activity;
    }

    private void initViews(View contentView) {
        initListView(contentView);
        queryPackages();
    }

    private void initListView(View contentView) {
        initTitle((CommonTitle)contentView.findViewById(R.id.title));
        pullListView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        View emptyView = contentView.findViewById(R.id.emptyView);
        // The list shows this view whenever its adapter has no rows; the error image and text set
        // in the query callback are inside it.
        listView.setEmptyView(emptyView);
        errorImage = (ImageView) contentView.findViewById(R.id.error_tip_iv);
        errorText = (TextView) contentView.findViewById(R.id.error_tip_tv);
        listView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        // Only pulling from the top refreshes, which is why onPullUpToRefresh is empty.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollEmptyView(false);

        inputPasswordLink = (TextView)contentView.findViewById(R.id.input_card_password_link);
        inputPasswordLink.setOnClickListener(this);
    }

    private void initTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.buy_cloud);
        title.setOnTitleClickListener(this);
    }

    private void queryPackages() {
        queryCallback = new BusinessHandler(this) {
            @Override
            protected void onMsgSearchNext(Message msg, int seq, BusinessResult request) {
                stopProgressDialog();
                // Ends the pull-down spinner for refreshes started by onPullDownToRefresh.
                pullListView.onRefreshComplete();
                List<CloudStrategyInfo> cloudStorageInfoList = (List<CloudStrategyInfo>)(request.getExtraValue(0));
                // The no-signal state needs both a failure code and a null list; a failure that
                // still carries a list falls through to the checks below.
                if (BusinessErrorConstant.SUCCESS != msg.arg1 && cloudStorageInfoList == null) {
                    errorImage.setImageResource(R.drawable.common_no_signal);
                    errorText.setText(R.string.common_network_or_device_exception);
                } else if (cloudStorageInfoList == null || cloudStorageInfoList.size() == 0) {
                    errorImage.setImageResource(R.drawable.common_no_record);
                    errorText.setText(R.string.buy_cloud_empty);
                } else {
                    // Each successful query sets a new adapter, replacing the rows from the
                    // previous query.
                    StrategyListAdapter adapter = new StrategyListAdapter(getActivity(),
                            R.layout.item_buy_cloud_strategy, cloudStorageInfoList);
                    listView.setAdapter(adapter);
                }
            }
        };
        BusinessManager.getInstance().queryCloudStrategies(queryCallback);
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 finishes the host activity; other positions are ignored.
        switch (position) {
            case 0:
                getActivity().finish();
                getActivity().setResult(Activity.RESULT_CANCELED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // 100 is the request code used when BuyStrategyActivity is started in onClick.
        if (result == Activity.RESULT_OK && request == 100) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFastClick filters out rapid repeated taps, so one tap opens one detail page.
        if (!ActivityUtils.isFastClick()) {
            String encryptDeviceCode = getArguments().getString("DEVICE_SNCODE");
            int channelIndex = getArguments().getInt("CHANNEL_INDEX");
            String channelUuid = getArguments().getString("CHANNEL_UUID");
            // The adapter item at the tapped position is the CloudStrategyInfo that the detail
            // page displays.
            DetailCloudPackageInfoFragment targetFragment = DetailCloudPackageInfoFragment.newInstance(encryptDeviceCode, channelIndex, (CloudStrategyInfo) parent.getAdapter().getItem(position), channelUuid);
            host.switchFragment(this, targetFragment);
        }
    }

    @Override
    public void onClick(View v) {
        EventTracker.onEvent(getActivity(), "device_enter_cloud_buy_card", "device_enter_cloud_buy_card");
        String channelUuid = getArguments().getString("CHANNEL_UUID");
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyStrategyActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down re-runs the same query; its callback rebuilds the list or the error state.
        queryPackages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
