/*
 * Lists one device's unlock records with pull-to-refresh in both directions, through an
 * UnkeyController built from ap_uuid. onCreate registers that controller as a named command, adds
 * an UnkeyQueryController as a child, and attaches listeners for the latest-list and more-list
 * actions; onDestroy undoes both registrations. onCreateView sets up the title and list, shows a
 * progress dialog and calls onReady, while pull down and pull up post the two actions. Each
 * finished action either copies the controller's items into the adapter and updates the empty
 * view, or shows an error toast.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.UnlockRecordAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.UnkeyController;
import com.mm.android.devicemanagermodule.doorlock.keys.UnkeyQueryController;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UnLockFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + UnLockFragment.class.getSimpleName();

    private String apUuid;

    public CommonTitle titleBar;
    public PullToRefreshListView listView;
    public TextView emptyView;
    private UnlockRecordAdapter adapter;
    private ListView innerList;
    /**
     * Owns the record list that refreshList and updateEmptyView read through getItems.
     */
    private UnkeyController dataManager;
    private UnkeyQueryController listHandler;

    private void bindViews(View container) {
        titleBar = (CommonTitle) container.findViewById(R.id.title);
        listView = (PullToRefreshListView) container.findViewById(R.id.lv_unlock_list);
        emptyView = (TextView) container.findViewById(R.id.tv_unlock_null);
    }

    private void registerHandlers() {
        dataManager = new UnkeyController(apUuid);
        // Registered by class name so it can be found through Controller.getCommand; onDestroy
        // unregisters the same instance.
        Controller.registerCommand(UnkeyController.class.getName(), dataManager);

        listHandler = new UnkeyQueryController();
        Controller.addChild(listHandler);

        dataManager.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.debug(logTag, "onWillHandle");
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(logTag, "onHandled");
                // Returns false once the fragment has left its activity, so no view is touched
                // after detaching.
                if (isAdded() && getActivity() != null) {
                    // Only this latest-list listener dismisses the progress dialog shown in
                    // onCreateView; the more-list listener below just ends the pull.
                    dissmissProgressDialog();
                    listView.onRefreshComplete();
                    if (!action.hasError()) {
                        refreshList();
                        updateEmptyView();
                    } else {
                        onLoadError();
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                    }
                    return true;
                }
                return false;
            }
        });

        dataManager.addListener(new EmptyListener(){
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.debug(logTag, "onWillHandle");
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(logTag, "onHandled");
                if (isAdded() && getActivity() != null) {
                    listView.onRefreshComplete();
                    if (!action.hasError()) {
                        refreshList();
                        updateEmptyView();
                    } else {
                        onLoadError();
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // getArguments must not be null; without ap_uuid the controller is built with null.
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void setupList() {
        innerList = listView.getRefreshableView();
        // BOTH enables pull down and pull up, which drive the two refresh callbacks at the end of
        // the class.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // Starts empty; refreshList replaces its data after each successful load.
        adapter = new UnlockRecordAdapter(new ArrayList<UnlockRecordInfo>(), getActivity());
        innerList.setAdapter(adapter);
    }


    private void setupTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_unlock);
        titleBar.setOnTitleClickListener(this);
    }

    private void onLoadError() {

    }

    private void updateEmptyView() {
        // Hidden when items are null or non-empty and shown only for an empty list: null hides, []
        // shows, [a] hides.
        if (dataManager.getItems() == null || !dataManager.getItems().isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        List<UnlockRecordInfo> list = dataManager.getItems();
        adapter.replaceData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommonTitleClick(int clickPosition) {
        switch (clickPosition) {
            // Position 0 finishes the host activity; any other position is ignored.
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Runs before onCreateView, so the controller and its listeners exist before onReady is
        // called.
        registerHandlers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_unlock, container, false);
        bindViews(contentView);
        setupTitle();
        setupList();
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Started only after the list and adapter exist, since a finished action writes into them.
        dataManager.onReady();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Reverses the onCreate registration with the same name and instance.
        Controller.unregisterCommand(UnkeyController.class.getName(), dataManager);
        Controller.removeChild(listHandler);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down asks for this device's newest records; the result arrives in the latest-list
        // listener.
        Action action = new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST")
                .withArgs(apUuid).build();
        dataManager.postAction(action);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up posts the more-list action; its listener ends the pull but leaves the progress
        // dialog alone.
        Action action = new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_GET_MORE_UNKEY_LIST")
                .withArgs(apUuid).build();
        dataManager.postAction(action);
    }
}
