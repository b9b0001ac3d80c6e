/*
 * Looks up one video message by messageId under civil.message.GetVideoMessageById. build
 * serializes data for buildCivilApi, and createResponse returns a Response that maps the reply
 * onto flat fields plus a nested msgRecord object.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;


import org.json.JSONObject;

public class GetVideoMessageById extends CivilApiRequest {

	public static class RequestData {
		public long messageId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class MsgRecord {
			public long beginTime;
			public String encryptMode;
			public long endTime;
			public String msgRecordId;
			public String recordPath;
			public String region;
			public String size;
			public String thumbUrl;
		}
		public String channelId;
		public String deviceId;
		/**
		 * msgRecord is a plain object field, so it stays null when the reply has no msgRecord key,
		 * unlike list fields that start empty.
		 */
		public MsgRecord msgRecord;
		public String name;
		public String picUrl;
		/**
		 * Gson matches each field by its exact name, so renaming any field here changes which JSON
		 * key it reads.
		 */
		public long time;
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
		return buildCivilApi("civil.message.GetVideoMessageById", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
