// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// video methods of the stand-in server that reach a camera through the cloud (PTZ moves).
package com.telberen.standin;

import com.google.gson.JsonObject;

class PlayMethods {

	static void register(Methods m) {
		// A PTZ command to a channel (optional: the channel id): "move" turns the camera by H
		// (pan, + right) and V (tilt, + up) and zooms by Z (under 1 in, over 1 out); "locate" and
		// "" (stop) leave it where it is. The camera must be online and able to turn.
		m.user("dms.base.ControlPTZ", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("devId"));
				CloudState.Channel ch = DeviceMethods.channel(d, c.required("optional"));
				if (!d.online || !ch.channelOnline) {
					throw ApiError.api(Methods.DEVICE_OFFLINE, "the device is offline");
				}
				if (!String.valueOf(ch.channelAbility).contains("PTZ")) {
					throw ApiError.http(400, "the channel cannot turn");
				}
				JsonObject body = c.params.has("body") && c.params.get("body").isJsonObject()
						? c.params.getAsJsonObject("body") : new JsonObject();
				String operation = body.has("Operation") ? body.get("Operation").getAsString() : "";
				if ("move".equals(operation)) {
					ch.ptzH += body.has("H") ? body.get("H").getAsInt() : 0;
					ch.ptzV += body.has("V") ? body.get("V").getAsInt() : 0;
					double z = body.has("Z") ? body.get("Z").getAsDouble() : 1;
					ch.ptzZoom = z > 0 ? ch.ptzZoom / z : ch.ptzZoom;
				}
				return new JsonObject();
			}
		});
	}
}
