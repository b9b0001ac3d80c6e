/*
 * Lets the user enter a card number to look up a cloud storage plan for one channel. The channel
 * UUID comes from the CHANNEL_UUID argument. Confirming hides the keyboard and sends the trimmed
 * card number and channel to ChannelManager.queryStrategyByCardNo, with BuyStrategyCallback
 * receiving the reply. The package-private openStrategyDetail then replaces this fragment with
 * StrategyDetailFragment, and the title's back icon cancels the hosting activity.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.entity.CloudStorageInfo;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.login.InputWatcher;

public class BuyStrategyFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

	ClearEditText inputEdit;

	TextView confirmView;

	/**
	 * Built at field initialisation with this fragment, before any view exists, and attached to
	 * the input field in initInputViews.
	 */
	InputWatcher inputWatcher = new StrategyInputWatcher(this);

	private String channelUuid;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_buy_storage_strategy, container, false);
		initViews(parent);
		// Runs after initViews; with no arguments channelUuid stays null and is still sent with
		// the query.
		loadArguments();

		return parent;
	}

	private void loadArguments() {
		if (getArguments() == null) {
		} else {
			channelUuid = getArguments().getString("CHANNEL_UUID");
		}
	}

	private void initViews(View parent) {
		initTitle(parent);
		initInputViews(parent);
	}

	private void initTitle(View parent) {
		CommonTitle title = (CommonTitle) parent.findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_buy);
		title.setOnTitleClickListener(this);
	}

	private void initInputViews(View parent) {
		inputEdit = (ClearEditText) parent.findViewById(R.id.et_user_input);
		confirmView = (TextView) parent.findViewById(R.id.tv_conform);

		inputEdit.addTextChangedListener(inputWatcher);
		confirmView.setOnClickListener(this);
	}

	/**
	 * 退出Activity，返回结果设置为取消
	 */
	private void cancelAndExit() {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}

	private void submitCardNo() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// Surrounding spaces are trimmed, so " 1234 " is submitted as "1234"; openStrategyDetail
		// trims the same way, so both see the same card number.
		String cardNo = inputEdit.getText().toString().trim();
		BuyStrategyCallback callback = new BuyStrategyCallback(this);
		ChannelManager.getInstance().queryStrategyByCardNo(cardNo, channelUuid, callback);
	}

	/**
	 * 打开套餐详情
	 */
	void openStrategyDetail(CloudStorageInfo defaultStrategy) {
		// Adds to and reuses this fragment's own arguments bundle, or a new one when none was
		// set. The detail fragment receives the card number, channel and strategy. Because of the
		// back stack, Back returns to card entry.
		Bundle bundle = this.getArguments() != null ? this.getArguments() : new Bundle();
		bundle.putSerializable("cloudStorageStrategy", defaultStrategy);
		bundle.putString("CHANNEL_UUID", channelUuid);
		bundle.putString("cardNo", inputEdit.getText().toString().trim());
		StrategyDetailFragment fragment = new StrategyDetailFragment();
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.comment, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
			// Id 0 matches the back icon, which initTitle passes first to initView.
			case 0:
				cancelAndExit();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//申请云套餐提交
			case R.id.tv_conform:
				EventTracker.onEvent(getActivity() , "device_buy_cloud_storageStrategy" , "device_buy_cloud_storageStrategy");
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				submitCardNo();
				break;
			default:
				break;
		}
	}
}
