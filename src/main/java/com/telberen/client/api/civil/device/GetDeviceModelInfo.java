/*
 * Sends a device model string to the remote method civil.device.GetDeviceModelInfo and maps the
 * JSON reply onto ResponseData with Gson. A caller fills data, build serializes it, and the
 * Response that createResponse supplies later gets the reply object in parseData. Because build
 * reads data at the moment it runs, fields set after build are not sent.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceModelInfo extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Gson leaves out null fields, so with this unset build sends {}.
		 */
		public String deviceModel;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class FaqsElement {
			public String caption;
			public String furtherHelp;
			public String picUrl;
		}
		public static class MoreDescElement {
			public String caption;
			public String picUrl;
		}
		public String brand;
		/**
		 * The three lists start empty, so a reply that lacks faqs, moreDesc or wifiConfigMode
		 * still leaves a non-null list after a successful parse.
		 */
		public List<FaqsElement> faqs = new ArrayList<FaqsElement>();
		public String logoUrl;
		public String modelName;
		public List<MoreDescElement> moreDesc = new ArrayList<MoreDescElement>();
		public int supported;
		public String type;
		public List<String> wifiConfigMode = new ArrayList<String>();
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
		return buildCivilApi("civil.device.GetDeviceModelInfo", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
