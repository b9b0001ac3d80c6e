/*
 * Switches between an alarm-message tab and a system-message tab inside one container by hiding
 * one fragment and showing or adding the other. Fragments are looked up by tag before each switch,
 * so after the manager restores them the fragments are reused instead of being added twice. The
 * alarm tab is shown once the view is created, and title clicks switch tabs by position.
 */
package com.mm.android.lc.messagecenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonSwitchTitle;

public class MessageTabFragment extends BaseFragment implements CommonSwitchTitle.OnTitleClickListener {

	private CommonSwitchTitle mTitle;
	private Fragment mAlarmMessageFragment;
	private Fragment mSystemMessageFragment;
	private static final String TAG_ALARM_MESSAGE = "message_tab_alarm";
	private static final String TAG_SYSTEM_MESSAGE = "message_tab_system";

	/**
	 * After a restore the fields are null while the manager still holds the fragments under these
	 * tags, so only empty fields are looked up.
	 */
	private void findRestoredFragments() {
		if (mAlarmMessageFragment == null) {
			mAlarmMessageFragment = getFragmentManager().findFragmentByTag(TAG_ALARM_MESSAGE);
		}
		if (mSystemMessageFragment == null) {
			mSystemMessageFragment = getFragmentManager().findFragmentByTag(TAG_SYSTEM_MESSAGE);
		}
	}


	private void goAlarmMessageFragment() {
		findRestoredFragments();
		FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
		// Hides both tabs first, skipping any not yet created, then the chosen one is added or
		// shown.
		hideFragments(mFragmentTransaction,mAlarmMessageFragment,mSystemMessageFragment);
		if (mAlarmMessageFragment == null) {
			mAlarmMessageFragment = new AlarmMessageChannelFragment();
			mFragmentTransaction.add(R.id.message_content_fv, mAlarmMessageFragment, TAG_ALARM_MESSAGE);
		} else {
			mFragmentTransaction.show(mAlarmMessageFragment);
		}
		// Allows the switch to commit even after state has been saved, instead of throwing; such a
		// change may be lost if the activity is restored.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	private void goSystemMessageFragment() {
		findRestoredFragments();
		FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
		hideFragments(mFragmentTransaction,mAlarmMessageFragment,mSystemMessageFragment);
		if (mSystemMessageFragment == null) {
			mSystemMessageFragment = new SystemMessageFragment();
			mFragmentTransaction.add(R.id.message_content_fv, mSystemMessageFragment, TAG_SYSTEM_MESSAGE);
		} else {
			mFragmentTransaction.show(mSystemMessageFragment);
		}
		mFragmentTransaction.commitAllowingStateLoss();
	
	}
	
	private void hideFragments(FragmentTransaction transation, Fragment ...fragments){
		for(Fragment f:fragments){
			if(transation != null && f != null){
				transation.hide(f);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_tab, container
				, false);

		initData();
		initViewElement(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Position 1 is the alarm case in switchContent.
		switchContent(1);
		mTitle.findViewByID(1).setEnabled(false);
	}

	private void initData() {
	}

	private void initViewElement(View view) {
		initTab(view);
	}

	private void initTab(View view) {
		mTitle = (CommonSwitchTitle) view.findViewById(R.id.title);
		mTitle.initView(0, 0, R.string.message_title_tab_alarm, R.string.message_title_tab_push);
		mTitle.setOnTitleClickListener(this);
	}

	@Override
	public void onCommonTitleClick(int position) {
		switchContent(position);
	}

	/**
	 * Positions 1 and 2 match the two title labels set in initTab; any other position is ignored.
	 */
	private void switchContent(int position) {
		switch (position) {
		case 1:
			goAlarmMessageFragment();
			Statistics.statistics(getActivity(), "message_alarmMessage", "message_alarmMessage");
			break;
		case 2:
			goSystemMessageFragment();
			Statistics.statistics(getActivity(), "message_systemMessage", "message_systemMessage");
			break;
		default:
			break;
		}
	}
}
