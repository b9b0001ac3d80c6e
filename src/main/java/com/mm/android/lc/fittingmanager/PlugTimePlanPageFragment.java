/*
 * Lists a plug's timer plans and keeps them in sync with the device. A list adapter draws each
 * plan and, in edit mode, lets a row slide left to show a delete button. Edits happen in
 * PlugTimePlanEditActivity, whose result replaces or appends a plan; every change, delete or
 * switch toggle then calls savePlans. savePlans starts an asynchronous device sync and passes its
 * outcome to a main-thread Handler built in onCreate. The same class serves both the view mode and
 * an edit mode; the edit mode is a second instance pushed on the back stack with a flag set in its
 * arguments.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceDetail2.SwitchState;
import com.android.business.model.SwitchPair;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Settings come from fragment arguments keyed by the constants below and read in onCreate.
 */
public class PlugTimePlanPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static String KEY_FITTING_INFO_LIST = "FittingInfoList";
    public static String KEY_FOOT_VIEW_TEXT = "FootViewText";
    public static String KEY_IS_EDIT = "is_edit";
    public static String KEY_PLAN_TIP = "PLAN_TIP";
    public static String KEY_SHOW_EDIT_LAYOUT = "IS_SHOW_EDITLAYOUT";
    private final String TAG = "PlugTimePlanPageFragment";
    private PlanAdapter adapter;
    private View editLayout;
    private View footView;
    private String footViewText;
    private String footViewTip;
    private Handler handler;
    /**
     * Set only from arguments in onCreate; edit mode shows delete and arrow icons instead of the
     * switch.
     */
    private boolean isEditMode;
    private View loadingErrorView;
    private View loadingLayout;
    private ListView listView;
    /**
     * The plans being shown; also handed whole to the editor and to the edit-mode instance, and
     * changed in place by deletes and edit results.
     */
    private List<SwitchPair> planList;
    /**
     * Defaults to showing the edit bar; the edit-mode instance is created with this set to false.
     */
    private boolean showEditLayout = true;
    /**
     * The edit activity is started with the literal request code 1, the value of
     * REQUEST_EDIT_PLAN, and onActivityResult checks the same literal.
     */
    private final int REQUEST_CODE_SECONDARY = 2;
    private final int REQUEST_EDIT_PLAN = 1;
    private DeviceDetail2 device;

    /**
     * Draws plan rows and tracks at most one row slid open to reveal its delete text.
     */
    class PlanAdapter extends BaseAdapter {
        /**
         * Holder of the row currently opening or open; set at once when a slide starts, while
         * swipedPosition is set only when the animation finishes.
         */
        private ViewHolder selectedHolder;
        // Position of the row slid open to show its delete button, -1 if none
        private int swipedPosition = -1;

        class ViewHolder {
            ImageView arrowIcon;
            TextView beginTimeText;
            View layoutView;
            TextView deleteText;
            ImageView deleteIcon;
            ImageView icon;
            TextView periodText;
            TextView powerText;
            ImageView switchIcon;

            ViewHolder() {
            }
        }

        PlanAdapter() {
        }

        /**
         * Slides the open row back, restores its delete icon and clears the selection;
         * swipedPosition returns to -1 only once the animation ends or is cancelled.
         */
        private void resetSwipe() {
            if (this.selectedHolder != null) {
                this.selectedHolder.deleteIcon.setTag(false);
                this.selectedHolder.deleteIcon.setImageResource(R.drawable.lc_del_1);
                // Animation uses the NineOldAndroids library so translation works on old platform
                // versions.
                ViewPropertyAnimator.animate(this.selectedHolder.layoutView).translationX(0.0f).setListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                        PlanAdapter.this.swipedPosition = -1;
                    }

                    public void onAnimationEnd(Animator animation) {
                        PlanAdapter.this.swipedPosition = -1;
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
                // The holder is cleared at once, before the animation finishes, so a new swipe can
                // start immediately.
                this.selectedHolder = null;
            }
        }

        /**
         * Closes any other open row first, then slides this row left by the delete text's width to
         * reveal it.
         */
        private void swipeOpen(final int position, final ViewHolder holder) {
            resetSwipe();
            // Uses the measured width, so the row must already be laid out; a width of 120 pixels
            // slides the row to -120.
            int width = holder.deleteText.getMeasuredWidth();
            holder.deleteIcon.setTag(true);
            holder.deleteIcon.setImageResource(R.drawable.lc_del_2);
            // swipedPosition is recorded only when the slide ends or is cancelled, so during the
            // animation only selectedHolder marks the row.
            ViewPropertyAnimator.animate(holder.layoutView).translationX((float) (-width)).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                    PlanAdapter.this.swipedPosition = position;
                }

                public void onAnimationEnd(Animator animation) {
                    PlanAdapter.this.swipedPosition = position;
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            this.selectedHolder = holder;
        }

        public int getCount() {
            // Returns 0 when no list is set, so getView is never asked for rows before setPlanList
            // or the arguments supply one.
            return PlugTimePlanPageFragment.this.planList != null ? PlugTimePlanPageFragment.this.planList.size() : 0;
        }

        public Object getItem(int position) {
            return PlugTimePlanPageFragment.this.planList != null ? PlugTimePlanPageFragment.this.planList.get(position) : null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Builds or reuses a row view, sets icons for the current mode, binds the plan's time,
         * action and days, and wires per-row clicks.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            boolean z = true;
            View view;
            // A new row is inflated and its child views cached in a holder stored as the view's
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                view = PlugTimePlanPageFragment.this.getActivity().getLayoutInflater().inflate(R.layout.plug_timing_item, null);
                holder = new ViewHolder();
                holder.layoutView = view.findViewById(R.id.layout);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.icon_del);
                holder.switchIcon = (ImageView) view.findViewById(R.id.switch_icon);
                holder.arrowIcon = (ImageView) view.findViewById(R.id.arrow);
                holder.beginTimeText = (TextView) view.findViewById(R.id.BeginTime);
                holder.periodText = (TextView) view.findViewById(R.id.Period);
                holder.powerText = (TextView) view.findViewById(R.id.text1);
                holder.deleteText = (TextView) view.findViewById(R.id.delete);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Outside edit mode this is the row's click listener; since it opens the editor only
            // when isEditMode is set, a tap in view mode does not open it. In edit mode it is
            // replaced further down.
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PlanAdapter.this.swipedPosition == position) {
                        PlanAdapter.this.resetSwipe();
                    } else if (PlugTimePlanPageFragment.this.isEditMode) {
                        Intent intent = new Intent(PlugTimePlanPageFragment.this.getActivity(), PlugTimePlanEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("LIST_POSITION", position);
                        bundle.putSerializable("result_object2", (SwitchPair) PlugTimePlanPageFragment.this.adapter.getItem(position));
                        bundle.putSerializable("RESULT_OBJECT_4_FITTINGINFO", (Serializable) PlugTimePlanPageFragment.this.planList);
                        intent.putExtra("result_object", bundle);
                        PlugTimePlanPageFragment.this.startActivityForResult(intent, 1);
                    }
                }
            });
            // Edit mode swaps the on/off switch and leading icon for the delete and arrow icons.
            if (PlugTimePlanPageFragment.this.isEditMode) {
                holder.switchIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                // Rows are recycled, so the open row's offset is re-applied directly, without
                // animation, and the holder is re-attached as the selection.
                if (this.swipedPosition == position) {
                    this.selectedHolder = holder;
                    this.swipedPosition = position;
                    holder.deleteIcon.setSelected(true);
                    // The delete text's measured width gives the slide distance, matching
                    // swipeOpen.
                    int width = holder.deleteText.getMeasuredWidth();
                    ViewHelper.setTranslationX(holder.layoutView, (float) (-width));
                } else {
                    holder.deleteIcon.setSelected(false);
                    holder.deleteIcon.setImageResource(R.drawable.lc_del_1);
                    ViewHelper.setTranslationX(holder.layoutView, 0.0f);
                }
                // Final copy of the holder for use in the click listener below.
                final ViewHolder viewHolder = holder;
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PlanAdapter.this.swipedPosition != position) {
                            PlanAdapter.this.swipeOpen(position, viewHolder);
                        } else {
                            PlanAdapter.this.resetSwipe();
                        }
                    }
                });
                // Checks both swipedPosition and selectedHolder so a tap while a slide is still
                // animating closes it instead of opening the editor.
                holder.layoutView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PlugTimePlanPageFragment.this.isEditMode) {
                            // Any row being open or opening makes the tap close it; only with
                            // nothing open does the tap edit the plan at this position.
                            if (PlanAdapter.this.swipedPosition != -1 || PlanAdapter.this.selectedHolder != null) {
                                PlanAdapter.this.resetSwipe();
                            } else {
                                PlugTimePlanPageFragment.this.startEditActivity((Serializable) PlanAdapter.this.getItem(position), position);
                            }
                        }
                    }
                });
                // Deletion is accepted only from the row that is fully slid open; the plan is
                // removed from the list, the swipe state cleared and the list saved to the device.
                holder.deleteText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (position == PlanAdapter.this.swipedPosition) {
                            PlugTimePlanPageFragment.this.planList.remove(position);
                            PlanAdapter.this.selectedHolder = null;
                            PlanAdapter.this.swipedPosition = -1;
                            PlanAdapter.this.notifyDataSetChanged();
                            PlugTimePlanPageFragment.this.savePlans();
                        }
                    }
                });
            } else {
                holder.switchIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            }
            // getItem is non-null here because getView is only called for positions below
            // getCount.
            final SwitchPair item = (SwitchPair) getItem(position);
            String primaryLabel = item.getPrimaryLabel();
            // A plan without a start time leaves the time and power texts as they were, which on a
            // recycled row can be another plan's values.
            if (!TextUtils.isEmpty(primaryLabel)) {
                Date startTime = DateUtils.parseTime(primaryLabel);
                // If the label cannot be parsed it is shown as stored; otherwise it is reformatted
                // as HH:mm.
                if (startTime != null) {
                    holder.beginTimeText.setText(DateUtils.formatDate(startTime, "HH:mm"));
                } else {
                    holder.beginTimeText.setText(primaryLabel);
                }
                if (item.getPrimarySwitch() == SwitchState.on) {
                    holder.powerText.setText(R.string.ap_manager_plug_power_on);
                } else {
                    holder.powerText.setText(R.string.ap_manager_plug_power_off);
                }
            }
            // The repeat days are shown compacted and localized from the stored day keys.
            holder.periodText.setText(ScheduleUtils.localizeWeekDays(ScheduleUtils.compactWeekDays(item.getSecondaryLabel(), PlugTimePlanPageFragment.this.getActivity()), PlugTimePlanPageFragment.this.getActivity()));
            ImageView imageView = holder.switchIcon;
            // The switch icon shows the secondary switch, meaning whether the plan is enabled; the
            // primary switch only sets the power text.
            if (item.getSecondarySwitch() != SwitchState.on) {
                z = false;
            }
            imageView.setSelected(z);
            // Toggling a plan's enable switch changes the plan object in the list directly and
            // then saves the list.
            holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    item.setSecondarySwitch(item.getSecondarySwitch() == SwitchState.on ? SwitchState.off : SwitchState.on);
                    // Plans marked with the once key have their primary label reformatted through
                    // DateUtils.formatScheduleTime before the save.
                    if (item.getSecondaryLabel().equals(PlugTimePlanPageFragment.this.getString(R.string.ap_manager_once_key))) {
                        item.setPrimaryLabel(DateUtils.formatScheduleTime(item.getPrimaryLabel()));
                    }
                    // Saving is skipped when no list is set.
                    if (PlugTimePlanPageFragment.this.planList != null) {
                        PlugTimePlanPageFragment.this.savePlans();
                    }
                }
            });
            return view;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * The footer is added before the adapter is set and is not selectable; its clicks go to this
     * fragment's onClick.
     */
    private void initListView(View view) {
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.listView.setCacheColorHint(0);
        this.footView = getActivity().getLayoutInflater().inflate(R.layout.plug_list_footview, null);
        if (!TextUtils.isEmpty(this.footViewText)) {
            ((TextView) this.footView.findViewById(R.id.foot_view_text)).setText(this.footViewText);
        }
        if (!TextUtils.isEmpty(this.footViewTip)) {
            ((TextView) this.footView.findViewById(R.id.foot_view_tip)).setText(this.footViewTip);
        }
        this.footView.setOnClickListener(this);
        // Footer text and tip come from arguments and keep the layout's defaults when empty.
        this.listView.addFooterView(this.footView, null, false);
        this.adapter = new PlanAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // onScroll also runs on layout changes, so an open row is closed whenever the list
            // scrolls or is redrawn.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Close any row left open for deletion while scrolling
                if (PlugTimePlanPageFragment.this.adapter.swipedPosition != -1) {
                    PlugTimePlanPageFragment.this.adapter.resetSwipe();
                }
            }
        });
    }

    /**
     * Opens the plan editor. A null plan with position -1 means a new plan, so both extras are
     * left out.
     */
    private <T extends Serializable> void startEditActivity(T serializable, int position) {
        Bundle bundle = new Bundle();
        if (serializable != null) {
            bundle.putSerializable("result_object2", serializable);
        }
        // Position -1 is left out of the bundle; onActivityResult reads the returned position to
        // decide between replace and append.
        if (position > -1) {
            bundle.putInt("LIST_POSITION", position);
        }
        Intent i = new Intent(getActivity(), PlugTimePlanEditActivity.class);
        // The whole list travels to the editor too; the plan and list go inside one bundle under
        // the "result_object" extra.
        bundle.putSerializable("RESULT_OBJECT_4_FITTINGINFO", (Serializable) this.planList);
        i.putExtra("result_object", bundle);
        startActivityForResult(i, 1);
    }

    /**
     * Has an empty body, so calls from onActivityCreated and the retry view do nothing.
     */
    private void refreshPlans() {
    }

    /**
     * Does nothing before onCreateView has built the adapter and footer; afterwards it shows the
     * footer and redraws the rows.
     */
    public void refreshList() {
        if (this.adapter != null) {
            this.footView.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference rather than copying, so later edits here change the caller's
     * list.
     */
    public void setPlanList(List<SwitchPair> list) {
        this.planList = list;
        refreshList();
    }

    /**
     * Shows a progress dialog and asks DeviceFacade to sync items for this device; the reply
     * arrives on a business handler.
     */
    public void savePlans() {
        try {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // Needs the device from the arguments; without it device is null and getUuid cannot be
            // called.
            DeviceFacade.getInstance().syncItemsAsync(this.device.getUuid(), new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    PlugTimePlanPageFragment.this.dissmissProgressDialog();
                    // What 1 passes the result object to the fragment handler; what 2 reports
                    // failure there and shows a toast with the error text for the code in arg1.
                    if (msg.what == 1) {
                        PlugTimePlanPageFragment.this.handler.obtainMessage(1, msg.obj).sendToTarget();
                    } else if (msg.what == 2) {
                        PlugTimePlanPageFragment.this.handler.sendEmptyMessage(2);
                        PlugTimePlanPageFragment.this.toast(BusinessErrorTip.getErrorTip(msg.arg1, PlugTimePlanPageFragment.this.getActivity()));
                    }
                }
            });
        } catch (BusinessException e) {
            e.printStackTrace();
            dissmissProgressDialog();
        }
    }

    /**
     * Runs after the view exists; refreshPlans has an empty body, so the list comes from the
     * arguments or setPlanList.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshPlans();
    }

    /**
     * Handles the plan editor's result: the returned plan replaces the one at its list position or
     * is appended, then the list is redrawn and saved.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The edited plan comes back under "result_object" and its position under
                    // "LIST_POSITION"; a missing position would fail the cast to Integer.
                    SwitchPair plan = (SwitchPair) data.getSerializableExtra("result_object");
                    int listPosition = ((Integer) data.getSerializableExtra("LIST_POSITION")).intValue();
                    // Position -1 marks a new plan; for example a returned position of 2 removes
                    // the old third plan and inserts the new one at index 2.
                    if (listPosition > -1) {
                        this.planList.remove(listPosition);
                        this.planList.add(listPosition, plan);
                    } else {
                        // A new plan may arrive before any list exists, so one is created first.
                        if (this.planList == null) {
                            this.planList = new ArrayList<SwitchPair>();
                        }
                        this.planList.add(plan);
                    }
                    refreshList();
                    savePlans();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Any open row is closed before handling the tap, whichever view was tapped.
     */
    public void onClick(View view) {
        if (this.adapter.swipedPosition != -1) {
            this.adapter.resetSwipe();
        }
        switch (view.getId()) {
            case R.id.loading_error:
                refreshPlans();
                return;
            case R.id.plug_edit:
                // Edit mode opens only inside PlugActivity and only once a plan list exists.
                if (!(getActivity() instanceof PlugActivity) || this.planList == null) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                // Edit mode is a fresh instance with the edit bar hidden, sharing this device and
                // the same list object.
                PlugTimePlanPageFragment f = new PlugTimePlanPageFragment();
                bundle2.putBoolean(KEY_IS_EDIT, true);
                bundle2.putSerializable(PlugActivity.fittingInfoKey, this.device);
                bundle2.putBoolean(KEY_SHOW_EDIT_LAYOUT, false);
                bundle2.putSerializable(KEY_FITTING_INFO_LIST, (Serializable) this.planList);
                f.setArguments(bundle2);
                // Replaces the container's content with a fade and a back-stack entry, so Back
                // returns to view mode.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).addToBackStack(null)
                        .replace(R.id.comment, f).commitAllowingStateLoss();
                return;
            case R.id.plug_footview_id:
                // At most ten plans are allowed; with fewer, or no list, the editor opens for a
                // new plan.
                if (this.planList == null || this.planList.size() < 10) {
                    startEditActivity(null, -1);
                    return;
                }
                toast(R.string.ap_manager_plan_max_num);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is read only when its key is present, so missing keys keep the field
        // defaults: edit mode off and the edit bar shown.
        if (!(getArguments() == null || !getArguments().containsKey(KEY_IS_EDIT) || getArguments() == null)) {
            this.isEditMode = getArguments().getBoolean(KEY_IS_EDIT);
        }
        if (!(getArguments() == null || !getArguments().containsKey(KEY_SHOW_EDIT_LAYOUT) || getArguments() == null)) {
            this.showEditLayout = getArguments().getBoolean(KEY_SHOW_EDIT_LAYOUT);
        }
        if (!(getArguments() == null || !getArguments().containsKey(KEY_FITTING_INFO_LIST) || getArguments() == null)) {
            this.planList = (List) getArguments().getSerializable(KEY_FITTING_INFO_LIST);
        }
        if (!(getArguments() == null || !getArguments().containsKey(PlugActivity.fittingInfoKey) || getArguments() == null)) {
            this.device = (DeviceDetail2) getArguments().getSerializable(PlugActivity.fittingInfoKey);
        }
        if (!(getArguments() == null || !getArguments().containsKey(KEY_FOOT_VIEW_TEXT) || getArguments() == null)) {
            this.footViewText = getArguments().getString(KEY_FOOT_VIEW_TEXT);
        }
        if (!(getArguments() == null || !getArguments().containsKey(KEY_PLAN_TIP) || getArguments() == null)) {
            this.footViewTip = getArguments().getString(KEY_PLAN_TIP);
        }
        // Posts sync results back to the main thread; results that arrive after the fragment is
        // detached are ignored.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (PlugTimePlanPageFragment.this.isAdded() && PlugTimePlanPageFragment.this.getActivity() != null) {
                    switch (msg.what) {
                        case 1:
                            Logger2.log("PlugTimePlanPageFragment", "successSavePlan");
                            PlugTimePlanPageFragment.this.adapter.notifyDataSetChanged();
                            // The success message's object must be a Boolean; a null object would
                            // fail when unboxed.
                            Boolean success = (Boolean) msg.obj;
                            // Only the view-mode instance asks PlugActivity to reload plans after
                            // a successful save; the edit-mode instance only redraws.
                            if (!PlugTimePlanPageFragment.this.isEditMode && success.booleanValue() && (PlugTimePlanPageFragment.this.getActivity() instanceof PlugActivity)) {
                                ((PlugActivity) PlugTimePlanPageFragment.this.getActivity()).reloadPlanList();
                                return;
                            }
                            return;
                        case 2:
                            Logger2.log("PlugTimePlanPageFragment", "failedSavePlan");
                            return;
                        default:
                            return;
                    }
                }
            }
        };
    }

    /**
     * The list must be set up before the edit button and error view listeners, since onClick reads
     * adapter.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plug_timing_list, container, false);
        initListView(rootView);
        rootView.findViewById(R.id.plug_edit).setOnClickListener(this);
        this.loadingLayout = rootView.findViewById(R.id.loading_layout);
        this.loadingErrorView = rootView.findViewById(R.id.loading_error);
        this.loadingErrorView.setOnClickListener(this);
        this.editLayout = rootView.findViewById(R.id.edit_layout);
        return rootView;
    }

    /**
     * On leaving, PlugActivity is taken out of edit mode and told to refresh its plans, which is
     * how Back from edit mode updates the view.
     */
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof PlugActivity) {
            PlugActivity pa = (PlugActivity) getActivity();
            pa.setEditMode(false);
            pa.refreshTimePlan();
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Tells PlugActivity which mode this instance is in each time it resumes, and redraws the
     * list.
     */
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof PlugActivity) {
            ((PlugActivity) getActivity()).setEditMode(this.isEditMode);
            refreshList();
        }
    }

    /**
     * editLayout is found in onCreateView, so it is ready here.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.editLayout.setVisibility(this.showEditLayout ? View.VISIBLE : View.GONE);
    }
}
