/*
 * Lists the storage packages already bought for a device channel. onCreateView inflates the
 * layout, wires the title and finds the list and empty views. onViewCreated then reads the serial
 * code and channel from the arguments and asks the strategy provider for the purchased list. The
 * reply arrives at a handler, which stores the list. refreshList then either shows the empty view
 * or builds a fresh StorageComboAdapter over the list.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.AppContextHolder;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class StrategyPurchasedFragment extends BaseFragment {
    private StorageComboAdapter adapter;
    private ListView listView;
    private List<StorageInfo> combos;

    /**
     * Kept so initTitle and initViews can look views up, so it must be assigned before either of
     * them runs.
     */
    private View rootView;
    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage_combo, container, false);
        initTitle(rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArgumentsAndLoad();
    }

    private void readArgumentsAndLoad() {
        // Missing keys fall back to empty strings. With no arguments bundle at all, no request is
        // made and refreshList never runs.
        String sncode = "";
        String channel = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                sncode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channel = bundle.getString("CHANNEL_INDEX");
            }
            loadCombos(sncode, channel);
        }
    }

    private void initTitle(View view) {
        CommonTitle titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_mine_service);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {

                switch (id) {
                    case 0:
                        getActivity().finish();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_combo_layout);
        listView = (ListView) rootView.findViewById(R.id.could_storage_combo);
    }



    private void loadCombos(String sncode, String channel) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getStrategyProvider().getPurchasedStrategies(sncode, channel, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // If the fragment is gone or hidden when the reply arrives, the reply is dropped
                // and the progress dialog is left as it is.
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                cancleProgressDialog();
                // On failure the earlier combos are kept, so refreshList shows the last good list,
                // or the empty view before any success. arg1 carries the error code used for the
                // tip.
                if (msg.what == 1) {
                    combos = (List<StorageInfo>) msg.obj;
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
                refreshList();
            }
        });
    }

    private void refreshList() {
        // A null list and a list of size zero both count as empty.
        if (combos == null || combos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            // A new adapter is built on every refresh and is given the application context, not
            // the activity.
            adapter = new StorageComboAdapter(R.layout.device_storage_combo_item, combos, AppContextHolder.appContext);
            listView.setAdapter(adapter);
        }
    }

}
