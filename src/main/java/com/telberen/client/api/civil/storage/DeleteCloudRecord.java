/*
 * Sends a list of record ids with device, channel and type strings under
 * civil.storage.DeleteCloudRecord. build serializes data with Gson when called, and the reply maps
 * onto a ResponseData that holds only _nouse.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCloudRecord extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Serialized as a JSON array of numbers, for example "recordId":[12,34]; with no ids added
		 * it goes out as []. The key keeps this singular name even though it holds a list.
		 */
		public List<Long> recordId = new ArrayList<Long>();
		public String channelId;
		public String deviceId;
		public String type;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public int _nouse;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure is only printed and data then stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.storage.DeleteCloudRecord", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
