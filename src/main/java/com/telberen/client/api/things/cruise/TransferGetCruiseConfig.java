/*
 * Sends a device id and a channel id, nested under transferContent, for the
 * things.cruise.TransferGetCruiseConfig call and reads back a list of cruise plans. build
 * serializes data with Gson. The Response made by createResponse maps the reply onto ResponseData,
 * whose nested element types mirror the JSON arrays cruisePlan, collection and cruises.
 */
package com.telberen.client.api.things.cruise;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferGetCruiseConfig extends SaasApiRequest {

	public static class RequestData {
		public static class TransferContent {
			public int channelId;
		}
		public String deviceId;
		public TransferContent transferContent = new TransferContent();
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class CruisePlanElement {
			public static class CollectionElement {
				/**
				 * Parsed as an int, so a value such as 2.5 makes Gson throw, and the whole reply
				 * is lost rather than just this entry.
				 */
				public int stayTime;
			}
			public static class CruisesElement {
				public String beginTime;
				public String endTime;
				public String period;
			}
			public List<CollectionElement> collection = new ArrayList<CollectionElement>();
			public String cruiseName;
			public String cruisePath;
			public List<CruisesElement> cruises = new ArrayList<CruisesElement>();
			public String mode;
		}
		/**
		 * Each plan's collection and cruises lists also start empty, so an absent array at any
		 * level reads as an empty list.
		 */
		public List<CruisePlanElement> cruisePlan = new ArrayList<CruisePlanElement>();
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
		return buildSaasApi("things.cruise.TransferGetCruiseConfig", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
