/*
 * Turns cloud storage on or off for one device channel. Callers set the device, channel, type list
 * and operation, and build() serializes them with Gson for buildSaasApi. The reply holds no data
 * beyond one int field.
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

public class SetDevCloudStrategyEnable  extends SaasApiRequest {

	public static class RequestData {
		public String deviceId;		
		public String channelId;	
		public List<String> type = new ArrayList<String>();	//type：云存储策略类型
		/**
		 * This is always sent. If it is left unset it goes out as 0, which is neither of the two
		 * listed values.
		 */
		public int operation;		//1:停用;2:启用
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public int _nouse;
	}
	public static class Response extends SaasApiResponse { 
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure only prints the trace, and data stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("strategy.cloud.SetDevCloudStrategyEnable", new Gson().toJson(data), "800359");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
