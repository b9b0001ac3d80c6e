package com.mm.Api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns a camera's JSON (Camera.toJsonString) back into the camera, by its className.
 */
public class CameraFactory {
	/** The camera of json, or null when it is not a camera's JSON. */
	public static Camera getCameraByJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonObject object = new JsonParser().parse(json).getAsJsonObject();
			String className = object.has("className") ? object.get("className").getAsString() : null;
			Class<? extends Camera> type;
			if (CloudCamera.CLASS_NAME.equals(className)) {
				type = CloudCamera.class;
			} else if (RTSPCamera.CLASS_NAME.equals(className)) {
				type = RTSPCamera.class;
			} else if (FileCamera.CLASS_NAME.equals(className)) {
				type = FileCamera.class;
			} else {
				return null;
			}
			return new Gson().fromJson(object, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
