/*
 * Fetches alarm records for one device channel. RequestData is serialized by Gson in build() and
 * handed to buildSaasApi, and the matching Response turns the reply into ResponseData. Each alarm
 * carries a token, picture URLs and a thumbnail URL alongside its ID, time and type.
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

public class GetDeviceAlarmMessage extends SaasApiRequest {

	public static class RequestData {
		public String deviceId;  //设备ID
		public String channelId;   //通道ID
		public String beginTime; //查询开始时间(null表示最新)
		public String endTime; //查询结束时间
		public int count;  //count告警最大数量
		public long beginAlarmId;
		public long endAlarmId;
	}
	/**
	 * As in the other alarm queries, null strings are omitted from the request JSON while the int
	 * and long fields always go out, defaulting to 0.
	 */
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public String name;
		public static class AlarmsElement 
		{
			public long alarmId;
			public String time; // 告警时间
			public String token;    //获取视频的token
			public String type;   //告警类型
			/**
			 * Starts empty, so an alarm whose JSON lacks picUrl still gives an empty list, because
			 * Gson builds the element through its no-argument constructor.
			 */
			public List<String> picUrl = new ArrayList<String>();   //图片Url
			public String thumbUrl;		//缩略图Url
		}
		public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		// This code string is the same one used by GetApAlarmMessage in this package.
		return buildSaasApi("cloud.message.GetDeviceAlarmMessage", new Gson().toJson(data), "821458");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
