/*
 * Shows a 24-hour chart of alarm counts for a sensor. For a move sensor it also lets the user
 * switch between a normal mode and a timed mode with an hour threshold. initData picks the flow
 * from the product model: an infrared sensor queries PIR alarm stats at once, while a move sensor
 * first reads its config, and that mode then picks a moved or unmoved stats query. Each async call
 * posts a 30-second timeout runnable and passes an LCBusinessHandler that cancels it and turns a
 * reply of 1 or 2 into a success or failure message for the one UI handler.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.j.ConfigurableDevice.Config;
import com.android.business.j.ConfigurableDevice.Mode;
import com.android.business.j.DeviceFacade;
import com.android.business.model.AlarmType;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo.OnlineState;
import com.android.business.model.DeviceInfo.ProductModel;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.ui.ChartViewSensor;
import com.mm.android.lc.ui.ChartViewSensorLeft;
import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SensorDetailFragment extends BaseFragment {
	private Handler handler;

	private View commentView;
	private HorizontalScrollView scrollView;
	private LinearLayout movingLayout;
	private View rootView;
	private ImageView unmoveTipIcon;
	private ImageView movingTipIcon;
	private TextView unmoveText;
	private TextView movingText;
	private LinearLayout unmoveHoursLayout;
	private TextView unmoveHoursText;

	private ChartViewSensor chartView;
	private ChartViewSensorLeft chartViewLeft;

	private DeviceDetail2 sensor;

	private String[] hourStrings;
	private float[] dataArray;
	private float[] yData;
	/**
	 * In milliseconds; every timeout runnable is posted with this delay.
	 */
	private int timeout = 30 * 1000;

	/**
	 * UI handler message codes in three groups (set mode, get mode, alarm stats), each with
	 * success, timeout and failure.
	 */
	private final int msgSetSuccess = 0x1, msgSetTimeout = 0x2, msgSetFailed = 0x3, msgGetSuccess = 0x4, msgGetTimeout = 0x5, msgGetFailed = 0x6,
			msgAlarmSuccess = 0x7, msgAlarmTimeout = 0x8, msgAlarmFailed = 0x9;
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
	private final int hoursPerDay = 24;

	/**
	 * Set true only for infrared or move sensors; refreshChart passes it to chartView.setDrawing.
	 */
	private boolean modeEnabled = false;
	/**
	 * Holds the config sent by setMode until the set-success message reads it. Only that message
	 * clears it.
	 */
	private Config pendingMode = null;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its handler and fields, across activity recreation.
		setRetainInstance(true);

		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// Drops messages that arrive after the fragment is detached, since views, toasts
				// and getString need an attached activity.
				if (!SensorDetailFragment.this.isAdded() || getActivity() == null) {
					return;
				}

				switch (msg.what) {
				case msgSetSuccess: {
					Logger2.d("SensorDetailFragment", "successSetModeSensorMode");
					dissmissProgressDialog();

					// Unboxed by the if below, so a null obj would throw.
					Boolean b = (Boolean) msg.obj;

					// Only a true result changes the view, following the requested mode: Normal
					// shows the moving state and Timing the unmoving state. Each also starts a new
					// stats query.
					if (b) {
						if (pendingMode != null) {
							if (pendingMode.mode == Mode.Normal) {
								showMovingState();
							} else if (pendingMode.mode == Mode.Timing) {
								showUnmovingState();
							}
						}
					}

					pendingMode = null;

					break;
				}

				case msgSetTimeout: {
					Logger2.d("SensorDetailFragment", "setModeSensorModeTimeOut");
					dissmissProgressDialog();
					toast(R.string.common_request_timeout);

					break;
				}

				case msgSetFailed: {
					Logger2.d("SensorDetailFragment", "failedSetModeSensorMode");
					dissmissProgressDialog();
					toast(R.string.common_failed);

					break;
				}

				case msgAlarmSuccess: {
					Logger2.d("SensorDetailFragment", "successGetAlarmStatistics");

					List<Integer> mList = new ArrayList<Integer>();
					for (int i = 0; i < 24; i++) {
						mList.add(0);
					}

					// Unchecked cast of the hourly counts list.
					List<Integer> l = (List<Integer>) msg.obj;
					updateAlarmData(l);

					break;
				}

				case msgAlarmTimeout: {
					Logger2.d("SensorDetailFragment", "setModeSensorModeTimeOut");
					toast(R.string.common_request_timeout);

					break;
				}

				case msgAlarmFailed: {
					Logger2.d("SensorDetailFragment", "failedGetAlarmStatistics");
					toast(R.string.common_failed);
					break;
				}

				case msgGetSuccess: {
					Logger2.d("SensorDetailFragment", "successGetAlarmStatistics");

					Config config = (Config) msg.obj;
					if (config.mode == Mode.Normal) {
						showMovingState();
					} else if (config.mode == Mode.Timing) {
						showUnmovingState();
						// The threshold is in seconds, and integer division gives whole hours:
						// 7200 becomes 2, 5400 becomes 1.
						int value = config.threshold / 3600;
						// Uses the same hour suffix that saveHours strips before parsing.
						unmoveHoursText.setText(value + getString(R.string.string_piece_hour));
					}
					break;
				}

				case msgGetTimeout: {
					Logger2.d("SensorDetailFragment", "getModeSensorModeTimeOut");
					toast(R.string.common_request_timeout);

					break;
				}

				case msgGetFailed: {
					Logger2.d("SensorDetailFragment", "failedGetModeSensorMode");
					toast(R.string.common_failed);

					break;
				}

				default:
					break;
				}

			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before initData, because initData changes movingLayout's visibility.
		rootView = inflater.inflate(R.layout.activity_sensor_detail, container, false);
		bindViews(rootView);
		initData();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// First draw uses zero data and the default axis. Async replies redraw later through
		// updateAlarmData.
		refreshChart();
	}

	private void initData() {
		showProgressDialog(R.layout.common_progressdialog_layout);

		try {
			// Any exception here, such as missing arguments, is printed and the rest of the setup
			// still runs.
			sensor = (DeviceDetail2) getArguments().getSerializable(SensorDetailActivity.DEVICE_KEY);
			if (sensor != null) {
				// Infrared sensor: hides the mode controls and queries ZBPIR counts with the "1h"
				// and "24h" arguments.
				if (sensor.getProductModel() == ProductModel.INFRARED_SENSOR) {// zbirSensor
					movingLayout.setVisibility(View.GONE);
					modeEnabled = true;

					List<AlarmType> types = new ArrayList<AlarmType>();
					types.add(AlarmType.ZBPIR);
					queryAlarmStats(types, "1h", "24h");
				} else if (sensor.getProductModel() == ProductModel.MOVE_SENSOR) { // zbMoving sensor
					movingLayout.setVisibility(View.VISIBLE);
					modeEnabled = true;
					// Move sensor: the config reply decides whether moved or unmoved counts are
					// queried.
					requestModeStatus();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Labels rotate so the current hour comes first, and one-digit hours get a leading zero.
		// With curHour 15, indexes 0..8 get "15".."23".
		hourStrings = new String[hoursPerDay];
		Integer curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		for (int i = curHour; i < hourStrings.length; i++) {
			String temp = String.valueOf(i);
			if (temp.length() < 2) {
				hourStrings[i - curHour] = "0" + temp;
			} else {
				hourStrings[i - curHour] = temp;
			}
		}

		// Fills the tail at index 24 - curHour + j. With curHour 15, indexes 9..23 get "00".."14".
		for (int j = 0; j < curHour; j++) {
			String temp = String.valueOf(j);
			if (temp.length() < 2) {
				hourStrings[hourStrings.length - curHour + j] = "0" + temp;
			} else {
				hourStrings[hourStrings.length - curHour + j] = temp;
			}
		}
		// Default axis 0, 0.5, 1 and 24 zero counts until stats arrive.
		yData = new float[] { 0, 0.5f, 1.0f };
		dataArray = new float[hoursPerDay];
		Arrays.fill(dataArray, 0f);

		dissmissProgressDialog();
	}

	private void bindViews(View view2) {
		commentView = view2.findViewById(R.id.comment);
		commentView.setVisibility(View.VISIBLE);
		scrollView = (HorizontalScrollView) view2.findViewById(R.id.horizontalScrollView);
		movingLayout = (LinearLayout) view2.findViewById(R.id.moving_layout);
		unmoveTipIcon = (ImageView) view2.findViewById(R.id.sensor_unmove_tip);
		movingTipIcon = (ImageView) view2.findViewById(R.id.sensor_moving_tip);
		unmoveText = (TextView) view2.findViewById(R.id.sensor_unmove);
		movingText = (TextView) view2.findViewById(R.id.sensor_moving);
		unmoveHoursLayout = (LinearLayout) view2.findViewById(R.id.sensor_unmove_hours);
		unmoveHoursText = (TextView) view2.findViewById(R.id.unmove_hours);

		// Both chart views are built in code and added to layout containers; the left view shows
		// the y-axis values from yData.
		chartView = new ChartViewSensor(getActivity(), null);
		chartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Down stores the touch point on the chart and up redraws it. Returning false does
				// not consume the event, so the view still handles it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					chartView.touchX = event.getX();
					chartView.touchY = event.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					break;
				}
				case MotionEvent.ACTION_UP: {
					chartView.invalidate();
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		chartViewLeft = new ChartViewSensorLeft(getActivity(), null);
		ViewGroup.LayoutParams pv = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout lly = (LinearLayout) view2.findViewById(R.id.lly_parent);
		FrameLayout fly = (FrameLayout) view2.findViewById(R.id.fly_parent);

		lly.addView(chartView, pv);
		fly.addView(chartViewLeft, pv);

		movingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An offline device gets a toast and nothing is sent. Otherwise Normal mode is
					// sent with threshold 0.
					if (sensor.getOnlineState() == OnlineState.Offline) {
						toast(getString(R.string.dev_manager_device_offline));
					} else {
						Config config = new Config();
						config.threshold = 0;
						config.mode = Mode.Normal;
						setMode(config);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		unmoveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (sensor.getOnlineState() == OnlineState.Offline) {
						toast(getString(R.string.dev_manager_device_offline));
					} else {
						// Sends Timing mode with the hour count currently shown in
						// unmoveHoursText.
						saveHours();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		unmoveHoursLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHourPicker();
			}
		});

		// Default of 1 hour, in the same format saveHours parses.
		unmoveHoursText.setText("1" + getString(R.string.string_piece_hour));
	}
	
	/**
	 * Posted by setMode and removed by setModeHandler when any reply comes back.
	 */
	private Runnable setModeTimeout = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(msgSetTimeout);
		}
	};

	private LCBusinessHandler setModeHandler = new LCBusinessHandler() {
		@Override
		public void handleBusiness(android.os.Message msg) {
			// Any other what still cancels the timeout but posts no message.
			if (msg.what == 1) {
				Message message = handler.obtainMessage(msgSetSuccess, msg.obj);
				message.sendToTarget();
			} else if (msg.what == 2) {
				handler.sendEmptyMessage(msgSetFailed);
			}

			handler.removeCallbacks(setModeTimeout);
		};
	};

	private void setMode(Config config) {
		// Stored before the request so the success message knows which state to show. All three
		// set outcomes dismiss the dialog shown below.
		pendingMode = config;
		handler.postDelayed(setModeTimeout, timeout);
		showProgressDialog(R.layout.common_progressdialog_layout);
		DeviceFacade.getInstance().setConfigAsync(sensor.getUuid(), config, setModeHandler);
	}

	private void updateAlarmData(List<Integer> mList) {
		// Copies at most 24 counts. A shorter list leaves the earlier values in the remaining
		// slots.
		for (int i = 0; i < mList.size(); i++) {
			try {
				if (i < dataArray.length) {
					dataArray[i] = mList.get(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Largest count, cut to an int and rounded up to even so the midpoint is whole. A max of 5
		// becomes 6, giving axis 0, 3, 6; all zeros give 0, 0, 0.
		int max = 0;
		for (int j = 0; j < dataArray.length; j++) {
			max = (int) Math.max(max, dataArray[(dataArray.length - 1 - j)]);
		}

		if (max % 2 != 0) {
			max += 1;
		}
		yData = new float[] { 0, max / 2f, max };

		// Reverses the whole array, so reply entry 0 ends up at index 23, under the last label.
		float[] tempList = new float[dataArray.length];
		for (int i = 0; i < dataArray.length; i++) {
			tempList[i] = dataArray[(dataArray.length - 1 - i)];
		}
		dataArray = tempList;

		refreshChart();
	}

	private Runnable alarmStatsTimeout = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(msgAlarmTimeout);
		}
	};
	
	private void queryAlarmStats(List<AlarmType> types, String interval, String previous) {
		// The same runnable is shared by every stats query. removeCallbacks in alarmStatsHandler
		// cancels all pending posts of it at once.
		handler.postDelayed(alarmStatsTimeout, timeout);
		DeviceFacade.getInstance().fitAsync(sensor.getUuid(), types, interval, previous, alarmStatsHandler);
	}

	private LCBusinessHandler alarmStatsHandler = new LCBusinessHandler() {
		@Override
		public void handleBusiness(android.os.Message msg) {
			if (msg.what == 1) {
				Message message = handler.obtainMessage(msgAlarmSuccess, msg.obj);
				message.sendToTarget();
			} else if (msg.what == 2) {
				handler.sendEmptyMessage(msgAlarmFailed);
			}

			handler.removeCallbacks(alarmStatsTimeout);
		};
	};
	
	
	private void requestMoving(boolean moving) {
		List<AlarmType> mList = new ArrayList<AlarmType>();
		// true queries MV alarms and false queries UnMV, both with "1h" and "24h".
		if (moving) {
			mList.add(AlarmType.MV);
		} else {
			mList.add(AlarmType.UnMV);
		}
		queryAlarmStats(mList, "1h", "24h");
	}

	private void refreshChart() {
		chartView.setData(hourStrings, yData, dataArray);
		chartView.setDrawing(modeEnabled);
		chartView.invalidate();

		chartViewLeft.setValues(yData);
		chartViewLeft.invalidate();
		// Lays the container out to the chart's current size. Before the first layout pass, width
		// and height are 0.
		LinearLayout lly = (LinearLayout) rootView.findViewById(R.id.lly_parent);
		lly.layout(0, 0, chartView.getWidth(), chartView.getHeight());

		// Scrolls so the last six points are in view: 24 points and an x scale of 40 give 18 × 40
		// = 720.
		int temp = (dataArray.length - 6) * chartView.getXScale();
		scrollView.scrollTo(temp, 0);
	}

	private void showMovingState() {
		// Starts the moved-alarm stats query, then marks the moving option as selected and hides
		// the hour picker row.
		requestMoving(true);

		movingTipIcon.setVisibility(View.VISIBLE);
		unmoveTipIcon.setVisibility(View.GONE);
		unmoveHoursLayout.setVisibility(View.GONE);

		movingText.setBackgroundResource(R.drawable.leba_bg_single_unselected);
		movingText.setTextColor(getResources().getColor(R.color.lc_theme_color));
		movingText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_moving_selected, 0, 0);

		unmoveText.setBackgroundResource(R.color.lc_sensor_bg_color);
		unmoveText.setTextColor(getResources().getColor(R.color.lc_color_bbbbbb));
		unmoveText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_unmove_normal, 0, 0);
	}

	private void showUnmovingState() {
		// Starts the unmoved-alarm stats query, then marks the unmoving option as selected and
		// shows the hour picker row.
		requestMoving(false);

		movingTipIcon.setVisibility(View.GONE);
		unmoveTipIcon.setVisibility(View.VISIBLE);
		unmoveHoursLayout.setVisibility(View.VISIBLE);

		movingText.setBackgroundResource(R.color.lc_sensor_bg_color);
		movingText.setTextColor(getResources().getColor(R.color.lc_color_bbbbbb));
		movingText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_moving_normal, 0, 0);

		unmoveText.setBackgroundResource(R.drawable.leba_bg_single_unselected);
		unmoveText.setTextColor(getResources().getColor(R.color.lc_theme_color));
		unmoveText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_unmove_selected, 0, 0);

	}

	private void showHourPicker() {
		SensorAlarmHourSetDialog dialog = new SensorAlarmHourSetDialog();
		dialog.setHourSetListener(new SensorAlarmHourSetDialog.HourSetListener() {

			@Override
			public void onHourSet(View view, String value) {
				switch (view.getId()) {
				// Only the ok button applies the value. It is written into the text, and saveHours
				// sends it as Timing mode right away.
				case R.id.ok:
					unmoveHoursText.setText(value);
					saveHours();
					break;
				default:
					break;
				}

			}

		});
		dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
	}

	private void saveHours() {
		// Strips the hour suffix and parses what is left, so "2" plus the suffix becomes 2 and
		// then 7200 seconds. Text that is not an integer after stripping throws
		// NumberFormatException.
		int hour = Integer.parseInt(unmoveHoursText.getText().toString().replace(getString(R.string.string_piece_hour), ""));
		int second = 3600 * hour;
		Config config = new Config();
		config.threshold = second;
		config.mode = Mode.Timing;

		setMode(config);
	}

	/*---------------- timeout handle ---------------*/
	private Runnable getModeTimeout = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(msgGetTimeout);
		}
	};

	private LCBusinessHandler getModeHandler = new LCBusinessHandler() {
		@Override
		public void handleBusiness(android.os.Message msg) {
			// Success carries the device Config, which the UI handler reads as msg.obj.
			if (msg.what == 1) {
				Message message = handler.obtainMessage(msgGetSuccess, msg.obj);
				message.sendToTarget();
			} else if (msg.what == 2) {
				handler.sendEmptyMessage(msgGetFailed);
			}

			handler.removeCallbacks(getModeTimeout);
		};
	};
	
	/*---------------- /timeout handle ---------------*/

	private void requestModeStatus() {
		// Only the move-sensor path calls this; the reply decides the mode view and the next stats
		// query.
		handler.postDelayed(getModeTimeout, timeout);
		DeviceFacade.getInstance().getConfigAsync(sensor.getUuid(), getModeHandler);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
