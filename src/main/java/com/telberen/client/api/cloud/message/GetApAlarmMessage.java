/*
 * Queries alarm records for one access point of a device. Callers set the RequestData filters,
 * build() serializes them with Gson for buildSaasApi, and the Response's parseData fills
 * ResponseData with the point's name and type plus a list of alarms.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetApAlarmMessage extends SaasApiRequest {

	public static class RequestData {
		public String deviceId;  //设备ID
		public String beginTime;   //查询开始时间(null表示最新)
		public String endTime; //查询结束时间
		public int count;  //count告警最大数量
		public long beginAlarmId;
		public long endAlarmId;
		public String apId;
	}
	/**
	 * A null beginTime or endTime is left out of the JSON that Gson builds. count, beginAlarmId
	 * and endAlarmId are primitives, so they are always sent, as 0 when never set.
	 */
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public String name;
		public String apType;
		public static class AlarmsElement 
		{
			public long alarmId;
			public String time; // 告警时间
			public String type; // 0、1、2
			public boolean hasLinkage; // 是否联动
		}
		public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// If the reply does not fit ResponseData, the exception is printed and data
				// remains null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("cloud.message.GetApAlarmMessage", new Gson().toJson(data), "821458");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
