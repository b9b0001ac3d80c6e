/*
 * Base class for the plan editor. onCreate builds localized weekday key and name arrays in
 * Monday-to-Sunday order. onActivityCreated reads the fragment arguments to choose the plan being
 * edited, or to create a new one. The arguments carry the full plan list, a uuid, a flag that
 * picks a channel lookup or an AP lookup, and an optional list position. Subclasses change the
 * chosen plan object in place, so saving the plans list also saves the edit.
 */
package com.mm.android.lc.alarm;

import android.os.Bundle;

import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.entity.AlarmPlan;
import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加编辑时间计划的基类Fragment
 *
 */
public class AlarmEditBaseFragment extends BaseFragment {

	protected String[] dayKeys;
	protected String[] dayNames;
	protected ArrayList<AlarmPlan> plans;
	protected AlarmPlan plan;
	/**
	 * -1 means no position was passed, which leads to add mode below.
	 */
	protected int position = -1;
	protected boolean isEditing;
	protected ChannelInfo2 device;
	protected ApInfo channel;
	protected boolean fromDevice;
	protected String uuid;

	/**
	 * onCreate()<br>
	 * 初始化方法<br>
	 * 
	 * @param savedInstanceState Bundle
	 * @see BaseFragment#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dayKeys = new String[] { 
				getActivity().getString(R.string.Monday_key), getActivity().getString(R.string.Tuesday_key),
				getActivity().getString(R.string.Wednesday_key), getActivity().getString(R.string.Thursday_key),
				getActivity().getString(R.string.Friday_key), getActivity().getString(R.string.Saturday_key), 
				getActivity().getString(R.string.Sunday_key) };
		dayNames = new String[] { 
				getActivity().getString(R.string.Monday_value),
				getActivity().getString(R.string.Tuesday_value), getActivity().getString(R.string.Wednesday_value),
				getActivity().getString(R.string.Thursday_value), getActivity().getString(R.string.Friday_value),
				getActivity().getString(R.string.Saturday_value), getActivity().getString(R.string.Sunday_value) };
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list key also gates reading the source flag and uuid; without it, fromDevice stays
		// false and uuid stays null.
		if (getArguments().containsKey("RESULT_OBJECT_4_LIST")) {
			fromDevice = getArguments().getBoolean("RESULT_OBJECT_ISFROM_DEVICE");
			Serializable o = getArguments().getSerializable("RESULT_OBJECT_4_LIST");
			uuid = getArguments().getString("RESULT_OBJECT_UUID");
			if (o != null) {
				// Unchecked cast: the serialized list is taken to hold AlarmPlan objects.
				plans = (ArrayList<AlarmPlan>) o;
			} else {
				plans = new ArrayList<AlarmPlan>();
			}
		}
		
		if(fromDevice){
			try {
				// A lookup failure is only logged, which leaves device or channel null; the editor
				// then treats the target as not offline.
				device = ChannelManager.getInstance().getChannelInfo(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}else{
			try {
				channel = ApManager.getInstance().getApInfo(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}

		if (getArguments().containsKey("RESULT_OBJECT_POSITION")) {
			position = getArguments().getInt("RESULT_OBJECT_POSITION");
		}

		// Editing needs an index inside the list. For example, position 2 needs at least 3 plans;
		// otherwise the code falls through to add mode.
		if (position != -1 && plans != null && plans.size() >= position + 1) {
			plan = plans.get(position);
			isEditing = true;
		}

		if (plan == null) {
			// A new plan starts with every weekday selected and is appended at once, so the list
			// that gets saved already contains it.
			plan = new AlarmPlan();
			plan.setAllWeekDays(true);
			plans.add(plan);
			isEditing = false;
		}
	}

}
