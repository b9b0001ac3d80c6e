/*
 * Sends appType to civil.message.GetAppStartupPages as Gson JSON through buildCivilApi, and the
 * Response from createResponse maps the reply into advert entries, a list of startupPagesUrls and
 * a version string.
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

public class GetAppStartupPages extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Null by default, in which case the body is {}.
		 */
		public String appType;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class AdvertsElement {
			public String advertId;
			public String advertPicUrl;
			public String advertUrl;
			public int countDown;
			public String logoId;
			public String logoPicUrl;
			public String logoUrl;
			/**
			 * 0 when missing.
			 */
			public long time;
			public String title;
		}
		public List<AdvertsElement> adverts = new ArrayList<AdvertsElement>();
		/**
		 * Empty, not null, when the reply lacks this key; only an explicit JSON null sets it to
		 * null.
		 */
		public List<String> startupPagesUrls = new ArrayList<String>();
		/**
		 * Null when the reply has no version key.
		 */
		public String version;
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
		return buildCivilApi("civil.message.GetAppStartupPages", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
