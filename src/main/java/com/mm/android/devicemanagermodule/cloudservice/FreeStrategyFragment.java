/*
 * Shows trial cloud storage packages for one device channel and lets the user open one.
 * onCreateView reads the serial code and channel from the arguments and finds the views, then sets
 * up the title and list and fills the list. The entries are built in loadStrategies from two items
 * defined in code. Tapping an entry's status label calls the strategy provider to open that trial.
 * On success the host activity gets RESULT_OK and finishes.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用套餐
 */
public class FreeStrategyFragment extends BaseFragment {

    private CommonTitle titleBar;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private FreeStrategyAdapter adapter;
    /**
     * Reassigned by loadStrategies. useStrategy reads entries from this list by adapter position,
     * which lines up because the adapter holds the same entries in the same order.
     */
    private List<StorageInfo> strategies;

    private String deviceSncode;
    private String channelIndex;

    public static Fragment newInstance() {
        Fragment fragment = new FreeStrategyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: arguments are read before any view work, and the views must be found
        // before finishCreateView uses them.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initParameters();
        bindView(rootView);
        finishCreateView(savedInstanceState);
        return rootView;
    }

    protected void bindView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
    }

    protected int getLayoutResId() {
        return R.layout.fragment_free_strategy_layout;
    }

    /**
     * Needs arguments to be set, as FreeStrategyActivity does from the intent extras. An absent
     * key yields null.
     */
    protected void initParameters() {
        Bundle bundle = getArguments();
        deviceSncode = bundle.getString("DEVICE_SNCODE");
        channelIndex = bundle.getString("CHANNEL_INDEX");

        // This first list is the one handed to the adapter in initRecycler; loadStrategies later
        // copies its entries into it.
        strategies = new ArrayList<>();
    }

    protected void finishCreateView(Bundle savedInstanceState) {
        initTitle();
        // The adapter must exist before loadStrategies runs, because loadStrategies calls
        // adapter.setItems.
        initRecycler();

        loadStrategies();
    }

    /**
     * Looks up the tapped entry and shows a progress dialog. It then sends the entry's start time
     * and mode, with the device serial code and channel, to openFreeStrategy.
     */
    private void useStrategy(int position) {
        final StorageInfo strategy = strategies.get(position);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getStrategyProvider().openFreeStrategy(deviceSncode, channelIndex, strategy.getStartTime(), strategy.getMode(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; in that case nothing is
                // touched, not even the dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // Success needs what == 1 and a true Boolean in obj. For example, what == 1 with
                // false in obj still shows the error toast.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    toast(R.string.storage_strategy_use_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    toast(R.string.bec_device_cloud_storage_error_tip);
                }
            }
        });

    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_trial_package);
        titleBar.setOnTitleClickListener(titleClickListener);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        adapter = new FreeStrategyAdapter(strategies, getActivity(), adapterClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadStrategies() {
        // This is a new list, separate from the adapter's. Because the two references differ,
        // setItems copies these two entries into the adapter's list.
        strategies = new ArrayList<>();
        StorageInfo free20 = new StorageInfo();
        free20.setName("精彩一天活动套餐");
        free20.setState(StorageInfo.OpenState.NoneOpen);
        free20.setMode(StorageInfo.StorageMode.wonderful);
        free20.setBeginDate("20170111T012233Z");
        free20.setEndDate("20170119T235533Z");
        strategies.add(free20);

        StorageInfo free3 = new StorageInfo();
        free3.setName("3天免费云存储");
        free3.setState(StorageInfo.OpenState.Useing);
        free3.setMode(StorageInfo.StorageMode.Storage);
        free3.setBeginDate("20170111T012233Z");
        free3.setEndDate("20170119T235533Z");
        strategies.add(free3);

        adapter.setItems(strategies);
        // The content here is never empty, so the list is shown and the empty view hidden.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                // Id 0 finishes the host activity without setting a result.
                case 0:
                    getActivity();
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    };

    private FreeStrategyAdapter.OnStrategyClickListener adapterClickListener = new FreeStrategyAdapter.OnStrategyClickListener() {
        @Override
        public void onStrategySelected(int position) {
            useStrategy(position);
        }
    };
}
