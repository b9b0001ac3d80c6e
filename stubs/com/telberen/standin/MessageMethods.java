// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// message methods of the stand-in server (alarm messages, system messages) and what the app asks
// at start (version, start pages, public pages, sign domains, server config, adverts).
package com.telberen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MessageMethods {

	/** Newest first; alarms of one second by falling id. */
	private static final Comparator<CloudState.Alarm> NEWEST_FIRST = new Comparator<CloudState.Alarm>() {
		@Override
		public int compare(CloudState.Alarm a, CloudState.Alarm b) {
			if (a.time != b.time) {
				return a.time > b.time ? -1 : 1;
			}
			return a.alarmId == b.alarmId ? 0 : a.alarmId > b.alarmId ? -1 : 1;
		}
	};

	/** System messages by falling id. */
	private static final Comparator<CloudState.SystemMessage> NEWEST_SYSTEM_FIRST = new Comparator<CloudState.SystemMessage>() {
		@Override
		public int compare(CloudState.SystemMessage a, CloudState.SystemMessage b) {
			return a.msgId == b.msgId ? 0 : a.msgId > b.msgId ? -1 : 1;
		}
	};

	static void register(Methods m) {
		// readFlag 0 unread, 1 read, other values both; alarmId > 0 lists the alarms older than
		// that one (the next page); beginTime and endTime > 0 bound the time (seconds); count > 0
		// bounds the number. unread counts the unread alarms of the device and channel asked.
		m.user("civil.message.GetAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.Alarm> mine = alarmsOf(c);
				int readFlag = (int) c.number("readFlag", -1);
				long cursor = c.number("alarmId", 0);
				long begin = c.number("beginTime", 0);
				long end = c.number("endTime", 0);
				long count = c.number("count", 0);
				int unread = 0;
				List<CloudState.Alarm> page = new ArrayList<CloudState.Alarm>();
				for (CloudState.Alarm a : mine) {
					if (a.readFlag != 1) {
						unread++;
					}
					if ((readFlag == 0 || readFlag == 1) && a.readFlag != readFlag) {
						continue;
					}
					if ((cursor > 0 && a.alarmId >= cursor) || (begin > 0 && a.time < begin) || (end > 0 && a.time > end)) {
						continue;
					}
					page.add(a);
				}
				Collections.sort(page, NEWEST_FIRST);
				Gson gson = new Gson();
				JsonArray alarms = new JsonArray();
				for (CloudState.Alarm a : page) {
					if (count > 0 && alarms.size() >= count) {
						break;
					}
					JsonObject e = gson.toJsonTree(a).getAsJsonObject();
					e.remove("username");
					e.addProperty("hasLinkage", false);
					alarms.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("alarms", alarms);
				data.addProperty("unread", unread);
				return data;
			}
		});
		// The latest alarm of each channel that has any, with the channel's unread count.
		m.user("civil.message.GetChnAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.Alarm> mine = alarmsOf(c);
				Collections.sort(mine, NEWEST_FIRST);
				Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
				for (CloudState.Alarm a : mine) {
					String key = a.deviceId + "$" + a.channelId;
					JsonObject e = channels.get(key);
					if (e == null) {
						e = new JsonObject();
						e.addProperty("deviceId", a.deviceId);
						e.addProperty("channelId", a.channelId);
						e.addProperty("name", a.name);
						e.addProperty("type", a.type);
						e.addProperty("time", a.time);
						e.addProperty("localDate", a.localDate);
						e.addProperty("thumbUrl", a.thumbUrl);
						e.addProperty("unread", 0);
						channels.put(key, e);
					}
					if (a.readFlag != 1) {
						e.addProperty("unread", e.get("unread").getAsInt() + 1);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject e : channels.values()) {
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("chnAlarms", list);
				return data;
			}
		});
		// deleteIds names the alarms to delete; an empty list deletes every alarm of the device and
		// channel asked whose readFlag matches (0 unread, 1 read, other values both).
		m.user("civil.message.DeleteAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				Set<String> ids = new HashSet<String>(c.texts("deleteIds"));
				int readFlag = (int) c.number("readFlag", -1);
				Set<CloudState.Alarm> gone = new HashSet<CloudState.Alarm>();
				for (CloudState.Alarm a : alarmsOf(c)) {
					if (ids.isEmpty() ? (readFlag != 0 && readFlag != 1) || a.readFlag == readFlag
							: ids.contains(String.valueOf(a.alarmId))) {
						gone.add(a);
					}
				}
				for (Iterator<CloudState.Alarm> it = c.state.alarms.iterator(); it.hasNext();) {
					if (gone.contains(it.next())) {
						it.remove();
					}
				}
				return new JsonObject();
			}
		});
		// markAction 1 marks read, 0 unread; an empty markIds marks every alarm of the device and
		// channel asked.
		m.user("civil.message.MarkAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				Set<String> ids = new HashSet<String>(c.texts("markIds"));
				int flag = c.number("markAction", 1) == 1 ? 1 : 0;
				for (CloudState.Alarm a : alarmsOf(c)) {
					if (ids.isEmpty() || ids.contains(String.valueOf(a.alarmId))) {
						a.readFlag = flag;
					}
				}
				return new JsonObject();
			}
		});
		// msgId > 0 lists the messages older than that one; count > 0 bounds the number.
		m.user("civil.message.GetSystemMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long cursor = c.number("msgId", 0);
				long count = c.number("count", 0);
				List<CloudState.SystemMessage> list = new ArrayList<CloudState.SystemMessage>();
				for (CloudState.SystemMessage s : c.state.systemMessages) {
					if (cursor <= 0 || s.msgId < cursor) {
						list.add(s);
					}
				}
				Collections.sort(list, NEWEST_SYSTEM_FIRST);
				if (count > 0 && list.size() > count) {
					list = list.subList(0, (int) count);
				}
				JsonObject data = new JsonObject();
				data.add("messages", new Gson().toJsonTree(list));
				return data;
			}
		});
		// The platform (cloud.message) forms of the alarm lists. For each device asked, the newest
		// alarm of each channel asked (all its channels when none are named) with the channel's
		// unread count; devices the user can't see are left out.
		m.user("cloud.message.GetDeviceLatestAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonArray alarmList = new JsonArray();
				for (JsonObject asked : c.objects("deviceList")) {
					CloudState.Device d = c.state.findDevice(asked.has("deviceId") ? asked.get("deviceId").getAsString() : "");
					if (d == null || !c.state.canSee(c.user, d)) {
						continue;
					}
					Set<String> channelIds = new HashSet<String>();
					if (asked.has("channelIds") && asked.get("channelIds").isJsonArray()) {
						for (com.google.gson.JsonElement id : asked.getAsJsonArray("channelIds")) {
							channelIds.add(id.getAsString());
						}
					}
					JsonArray chnAlarms = new JsonArray();
					for (CloudState.Channel ch : d.channels) {
						String channelId = String.valueOf(ch.channelId);
						if (!channelIds.isEmpty() && !channelIds.contains(channelId)) {
							continue;
						}
						List<CloudState.Alarm> alarms = alarmsOf(c.state, c.user, d.deviceId, channelId);
						if (alarms.isEmpty()) {
							continue;
						}
						int unread = 0;
						for (CloudState.Alarm a : alarms) {
							unread += a.readFlag == 1 ? 0 : 1;
						}
						JsonObject e = platformAlarm(alarms.get(0));
						e.addProperty("channelId", channelId);
						e.addProperty("name", ch.channelName);
						e.addProperty("unread", unread);
						chnAlarms.add(e);
					}
					JsonObject device = new JsonObject();
					device.addProperty("deviceId", d.deviceId);
					device.add("chnAlarms", chnAlarms);
					device.add("apAlarms", new JsonArray());
					alarmList.add(device);
				}
				JsonObject data = new JsonObject();
				data.add("alarmList", alarmList);
				return data;
			}
		});
		// A channel's alarms, newest first, within beginTime..endTime (local times); beginAlarmId
		// > 0 keeps those older than it, endAlarmId > 0 those newer than it; count bounds the number.
		m.user("cloud.message.GetDeviceAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				CloudState.Channel ch = DeviceMethods.channel(d, c.required("channelId"));
				long begin = localTime(c, "beginTime");
				long end = localTime(c, "endTime");
				long older = c.number("beginAlarmId", -1);
				long newer = c.number("endAlarmId", -1);
				long count = c.number("count", 0);
				JsonArray alarms = new JsonArray();
				for (CloudState.Alarm a : alarmsOf(c.state, c.user, d.deviceId, String.valueOf(ch.channelId))) {
					if ((begin > 0 && a.time < begin) || (end > 0 && a.time > end) || (older > 0 && a.alarmId >= older)
							|| (newer > 0 && a.alarmId <= newer) || (count > 0 && alarms.size() >= count)) {
						continue;
					}
					alarms.add(platformAlarm(a));
				}
				JsonObject data = new JsonObject();
				data.addProperty("name", ch.channelName);
				data.add("alarms", alarms);
				return data;
			}
		});
		// alarmIds names the alarms to delete; an empty list deletes all of the channel's alarms.
		m.user("cloud.message.DeleteDeviceAlarmMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				CloudState.Channel ch = DeviceMethods.channel(d, c.required("channelId"));
				Set<String> ids = new HashSet<String>(c.texts("alarmIds"));
				for (CloudState.Alarm a : alarmsOf(c.state, c.user, d.deviceId, String.valueOf(ch.channelId))) {
					if (ids.isEmpty() || ids.contains(String.valueOf(a.alarmId))) {
						c.state.alarms.remove(a);
					}
				}
				return new JsonObject();
			}
		});
		m.user("cloud.message.DeleteDeviceAlarmMessageByTime", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				CloudState.Channel ch = DeviceMethods.channel(d, c.required("channelId"));
				long begin = localTime(c, "beginTime");
				long end = localTime(c, "endTime");
				for (CloudState.Alarm a : alarmsOf(c.state, c.user, d.deviceId, String.valueOf(ch.channelId))) {
					if (a.time >= begin && (end <= 0 || a.time <= end)) {
						c.state.alarms.remove(a);
					}
				}
				return new JsonObject();
			}
		});
		// The message lists page by msgId: > 0 lists the messages older than that one.
		m.user("cloud.message.GetSystemMessageList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long cursor = c.number("msgId", 0);
				long count = c.number("count", 0);
				JsonArray messages = new JsonArray();
				for (CloudState.SystemMessage s : newestSystemFirst(c.state)) {
					if ((cursor <= 0 || s.msgId < cursor) && (count <= 0 || messages.size() < count)) {
						JsonObject e = new JsonObject();
						e.addProperty("msgId", String.valueOf(s.msgId));
						e.addProperty("time", localTime(s.time));
						e.addProperty("title", s.title);
						e.addProperty("url", s.url);
						messages.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("messages", messages);
				return data;
			}
		});
		m.user("cloud.message.GetSystemMessageDetail", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long msgId = c.number("msgId", 0);
				for (CloudState.SystemMessage s : c.state.systemMessages) {
					if (s.msgId == msgId) {
						JsonObject data = new JsonObject();
						data.addProperty("msgId", String.valueOf(s.msgId));
						data.addProperty("time", localTime(s.time));
						data.addProperty("title", s.title);
						data.addProperty("content", s.content);
						data.addProperty("url", s.url);
						data.addProperty("imgUrl", "");
						return data;
					}
				}
				throw ApiError.http(400, "no system message " + msgId);
			}
		});
		m.user("cloud.message.GetUserPushMessageList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.add("messages", userMessages(c, c.state.pushMessages, null, null));
				return data;
			}
		});
		m.user("cloud.message.GetUserPushMessageDetail", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long msgId = c.number("msgId", 0);
				for (CloudState.UserMessage u : c.state.pushMessages) {
					if (u.msgId == msgId && u.username.equals(c.user.username)) {
						return userMessage(u);
					}
				}
				throw ApiError.http(400, "no personal message " + msgId);
			}
		});
		// The video messages of the device and channel asked (all the user's when none is named).
		m.user("cloud.message.GetVideoMessageList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.add("messages", userMessages(c, c.state.videoMessages, c.text("deviceId"), c.text("channelId")));
				return data;
			}
		});
		m.user("cloud.message.DeleteVideoMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				Set<String> ids = new HashSet<String>(c.texts("msgIds"));
				for (Iterator<CloudState.UserMessage> it = c.state.videoMessages.iterator(); it.hasNext();) {
					CloudState.UserMessage u = it.next();
					if (u.username.equals(c.user.username) && ids.contains(String.valueOf(u.msgId))) {
						it.remove();
					}
				}
				return new JsonObject();
			}
		});
		// The push settings of the account's app; an app that never registered them gets push off.
		m.user("user.push.GetClientPushConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				CloudState.PushConfig p = pushConfig(c, false);
				JsonObject data = new JsonObject();
				data.addProperty("status", p == null ? "0" : p.status);
				data.addProperty("receiveTime", p == null ? "" : p.receiveTime);
				data.addProperty("language", p == null ? "" : p.language);
				data.addProperty("timeFormat", p == null ? "" : p.timeFormat);
				data.addProperty("sound", p == null ? "" : p.sound);
				data.addProperty("timezoneOffset", p == null ? "" : p.timezoneOffset);
				return data;
			}
		});
		// Registers the app's settings; pushing starts on.
		m.user("user.push.SetClientPushConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				CloudState.PushConfig p = pushConfig(c, true);
				if (p.status == null) {
					p.status = "1";
				}
				p.language = c.text("language");
				p.timeFormat = c.text("timeFormat");
				p.sound = c.text("sound");
				p.timezoneOffset = c.text("timezoneOffset");
				return new JsonObject();
			}
		});
		// status 1 turns pushing on, 0 off; receiveTime holds the periods pushed in.
		m.user("user.push.UpdateClientPushConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long status = c.number("status", -1);
				if (status != 0 && status != 1) {
					throw ApiError.http(400, "status is 0 or 1");
				}
				CloudState.PushConfig p = pushConfig(c, true);
				p.status = String.valueOf(status);
				p.receiveTime = String.join(",", c.texts("receiveTime"));
				p.language = c.text("language");
				p.timeFormat = c.text("timeFormat");
				p.sound = c.text("sound");
				p.timezoneOffset = c.text("timezoneOffset");
				return new JsonObject();
			}
		});
		// A feedback must say something.
		m.user("civil.message.PostFeedback", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Feedback f = new CloudState.Feedback();
				f.username = c.user.username;
				f.content = c.required("content");
				f.email = c.text("email");
				f.time = c.now;
				c.state.feedbacks.add(f);
				return new JsonObject();
			}
		});
		// Asked with or without sign-in. For each type asked, the id of its newest message; the
		// stand-in holds system messages only, so other types (push, video) are left out.
		m.open("cloud.message.GetUserLatestMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray messages = new JsonArray();
				List<CloudState.SystemMessage> system = newestSystemFirst(c.state);
				if (c.texts("msgType").contains("SystemMessage") && !system.isEmpty()) {
					JsonObject e = new JsonObject();
					e.addProperty("msgId", String.valueOf(system.get(0).msgId));
					e.addProperty("msgType", "SystemMessage");
					messages.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("messages", messages);
				return data;
			}
		});
		// The system messages to pop up, newest first; time is the server's local time text.
		m.open("cloud.message.GetSystemMessagePop", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				JsonArray messages = new JsonArray();
				for (CloudState.SystemMessage s : newestSystemFirst(c.state)) {
					JsonObject e = new JsonObject();
					e.addProperty("msgId", String.valueOf(s.msgId));
					e.addProperty("time", format.format(s.time * 1000));
					e.addProperty("title", s.title);
					e.addProperty("url", s.url);
					messages.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("messages", messages);
				return data;
			}
		});
		m.open("civil.message.GetAppVersionInfo", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.add("android", new Gson().toJsonTree(c.state.appVersion));
				return data;
			}
		});
		// The start pages and start adverts the app shows while it starts, as the state holds them.
		m.open("civil.message.GetAppStartupPages", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				return new Gson().toJsonTree(c.state.startupPages).getAsJsonObject();
			}
		});
		// The seed's public pages, all or those of the type asked.
		m.open("civil.misc.GetPublicPages", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				String type = c.text("type");
				JsonArray pages = new JsonArray();
				Gson gson = new Gson();
				for (CloudState.PublicPage p : c.state.publicPages) {
					if (CloudState.isEmpty(type) || type.equals(p.type)) {
						pages.add(gson.toJsonTree(p));
					}
				}
				JsonObject data = new JsonObject();
				data.add("pages", pages);
				return data;
			}
		});
		// The seed's services, at the host the client reached the stand-in under; type "" or none
		// asks for all.
		m.open("common.service.GetServerConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				String type = c.text("type");
				JsonArray services = new JsonArray();
				for (CloudState.ServerConfig.Service s : c.state.serverConfig.services) {
					if (CloudState.isEmpty(type) || type.equals(s.type)) {
						JsonObject e = new JsonObject();
						e.addProperty("host", c.host);
						e.addProperty("port", s.port);
						e.addProperty("type", s.type);
						services.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("p2pKey", c.state.serverConfig.p2pKey);
				data.add("services", services);
				return data;
			}
		});
		// The home list's adverts, as the state holds them.
		m.open("advertisement.info.GetAdvertisement", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.add("advertisement", new Gson().toJsonTree(c.state.advertisements));
				return data;
			}
		});
		// The adverts of the signed-in app's advert page, as the state holds them (no operator
		// branding: csInfo stays out).
		m.user("civil.message.GetAdvertMessage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.add("adverts", new Gson().toJsonTree(c.state.advertMessages));
				return data;
			}
		});
		// The OAuth domains that sign requests, as the state holds them (none in the seed: the
		// stand-in signs in with the auth block only).
		m.open("civil.misc.GetSignDomain", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.add("domains", new Gson().toJsonTree(c.state.signDomains));
				return data;
			}
		});
	}

	private static List<CloudState.SystemMessage> newestSystemFirst(CloudState state) {
		List<CloudState.SystemMessage> list = new ArrayList<CloudState.SystemMessage>(state.systemMessages);
		Collections.sort(list, NEWEST_SYSTEM_FIRST);
		return list;
	}

	/** The account's push settings for the app asked (appKey, clientPushId), made when asked to. */
	private static CloudState.PushConfig pushConfig(Call c, boolean make) {
		for (CloudState.PushConfig p : c.state.pushConfigs) {
			if (p.username.equals(c.user.username) && String.valueOf(p.clientPushId).equals(String.valueOf(c.text("clientPushId")))) {
				return p;
			}
		}
		if (!make) {
			return null;
		}
		CloudState.PushConfig p = new CloudState.PushConfig();
		p.username = c.user.username;
		p.appKey = c.text("appKey");
		p.clientPushId = c.text("clientPushId");
		c.state.pushConfigs.add(p);
		return p;
	}

	/** The user's alarms of one channel, newest first. */
	private static List<CloudState.Alarm> alarmsOf(CloudState state, CloudState.Account user, String deviceId, String channelId) {
		List<CloudState.Alarm> result = new ArrayList<CloudState.Alarm>();
		for (CloudState.Alarm a : state.alarms) {
			if (a.username.equals(user.username) && a.deviceId.equals(deviceId) && a.channelId.equals(channelId)) {
				result.add(a);
			}
		}
		Collections.sort(result, NEWEST_FIRST);
		return result;
	}

	/** An alarm as the platform's alarm lists carry it. */
	private static JsonObject platformAlarm(CloudState.Alarm a) {
		JsonObject e = new JsonObject();
		e.addProperty("alarmId", a.alarmId);
		e.addProperty("time", localTime(a.time));
		e.addProperty("type", a.alarmType);
		e.addProperty("token", "");
		e.addProperty("thumbUrl", a.thumbUrl);
		e.add("picUrl", new Gson().toJsonTree(a.picurlArray));
		return e;
	}

	/** The user's messages of a list, newest first, paged by msgId and count. */
	private static JsonArray userMessages(Call c, List<CloudState.UserMessage> all, String deviceId, String channelId)
			throws ApiError {
		long cursor = c.number("msgId", 0);
		long count = c.number("count", 0);
		List<CloudState.UserMessage> mine = new ArrayList<CloudState.UserMessage>();
		for (CloudState.UserMessage u : all) {
			if (u.username.equals(c.user.username) && (cursor <= 0 || u.msgId < cursor)
					&& (CloudState.isEmpty(deviceId) || deviceId.equals(u.deviceId))
					&& (CloudState.isEmpty(channelId) || channelId.equals(u.channelId))) {
				mine.add(u);
			}
		}
		Collections.sort(mine, new Comparator<CloudState.UserMessage>() {
			@Override
			public int compare(CloudState.UserMessage a, CloudState.UserMessage b) {
				return a.msgId == b.msgId ? 0 : a.msgId > b.msgId ? -1 : 1;
			}
		});
		JsonArray messages = new JsonArray();
		for (CloudState.UserMessage u : mine) {
			if (count <= 0 || messages.size() < count) {
				messages.add(userMessage(u));
			}
		}
		return messages;
	}

	private static JsonObject userMessage(CloudState.UserMessage u) {
		JsonObject e = new JsonObject();
		e.addProperty("msgId", String.valueOf(u.msgId));
		e.addProperty("time", localTime(u.time));
		e.addProperty("title", u.title);
		e.addProperty("content", u.content);
		e.addProperty("type", u.type);
		e.addProperty("deviceId", u.deviceId);
		e.addProperty("channelId", u.channelId);
		e.addProperty("name", u.title);
		e.addProperty("picUrl", u.picUrl);
		e.addProperty("recordId", u.recordId);
		e.addProperty("recordToken", "");
		e.addProperty("region", "");
		return e;
	}

	/** Seconds since 1970 as the platform's local time text. */
	static String localTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(seconds * 1000);
	}

	/** Seconds of a local time parameter ("yyyy-MM-dd HH:mm:ss"); 0 when absent. */
	static long localTime(Call c, String key) throws ApiError {
		String text = c.text(key);
		if (CloudState.isEmpty(text)) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw ApiError.http(400, key + " is no local time");
		}
	}

	/**
	 * The user's alarms, of the device and channel asked when the request names them (the device
	 * must be the user's or shared to them: else API code 1301).
	 */
	private static List<CloudState.Alarm> alarmsOf(Call c) throws ApiError {
		String deviceId = c.text("deviceId");
		String channelId = c.text("channelId");
		if (!CloudState.isEmpty(deviceId)) {
			DeviceMethods.visible(c, deviceId);
		}
		List<CloudState.Alarm> result = new ArrayList<CloudState.Alarm>();
		for (CloudState.Alarm a : c.state.alarms) {
			if (a.username.equals(c.user.username)
					&& (CloudState.isEmpty(deviceId) || a.deviceId.equals(deviceId))
					&& (CloudState.isEmpty(channelId) || a.channelId.equals(channelId))) {
				result.add(a);
			}
		}
		return result;
	}
}
