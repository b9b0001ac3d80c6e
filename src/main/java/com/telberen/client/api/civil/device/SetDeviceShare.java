/*
 * Sends share changes for a device channel to civil.device.SetDeviceShare. Each ShareInfosElement
 * in shareInfos names a user with an int operation, a functions string and a long activeTime, and
 * all of them go out in one request; the reply holds only _nouse.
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

public class SetDeviceShare extends CivilApiRequest {

	public static class RequestData {
		public static class ShareInfosElement {
			public long activeTime;
			public String functions;
			/**
			 * Primitive like activeTime, so both are always sent, as 0 when unset.
			 */
			public int operation;
			public String username;
		}
		public String channelId;
		public String deviceId;
		/**
		 * Starts empty; an element added without a username is sent without that key.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public int _nouse;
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
		return buildCivilApi("civil.device.SetDeviceShare", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
