// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// table of API methods that the stand-in server answers, and the API return codes it uses.
package com.telberen.standin;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Every method the stand-in answers is registered here by the *Methods classes; a method not in
 * the table is refused. Return codes are those that TelberenClientImpl.checkResponse and
 * CivilClient.filtration read.
 */
public class Methods {
	public static final int SUCCESS = 1000;
	public static final int USER_LOGINNAME_EXIST = 1100;
	public static final int USER_PHONE_EXIST = 1101;
	public static final int VALID_CODE_ERROR = 1102;
	public static final int USER_PASSWORD_ERROR = 1109;
	public static final int USER_NOT_EXIST = 1111;
	public static final int DEVICE_NOT_EXIST = 1301;
	public static final int DEVICE_REGCODE_ERROR = 1302;
	public static final int DEVICE_ADDBYYOURSELF = 1303;
	public static final int DEVICE_ADDBYOTHER = 1306;
	public static final int DEVICE_OFFLINE = 1309;
	public static final int SHARE_USER_NOT_EXIST = 1310;
	public static final int CLOUD_CARD_NOT_EXIST = 1601;
	public static final int CLOUD_CARD_USED = 1602;
	public static final int CLOUD_STORAGE_RECORD_NOT_FOUND = 1621;
	public static final int FRIEND_NOT_FOUND = 1701;
	public static final int FRIEND_ALREADY_ADDED = 1705;
	public static final int ADDFRIEND_REQUEST_HAD_HANDLE = 1709;

	/** One API method: returns the reply's data object or throws the error to answer. */
	public interface Handler {
		JsonObject call(Call call) throws ApiError;
	}

	/** A registered method and what it needs from the envelope. */
	static class Entry {
		/** The request must carry a valid auth of a known account. */
		final boolean needsUser;
		/** Sign-in itself: a bad account or password is an API error, not a 401. */
		final boolean login;
		/** Answered without sign-in too; a valid auth still names the caller. */
		final boolean userIfSigned;
		final Handler handler;

		Entry(boolean needsUser, boolean login, Handler handler) {
			this(needsUser, login, false, handler);
		}

		Entry(boolean needsUser, boolean login, boolean userIfSigned, Handler handler) {
			this.needsUser = needsUser;
			this.login = login;
			this.userIfSigned = userIfSigned;
			this.handler = handler;
		}
	}

	private final Map<String, Entry> entries = new TreeMap<String, Entry>();

	Methods() {
		UserMethods.register(this);
		DeviceMethods.register(this);
		MessageMethods.register(this);
		FriendMethods.register(this);
		StorageMethods.register(this);
		DiscoveryMethods.register(this);
		DeviceSettingMethods.register(this);
		PeripheralMethods.register(this);
		UnbindApplyMethods.register(this);
		PlayMethods.register(this);
		ChatMethods.register(this);
	}

	/** A method that needs a signed-in account. */
	void user(String name, Handler handler) {
		entries.put(name, new Entry(true, false, handler));
	}

	/** A method that answers without sign-in (what the app asks before anyone signs in). */
	void open(String name, Handler handler) {
		entries.put(name, new Entry(false, false, handler));
	}

	/** A method that answers without sign-in, and knows the caller when a valid auth comes with it. */
	void userIfSigned(String name, Handler handler) {
		entries.put(name, new Entry(false, false, true, handler));
	}

	/** The sign-in method. */
	void login(String name, Handler handler) {
		entries.put(name, new Entry(true, true, handler));
	}

	Entry get(String name) {
		return entries.get(name);
	}

	/** Names of all answered methods, sorted. */
	public Set<String> names() {
		return Collections.unmodifiableSet(entries.keySet());
	}
}
