/*
 * Asks for the latest alarm of several devices in one call. The request lists devices, each with
 * the channel IDs and access-point IDs of interest. The reply mirrors that, with one alarmList
 * entry per device holding separate apAlarms and chnAlarms lists that each carry an unread count.
 * build() serializes the whole nested request with Gson for buildSaasApi, and parseData maps the
 * nested reply back.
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

public class GetDeviceLatestAlarmMessage extends SaasApiRequest {

	public static class RequestData {
		public static class DeviceListElement 
		{
			public String deviceId;
			public List<String> channelIds = new ArrayList<String>();
			public List<String> apIds = new ArrayList<String>();
		}
		/**
		 * Gson omits only null fields, so a device whose channelIds or apIds stay empty still
		 * sends both as empty arrays rather than leaving them out.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public static class AlarmListElement 
		{
			public String deviceId;
			public static class ApAlarmsElement
			{
				public String apId;
				public String apType;
				public String name;
				public long alarmId;
				public String type;
				public String time;
				public int unread;  //未读告警数量
				public boolean hasLinkage;
			}
			/**
			 * If the reply omits apAlarms or chnAlarms for a device, these initialisers leave the
			 * lists empty instead of null.
			 */
			public List<ApAlarmsElement> apAlarms = new ArrayList<ApAlarmsElement>();
			
			public static class ChnAlarmsElement
			{
				public String token;
				public String channelId;
				public String name;
				public long alarmId;       
				public String time;
				public String type;
				public List<String> picUrl = new ArrayList<String>();
				public String thumbUrl;
				public int unread;  //未读告警数量
			}
			public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();
		}
		public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A failed parse prints the trace and leaves data null, so nested reads need a
				// null check first.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("cloud.message.GetDeviceLatestAlarmMessage", new Gson().toJson(data), "837716");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
