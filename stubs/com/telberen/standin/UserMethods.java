// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// account methods of the stand-in server (sign-in, sign-out, the account's own data, the
// verification codes it sends to a phone number or e-mail address, registration and password reset,
// third-party sign-ins bound to an account).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

class UserMethods {
	private static final Random RANDOM = new Random();

	static void register(Methods m) {
		registerAccountModule(m);
		// The auth check has already found the account and verified the sign.
		m.login("civil.user.UserLogin", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = userData(c.user);
				data.addProperty("pushStatus", "1");
				JsonObject p2p = new JsonObject();
				p2p.addProperty("ip", c.host);
				p2p.addProperty("port", c.state.p2pServer.port);
				data.add("p2pServer", p2p);
				recordLogin(c, c.text("clientName"));
				return data;
			}
		});
		// The account module's sign-in (the automatic one of a start with a saved session).
		m.login("user.account.Login", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				recordLogin(c, null);
				return accountInfo(c.user);
			}
		});
		// A sign-out ends the account's last sign-in.
		m.user("user.account.Logout", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				for (int i = c.state.loginRecords.size() - 1; i >= 0; i--) {
					if (c.state.loginRecords.get(i).username.equals(c.user.username)) {
						c.state.loginRecords.get(i).logoutTime = c.now;
						break;
					}
				}
				return new JsonObject();
			}
		});
		m.user("civil.user.GetUserInfo", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				return userData(c.user);
			}
		});
		// The account module's user info (the platform family's fields): the account's id and e-mail too.
		m.user("user.info.GetUserInfo", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				return accountInfo(c.user);
			}
		});
		// Asked while registering or resetting a password, before anyone signs in.
		m.open("civil.user.IsUserExists", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.addProperty("isExists", c.state.findAccount(c.required("usernameOrPhoneNumber")) != null);
				return data;
			}
		});
		// The business layer sends a phone number or an e-mail address under phoneNumber.
		m.open("civil.user.GetValidCodeToPhone", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				sendCode(c.state, c.required("phoneNumber"));
				return new JsonObject();
			}
		});
		m.open("civil.user.VerifyValidCode", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				String code = c.text("validCode");
				CloudState.ValidCode sent = CloudState.isEmpty(code) ? null : codeOf(c.state, c.required("phoneNumber"), code);
				if (sent != null) {
					sent.verified = true;
				}
				data.addProperty("valid", sent != null);
				return data;
			}
		});
		// A third-party sign-in (params type, accountId, token): the account it is bound to, or an
		// empty name when none is; a bound one signs in with this token from now on.
		m.open("civil.user.ValidateThirdpartyAccount", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.ThirdpartyAccount third = c.state.findThirdparty(c.required("type"), c.required("accountId"));
				if (third != null) {
					third.token = c.required("token");
				}
				JsonObject data = new JsonObject();
				data.addProperty("bindUsername", third == null ? "" : third.username);
				return data;
			}
		});
		// Binds a third-party sign-in (params type, accountId, token) to the account named accountName
		// once its code was checked (the code is used up), else to the caller's account.
		m.userIfSigned("civil.user.BindThirdpartyAccount", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Account owner = verifiedAccount(c.state, c.text("accountName"));
				if (owner == null) {
					owner = c.user;
				}
				if (owner == null) {
					throw ApiError.http(401, "sign-in required");
				}
				CloudState.ThirdpartyAccount third = c.state.findThirdparty(c.required("type"), c.required("accountId"));
				if (third == null) {
					third = new CloudState.ThirdpartyAccount();
					third.type = c.required("type");
					third.accountId = c.required("accountId");
					c.state.thirdpartyAccounts.add(third);
				}
				third.token = c.required("token");
				third.username = owner.username;
				return new JsonObject();
			}
		});
		m.open("civil.user.AddUser", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String username = c.required("username");
				String phone = c.text("phoneNumber");
				if (c.state.findAccount(username) != null) {
					throw ApiError.api(Methods.USER_LOGINNAME_EXIST, "the account is already registered");
				}
				if (!CloudState.isEmpty(phone) && c.state.findAccount(phone) != null) {
					throw ApiError.api(Methods.USER_PHONE_EXIST, "the phone number is already registered");
				}
				useCode(c.state, username, c.text("validCode"));
				CloudState.Account a = new CloudState.Account();
				a.username = username;
				a.passwordMd5 = c.required("password");
				a.userId = c.state.newId();
				a.nickname = c.text("nickname") == null ? "" : c.text("nickname");
				a.email = username.contains("@") ? username : "";
				a.phoneNumber = username.contains("@") ? "" : username;
				a.userIcon = "";
				c.state.accounts.add(a);
				return new JsonObject();
			}
		});
		m.open("civil.user.ResetPassword", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Account a = existing(c.state, c.required("phoneNumber"));
				useCode(c.state, c.required("phoneNumber"), c.text("validCode"));
				a.passwordMd5 = c.required("newPassword");
				return new JsonObject();
			}
		});
	}

	/**
	 * The account module's methods: binding, unbinding or changing a phone number or e-mail address
	 * with the codes that were sent to them, the nickname, the icon, the password and the login history of the signed-in
	 * account.
	 */
	static void registerAccountModule(Methods m) {
		m.open("common.validcode.GetValidCode", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				sendCode(c.state, c.required("account"));
				return new JsonObject();
			}
		});
		m.user("user.account.BindEmailOrPhone", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				bind(c);
				return new JsonObject();
			}
		});
		// Asked with an account's own e-mail or phone number before it is unbound or changed: a code
		// goes to it, which the unbind or change then brings.
		m.open("user.account.ForgetPassword", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				existing(c.state, c.required("account"));
				sendCode(c.state, c.required("account"));
				return new JsonObject();
			}
		});
		// Unbinds the caller's own e-mail or phone number (params account, type, validCode).
		m.user("user.account.UnbindEmailOrPhone", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String account = c.required("account");
				if (c.state.findAccount(account) != c.user) {
					throw ApiError.api(Methods.USER_NOT_EXIST, account + " is not bound to this account");
				}
				useCode(c.state, account, c.text("validCode"));
				if ("email".equals(c.required("type"))) {
					c.user.email = "";
				} else {
					c.user.phoneNumber = "";
				}
				return new JsonObject();
			}
		});
		// Takes the code sent to an address (params account, type, validCode, usage) and gives an
		// access token for it, which a change of that address then brings.
		m.open("common.validcode.CheckValidCode", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				useCode(c.state, c.required("account"), c.text("validCode"));
				CloudState.ValidCode token = new CloudState.ValidCode();
				token.account = c.required("account");
				token.code = Long.toHexString(RANDOM.nextLong());
				c.state.accessTokens.add(token);
				JsonObject data = new JsonObject();
				data.addProperty("valid", true);
				data.addProperty("accessToken", token.code);
				return data;
			}
		});
		// Changes the caller's e-mail or phone number (oldAccount, oldType, with the access token its
		// checked code gave) for another (newAccount, newType, with the code sent to it).
		m.user("user.account.ExchangeEmailOrPhone", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String old = c.required("oldAccount");
				String account = c.required("newAccount");
				if (c.state.findAccount(old) != c.user) {
					throw ApiError.api(Methods.USER_NOT_EXIST, old + " is not bound to this account");
				}
				CloudState.ValidCode token = null;
				for (CloudState.ValidCode t : c.state.accessTokens) {
					if (t.account.equalsIgnoreCase(old) && t.code.equals(c.text("accessToken"))) {
						token = t;
					}
				}
				if (token == null) {
					throw ApiError.api(Methods.VALID_CODE_ERROR, "the access token is wrong");
				}
				CloudState.Account holder = c.state.findAccount(account);
				if (holder != null && holder != c.user) {
					throw ApiError.api(Methods.USER_PHONE_EXIST, account + " belongs to another account");
				}
				useCode(c.state, account, c.text("newValidCode"));
				c.state.accessTokens.remove(token);
				if ("email".equals(c.required("oldType"))) {
					c.user.email = "";
				} else {
					c.user.phoneNumber = "";
				}
				if ("email".equals(c.required("newType"))) {
					c.user.email = account;
				} else {
					c.user.phoneNumber = account;
				}
				return new JsonObject();
			}
		});
		m.user("user.account.ThirdAccountBindEmailOrPhone", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				bind(c);
				JsonObject data = new JsonObject();
				data.addProperty("userId", String.valueOf(c.user.userId));
				data.addProperty("nickname", c.user.nickname);
				data.addProperty("avatarUrl", c.user.userIcon);
				return data;
			}
		});
		m.user("user.info.ModifyUserNickname", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				c.user.nickname = c.required("nickname");
				return new JsonObject();
			}
		});
		// The picture comes Base64-encoded; the icon's address names it by the MD5 of its bytes and serves it.
		m.user("user.info.UpdateUserIcon", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				byte[] picture;
				try {
					picture = Base64.getMimeDecoder().decode(c.required("pic"));
				} catch (IllegalArgumentException e) {
					throw ApiError.http(400, "pic is no Base64");
				}
				String md5 = String.format("%032x", new BigInteger(1, md5(picture)));
				c.user.userIcon = "http://" + c.host + ":" + c.state.port + "/icons/" + c.user.userId + "/" + md5 + ".png";
				c.user.iconPicture = picture;
				JsonObject data = new JsonObject();
				data.addProperty("avatarUrl", c.user.userIcon);
				data.addProperty("avatarMD5", md5);
				return data;
			}
		});
		// Both passwords come as the MD5 the account signs with (any case of hex digits).
		m.user("user.account.ModifyPassword", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				if (!c.required("oldPassword").equalsIgnoreCase(c.user.passwordMd5)) {
					throw ApiError.api(Methods.USER_PASSWORD_ERROR, "the old password is wrong");
				}
				c.user.passwordMd5 = c.required("newPassword").toLowerCase(Locale.ROOT);
				return new JsonObject();
			}
		});
		// The account's sign-ins, latest first; times as yyyyMMdd'T'HHmmss'Z' in UTC.
		m.user("user.account.GetLoginHistory", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				JsonArray records = new JsonArray();
				List<CloudState.LoginRecord> all = c.state.loginRecords;
				for (int i = all.size() - 1; i >= 0 && records.size() < c.number("count", 10); i--) {
					if (all.get(i).username.equals(c.user.username)) {
						JsonObject record = new JsonObject();
						record.addProperty("loginTime", format.format(new Date(all.get(i).time * 1000)));
						record.addProperty("terminalModel", all.get(i).terminalModel);
						records.add(record);
					}
				}
				JsonObject data = new JsonObject();
				data.add("records", records);
				return data;
			}
		});
	}

	/** Binds the phone number or e-mail (params account, type, validCode) to the caller's account. */
	private static void bind(Call c) throws ApiError {
		String account = c.required("account");
		CloudState.Account holder = c.state.findAccount(account);
		if (holder != null && holder != c.user) {
			throw ApiError.api(Methods.USER_PHONE_EXIST, account + " belongs to another account");
		}
		useCode(c.state, account, c.text("validCode"));
		if ("email".equals(c.required("type"))) {
			c.user.email = account;
		} else {
			c.user.phoneNumber = account;
		}
	}

	private static byte[] md5(byte[] bytes) {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends a new six-digit code to a phone number or e-mail address, replacing one sent before. */
	static void sendCode(CloudState state, String account) {
		CloudState.ValidCode sent = codeOf(state, account, null);
		if (sent == null) {
			sent = new CloudState.ValidCode();
			sent.account = account;
			state.validCodes.add(sent);
		}
		sent.code = String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** The code last sent to account, when code is null or that code; else null. */
	static CloudState.ValidCode codeOf(CloudState state, String account, String code) {
		for (CloudState.ValidCode sent : state.validCodes) {
			if (sent.account.equalsIgnoreCase(account)) {
				return code == null || sent.code.equals(code) ? sent : null;
			}
		}
		return null;
	}

	/** The account whose code VerifyValidCode checked right, its code used up; else null. */
	static CloudState.Account verifiedAccount(CloudState state, String account) {
		CloudState.ValidCode sent = account == null ? null : codeOf(state, account, null);
		if (sent == null || !sent.verified) {
			return null;
		}
		state.validCodes.remove(sent);
		return state.findAccount(account);
	}

	/** Checks the code sent to account and uses it up; a wrong or missing one is API code 1102. */
	static void useCode(CloudState state, String account, String code) throws ApiError {
		CloudState.ValidCode sent = CloudState.isEmpty(code) ? null : codeOf(state, account, code);
		if (sent == null) {
			throw ApiError.api(Methods.VALID_CODE_ERROR, "the verification code is wrong");
		}
		state.validCodes.remove(sent);
	}

	/** The account with that name, phone number or e-mail; else API code 1111. */
	static CloudState.Account existing(CloudState state, String name) throws ApiError {
		CloudState.Account a = state.findAccount(name);
		if (a == null) {
			throw ApiError.api(Methods.USER_NOT_EXIST, "the account does not exist");
		}
		return a;
	}

	/** The account module's user info of an account (the platform family's fields). */
	private static JsonObject accountInfo(CloudState.Account a) {
		JsonObject data = new JsonObject();
		data.addProperty("userId", String.valueOf(a.userId));
		data.addProperty("nickname", a.nickname);
		data.addProperty("phone", a.phoneNumber);
		data.addProperty("email", a.email);
		data.addProperty("avatarUrl", a.userIcon);
		data.add("thirdAccounts", new JsonArray());
		return data;
	}

	/** A sign-in of the caller, for its login history. */
	private static void recordLogin(Call c, String terminalModel) {
		CloudState.LoginRecord record = new CloudState.LoginRecord();
		record.username = c.user.username;
		record.time = c.now;
		record.terminalModel = terminalModel;
		c.state.loginRecords.add(record);
	}

	private static JsonObject userData(CloudState.Account a) {
		JsonObject data = new JsonObject();
		data.addProperty("username", a.username);
		data.addProperty("nickname", a.nickname);
		data.addProperty("phoneNumber", a.phoneNumber);
		data.addProperty("userIcon", a.userIcon);
		return data;
	}
}
