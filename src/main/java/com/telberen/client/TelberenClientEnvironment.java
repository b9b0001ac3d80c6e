package com.telberen.client;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Process-wide client settings that TelberenClient puts into every request (see the wire format
 * at the top of TelberenClient). init in TelberenClientImpl and CivilClient set them once; the push
 * id may be set again whenever the push service reports one.
 */
public class TelberenClientEnvironment {
	private static String clientName;
	private static String clientKey;
	private static String clientPushId;
	private static String project;
	private static String apiVersion;
	private static String clientVersion;
	private static String clientUaInfo;
	private static String clientMac;
	private static BaseLogger.LOGLEVEL loglevel = BaseLogger.LOGLEVEL.WARN;

	public static synchronized void setClient(String name, String key) {
		clientName = name;
		clientKey = key;
	}

	public static synchronized String getClientName() {
		return clientName;
	}

	public static synchronized String getClientKey() {
		return clientKey;
	}

	public static synchronized void setClientPushId(String pushId) {
		clientPushId = pushId;
	}

	public static synchronized String getClientPushId() {
		return clientPushId;
	}

	public static synchronized void setProject(String value) {
		project = value;
	}

	public static synchronized String getProject() {
		return project;
	}

	public static synchronized void setApiVersion(String version) {
		apiVersion = version;
	}

	public static synchronized String getApiVersion() {
		return apiVersion;
	}

	public static synchronized void setClientVersion(String version) {
		clientVersion = version;
	}

	public static synchronized String getClientVersion() {
		return clientVersion;
	}

	/**
	 * The eight parts are joined with ';' in the order given (a null part is sent empty) and go out
	 * as the User-Agent header and as client.ua in the body.
	 */
	public static synchronized void setClientUaInfo(String appName, String appVersion, String os, String model,
			String part5, String part6, String part7, String extra) {
		String[] parts = {appName, appVersion, os, model, part5, part6, part7, extra};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			if (parts[i] != null) {
				sb.append(parts[i]);
			}
		}
		clientUaInfo = sb.toString();
	}

	public static synchronized String getClientUaInfo() {
		return clientUaInfo;
	}

	/**
	 * Hardware address of the first network interface that has one (lower-case hex, colon
	 * separated), read once; null when no interface has one.
	 */
	public static synchronized String getClientMac() {
		if (clientMac == null) {
			try {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					byte[] mac = ni.getHardwareAddress();
					if (mac == null || mac.length == 0 || ni.isLoopback()) {
						continue;
					}
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						sb.append(String.format("%02x", b & 0xff));
					}
					clientMac = sb.toString();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return clientMac;
	}

	public static synchronized void setLoglevel(BaseLogger.LOGLEVEL level) {
		loglevel = level;
	}

	public static synchronized BaseLogger.LOGLEVEL getLoglevel() {
		return loglevel;
	}
}
