/*
 * Lists the strategies returned by civil.store.GetStrategies, which takes no parameters. Each
 * parsed element carries name, description, fee and picture URL beside the time limits and a long
 * strategyId. That is the same type CreateOrder sends.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStrategies extends CivilApiRequest {

	public static class RequestData {
	}
	/**
	 * Serializes to {}, since RequestData has no fields.
	 */
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class StrategiesElement {
			public String description;
			public String fee;
			public String name;
			public String picUrl;
			public int recordStorageTimeLimit;
			public long strategyId;
			public int timeLimit;
		}
		/**
		 * Empty list, not null, when the reply has no strategies key.
		 */
		public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();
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
		return buildCivilApi("civil.store.GetStrategies", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
