package com.android.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.business.push.IPushObserver;

/**
 * 业务环境配置: context, client identity and the cloud server address.
 *
 * The server address is a setting, never a fixed address: the Java system property
 * {@link #HOST_PROPERTY} ("business.server.host", e.g. "http://127.0.0.1:8080") wins; without it
 * the manifest meta-data "meta-data4host" of the application is used; with neither the host is
 * empty.
 */
public class EnvironmentConfig {

	/** System property naming the cloud server (scheme://host:port). */
	public static final String HOST_PROPERTY = "business.server.host";
	public static final String RTSP_USER_PROPERTY = "business.rtsp.username";
	public static final String RTSP_PASSWORD_PROPERTY = "business.rtsp.password";
	/** Manifest meta-data keys of the application. */
	public static final String META_HOST = "meta-data4host";
	public static final String META_TYPE = "meta-data4type";
	public static final String META_PROJECT = "meta-data4project";
	public static final String META_APP_ID = "meta-data4appid";

	protected Context ctx;
	protected IPushObserver pushObserver;

	protected EnvironmentConfig(Context context, IPushObserver pushObserver) {
		this.ctx = context == null ? null : context.getApplicationContext() == null ? context
				: context.getApplicationContext();
		this.pushObserver = pushObserver;
	}

	public Context getContext() {
		return ctx;
	}

	public IPushObserver getPushObserver() {
		return pushObserver;
	}

	/**
	 * The configured server: system property first, then the manifest meta-data, else "".
	 */
	public String getHost() {
		String host = System.getProperty(HOST_PROPERTY);
		if (TextUtils.isEmpty(host)) {
			host = getMetaData(META_HOST);
		}
		return host == null ? "" : host;
	}

	public String getClientType() {
		return getMetaData(META_TYPE);
	}

	public String getAppId() {
		return getMetaData(META_APP_ID);
	}

	/** Language of the device, e.g. "en" or "zh". */
	public String getLanguage() {
		return java.util.Locale.getDefault().getLanguage();
	}

	/**
	 * User name for the RTSP stream of the local P2P port: system property
	 * "business.rtsp.username", else "".
	 */
	public String getDeviceName() {
		return System.getProperty(RTSP_USER_PROPERTY, "");
	}

	/**
	 * Password for the RTSP stream of the local P2P port: system property
	 * "business.rtsp.password", else "".
	 */
	public String getDevicePassword() {
		return System.getProperty(RTSP_PASSWORD_PROPERTY, "");
	}

	public String getProject() {
		return getMetaData(META_PROJECT);
	}

	public String getClientMacAddress() {
		if (ctx == null) {
			return "";
		}
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getVersionName() {
		if (ctx == null) {
			return "";
		}
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A string value of the application's manifest meta-data, or "" when absent.
	 */
	protected String getMetaData(String key) {
		if (ctx == null) {
			return "";
		}
		try {
			ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = app.metaData;
			if (meta == null || meta.get(key) == null) {
				return "";
			}
			return String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static class Builder {
		private Context context;
		private IPushObserver pushObserver;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setPushObserver(IPushObserver pushObserver) {
			this.pushObserver = pushObserver;
			return this;
		}

		public EnvironmentConfig build() {
			return new EnvironmentConfig(context, pushObserver);
		}
	}
}
