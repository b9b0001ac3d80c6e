/*
 * Lists the storage plans of one channel. Once the view exists, the channel uuid is read from the
 * arguments and passed to stopChannel. Its callback stores the returned list of UpgradeInfo in
 * comboList, then updateListVisibility shows either the empty-state layout or a StrategyAdapter
 * bound to the list view.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.AppContextHolder;
import com.android.business.model.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.List;

public class StorageStrategyListFragment extends BaseFragment {
    private View rootView;
    private LinearLayout noComboLayout;
    private ListView comboListView;

    private StrategyAdapter adapter;
    /**
     * Null until a successful callback; null and empty lists both show the empty-state layout.
     */
    private List<UpgradeInfo> comboList;

    private String channelUuid;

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

    /**
     * Runs from onViewCreated, so the views set up by initViews exist before the callback touches
     * them; a missing key leaves channelUuid null and the request is still sent.
     */
    private void readArgumentsAndLoad(){
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }

        requestComboList(channelUuid);
    }

    private void initTitle(View view) {
        // rootView is assigned in onCreateView before this runs, so the field and the parameter
        // refer to the same view here.
        CommonTitle mTitle = (CommonTitle) rootView.findViewById(R.id.title);
        mTitle.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_mine_service);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    case 0:
                        // The back button finishes the activity without setting a result.
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    private void requestComboList(String channleUuid) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().stopChannel(channleUuid,
                new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Returns before cancelling the progress dialog when there is no activity
                        // or the fragment is not visible.
                        if ((getActivity() == null) || (!isVisible())) {
                            return;
                        }

                        cancleProgressDialog();

                        // what == 1 carries the list in msg.obj through an unchecked cast;
                        // otherwise msg.arg1 becomes an error tip.
                        if (msg.what == 1) {
                            comboList = (List<UpgradeInfo>) msg.obj;
                        } else {
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                        }

                        // Runs on failure as well, so a failed load shows the empty layout because
                        // comboList is still null.
                        updateListVisibility();
                    }
                });
    }

    private void updateListVisibility() {
        if (comboList != null) {
            if (comboList.size() == 0) {
                noComboLayout.setVisibility(View.VISIBLE);
            } else {
                noComboLayout.setVisibility(View.GONE);

                // A new adapter is built on each call, using the application context rather than
                // the activity.
                adapter = new StrategyAdapter(
                        R.layout.device_storage_combo_item, comboList, AppContextHolder.appContext);
                comboListView.setAdapter(adapter);
            }
        } else {
            noComboLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View root) {
        noComboLayout = (LinearLayout) root.findViewById(R.id.no_combo_layout);

        comboListView = (ListView) rootView.findViewById(R.id.could_storage_combo);
    }
}
