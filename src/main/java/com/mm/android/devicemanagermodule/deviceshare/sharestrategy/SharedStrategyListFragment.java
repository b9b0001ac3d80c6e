/*
 * Shows a full-screen list of share strategy orders for one device channel. onCreateView inflates
 * the layout and sets up the title bar and the RecyclerView with its adapter. readArguments then
 * takes the device serial and channel index from the arguments and starts loadStrategies.
 * loadStrategies shows a progress dialog and asks the channel provider for the list
 * asynchronously. The result handler refills the adapter and toggles the empty view, or shows an
 * error toast. An OK result for request code 1003 reloads the list.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.OrderHistoryInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;
import java.util.List;

public class SharedStrategyListFragment extends BaseFragment
        implements CommonTitle.OnTitleClickListener{
    private CommonTitle     titleBar;
    private RecyclerView    recyclerView;
    private TextView        emptyView;
    private SharedStrategyListAdapter adapter;
    /**
     * deviceSncode and channelIndex stay null unless both argument keys are present, and loading
     * still runs in that case.
     */
    private String          deviceSncode;
    private String          channelIndex;

    public static Fragment newInstance() {
        return new SharedStrategyListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared_package, container, false);
        initViews(view);
        initTitleBar();
        initRecyclerView();
        // readArguments runs last because it starts the load, whose handler uses adapter and
        // emptyView.
        readArguments();
        return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        recyclerView = (RecyclerView) view.findViewById(R.id.shared_package_list);
        emptyView = (TextView) view.findViewById(R.id.empty_layout);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both keys must exist; if either is missing, neither field is set.
            if (arguments.containsKey("DEVICE_SNCODE")
                    && arguments.containsKey("CHANNEL_INDEX")) {
                deviceSncode = arguments.getString("DEVICE_SNCODE");
                channelIndex = arguments.getString("CHANNEL_INDEX");
            }
        }
        loadStrategies();
    }

    private void loadStrategies() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().setChannelLabel(deviceSncode, channelIndex,
                                               new LCBusinessHandler() {
                                                   @Override
                                                   public void handleBusiness(Message msg) {
                                                       // Results that arrive after the fragment is detached
                                                       // are dropped before any view is touched.
                                                       if(!isAdded() || getActivity() == null){
                                                           return;
                                                       }
                                                       dissmissProgressDialog();
                                                       // A what value of 1 means success, with the list in
                                                       // obj. Otherwise arg1 holds the error code that
                                                       // BusinessErrorTip turns into a message.
                                                       if (msg.what == 1) {
                                                           List<OrderHistoryInfo> list = (List<OrderHistoryInfo>) msg.obj;
                                                           // An empty result shows the empty view; any rows
                                                           // hide it.
                                                           if(list.size() == 0){
                                                               emptyView.setVisibility(View.VISIBLE);
                                                           }else{
                                                               emptyView.setVisibility(View.GONE);
                                                           }
                                                           // setStrategies replaces the adapter's contents but
                                                           // does not notify, so the explicit
                                                           // notifyDataSetChanged that follows is what redraws
                                                           // the list.
                                                           adapter.setStrategies(list);
                                                           adapter.notifyDataSetChanged();
                                                       } else {
                                                           toast(BusinessErrorTip
                                                                         .getErrorTip(msg.arg1,
                                                                                      getActivity()));
                                                       }
                                                   }
                                               });
    }

    private void initTitleBar() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.share_package_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initRecyclerView() {
        // The adapter starts with its own empty list, which later loads clear and refill.
        List<OrderHistoryInfo> orderList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SharedStrategyListAdapter(orderList, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1003 combined with RESULT_OK triggers a reload; cancelled or other
        // results leave the list as it is.
        if (requestCode == 1003
                && resultCode == Activity.RESULT_OK) {
            loadStrategies();
        }
    }

    @Override
    public void onCommonTitleClick(int flag) {
        // Only flag 0 is handled; it finishes the hosting activity.
        switch(flag){
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
