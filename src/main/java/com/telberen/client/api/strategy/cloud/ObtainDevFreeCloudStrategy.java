/*
 * Claims a free cloud-storage strategy for one device channel. The request names the device, the
 * channel, the type list and the strategy ID, and build() serializes them with Gson for
 * buildSaasApi. The reply maps onto a ResponseData with one int field.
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

public class ObtainDevFreeCloudStrategy  extends SaasApiRequest {

	public static class RequestData {
		public String deviceId;		
		public String channelId;	
		public List<String> type = new ArrayList<String>();	//type：云存储策略类型
		/**
		 * Being a primitive, this is always written; if it is left unset, the request carries 0.
		 */
		public long strategyId; 
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		/**
		 * This is the only reply field. Any JSON object parses, and the field stays 0 unless that
		 * key is present.
		 */
		public int _nouse;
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
		return buildSaasApi("strategy.cloud.ObtainDevFreeCloudStrategy", new Gson().toJson(data), "800270");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
