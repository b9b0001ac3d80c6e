/*
 * Sends a deviceId plus a nested transferContent and reads back enable entries. The reply holds
 * one flat list for the device and one list of channels, and each channel holds its own detail
 * list. build() serializes data for buildSaasApi, and the Response parses the reply with Gson.
 */
package com.telberen.client.api.things.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferGetEnable extends SaasApiRequest {

	public static class RequestData {
		public static class TransferContent {
			/**
			 * A boxed Integer, so a null channelId is left out of the JSON by Gson; a primitive
			 * int would always send 0.
			 */
			public Integer channelId;
			public String type;
		}
		public String deviceId;
		public TransferContent transferContent = new TransferContent();
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ChannelsElement {
			public static class DetailElement {
				public String enable;
				public String type;
			}
			public List<DetailElement> detail = new ArrayList<DetailElement>();
		}
		public static class DeviceElement {
			public String enable;
			public String type;
		}
		/**
		 * Both lists start empty and stay that way when the reply lacks their keys, because Gson
		 * builds ResponseData with its no-argument constructor.
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		public List<DeviceElement> device = new ArrayList<DeviceElement>();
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
		return buildSaasApi("things.ability.TransferGetEnable", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
