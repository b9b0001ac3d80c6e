/*
 * Drives the add-device flow that starts from a QR scan or a typed serial number and ends by
 * launching AddDeviceConfigurationActivity in one of several modes. Each lookup step posts a
 * 10-second timeout, calls a provider with a fresh LCBusinessHandler and, on success, sends a
 * numbered message to `handler`, which `dispatchMessage` routes to the next step. The fields
 * `serialNo`, `deviceType`, `regCode`, `boxRegCode`, `deviceInfo` and `deviceModeInfo` carry state
 * between these steps. Dialogs and the type-choice fragment reach back in through events on the
 * "adddialog" EventEngine. Every error path shows a toast or dialog and resumes scanning.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mm.android.adddevicemodule.ui.entity.BaseDeviceInfo;
import com.mm.android.adddevicemodule.ui.scan.ScanCodeParser;
import com.mm.android.adddevicemodule.ui.dialog.AddBoxTipDialog;
import com.mm.android.adddevicemodule.ui.dialog.AddDeviceDialog;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/AddDeviceModule/activity/AddDeviceScanCodeActivity")
public class AddDeviceScanCodeActivity extends BaseFragmentActivity implements AddDeviceScanCodeFragment.SerialNumberListener,
		ScanResultCallBack, ScanTwoDimensionFragment.FlashLightChangedListener {
	private static final String TAG = "AddDeviceScanCode";
	/**
	 * Set from the scanned code or cleared on manual entry. `saveDeviceInfo` later overwrites it,
	 * and the offline, box and configuration steps read it.
	 */
	private String deviceType;
	/**
	 * Connection modes sent as the "wlan" and "lan" extras. `handleDeviceTypes` sets them from the
	 * server's mode list, and the go-to-LAN and go-to-WLAN events set both to true.
	 */
	private boolean wlanEnabled = false;
	private boolean lanEnabled = true;
	private String serialNo;
	private DeviceConnectInfo deviceModeInfo;
	private Handler handler;
	/**
	 * True when the serial number came from a scan, false after manual entry. When the status
	 * query fails with code 0, `resolveDeviceState` uses it to choose between the offline path and
	 * the type-choice screen.
	 */
	private boolean fromScan = true;
	private DeviceInfo deviceInfo;
	/**
	 * Non-empty only for box device types. It is passed as the first argument of
	 * `addDeviceWithCredentials`.
	 */
	private String boxRegCode = "";
	private String regCode = "";
	private LinearLayout centerTitleLayout;
	private LinearLayout leftTitleLayout;
	private LinearLayout rightTitleLayout;
	/**
	 * Torch state as last reported by the scan fragment through `changeFlashLightState`.
	 * `toggleFlashLight` requests the opposite of this value.
	 */
	private boolean flashLightOn = false;
	private LCAlertDialog alertDialog;
	/**
	 * The one request currently in flight. Each query first calls `cancelBusiness`, so a late
	 * reply from an earlier request is cancelled rather than acted on.
	 */
	private LCBusinessHandler businessHandler = null;
	/**
	 * Posted 10 seconds before each provider call and removed when a reply arrives. If it fires,
	 * the pending request is cancelled and message 16 shows the network-overtime tip.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			cancelBusiness();
			handler.sendEmptyMessage(16);
		}
	};
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new LocationReceiver();
	private EventEngine eventEngine;
	private EventHandler eventHandler;

	/**
	 * Receives the decoded scan text. Empty text shows a tip, and a result exactly six characters
	 * long is rejected with the error dialog instead of being parsed.
	 */
	@Override
	public void callBack(String text) {
		Logger2.log(TAG, "" + text);
		if (!TextUtils.isEmpty(text)) {
			if (text.length() == 6) {
				showScanErrorDialog();
			} else {
				// The parser's name, extra and value become the serial number, registration code
				// and device type, in that order.
				BaseDeviceInfo info = ScanCodeParser.parse(text);
				handleScanResult(info.getName(), info.getExtra(), info.getValue());
			}

		} else {
			showErrorTip(R.string.add_device_not_cam_nvr);
		}
	}

	private void showScanErrorDialog() {
		dissmissProgressDialog();
		dismissErrorDialog();
		if (alertDialog == null || !alertDialog.isVisible() || !"ErrorScanResultDialog".equals(alertDialog.getTag())) {
			alertDialog =
					new LCAlertDialog.Builder(mContext)
							.setTitle(R.string.common_title)
							.setMessage(R.string.add_device_scan_result_error)
							.setConfirmButton(R.string.add_device_i_know, (dialog, which, isCheck) -> restartScan())
							.create();
			alertDialog.show(getSupportFragmentManager(), "ErrorScanResultDialog");
		}
	}

	/**
	 * Does nothing unless the fragment in the main container is the scan fragment and its child
	 * scan frame is a ScanTwoDimensionFragment. While another fragment is on top, a restart
	 * request is therefore ignored.
	 */
	private void restartScan() {
		dissmissProgressDialog();
		Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.comment);
		if (f1 instanceof AddDeviceScanCodeFragment) {
			Fragment f2 = f1.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
			if (f2 instanceof ScanTwoDimensionFragment) {
				((ScanTwoDimensionFragment) f2).restartPreviewAndDecode();
			}
		}
	}

	@Override
	public void changeFlashLightState(boolean status) {
		flashLightOn = status;
		setFlashIcon(status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every configuration launch uses request code 1001. A successful result closes this
		// screen as well, so the user does not land back on the scanner.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		// The scan fragment and the location request are set up only on a fresh start; a restored
		// scan fragment gets its listener back. Views, the handler and the event registration are
		// set up on every creation.
		if (savedInstanceState == null) {
			AddDeviceScanCodeFragment fragment = new AddDeviceScanCodeFragment();
			fragment.setArguments(getIntent().getExtras());
			fragment.setSerialNumberListener(this);
			getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).addToBackStack(null)
					.commitAllowingStateLoss();
			startLocation();
		} else {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
			if (fragment instanceof AddDeviceScanCodeFragment) {
				((AddDeviceScanCodeFragment) fragment).setSerialNumberListener(this);
			}
		}
		initViews();
		initEventEngine();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the request and clearing all handler callbacks stops a pending timeout or
		// reply from touching the activity after it is destroyed.
		cancelBusiness();
		dismissErrorDialog();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		EventEngine eventEngine = EventEngine.getEventEngine("adddialog");
		if (eventEngine != null && eventHandler != null) {
			eventEngine.unregister(eventHandler);
		}
		super.onDestroy();
		// Clears the stored manually entered serial number each time this screen is destroyed.
		PreferenceHelper.getInstance(AppContextHolder.context).putString("userinputsncode", "");
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	@Override
	public void onBackPressed() {
		popOrFinish();
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * Entry point for a typed serial number. Clearing type and codes means the lookup runs without
	 * scan data, and `fromScan = false` sends a failed status query to the type-choice screen
	 * instead of the offline path.
	 */
	@Override
	public void onSerialNumberConfirmed(String serialNumber) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		ProviderFactory.getStatisticsProvider().onEvent(this, "I04_common_add_device_input_sn", "I04_common_add_device_input_sn");
		fromScan = false;
		this.serialNo = serialNumber;
		deviceType = "";
		boxRegCode = "";
		regCode = "";
		deviceModeInfo = null;
		queryDeviceBySn(serialNumber);
	}

	private void initEventEngine() {
		// Created during `onCreate` on the UI thread. Provider callbacks are funnelled through it
		// so each next step runs on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				AddDeviceScanCodeActivity.this.dispatchMessage(msg);

			}
		};
		eventEngine = EventEngine.getEventEngine("adddialog");
		eventHandler = new EventHandler() {
			@Override
			public void handleEventOnUiThread(final Event event) {
				// Both go-to events set LAN and WLAN to enabled. Only the argument differs, and it
				// becomes the "isgowifi" extra.
				if (event.getEventId() == R.id.add_device_go_to_lan) {
					lanEnabled = true;
					wlanEnabled = true;
					goToConfiguration(false);
				}
				else if (event.getEventId() == R.id.add_device_go_to_wlan) {
					lanEnabled = true;
					wlanEnabled = true;
					goToConfiguration(true);
				}
				else if (event.getEventId() == R.id.add_device_set_scan_call_back) {
					restartScan();
				}
				else if (event.getEventId() == R.id.add_device_get_device_type) {
					// An event without the key is ignored before any progress dialog appears. An
					// empty type skips the ping and shows the manual add dialog.
					if (!event.containsKey("ADD_DEVICE_DEVICE_TYPE")) {
						return;
					}
					showProgressDialog(R.layout.common_progressdialog_layout);
					String dt = event.getString("ADD_DEVICE_DEVICE_TYPE");
					if (!TextUtils.isEmpty(dt)) {
						queryDeviceType(dt);
					} else {
						deviceModeInfo = null;
						showAddDeviceDialog();
					}
				}
				else if (event.getEventId() == R.id.add_device_type_choose_right_title_visibilty) {
					if (!event.containsKey("ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY")) {
						return;
					}
					setRightTitleVisible(event.getBoolean("ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY"));
				}
				else if (event.getEventId() == R.id.add_device_type_choose_set_center_title) {
					if (!event.containsKey("ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE")) {
						return;
					}
					setCenterTitle(event.getInt("ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE"));
				}
				else if (event.getEventId() == R.id.add_device_restart_scan) {
					// A back-stack count above one means something sits above the scan fragment,
					// so only then is the type-choice fragment removed by its tag.
					if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddDeviceTypeChooseFragment.class.getSimpleName());
						if (fragment != null && fragment instanceof AddDeviceTypeChooseFragment) {
							getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
						}
					}
				}
				super.handleEventOnUiThread(event);

			}
		};
		eventEngine.register(eventHandler);

	}

	private void dispatchMessage(Message msg) {
		// Message codes: 1 bind check, 3 device info, 4 status failure, 5 mode info, 6 ping
		// timeout, 7 authorized add, 8 bind-status retry, 9 online refresh, 16 overall timeout, 17
		// restart scan.
		switch (msg.what) {
			case 3:
				handleDeviceInfo(msg);
				break;
			case 4:
				resolveDeviceState();
				break;
			case 5:
				handleDeviceModeInfo(msg);
				break;
			case 6:
				showNetworkTimeout();
				break;
			case 8:
				requestBindStatus();
				break;
			case 9:
				loadDeviceOnline();
				break;
			case 1:
				handleBindCheck(msg);
				break;
			case 16:
				handleTimeout();
				break;
			case 7:
				handleDeviceInfoAndRename(msg);
				break;
			case 17:
				restartScan();
				break;
		}
	}

	private void goToConfigurationWithError(Object obj, int errorCode) {
		// `msg.obj` from the credentials call is cast to String and forwarded with the numeric
		// code as "error_des" and "error_code".
		String errorDes = (String) obj;
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		intent.putExtra("error_des", errorDes);
		intent.putExtra("error_code", errorCode);
		startActivityForResult(intent, 1001);
	}

	private void handleScanResult(String sn, String rc, String dt) {
		Logger2.log(TAG, "\nsn = " + sn + " \nrc = " + rc + " \ndt = " + dt);
		fromScan = true;
		// The serial number is upper-cased before any lookup. A null value is kept as null and
		// takes the error branch below.
		serialNo = sn != null ? sn.toUpperCase() : sn;
		deviceType = dt;
		regCode = rc;
		deviceModeInfo = null;
		// Only box types copy the scanned code into `boxRegCode`, which `bindDevice` takes as its
		// first argument. Any other type clears it.
		boxRegCode = "";
		if (AddDeviceHelpUtils.isBox(deviceType)) {
			boxRegCode = rc;
		}
		if (!TextUtils.isEmpty(serialNo)) {
			showProgressDialog(R.layout.common_progressdialog_layout);
			queryDeviceBySn(serialNo);
		} else {
			showErrorTip(R.string.add_device_not_lorreno);
		}
	}

	private void handleBindCheck(Message msg) {
		// A null result continues to the status query. True and false each show a different tip,
		// and both resume scanning.
		Boolean bindFlag = (Boolean) msg.obj;
		if (bindFlag == null) {
			queryDeviceStatus(serialNo);
		} else {
			if (bindFlag.booleanValue()) {
				showErrorTip(R.string.add_device_bind_by_other_tip);
			} else {
				showErrorTip(R.string.add_device_in_self);
			}
		}
	}

	private void setCenterTitle(int name) {
		// The background is cleared before the text is set, so the title shows text only.
		if (centerTitleLayout != null) {
			((TextView) centerTitleLayout.findViewById(R.id.tv_title_center)).setBackgroundResource(0);
			((TextView) centerTitleLayout.findViewById(R.id.tv_title_center)).setText(name);
		}
	}

	private void setFlashIcon(boolean status) {
		if (rightTitleLayout != null) {
			rightTitleLayout.findViewById(R.id.tv_title_right).setBackgroundResource(
					status ? R.drawable.adddevice_icon_lightning_on : R.drawable.adddevice_icon_lightning_off);
		}

	}

	private void setRightTitleVisible(boolean visible) {
		if (rightTitleLayout != null) {
			((TextView) rightTitleLayout.findViewById(R.id.tv_title_right)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void initViews() {
		centerTitleLayout = (LinearLayout) findViewById(R.id.ll_title_center);
		leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		rightTitleLayout = (LinearLayout) findViewById(R.id.ll_title_right);
		// The flash icon starts in its off state, matching `flashLightOn = false`.
		rightTitleLayout.findViewById(R.id.tv_title_right).setBackgroundResource(R.drawable.adddevice_icon_lightning_off);
		leftTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popOrFinish();
			}
		});
		rightTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFlashLight();
			}
		});
	}

	/**
	 * Runs only on a fresh start. It requests a single high-accuracy fix with an address in gcj02
	 * coordinates, and `LocationReceiver` stops the client after the first result.
	 */
	private void startLocation() {
		locationClient = new LocationClient(AppContextHolder.context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private void handleDeviceModeInfo(Message msg) {
		// A supported result goes straight to AP configuration. Otherwise the list of connection
		// modes decides the path.
		deviceModeInfo = (DeviceConnectInfo) msg.obj;
		Logger2.log(TAG, "DeviceModeInfo from Server: " + deviceModeInfo);
		if (deviceModeInfo.isSupported()) {
			goToApConfiguration();
		} else {
			handleDeviceTypes();
		}
	}

	private void handleDeviceInfo(Message msg) {
		saveDeviceInfo(msg);
		// Any state other than Online, including a missing one, takes the offline path.
		if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online) {
			Logger2.log(TAG, "getDeviceInfoSusscess AND Online");
			handleOnlineDevice();
		} else {
			Logger2.log(TAG, "getDeviceInfoSusscess AND getDeviceInfoFailedOrDeviceOffline");
			handleDeviceOffline();
		}
	}

	private void requestBindStatus() {
		queryBindStatus();
	}

	private void loadDeviceOnline() {
		Logger2.log(TAG, "successOnlineAllready");
		// Refreshes the device, then reads it back from the cache by its key. A missing entry, a
		// lookup exception or a failed refresh all show the network-overtime tip.
		ProviderManager.getDeviceProvider().refreshDevice(serialNo, new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					try {
						deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.getDeviceKey(serialNo));
						if (deviceInfo != null) {
							goToRename();
						} else {
							showErrorTip(R.string.common_network_overtime);
						}
					} catch (BusinessException e) {
						showErrorTip(R.string.common_network_overtime);
					}

				} else {
					showErrorTip(R.string.common_network_overtime);
				}
			}
		});

	}

	private void goToRename() {
		// Sends the add-success broadcast before opening the configuration screen in rename mode.
		SendBroadcastActionUtil.sendAddSuccessBoardcast();
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		intent.putExtra("IS_GO_TO_RENAME", true);
		intent.putExtra("SNCODE", serialNo);
		startActivityForResult(intent, 1001);
	}

	private void handleTimeout() {
		showErrorTip(R.string.common_network_overtime);
	}

	private void handleDeviceInfoAndRename(Message msg) {
		saveDeviceInfo(msg);
		goToRename();
	}

	private void resolveDeviceState() {
		// Reached when the status query fails with code 0. A scanned code may still carry a type
		// to ping, but a typed serial number goes to manual type choice.
		if (fromScan) {
			handleDeviceOffline();
		} else {
			goToDeviceTypeChoose();
		}
	}

	private void goToDeviceTypeChoose() {
		Logger2.log(TAG, "goToDeviceTypeChoose");
		// With the flag forced to true, `toggleFlashLight` requests `light(false)`, so the torch
		// is switched off before the type-choice screen covers the scanner.
		flashLightOn = true;
		toggleFlashLight();
		setFlashIcon(false);
		dissmissProgressDialog();
		AddDeviceTypeChooseFragment fragment = new AddDeviceTypeChooseFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in,
						R.anim.slide_right_back_out).add(R.id.comment, fragment, AddDeviceTypeChooseFragment.class.getSimpleName())
				.addToBackStack(null).commitAllowingStateLoss();
	}

	private void saveDeviceInfo(Message msg) {
		deviceInfo = (DeviceInfo) msg.obj;
		// `deviceType` is replaced by `getIpAddress()` of the returned device. This value is what
		// the box and offline checks then test.
		deviceType = deviceInfo.getIpAddress();
	}

	private void queryBindStatus() {
		cancelBusiness();
		businessHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// Only a true result continues to the online refresh. A false result leaves the
				// posted timeout in place, so 10 seconds later the timeout path shows the overtime
				// tip.
				if (msg.what == 1) {
					Boolean bResult = (Boolean) msg.obj;
					if (bResult) {
						if (handler != null) {
							handler.removeCallbacks(timeoutRunnable);
						}
						if (handler != null) {
							handler.sendEmptyMessage(9);
						}
					}
				} else {
					showErrorTip(BusinessErrorTip.getErrorTipInt(msg.arg1));
				}
			}
		};
		if (handler != null) {
			handler.postDelayed(timeoutRunnable, 10000);
		}
		ProviderManager.getAddDeviceProvider().addDeviceBySerial(serialNo, businessHandler);
	}

	private void queryDeviceBySn(final String sn) {
		cancelBusiness();
		businessHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (handler != null) {
					handler.removeCallbacks(timeoutRunnable);
				}
				if (msg.what == 1) {
					if (handler != null) {
						handler.obtainMessage(1, msg.obj).sendToTarget();
					}
				} else {
					// Code 3019 opens the call-service dialog. Any other failure maps the code to
					// a tip string and restarts scanning.
					if (msg.arg1 == 3019) {
						showCallServiceDialog();
					} else {
						showErrorTip(BusinessErrorTip.getErrorTipInt(msg.arg1));
					}
				}
			}
		};
		if (handler != null) {
			handler.postDelayed(timeoutRunnable, 10000);
		}
		ProviderManager.getAddDeviceProvider().addDeviceBySerial(sn, businessHandler);

	}

	private void queryDeviceType(final String deviceType) {
		cancelBusiness();
		businessHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				if (handler != null) {
					handler.removeCallbacks(timeoutRunnable);
				}
				if (msg.what == 1) {
					if (handler != null) {
						handler.obtainMessage(5, msg.obj).sendToTarget();
					}
				} else {
					// Failure code 0 is routed to message 6, the network-overtime tip. Other codes
					// show their mapped tip.
					if (msg.arg1 == 0) {
						if (handler != null) {
							handler.sendEmptyMessage(6);
						}
					} else {
						showErrorTip(BusinessErrorTip.getErrorTipInt(msg.arg1));
					}
				}
			}
		};
		if (handler != null) {
			handler.postDelayed(timeoutRunnable, 10000);
		}
		ProviderManager.getDeviceProvider().pingDevice(deviceType, businessHandler);

	}

	private void queryDeviceStatus(final String sn) {
		cancelBusiness();
		businessHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (handler != null) {
					handler.removeCallbacks(timeoutRunnable);
				}
				if (msg.what == 1) {
					if (handler != null) {
						handler.obtainMessage(3, msg.obj).sendToTarget();
					}
				} else {
					// Code 0 from the status query is not shown as an error. It is sent as message
					// 4 so `resolveDeviceState` picks the next step.
					if (msg.arg1 == 0)
					{
						if (handler != null) {
							handler.sendEmptyMessage(4);
						}
					} else {
						showErrorTip(BusinessErrorTip.getErrorTipInt(msg.arg1));
					}
				}
			}
		};
		if (handler != null) {
			handler.postDelayed(timeoutRunnable, 10000);
		}
		// Called with `false`. A successful reply carries the DeviceInfo that message 3 stores and
		// checks for online state.
		ProviderManager.getDeviceProvider().setDeviceActive(sn, false, businessHandler);
	}

	private void queryAuthorizedDevice() {
		cancelBusiness();
		businessHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// Only results 1 and 2 are handled. Any other value leaves the timeout running,
				// and it fires after 10 seconds.
				if (msg.what == 1) {
					if (handler != null) {
						handler.removeCallbacks(timeoutRunnable);
					}
					if (handler != null) {
						handler.obtainMessage(7, msg.obj).sendToTarget();
					}
				} else if (msg.what == 2) {
					if (handler != null) {
						handler.removeCallbacks(timeoutRunnable);
					}
					// Codes 3018 and 3019 ask the user to call support. Codes 3030 to 3032 open
					// configuration with the server's error text. Any other failure falls back to
					// the bind-status query via message 8.
					if (msg.arg1 == 3018 || msg.arg1 == 3019) {
						showCallServiceDialog();
					} else if (msg.arg1 == 3031
							|| msg.arg1 == 3032 || msg.arg1 == 3030) {
						goToConfigurationWithError(msg.obj, msg.arg1);
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(8);
						}
					}

				}
			}
		};
		if (handler != null) {
			handler.postDelayed(timeoutRunnable, 10000);
		}
		// The fourth argument is always an empty string. `boxRegCode` is empty unless the scanned
		// type is a box.
		ProviderManager.getAddDeviceProvider().addDeviceWithCredentials(boxRegCode, regCode, serialNo, "", businessHandler);

	}

	private void handleOnlineDevice() {
		// For a box, only one may exist. If none exists, the box tip is shown first, and
		// `decideNextStep` runs after the tip is dismissed or immediately if the preference is
		// already set.
		if (AddDeviceHelpUtils.isBox(deviceType)) {
			if (AddDeviceHelpUtils.isBoxExisted()) {
				showErrorTip(R.string.add_device_box_existed);
			} else {
				showAddBoxTip();
			}
		} else {
			decideNextStep();
		}

	}

	private void showAddBoxTip() {
		ProviderFactory.getStatisticsProvider().onEvent(this, "device_addDevice_box", "device_addDevice_box");
		// The "show_add_box_tip" preference is read here, but this file never writes it.
		if (PreferenceHelper.getInstance(this).getBoolean("show_add_box_tip")) {
			decideNextStep();
		} else {
			AddBoxTipDialog d = new AddBoxTipDialog();
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					decideNextStep();
				}
			});
			d.show(getSupportFragmentManager(), d.getClass().getName());
		}
	}

	private void decideNextStep() {
		// A code is needed only if none was scanned and the device reports the RegCode capability.
		// For example, a manual entry (empty `regCode`) on a RegCode device goes to code input.
		boolean needsRegCode =
				TextUtils.isEmpty(regCode) && deviceInfo.hasCapability(DeviceInfo.Capability.RegCode) ? true : false;

		boolean authFlag = deviceInfo.hasCapability(DeviceInfo.Capability.Auth) ? true : false;
		// Either condition opens the code-input screen with the device info. Only when neither
		// holds does this screen attempt the add itself.
		if (needsRegCode || authFlag) {
			goToCodeInput();
		} else {
			queryAuthorizedDevice();
		}
	}

	private void handleDeviceOffline() {
		// An offline box is an error. Any other non-empty type is pinged for its connection modes,
		// and an empty type falls back to manual choice.
		if (AddDeviceHelpUtils.isBox(deviceType)) {
			showErrorTip(R.string.add_device_box_is_offline);
		} else if (!TextUtils.isEmpty(deviceType)) {
			queryDeviceType(deviceType);
		} else {
			goToDeviceTypeChoose();
		}
	}

	private void showNetworkTimeout() {
		showErrorTip(R.string.common_network_overtime);
	}

	/**
	 * Built with the application context. Confirm opens the dialler (`ACTION_DIAL`) with the
	 * support number. Cancel resumes scanning.
	 */
	private void showCallServiceDialog() {
		dissmissProgressDialog();
		dismissErrorDialog();
		alertDialog =
				new LCAlertDialog.Builder(getApplicationContext())
						.setTitle(R.string.common_title)
						.setMessage(
								AddDeviceHelpUtils.buildTipMessage(getApplicationContext(), R.string.add_device_error_tip,
										R.string.add_device_error_help_number))
						.setConfirmButton(R.string.add_device_error_help_call, (dialog, which, isCheck) -> {
							String callNunber = getString(R.string.about_custom_service_phone1);
							Intent callIntent =
									new Intent(
											Intent.ACTION_DIAL,
											Uri.parse(getString(R.string.string_piece_tel)
													+ callNunber));
							startActivity(callIntent);
						}).setCancelButton(R.string.common_cancel, (dialog, which, isCheck) -> restartScan())
						.create();
		alertDialog.show(getSupportFragmentManager(), null);

	}

	private void dismissErrorDialog() {
		// Only a visible dialog is dismissed and forgotten. A hidden one stays referenced until it
		// is replaced.
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismissAllowingStateLoss();
			alertDialog = null;
		}
	}

	/**
	 * Every error tip also resumes scanning, so the user can retry immediately.
	 */
	private void showErrorTip(int resId) {
		toastInCenter(resId);
		restartScan();
	}

	private void showAddDeviceDialog() {
		dissmissProgressDialog();
		AddDeviceDialog fragment = new AddDeviceDialog();
		fragment.show(getSupportFragmentManager(), getClass().getName());
	}

	private void toggleFlashLight() {
		PackageManager pm = getPackageManager();
		// Without a camera flash only a toast is shown. Otherwise the toggle needs the nested scan
		// frame, and any exception from `light` is printed and swallowed.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

			Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.comment);
			if (f1 instanceof AddDeviceScanCodeFragment) {
				Fragment f2 = f1.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
				if (f2 instanceof ScanTwoDimensionFragment) {
					ScanTwoDimensionFragment fragment = ((ScanTwoDimensionFragment) f2);
					ProviderFactory.getStatisticsProvider().onEvent(this, "device_addDevice_flashLightSwitch",
							"device_addDevice_flashLightSwitch");
					try {
						fragment.light(!flashLightOn);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			toastInCenter(R.string.add_device_light_not_support);
		}
	}

	private void handleDeviceTypes() {
		// An empty mode list shows the manual add dialog.
		if (deviceModeInfo.getModes().size() == 0) {
			showAddDeviceDialog();
		} else {
			wlanEnabled = deviceModeInfo.getModes().contains(DeviceConnectInfo.ConnectMode.SmartConfig) ? true : false;
			lanEnabled = deviceModeInfo.getModes().contains(DeviceConnectInfo.ConnectMode.LAN) ? true : false;
			// Configuration opens directly only when exactly one mode is available. For example,
			// {SmartConfig} gives wlan=true and lan=false, so the XOR is true and
			// `goToConfiguration(true)` runs. Both or neither show the dialog.
			if (!(wlanEnabled ^ lanEnabled)) {
				showAddDeviceDialog();
			} else {
				goToConfiguration(wlanEnabled);
			}

		}
	}

	private void goToConfiguration(boolean isWlan) {
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		intent.putExtra("lan", lanEnabled);
		intent.putExtra("wlan", wlanEnabled);
		intent.putExtra("ADD_DEVICE_INIT", true);
		// Without mode info only the flags, codes and type are sent. With it, the first step
		// supplies picurl, caption and furtherHelp, the second step's icon becomes logourl, and
		// the first fallback step supplies the reset extras.
		if (deviceModeInfo != null) {
			ArrayList<DeviceConnectInfo.StepDetail> list = (ArrayList<DeviceConnectInfo.StepDetail>) deviceModeInfo.getSteps();
			intent.putExtra("MODEL_NAME", deviceModeInfo.getName());
			intent.putExtra("ADD_DEVICE_INIT", true);
			if (list.size() > 0 && list.get(0) != null) {
				intent.putExtra("picurl", list.get(0).getIcon());
				intent.putExtra("caption", list.get(0).getTitle());
				intent.putExtra("furtherHelp", list.get(0).getContent());
				if (list.size() > 1 && list.get(1) != null) {
					intent.putExtra("logourl", list.get(1).getIcon());
				}
			}
			List<DeviceConnectInfo.StepDetail> resetList = deviceModeInfo.getFallbackSteps();
			if (resetList.size() > 0 && resetList.get(0) != null) {
				intent.putExtra("reset_caption", resetList.get(0).getTitle());
				intent.putExtra("reset_picurl", resetList.get(0).getIcon());
			}
		}
		intent.putExtra("isgowifi", isWlan);
		intent.putExtra("REGCODE", regCode);
		intent.putExtra("SNCODE", serialNo);
		intent.putExtra("TYPE", deviceType);
		startActivityForResult(intent, 1001);
	}

	private void goToCodeInput() {
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		intent.putExtra("IS_GO_TO_CODE_INPUT", true);
		intent.putExtra("REGCODE", regCode);
		intent.putExtra("DEVICE_INFO", deviceInfo);
		intent.putExtra("SNCODE", serialNo);
		startActivityForResult(intent, 1001);
	}

	private void goToApConfiguration() {
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		if (deviceModeInfo != null) {
			ArrayList<DeviceConnectInfo.StepDetail> list = (ArrayList<DeviceConnectInfo.StepDetail>) deviceModeInfo.getSteps();
			// Unlike `goToConfiguration`, the first step's icon becomes "logourl" and the second's
			// "coverurl".
			if (list.size() > 0) {
				intent.putExtra("logourl", list.get(0).getIcon());
				if (list.size() > 1) {
					intent.putExtra("coverurl", list.get(1).getIcon());
				}
			}
			intent.putExtra("MODEL_NAME", deviceModeInfo.getName());
		}
		intent.putExtra("IS_ADD_AP_DEVICE", true);
		intent.putExtra("SNCODE", serialNo);
		intent.putExtra("TYPE", deviceType);
		startActivityForResult(intent, 1001);
	}

	private void cancelBusiness() {
		// After cancelling, the field is nulled so the next query starts from a clean slate.
		if (businessHandler != null && !businessHandler.isCanceled()) {
			businessHandler.cancle();
			businessHandler = null;
		}
	}

	private void popOrFinish() {
		// The scan fragment is the first back-stack entry, so a count above one means an overlay
		// is popped. The posted events restore the flash button, the "add devices" title and
		// scanning.
		if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
			EventEngine eventEngine = EventEngine.getEventEngine("adddialog");
			Event event = Event.obtain(R.id.add_device_type_choose_right_title_visibilty);
			event.putBoolean("ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY", true);
			eventEngine.post(event);
			event = Event.obtain(R.id.add_device_type_choose_set_center_title);
			event.putInt("ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE", R.string.add_devices);
			eventEngine.post(event);
			eventEngine.post(Event.obtain(R.id.add_device_set_scan_call_back));
		} else {
			finish();
		}
	}

	private void handleLocation(BDLocation location) {
		if (isFinishing()) {
			return;
		}
		// Only GPS, network and offline fix types are stored. Any other type is ignored and no
		// location is saved.
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			saveLocation(location);
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			saveLocation(location);
		} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
			saveLocation(location);
		}
	}

	private void saveLocation(BDLocation location) {
		// Coordinates are stored as strings in shared preferences under the ADD_DEVICE_LATITUDE
		// and ADD_DEVICE_LONGITUDE keys.
		PreferenceHelper.getInstance(AppContextHolder.context).putString("ADD_DEVICE_LATITUDE", String.valueOf(location.getLatitude()));
		PreferenceHelper.getInstance(AppContextHolder.context).putString("ADD_DEVICE_LONGITUDE", String.valueOf(location.getLongitude()));
	}

	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is stopped on the first callback, whatever the fix type, so at most one
			// location is handled per start.
			locationClient.stop();
			handleLocation(location);
		}
	}
}
