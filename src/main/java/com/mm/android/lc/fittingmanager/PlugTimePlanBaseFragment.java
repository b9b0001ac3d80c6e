/*
 * Holds the shared logic for creating or editing one plug timing plan, a SwitchPair.
 * onActivityCreated reads the edited plan, the existing plans and the list position from the
 * arguments, or builds a default one-off plan; onCreate prepares the seven localized weekday key
 * and value strings. savePlan takes a time string without seconds and rejects a plan that
 * duplicates another entry. It then checks for schedule conflicts and, if there are none, returns
 * the plan and position to the calling activity and finishes it.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.SwitchPair;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlugTimePlanBaseFragment extends BaseFragment implements View.OnClickListener {
    protected String [] weekKeys; 
    protected String [] weekValues; 
    protected SwitchPair planData;
    protected String planPayload;
    protected List<SwitchPair> plans;
    /**
     * -1 means a new plan; otherwise this is the index in plans of the entry being edited, which
     * both checks skip.
     */
    protected int listPosition = -1;
    
    /**
     * Changes planData in place and returns it, so every caller gets the same object. ":00" is
     * appended to the time, so "08:30" becomes "08:30:00". For the one-off label, today's date as
     * yyyy-MM-dd and a space are prefixed before DateUtils formats it. The weekday label is then
     * compressed by ScheduleUtils.
     */
    private SwitchPair buildPlan(String time) {
        if(planData.getSecondaryLabel().equals(getResources().getString(R.string.ap_manager_once_key))){
            Date aDate=new Date();
            String aDateStr=new SimpleDateFormat("yyyy-MM-dd").format(aDate);
            time = time + ":00";
            time = aDateStr + " " + time;
            planData.setPrimaryLabel(DateUtils.formatScheduleTime(time));
        }else{
            time+=":00";
            planData.setPrimaryLabel(time);
        }
        planData.setSecondaryLabel(ScheduleUtils.compressWeekDays(planData.getSecondaryLabel(), false, getActivity()));
        return planData;
    }
    
    protected void savePlan(String time) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "fitting_plug_setTime", "fitting_plug_setTime");
        Intent intent = new Intent();
        // A duplicate stops here with a toast; the result is set and the activity finished only
        // when there is no duplicate and checkConflict passes.
        if (checkRepeat(intent, time)) {
            toast(R.string.ap_manager_plan_is_repeat);
        } else {
            if (checkConflict(intent, time)) {
                // checkConflict has already put the plan under "result_object"; the position is
                // added next to it.
                intent.putExtra("LIST_POSITION", listPosition);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
    
    /**
     * Two plans repeat when the time label and both switch states match and their day labels,
     * split on the localized separator and sorted, hold the same pieces, so day order does not
     * matter. With no existing plans it returns false.
     */
    public boolean checkRepeat(Intent intent, String time) {
        boolean result = false;
        SwitchPair p = buildPlan(time);

        if (plans == null || plans.isEmpty()) {
            return result;
        }
        SwitchPair beEdited = null;
        if (listPosition > -1) {
            beEdited = plans.get(listPosition);
        }

        for (SwitchPair dsp : plans) {
            if (dsp.equals(beEdited)) { // 和自己比较没意义
                continue;
            }
            if (p.getPrimaryLabel().equals(dsp.getPrimaryLabel())
              && p.getPrimarySwitch().equals(dsp.getPrimarySwitch())
              && p.getSecondarySwitch() == dsp.getSecondarySwitch()) {
                String pieceComma = getString(R.string.string_piece_comma);
                String[] pSec = p.getSecondaryLabel().split(pieceComma);
                String[] dSec = dsp.getSecondaryLabel().split(pieceComma);
                if (pSec.length == dSec.length) {
                    Arrays.sort(pSec);
                    Arrays.sort(dSec);
                    if (Arrays.equals(pSec, dSec)) {
                        result = true;
                    }
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Returns false with a toast when the plan has no days, or when ScheduleUtils reports a
     * conflict with any other entry, skipping the edited one. The built plan goes into the intent
     * under "result_object" whatever the outcome.
     */
    public boolean checkConflict(Intent intent, String time) {
        boolean result = true;
        SwitchPair p = buildPlan(time);
        if(TextUtils.isEmpty(p.getSecondaryLabel())){
            result = false;
            Toast.makeText(getActivity(), R.string.ap_manager_none_period, Toast.LENGTH_SHORT).show();
        }

        if (plans != null && !plans.isEmpty()) {
            SwitchPair beEdited = null;
            if (listPosition > -1) {
                beEdited = plans.get(listPosition);
            }

            boolean conflict = false;
            for (SwitchPair dsp : plans) {
                if (dsp.equals(beEdited)) { // 和自己比较没意义
                    continue;
                }
                conflict = ScheduleUtils.isScheduleConflict(dsp, p, this);
                if (conflict) {
                    break;
                }
            }
            if (conflict) { // 冲突不通过
                toast(R.string.ap_manager_plan_is_conflict);
                result = false;
            }
        }
        intent.putExtra("result_object", buildPlan(time));
        return result;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are the bundle the hosting activity takes from its intent; result_object2
        // is present only when an existing plan is edited.
        planPayload = getArguments().getString("result_object");
        if(getArguments().containsKey("result_object2")){
            planData = (SwitchPair) getArguments().getSerializable("result_object2");//原来的记录
        }
        if(getArguments().containsKey("RESULT_OBJECT_4_FITTINGINFO")){
            plans = (List<SwitchPair>) getArguments().getSerializable("RESULT_OBJECT_4_FITTINGINFO");//所有的记录
        }
        if(getArguments().containsKey("LIST_POSITION")){
            listPosition = (Integer) getArguments().getSerializable("LIST_POSITION");
        }
        
        
      // A new plan defaults to primary switch off, secondary on and the one-off label; an edited
      // plan keeps its values, but its secondary switch is forced on.
      if (planData == null) {
          planData = new SwitchPair();
          planData.setSecondarySwitch(DeviceDetail2.SwitchState.on);
          planData.setPrimarySwitch(DeviceDetail2.SwitchState.off);
          planData.setSecondaryLabel("once");
      }else{
          planData.setSecondarySwitch(DeviceDetail2.SwitchState.on);
      }
    }
    
    @Override
    public void onClick(View v) {
        // No view ids are handled here; every click falls through to default.
        switch (v.getId()) {  
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arrays run Monday to Sunday, so index i of weekKeys pairs with index i of
        // weekValues.
        weekKeys = new String[]{getActivity().getString(R.string.ap_manager_monday_key),
                                getActivity().getString(R.string.ap_manager_tuesday_key),
                                getActivity().getString(R.string.ap_manager_wednesday_key),
                                getActivity().getString(R.string.ap_manager_thursday_key),
                                getActivity().getString(R.string.ap_manager_friday_key),
                                getActivity().getString(R.string.ap_manager_saturday_key),
                                getActivity().getString(R.string.ap_manager_sunday_key)};
        weekValues = new String[]{getActivity().getString(R.string.ap_manager_monday_value),
                                  getActivity().getString(R.string.ap_manager_tuesday_value),
                                  getActivity().getString(R.string.ap_manager_wednesday_value),
                                  getActivity().getString(R.string.ap_manager_thursday_value),
                                  getActivity().getString(R.string.ap_manager_friday_value),
                                  getActivity().getString(R.string.ap_manager_saturday_value),
                                  getActivity().getString(R.string.ap_manager_sunday_value)};
    }
}
