/*
 * Shows a door lock's keys as an always-expanded grouped list, driven by a KeyListController that
 * is registered under its class name in onCreate and unregistered in onDestroy. UI events become
 * actions posted to that controller: fetching the list, renaming and clicking a key. Listeners
 * show a progress dialog when an action starts. When it finishes they rebuild the list from
 * controller.getGroups(), switch between the list, empty and failed views, or open
 * RenameKeysActivity with the returned Intent.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.DoorKeyAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.KeyHandlers;
import com.mm.android.devicemanagermodule.doorlock.keys.KeyListController;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class KeysFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        CommonTitle.OnTitleClickListener {
    private static final String TAG = "28140-" + KeysFragment.class.getSimpleName();

    /**
     * Read from the "ap_uuid" argument, handed to the controller at creation and sent with each
     * list request.
     */
    private String apUuid;

    /**
     * Created per fragment instance; its groups are the single source for both the adapter and the
     * empty check.
     */
    private KeyListController controller;

    private DoorKeyAdapter adapter;
    private ExpandableListView listView;
    public CommonTitle titleView;
    public View failedView;
    public View emptyView;
    public PullToRefreshExpandableListView pullRefreshView;

    /**
     * Added as a child of Controller next to the registered command, and removed again in
     * onDestroy.
     */
    private KeyHandlers handlers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        registerListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keys, container, false);
        bindViews(rootView);
        setupTitle();
        setupListView();
        // Called last, after the adapter and views exist, because the listeners' finish handlers
        // touch them.
        controller.onReady();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate, so the global Controller stops holding this
        // fragment's controller and handlers.
        Controller.unregisterCommand(KeyListController.class.getName(), controller);
        Controller.removeChild(handlers);
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Posts the group and child indexes; the item-click listener starts the Intent that comes
        // back as the result.
        Action action = (new ActionBuilder()).withAction("lc.devicemanager.doorlock.ACTION_KEYS_ITEM_CLICK")
                .withArgs(groupPosition, childPosition)
                .build();
        controller.postAction(action);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consume group clicks so that groups never collapse
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_failed) {
            // The failed view doubles as a retry button that requests the list again.
            loadKeys();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            // Position 0 is the back button and finishes the activity.
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    public void loadKeys() {
        // Progress and results for this request are handled by the ACTION_GET_KEY_LIST listener
        // registered in onCreate.
        Action action = (new ActionBuilder()).withAction("lc.devicemanager.doorlock.ACTION_GET_KEY_LIST")
                .withArgs(apUuid)
                .build();
        controller.postAction(action);
    }

    private void bindViews(View rootView) {
        titleView = (CommonTitle) rootView.findViewById(R.id.title);
        pullRefreshView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.keys_listview);
        emptyView = rootView.findViewById(R.id.keys_null);

        failedView = rootView.findViewById(R.id.ll_failed);
        // Only the failed view is registered for clicks, which is why onClick checks a single id.
        failedView.setOnClickListener(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null; apUuid stays null when the key is absent.
        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    private void registerListeners() {
        // onCreate runs before onCreateView, so the controller exists by the time onReady is
        // called there.
        controller = new KeyListController(getActivity(), apUuid);
        Controller.registerCommand(KeyListController.class.getName(), controller);

        handlers = new KeyHandlers();
        Controller.addChild(handlers);

        // Rename finished: on success the list and empty state are refreshed from the controller;
        // on failure only a toast is shown and the current list stays visible.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_RENAME_KEYS".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.info(TAG, "onWillHandle");
                KeysFragment.this.showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.info(TAG, "onHandled");
                if (KeysFragment.this.isAdded() && KeysFragment.this.getActivity() != null) {
                    KeysFragment.this.dissmissProgressDialog();
                    if (!action.hasError()) {
                        refreshList();
                        updateEmptyState();
                    } else {
                        KeysFragment.this.toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), KeysFragment.this.getActivity()));
                    }
                    return true;
                }
                return false;
            }
        });

        // List fetched: on success the same refresh runs; on failure the failed view replaces the
        // list before the toast appears.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.info(TAG, "onWillHandle");
                KeysFragment.this.showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.info(TAG, "onHandled");
                // Results can arrive after the fragment has left the screen, so nothing is touched
                // unless it is still attached, and false is returned in that case.
                if (KeysFragment.this.isAdded() && KeysFragment.this.getActivity() != null) {
                    KeysFragment.this.dissmissProgressDialog();
                    if (!action.hasError()) {
                        refreshList();
                        updateEmptyState();
                    } else {
                        showFailed();
                        KeysFragment.this.toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), KeysFragment.this.getActivity()));
                    }
                    return true;
                }
                return false;
            }
        });

        // There is no start handler, so no progress dialog appears for a click, and a null Intent
        // result is ignored.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_KEYS_ITEM_CLICK".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.info(TAG, "Will go to RenameKeysActivity...");

                if (KeysFragment.this.isAdded() && KeysFragment.this.getActivity() != null) {
                    Intent k2r = (Intent) action.getResult();
                    if (k2r != null) {
                        // The controller supplies the extras; only the target class is set here.
                        k2r.setClass(KeysFragment.this.getActivity(), RenameKeysActivity.class);
                        KeysFragment.this.startActivity(k2r);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void refreshList() {
        // The controller's groups go to the adapter and every group is then expanded, which
        // together with onGroupClick keeps the groups open.
        List<KeyGroup> keyGroups = controller.getGroups();
        adapter.setGroups(keyGroups);
        adapter.notifyDataSetChanged();
        expandAll();
    }

    private void setupListView() {
        listView = pullRefreshView.getRefreshableView();
        // Pull-to-refresh is turned off; the wrapper only serves as the list's container.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        // Starts with no groups; refreshList replaces them once a list arrives.
        adapter = new DoorKeyAdapter(getActivity(), new ArrayList<KeyGroup>());
        listView.setAdapter(adapter);
    }

    private void setupTitle() {
        titleView.initView(R.drawable.common_title_back, 0,
                R.string.dev_manager_detail_keys);
        titleView.setOnTitleClickListener(this);
    }

    private void showFailed() {
        pullRefreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
    }

    private void updateEmptyState() {
        // Any successful load clears an earlier failed state first.
        failedView.setVisibility(View.GONE);

        if (controller.getGroups().isEmpty()) {
            pullRefreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            pullRefreshView.setVisibility(View.VISIBLE);
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void expandAll() {
        // Walks group indexes 0 to N-1; with no groups the loop does nothing.
        int N = adapter.getGroupCount();
        for (int i = 0; i < N; i++) {
            listView.expandGroup(i);
        }
    }
}
