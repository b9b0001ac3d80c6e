/*
 * List screen for time plans, shared by subclasses. It inflates the list layout and wires the
 * title, list and refresh views, and it leaves loading, editing, deleting and title setup to
 * subclasses. loadPlans runs when the activity is created, and again when the editor returns
 * RESULT_OK for request code 1. LoadCallback refills the list and switches between the list, empty
 * and refresh views. DeleteCallback confirms a delete that the subclass has already applied to the
 * list, or puts the plan back if the delete failed.
 */
package com.mm.android.lc.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.entity.AlarmPlan;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorMessages;

import java.util.ArrayList;

/**
 * 时间计划列表的基类Fragment
 *
 */
public abstract class AlarmPlanBaseFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, ActionMenu.OnDeleteListener {
	/**
	 * Once the adapter exists it holds this exact list object, which is why the callbacks clear
	 * and refill it rather than assign a new list.
	 */
	ArrayList<AlarmPlan> plans = new ArrayList<AlarmPlan>();
	private ListView listView;
	private PlanListAdapter adapter;
	private View emptyView;
	View refreshView;

	public ArrayList<AlarmPlan> getPlans() {
		return plans;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		plans = new ArrayList<AlarmPlan>();
		loadPlans();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.alarm_plan_list, container, false);
		initTitle(root);
		initList(root);
		// Subclasses set up the tip area only after the title and list views are wired.
		setupTipView(root);

		return root;
	}
	
	public abstract void setupTipView(View root);

	private void initTitle(View root) {
		CommonTitle title = (CommonTitle) root.findViewById(R.id.title);
		title.setTitle(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.device_remaind_plan);
		title.setOnTitleClickListener(new PlanTitleListener(this));
		configureTitle(title);
	}

	private void initList(View root) {
		listView = (ListView) root.findViewById(android.R.id.list);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		emptyView = root.findViewById(R.id.no_remindplan_layout);
		listView.setOnItemClickListener(this);
		refreshView = root.findViewById(R.id.refresh_remindplan_layout);
		refreshView.setOnClickListener(new RefreshClickListener(this));
	}

	private void updateEmptyState() {
		// A non-null, non-empty list hides the empty view; in both branches the list stays visible
		// and the refresh view is hidden.
		if (plans != null && (plans == null || plans.size() != 0)) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		refreshView.setVisibility(View.GONE);
	}

	private void refreshList() {
		// The adapter is created on the first refresh and reused after that; later refreshes only
		// notify it of changes.
		if (adapter == null) {
			adapter = new PlanListAdapter(R.layout.device_remind_plan_list_item, plans, getActivity(),
					AlarmPlanBaseFragment.this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// Request code 1 is the code the subclass uses when it starts the editor, so a
					// successful save reloads the list.
					loadPlans();
				}
				break;
			default:
				break;
		}
	}

	public class LoadCallback extends BusinessHandler {
		private boolean enabled;

		public LoadCallback(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public void handleBusiness(Message msg) {
			// Results can arrive after the fragment is detached; in that case views and
			// getActivity are not touched.
			if (!AlarmPlanBaseFragment.this.isAdded()) {
				return;
			}

			dissmissProgressDialog();

			// what == 1 means success, with the plan list in obj; any other value shows the error
			// for the code in arg1 and offers the refresh view.
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				ArrayList<AlarmPlan> newPlans = (ArrayList<AlarmPlan>) msg.obj;
				plans.clear();
				plans.addAll(newPlans);
				updateEmptyState();
				refreshList();
				// setEnabled needs the adapter, and refreshList has just made sure it exists.
				adapter.setEnabled(enabled);
			} else {
				toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
				refreshView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	public class DeleteCallback extends BusinessHandler {
		private int position;
		private AlarmPlan plan;

		public DeleteCallback(int position, AlarmPlan plan) {
			this.position = position;
			this.plan = plan;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (!AlarmPlanBaseFragment.this.isAdded()) {
				return;
			}

			dissmissProgressDialog();
			// arg1 == 0 is success; the subclass removed the plan from the list before it sent the
			// request.
			if (msg.arg1 == 0) {
				refreshList();
				toast(R.string.set_success);
			} else {
                toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
				// Puts the removed plan back at its old index. For example, if index 1 of three
				// plans fails to delete, it returns to index 1.
				plans.add(position, plan);
				refreshList();
			}

			updateEmptyState();
		}
	}

	@Override
	public void onDelete(int type, int arg1, int position) {
		// Only the menu delete action starts a delete; other action types are ignored.
		if (type == R.id.ll_menu) {
		    deletePlan(position);
		}
	}

	public abstract void configureTitle(CommonTitle title);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openEditor(position);
	}

	public abstract void openEditor(int position);

	public abstract void deletePlan(int position);

	public abstract void loadPlans();

}
