// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// applications to unbind a device that another account holds, and the upload address of the file
// store their pictures go to, answered from the stand-in's state.
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UnbindApplyMethods {

	static void register(Methods m) {
		// A token for the caller's uploads and the stand-in's file store address.
		m.user("civil.misc.GetUploadToken", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				String token = "up" + c.state.newId();
				c.state.uploadTokens.put(token, c.user.username);
				JsonObject data = new JsonObject();
				data.addProperty("uploadToken", token);
				data.addProperty("uploadUrl", "http://" + c.host + ":" + c.state.port + "/upload?token=" + token);
				return data;
			}
		});
		// An application for a device bound to another account, with the caller's name, phone
		// and the pictures it uploaded.
		m.user("civil.device.AddUnbindApply", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonElement apply = c.params.get("apply");
				if (apply == null || !apply.isJsonObject()) {
					throw ApiError.http(400, "missing parameter apply");
				}
				JsonObject form = apply.getAsJsonObject();
				String deviceCode = text(form, "deviceCode");
				CloudState.Device d = c.state.findDevice(deviceCode);
				if (d == null || d.owner == null) {
					throw ApiError.api(Methods.DEVICE_NOT_EXIST, "no device " + deviceCode + " is bound");
				}
				if (d.owner.equals(c.user.username)) {
					throw ApiError.api(Methods.DEVICE_ADDBYYOURSELF, "the device is the caller's own");
				}
				CloudState.UnbindApply a = new CloudState.UnbindApply();
				a.applyId = c.state.newId();
				a.username = c.user.username;
				a.deviceCode = d.deviceId;
				a.name = text(form, "name");
				a.phone = text(form, "phone");
				if (form.has("pictures") && form.get("pictures").isJsonArray()) {
					for (JsonElement p : form.getAsJsonArray("pictures")) {
						if (!uploaded(c, p.isJsonPrimitive() ? p.getAsString() : null)) {
							throw ApiError.http(400, "picture " + p + " was not uploaded by the caller");
						}
						a.pictures.add(p.getAsString());
					}
				}
				a.startTime = c.now;
				a.updateTime = c.now;
				c.state.unbindApplies.add(a);
				return new JsonObject();
			}
		});
		m.user("civil.device.GetUnbindApplyList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.UnbindApply a : c.state.unbindApplies) {
					if (a.username.equals(c.user.username)) {
						JsonObject e = new JsonObject();
						e.addProperty("applyId", String.valueOf(a.applyId));
						e.addProperty("deviceCode", a.deviceCode);
						e.addProperty("status", a.status);
						e.addProperty("startTime", String.valueOf(a.startTime));
						e.addProperty("updateTime", String.valueOf(a.updateTime));
						list.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("applies", list);
				return data;
			}
		});
		m.user("civil.device.GetUnbindApplyInfo", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long applyId = c.number("applyId", -1);
				for (CloudState.UnbindApply a : c.state.unbindApplies) {
					if (a.applyId == applyId && a.username.equals(c.user.username)) {
						JsonObject step = new JsonObject();
						step.addProperty("status", a.status);
						step.addProperty("time", String.valueOf(a.updateTime));
						step.addProperty("explain", "");
						JsonArray steps = new JsonArray();
						steps.add(step);
						JsonObject data = new JsonObject();
						data.addProperty("deviceCode", a.deviceCode);
						data.add("statusList", steps);
						return data;
					}
				}
				throw ApiError.api(Methods.DEVICE_NOT_EXIST, "no application " + applyId);
			}
		});
		m.user("civil.device.GetUnbindLastestUpdateTime", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				long latest = 0;
				for (CloudState.UnbindApply a : c.state.unbindApplies) {
					if (a.username.equals(c.user.username)) {
						latest = Math.max(latest, a.updateTime);
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("lastUpdateTime", latest);
				return data;
			}
		});
	}

	private static boolean uploaded(Call c, String filePath) {
		for (CloudState.Upload u : c.state.uploads) {
			if (u.filePath.equals(filePath) && u.username.equals(c.user.username)) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}
}
