/*
 * Abstract list fragment for reminder plans. onCreateView inflates the layout, sets up the title
 * bar, list, empty view and refresh view, then runs the subclass's initViews. Plans load through
 * loadPlans in onActivityCreated, on a refresh tap, and when request 1 returns RESULT_OK.
 * QueryPlanHandler replaces the list contents and updates the views. SetPlanHandler handles the
 * result of a change and inserts a plan back on failure. Adding is blocked once six plans exist.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.model.ReminderSetting;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;

public abstract class AlarmPlanBaseFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemCllickLinstener {

    public CommonTitle titleBar;
    private ListView listView;
    private View emptyView;
    private View refreshView;
    private RemindPlanAdapter adapter;
    /**
     * Mutated in place with clear, addAll and add, because the adapter is built on this same list
     * object and only notified afterwards.
     */
    private ArrayList<ReminderSetting> plans = new ArrayList<ReminderSetting>();

    public ArrayList<ReminderSetting> getPlans() {
        return this.plans;
    }

    public abstract void setupTitle(CommonTitle titleBar);

    public abstract void loadPlans();

    public abstract void initViews(View content);

    public abstract void onPlanItemClick(int position);

    public abstract void onDeletePlan(int position);

    /**
     * Title position 0 finishes the activity, and position 2 starts a new plan through
     * onPlanItemClick(-1) unless the cap has been reached.
     */
    private void initTitleBar(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.device_remind_plan);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    case 0:
                        getActivity().finish();
                        break;
                    case 2:
                        // At 6 plans or more only a toast is shown; with 5 a new plan can still be
                        // started.
                        if (plans != null
                                && plans != null
                                && plans.size() >= 6) {
                            toast(R.string.ap_manager_plan_num_full);
                        } else {
                            onPlanItemClick(-1);
                        }
                        break;
                }
            }
        });

        // Runs after the default setup, so subclass settings override it.
        setupTitle(titleBar);
    }

    /**
     * The list view stays visible in both branches, and the empty view shows only when there are
     * no plans. The refresh view is always hidden here.
     */
    private void updateEmptyState() {
        if (plans == null || (plans != null && plans.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        refreshView.setVisibility(View.GONE);
    }

    private void initListView(View rootView) {
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(0);
        emptyView = rootView.findViewById(R.id.no_remindplan_layout);
        listView.setOnItemClickListener(this);
        refreshView = rootView.findViewById(R.id.refresh_remindplan_layout);
        // Retry after a failed load: hides itself and loads again.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.setVisibility(View.GONE);
                loadPlans();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new empty list before each first load in this lifecycle.
        plans = new ArrayList<ReminderSetting>();
        loadPlans();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload; other results are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    loadPlans();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alarm_plan_list, container, false);
        initTitleBar(rootView);
        initListView(rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * The adapter is created on the first data and holds the plans list; later calls only notify
     * it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RemindPlanAdapter(R.layout.device_remind_plan_list_item, plans, getActivity(), this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPlanItemClick(position);
    }

    /**
     * Only the ll_menu swipe item deletes a plan.
     */
    @Override
    public void onMenuItemClick(int menuId, int menuIndex, int position) {
        if (menuId == R.id.ll_menu) {
            onDeletePlan(position);
        }
    }

    /**
     * Handles a plan query result. The refresh flag is applied as the adapter's swipe setting
     * after each successful load.
     */
    public class QueryPlanHandler extends LCBusinessHandler {
        private boolean refresh;

        public QueryPlanHandler(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (isAdded()) {
                dissmissProgressDialog();
                // what == 1 carries the list in obj. refreshAdapter runs before setSwipeEnabled so
                // that the adapter exists. Otherwise arg1 is an error code.
                if (msg.what == 1) {
                    ArrayList<ReminderSetting> tempPlans = (ArrayList<ReminderSetting>) msg.obj;
                    plans.clear();
                    plans.addAll(tempPlans);
                    updateEmptyState();
                    refreshAdapter();
                    adapter.setSwipeEnabled(refresh);
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    // On failure only the refresh view is shown, giving the user a retry target.
                    refreshView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds a plan and its index for the result of a plan change; on failure the plan is inserted
     * back at that index.
     */
    public class SetPlanHandler extends LCBusinessHandler {
        private int position;
        private ReminderSetting plan;

        public SetPlanHandler(int position, ReminderSetting plan) {
            this.position = position;
            this.plan = plan;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (isAdded()) {
                dissmissProgressDialog();
                // arg1 0 means success; the list already holds the change, so only a redraw is
                // needed.
                if (msg.arg1 == 0) {

                    refreshAdapter();
                    toast(R.string.live_set_success);
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    plans.add(position, plan);

                    refreshAdapter();
                }
                // Runs in both branches, since the plan count may have changed either way.
                updateEmptyState();
            }
        }
    }
}
