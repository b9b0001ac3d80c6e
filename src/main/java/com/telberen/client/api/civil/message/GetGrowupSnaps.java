/*
 * Requests snapshot records for a device channel under civil.message.GetGrowupSnaps, sending
 * beginTime, endTime, count and snapId along with the ids set on data. build hands the Gson JSON
 * of data to buildCivilApi, and createResponse supplies the Response that maps the reply onto a
 * snaps list.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGrowupSnaps extends CivilApiRequest {

	public static class RequestData {
		/**
		 * The long and int fields are primitives, so any left unset are still sent as 0; only the
		 * null String ids are dropped from the JSON.
		 */
		public long beginTime;
		public String channelId;
		public int count;
		public String deviceId;
		public long endTime;
		public long snapId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class SnapsElement {
			public String channelDeviceId;
			public String channelId;
			public String deviceId;
			public String localDate;
			public String name;
			public String picurl;
			public long snapId;
			public String thumbUrl;
			public long time;
		}
		public List<SnapsElement> snaps = new ArrayList<SnapsElement>();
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
		return buildCivilApi("civil.message.GetGrowupSnaps", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
