/*
 * Shows the "mine" tab to a signed-out user: a header whose background follows the time of day, a
 * version-update marker, and a set of entries that mostly lead to the login screen. onCreateView
 * binds the views and paints the background. The background is repainted when the fragment is
 * shown again and on each minute-tick broadcast, with isNight recording which drawable is applied.
 * Clicks go through one listener: the shop opens a web page chosen by the server host, settings
 * opens SettingActivity, and every other bound entry asks the account provider to start login.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;

public class MineNoLoginFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout loginButton;
	private RelativeLayout settingLayout;
	private RelativeLayout localFileLayout;
	private RelativeLayout loadLayout;
	private RelativeLayout friendLayout;
	private RelativeLayout topLayout;
	private RelativeLayout familyLayout;
	private LinearLayout deviceManagerLayout;
	private LinearLayout shopLayout;
	private ImageView versionErrorTip;
	private LinearLayout serviceCenterLayout;
	private View rootView;

	/**
	 * Records which drawable topLayout currently has, so onReceive only repaints when the period
	 * really changes, not on every minute tick.
	 */
	private boolean isNight = false;
	/**
	 * The day window runs from dayStartHour inclusive to dayEndHour exclusive. For example, 06:00
	 * and 17:59 count as day, while 18:00 and 05:59 count as night.
	 */
	private int dayStartHour = 6;
	private int dayEndHour = 18;

	/**
	 * Sets the day or night background for the current hour.
	 */
	private void updateBackground() {
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		if(hour >= dayStartHour && hour < dayEndHour) {
			isNight = false;
			topLayout.setBackgroundResource(R.drawable.mine_background_day);
		} else {
			isNight = true;
			topLayout.setBackgroundResource(R.drawable.mine_background_night);
		}
	}

	private void bindViews(View rootView) {
		loginButton = (LinearLayout) rootView.findViewById(R.id.tv_login_button);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nologin_top);
		loadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_load);
		localFileLayout = (RelativeLayout) rootView.findViewById(R.id.rl_localFile);
		deviceManagerLayout = (LinearLayout) rootView.findViewById(R.id.ll_deviceManager);
		shopLayout = (LinearLayout) rootView.findViewById(R.id.ll_lechang_shop);
		// The shop entry is made visible here whatever visibility the layout declares.
		shopLayout.setVisibility(View.VISIBLE);
		settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
		friendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_friend);
		serviceCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_service_center);
		familyLayout = (RelativeLayout) rootView.findViewById(R.id.mine_family_layout);

		// All nine entries share this fragment as their click listener. onClick sends the shop and
		// settings entries to their own pages, and the default branch sends every other entry to
		// login.
		loginButton.setOnClickListener(this);
		loadLayout.setOnClickListener(this);
		localFileLayout.setOnClickListener(this);
		deviceManagerLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		serviceCenterLayout.setOnClickListener(this);
		familyLayout.setOnClickListener(this);

		versionErrorTip = (ImageView) rootView.findViewById(R.id.iv_version_errorTip);
	}

	/**
	 * error tip is Version update or not
	 */
	private void updateErrorTip() {
		// The marker appears only while the stored flag reports a version update, and it is
		// re-read on every onResume.
		boolean isUpdateVersion = AppPrefs.isAppVersionUpdated();
		if (isUpdateVersion) {
			versionErrorTip.setVisibility(View.VISIBLE);
		} else {
			versionErrorTip.setVisibility(View.GONE);
		}
	}

	private void openShop() {
		// onClick has already logged "mine_lorreno_shop" before calling this, so a shop tap here
		// records two statistics events.
		ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "I16_common_enter_lorreno_shop", "I16_common_enter_lorreno_shop");
		String url = getShopUrl();
		Intent intent = new Intent(getActivity(), CommonWebActivity.class);
		// The chosen URL and a share flag are passed to the web page as extras under these exact
		// keys.
		intent.putExtra("url", url);
		intent.putExtra("IS_SUPORT_SHARE", true);
		startActivity(intent);
	}

	/**
	 * Picks the shop address that matches the current server host.
	 */
	private String getShopUrl() {
		int strId = R.string.lorreno_shop_website;
		String host = BusinessFacade.getInstance().getHostAddress();
		String url = null;
		// A null or empty host falls back to the default shop address.
		if (TextUtils.isEmpty(host)) {
			url = getResources().getString(R.string.lorreno_shop_website);
		} else {
			// Checked in order and the first match wins; e.g. a host containing
			// "func.vendor.example" maps to lorreno_shop_website_func.
			if(host.contains("www.vendor.example")) {
				strId = R.string.lorreno_shop_website;
			} else if(host.contains("func.vendor.example")) {
				strId = R.string.lorreno_shop_website_func;
			} else if (host.contains("dvl.vendor.example")){
				strId = R.string.lorreno_shop_website_dvl;
			}
			// A non-empty host that matches none of the three patterns keeps strId at its initial
			// default. For example, "other.host" yields lorreno_shop_website.
			url = getResources().getString(strId);
		}
		return url;
	}

	private void openSettings() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		((BaseFragmentActivity) getActivity()).startActivityForResultWithAnimation(intent, 10088);
	}

	private void openDefaultPage() {
		ProviderFactory.getAccountProvider().goToLogin(getActivity());
	}

	@Override
	protected IntentFilter createBroadCast() {
		IntentFilter filter = new IntentFilter();
		// The system sends this tick once a minute, and it drives the day/night check in
		// onReceive.
		filter.addAction(Intent.ACTION_TIME_TICK);
		return filter;
	}

	@Override
	public void onClick(View arg0) {
		// Taps that UIUtils counts as a fast double click are dropped, so a page is not opened
		// twice.
		if (UIUtils.isFastDoubleClick()) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.ll_lechang_shop:
			ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "mine_lorreno_shop", "mine_lorreno_shop");
			openShop();
			break;
		case R.id.rl_setting:
			openSettings();
			break;
		// Covers the login button, load, local file, device manager, friend, service center and
		// family entries.
		default:
			openDefaultPage();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) 
	{
		rootView = inflater.inflate(R.layout.fragment_mine_no_loigin, container, false);
		bindViews(rootView);
		// The background is painted at once so the header is right before any minute tick arrives.
		updateBackground();
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the background is re-evaluated immediately instead of
		// waiting for the next tick.
		if(!hidden) {
			updateBackground();
		}
	}
	
	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int minute = ca.get(Calendar.MINUTE);
			// Only switch the background when day and night actually change
			if(hour >= dayStartHour && hour < dayEndHour) {
				if(isNight) {
					isNight = false;
					topLayout.setBackgroundResource(R.drawable.mine_background_day);
				}
			} else {
				if(!isNight) {
					isNight = true;
					topLayout.setBackgroundResource(R.drawable.mine_background_night);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateErrorTip();
		((MainActivity) getActivity()).updateMineBadge();
	}
}
