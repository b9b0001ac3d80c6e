/*
 * Screen for a channel's timed cruise: a master switch, a choice between panorama mode (0) and
 * collection mode (1), and editors for the cruise periods and the collection stay time. onCreate
 * builds a TimedCruisePresenter2 for the "CHANNEL_UUID" argument and registers it in Controller so
 * CruiseReminderPeriodActivity can find it. It also adds a TimedCruiseActionHandler child and
 * listens for the data load and three update actions. Taps post *_CLICK actions to the presenter;
 * finished actions carry a TimedCruiseViewState that updateUi renders, followed by checks that
 * show a tip for the first unmet condition. onDestroy undoes both registrations.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

/**
 * 定时巡航页面
 */

public class TimedCruiseFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener, CollectionRemainSelectDialog.StayTimeListener {

    private final static String TAG = "29295-" + TimedCruiseFragment.class.getSimpleName();


    private CommonTitle titleBar;
    private TextView timedCruiseText;
    private TextView timedCruiseSwitch;
    private ImageView collectionCruiseIcon;
    private ImageView panoramaCruiseIcon;

    private RelativeLayout panoramaCruiseLayout, collectionCruiseLayout;

    private TextView collectionCruiseEdit, panoramaCruiseEdit;

    /**
     * Request code for CruiseReminderPeriodActivity; a RESULT_OK reply triggers a redraw in
     * onActivityResult.
     */
    private final int requestCode = 1000;

    /**
     * Shared with CruiseReminderPeriodActivity through the Controller registry. Its current view
     * state also backs the validation checks.
     */
    private TimedCruisePresenter2 cruiseController;
    private TimedCruiseActionHandler requestHandler;
    /**
     * Kept so it can be dismissed once a stay-time update succeeds.
     */
    private CollectionRemainSelectDialog stayTimeDialog;

    private void bindViews(View rootView){
        titleBar = (CommonTitle)rootView.findViewById(R.id.title);
        timedCruiseText = (TextView) rootView.findViewById(R.id.timed_cruise);
        timedCruiseSwitch = (TextView) rootView.findViewById(R.id.timed_cruise_switch);
        collectionCruiseIcon = (ImageView) rootView.findViewById(R.id.collection_cruise);
        panoramaCruiseIcon = (ImageView) rootView.findViewById(R.id.panorama_cruise);
        panoramaCruiseLayout = (RelativeLayout) rootView.findViewById(R.id.cam_panorama_cruise_layout);
        collectionCruiseLayout = (RelativeLayout) rootView.findViewById(R.id.cam_collection_cruise_layout);
        collectionCruiseEdit = (TextView) rootView.findViewById(R.id.cam_collection_cruise_edit);
        panoramaCruiseEdit = (TextView) rootView.findViewById(R.id.cam_panorama_cruise_edit);

        // The text label is not clickable. The switch, both mode icons and both editor rows route
        // to onClick.
        timedCruiseSwitch.setOnClickListener(this);
        panoramaCruiseIcon.setOnClickListener(this);
        collectionCruiseIcon.setOnClickListener(this);
        panoramaCruiseLayout.setOnClickListener(this);
        collectionCruiseLayout.setOnClickListener(this);
    }

    /**
     * Renders a view state in two passes. The enabled flag sets the switch and base enablement,
     * then the mode overrides which editor rows are enabled and which icon is selected. Example:
     * enabled, collection point present, mode 0 gives both icons enabled, panorama selected, the
     * panorama row enabled and the collection row disabled.
     */
    private void updateUi(ViewState viewState) {
        // The switch is always usable once data is shown, undoing disableViews.
        timedCruiseText.setEnabled(true);
        timedCruiseSwitch.setEnabled(true);

        boolean enabled = viewState.isEnabled();

        if(enabled) {
            // Collection mode can be picked only when the state reports a collection point.
            if(viewState.isCollectionPoint()) {
                collectionCruiseIcon.setEnabled(true);
                collectionCruiseLayout.setEnabled(true);
            } else {
                collectionCruiseIcon.setEnabled(false);
                collectionCruiseLayout.setEnabled(false);
            }

            timedCruiseSwitch.setSelected(true);
            panoramaCruiseIcon.setEnabled(true);
            panoramaCruiseLayout.setEnabled(true);
        } else {
            timedCruiseSwitch.setSelected(false);
            panoramaCruiseIcon.setEnabled(false);
            panoramaCruiseLayout.setEnabled(false);
            collectionCruiseIcon.setEnabled(false);
            collectionCruiseLayout.setEnabled(false);
        }

        int cruiseMode = viewState.getMode();

        // Mode -1 means no mode is chosen: neither icon is selected and neither editor row is
        // open.
        if(cruiseMode == -1){
            panoramaCruiseIcon.setSelected(false);
            collectionCruiseIcon.setSelected(false);

            if(enabled) {
                panoramaCruiseLayout.setEnabled(false);
                collectionCruiseLayout.setEnabled(false);
            }

        }else if(cruiseMode == 0){
            panoramaCruiseIcon.setSelected(true);
            collectionCruiseIcon.setSelected(false);

            if(enabled) {
                panoramaCruiseLayout.setEnabled(true);
                collectionCruiseLayout.setEnabled(false);
            }
        }else {
            // Any mode other than -1 and 0 is treated as collection, which opens both editor rows
            // when cruise is enabled.
            panoramaCruiseIcon.setSelected(false);
            collectionCruiseIcon.setSelected(true);

            if(enabled) {
                panoramaCruiseLayout.setEnabled(true);
                collectionCruiseLayout.setEnabled(true);
            } else {
                collectionCruiseLayout.setEnabled(false);
            }
        }

        // The periods row is blank when plans exist and shows the "none done" text otherwise.
        if(viewState.hasPlans()) {
            panoramaCruiseEdit.setText("");
        } else {
            panoramaCruiseEdit.setText(R.string.common_none_done);
        }

        int stayTime = viewState.getStayTime();
        // Stay times under 10 show "none", 10 being the shortest option the picker offers; 45
        // shows "45s".
        if(stayTime < 10) {
            collectionCruiseEdit.setText(R.string.common_none);
        } else {
            collectionCruiseEdit.setText(String.valueOf(stayTime) + "s");
        }
    }

    /**
     * All presenter setup depends on the "CHANNEL_UUID" argument; without it nothing is
     * registered.
     */
    private void registerCallbacks() {
        Bundle args = getArguments();
        if(args.containsKey("CHANNEL_UUID")) {
            String channelId = args.getString("CHANNEL_UUID");

            cruiseController = new TimedCruisePresenter2(getActivity(), channelId);
            // Registered under the class name, the same key CruiseReminderPeriodActivity uses to
            // look it up.
            Controller.registerCommand(TimedCruisePresenter2.class.getName(), cruiseController);

            requestHandler = new TimedCruiseActionHandler();
            Controller.addChild(requestHandler);

            cruiseController.addListener(new EmptyListener() {
                @Override
                public boolean matches(Action action) {
                    return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(action.getAction());
                }

                @Override
                public boolean onStart(Action action) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    return true;
                }

                @Override
                public boolean onFinish(Action action) {
                    // Ignores results that arrive after the fragment is detached, when its views
                    // and dialogs can't be touched.
                    if (!isAdded() || getActivity() == null) {
                        return false;
                    }

                    dissmissProgressDialog();
                    if (action.hasError()) {
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                        // A failed load leaves every control disabled, so nothing can be changed
                        // on unknown state.
                        disableViews();
                    } else {
                        TimedCruiseViewState viewState = (TimedCruiseViewState) action.getValue();

                        updateUi(viewState);
                        // After an enabled cruise loads, the current mode is validated. Panorama
                        // needs plans; collection needs at least two plans, then plans, then a
                        // stay time. && stops at the first failure, so at most one tip shows; with
                        // one plan, only the collection-count tip appears.
                        if(viewState.isEnabled()) {
                            if(viewState.getMode() == 0){
                                checkCruiseEnabled();
                            }else {
                                boolean result = checkCollectionCount() && checkCruiseEnabled() && checkStayTime();
                            }
                        }
                    }
                    return true;
                }
            });

            cruiseController.addListener(new EmptyListener(){
                @Override
                public boolean matches(Action action) {
                    // One listener covers the enable, mode and stay-time updates and branches on
                    // the action name in onFinish.
                    return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(action.getAction())
                            || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(action.getAction())
                            || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(action.getAction())
                            ;
                }

                @Override
                public boolean onStart(Action action) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    return true;
                }

                @Override
                public boolean onFinish(Action action){
                    if(!isAdded() || getActivity() == null) {
                        return false;
                    }

                    dissmissProgressDialog();
                    if(action.hasError()) {
                        toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                    } else {
                        dissmissProgressDialog();
                        TimedCruiseViewState viewState = (TimedCruiseViewState) action.getValue();
                        updateUi(viewState);

                        // A successful stay-time update closes the picker, which has stayed open
                        // since confirm, then re-validates.
                        if("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(action.getAction())) {
                            if(stayTimeDialog != null) stayTimeDialog.dismiss();
                            canStartCruise(viewState);
                        } else if ("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(action.getAction())){
                            // Turning cruise on is validated only when a mode is already chosen;
                            // turning it off skips the checks.
                            if(viewState.isEnabled()) {
                                if(viewState.getMode() != -1) {
                                    canStartCruise(viewState);
                                }
                            }
                        } else if("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(action.getAction())) {
                            canStartCruise(viewState);
                        }

                    }
                    return true;
                }
            });
        }
    }

    /**
     * Initial state before data arrives, and the state after a failed load; updateUi re-enables
     * the switch.
     */
    private void disableViews() {
        timedCruiseText.setEnabled(false);
        timedCruiseSwitch.setEnabled(false);
        panoramaCruiseIcon.setEnabled(false);
        panoramaCruiseLayout.setEnabled(false);
        collectionCruiseIcon.setEnabled(false);
        collectionCruiseLayout.setEnabled(false);
    }

    private void initTitle(){
        titleBar.initView(R.drawable.common_title_back,0,R.string.device_timed_cruise);
        titleBar.setOnTitleClickListener(this);
    }
    private void initContent(){}

    /**
     * Builds a new dialog each time, seeded with the presenter's current stay time so the wheel
     * opens on it.
     */
    private void showStayTimeDialog() {
        stayTimeDialog = new CollectionRemainSelectDialog();
        stayTimeDialog.setListener(this);
        Bundle args = new Bundle();
        args.putInt("STAY_TIME", cruiseController.getViewState().getStayTime());
        stayTimeDialog.setArguments(args);
        stayTimeDialog.show(getFragmentManager(),"CollectionRemainSelectDialog");
    }

    private void showCollectionCountTip() {
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_remind_period_dialog_title).setMessage(R.string.device_remind_period_collection_count_tip).setCancelButton(R.string.common_tip_ok, null).create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSetPlanTip() {
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_remind_period_dialog_title).setMessage(R.string.device_remind_period_set_plan_tip).setCancelButton(R.string.common_tip_ok, null).create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSetTimeTip(){
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_remind_period_dialog_title).setMessage(R.string.device_remind_period_set_time_tip).setCancelButton(R.string.common_tip_ok, null).create().show(getActivity().getSupportFragmentManager(), null);
    }

    public void toggleCruiseEnable(){
        // Requests the opposite of what the switch shows. The switch's selected flag comes only
        // from the view state, so a selected switch posts false.
        boolean enabled = !timedCruiseSwitch.isSelected();

        Action action = new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE_CLICK")
                .withArgs(new Object[]{enabled})
                .build();
        cruiseController.postAction(action);
    }

    @Override
    public void onStayTimeSelected(int time) {
        // Forwards the dialog's confirmed seconds to the presenter; the STAY_TIME finish listener
        // handles the result.
        Action action = new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME_CLICK")
                .withArgs(new Object[]{time})
                .build();
        cruiseController.postAction(action);
    }

    /**
     * Same rule as after loading: mode 0 needs plans. Any other mode needs at least two plans,
     * plans and a stay time, checked in that order, with only the first failing tip shown.
     */
    public boolean canStartCruise(ViewState viewState) {
        if(viewState.getMode() == 0) {
            return checkCruiseEnabled();
        } else {
            return checkCollectionCount() && checkCruiseEnabled() && checkStayTime();
        }
    }

    public void onPanoramaClick(){
        // Tapping the already selected mode does nothing; 0 matches updateUi's panorama mode.
        if(!panoramaCruiseIcon.isSelected()){
            Action action = new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_PANORAMA_CLICK")
                    .withArgs(new Object[]{0})
                    .build();
            cruiseController.postAction(action);
        }
    }

    public void onCollectionClick(){
        // Switching to collection mode (1) requires at least two plans. With fewer, the count tip
        // is shown and nothing is posted.
        if(!collectionCruiseIcon.isSelected() && checkCollectionCount()){
            Action action = new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_COLLECTION_CLICK")
                    .withArgs(new Object[]{1})
                    .build();
            cruiseController.postAction(action);
        }
    }

    public void onPanoramaEditClick(){
        // In collection mode the periods editor opens only with at least two plans; in other modes
        // it always opens.
        if(cruiseController.getViewState().getMode() != 1 || checkCollectionCount()) {
            Intent intent = new Intent(getActivity(), CruiseReminderPeriodActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    public void onCollectionEditClick(){
        // The stay-time picker likewise requires at least two plans before it opens.
        if(checkCollectionCount()){
            showStayTimeDialog();
        }
    }

    public boolean checkCollectionCount(){
        // Each check shows its own tip when it fails, so callers only combine the booleans. Fewer
        // than two plans, e.g. 0 or 1, fails here.
        if(cruiseController.getViewState().getPlanCount() < 2) {
            showCollectionCountTip();
            return false;
        }
        return true;
    }

    public boolean checkCruiseEnabled(){
        // Fails when the view state reports no plans.
        if(!cruiseController.getViewState().hasPlans()){
            showSetPlanTip();
            return false;
        }
        return true;
    }

    public boolean checkStayTime() {
        // A stay time of zero or less fails.
        if (cruiseController.getViewState().getStayTime() <= 0) {
            cruiseController.getViewState().getPlanCount();
            showSetTimeTip();
            return false;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws from the presenter's current state after the periods screen saved; the presenter
        // is not asked to reload here.
        if(resultCode == Activity.RESULT_OK){
            updateUi(cruiseController.getViewState());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.timed_cruise_switch) {
            toggleCruiseEnable();
        } else if(id == R.id.panorama_cruise) {
            onPanoramaClick();
        } else if(id == R.id.collection_cruise) {
            onCollectionClick();
        } else if(id == R.id.cam_panorama_cruise_layout) {
            onPanoramaEditClick();
        } else if(id == R.id.cam_collection_cruise_layout) {
            onCollectionEditClick();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 is handled; it closes the host activity.
        switch (id){
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means the presenter exists before onCreateView calls onReady on
        // it.
        registerCallbacks();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timed_cruise,container,false);
        bindViews(view);
        initTitle();
        initContent();
        // Controls stay disabled until a load result is rendered.
        disableViews();
        cruiseController.onReady();
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from registerCallbacks so the shared presenter and handler
        // don't outlive this screen.
        Controller.unregisterCommand(TimedCruisePresenter2.class.getName(), cruiseController);
        Controller.removeChild(requestHandler);
        super.onDestroy();
    }
}
