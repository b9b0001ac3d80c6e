/*
 * Lists devices and channels together with their thumbnails. The request has no real parameters,
 * and build() still serializes RequestData for buildSaasApi. parseData fills the devices list from
 * the reply.
 */
package com.telberen.client.api.device.strategy;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCompressedStrategyDeviceList extends SaasApiRequest {
	
	public static class RequestData {
		/**
		 * With no other field present, the JSON sent is an object holding only this key with value
		 * 0.
		 */
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		//设备数组
		public static class DevicesElement {
			public String deviceId;		//设备ID	
			public String name;			//设备名称
			public String channelId;	//通道ID
			public String thumbUrl;		//缩略图Url
		}
		/**
		 * The list stays empty when the reply has no devices array. Each entry holds a single
		 * channelId next to its deviceId.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
	}
	public static class Response extends SaasApiResponse { 
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// If Gson throws, data stays null rather than holding an empty devices list.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("device.strategy.GetCompressedStrategyDeviceList", new Gson().toJson(data), "788725");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
