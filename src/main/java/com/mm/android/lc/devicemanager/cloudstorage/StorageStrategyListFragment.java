/*
 * Lists the cloud-storage strategies of one channel. onCreateView inflates the layout and finds
 * the list and the empty-state layout. onViewCreated reads CHANNEL_UUID from the arguments and
 * requests the list from ChannelManager behind a progress dialog. The success callback stores the
 * list in comboList, and refreshComboList then either shows the empty-state layout or binds a new
 * StorageComboAdapter.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.callback.OnGetCloudStorageListCallback;
import com.android.business.entity.CloudStorageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.ToastUtil;

import java.util.List;

public class StorageStrategyListFragment extends BaseFragment {

    private ListView comboListView;
    private StorageComboAdapter comboAdapter;
    private LinearLayout noComboLayout;
    private View rootView;
    private String channelUuid;
    /**
     * Last list received; null before the first reply arrives.
     */
    List<CloudStorageInfo> comboList;

    public StorageStrategyListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage_combo, container, false);
        initTitle(rootView);
        initViews(rootView);
        return rootView;
    }

    private void initTitle(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_mine_service);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        // Title id 0 is handled as back and finishes the host activity.
                        getActivity().finish();
                        break;

                    default:
                        break;
                }

            }
        });
    }

    private void initViews(View rootView) {
        noComboLayout = (LinearLayout) rootView.findViewById(R.id.no_combo_layout);
        comboListView = (ListView) rootView.findViewById(R.id.could_storage_combo);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCombo();
    }

    private void loadCombo() {
        // Arguments must be set. Without CHANNEL_UUID the request is sent with a null uuid.
        if(getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
        requestCombo(channelUuid);
    }

    private void requestCombo(String channelUuid) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        OnGetComboListCallback callback = new OnGetComboListCallback();
        ChannelManager.getInstance().getCloudStorageList(channelUuid, callback );
    }

    private class OnGetComboListCallback implements OnGetCloudStorageListCallback {

        @Override
        public void onException(BusinessException e) {
            // On failure only a network-error toast appears. comboList and the visibility of both
            // views are left unchanged.
            closeProgressDialog();
            ToastUtil.showToast(App.getContext(), R.string.common_tip_net_error);
        }

        @Override
        public void onSucess(List<CloudStorageInfo> infoList) {
            closeProgressDialog();
            comboList = infoList;
            refreshComboList();
        }

    }

    final void refreshComboList() {
        // A null or empty list shows the empty-state layout and leaves any earlier adapter in
        // place. Otherwise the empty layout is hidden, and each time a new adapter is built around
        // the received list with the application context.
        if(comboList == null || comboList.size() == 0) {
            noComboLayout.setVisibility(View.VISIBLE);
        }else {
            noComboLayout.setVisibility(View.GONE);
            comboAdapter = new StorageComboAdapter(
                    R.layout.device_storage_combo_item,
                    comboList,
                    App.getContext());
            comboListView.setAdapter(comboAdapter);
        }
    }

}
