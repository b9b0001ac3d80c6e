// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// video methods of the stand-in server that reach a camera through the cloud (PTZ moves, the
// records on its SD card).
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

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
		// The records on an online device's card that overlap [beginTime, endTime] (local times),
		// of the type asked ("all": every type), oldest first, the start-th to the limit-th (from 1).
		m.user("things.record.GetLocalRecords", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				DeviceMethods.channel(d, channelId);
				if (!d.online) {
					throw ApiError.api(Methods.DEVICE_OFFLINE, "the device is offline");
				}
				long begin = StorageMethods.localTime(c, "beginTime");
				long end = StorageMethods.localTime(c, "endTime");
				String type = c.text("type");
				long first = Math.max(1, c.number("start", 1));
				long last = c.number("limit", 0);
				long index = 0;
				SimpleDateFormat format = new SimpleDateFormat(StorageMethods.LOCAL_TIME, Locale.US);
				JsonArray list = new JsonArray();
				List<CloudState.DeviceRecord> all = new ArrayList<CloudState.DeviceRecord>(c.state.deviceRecords);
				Collections.sort(all, new Comparator<CloudState.DeviceRecord>() {
					@Override
					public int compare(CloudState.DeviceRecord a, CloudState.DeviceRecord b) {
						return Long.compare(a.beginTime, b.beginTime);
					}
				});
				for (CloudState.DeviceRecord r : all) {
					if (!r.deviceId.equals(d.deviceId) || !r.channelId.equals(channelId)
							|| (begin > 0 && r.endTime < begin) || (end > 0 && r.beginTime > end)
							|| !(CloudState.isEmpty(type) || "all".equals(type) || type.equals(r.type))) {
						continue;
					}
					index++;
					if (index < first) {
						continue;
					}
					if (last > 0 && index > last) {
						break;
					}
					JsonObject e = new JsonObject();
					e.addProperty("beginTime", format.format(r.beginTime * 1000));
					e.addProperty("endTime", format.format(r.endTime * 1000));
					e.addProperty("fileLength", r.fileLength);
					e.addProperty("fileName", r.fileName);
					e.addProperty("streamType", r.streamType);
					e.addProperty("type", r.type);
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("records", list);
				return data;
			}
		});
	}
}
