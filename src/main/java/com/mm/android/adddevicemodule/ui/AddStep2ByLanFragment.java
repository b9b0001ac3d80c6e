/*
 * Adds a device over the local network: it can first search for it on the LAN, then logs in,
 * checks that it is online and submits its credentials, while a ring and a progress bar count down
 * 45 seconds. Provider and SDK callbacks mostly post numbered messages to handler, and
 * dispatchMessage picks the next step from that number. The stage field tells the shared
 * timeoutRunnable which failure page to show. businessHandler holds the provider callback
 * currently awaited, and cancelBusinessHandler replaces it before each new request. Each outcome
 * ends by showing a child page through the fragment tagged STEP: password, validation code,
 * security error, failure or success.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DeviceInfo.Capability;
import com.android.business.provider.ProviderManager;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.adddevicemodule.ui.customview.RingView;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.lc.common.AppConstants.ConfigStep;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Also acts as its own Runnable: run() is the once-per-second countdown tick that
 * startSearchDevices and startConfig post on handler.
 */
public class AddStep2ByLanFragment extends BaseFragment implements Runnable {

	private final String		logTag				= "AddStep2ByLanFragment";
	/**
	 * Fragment tag for the dialog from showCall400Dialog; run() and the timeout branch of
	 * dispatchMessage compare the visible dialog's tag with it to hold off their own handling.
	 */
	private final String		call400Tag			= "call400";

	private Handler				handler;
	/**
	 * Countdown length; it sets progressBar's maximum, the RingView duration and the tick count at
	 * which run() gives up.
	 */
	private int					timeoutSeconds		= 45;
	/**
	 * Computed once from the initial timeoutSeconds, so 45 gives 45000 ms; a later change to
	 * timeoutSeconds would not reach it.
	 */
	private final int			timeoutMillis		= timeoutSeconds * 1000;
	/**
	 * Current phase; timeoutRunnable and run() show the init-query failure page only while this is
	 * QUERY_STATUS, and the generic error page otherwise.
	 */
	private AppConstants.ConfigStep				stage;
	private String				snCode				= "";
	private String				regCode				= "";
	private String				initPwd				= "";
	private String				logoUrl;
	private boolean				needInit;
	private LCAlertDialog		alertDialog;
	/**
	 * Search result whose serial matched snCode; it is set in the SDK search callback and later
	 * passed to checkDevice and to the next pages.
	 */
	private DEVICE_NET_INFO_EX	netInfo;
	/**
	 * Non-zero while a device search runs; stopSearch resets it to 0, so repeated calls stop the
	 * search only once.
	 */
	private long				searchHandle;
	/**
	 * Provider callback currently awaited; each new request cancels the previous one first, so a
	 * stale reply cannot drive the flow.
	 */
	private LCBusinessHandler	businessHandler		= null;

	private ProgressBar			progressBar;
	private ImageView			routerIcon, deviceTypeIcon, connectResultIcon, loadingAnim;
	private TextView			loadingText, keepDistanceText, returnBackText;
	private RingView			ringView;
	private View				nextText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.log(AppConstants.vendorName, "start lan config");
		// Initialises the network SDK whose StartSearchDevices is used later; the disconnect
		// callback ignores disconnects.
		INetSDK.Init(new CB_fDisConnect()
		{
			@Override
			public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
			}
		});
		// Without an activity the preference read is skipped, and initHandler is not reached
		// either.
		if (getActivity() == null) {
			return;
		}
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
		boolean isOpen = preferenceHelper.getBoolean("IsIpVisable");
		Logger2.log(AppConstants.vendorName, "isOpen :" + isOpen);
		// The stored switch is passed to enableAutoAdd; the empty callback discards its result.
		ProviderManager.getAddDeviceProvider().enableAutoAdd(isOpen, new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {

			}
		});
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adddevice_step2_connecting_by_lan, container, false);
		bindViews(view);
		// Arguments are read here, so snCode, regCode and the flags are set before onViewCreated
		// starts the flow.
		readArguments();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: the step header is set, then the icons and the loading animation are
		// prepared, and only then does startFlow post the ticker and send the first request.
		resetStepsUi();
		initLoadingUi();
		startFlow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the search, cancels the awaited request, clears queued ticks and timeouts and
		// closes an open dialog, so no callback touches the destroyed views.
		stopSearch();
		resetProgress();
		dismissDialog();
	}

	@Override
	public boolean onBackPressed() {
		// The ring is visible while configuring, so back asks first; its confirm button finishes
		// the whole activity.
		if (ringView.isShown()) {
			showStopConfirmDialog();
			return true;
		} else
			return super.onBackPressed();
	}

	/**
	 * Posts an enable event flagged "lan" on the "righttitle" engine, which undoes the disable
	 * event each stage sends. It then stops the animation and empties handler's queue, dropping
	 * the pending tick, the timeout and any unhandled step messages.
	 */
	private void enableRightTitle() {
		EventEngine re = EventEngine.getEventEngine("righttitle");
		Event event = Event.obtain(R.id.add_device_right_title_enable_true);
		event.putBoolean("lan", true);
		re.post(event);
		((AnimationDrawable) loadingAnim.getBackground()).stop();
		handler.removeCallbacks(this);
		handler.removeCallbacksAndMessages(null);
	}
	
	private int dipToPx(int dip){
		// For example, at a density of 2.0, 10 dip becomes 20 px; the cast drops any fraction.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metric);
	}

	private void initHandler() {
		// Sends every message to dispatchMessage on the thread whose Looper was current in
		// onCreate.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				AddStep2ByLanFragment.this.dispatchMessage(msg);
			}
		};
	}

	private void dispatchMessage(Message msg) {
		// Drops messages that arrive after the fragment is detached, because every branch touches
		// views or the activity.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		// The codes come from the callbacks below: 33 is a search match, 23 the query timeout, 18
		// a stage timeout, 9 or 16 a login reply, 17 online with a DeviceInfo, 21 a failed add, 22
		// and 19 the success paths, and 25 or 32 the checkDevice result.
		switch (msg.what) {
			case 33:
				Logger2.log(logTag, "SUCCESS_QUERY_STATUS");
				onQueryStatusSuccess();
				break;
			case 23:
				Logger2.log(logTag, "queryInitStatusTimeOut");
				showInitQueryFailed();
				break;
			case 24:
				Logger2.log(logTag, "SUCCESS_MODIDY_IP");
				enableDhcp(regCode);
				break;
			case 32:
				Logger2.log(logTag, "FAILED_INIT");
				showErrorPage();
				break;
			case 18:
				Logger2.log(logTag, "addDeviceTimeOut");
				// While the help dialog is open, no error page is shown here, because dismissing
				// that dialog shows one; only the request and the animation are stopped.
				if (null == alertDialog || !alertDialog.isVisible() || !call400Tag.equals(alertDialog.getTag())) {
					showErrorPage();
				} else {
					resetProgress();
				}
				break;
			case 16:
			// A login reply of either outcome leads on to the online check.
			case 9:
				checkOnlineStatus();
				break;
			case 21:
				watchDhcpStatus();
				Logger2.log(logTag, "addDeviceFailed");
				break;
			case 17:
				Logger2.log(logTag, "successOnline");
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
				// A box model is refused when AddDeviceHelpUtils reports boxes unavailable.
				if (AddDeviceHelpUtils.isBoxDevice(deviceInfo.getDeviceModel()) && AddDeviceHelpUtils.isBoxUnavailable()) {
					toastInCenter(R.string.add_device_add_box_is_not_available);
					showErrorPage();
					return;
				}
				// regCode为空或pwd为空，需要提示用户输入
				if (TextUtils.isEmpty(regCode) && deviceInfo.hasCapability(Capability.RegCode) || TextUtils.isEmpty(initPwd) && deviceInfo.hasCapability(Capability.Auth)) {
					resetProgress();
					showValidCodePage(ConfigStep.CONFIG, deviceInfo);
					return;
				}
				startNetworkConfig();
				break;
			case 22:
				Logger2.log(logTag, "successOnlineEx");
				// Success is shown only when the refreshed cache holds the device under the id
				// derived from snCode. A failed refresh, a missing entry or a BusinessException
				// leaves only the ticker to end the wait.
				ProviderManager.getDeviceProvider().refreshDevice(snCode, new LCBusinessHandler() {

					@Override
					public void handleBusiness(Message msg) {
						switch (msg.what) {
							case 1:
								try {
									if (ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceId(snCode)) != null) {
										showSuccessPage();
									}
								} catch (BusinessException e) {
								}
								break;
							default:
								break;
						}
					}
				});
				break;
			case 19:
				showSuccessPage();
				break;
			case 25:
				Logger2.log(logTag, "SUCCESS_ENABLE_DHCP");
				startConfig();
				break;
			default:
				break;
		}
	}

	private void bindViews(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// The maximum equals the tick count, so run()'s counter maps one to one onto the bar.
		progressBar.setMax(timeoutSeconds);
		loadingAnim = (ImageView) view.findViewById(R.id.loading_anim);
		keepDistanceText = (TextView) view.findViewById(R.id.step3_keep_distance);
		loadingText = (TextView) view.findViewById(R.id.loading_str);
		routerIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_router);
		deviceTypeIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_device_type);
		connectResultIcon = (ImageView) view.findViewById(R.id.iv_connected_or_failed);
		returnBackText = (TextView) view.findViewById(R.id.tv_return_back_to_pwd_input);
		returnBackText.setVisibility(View.GONE);
		ringView = (RingView) view.findViewById(R.id.ringview);
		nextText = (TextView) view.findViewById(R.id.tv_next);
		nextText.setVisibility(View.GONE);
		
		// Width is the ring's circle width and height two thirds of it, so a 300 px circle gives a
		// 300 by 200 box, centered 10 dip below the router icon row.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ringView.getCircleWidth(), ringView.getCircleWidth() * 2 / 3);
		params.topMargin = dipToPx(10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, R.id.rl_adddevice_icon_router);
		ringView.setLayoutParams(params);
		
		String tipsStr = getString(R.string.add_step2_error_by_wlan_waiting);
		if (null != tipsStr) {
			// Splits the waiting tip at its midpoint; an 11-character string puts 5 characters on
			// the first line and 6 on the second.
			ringView.setTipText(tipsStr.substring(0, tipsStr.length() / 2), tipsStr.substring(tipsStr.length() / 2, tipsStr.length()));
		}
		ringView.setMaxSecondAndReStart(timeoutSeconds);
		loadingText.setText(R.string.add_step2_by_lan_connecting_to_network);
		routerIcon.setImageResource(R.drawable.adddevice_icon_router);
	}

	private void showInputPwdPage(DEVICE_NET_INFO_EX state) {
		AddStep2InputPwdFragment inputPwd = new AddStep2InputPwdFragment();
		Bundle bundle = getArguments();
		// Writes into this fragment's own argument bundle and hands that same bundle to the next
		// page; the other page builders below do the same.
		bundle.putSerializable("DEVICE_NET_INFO_EX", state);
		bundle.putString("DEVICE_SNCODE", snCode);
		inputPwd.setArguments(bundle);
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null) {
			((AddStepsByLanFragment) fragment).showChildFragment(inputPwd);
		}
	}

	private void showValidCodePage(ConfigStep configStep, DeviceInfo deviceInfo) {
		// Stops the awaited request and the countdown before handing over to the code page.
		resetProgress();
		AddStep2InputValidCodeFragment inputValid = new AddStep2InputValidCodeFragment();
		Bundle bundle = getArguments();
		bundle.putString("REGCODE", regCode);
		bundle.putSerializable("DEVICE_INFO", deviceInfo);
		bundle.putString("ADD_DEVICE_INIT_PWD", getArguments().getString("ADD_DEVICE_INIT_PWD"));
		bundle.putSerializable("ADD_DEVICE_STAGE", configStep);
		// netInfo is still null here when the init search was skipped.
		bundle.putSerializable("DEVICE_NET_INFO_EX", netInfo);
		inputValid.setArguments(bundle);
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null && fragment instanceof AddStepsByLanFragment) {
			((AddStepsByLanFragment) fragment).showChildFragment(inputValid);
		}
	}

	private void showSecurityError(Object obj, int nError) {
		// For these error codes the failure payload is read as a String description.
		String  e = (String) obj;
		resetProgress();
		AddStepsSecurityErrorFragment secuError = new AddStepsSecurityErrorFragment();
		Bundle bundle = getArguments();
		bundle.putString("error_des", e);
		bundle.putInt("error_code", nError);
		secuError.setArguments(bundle);
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null && fragment instanceof AddStepsByLanFragment) {
			((AddStepsByLanFragment) fragment).showChildFragment(secuError);
		}
	}

	private void enableDhcp(String regCode) {
		cancelBusinessHandler();
		// With stage ENABLE_DHCP, a timeout here takes the generic path through message 18.
		stage = ConfigStep.ENABLE_DHCP;
		businessHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				handler.removeCallbacks(timeoutRunnable);
				// Only code 1 with a true payload continues to startConfig via 25; any other reply
				// posts 32, which leads to the error page.
				if (msg.what == 1 && (Boolean) msg.obj) {
					handler.obtainMessage(25).sendToTarget();
				} else {
					handler.obtainMessage(32).sendToTarget();
				}
			}
		};
		// The timeout is armed before the request, so a callback that never arrives still ends the
		// stage.
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		ProviderManager.getAddDeviceProvider().checkDevice(netInfo, regCode, businessHandler);
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		// Missing strings become "", so later equals and isEmpty checks need no null test;
		// needInit defaults to false, and with no bundle every field keeps its initial value.
		if (bundle != null) {
			snCode = bundle.getString("SNCODE");
			snCode = snCode != null ? snCode : "";

			regCode = bundle.getString("REGCODE");
			regCode = regCode != null ? regCode : "";

			logoUrl = bundle.getString("logourl");
			logoUrl = logoUrl != null ? logoUrl : "";

			needInit = bundle.getBoolean("ADD_DEVICE_INIT");
			initPwd = bundle.getString("ADD_DEVICE_INIT_PWD");
			initPwd = initPwd != null ? initPwd : "";
		}
	}

	private void startFlow() {
		// With ADD_DEVICE_INIT set, the device is first looked up on the LAN to read its init
		// status; otherwise configuration starts at once.
		if (needInit) {
			Logger2.log(logTag, "mIsNeedInit = true startSearchDevices");
			startSearchDevices();
		} else {
			Logger2.log(logTag, "mIsNeedInit = false");
			startConfig();
		}
	}

	private void startSearchDevices() {
		stage = ConfigStep.QUERY_STATUS;
		loadingText.setText(R.string.add_step2_init_query);
		routerIcon.setImageResource(R.drawable.adddevice_icon_cloud);
		AnimationDrawable frameAnim = null;
		frameAnim = (AnimationDrawable) loadingAnim.getBackground();
		frameAnim.stop();
		frameAnim.start();
		handler.postDelayed(this, 1000);
		EventEngine re = EventEngine.getEventEngine("righttitle");
		Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
		re.post(event);
		searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {

			@Override
			public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
				if (deviceInfo != null) {
					byte[] snbytes = deviceInfo.szSerialNo;
					// String.trim also strips trailing NUL padding, because it removes every char
					// up to U+0020.
					String currentSn = new String(snbytes).trim();
					Logger2.log(logTag, "StartSearchDevices:" + currentSn);
					// Only an exact serial match reporting IP version 4 is accepted, and it is
					// handed to handler as message 33 so the next step runs in dispatchMessage.
					if (currentSn.equals(snCode) && deviceInfo.iIPVersion == 4) {
						netInfo = deviceInfo;
						handler.obtainMessage(33).sendToTarget();
					}
				}
			}
		});
		// The query stage gets its own 45 s timeout, which reports message 23.
		handler.postDelayed(timeoutRunnable, timeoutMillis);
	}

	private void onQueryStatusSuccess() {
		// Stopping the search also removes queued 33 messages, so a second match cannot restart
		// the flow.
		stopSearch();
		if (netInfo != null) {
			// The field is read as signed, so negative values are shifted into 0..255. -127
			// becomes 129, whose bit 0 is set, which opens the password page; -2 becomes 254, with
			// bit 0 clear, so configuration starts.
			int status = netInfo.byInitStatus < 0 ? netInfo.byInitStatus + 256 : netInfo.byInitStatus;
			if ((status & 1) == 1) {
				showInputPwdPage(netInfo);
			} else {
				startConfig();
			}
		}
	}

	/**
	 * Shared by every stage: during QUERY_STATUS it posts 23 for the init-query failure page;
	 * otherwise it cancels the awaited request and posts 18.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (stage == ConfigStep.QUERY_STATUS) {
				handler.sendEmptyMessage(23);
			} else {
				cancelBusinessHandler();
				handler.sendEmptyMessage(18);
			}
		}
	};

	private void startConfig() {
		Logger2.log(logTag, "startConfig");
		stage = ConfigStep.CONFIG;
		loadingText.setText(R.string.add_step2_by_lan_connecting_to_network);
		routerIcon.setImageResource(R.drawable.adddevice_icon_router);
		AnimationDrawable frameAnim = null;
		frameAnim = (AnimationDrawable) loadingAnim.getBackground();
		frameAnim.stop();
		frameAnim.start();
		// Removes a ticker left over from startSearchDevices before posting, so only one tick runs
		// per second; progressBar's tag is not reset, so the count carries over from the query
		// stage.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1000);
		startLanConfig();
		EventEngine re = EventEngine.getEventEngine("righttitle");
		Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
		re.post(event);
	}

	private void initLoadingUi() {
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment == null) {
			return;
		}
		keepDistanceText.setVisibility(View.GONE);
		loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
		routerIcon.setVisibility(View.VISIBLE);
		deviceTypeIcon.setVisibility(View.VISIBLE);
		connectResultIcon.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getDisplayOptions());
	}

	private void resetStepsUi() {
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null && fragment instanceof AddStepsByLanFragment) {
			((AddStepsByLanFragment) fragment).enableRightTitle();
			((AddStepsByLanFragment) fragment).setStep(2);
		}
	}

	private void startLanConfig() {
		cancelBusinessHandler();
		businessHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				handler.removeCallbacks(timeoutRunnable);
				// Success passes the payload on as message 9. A 3019 failure opens the help dialog
				// directly from this callback, and other failures post 16.
				if (msg.what == 1) {
					handler.obtainMessage(9,msg.obj).sendToTarget();
				} else {
					if (msg.arg1 == 3019) {
						showCall400Dialog();
					} else {
						handler.obtainMessage(16).sendToTarget();
					}
				}
			}
		};
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		ProviderManager.getAddDeviceProvider().loginDevice(snCode, businessHandler);
	}

	private void checkOnlineStatus() {
		cancelBusinessHandler();
		businessHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					handler.removeCallbacks(timeoutRunnable);
					handler.obtainMessage(17, msg.obj).sendToTarget();
				} else if (msg.what == 2) {
					// Failure codes other than 3019 post nothing, leaving run()'s countdown to end
					// the wait.
					handler.removeCallbacks(timeoutRunnable);
					if (msg.arg1 == 3019) {
						showCall400Dialog();
					}
				}
			}
		};
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		// Two requests run side by side, the status query and a second login; whichever succeeds
		// first decides the next step.
		ProviderManager.getAddDeviceProvider().queryDeviceStatus(snCode, businessHandler);
		// Held only in this local and not in businessHandler; a true reply cancels the status
		// query and jumps to the refresh path through message 22.
		LCBusinessHandler success = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					boolean isSuccess = (Boolean) msg.obj;
					if (isSuccess) {
						if (businessHandler != null) {
							businessHandler.cancle();
						}
						handler.removeCallbacks(timeoutRunnable);
						handler.sendEmptyMessage(22);
					}
				} 
			}
		};
		ProviderManager.getAddDeviceProvider().loginDevice(snCode, success);
	}

	private void watchDhcpStatus() {
		cancelBusinessHandler();
		// Used after a failed add: it logs in again and, on a true reply, goes to the refresh path
		// through 22; no timeout is posted here, so the ticker bounds the wait.
		businessHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					boolean isSuccess = (Boolean) msg.obj;
					if (isSuccess) {
						handler.removeCallbacks(timeoutRunnable);
						handler.sendEmptyMessage(22);
					}
				} 
			}
		};
		ProviderManager.getAddDeviceProvider().loginDevice(snCode, businessHandler);
	}

	private void startNetworkConfig() {
		cancelBusinessHandler();
		businessHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					handler.removeCallbacks(timeoutRunnable);
					handler.sendEmptyMessage(19);
				} else if (msg.what == 2) {
					handler.removeCallbacks(timeoutRunnable);
					int nError = msg.arg1;
					// 3018 and 3019 open the help dialog, 3030 to 3032 open the security error
					// page with the reply payload, and any other code posts 21, which retries the
					// login.
					if (nError == 3018 || nError == 3019) {
						showCall400Dialog();
					} else if (nError == 3031 || nError == 3032 || nError == 3030) {
						showSecurityError(msg.obj, nError);
					} else {
						handler.sendEmptyMessage(21);
					}
				}
			}
		};
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		// The first argument is an empty string; regCode, snCode and initPwd come from
		// readArguments.
		ProviderManager.getAddDeviceProvider().addDeviceWithCredentials("", regCode, snCode, initPwd, businessHandler);
	}

	private void cancelBusinessHandler() {
		// A handler already cancelled elsewhere stays in the field instead of being cleared.
		if (businessHandler != null && !businessHandler.isCanceled()) {
			businessHandler.cancle();
			businessHandler = null;
		}
	}

	private void stopSearch() {
		LCBusinessHandler stopHandler = new LCBusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {

			}
		};
		if (searchHandle != 0) {
			ProviderManager.getAddDeviceProvider().stopSearchDevices(searchHandle, stopHandler);
			searchHandle = 0;
		}
		handler.removeMessages(33);
	}

	private void stopAll() {
		stopSearch();
		// Exit for the query stage: the search stops, then enableRightTitle clears the animation,
		// ticker and timeouts.
		enableRightTitle();
	}

	private void showInitQueryFailed() {
		stopAll();
		AddStep2InitQueryFailedFragment queryFailed = new AddStep2InitQueryFailedFragment();
		queryFailed.setArguments(getArguments());
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null) {
			((AddStepsByLanFragment) fragment).showChildFragment(queryFailed);
		}
	}

	private void resetProgress() {
		// Common exit for every result page: the awaited request is dropped, then the animation,
		// ticker and timeouts are stopped.
		cancelBusinessHandler();
		enableRightTitle();
	}

	private void showErrorPage() {
		resetProgress();
		AddStep2ErrorByLanFragment adderror = new AddStep2ErrorByLanFragment();
		adderror.setArguments(getArguments());
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null) {
			((AddStepsByLanFragment) fragment).showChildFragment(adderror);
		}
	}

	private void showSuccessPage() {
		Logger2.log(AppConstants.vendorName, "lan config success");
		// Broadcasts the add before clearing state and showing the end page with snCode in its
		// arguments.
		SendBroadcastActionUtil.sendAddSuccessBoardcast();
		resetProgress();
		AddStep3EndFragment addSuccess = new AddStep3EndFragment();
		Bundle bundle = getArguments();
		bundle.putString("SNCODE", snCode);
		addSuccess.setArguments(bundle);
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
		if (fragment != null) {
			((AddStepsByLanFragment) fragment).showChildFragment(addSuccess);
		}
	}

	private void showStopConfirmDialog() {
		if (getActivity() == null) {
			return;
		}
		// A dialog still showing is closed first, so alertDialog refers to this one.
		dismissDialog();
		LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
		builder.setTitle(R.string.add_step2_stop_config_wifi);
		builder.setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {

			@Override
			public void onClick(LCAlertDialog dialog, int which, boolean checked) {
			}
		});
		builder.setConfirmButton(R.string.add_step2_stop_confirm, new LCAlertDialog.OnClickListener() {

			@Override
			public void onClick(LCAlertDialog dialog, int which, boolean checked) {
				getActivity().finish();
			}
		});
		alertDialog = builder.create();
		alertDialog.show(getActivity().getSupportFragmentManager(), LCAlertDialog.class.getSimpleName());
	}

	private void dismissDialog() {
		// Only a visible dialog is dismissed and cleared; a hidden one stays referenced.
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismissAllowingStateLoss();
			alertDialog = null;
		}
	}

	private void showCall400Dialog() {
		if (getActivity() == null) {
			return;
		}
		// Everything the flow has scheduled is stopped before asking, so no tick or timeout fires
		// while the dialog is up.
		cancelBusinessHandler();
		((AnimationDrawable) loadingAnim.getBackground()).stop();
		handler.removeCallbacksAndMessages(null);
		dissmissProgressDialog();
		dismissDialog();
		// Confirm opens the dialer with the tel prefix and the service number from resources; any
		// dismissal runs showErrorPage through the dismiss listener.
		alertDialog = new LCAlertDialog.Builder(getActivity().getApplicationContext()).setTitle(R.string.common_title).setMessage(AddDeviceHelpUtils.getHelpMessage(getActivity().getApplicationContext(), R.string.add_device_error_tip, R.string.add_device_error_help_number)).setConfirmButton(R.string.add_device_error_help_call, new LCAlertDialog.OnClickListener() {

			@Override
			public void onClick(LCAlertDialog dialog, int which, boolean checked) {
				String number = getString(R.string.about_custom_service_phone1);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.string_piece_tel) + number));
				startActivity(intent);
			}
		}).setCancelButton(R.string.common_cancel, null).setOnDismissLisenter(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showErrorPage();
			}
		}).create();
		alertDialog.show(getActivity().getSupportFragmentManager(), call400Tag);
	}

	
	@Override
    public void run() {
		// While the help dialog is visible, the tick neither counts nor reposts itself, so the
		// countdown stops there.
		if (null != alertDialog && alertDialog.isVisible() && call400Tag.equals(alertDialog.getTag())) {
			// 客服电话提示框显示中，不进行操作
		} else {
			// The count lives in progressBar's tag and starts at 1: the tick at 1 s sets it to 2,
			// the tick at 44 s sets 45, and the tick at 45 s sees 45 and fails the stage, matching
			// timeoutMillis.
			int counter = progressBar.getTag() != null ? (Integer) progressBar.getTag() : 1;
			if (counter == timeoutSeconds) {			
				ringView.finishProgress();
				if (stage == ConfigStep.QUERY_STATUS) {
					showInitQueryFailed();					
				} else {
                    showErrorPage();
                }
			} else {
                ringView.updateProgress();
				progressBar.setTag(++counter);
				progressBar.setProgress(counter);
				handler.postDelayed(this, 1000);
			}
		}
    }
}
