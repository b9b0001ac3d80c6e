/*
 * Shows the Wi-Fi networks a device reports, lets the user pick one it is not yet linked to, and
 * returns the chosen network name to the caller. onCreate looks up the device from the DEVICE_UUID
 * extra, builds the title and list, then starts a query through DeviceManager with a
 * WifiListCallback handler. WifiListAdapter and onWifiClicked both read the shared wifiList field.
 * Tapping a row opens WifiPdDialogActivity under request code 102, and a RESULT_OK reply stores
 * the name and queries again. Back always finishes with RESULT_OK and the last stored name.
 */
package com.mm.android.lc.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;

import java.util.ArrayList;

public class CameraWifiActivity extends BaseFragmentActivity {
	private CommonTitle titleView;
	private ListView wifiListView;
	WifiListAdapter wifiAdapter;
	View wifiLayout;
	/**
	 * Read by the adapter and by onWifiClicked; while it is null the adapter reports zero rows.
	 */
	ArrayList<WifiInfo> wifiList;
	/**
	 * The handler of the pending query; refreshWifiList cancels it before starting another, so
	 * only one handler is held at a time.
	 */
	private BusinessHandler progressTask;
	TextView emptyView;

	/**
	 * Starts empty, so leaving without choosing still answers RESULT_OK, with an empty wifiName.
	 */
	private String selectedWifiName = "";
	private DeviceInfo device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_wifi);

		loadDevice();
		initViews();
		refreshWifiList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over so the result intent is set before the screen finishes; the default
		// back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnWifiResult();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 102 is the request code used in onWifiClicked; the name is updated only on RESULT_OK
		// with data present, and the list is then queried again.
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				selectedWifiName = data.getStringExtra("wifiName");
				refreshWifiList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadDevice() {
		String deviceId = getIntent().getStringExtra("DEVICE_UUID");
		try {
			device = DeviceManager.getInstance().getDevice(deviceId);
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		// device is null when the lookup threw or found nothing; onCreate still calls initViews
		// and refreshWifiList, and refreshWifiList skips the query because device is null.
		if (device == null) {
			toast(R.string.dev_msg_has_deleted);
			finish();
		}
	}

	private void initViews() {
		initTitle();
		wifiLayout = this.findViewById(R.id.cam_wifi_layout);
		wifiLayout.setVisibility(View.GONE);
		wifiListView = (ListView) this.findViewById(R.id.cam_wifi_result);
		wifiAdapter = new WifiListAdapter(getApplicationContext());
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(new WifiItemClickListener(this));

		emptyView = (TextView) findViewById(R.id.tv_cam_wifi_null);
	}

	private void initTitle() {
		titleView = (CommonTitle) findViewById(R.id.title);
		titleView.initView(R.drawable.common_title_back, R.drawable.common_title_refresh_selector, R.string.dev_manager_wifi);
		titleView.setOnTitleClickListener(new WifiTitleClickListener(this));
	}

	final void refreshWifiList() {
		if (device != null) {
			// An offline device is not queried: the list is hidden, the empty text is shown and
			// title element 2 is disabled.
			if (device.getState() == DeviceInfo.DeviceState.Offline) {
				wifiLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				titleView.setTitleEnabled(false, 2);
				return;
			}

			showProgressDialog(R.layout.progress_dialog);
			if (progressTask != null) {
				progressTask.cancle();
				progressTask = null;
			}
			progressTask = new WifiListCallback(this);
			DeviceManager.getInstance().queryWifiList(device.getUuid(), progressTask);
		}
	}

	final void onWifiClicked(int i) {
		WifiInfo wifiInfo = wifiList.get(i);
		// Only a network with link status 0 opens the password dialog; rows with any other status,
		// which show the state icon, ignore taps.
		if (wifiInfo.getLinkStatus() != 0)
			return;

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), WifiPdDialogActivity.class);
		intent.putExtra("wifiInfo", wifiInfo);
		intent.putExtra("DEVICE_UUID", device.getUuid());
		startActivityForResult(intent, 102);
	}

	final void returnWifiResult() {
		Intent start = new Intent();
		start.putExtra("wifiName", selectedWifiName);
		setResult(Activity.RESULT_OK, start);
		finish();
	}

	/**
	 * wifi信号列表适配器
	 */
	class WifiListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public WifiListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return wifiList != null ? wifiList.size() : 0;
		}

		/**
		 * Returns the position itself, not the WifiInfo; code that needs the network reads
		 * wifiList at that index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			WifiViewHolder holder;
			// Rows are recycled: a new row is inflated and its child views are cached in a holder
			// tag; a reused row takes its holder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_search_item, null);
				holder = new WifiViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.search_item_text);
				holder.iconView = (ImageView) convertView.findViewById(R.id.search_item_icon);
				holder.stateView = (ImageView) convertView.findViewById(R.id.search_item_state);
				convertView.setTag(holder);
			} else {
				holder = (WifiViewHolder) convertView.getTag();
			}

			WifiInfo info = wifiList.get(position);
			// A network counts as locked when its auth is non-empty and not "open" in any letter
			// case, so "WPA2" locks while "OPEN" or "" does not.
			boolean lock = !TextUtils.isEmpty(info.getAuth()) && !info.getAuth().equalsIgnoreCase("open");
			holder.nameView.setText(info.getSsid());
			// Reset on every bind, because a recycled row keeps the visibility of the network it
			// last showed.
			holder.stateView.setVisibility(View.INVISIBLE);
			if (info.getLinkStatus() != 0)
				holder.stateView.setVisibility(View.VISIBLE);

			// Kept as the icon for any intensity outside 0 to 5.
			int iconImg = R.drawable.devicedetail_wifi_nosingal;
			// 0 maps to no signal, 1 and 2 to one bar, 3 to two bars, 4 and 5 to three bars; for
			// example intensity 2 with auth "WPA" gives devicedetail_wifi_1singal_lock.
			switch (info.getIntensity()) {
			case 0:// 无信号
				iconImg = lock ? R.drawable.devicedetail_wifi_nosingal_lock : R.drawable.devicedetail_wifi_nosingal;
				break;
			case 1:// 弱信号
			case 2:// 弱信号
				iconImg = lock ? R.drawable.devicedetail_wifi_1singal_lock : R.drawable.devicedetail_wifi_1singal;
				break;
			case 3:
				iconImg = lock ? R.drawable.devicedetail_wifi_2singal_lock : R.drawable.devicedetail_wifi_2singal;
				break;
			case 4:
			case 5:
				iconImg = lock ? R.drawable.devicedetail_wifi_3singal_lock : R.drawable.devicedetail_wifi_3singal;
				break;
			default:
				break;
			}
			holder.iconView.setImageResource(iconImg);
			return convertView;
		}

		class WifiViewHolder {
			TextView nameView;
			ImageView iconView;
			ImageView stateView;
		}
	}

}
