// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the chat
// methods of the stand-in server (where the chat server is).
package com.telberen.standin;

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
	}
}
