/*
 * Lists the snap keys of the device named by the ap_uuid argument and routes every user action
 * through the Controller command framework. onCreate reads ap_uuid, builds a SnapKeyController for
 * it, registers it under its class name, adds a SnapKeyHandlers child and attaches four
 * interceptors. onCreateView binds the views, shows a progress dialog and calls presenter.onReady.
 * Clicks and pull gestures post named Actions to the controller, and the interceptors' onFinish
 * callbacks update the list from presenter.getItems, show errors or start SnapKeyObtainActivity or
 * SnapKeyDetailActivity. onDestroy unregisters the controller and removes the child, so the
 * registration lasts as long as the fragment.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.SnapKeyAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyController;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyHandlers;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener {

    private static final String TAG = "28140-" + SnapKeyFragment.class.getSimpleName();

    public CommonTitle title;
    public PullToRefreshListView listView;
    public TextView emptyText;

    private Button obtainButton;
    private ListView contentListView;
    private SnapKeyAdapter adapter;
    private String apUuid;
    private SnapKeyController presenter;
    private SnapKeyHandlers snapKeyHandler;

    private void initViews(View importView) {
        title = (CommonTitle) importView.findViewById(R.id.title);
        listView = (PullToRefreshListView) importView.findViewById(R.id.lv_snapkey_list);
        emptyText = (TextView) importView.findViewById(R.id.tv_snapkey_null);
        obtainButton = (Button) importView.findViewById(R.id.btn_obtain_snapkey);

        obtainButton.setOnClickListener(this);
    }

    /**
     * Has to run in onCreate after readArguments, so that the controller is built with the device
     * uuid, and before onCreateView calls presenter.onReady.
     */
    private void initController() {
        presenter = new SnapKeyController(apUuid);
        Controller.registerCommand(SnapKeyController.class.getName(), presenter);
        snapKeyHandler = new SnapKeyHandlers();
        Controller.addChild(snapKeyHandler);

        presenter.addInterceptor(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                // Covers the latest-list, obtain and reset actions, which all end the progress
                // dialog and the pull-down animation before updating the list.
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST".equals(action.getAction())
                        || "lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY".equals(action.getAction())
                        || "lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.debug(TAG, "onWillHandle");
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(TAG, "onHandled");
                // Returning false skips all UI work once the fragment is detached, because the
                // toast and list calls below need an attached fragment and a non-null activity.
                if(!isAdded() || getActivity() == null) {
                    return false;
                }

                dissmissProgressDialog();
                listView.onRefreshComplete();

                // On success the rows and the empty text are both rebuilt from presenter.getItems;
                // on error the list keeps its current rows and a message for the error code is
                // toasted.
                if (!action.hasError()) {
                    refreshList();
                    updateEmptyView();
                }else {
                    onRequestDone();
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                }
                return true;
            }
        });

        presenter.addInterceptor(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                // Pull-up shows no progress dialog in this fragment, so this interceptor only ends
                // the refresh animation before the same success and error handling.
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_SNAP_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.debug(TAG, "onWillHandle");
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(TAG, "onHandled");
                if(!isAdded() || getActivity() == null) {
                    return false;
                }
                listView.onRefreshComplete();
                if (!action.hasError()) {
                    refreshList();
                    updateEmptyView();
                }else {
                    onRequestDone();
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                }
                return true;
            }
        });

        presenter.addInterceptor(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                // Decides whether to move on to SnapKeyObtainActivity after a validation code
                // request.
                return "lc.devicemanager.doorlock.ACTION_GET_VALIDCODE_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(TAG, "Will go to SnapKeyObtainActivity...");
                if(!isAdded() || getActivity() == null) {
                    return false;
                }

                dissmissProgressDialog();
                if (!action.hasError()) {
                    // On success the action value is unboxed as a Boolean: true starts
                    // SnapKeyObtainActivity with ap_uuid, IS_SNAP_KEYS_RESET false, string
                    // argument 0 as VALIDATE_PHONE_NUMBER and boolean parameter 1 as IS_PHONE;
                    // false shows the get-validcode-failed toast.
                    boolean obj = (Boolean) action.getValue();
                    if (obj) {
                        String phoneN = action.getString(0);
                        boolean isPhone = action.getBooleanParam(1);
                        Intent intent = new Intent();
                        intent.putExtra("ap_uuid", apUuid);
                        intent.putExtra("IS_SNAP_KEYS_RESET", false);
                        intent.putExtra("VALIDATE_PHONE_NUMBER", phoneN);
                        intent.putExtra("IS_PHONE", isPhone);
                        intent.setClass(getActivity(), SnapKeyObtainActivity.class);
                        startActivity(intent);
                    }else {
                        toast(R.string.dev_manager_snapkey_get_validcode_failed);
                    }
                }else {
                    // Error code 2026 opens the image validation code dialog instead of a toast,
                    // keyed GetValidCodeToPhone or GetValidCodeToEmail by boolean parameter 1; any
                    // other code is shown as a business error tip.
                    if(action.getErrorCode()==2026)
                    {
                        boolean isPhone = action.getBooleanParam(1);
                        LCAlertDialogUtil.showLCImageValidCodeDialog(getActivity(),isPhone? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    }else {
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(),getActivity()));
                    }
                }
                return true;
            }
        });

        presenter.addInterceptor(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_SNAP_KEY_ITEM_CLICK".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.debug(TAG, "Will go to SnapKeyDetailActivity...");
                if(!isAdded() || getActivity() == null) {
                    return false;
                }
                // The action value is expected to be a ready Intent; only its target class is set
                // here, and a null value opens nothing.
                Intent intent = (Intent) action.getValue();
                if (intent != null) {
                    intent.setClass(getActivity(), SnapKeyDetailActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void initListView() {
        contentListView = listView.getRefreshableView();
        contentListView.setOnItemClickListener(this);

        // BOTH enables pull-down, which asks for the latest list, and pull-up, which asks for
        // more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // The adapter starts empty and is filled only through refreshList once a list action
        // succeeds.
        adapter = new SnapKeyAdapter(new ArrayList<SnapKeyInfo>(), getActivity());
        contentListView.setAdapter(adapter);
    }

    private void initTitle() {
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_snap_key);
        title.setOnTitleClickListener(this);
    }

    private void onRequestDone() {

    }

    private void updateEmptyView() {
        // The empty text shows only for a non-null, empty list; a null list hides it just like a
        // list with rows. For example, zero items show it and three items hide it.
        if (presenter.getItems() != null && presenter.getItems().isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // Always takes the whole list from the controller, so both latest and more results redraw
        // every row.
        List<SnapKeyInfo> snapKeyList = presenter.getItems();
        adapter.replaceData(snapKeyList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the obtain-click action to the controller and shows the progress dialog while it runs.
     */
    public void obtainSnapKey() {
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_SNAP_KEY_OBTAIN_CLICK")
                .build();
        presenter.postAction(action);
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_obtain_snapkey) {
            obtainSnapKey();
        }
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        // Only title id 0 is handled; it finishes the hosting activity.
        switch (viewId){
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initController();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View importView = inflater.inflate(R.layout.fragment_snapkey, container, false);

        initViews(importView);
        initTitle();
        initListView();
        // The dialog is shown before onReady, so whatever onReady starts is already covered by it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        presenter.onReady();

        return importView;
    }

    @Override
    public void onDestroy() {
        // Undoes initController's registration and child, and hides any image validation code
        // dialog opened for error 2026.
        Controller.unregisterCommand(SnapKeyController.class.getName(), presenter);
        Controller.removeChild(snapKeyHandler);
        LCAlertDialogUtil.hideLCImageValidCodeDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the raw ListView position as the only argument; the item-click interceptor later
        // reads an Intent from this action's value.
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_SNAP_KEY_ITEM_CLICK")
                .withArgs(new Object[]{position})
                .build();
        presenter.postAction(action);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(TAG, "onPullDownToRefresh");
        // Both pull gestures send apUuid as the only argument; pull-down asks for the latest list
        // and pull-up for more.
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST")
                .withArgs(new Object[]{apUuid})
                .build();
        presenter.postAction(action);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(TAG, "onPullUpToRefresh");
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_GET_MORE_SNAP_KEY_LIST")
                .withArgs(new Object[]{apUuid})
                .build();
        presenter.postAction(action);
    }
}
