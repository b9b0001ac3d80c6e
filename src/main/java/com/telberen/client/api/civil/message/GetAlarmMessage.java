/*
 * Sends an alarm query to civil.message.GetAlarmMessage: build serializes the seven request fields
 * with Gson for buildCivilApi. The Response from createResponse maps the reply into a list of
 * AlarmsElement plus an unread count. Every request field except channelId and deviceId is
 * primitive, so those five are always sent, as 0 when unset.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAlarmMessage extends CivilApiRequest {

	public static class RequestData {
		public long alarmId;
		public long beginTime;
		public String channelId;
		public int count;
		public String deviceId;
		public long endTime;
		public int readFlag;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class AlarmsElement {
			public long alarmId;
			public String channelId;
			public String desc;
			public String deviceId;
			/**
			 * False when missing.
			 */
			public boolean hasLinkage;
			public String localDate;
			public String name;
			/**
			 * Empty when an alarm's JSON has no picurlArray key.
			 */
			public List<String> picurlArray = new ArrayList<String>();
			public int readFlag;
			public String remark;
			public String thumbUrl;
			public long time;
			public int type;
		}
		public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
		/**
		 * 0 when the reply has no unread key.
		 */
		public int unread;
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
		return buildCivilApi("civil.message.GetAlarmMessage", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
