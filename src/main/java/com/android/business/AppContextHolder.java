package com.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.push.PushListener;

/**
 * Application context and client settings handed to {@link BusinessManager#init}. The static
 * fields hold the application context for code that has no other way to reach it; they are set
 * when a holder is built.
 *
 * The cloud server comes from {@link EnvironmentConfig#getHost()} (system property
 * "business.server.host", else manifest meta-data "meta-data4host"); {@link #dispatch} switches
 * the running hub to another server.
 */
public class AppContextHolder extends EnvironmentConfig {

	public static volatile Context appContext;
	public static volatile Context context;

	private final PushListener pushListener;
	/** A server chosen at run time through dispatch; null until then. */
	private volatile String dispatchedHost;

	protected AppContextHolder(Context ctx, PushListener pushListener) {
		super(ctx, null);
		this.pushListener = pushListener;
		appContext = this.ctx;
		context = this.ctx;
	}

	public PushListener getPushListener() {
		return pushListener;
	}

	/**
	 * The server in use: the one last dispatched, else the configured default.
	 */
	@Override
	public String getHost() {
		String host = dispatchedHost;
		return TextUtils.isEmpty(host) ? getDefaultHost() : host;
	}

	/**
	 * The configured server, ignoring any dispatched one.
	 */
	public String getDefaultHost() {
		return super.getHost();
	}

	/**
	 * Switches to another server (an empty value falls back to the default).
	 */
	public void dispatch(String host) {
		this.dispatchedHost = host;
	}

	public String getClientId() {
		return getMetaData(META_APP_ID);
	}

	public String getClientVersion() {
		return getVersionName();
	}

	public String getClientProject() {
		return getProject();
	}

	public String getAppPackage() {
		return ctx == null ? "" : ctx.getPackageName();
	}

	public static class Builder {
		private Context context;
		private PushListener pushListener;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setPushListener(PushListener pushListener) {
			this.pushListener = pushListener;
			return this;
		}

		public AppContextHolder build() {
			return new AppContextHolder(context, pushListener);
		}
	}
}
