// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// methods of the devices' alarm peripherals (a gateway's aplist: defence, plans, names) and of a
// family box's fittings (plugs and sensors), answered from each device's state.
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PeripheralMethods {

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
}
