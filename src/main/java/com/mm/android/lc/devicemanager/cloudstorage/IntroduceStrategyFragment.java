/*
 * Introduces cloud storage plans for one channel and offers three routes: a trial through
 * ChannelManager.applyTrial from the title's right-hand text, a buy page, and the terms-of-service
 * page. Arguments supply the channel UUID, the device serial with the channel index, and a stored
 * CloudStorageInfo. The buy page is started for a result, and RESULT_OK for request 100 or 101
 * finishes the hosting activity.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.entity.CloudStorageInfo;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.buycloud.BuyCloudActivity;
import com.mm.android.lc.common.CommonTitle;

public class IntroduceStrategyFragment extends BaseFragment implements
		View.OnClickListener, CommonTitle.OnTitleClickListener {

	String channelUuid;
	CloudStorageInfo storageInfo;
    /**
     * Stays 0 unless the arguments carry both CHANNEL_INDEX and DEVICE_SNCODE.
     */
    private int channelIndex;
	private String deviceSn;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(
				R.layout.fragment_introduce_storage_strategy, container, false);
		initViews(parent);
		loadArguments();

		return parent;
	}

	private void loadArguments() {
		if (getArguments() == null) {
		} else {
			channelUuid = getArguments().getString("CHANNEL_UUID");
			Bundle args = getArguments();
			if (args.containsKey("CHANNEL_UUID")) {
				channelUuid = args.getString("CHANNEL_UUID");
			}
			// Index and serial are read only as a pair. Without both keys, channelIndex stays 0
			// and deviceSn stays null, and both are still passed to the buy page.
			if (args.containsKey("DEVICE_SNCODE") && args.containsKey("CHANNEL_INDEX") ) {
				channelIndex = args.getInt("CHANNEL_INDEX");
				deviceSn = args.getString("DEVICE_SNCODE");
			}
			if (args.containsKey("STROAGE_INFO")) {
				storageInfo = (CloudStorageInfo) args
						.getSerializable("STROAGE_INFO");
			}
		}
	}

	private void initViews(View parent) {
		initTitle(parent);
		initButtons(parent);
	}

	private void initTitle(View parent) {
		CommonTitle title = (CommonTitle) parent.findViewById(R.id.title);

		// Left is the back icon (id 0 in onCommonTitleClick), right is the trial text (id 2), and
		// the centre is the page title.
		title.initView(R.drawable.common_title_back, R.string.cloud_storage_trial,
				R.string.cloud_storage_introduce);
		title.setTextColorRight(R.color.cloudstorage_introduce_f67e3c);
		title.setTextSizeRight(R.dimen.cloudstorage_introduce_text_size);
		title.setOnTitleClickListener(this);
	}

	private void initButtons(View parent) {
		Button openButton = (Button) parent
				.findViewById(R.id.btn_open_cloud_strategy);
		openButton.setOnClickListener(this);
		TextView tvServiceProvision = (TextView) parent
				.findViewById(R.id.tv_cloud_strategy_service_provision);
		// setFlags replaces every paint flag with the underline flag, which clears anti-aliasing,
		// so the next line turns it back on.
		tvServiceProvision.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvServiceProvision.getPaint().setAntiAlias(true);
		tvServiceProvision.setOnClickListener(this);
	}

	/**
	 * 退出Activity，返回结果设置为取消
	 */
	private void cancelAndExit() {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		// Id 0 is the back icon and id 2 the trial text on the right; any other id is ignored.
		case 0:
			cancelAndExit();
			break;
		case 2:
			EventTracker.onEvent(getActivity() , "device_enter_cloud_trail" , "device_enter_cloud_trail");
			openTrial();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and asks for a trial on channelUuid; TrialCallback, built with this
	 * fragment, receives the reply.
	 */
	private void openTrial() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		TrialCallback callback = new TrialCallback(this);
		ChannelManager.getInstance().applyTrial(channelUuid, callback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_cloud_strategy: // 购买云套餐
			EventTracker.onEvent(getActivity() , "device_enter_cloud_list_buy" , "device_enter_cloud_list_buy");
			openBuyPage();
			break;
		case R.id.tv_cloud_strategy_service_provision: // 服务条款
			EventTracker.onEvent(getActivity() , "device_enter_cloud_server_provision" , "device_enter_cloud_server_provision");
			openProvisionPage();
			break;
		}
	}

	private void openProvisionPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开购买套餐页面
	 */
	private void openBuyPage() {
		Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        // The channel UUID, index and serial are passed on as they are, including the defaults 0
        // and null when the arguments lacked them.
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", deviceSn);
		startActivityForResult(intent, 100); // 如果购买了套餐，直接退出云套餐设置
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the base fragment also sees every result; a cancelled or other
		// result leaves this page open.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 100 || requestCode == 101)) {
			getActivity().finish();
		}
	}
}
