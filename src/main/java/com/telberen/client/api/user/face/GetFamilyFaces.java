/*
 * Asks the service for the user's stored family faces: build() turns the empty request data into
 * the JSON body "{}" under the method name user.face.GetFamilyFaces, and the Response from
 * createResponse() is filled by parseData, which maps the reply onto ResponseData with Gson.
 */
package com.telberen.client.api.user.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFamilyFaces extends SaasApiRequest {

	public static class RequestData {
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class FacesElement {
			public String faceUrl;
			public String fid;
			public String name;
		}
		/**
		 * Gson builds ResponseData through its no-argument constructor, so this list stays empty
		 * rather than null when the reply has no faces key, and limitNum stays 0.
		 */
		public List<FacesElement> faces = new ArrayList<FacesElement>();
		public int limitNum;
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
		return buildSaasApi("user.face.GetFamilyFaces", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
