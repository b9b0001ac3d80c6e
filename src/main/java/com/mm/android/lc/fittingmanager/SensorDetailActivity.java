/*
 * Hosts a sensor detail screen. It reads a serialized DeviceDetail2 from the launching intent,
 * hands the same bundle to SensorDetailFragment and shows the device's MAC address as the title.
 * On each resume the device is looked up again through DeviceFacade and the title is refreshed.
 * The settings button opens the device-manager detail screen with the device's UUID.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public class SensorDetailActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
	public static String DEVICE_KEY = "zbDevice";

	private DeviceDetail2 device;
	private CommonTitle title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);

		// The intent must carry a bundle under DEVICE_KEY that holds a DeviceDetail2 under the
		// same key, or the lines below throw a NullPointerException.
		Bundle data = getIntent().getBundleExtra(DEVICE_KEY);
		device = (DeviceDetail2) data.getSerializable(DEVICE_KEY);

		SensorDetailFragment fragment = new SensorDetailFragment();
		fragment.setArguments(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();

		// Runs after device is assigned, because the title reads its MAC address.
		initTitle();
	}

	private void initTitle() {
		title = (CommonTitle) findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, R.drawable.common_title_setting_selector, R.string.about_account_modify_nickname);
		title.setOnTitleClickListener(this);
		title.setTitleTextCenter(device.getMacAddress());
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDevice();
	}

	private void loadDevice() {
		try {
			// The lookup key is the stored device's firmware value. On BusinessException the
			// previous device and title are kept.
			device = DeviceFacade.getInstance().findByName(device.getFirmware());

			title.setTitleTextCenter(device.getMacAddress());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case 0: // left (back) button
			finish();
			break;

		case 2: { // right (settings) button
			Bundle b = new Bundle();
			b.putBoolean("IS_NOT_FROM_DEVICELIST", true);
			b.putString("FITTING_UUID", device.getUuid());
			ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity")
					.with(b).navigation(this, 0x63);

			break;
		}
		}
	}

}
