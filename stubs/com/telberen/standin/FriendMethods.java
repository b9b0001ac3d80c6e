// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// friend methods of the stand-in server (friend list, friend requests, alias, removal).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class FriendMethods {

	static void register(Methods m) {
		m.user("civil.chat.GetFriendList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.Friend f : c.state.friends) {
					CloudState.Account a = c.state.findAccount(f.friend);
					if (f.user.equals(c.user.username) && a != null) {
						JsonObject e = accountData(c, a);
						e.addProperty("userId", a.userId);
						e.addProperty("groupName", "");
						e.addProperty("remark", "");
						list.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("friends", list);
				return data;
			}
		});
		// Looks an account up by username, phone number or email (to add it as a friend).
		m.user("civil.chat.GetFriend", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Account a = c.state.findAccount(c.required("account"));
				if (a == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "no such account");
				}
				JsonObject data = accountData(c, a);
				data.addProperty("userId", String.valueOf(a.userId));
				return data;
			}
		});
		// Sends a friend request; the other account answers it with AcceptFriend.
		m.user("civil.chat.AddFriend", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Account a = c.state.findAccount(c.required("username"));
				if (a == null || a == c.user) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "no such account");
				}
				if (c.state.friendOf(c.user.username, a.username) != null) {
					throw ApiError.api(Methods.FRIEND_ALREADY_ADDED, "already friends");
				}
				CloudState.FriendRequest r = waiting(c.state, c.user.username, a.username);
				if (r == null) {
					r = new CloudState.FriendRequest();
					r.msgId = c.state.newId();
					r.from = c.user.username;
					r.to = a.username;
					r.originalTime = c.now;
					c.state.friendRequests.add(r);
				}
				r.lastTime = c.now;
				return new JsonObject();
			}
		});
		m.user("civil.chat.AcceptFriend", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Account a = c.state.findAccount(c.required("username"));
				if (a == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "no such account");
				}
				CloudState.FriendRequest r = waiting(c.state, a.username, c.user.username);
				if (r == null) {
					throw ApiError.api(Methods.ADDFRIEND_REQUEST_HAD_HANDLE, "no open request from " + a.username);
				}
				r.lastTime = c.now;
				if (c.flag("accept")) {
					r.status = 1;
					befriend(c.state, c.user.username, a.username);
					befriend(c.state, a.username, c.user.username);
				} else {
					r.status = 2;
				}
				return new JsonObject();
			}
		});
		m.user("civil.chat.DeleteFriend", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String username = c.required("username");
				if (c.state.friendOf(c.user.username, username) == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "not a friend");
				}
				for (Iterator<CloudState.Friend> it = c.state.friends.iterator(); it.hasNext();) {
					CloudState.Friend f = it.next();
					if ((f.user.equals(c.user.username) && f.friend.equals(username))
							|| (f.user.equals(username) && f.friend.equals(c.user.username))) {
						it.remove();
					}
				}
				return new JsonObject();
			}
		});
		m.user("civil.chat.AliasFriend", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Friend f = c.state.friendOf(c.user.username, c.required("username"));
				if (f == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "not a friend");
				}
				f.alias = c.text("alias");
				return new JsonObject();
			}
		});
		// The friend requests sent to the user, newest first; msgId > 0 lists those older than
		// that one, count > 0 bounds the number.
		m.user("civil.chat.GetAddFriendMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long cursor = c.number("msgId", 0);
				long count = c.number("count", 0);
				List<CloudState.FriendRequest> list = new ArrayList<CloudState.FriendRequest>();
				for (CloudState.FriendRequest r : c.state.friendRequests) {
					if (r.to.equals(c.user.username) && (cursor <= 0 || r.msgId < cursor)) {
						list.add(r);
					}
				}
				Collections.sort(list, new Comparator<CloudState.FriendRequest>() {
					@Override
					public int compare(CloudState.FriendRequest a, CloudState.FriendRequest b) {
						return a.msgId == b.msgId ? 0 : a.msgId > b.msgId ? -1 : 1;
					}
				});
				JsonArray messages = new JsonArray();
				for (CloudState.FriendRequest r : list) {
					if (count > 0 && messages.size() >= count) {
						break;
					}
					CloudState.Account from = c.state.findAccount(r.from);
					JsonObject e = new JsonObject();
					e.addProperty("msgId", r.msgId);
					e.addProperty("initiatorUsername", r.from);
					e.addProperty("acceptUsername", r.to);
					e.addProperty("originalTime", r.originalTime);
					e.addProperty("lastTime", r.lastTime);
					e.addProperty("status", r.status);
					JsonObject initiator = new JsonObject();
					initiator.addProperty("nickname", from == null ? null : from.nickname);
					initiator.addProperty("userIcon", from == null ? null : from.userIcon);
					e.add("initiatorInfo", initiator);
					messages.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("messages", messages);
				return data;
			}
		});
	}

	private static CloudState.FriendRequest waiting(CloudState state, String from, String to) {
		for (CloudState.FriendRequest r : state.friendRequests) {
			if (r.status == 0 && r.from.equals(from) && r.to.equals(to)) {
				return r;
			}
		}
		return null;
	}

	private static void befriend(CloudState state, String user, String friend) {
		if (state.friendOf(user, friend) == null) {
			CloudState.Friend f = new CloudState.Friend();
			f.user = user;
			f.friend = friend;
			f.alias = "";
			state.friends.add(f);
		}
	}

	/** What the friend lists give of an account: alias when a friend, shared channel count. */
	private static JsonObject accountData(Call c, CloudState.Account a) {
		CloudState.Friend f = c.state.friendOf(c.user.username, a.username);
		int shared = 0;
		for (CloudState.Share s : c.state.shares) {
			CloudState.Device d = c.state.findDevice(s.deviceId);
			if (d != null && c.user.username.equals(d.owner) && s.username.equals(a.username)) {
				shared++;
			}
		}
		JsonObject e = new JsonObject();
		e.addProperty("username", a.username);
		e.addProperty("nickname", a.nickname);
		e.addProperty("phoneNumber", a.phoneNumber);
		e.addProperty("email", a.email);
		e.addProperty("userIcon", a.userIcon);
		e.addProperty("alias", f == null ? null : f.alias);
		e.addProperty("isOnline", false);
		e.addProperty("shareDevCount", shared);
		return e;
	}
}
