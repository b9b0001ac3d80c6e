// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): one
// request as the stand-in server's methods see it.
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Call {
	/** Shared state; the server holds its lock while a method runs. */
	public final CloudState state;
	/** The signed-in account; null for methods that need none and got none. */
	public final CloudState.Account user;
	/** The request's "params" object. */
	public final JsonObject params;
	/** The host name the client reached the server under. */
	public final String host;
	/** Seconds since 1970 when the request came in. */
	public final long now;

	Call(CloudState state, CloudState.Account user, JsonObject params, String host, long now) {
		this.state = state;
		this.user = user;
		this.params = params;
		this.host = host;
		this.now = now;
	}

	/** A string or number parameter as text; null when absent or JSON null. */
	public String text(String key) {
		JsonElement e = params.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	/** The parameter, which must be present and non-empty: else a 400 (bad request). */
	public String required(String key) throws ApiError {
		String value = text(key);
		if (value == null || value.isEmpty()) {
			throw ApiError.http(400, "missing parameter " + key);
		}
		return value;
	}

	public long number(String key, long fallback) throws ApiError {
		String value = text(key);
		if (value == null || value.isEmpty()) {
			return fallback;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw ApiError.http(400, "parameter " + key + " is no number");
		}
	}

	public boolean flag(String key) {
		JsonElement e = params.get(key);
		return e != null && e.isJsonPrimitive() && e.getAsBoolean();
	}

	/** The elements of an array parameter as text (numbers included); empty when absent. */
	public List<String> texts(String key) {
		List<String> result = new ArrayList<String>();
		JsonElement e = params.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : (JsonArray) e) {
				if (item.isJsonPrimitive()) {
					result.add(item.getAsString());
				}
			}
		}
		return result;
	}

	/** The objects of an array parameter; empty when absent. */
	public List<JsonObject> objects(String key) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		JsonElement e = params.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : (JsonArray) e) {
				if (item.isJsonObject()) {
					result.add(item.getAsJsonObject());
				}
			}
		}
		return result;
	}
}
