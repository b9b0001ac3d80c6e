package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;


import org.json.JSONObject;

public class GetRecordByAlarmId extends SaasApiRequest {

	public static class RequestData {
		public String alarmId;
		public String deviceId;
		public String type;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public String encryptMode;
		public String localBeginTime;
		public String localEndTime;
		public int recordId;
		public String recordPath;
		public String region;
		public String size;
		public String thumbUrl;
	}
	public static class Response extends SaasApiResponse {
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
		// The API code of this method is not known, so none is sent.
		return buildSaasApi("cloud.record.GetRecordByAlarmId", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
