/*
 * Collects a new device password twice and enables the init button only when both fields match,
 * the length is 8 to 32 characters, and ListUtils.isValidPwd accepts it. A click asks the
 * add-device provider to initialize the device described by the "DEVICE_NET_INFO_EX" argument. If
 * that fails, a NetSDK search looks for the device whose serial equals "SNCODE" and binds it by
 * IP. searchHandler drives the search states on its own looper: 1 starts, 2 means found, 3 means
 * timed out. Success opens the next step under the "STEP" host fragment, and failure opens an
 * error step.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.commonlib.widget.PasswordStrengthLayout;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ListUtils;

public class AddStep2InputPwdFragment extends BaseFragment {
	private static final String TAG = "AddStep2InputPwdFragment";
	
	private TextView initButton;
	private long searchHandle;
	/**
	 * Sent as "CONTINUE_WAIT_TIME" only to the WLAN flow's smart-config step.
	 */
	private int continueWaitTime = 20;
	/**
	 * Delay in milliseconds for postDelayed, so the search gives up after 5 seconds.
	 */
	private int searchTimeout = 5000;
	private String serialNo = "";
	private ClearPasswordEditText newPwdEdit;
	private ClearPasswordEditText confirmPwdEdit;
	private PasswordStrengthLayout pwdStrengthLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adddevice_step2_input_pwd, container, false);
		bindViews(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// The dialog stays up until an init, bind or timeout path dismisses it.
		setProgressDialogCancelable(false);
		setListeners();
		readArguments();
	}

	private void setListeners() {
		initButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without device info from the arguments, the click does nothing.
				if (deviceNetInfo != null) {
					initDeviceAccount(deviceNetInfo, newPwdEdit.getText().toString());
				}
			}
		});
		
		// The strength meter follows only the new-password field, but both listeners apply the
		// same enable rule.
		newPwdEdit.addTextChangedListener(new SimpleTextChangedListener(){
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				pwdStrengthLayout.setInputPwdStrength(pwd);
				// For example, "abcd1234" typed in both fields matches and has length 8, so
				// isValidPwd alone decides. A 33-character match stays disabled.
				if (!TextUtils.isEmpty(pwd) && pwd.equals(confirmPwdEdit.getText().toString())) {
					if (pwd.length() >= 8 && pwd.length() <= 32 && ListUtils.isValidPwd(pwd)) {
						initButton.setEnabled(true);
					} else {
						initButton.setEnabled(false);
					}
				} else {
					initButton.setEnabled(false);
				}
			}
		});
		// Re-checks when the confirmation is edited, so the button tracks whichever field changed
		// last.
		confirmPwdEdit.addTextChangedListener(new SimpleTextChangedListener(){
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				if (!TextUtils.isEmpty(pwd) && pwd.equals(newPwdEdit.getText().toString())) {
					if (pwd.length() >= 8 && pwd.length() <= 32 && ListUtils.isValidPwd(pwd)) {
						initButton.setEnabled(true);
					} else {
						initButton.setEnabled(false);
					}
				} else {
					initButton.setEnabled(false);
				}
			}
		});
	}

	private void bindViews(View view) {
		newPwdEdit = (ClearPasswordEditText) view.findViewById(R.id.et_pwd_new);
		confirmPwdEdit = (ClearPasswordEditText) view.findViewById(R.id.et_pwd_confirm);
		initButton = (TextView) view.findViewById(R.id.tv_init);
		pwdStrengthLayout = (PasswordStrengthLayout) view.findViewById(R.id.password_strength);
		// The button starts disabled until both fields pass the checks.
		initButton.setEnabled(false);
	}
	/**
	 * 初始化设备账号
	 */
	private void initDeviceAccount(DEVICE_NET_INFO_EX device, final String pwd) {
		Logger2.log(TAG, "initDevAccount");
		showProgressDialog(R.layout.common_progressdialog_layout);
		ProviderManager.getAddDeviceProvider().addDeviceByNetInfo(device, pwd, new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// If what is not 1, the && stops before the Boolean cast of obj is reached.
				if (msg.what == 1 && ((Boolean) (msg.obj)).booleanValue()) {
					Logger2.log(TAG, "initDevAccount success");
					dissmissProgressDialog();
					showNextStep(pwd);
				} else {
					// start searching the device to initialize it by IP
					searchHandler.obtainMessage(1).sendToTarget();
				}
			}
		});
	}
	
	private void showNextStep(String pwd){
		// The host fragment's concrete type (WLAN or LAN flow) picks the next child fragment.
		Fragment ft = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (ft != null && ft instanceof AddStepsBaseFragment) {
			Fragment fragment = null;
			Bundle arg = getArguments();
			if (ft instanceof AddStepsByWlanFragment) {
				fragment = new AddStep2SmartConfigFragment();
				arg.putInt("CONTINUE_WAIT_TIME", continueWaitTime);
			} else if (ft instanceof AddStepsByLanFragment){
				fragment = new AddStep2ByLanFragment();
			}
			// These keys go into this fragment's own arguments bundle, which is handed on to the
			// next step.
			arg.putBoolean("ADD_DEVICE_INIT", false);
			arg.putString("ADD_DEVICE_INIT_PWD", pwd);
			fragment.setArguments(arg);
			((AddStepsBaseFragment) ft).showChildFragment(fragment);
		}
	}
	
	private DEVICE_NET_INFO_EX deviceNetInfo;
	
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// This may later be replaced by the IPv4 record found during the search fallback.
			deviceNetInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("DEVICE_NET_INFO_EX");
			serialNo = bundle.getString("SNCODE");
			// A missing serial becomes an empty string, so serialNo is never null.
			serialNo = serialNo == null ? "" : serialNo;
		}
	}
	
	/**
	 * 通过IP初始化设备账号
	 */
	private void initDeviceAccountByIp(DEVICE_NET_INFO_EX device, final String pwd) {
		Logger2.log(TAG, "initDevAccountByIp");
		ProviderManager.getAddDeviceProvider().bindDevice(device, pwd, new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// Dismissed before branching, because both outcomes leave this screen.
				dissmissProgressDialog();
				if (msg.what == 1 && ((Boolean) (msg.obj)).booleanValue()) {
					Logger2.log(TAG, "initDevAccountByIp success");
					showNextStep(pwd);
				} else {
					showErrorStep();
				}
			}
		});
	}
	
	private Handler searchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A delayed message such as the timeout can arrive after the fragment is detached, so
			// it is ignored then.
			if(!isAdded() || getActivity() == null){
				return ;
			}
			switch (msg.what) {
			case 1:
				Logger2.log(TAG, "START_SEARCH_DEVICE");
				startSearch();
				break;
			case 2:
				Logger2.log(TAG, "SUCCESS_SEARCH_DEVICE");
				onSearchSuccess();
				break;
			// Reached only through searchTimeoutTask when no match arrived in time.
			case 3:
				Logger2.log(TAG, "TIME_OUT_SEARCH_DEVICE");
				stopSearch();
				showErrorStep();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Posted when a search starts, and removed in onSearchSuccess so a found device does not also
	 * hit the error step.
	 */
	private Runnable searchTimeoutTask = new Runnable() {
		public void run() {
			searchHandler.sendEmptyMessage(3);
		}
	};
	
	private void startSearch() {
		// The callback only records a match and posts message 2, so binding runs through
		// searchHandler rather than inside the SDK callback.
		searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
			@Override
			public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {
				if (pDevNetInfo != null) {
					// trim strips trailing padding, including NUL characters, from the fixed-size
					// serial byte array before the comparison.
					String searchSn = new String(pDevNetInfo.szSerialNo).trim();
					Logger2.log(TAG, "StartSearchDevices:" + searchSn);
					// A device must match the serial and report IP version 4. The same serial over
					// IPv6 is skipped.
					if (pDevNetInfo != null && searchSn.equals(serialNo) && pDevNetInfo.iIPVersion == 4) {
						Logger2.log(TAG, "StartSearchDevices success:" + searchSn);
						AddStep2InputPwdFragment.this.deviceNetInfo = pDevNetInfo;
						searchHandler.obtainMessage(2).sendToTarget();
					}
				}
			}
		});
		// Arms the 5-second timeout right after the search starts.
		searchHandler.postDelayed(searchTimeoutTask, searchTimeout);
	}
	
	private void onSearchSuccess() {
		// The search is stopped and the timeout cancelled before binding, so message 3 cannot
		// follow a success.
		stopSearch();
		searchHandler.removeCallbacks(searchTimeoutTask);
		if (deviceNetInfo != null) {
			initDeviceAccountByIp(deviceNetInfo, newPwdEdit.getText().toString());
		}
	}
	
	private void stopSearch() {
		Logger2.log(TAG, "stopSearchDevices");
		LCBusinessHandler stopSearchHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
			}
		};
		// A zero handle is not passed to stopSearchDevices. The stop result is ignored by the
		// empty handler.
		if (searchHandle != 0) {
			ProviderManager.getAddDeviceProvider().stopSearchDevices(searchHandle, stopSearchHandler);
		}
	}
	
	/**
	 * 进入错误提示页面
	 */
	private void showErrorStep() {
		dissmissProgressDialog();
		// The host lookup needs an attached activity. Otherwise only a log line is written.
		if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
			Fragment ft = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
			if (ft != null && ft instanceof AddStepsBaseFragment) {
				Fragment fragment = null;
				if (ft instanceof AddStepsByWlanFragment) {
					fragment = new AddStep2ErrorByWlanFragment();
				} else if (ft instanceof AddStepsByLanFragment){
					fragment = new AddStep2ErrorByLanFragment();
				}
				// The error step gets the same arguments this fragment received.
				fragment.setArguments(getArguments());
				((AddStepsBaseFragment) ft).showChildFragment(fragment);
			}
		}else{
			Logger2.log(TAG, "error: " + getActivity());
		}
	}
}
