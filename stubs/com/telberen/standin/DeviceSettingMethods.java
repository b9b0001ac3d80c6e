// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// methods of a device's settings screens, answered from the device's state (SD card, Wi-Fi,
// encryption key, firmware, abilities that the app switches, speech, a hub's alarm sound, the
// place its weather is for, head detection, the motion detection region, how its picture is
// turned, its breathing light, people-count reports, model information and the list of models).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class DeviceSettingMethods {
	/** Channel SD card states as the device list gives them. */
	static final int SD_ERROR = 0;
	static final int SD_NORMAL = 1;
	static final int SD_NONE = 2;
	static final int SD_FORMATTING = 3;
	/** How long the device takes to format its card, in seconds. */
	static final long FORMAT_SECONDS = 2;
	/** How far an upgrade gets between two progress queries, in percent. */
	static final int UPGRADE_STEP = 50;
	/** The ability type of motion detection. */
	static final String MOTION_DETECT = "motionDetect";

	/** The channel's card state at this moment: a format that the device has finished leaves it normal. */
	static int sdcardState(CloudState.Channel ch, long now) {
		if (ch.sdcardState == SD_FORMATTING && now >= ch.sdFormatEnds) {
			ch.sdcardState = SD_NORMAL;
		}
		return ch.sdcardState;
	}

	static void register(Methods m) {
		// Formatting a card that is formatting already, or that is missing, is refused by the
		// device's answer; else the card formats, and is normal once the device has finished.
		m.user("dms.base.RecoverSDCard", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, value(c.text("optional"), "0"));
				String result;
				if (sdcardState(ch, c.now) == SD_NONE) {
					result = "no-sdcard";
				} else if (ch.sdcardState == SD_FORMATTING) {
					result = "in-recover";
				} else {
					ch.sdcardState = SD_FORMATTING;
					ch.sdFormatEnds = c.now + FORMAT_SECONDS;
					result = "start-recover";
				}
				JsonObject data = new JsonObject();
				data.addProperty("Result", result);
				return data;
			}
		});
		m.user("dms.base.GetWifiStatus", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Wifi wifi = wifi(c);
				JsonArray list = new JsonArray();
				for (CloudState.WifiNetwork n : wifi.networks) {
					JsonObject e = new JsonObject();
					e.addProperty("SSID", n.ssid);
					e.addProperty("BSSID", n.bssid);
					e.addProperty("Intensity", n.intensity);
					e.addProperty("Auth", n.auth);
					e.addProperty("LinkStatus", n.ssid.equals(wifi.ssid) ? 1 : 0);
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.addProperty("Enable", true);
				data.add("WLan", list);
				return data;
			}
		});
		m.user("dms.base.GetWifiCurrent", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Wifi wifi = wifi(c);
				JsonObject data = new JsonObject();
				data.addProperty("LinkEnable", wifi.ssid != null);
				data.addProperty("SSID", wifi.ssid);
				return data;
			}
		});
		// The device joins the network named by its BSSID when the password is that network's.
		m.user("dms.base.ConnectWifi", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Wifi wifi = wifi(c);
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				String bssid = text(body, "BSSID");
				String status = "Timeout";
				for (CloudState.WifiNetwork n : wifi.networks) {
					if (n.bssid.equals(bssid)) {
						if (CloudState.isEmpty(n.password) || n.password.equals(text(body, "Password"))) {
							wifi.ssid = n.ssid;
							wifi.intensity = n.intensity;
							status = "Success";
						} else {
							status = "AuthFail";
						}
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("Status", status);
				return data;
			}
		});
		// A device's video encryption key: set, checked (an access token for the next step), removed.
		m.user("civil.encrypt.AddSecretKey", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				d.secretKey = c.required("key");
				return new JsonObject();
			}
		});
		m.user("civil.encrypt.VerifySecretKey", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				boolean valid = d.secretKey != null && d.secretKey.equals(c.text("key"));
				JsonObject data = new JsonObject();
				data.addProperty("valid", valid);
				data.addProperty("accessToken", valid ? "key-" + d.deviceId + "-" + c.now : "");
				return data;
			}
		});
		m.user("civil.encrypt.DeleteSecretKey", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				DeviceMethods.owned(c, c.required("deviceId")).secretKey = null;
				return new JsonObject();
			}
		});
		// Abilities the app switches on a device or channel (local record, timed cruise, ...),
		// kept per device, channel and type; a type never set is off.
		m.user("things.ability.TransferGetEnable", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				JsonObject content = c.params.has("transferContent") ? c.params.getAsJsonObject("transferContent") : new JsonObject();
				String type = text(content, "type");
				String channelId = text(content, "channelId");
				JsonObject data = new JsonObject();
				JsonArray device = new JsonArray();
				JsonArray channels = new JsonArray();
				if (channelId == null) {
					device.add(enable(type, ability(c, d.deviceId, null, type)));
				} else {
					DeviceMethods.channel(d, channelId);
					JsonObject ch = new JsonObject();
					JsonArray detail = new JsonArray();
					detail.add(enable(type, ability(c, d.deviceId, channelId, type)));
					ch.addProperty("channelId", channelId);
					ch.add("detail", detail);
					channels.add(ch);
				}
				data.add("device", device);
				data.add("channels", channels);
				return data;
			}
		});
		m.user("things.ability.TransferSetEnable", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				JsonObject content = c.params.has("transferContent") ? c.params.getAsJsonObject("transferContent") : new JsonObject();
				String channelId = text(content, "channelId");
				if (channelId != null) {
					DeviceMethods.channel(d, channelId);
				}
				if (content.has("type") && content.has("enable")) {
					setAbility(c, d.deviceId, channelId, text(content, "type"), content.get("enable").getAsBoolean());
				}
				if (content.has("enables") && content.get("enables").isJsonArray()) {
					for (JsonElement e : content.getAsJsonArray("enables")) {
						JsonObject one = e.getAsJsonObject();
						setAbility(c, d.deviceId, channelId, text(one, "type"), one.get("enable").getAsBoolean());
					}
				}
				return new JsonObject();
			}
		});
		m.user("dms.base.GetSpeechRecognition", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject data = new JsonObject();
				data.addProperty("Enable", ability(c, d.deviceId, null, "speechRecognition") ? 1 : 0);
				return data;
			}
		});
		m.user("dms.base.SetSpeechRecognition", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				setAbility(c, d.deviceId, null, "speechRecognition", body.has("Enable") && body.get("Enable").getAsInt() == 1);
				return new JsonObject();
			}
		});
		// A hub's alarm sound, by its key: "default" until the app sets one.
		m.user("dms.ag.GetAlarmSound", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonElement sound = c.state.settings.get("alarmSound|" + d.deviceId);
				JsonObject data = new JsonObject();
				data.addProperty("Sound", sound == null ? "default" : sound.getAsString());
				return data;
			}
		});
		m.user("dms.ag.SetAlarmSound", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				if (CloudState.isEmpty(text(body, "Sound"))) {
					throw ApiError.http(400, "an alarm sound needs its key");
				}
				c.state.settings.put("alarmSound|" + d.deviceId, new JsonPrimitive(text(body, "Sound")));
				JsonObject data = new JsonObject();
				data.addProperty("Code", 0);
				return data;
			}
		});
		// The place a device's weather is for: none until the app sets one.
		m.user("dms.base.GetWeatherArea", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonElement area = c.state.settings.get("weatherArea|" + d.deviceId);
				return area == null ? new JsonObject() : area.getAsJsonObject().deepCopy();
			}
		});
		m.user("dms.base.SetWeatherArea", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				if (CloudState.isEmpty(text(body, "Province"))) {
					throw ApiError.http(400, "a weather area needs its province");
				}
				JsonObject area = new JsonObject();
				for (String part : new String[] {"Province", "City", "Area"}) {
					area.addProperty(part, text(body, part));
				}
				c.state.settings.put("weatherArea|" + d.deviceId, area);
				return new JsonObject();
			}
		});
		// A channel's head detection, kept with the abilities the app switches.
		m.user("dms.base.GetHeaderDetect", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				String channelId = String.valueOf(DeviceMethods.channel(d, value(c.text("optional"), "0")).channelId);
				JsonObject data = new JsonObject();
				data.addProperty("Enable", ability(c, d.deviceId, channelId, "headerDetect") ? 1 : 0);
				return data;
			}
		});
		m.user("dms.base.SetHeaderDetect", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				String channelId = String.valueOf(DeviceMethods.channel(d, value(c.text("optional"), "0")).channelId);
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				setAbility(c, d.deviceId, channelId, "headerDetect", body.has("Enable") && body.get("Enable").getAsInt() == 1);
				return new JsonObject();
			}
		});
		// How a channel's picture is turned ("normal" or "reverse").
		m.user("dms.base.GetFrameParameters", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject data = new JsonObject();
				data.addProperty("Direction", DeviceMethods.channel(d, value(c.text("optional"), "0")).frameDirection);
				return data;
			}
		});
		m.user("dms.base.SetFrameParameters", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, value(c.text("optional"), "0"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				ch.frameDirection = text(body, "Direction");
				return new JsonObject();
			}
		});
		// A channel's breathing light ("on" or "off").
		m.user("dms.ext.GetBreathingLight", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject data = new JsonObject();
				data.addProperty("Status", DeviceMethods.channel(d, value(c.text("optional"), "0")).breathingLight);
				return data;
			}
		});
		m.user("dms.ext.SetBreathingLight", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, value(c.text("optional"), "0"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				String status = text(body, "Status");
				if (!"on".equals(status) && !"off".equals(status)) {
					throw ApiError.http(400, "a breathing light is on or off");
				}
				ch.breathingLight = status;
				return new JsonObject();
			}
		});
		// A channel's motion detection region, its rows' cells as the app sets them (Region); the
		// grid keeps the app's size (Col 0), and none is set until the app sets one.
		m.user("dms.base.GetMotionDetectWindow", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, value(c.text("optional"), "0"));
				JsonElement region = c.state.settings.get("motionRegion|" + d.deviceId + "|" + ch.channelId);
				JsonObject data = new JsonObject();
				data.addProperty("Raw", region == null ? "" : region.getAsString());
				data.addProperty("Col", 0);
				data.addProperty("Region", region == null ? "" : region.getAsString());
				return data;
			}
		});
		m.user("dms.base.SetMotionDetectWindow", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, value(c.text("optional"), "0"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				c.state.settings.put("motionRegion|" + d.deviceId + "|" + ch.channelId, new JsonPrimitive(value(text(body, "Region"), "")));
				return new JsonObject();
			}
		});
		// A channel's timed cruise plans, stored as the app sets them.
		m.user("things.cruise.TransferGetCruiseConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				String channelId = text(c.params.getAsJsonObject("transferContent"), "channelId");
				DeviceMethods.channel(d, channelId);
				JsonElement plans = c.state.settings.get("cruise|" + d.deviceId + "|" + channelId);
				if (plans == null) {
					// Until one is set, the device holds its own plan: the default path, no periods.
					JsonObject plan = new JsonObject();
					plan.addProperty("cruiseName", "default");
					plan.addProperty("cruisePath", "default");
					plan.addProperty("mode", "default");
					plan.add("cruises", new JsonArray());
					plan.add("collection", new JsonArray());
					plans = new JsonArray();
					plans.getAsJsonArray().add(plan);
				}
				JsonObject data = new JsonObject();
				data.add("cruisePlan", plans.deepCopy());
				return data;
			}
		});
		m.user("things.cruise.TransferSetCruiseConfig", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				JsonObject content = c.params.getAsJsonObject("transferContent");
				String channelId = text(content, "channelId");
				DeviceMethods.channel(d, channelId);
				JsonElement plans = content.get("cruisePlan");
				c.state.settings.put("cruise|" + d.deviceId + "|" + channelId,
						plans != null && plans.isJsonArray() ? plans.deepCopy() : new JsonArray());
				return new JsonObject();
			}
		});
		// The newer firmware the cloud holds for each device asked for that has one.
		m.user("civil.device.GetDeviceUpgradeVersion", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonArray list = new JsonArray();
				for (String deviceId : c.texts("deviceIds")) {
					CloudState.Device d = DeviceMethods.visible(c, deviceId);
					if (d.newVersion != null) {
						JsonObject e = new JsonObject();
						e.addProperty("version", d.newVersion.version);
						e.addProperty("description", d.newVersion.description);
						e.addProperty("url", d.newVersion.packageUrl);
						list.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("versionList", list);
				return data;
			}
		});
		// The device fetches the package the cloud holds for it and upgrades; each progress query
		// finds it a step further (download, upgrade), and at its end it runs the new version.
		m.user("dms.base.UpgradeDevice", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject body = c.params.has("body") ? c.params.getAsJsonObject("body") : new JsonObject();
				if (d.newVersion == null || !d.newVersion.packageUrl.equals(text(body, "Package"))) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "no such upgrade package for the device");
				}
				d.upgradeProgress = 0;
				return new JsonObject();
			}
		});
		m.user("dms.base.GetUpgradeProgress", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
				JsonObject data = new JsonObject();
				if (d.upgradeProgress < 0) {
					data.addProperty("Status", "Idle");
					data.addProperty("Percent", 0);
				} else {
					d.upgradeProgress = Math.min(100, d.upgradeProgress + UPGRADE_STEP);
					data.addProperty("Status", d.upgradeProgress < 100 ? "Downloading" : "Upgrading");
					data.addProperty("Percent", d.upgradeProgress);
					if (d.upgradeProgress == 100) {
						d.version = d.newVersion.version;
						d.newVersion = null;
						d.upgradeProgress = -1;
					}
				}
				data.addProperty("Version", d.version);
				return data;
			}
		});
		// People counted by a channel, per hour of each day asked for ("yyyyMMdd"), and the
		// totals of today, yesterday, this and last week, month and year.
		m.user("numberstat.report.QueryReportStatisticData", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				String channelId = value(c.text("channelId"), "0");
				DeviceMethods.channel(d, channelId);
				JsonArray list = new JsonArray();
				for (String day : c.texts("timeList")) {
					JsonObject e = new JsonObject();
					e.addProperty("time", day);
					e.addProperty("number", hours(c, d.deviceId, channelId, daysAgo(c.now, day)));
					list.add(e);
				}
				JsonObject totals = new JsonObject();
				totals.addProperty("day", total(c, d.deviceId, channelId, 0, 0));
				totals.addProperty("yesterday", total(c, d.deviceId, channelId, 1, 1));
				totals.addProperty("week", total(c, d.deviceId, channelId, 0, 6));
				totals.addProperty("lastweek", total(c, d.deviceId, channelId, 7, 13));
				totals.addProperty("month", total(c, d.deviceId, channelId, 0, 29));
				totals.addProperty("lastmonth", total(c, d.deviceId, channelId, 30, 59));
				totals.addProperty("year", total(c, d.deviceId, channelId, 0, 364));
				totals.addProperty("lastyear", total(c, d.deviceId, channelId, 365, 729));
				JsonObject data = new JsonObject();
				data.add("dataList", list);
				data.add("numberStatList", totals);
				data.addProperty("reportId", d.deviceId + "-" + channelId);
				data.addProperty("reportName", DeviceMethods.channel(d, channelId).channelName);
				data.addProperty("strategyType", "free");
				data.addProperty("updateTime", new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new java.util.Date(c.now * 1000)));
				return data;
			}
		});
		m.open("civil.device.GetDeviceModelInfo", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String model = c.required("deviceModel");
				for (CloudState.DeviceModel dm : c.state.deviceModels) {
					if (dm.modelName.equals(model)) {
						JsonObject data = new com.google.gson.Gson().toJsonTree(dm).getAsJsonObject();
						data.add("faqs", new JsonArray());
						data.add("moreDesc", new JsonArray());
						return data;
					}
				}
				throw ApiError.api(Methods.DEVICE_NOT_EXIST, "no device model " + model);
			}
		});
		// The models a device can be added as (the add screens' type choice).
		m.open("civil.device.GetDevModelInfoList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray models = new JsonArray();
				for (CloudState.DeviceModel dm : c.state.deviceModels) {
					JsonObject e = new JsonObject();
					e.addProperty("deviceModel", dm.modelName);
					e.addProperty("modelName", dm.modelName);
					e.addProperty("logoUrl", dm.logoUrl);
					models.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("models", models);
				return data;
			}
		});
	}

	/** Days between the day "yyyyMMdd" and the day of now, both in this machine's time zone. */
	private static int daysAgo(long now, String day) throws ApiError {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
			long today = f.parse(f.format(new java.util.Date(now * 1000))).getTime();
			return (int) Math.round((today - f.parse(day).getTime()) / 86400000.0);
		} catch (java.text.ParseException e) {
			throw ApiError.http(400, "bad day " + day);
		}
	}

	/** The channel's hourly counts of the day so many days ago, comma-separated; empty when none. */
	private static String hours(Call c, String deviceId, String channelId, int daysAgo) {
		for (CloudState.PeopleCount p : c.state.peopleCounts) {
			if (p.deviceId.equals(deviceId) && p.channelId.equals(channelId) && p.daysAgo == daysAgo) {
				return p.hours;
			}
		}
		return "";
	}

	private static long total(Call c, String deviceId, String channelId, int fromDaysAgo, int toDaysAgo) {
		long sum = 0;
		for (int day = fromDaysAgo; day <= toDaysAgo; day++) {
			for (String n : hours(c, deviceId, channelId, day).split(",")) {
				sum += n.trim().isEmpty() ? 0 : Long.parseLong(n.trim());
			}
		}
		return sum;
	}

	private static CloudState.Wifi wifi(Call c) throws ApiError {
		CloudState.Device d = DeviceMethods.owned(c, c.required("devId"));
		if (d.wifi == null) {
			throw ApiError.api(Methods.DEVICE_NOT_EXIST, "the device has no Wi-Fi");
		}
		return d.wifi;
	}

	private static JsonObject enable(String type, boolean on) {
		JsonObject e = new JsonObject();
		e.addProperty("type", type);
		e.addProperty("enable", on ? "on" : "off");
		return e;
	}

	private static String key(String deviceId, String channelId, String type) {
		return "ability|" + deviceId + "|" + (channelId == null ? "" : channelId) + "|" + type;
	}

	/** A channel's motion detection is its alarms (the device list's alarmStatus). */
	static boolean ability(Call c, String deviceId, String channelId, String type) {
		if (MOTION_DETECT.equals(type) && channelId != null) {
			return CloudState.findChannel(c.state.findDevice(deviceId), channelId).alarmStatus == 1;
		}
		JsonElement on = c.state.settings.get(key(deviceId, channelId, type));
		return on != null && on.getAsBoolean();
	}

	static void setAbility(Call c, String deviceId, String channelId, String type, boolean on) {
		if (MOTION_DETECT.equals(type) && channelId != null) {
			CloudState.findChannel(c.state.findDevice(deviceId), channelId).alarmStatus = on ? 1 : 0;
			return;
		}
		c.state.settings.put(key(deviceId, channelId, type), new JsonPrimitive(on));
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static String value(String s, String fallback) {
		return CloudState.isEmpty(s) ? fallback : s;
	}
}
