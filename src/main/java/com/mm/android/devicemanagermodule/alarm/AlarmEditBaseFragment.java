/*
 * Base fragment for editing one reminder plan. onActivityCreated reads the plan list, a
 * from-device flag and a uuid from the arguments, and looks up either a cached channel or a cached
 * access point. It then takes the plan at the given position or appends a new plan with vibration
 * enabled. onCreate builds the aligned weekday key and value arrays for subclasses. The field
 * device holds a ChannelInfo2 and the field channel holds a Device.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.devicemanagermodule.R;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmEditBaseFragment extends BaseFragment {
	protected ReminderSetting plan;

	protected ArrayList<ReminderSetting> plans;
	protected Device channel;
	protected ChannelInfo2 device;
	protected String[] weekKeys;
	protected String[] weekValues;
	/**
	 * -1 means no position was passed, which leads to a new plan being created.
	 */
	protected int position = -1;

	protected boolean fromDevice;
	protected String uuid;

	/**
	 * True when plan came from the list, false when it was newly appended.
	 */
	protected boolean existingPlan;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only when the list key is present are fromDevice, plans and uuid read; otherwise
		// fromDevice stays false, uuid stays null and plans stays null.
		if (getArguments().containsKey("RESULT_OBJECT_4_LIST")) {
			fromDevice = getArguments().getBoolean("RESULT_OBJECT_ISFROM_DEVICE");
			Serializable plans = getArguments().getSerializable("RESULT_OBJECT_4_LIST");
			uuid = getArguments().getString("RESULT_OBJECT_UUID");
			if (plans != null) {
				this.plans = (ArrayList<ReminderSetting>) plans;
			}else{
				this.plans = new ArrayList<ReminderSetting>();
			}
		}
		// A failed lookup is printed and leaves the field null.
		if (fromDevice) {
			try {
				device = ProviderManager.getChannelCacheProvider().findChannel(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		} else {
			try {
				channel = ProviderManager.getApCacheProvider().getAp(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}

		if (getArguments().containsKey("RESULT_OBJECT_POSITION")) {
			position = getArguments().getInt("RESULT_OBJECT_POSITION");
		}
		
		// size >= position + 1 means the index is valid: with 3 plans, position 2 is used and
		// position 3 is not.
		if (position != -1 && plans != null && plans.size() >= position + 1) {
			plan = plans.get(position);
			existingPlan = true;
		}
		
		// The new plan is added to the list passed in the arguments, so that list grows by one.
		// With no list, plan stays null.
		if (plan == null && plans != null) {
			plan = new ReminderSetting();
			plan.setVibrate(true);
			plans.add(plan);
			existingPlan = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seven entries from Monday to Sunday; keys and values share indexes.
		weekKeys = new String[] {getActivity().getString(R.string.ap_manager_monday_key),
                getActivity().getString(R.string.ap_manager_tuesday_key),
                getActivity().getString(R.string.ap_manager_wednesday_key),
                getActivity().getString(R.string.ap_manager_thursday_key),
                getActivity().getString(R.string.ap_manager_friday_key),
                getActivity().getString(R.string.ap_manager_saturday_key),
		        getActivity().getString(R.string.ap_manager_sunday_key)};

        weekValues = new String[] {getActivity().getString(R.string.ap_manager_monday_value),
                getActivity().getString(R.string.ap_manager_tuesday_value),
                getActivity().getString(R.string.ap_manager_wednesday_value),
                getActivity().getString(R.string.ap_manager_thursday_value),
                getActivity().getString(R.string.ap_manager_friday_value),
                getActivity().getString(R.string.ap_manager_saturday_value),
		        getActivity().getString(R.string.ap_manager_sunday_value)};
	}

}
