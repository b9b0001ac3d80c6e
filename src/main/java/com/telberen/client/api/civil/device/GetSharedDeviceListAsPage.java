/*
 * Fetches one page of shared devices from civil.device.GetSharedDeviceListAsPage. The caller sets
 * the start and end index, build sends them as JSON, and the Response turns the reply into a list
 * of per-channel device entries.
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

public class GetSharedDeviceListAsPage extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Both indexes are strings and go out quoted: setting only startIndex to "0" yields
		 * {"startIndex":"0"}, and an index left null drops that key.
		 */
		public String endIndex;
		public String startIndex;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class DevicesElement {
			public String ability;
			public String baseline;
			public String brand;
			/**
			 * canBeUpgrade and channelOnline default to false when an entry lacks them, and
			 * channelId and status default to 0.
			 */
			public boolean canBeUpgrade;
			public int channelId;
			public String channelName;
			public boolean channelOnline;
			public String channelPicUrl;
			public String deviceCatalog;
			public String deviceId;
			public String deviceModel;
			public String functions;
			public String name;
			public int status;
			public String version;
		}
		/**
		 * Empty, not null, when the reply has no devices key.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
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
		return buildCivilApi("civil.device.GetSharedDeviceListAsPage", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
