// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// methods of the devices' alarm peripherals (a gateway's aplist: defence, plans, names, a door
// lock's keys and battery, the channels an alarm is linked to, firmware upgrades) and of a family
// box's fittings (plugs with their power, sensors with their battery and alarm mode) and what the
// account's plugs used, answered from each device's state.
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PeripheralMethods {
	/** How many peripherals' alarms one channel can be linked to. */
	static final int LINKAGES_PER_CHANNEL = 4;
	/** How far a peripheral's upgrade gets between two progress queries, in percent. */
	static final int UPGRADE_STEP = 50;

	static void register(Methods m) {
		m.user("civil.ag.GetApPlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				JsonElement rules = c.state.settings.get(planKey(c.text("deviceId"), p));
				JsonObject data = new JsonObject();
				data.addProperty("apEnable", p.apEnable);
				data.add("rules", rules == null ? new JsonArray() : rules.deepCopy());
				return data;
			}
		});
		m.user("civil.ag.SetApPlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				JsonElement rules = c.params.get("rules");
				c.state.settings.put(planKey(c.text("deviceId"), p),
						rules != null && rules.isJsonArray() ? rules.deepCopy() : new JsonArray());
				return new JsonObject();
			}
		});
		// Defence on (armed) or off.
		m.user("civil.ag.TransferApAction", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				p.apEnable = c.flag("enable") ? 1 : 0;
				JsonObject data = new JsonObject();
				data.addProperty("code", 0);
				return data;
			}
		});
		m.user("dms.ag.GetApGuard", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("devId"), c.required("optional"));
				JsonObject data = new JsonObject();
				data.addProperty("Code", 0);
				data.addProperty("Enable", p.apEnable == 1);
				return data;
			}
		});
		m.user("civil.ag.ModifyAPDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				peripheral(c, c.required("deviceId"), c.required("apId")).apName = c.required("name");
				return new JsonObject();
			}
		});
		// The hub takes the peripheral the app names (its id, with the name sent): it is online on
		// the hub, disarmed, and the device list's aplist holds it.
		m.user("civil.ag.AddAPDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				CloudState.Peripheral p = new CloudState.Peripheral();
				p.apId = c.required("apId");
				for (CloudState.Peripheral held : d.aplist) {
					if (held.apId.equals(p.apId)) {
						throw ApiError.api(Methods.DEVICE_ADDBYYOURSELF, "the hub already has peripheral " + p.apId);
					}
				}
				p.apName = c.text("apName");
				p.apStatus = 1;
				d.aplist.add(p);
				return new com.google.gson.Gson().toJsonTree(p).getAsJsonObject();
			}
		});
		m.user("civil.ag.DeleteAPDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				CloudState.Peripheral p = peripheral(c, d.deviceId, c.required("apId"));
				d.aplist.remove(p);
				c.state.settings.remove(planKey(d.deviceId, p));
				return new JsonObject();
			}
		});
		// The fittings of every family box the user owns.
		m.user("civil.zb.GetZBDeviceList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.Device d : c.state.devices) {
					if (c.user.username.equals(d.owner)) {
						for (CloudState.Fitting f : d.fittings) {
							JsonObject e = new com.google.gson.Gson().toJsonTree(f).getAsJsonObject();
							e.addProperty("deviceId", d.deviceId);
							e.addProperty("isOnline", d.online && f.isOnline);
							list.add(e);
						}
					}
				}
				JsonObject data = new JsonObject();
				data.add("zbDevices", list);
				return data;
			}
		});
		m.user("civil.zb.RenameZBDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				fitting(c, c.required("deviceId"), c.required("zbDeviceId")).name = c.required("zbDeviceName");
				return new JsonObject();
			}
		});
		// A door lock's keys, battery and key names (things.alarmdevice: the peripheral in
		// transferContent.apId).
		m.user("things.alarmdevice.TransferGetApKeys", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.add("keys", new com.google.gson.Gson().toJsonTree(transferred(c).keys));
				return data;
			}
		});
		m.user("things.alarmdevice.TransferGetApEelectric", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.addProperty("electric", transferred(c).electric);
				return data;
			}
		});
		m.user("things.alarmdevice.TransferRenameApKeys", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = transferred(c);
				JsonElement key = c.params.getAsJsonObject("transferContent").get("key");
				String keyId = key != null && key.isJsonObject() ? text(key.getAsJsonObject(), "keyId") : null;
				String name = key != null && key.isJsonObject() ? text(key.getAsJsonObject(), "name") : null;
				if (CloudState.isEmpty(name)) {
					throw ApiError.http(400, "a key needs a name");
				}
				for (CloudState.LockKey k : p.keys) {
					if (k.keyId.equals(keyId)) {
						k.name = name;
						return new JsonObject();
					}
				}
				throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the lock has no key " + keyId);
			}
		});
		// The channels a peripheral's alarm is linked to, and how many links each channel of the
		// user's devices holds.
		m.user("civil.ag.GetApLinkages", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				JsonObject data = new JsonObject();
				data.add("linkages", new com.google.gson.Gson().toJsonTree(p.linkages));
				return data;
			}
		});
		m.user("civil.ag.SetApLinkage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				JsonObject link = c.params.has("linkage") && c.params.get("linkage").isJsonObject()
						? c.params.getAsJsonObject("linkage") : new JsonObject();
				String deviceId = text(link, "linkDeviceId");
				String channelId = text(link, "linkChannelId");
				DeviceMethods.channel(DeviceMethods.owned(c, deviceId), channelId);
				if (links(c, deviceId, channelId) >= LINKAGES_PER_CHANNEL) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the channel takes no more linkages");
				}
				remove(p, text(link, "oldLinkDeviceId"), text(link, "oldLinkChannelId"));
				remove(p, deviceId, channelId);
				CloudState.Linkage added = new CloudState.Linkage();
				added.linkDeviceId = deviceId;
				added.linkChannelId = channelId;
				p.linkages.add(added);
				return new JsonObject();
			}
		});
		m.user("civil.ag.DelApLinkages", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("deviceId"), c.required("apId"));
				for (JsonObject link : c.objects("linkages")) {
					remove(p, text(link, "linkDeviceId"), text(link, "linkChannelId"));
				}
				return new JsonObject();
			}
		});
		m.user("civil.ag.GetChnLinkNum", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.Device d : c.state.devices) {
					if (c.user.username.equals(d.owner)) {
						for (CloudState.Channel ch : d.channels) {
							int num = links(c, d.deviceId, String.valueOf(ch.channelId));
							JsonObject e = new JsonObject();
							e.addProperty("deviceId", d.deviceId);
							e.addProperty("channelId", String.valueOf(ch.channelId));
							e.addProperty("num", num);
							e.addProperty("isExceed", num >= LINKAGES_PER_CHANNEL);
							list.add(e);
						}
					}
				}
				JsonObject data = new JsonObject();
				data.add("linkages", list);
				return data;
			}
		});
		// A peripheral's firmware upgrade: the device fetches the version the cloud holds for the
		// peripheral; each progress query finds it a step further.
		m.user("dms.ag.UpgradeAP", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("devId"), c.required("optional"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				if (p.newVersion == null || !p.newVersion.packageUrl.equals(text(body, "Version"))) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "no such upgrade for the peripheral");
				}
				p.upgradeProgress = 0;
				return new JsonObject();
			}
		});
		m.user("dms.ag.GetApUpgradeProcess", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Peripheral p = peripheral(c, c.required("devId"), c.required("optional"));
				JsonObject data = new JsonObject();
				data.addProperty("Code", 0);
				if (p.upgradeProgress < 0) {
					data.addProperty("Status", "Idle");
					data.addProperty("Percent", 0);
				} else {
					p.upgradeProgress = Math.min(100, p.upgradeProgress + UPGRADE_STEP);
					data.addProperty("Status", p.upgradeProgress < 100 ? "Downloading" : "Upgrading");
					data.addProperty("Percent", p.upgradeProgress);
					if (p.upgradeProgress == 100) {
						p.apVersion = p.newVersion.version;
						p.newVersion = null;
						p.upgradeProgress = -1;
					}
				}
				data.addProperty("Version", p.apVersion);
				return data;
			}
		});
		// A fitting's own readings and settings: the box is devId, the fitting its channel
		// (optional).
		m.user("dms.zb.QuerySocketRealPower", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.addProperty("RealPower", onChannel(c).realPower);
				return data;
			}
		});
		m.user("dms.zb.QuerySocketPowerConsumption", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Fitting f = onChannel(c);
				JsonObject data = new JsonObject();
				data.addProperty("Daily", f.dailyPower);
				data.addProperty("Month", f.monthPower);
				data.addProperty("Total", f.totalPower);
				return data;
			}
		});
		// What all the account's plugs used: on each past day (yesterday first) and in all.
		m.user("civil.zb.GetUserPowerConsumptionStatistics", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				java.util.List<Double> month = new java.util.ArrayList<Double>();
				double total = 0;
				for (CloudState.Device d : c.state.devices) {
					if (c.user.username.equals(d.owner)) {
						for (CloudState.Fitting f : d.fittings) {
							total += f.totalPower;
							for (int i = 0; i < f.days.size(); i++) {
								if (i == month.size()) {
									month.add(0.0);
								}
								month.set(i, month.get(i) + f.days.get(i));
							}
						}
					}
				}
				JsonObject data = new JsonObject();
				data.add("month", new com.google.gson.Gson().toJsonTree(month));
				data.addProperty("total", total);
				return data;
			}
		});
		m.user("dms.zb.QueryBatteryPower", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.addProperty("BatteryPower", onChannel(c).battery);
				return data;
			}
		});
		m.user("dms.base.GetAlarmMode", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Fitting f = onChannel(c);
				JsonObject data = new JsonObject();
				data.addProperty("AlarmMode", f.alarmMode);
				data.addProperty("TimeLimit", f.timeLimit);
				return data;
			}
		});
		m.user("dms.base.SetAlarmMode", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Fitting f = onChannel(c);
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				f.alarmMode = text(body, "AlarmMode");
				f.timeLimit = body.has("TimeLimit") ? body.get("TimeLimit").getAsInt() : 0;
				return new JsonObject();
			}
		});
		// A plug's timed switching, as the app sets it (civil.zb.SetZBDevicePlan); none until then.
		m.user("civil.zb.GetZBDevicePlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Fitting f = onChannel(c, c.required("deviceId"), c.required("channelId"));
				JsonElement actions = c.state.settings.get("zbPlan|" + c.text("deviceId") + "|" + f.channelId);
				JsonObject data = new JsonObject();
				data.add("actions", actions == null ? new JsonArray() : actions.deepCopy());
				return data;
			}
		});
		m.user("civil.zb.SetZBDevicePlan", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Fitting f = onChannel(c, c.required("deviceId"), c.required("channelId"));
				JsonElement actions = c.params.get("actions");
				c.state.settings.put("zbPlan|" + c.text("deviceId") + "|" + f.channelId,
						actions != null && actions.isJsonArray() ? actions.deepCopy() : new JsonArray());
				return new JsonObject();
			}
		});
		m.user("civil.zb.DeleteZBDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				d.fittings.remove(fitting(c, d.deviceId, c.required("zbDeviceId")));
				return new JsonObject();
			}
		});
	}

	private static String planKey(String deviceId, CloudState.Peripheral p) {
		return "apPlan|" + deviceId + "|" + p.apId;
	}

	/** The peripheral apId of the user's device: else API code 1301. */
	static CloudState.Peripheral peripheral(Call c, String deviceId, String apId) throws ApiError {
		for (CloudState.Peripheral p : DeviceMethods.owned(c, deviceId).aplist) {
			if (p.apId.equals(apId)) {
				return p;
			}
		}
		throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device has no peripheral " + apId);
	}

	static CloudState.Fitting fitting(Call c, String deviceId, String zbDeviceId) throws ApiError {
		for (CloudState.Fitting f : DeviceMethods.owned(c, deviceId).fittings) {
			if (f.zbDeviceId.equals(zbDeviceId)) {
				return f;
			}
		}
		throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device has no fitting " + zbDeviceId);
	}

	/** The peripheral a things.alarmdevice request names: the device, then transferContent.apId. */
	private static CloudState.Peripheral transferred(Call c) throws ApiError {
		JsonObject content = c.params.has("transferContent") ? c.params.getAsJsonObject("transferContent") : new JsonObject();
		String apId = text(content, "apId");
		if (apId == null) {
			throw ApiError.http(400, "transferContent.apId is required");
		}
		return peripheral(c, c.required("deviceId"), apId);
	}

	/** How many of the user's peripherals are linked to the channel. */
	private static int links(Call c, String deviceId, String channelId) {
		int num = 0;
		for (CloudState.Device d : c.state.devices) {
			if (c.user.username.equals(d.owner)) {
				for (CloudState.Peripheral p : d.aplist) {
					for (CloudState.Linkage l : p.linkages) {
						num += l.linkDeviceId.equals(deviceId) && l.linkChannelId.equals(channelId) ? 1 : 0;
					}
				}
			}
		}
		return num;
	}

	private static void remove(CloudState.Peripheral p, String deviceId, String channelId) {
		for (java.util.Iterator<CloudState.Linkage> i = p.linkages.iterator(); i.hasNext();) {
			CloudState.Linkage l = i.next();
			if (l.linkDeviceId.equals(deviceId) && l.linkChannelId.equals(channelId)) {
				i.remove();
			}
		}
	}

	/** The fitting a device command names: the box (devId) and the fitting's channel (optional). */
	private static CloudState.Fitting onChannel(Call c) throws ApiError {
		return onChannel(c, c.required("devId"), c.required("optional"));
	}

	static CloudState.Fitting onChannel(Call c, String deviceId, String channelId) throws ApiError {
		for (CloudState.Fitting f : DeviceMethods.owned(c, deviceId).fittings) {
			if (f.channelId.equals(channelId)) {
				return f;
			}
		}
		throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device has no fitting on channel " + channelId);
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}
}
