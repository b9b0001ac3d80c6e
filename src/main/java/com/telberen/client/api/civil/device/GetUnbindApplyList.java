/*
 * Calls civil.device.GetUnbindApplyList with no parameters and parses the reply into a list of
 * applications, each with an id, device code, start and update time strings and an int status.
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

public class GetUnbindApplyList extends CivilApiRequest {

	/**
	 * Has no fields, so build always sends {}.
	 */
	public static class RequestData {
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class AppliesElement {
			/**
			 * Kept as a String, while GetUnbindApplyInfo takes this id as a long.
			 */
			public String applyId;
			public String deviceCode;
			public String startTime;
			public int status;
			public String updateTime;
		}
		/**
		 * Empty when the reply has no applies key.
		 */
		public List<AppliesElement> applies = new ArrayList<AppliesElement>();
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
		return buildCivilApi("civil.device.GetUnbindApplyList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
