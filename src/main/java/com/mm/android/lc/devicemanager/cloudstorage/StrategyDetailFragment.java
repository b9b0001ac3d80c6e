/*
 * Shows one cloud-storage strategy passed in the arguments and lets the user apply it to a channel
 * with a card number. onCreate reads the strategy, the strategy in use, the default flag and two
 * error flags. These must be in place before onCreateView, because binding the views already
 * enables or disables the confirm button from them. onViewCreated fills the texts, sets the title
 * and trial tip from the default flag, and finally lets either error flag hide the content.
 * Tapping confirm sends the use request, and a success closes the page.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import static com.android.business.entity.ChannelInfo2.CloudStorageState.Fail;
import static com.android.business.entity.ChannelInfo2.CloudStorageState.NoneOpen;
import static com.android.business.entity.ChannelInfo2.CloudStorageState.Stop;
import static com.android.business.entity.ChannelInfo2.CloudStorageState.Useing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.callback.LocalMessageCallback;
import com.android.business.entity.CloudComboInfo;
import com.android.business.entity.CloudStorageInfo;
import com.android.business.entity.LCMessage;
import com.android.business.exception.BaseException;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.TimeFormatter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.ToastUtil;

public class StrategyDetailFragment extends BaseFragment implements
		View.OnClickListener,CommonTitle.OnTitleClickListener {

	private CommonTitle title;
	private TextView storageTypeText;
	private TextView storageTipText;
	private TextView storageTimeCountText;
	private TextView storageTimeForeverText;
	private TextView freeTrailTipText;
	private TextView useConfirmButton;
	private TextView errorTipText;
	private CloudStorageInfo cloudStrategy;
	private CloudStorageInfo usingStrategy;
	/**
	 * True when the page is opened as the trial package. It switches the title, shows the trial
	 * tip, changes the status suffix rules and turns on the stricter rules in isConfirmEnabled.
	 */
	private boolean isDefault;
	private boolean isNetworkError;
	private boolean isNoTrailStrategy;

	public StrategyDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_strategy_detial,
				container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fillStrategyDetail();
		// These visibilities are set before showErrorTip, which hides the trial tip again when an
		// error flag is set.
		if(isDefault) {
			freeTrailTipText.setVisibility(View.VISIBLE);
			title.setTitleCenter(R.string.cloud_storage_trial_package);
		} else {
			freeTrailTipText.setVisibility(View.INVISIBLE);
			title.setTitleCenter(R.string.storage_strategy_type);
		}
		showErrorTip(view);
	}

	private void showErrorTip(View view){

		// The network error takes priority over the missing-trial case for both the text and the
		// top drawable.
		if(isNetworkError||isNoTrailStrategy){
			view.findViewById(R.id.content_layout).setVisibility(View.GONE);
			freeTrailTipText.setVisibility(View.GONE);
			useConfirmButton.setVisibility(View.GONE);
			errorTipText.setVisibility(View.VISIBLE);
			errorTipText.setText(isNetworkError?R.string.cloud_storage_network_error:R.string.cloud_storage_combo_null_tip);
			errorTipText.setCompoundDrawablesWithIntrinsicBounds(0,isNetworkError?R.drawable.common_defaultpage_nonetwork: R.drawable.cloudstorage_defaultpage_noticket,0,0);
		}
	}
	private void readArguments() {
		if (getArguments() != null) {
			cloudStrategy = (CloudStorageInfo) getArguments().getSerializable("cloudStorageStrategy");
			isDefault = getArguments().getBoolean("default", false);
			// Optional values keep their defaults of null and false when a key is absent.
			if (getArguments().containsKey("useing_stograge_info")) {
				usingStrategy = (CloudStorageInfo) getArguments().getSerializable("useing_stograge_info");
			}
			if(getArguments().containsKey("IS_NETWORK_ERROR")){
				isNetworkError = getArguments().getBoolean("IS_NETWORK_ERROR", false);
			}
			if(getArguments().containsKey("IS_NO_TRAIL_STAREGY")){
				isNoTrailStrategy = getArguments().getBoolean("IS_NO_TRAIL_STAREGY",false);
			}
		}
	}

	private void initViews(View parent) {
		initTitle(parent);
		bindViews(parent);
	}

	private void initTitle(View parent) {
		title = (CommonTitle) parent.findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0,R.string.storage_strategy_type);
		title.setOnTitleClickListener(this);
	}

	private void bindViews(View parent) {
		storageTypeText = (TextView) parent.findViewById(R.id.storage_type);
		storageTipText = (TextView) parent.findViewById(R.id.storage_tip);
		storageTimeCountText = (TextView) parent.findViewById(R.id.storage_time_count);
		storageTimeForeverText = (TextView) parent.findViewById(R.id.storage_time_forever);
		freeTrailTipText = (TextView) parent.findViewById(R.id.tv_free_trail_tip);
		useConfirmButton = (TextView) parent.findViewById(R.id.btn_use_confirm);
		useConfirmButton.setOnClickListener(this);
		// Runs here, before onViewCreated, so the button state depends only on the arguments
		// already read in onCreate.
		updateConfirmButton();
		errorTipText = (TextView) parent.findViewById(R.id.tv_error_tip);
		if(cloudStrategy!=null){
			// The content area is disabled only for a strategy in Fail state.
			parent.findViewById(R.id.content_layout).setEnabled(cloudStrategy.getState()!= Fail);
		}
	}

	private void fillStrategyDetail() {
		if (cloudStrategy != null && cloudStrategy.getComboInfo() != null) {
			CloudComboInfo comboInfo = cloudStrategy.getComboInfo();
			String strategyStatus = "";
			// Status suffix: Fail and Stop read as used, Useing reads as in use, and any other
			// state adds nothing.
			switch (cloudStrategy.getState()) {
			case Fail:
			case Stop:
				strategyStatus = getString(R.string.cloud_storage_used);
				break;
			case Useing:
				strategyStatus = getString(R.string.cloud_storage_using);
				break;
			default:
				break;
			}
			// For the default package the suffix is checked against the strategy in use. A Stop
			// strategy that is not the one in use loses its suffix, the same strategy in Stop
			// reads as in use, and with no strategy in use there is never a suffix. Example: this
			// strategy with id 5 in Stop, and the in-use strategy also with id 5, gives the in-use
			// suffix.
			if(isDefault){

				if(usingStrategy != null) {
					if((cloudStrategy.getStrategyId() != usingStrategy.getStrategyId())) {
						if(cloudStrategy.getState() == Stop) {
							strategyStatus = "";
						}
					} else {
						if(cloudStrategy.getState() == Stop) {
							strategyStatus = getString(R.string.cloud_storage_using);
						}
					}

				} else {
					strategyStatus = "";
				}
				storageTypeText.setText(getStrategyTypeText(comboInfo) + strategyStatus);
			} else {
				storageTypeText.setText(getStrategyTypeText(comboInfo) + strategyStatus);
			}	


			String storageTip = "";
			String storageTimeCount = "";
			String storageTimeForever = "" ;

			// Unpaid combos show fixed trial texts. Paid ones show the validity period, the start
			// and end times, and the whole days left, found by integer division of the left time
			// by 86400, so 90000 gives 1.
			if (!comboInfo.isPaid()) {
				storageTip = getString(R.string.cloud_storage_free_trial);
				storageTimeCount = getString(R.string.cloud_storage_effective_immediately);
				storageTimeForever = getString(R.string.cloud_storage_trial_package);
			}else{
				storageTip = getString(R.string.cloud_storage_validity_period, comboInfo.getValidityPeriod());
				storageTimeCount = getString(R.string.cloud_storage_time_to, TimeFormatter.formatDateTime(cloudStrategy.getStartTime()), TimeFormatter.formatDateTime(cloudStrategy.getEndTime()));
				storageTimeForever = getString(R.string.storage_strategy_leftday, String.valueOf(cloudStrategy.getLeftTime() / 60 / 60 / 24));
			}

			storageTipText.setText(storageTip);
			storageTimeCountText.setText(storageTimeCount);
			storageTimeForeverText.setText(storageTimeForever);
		}
	}

	/**
	 * Has no null check; it is only called after fillStrategyDetail has made sure the combo
	 * exists. A channel count of 0 is shown as 3, and a non-empty name replaces the formatted
	 * text.
	 */
	private String getStrategyTypeText(CloudComboInfo comboInfo) {
		int channelCount = comboInfo.getChannelCount() == 0 ? 3 : comboInfo.getChannelCount();
		String personName = getString(R.string.storage_strategy_type_with_data,
				channelCount);
		return (comboInfo.getName() == null||"".equals(comboInfo.getName())) ? personName : comboInfo.getName();
	}

	private void updateConfirmButton() {
		if (useConfirmButton != null) {
			boolean confirmEnabled = isConfirmEnabled();
			useConfirmButton.setEnabled(confirmEnabled);
		}
	}

	private void requestUseStrategy() {
		// Does nothing without arguments. The card number is sent as read, so it is null if the
		// cardNo key is missing.
		if (getArguments() != null) {
			showProgressDialog(R.layout.common_progressdialog_layout);
			String channelUuid = (String) getArguments().getString(
					"CHANNEL_UUID");
			String cardNo = (String) getArguments().getString("cardNo");
			OnUseStorageCallback callback = new OnUseStorageCallback();
			ChannelManager.getInstance().useCloudStorageWithCard(
					cloudStrategy.getStrategyId(), channelUuid, cardNo,
					callback);
		}
	}

 	private class OnUseStorageCallback implements LocalMessageCallback {
 		
		@Override
		public void onSuccess(LCMessage message) {
			closeProgressDialog();
			closePage();
		}

		@Override
		public void onFailed(LCMessage message) {
			closeProgressDialog();
			ToastUtil.showToast(getActivity(),BaseException.getErrorCode(message));
		}

		@Override
		public void onException(BusinessException e) {
			// An exception only hides the progress dialog; no message is shown and the page stays
			// open.
			closeProgressDialog();
		}

	}

	private void closePage() {
		// Skipped while the activity is already finishing. With fragments on the back stack only
		// this one is popped; otherwise the activity finishes with RESULT_CANCELED, even after a
		// successful use.
		if (getActivity().isFinishing() == false) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_use_confirm:
			String eventId = "device_use_cloud_storageStrategy";
			EventTracker.onEvent(getActivity(), eventId, eventId);// 点击使用
			requestUseStrategy();
			break;

		default:
			break;
		}
	}

	// Whether this strategy may be applied, given the state of the one in use
	private boolean isConfirmEnabled() {
		// Default package that has been opened: with nothing in use it is enabled unless it
		// failed. With a different strategy in use it is enabled only when that one failed and
		// this one did not. The same strategy already in use is always disabled.
		if (isDefault && cloudStrategy != null
				&& cloudStrategy.getState() != NoneOpen) {
			if (usingStrategy == null) { 
				if (cloudStrategy.getState() != Fail) {
					return true;
				} else {
					return false;
				}
			} else {
				if ((cloudStrategy.getStrategyId() != usingStrategy.getStrategyId())) {
					if (usingStrategy.getState() == Fail
							&& cloudStrategy.getState() != Fail) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} else if (isDefault && cloudStrategy != null
				&& cloudStrategy.getState() == NoneOpen) {
			if (usingStrategy == null) {
				return true;
			} else {
				if (cloudStrategy.getStrategyId() != usingStrategy.getStrategyId()
						&& (usingStrategy.getState() == Useing || usingStrategy.getState() == Stop)) {
					return false;
				} else {
					return true;
				}
			}
		}
		// Non-default pages and a missing strategy always leave the button enabled.
		return true;
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Id 0 is handled as back and closes the page the same way a successful use does.
		switch (id){
			case 0:
				closePage();
				break;
		}
	}
}
