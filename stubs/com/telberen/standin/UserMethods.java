// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// account methods of the stand-in server (sign-in, sign-out, the account's own data, the
// verification codes it sends to a phone number or e-mail address, registration and password reset).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

class UserMethods {
	private static final Random RANDOM = new Random();

	static void register(Methods m) {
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
				CloudState.LoginRecord record = new CloudState.LoginRecord();
				record.username = c.user.username;
				record.time = c.now;
				record.terminalModel = c.text("clientName");
				c.state.loginRecords.add(record);
				return data;
			}
		});
		m.user("civil.user.UserLogout", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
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
				JsonObject data = new JsonObject();
				data.addProperty("userId", String.valueOf(c.user.userId));
				data.addProperty("nickname", c.user.nickname);
				data.addProperty("phone", c.user.phoneNumber);
				data.addProperty("email", c.user.email);
				data.addProperty("avatarUrl", c.user.userIcon);
				data.add("thirdAccounts", new JsonArray());
				return data;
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
				data.addProperty("valid", codeOf(c.state, c.required("phoneNumber"), c.text("validCode")) != null);
				return data;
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

	private static JsonObject userData(CloudState.Account a) {
		JsonObject data = new JsonObject();
		data.addProperty("username", a.username);
		data.addProperty("nickname", a.nickname);
		data.addProperty("phoneNumber", a.phoneNumber);
		data.addProperty("userIcon", a.userIcon);
		return data;
	}
}
