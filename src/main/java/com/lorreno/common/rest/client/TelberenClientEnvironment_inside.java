package com.lorreno.common.rest.client;

/**
 * Process-wide client settings of the SDK's own REST client. They are kept apart from
 * com.telberen.client.TelberenClientEnvironment: the app sets both, each with its own values.
 */
public class TelberenClientEnvironment_inside {
	private static String clientType;
	private static String clientVersion;
	private static String clientKey;
	private static String project;
	private static String clientPushId;
	private static String uaInfo;

	public static synchronized void setClient(String type, String key) {
		clientType = type;
		clientKey = key;
	}

	public static synchronized void setProject(String value) {
		project = value;
	}

	public static synchronized void setClientPushId(String pushId) {
		clientPushId = pushId;
	}

	public static synchronized void setClientVersion(String version) {
		clientVersion = version;
	}

	/**
	 * The parts are joined with ';' in the order given; a null part is sent as an empty one.
	 */
	public static synchronized void setClientUaInfo(String appName, String appVersion, String os, String model,
			String part5, String part6, String part7) {
		uaInfo = join(appName, appVersion, os, model, part5, part6, part7);
	}

	static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			if (parts[i] != null) {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	public static synchronized String getClientType() {
		return clientType;
	}

	public static synchronized String getClientKey() {
		return clientKey;
	}

	public static synchronized String getClientVersion() {
		return clientVersion;
	}

	public static synchronized String getProject() {
		return project;
	}

	public static synchronized String getClientPushId() {
		return clientPushId;
	}

	public static synchronized String getClientUaInfo() {
		return uaInfo;
	}
}
