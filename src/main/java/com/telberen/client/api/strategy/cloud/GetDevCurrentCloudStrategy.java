/*
 * Fetches the cloud-storage strategy currently in effect for one device channel. The request shape
 * matches the strategy-list call: device, channel and type list, serialized by Gson in build().
 * parseData fills a strategies list whose elements have no remaining-time or limit fields.
 */
package com.telberen.client.api.strategy.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevCurrentCloudStrategy  extends SaasApiRequest {

	public static class RequestData {
		public String deviceId;		
		public String channelId;	
		public List<String> type = new ArrayList<String>();	//type：云存储策略类型
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		//策略数组
		public static class StrategiesElement {
			 public String type;   //云存储策略类型
			 public String beginTime;  // 云存储服务开始时间
			 public String endTime;   //云存储服务结束时间
			 public String name;	//云存储策略名称
			 public int status;	 //该字段已经无效，无需关心
		}
		/**
		 * Reply keys such as timeLeft or timeLimit have no field here, so Gson ignores them.
		 */
		public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();
	}
	public static class Response extends SaasApiResponse { 
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure is printed and leaves data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("strategy.cloud.GetDevCurrentCloudStrategy", new Gson().toJson(data), "801651");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
