// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the chat
// methods of the stand-in server (where the chat server is, the chat clients of the user and friends).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ChatMethods {

	static void register(Methods m) {
		// The chat (SIP) server runs on the host the client reached the stand-in under.
		m.user("civil.chat.GetChatServer", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.addProperty("serverIp", c.host);
				data.addProperty("serverPort", c.state.chatServer.port);
				return data;
			}
		});
		// The clients (boxes) of the user or of a friend of the user.
		m.user("civil.chat.GetFriendClient", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String username = c.required("username");
				if (!username.equals(c.user.username) && c.state.friendOf(c.user.username, username) == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "not a friend");
				}
				JsonArray clients = new JsonArray();
				for (CloudState.ChatClient client : c.state.chatClients) {
					if (client.username.equals(username)) {
						JsonObject e = new JsonObject();
						e.addProperty("clientId", client.clientId);
						e.addProperty("clientType", client.clientType);
						clients.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("clients", clients);
				return data;
			}
		});
	}
}
