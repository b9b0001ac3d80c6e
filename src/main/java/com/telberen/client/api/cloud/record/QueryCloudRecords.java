/*
 * Queries a device channel's cloud records in a local time range through the SaaS API. build
 * serializes data with Gson for buildSaasApi. The Response from createResponse maps the reply's
 * records array onto RecordsElement objects in parseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryCloudRecords extends SaasApiRequest {

	public static class RequestData {
		public String channelId;
		/**
		 * count and recordId are primitives, always serialized and 0 when unset, while null
		 * Strings are dropped. Setting only deviceId "d1" and count 5 gives
		 * {"count":5,"deviceId":"d1","recordId":0}.
		 */
		public int count;
		public String deviceId;
		public String localBeginTime;
		public String localEndTime;
		public long recordId;
		public String type;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class RecordsElement {
			public String encryptMode;
			public String localBeginTime;
			public String localEndTime;
			public String recordId;
			public String recordPath;
			public String region;
			/**
			 * size is a long, while recordId is a String here. A size Gson cannot read as a long
			 * fails the whole parse, not just this element.
			 */
			public long size;
			public String thumbUrl;
		}
		public List<RecordsElement> records = new ArrayList<RecordsElement>();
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
		return buildSaasApi("cloud.record.QueryCloudRecords", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
