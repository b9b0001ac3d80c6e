/*
 * Sends one integer in the request and reads back a list of report strategies. build() turns data
 * into JSON and passes it to buildSaasApi with the method name, and the Response from
 * createResponse fills its data from the reply through Gson.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetReportStrategyList extends SaasApiRequest {

	public static class RequestData {
		/**
		 * A primitive int, so Gson always writes it, as 0 when never set; the key can't be left
		 * out of the request.
		 */
		public int strategyType;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ReportStrategyListElement {
			public String describe;
			public String name;
			public String picUrl;
			public String price;
			public String strategyId;
			public String type;
			public String validTime;
		}
		/**
		 * Starts empty, so when the reply has no reportStrategyList key readers get an empty list,
		 * not null. This works because Gson builds ResponseData through its no-argument
		 * constructor, which runs this initializer.
		 */
		public List<ReportStrategyListElement> reportStrategyList = new ArrayList<ReportStrategyListElement>();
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
		return buildSaasApi("numberstat.report.GetReportStrategyList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
