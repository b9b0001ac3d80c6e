// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// account methods of the stand-in server (sign-in, sign-out, the account's own data).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class UserMethods {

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
