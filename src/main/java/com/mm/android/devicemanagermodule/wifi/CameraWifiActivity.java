/*
 * Shows the Wi-Fi networks a camera device can see and lets the user pick one to join. onCreate
 * looks up the device by the DEVICE_UUID extra, builds the list, then asks the device provider for
 * networks through an LCBusinessHandler whose reply fills the shared wifiList that the adapter
 * reads. Tapping a row with rank 0 opens WifiPdDialogActivity for a password, and its result marks
 * the joined network with rank 2 and records its name. Leaving by the title back icon or the Back
 * key returns that name to the caller with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.CategoryItem;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;

public class CameraWifiActivity extends BaseFragmentActivity {
	/**
	 * Looked up from the device cache; stays null when the UUID is unknown or the lookup throws,
	 * and requestWifiList then sends nothing.
	 */
	private DeviceInfo device;
	/**
	 * Replaced as a whole by each successful scan reply and null until the first one; rank 0 marks
	 * a row that can be tapped, any other rank shows the state icon.
	 */
	private ArrayList<CategoryItem> wifiList;

	/**
	 * Stays empty until the password screen reports success, so leaving before that hands the
	 * caller an empty string.
	 */
	private String selectedWifiName = "";

	private CommonTitle title;
	private View wifiLayout;
	private ListView wifiListView;
	private WifiListAdapter adapter;
	private TextView emptyView;
	private LCBusinessHandler businessHandler;

	/**
	 * finish() does not stop onCreate here, so initViews and requestWifiList still run and must
	 * cope with a null device.
	 */
	private void loadDevice() {
		String uuid = getIntent().getStringExtra("DEVICE_UUID");
		try {
			device = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		if (device == null) {
			toast(R.string.dev_manager_has_deleted);
			this.finish();
		}
	}

	/**
	 * The position comes from the list view, which is built from wifiList, so it indexes that list
	 * directly.
	 */
	private void selectWifi(int pos) {
		CategoryItem item = wifiList.get(pos);

		if (item.getRank() == 0) { // currently connected wifi cannot be clicked
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WifiPdDialogActivity.class);
			intent.putExtra("wifiInfo", item);
			intent.putExtra("DEVICE_UUID", device.getUuid());
			// Request code 102 is what onActivityResult matches to apply the connection result.
			startActivityForResult(intent, 102);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_wifi);

		loadDevice();
		initViews();
		requestWifiList();
	}

	private void initViews() {
		initTitle();
		wifiLayout = findViewById(R.id.cam_wifi_layout);
		// Kept hidden until a scan reply succeeds.
		wifiLayout.setVisibility(View.GONE);
		wifiListView = (ListView) findViewById(R.id.cam_wifi_result);
		adapter = new WifiListAdapter(getApplicationContext());
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectWifi(position);
			}
		});
		emptyView = (TextView) findViewById(R.id.tv_cam_wifi_null);
	}

	private void initTitle() {
		title = (CommonTitle) findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, R.drawable.common_title_refresh_selector, R.string.dev_manager_wifi);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int id) {
				// Id 0 is the back icon and 2 the refresh icon set in initView; id 2 is the one
				// disabled for offline devices.
				switch (id) {
					case 0:
						returnResult();
						break;
					case 2:
						requestWifiList();
						break;
				}

			}
		});
	}

	private void requestWifiList() {
		if (device != null) {
			// An offline device is not asked for networks: the empty view shows and refresh is
			// disabled.
			if (device.getOnlineState() == DeviceInfo.OnlineState.Offline) {
				wifiLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				title.setEnabled(false, 2);
			} else {
                showProgressDialog(R.layout.common_progressdialog_layout);
				// Any handler from a previous refresh is cancelled before the new request, so only
				// the latest request's handler is kept.
				if (businessHandler != null) {
					businessHandler.cancle();
					businessHandler = null;
				}
				businessHandler = new LCBusinessHandler() {
					@Override
					public void handleBusiness(Message msg) {
						// Dismissed first whatever the outcome; a reply arriving after the
						// activity is destroyed then touches no views.
						dissmissProgressDialog();

						if (isDestroyed()) {
							return;
						}

						// what == 1 carries the scanned list in obj; a null or empty list still
						// shows the list layout together with the empty view.
						if (msg.what == 1) {
							wifiList = (ArrayList<CategoryItem>) msg.obj;
							wifiLayout.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							if (wifiList == null || wifiList.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
						} else {
							wifiLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							// Error 3011 shows a failure toast and closes the screen one second
							// later; any other code shows the tip mapped from that code.
							if (msg.arg1 == 3011) {
								toast(R.string.dev_manager_real_play_failed);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										CameraWifiActivity.this.finish();
									}
								}, 1000);
							} else {
								toast(BusinessErrorTip.getErrorTip(msg.arg1, mContext));
							}
						}
					}

				};
				ProviderManager.getDeviceProvider().startDevice(device.getUuid(), businessHandler);
			}
		}
	}

	/**
	 * Shared by the title back icon and the Back key, so the caller always receives RESULT_OK with
	 * the last confirmed name.
	 */
	private void returnResult() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("wifiName", selectedWifiName);
		setResult(RESULT_OK, returnIntent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 102) { // Connect Wifi
			if (resultCode == RESULT_OK) {
				if (data != null) {
					selectedWifiName = data.getStringExtra("wifiName");

					// The returned BSSID is matched against each item's name and the returned
					// network name against its description; both must match.
					String ssid = data.getStringExtra("WIFI_BSSID");//bssid
					if (null != wifiList) {
						for (CategoryItem c : wifiList) {
							if (null != c) {
								// Every rank is reset to 0 first, so only entries matching both
								// values end with rank 2 and any earlier mark is cleared.
								if (0 != c.getRank()) {
									c.setRank(0);
								}
								if (null != ssid && ssid.equals(c.getName())) {
									if (null != selectedWifiName && selectedWifiName.equals(c.getDescription())) {
										c.setRank(2);
									}
								}
							}
						}
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}

					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed here; every other key goes to the default handling.
		boolean bHandler = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				returnResult();
				bHandler = true;
				break;

			default:
				break;
		}

		if (!bHandler) {
			return super.onKeyDown(keyCode, event);
		}

		return bHandler;
	}

	private class WifiListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public WifiListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list before the first scan reply gives zero rows, so getView is never asked
			// for one.
			return wifiList != null ? wifiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView nameText;
			ImageView iconImage;
			ImageView stateImage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a row is inflated and its views cached in the tag only when no
			// old row is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_search_item, null);
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.search_item_text);
				viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.search_item_icon);
				viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.search_item_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CategoryItem wifiItem = wifiList.get(position);
			// A non-empty icon URL other than "open" (in any case) counts as a locked network and
			// selects the padlock icons below.
			boolean hasPwd = (!TextUtils.isEmpty(wifiItem.getIconUrl()) && !wifiItem.getIconUrl().equalsIgnoreCase("open"));
			viewHolder.nameText.setText(wifiItem.getDescription());
			// Reset on every call because a recycled row keeps the previous row's visibility.
			viewHolder.stateImage.setVisibility(View.INVISIBLE);

			if (wifiItem.getRank() != 0) {
				viewHolder.stateImage.setVisibility(View.VISIBLE);
			}

			int resid = R.drawable.devicedetail_wifi_nosingal;
			// Count maps to bars: 0 none, 1–2 one, 3 two, 4–5 three; any other value keeps the
			// unlocked no-signal default. For example a count of 4 with icon URL "WPA2" gets the
			// three-bar lock icon.
			switch (wifiItem.getCount()) {
				case 0:
					resid = hasPwd ? R.drawable.devicedetail_wifi_nosingal_lock : R.drawable.devicedetail_wifi_nosingal;
					break;
				case 1:
				case 2:
					resid = hasPwd ? R.drawable.devicedetail_wifi_1singal_lock : R.drawable.devicedetail_wifi_1singal;
					break;
				case 3:
					resid = hasPwd ? R.drawable.devicedetail_wifi_2singal_lock : R.drawable.devicedetail_wifi_2singal;
					break;
				case 4:
				case 5:
					resid = hasPwd ? R.drawable.devicedetail_wifi_3singal_lock : R.drawable.devicedetail_wifi_3singal;
					break;
			}
			viewHolder.iconImage.setImageResource(resid);
			return convertView;
		}
	}
}
