// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// device methods of the stand-in server (device list, bind, unbind, rename, sharing, the plans
// the cloud keeps per channel).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

class DeviceMethods {
	/** How many users one channel may be shared to. */
	static final int SHARE_LIMIT = 10;
	/** API code: the channel is shared to as many users as allowed. */
	static final int DEVICE_SHARE_MORE_THAN_LIMIT = 1313;

	static void register(Methods m) {
		m.user("civil.device.GetDeviceList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				// The list of ids comes as "filter" or "deviceIds"; empty means every device. Mode
				// "unbind" asks the status of the named devices that nobody has bound yet.
				List<String> ids = c.texts("filter");
				ids.addAll(c.texts("deviceIds"));
				boolean unbound = "unbind".equals(c.text("mode"));
				JsonArray list = new JsonArray();
				for (CloudState.Device d : c.state.devices) {
					boolean listed = unbound ? d.owner == null && ids.contains(d.deviceId)
							: d.owner != null && c.state.canSee(c.user, d) && (ids.isEmpty() || ids.contains(d.deviceId));
					if (listed) {
						list.add(deviceElement(c, d));
					}
				}
				JsonObject data = new JsonObject();
				data.add("devices", list);
				return data;
			}
		});
		m.user("civil.device.CheckDeviceBindOrNot", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = c.state.findDevice(c.required("deviceId"));
				if (d == null) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device does not exist");
				}
				JsonObject data = new JsonObject();
				data.addProperty("isBind", d.owner != null);
				data.addProperty("isMine", c.user.username.equals(d.owner));
				return data;
			}
		});
		m.user("civil.device.BindDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = c.state.findDevice(c.required("deviceId"));
				if (d == null) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device does not exist");
				}
				if (c.user.username.equals(d.owner)) {
					throw ApiError.api(Methods.DEVICE_ADDBYYOURSELF, "the device is already yours");
				}
				if (d.owner != null) {
					throw ApiError.api(Methods.DEVICE_ADDBYOTHER, "the device is bound to another account");
				}
				if (!CloudState.isEmpty(d.deviceKey) && !d.deviceKey.equals(c.text("deviceKey"))) {
					throw ApiError.api(Methods.DEVICE_REGCODE_ERROR, "the registration code is wrong");
				}
				d.owner = c.user.username;
				return new JsonObject();
			}
		});
		m.user("civil.device.UnbindDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				d.owner = null;
				c.state.shares.removeAll(c.state.sharesOf(d.deviceId, null));
				for (Iterator<CloudState.Alarm> it = c.state.alarms.iterator(); it.hasNext();) {
					if (it.next().deviceId.equals(d.deviceId)) {
						it.remove();
					}
				}
				if (c.flag("deleteCloudRecords")) {
					for (Iterator<CloudState.CloudRecord> it = c.state.cloudRecords.iterator(); it.hasNext();) {
						if (it.next().deviceId.equals(d.deviceId)) {
							it.remove();
						}
					}
				}
				for (Iterator<String> it = c.state.settings.keySet().iterator(); it.hasNext();) {
					if (it.next().contains("|" + d.deviceId + "|")) {
						it.remove();
					}
				}
				return new JsonObject();
			}
		});
		// Gives an owned device to a friend (account: the friend's name, phone number or e-mail)
		// with the code sent to the caller's name, phone number or e-mail; its shares stay only with
		// keepShare.
		m.user("civil.device.TransferDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				CloudState.Account a = c.state.findAccount(c.required("account"));
				if (a == null || c.state.friendOf(c.user.username, a.username) == null) {
					throw ApiError.api(Methods.FRIEND_NOT_FOUND, "no such friend");
				}
				String sentTo = UserMethods.codeOf(c.state, c.user.username, null) != null ? c.user.username
						: UserMethods.codeOf(c.state, c.user.phoneNumber, null) != null ? c.user.phoneNumber : c.user.email;
				UserMethods.useCode(c.state, sentTo, c.text("code"));
				d.owner = a.username;
				if (!c.flag("keepShare")) {
					c.state.shares.removeAll(c.state.sharesOf(d.deviceId, null));
				}
				return new JsonObject();
			}
		});
		// An empty channelId renames the device; a channel id renames that channel. A device with
		// one channel is that channel: both take the name.
		m.user("civil.device.ModifyDeviceName", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				String name = c.required("name");
				String channelId = c.text("channelId");
				if (CloudState.isEmpty(channelId)) {
					d.name = name;
					if (d.channels.size() == 1) {
						d.channels.get(0).channelName = name;
					}
				} else {
					channel(d, channelId).channelName = name;
					if (d.channels.size() == 1) {
						d.name = name;
					}
				}
				return new JsonObject();
			}
		});
		// A channel's cover picture comes Base64-encoded; the channel's picture address names it and
		// serves it (GET /covers/...).
		m.user("civil.device.UploadDeviceCoverPicture", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Channel ch = channel(owned(c, c.required("deviceId")), c.required("channelId"));
				try {
					ch.coverPicture = Base64.getMimeDecoder().decode(c.required("pictureData"));
				} catch (IllegalArgumentException e) {
					throw ApiError.http(400, "pictureData is no Base64");
				}
				ch.channelPicUrl = "http://" + c.host + ":" + c.state.port + "/covers/" + c.state.newId() + "."
						+ c.required("pictureType");
				JsonObject data = new JsonObject();
				data.addProperty("picUrl", ch.channelPicUrl);
				return data;
			}
		});
		// The add-device screen's motion detection choice: alarms on for each channel.
		m.user("civil.device.SetDevicePlanEnable", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				for (CloudState.Channel ch : owned(c, c.required("deviceId")).channels) {
					ch.alarmStatus = 1;
				}
				return new JsonObject();
			}
		});
		m.user("civil.device.GetDeviceShare", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				String channelId = c.text("channelId");
				List<CloudState.Share> shares = c.state.sharesOf(d.deviceId, channelId);
				JsonArray infos = new JsonArray();
				for (CloudState.Share s : shares) {
					CloudState.Account a = c.state.findAccount(s.username);
					JsonObject info = new JsonObject();
					info.addProperty("username", s.username);
					info.addProperty("functions", s.functions);
					info.addProperty("shareTime", s.shareTime);
					if (a != null) {
						info.addProperty("nickname", a.nickname);
						info.addProperty("phoneNumber", a.phoneNumber);
						info.addProperty("email", a.email);
						info.addProperty("userIcon", a.userIcon);
					}
					CloudState.Friend f = c.state.friendOf(c.user.username, s.username);
					if (f != null) {
						JsonObject friendInfo = new JsonObject();
						friendInfo.addProperty("alias", f.alias);
						info.add("friendInfo", friendInfo);
					}
					infos.add(info);
				}
				JsonObject data = new JsonObject();
				data.addProperty("owner", d.owner);
				data.addProperty("allowShareCount", SHARE_LIMIT);
				data.addProperty("leftShareCount", Math.max(0, SHARE_LIMIT - shares.size()));
				data.add("shareInfos", infos);
				return data;
			}
		});
		// operation: 0 stops sharing to the user, 1 shares, 2 changes the shared functions.
		m.user("civil.device.SetDeviceShare", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				channel(d, channelId);
				for (JsonObject info : c.objects("shareInfos")) {
					String username = text(info, "username");
					CloudState.Account a = c.state.findAccount(username);
					if (a == null || a == c.user) {
						throw ApiError.api(Methods.SHARE_USER_NOT_EXIST, "no account " + username + " to share to");
					}
					int operation = info.has("operation") ? info.get("operation").getAsInt() : 0;
					CloudState.Share s = c.state.shareTo(d.deviceId, channelId, a.username);
					if (operation == 0) {
						if (s != null) {
							c.state.shares.remove(s);
						}
					} else if (s != null) {
						s.functions = text(info, "functions");
					} else if (operation == 1) {
						if (c.state.sharesOf(d.deviceId, channelId).size() >= SHARE_LIMIT) {
							throw ApiError.api(DEVICE_SHARE_MORE_THAN_LIMIT, "the channel is shared to as many users as allowed");
						}
						s = new CloudState.Share();
						s.deviceId = d.deviceId;
						s.channelId = channelId;
						s.username = a.username;
						s.functions = text(info, "functions");
						s.shareTime = c.now;
						c.state.shares.add(s);
					} else {
						throw ApiError.api(Methods.SHARE_USER_NOT_EXIST, "the channel is not shared to " + username);
					}
				}
				return new JsonObject();
			}
		});
		// The owner stops sharing to username, or a user drops a channel shared to them (username
		// is then their own). An empty channelId covers every channel of the device.
		m.user("civil.device.DeleteDeviceShare", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String deviceId = c.required("deviceId");
				CloudState.Device d = c.state.findDevice(deviceId);
				String username = c.text("username");
				if (CloudState.isEmpty(username)) {
					username = c.user.username;
				}
				CloudState.Account a = c.state.findAccount(username);
				if (d == null || d.owner == null || a == null
						|| !(c.user.username.equals(d.owner) || a == c.user)) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device does not exist or is not yours");
				}
				List<CloudState.Share> gone = new ArrayList<CloudState.Share>();
				for (CloudState.Share s : c.state.sharesOf(deviceId, c.text("channelId"))) {
					if (s.username.equals(a.username)) {
						gone.add(s);
					}
				}
				if (gone.isEmpty()) {
					throw ApiError.api(Methods.SHARE_USER_NOT_EXIST, "the device is not shared to " + username);
				}
				c.state.shares.removeAll(gone);
				return new JsonObject();
			}
		});
		// The channels the user shared to others; startIndex naming an account (the friend screens
		// send its user id) keeps those shared to that account.
		m.user("civil.device.GetSharedDeviceListAsPage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				CloudState.Account to = account(c, c.text("startIndex"));
				JsonArray list = new JsonArray();
				for (CloudState.Share s : c.state.shares) {
					CloudState.Device d = c.state.findDevice(s.deviceId);
					if (d != null && c.user.username.equals(d.owner) && (to == null || to.username.equals(s.username))) {
						list.add(sharedElement(d, s));
					}
				}
				JsonObject data = new JsonObject();
				data.add("devices", list);
				return data;
			}
		});
		// The channels others shared to the user; startIndex naming an account (by user id or
		// name) keeps those shared by that account.
		m.user("civil.device.GetBeSharedList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				CloudState.Account from = account(c, c.text("startIndex"));
				JsonArray list = new JsonArray();
				for (CloudState.Share s : c.state.shares) {
					CloudState.Device d = c.state.findDevice(s.deviceId);
					if (d != null && d.owner != null && s.username.equals(c.user.username)
							&& (from == null || from.username.equals(d.owner))) {
						list.add(sharedElement(d, s));
					}
				}
				JsonObject data = new JsonObject();
				data.add("devices", list);
				return data;
			}
		});
		// The sharing packages of the user's channel: status 1 while one runs, 0 once it has
		// ended, -1 before it begins.
		m.user("civil.share.GetDevShareStrategyList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				channel(d, channelId);
				JsonArray list = new JsonArray();
				for (CloudState.ShareStrategy s : c.state.shareStrategies) {
					if (s.deviceId.equals(d.deviceId) && s.channelId.equals(channelId)) {
						JsonObject e = new JsonObject();
						e.addProperty("strategyListId", s.strategyListId);
						e.addProperty("name", s.name);
						e.addProperty("description", s.description);
						e.addProperty("backgroudPicUrl", s.backgroudPicUrl);
						e.addProperty("shareNum", s.shareNum);
						e.addProperty("defaultNum", s.defaultNum);
						e.addProperty("beginTime", s.beginTime);
						e.addProperty("endTime", s.endTime);
						e.addProperty("status", c.now < s.beginTime ? "-1" : c.now < s.endTime ? "1" : "0");
						list.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("strategies", list);
				return data;
			}
		});
		m.user("civil.device.GetAlarmPlanConfig", new PlanGet("alarmPlan"));
		m.user("civil.storage.GetRecordPlan", new PlanGet("recordPlan"));
		m.user("civil.device.SetAlarmPlanConfig", new PlanSet("alarmPlan"));
		m.user("civil.message.GetRemindPlan", new PlanGet("remindPlan"));
		m.user("civil.message.SetRemindPlan", new PlanSet("remindPlan"));
		// The motion detection plan of a channel of a device whose alarms the platform runs: its
		// rules (period, beginTime and endTime "Thhmmss"), stored as the app sets them.
		m.user("civil.device.GetMotionDetectPlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = visible(c, c.required("deviceId"));
				CloudState.Channel ch = channel(d, c.required("channelId"));
				JsonElement rules = c.state.settings.get("motionDetectPlan|" + d.deviceId + "|" + ch.channelId);
				JsonObject data = new JsonObject();
				data.add("rules", rules == null ? new JsonArray() : rules.deepCopy());
				return data;
			}
		});
		m.user("civil.device.SetMotionDetectPlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = owned(c, c.required("deviceId"));
				CloudState.Channel ch = channel(d, c.required("channelId"));
				JsonElement rules = c.params.get("rules");
				c.state.settings.put("motionDetectPlan|" + d.deviceId + "|" + ch.channelId,
						rules != null && rules.isJsonArray() ? rules.deepCopy() : new JsonArray());
				return new JsonObject();
			}
		});
	}

	/** The account with this user id, else the one with this name, phone number or email. */
	static CloudState.Account account(Call c, String key) {
		for (CloudState.Account a : c.state.accounts) {
			if (String.valueOf(a.userId).equals(key)) {
				return a;
			}
		}
		return c.state.findAccount(key);
	}

	/** The device, which the user must own: else API code 1301. */
	static CloudState.Device owned(Call c, String deviceId) throws ApiError {
		CloudState.Device d = c.state.findDevice(deviceId);
		if (d == null || !c.user.username.equals(d.owner)) {
			throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device does not exist or is not yours");
		}
		return d;
	}

	/** The device, which the user must own or have a channel of shared to them: else 1301. */
	static CloudState.Device visible(Call c, String deviceId) throws ApiError {
		CloudState.Device d = c.state.findDevice(deviceId);
		if (d == null || d.owner == null || !c.state.canSee(c.user, d)) {
			throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device does not exist or is not yours");
		}
		return d;
	}

	static CloudState.Channel channel(CloudState.Device d, String channelId) throws ApiError {
		CloudState.Channel ch = CloudState.findChannel(d, channelId);
		if (ch == null) {
			throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device has no channel " + channelId);
		}
		return ch;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	/** A device as GetDeviceList lists it for the calling user. */
	private static JsonObject deviceElement(Call c, CloudState.Device d) {
		boolean mine = c.user.username.equals(d.owner);
		// A device bound to nobody is listed whole, with no share data.
		boolean whole = mine || d.owner == null;
		CloudState.Account owner = c.state.findAccount(d.owner);
		JsonObject e = new JsonObject();
		e.addProperty("deviceId", d.deviceId);
		e.addProperty("name", d.name);
		e.addProperty("deviceModel", d.deviceModel);
		e.addProperty("deviceCatalog", d.deviceCatalog);
		e.addProperty("brand", d.brand);
		e.addProperty("version", d.version);
		e.addProperty("ability", d.ability == null ? "" : d.ability);
		e.addProperty("logoUrl", d.logoUrl);
		e.addProperty("panoUrl", d.panoUrl);
		e.addProperty("online", d.online);
		e.addProperty("status", d.upgradeProgress >= 0 ? 3 : d.online ? 1 : 0);
		e.addProperty("canBeUpgrade", d.newVersion != null);
		e.addProperty("encryptMode", d.secretKey != null ? 1 : 0);
		e.addProperty("paasFlag", d.paasFlag);
		e.addProperty("ownerUsername", d.owner);
		e.addProperty("ownerNickname", owner == null ? null : owner.nickname);
		e.addProperty("ownerUserIcon", owner == null ? null : owner.userIcon);
		e.addProperty("beSharedFrom", !whole);
		e.addProperty("shareState", whole ? 0 : 1);
		boolean sharedTo = mine && !c.state.sharesOf(d.deviceId, null).isEmpty();
		e.addProperty("beSharedTo", sharedTo);
		e.addProperty("beShareToState", sharedTo ? 1 : 0);
		JsonArray channels = new JsonArray();
		for (CloudState.Channel ch : d.channels) {
			String channelId = String.valueOf(ch.channelId);
			CloudState.Share toMe = whole ? null : c.state.shareTo(d.deviceId, channelId, c.user.username);
			if (!whole && toMe == null) {
				continue;
			}
			JsonObject ce = new JsonObject();
			ce.addProperty("channelId", ch.channelId);
			ce.addProperty("channelName", ch.channelName);
			ce.addProperty("channelOnline", d.online && ch.channelOnline);
			ce.addProperty("channelAbility", ch.channelAbility == null ? "" : ch.channelAbility);
			ce.addProperty("channelPicUrl", ch.channelPicUrl);
			ce.addProperty("remindStatus", ch.remindStatus);
			ce.addProperty("sdcardState", DeviceSettingMethods.sdcardState(ch, c.now));
			ce.addProperty("alarmStatus", ch.alarmStatus);
			boolean channelShared = mine && !c.state.sharesOf(d.deviceId, channelId).isEmpty();
			ce.addProperty("channelBeSharedTo", channelShared);
			ce.addProperty("channelBeShareToState", channelShared ? 1 : 0);
			ce.addProperty("functions", toMe == null ? "" : toMe.functions);
			ce.addProperty("shareTime", toMe == null ? 0 : toMe.shareTime);
			int status = c.state.storageStatus(d.deviceId, channelId, c.now);
			ce.addProperty("csStatus", status);
			CloudState.Subscription sub = c.state.subscriptionOf(d.deviceId, channelId, c.now);
			CloudState.Strategy plan = sub == null ? null : c.state.findStrategy(sub.strategyId);
			ce.addProperty("csType", plan == null ? -1 : "0".equals(plan.fee) ? 0 : 1);
			channels.add(ce);
		}
		e.add("channels", channels);
		e.addProperty("channelNum", channels.size());
		JsonArray aplist = new JsonArray();
		for (CloudState.Peripheral p : mine ? d.aplist : new ArrayList<CloudState.Peripheral>()) {
			JsonObject ap = new com.google.gson.Gson().toJsonTree(p).getAsJsonObject();
			for (String own : new String[] {"electric", "keys", "linkages", "newVersion", "upgradeProgress"}) {
				ap.remove(own);
			}
			ap.addProperty("canBeUpgrade", p.newVersion != null);
			JsonObject upgrade = new JsonObject();
			if (p.newVersion != null) {
				upgrade.addProperty("version", p.newVersion.version);
				upgrade.addProperty("description", p.newVersion.description);
				upgrade.addProperty("packageUrl", p.newVersion.packageUrl);
			}
			ap.add("upgradeInfo", upgrade);
			aplist.add(ap);
		}
		e.add("aplist", aplist);
		return e;
	}

	/** One shared channel as the share lists give it. */
	private static JsonObject sharedElement(CloudState.Device d, CloudState.Share s) {
		CloudState.Channel ch = CloudState.findChannel(d, s.channelId);
		JsonObject e = new JsonObject();
		e.addProperty("deviceId", d.deviceId);
		e.addProperty("name", d.name);
		e.addProperty("deviceModel", d.deviceModel);
		e.addProperty("deviceCatalog", d.deviceCatalog);
		e.addProperty("brand", d.brand);
		e.addProperty("version", d.version);
		e.addProperty("baseline", "");
		e.addProperty("ability", d.ability == null ? "" : d.ability);
		e.addProperty("canBeUpgrade", String.valueOf(d.newVersion != null));
		e.addProperty("status", d.online ? "1" : "0");
		e.addProperty("channelId", s.channelId);
		e.addProperty("channelName", ch == null ? null : ch.channelName);
		e.addProperty("channelOnline", String.valueOf(ch != null && d.online && ch.channelOnline));
		e.addProperty("channelPicUrl", ch == null ? null : ch.channelPicUrl);
		e.addProperty("functions", s.functions);
		return e;
	}

	/** Stores per channel the rules that the app sets (alarm plan, remind plan). */
	static class PlanSet implements Methods.Handler {
		private final String kind;

		PlanSet(String kind) {
			this.kind = kind;
		}

		@Override
		public JsonObject call(Call c) throws ApiError {
			CloudState.Device d = owned(c, c.required("deviceId"));
			for (JsonObject ch : c.objects("channels")) {
				String channelId = text(ch, "channelId");
				channel(d, channelId);
				JsonElement rules = ch.get("rules");
				JsonArray stored = rules != null && rules.isJsonArray() ? rules.getAsJsonArray().deepCopy() : new JsonArray();
				c.state.settings.put(kind + "|" + d.deviceId + "|" + channelId, stored);
				if ("remindPlan".equals(kind)) {
					// The channel reminds while one of its rules is enabled.
					boolean on = false;
					for (JsonElement rule : stored) {
						on |= rule.isJsonObject() && rule.getAsJsonObject().has("enable")
								&& rule.getAsJsonObject().get("enable").getAsBoolean();
					}
					channel(d, channelId).remindStatus = on ? 1 : 0;
				}
			}
			return new JsonObject();
		}
	}

	/** The rules stored by PlanSet for the channel (all channels when channelId is empty). */
	static class PlanGet implements Methods.Handler {
		private final String kind;

		PlanGet(String kind) {
			this.kind = kind;
		}

		@Override
		public JsonObject call(Call c) throws ApiError {
			CloudState.Device d = visible(c, c.required("deviceId"));
			String channelId = c.text("channelId");
			List<CloudState.Channel> channels = new ArrayList<CloudState.Channel>();
			if (CloudState.isEmpty(channelId)) {
				channels.addAll(d.channels);
			} else {
				channels.add(channel(d, channelId));
			}
			JsonArray list = new JsonArray();
			for (CloudState.Channel ch : channels) {
				JsonElement rules = c.state.settings.get(kind + "|" + d.deviceId + "|" + ch.channelId);
				JsonObject e = new JsonObject();
				e.addProperty("channelId", String.valueOf(ch.channelId));
				e.add("rules", rules == null ? new JsonArray() : rules.deepCopy());
				list.add(e);
			}
			JsonObject data = new JsonObject();
			data.add("channels", list);
			return data;
		}
	}
}
