/*
 * Retrieves a list of domain entries under civil.misc.GetSignDomain with an empty request body.
 * build serializes data as {} for buildCivilApi, and createResponse returns the Response whose
 * parseData fills domains with host, clientId, redirectUri, oauthAddress and authVersion.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSignDomain extends CivilApiRequest {

	public static class RequestData {
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class DomainsElement {
			public String authVersion;
			public String clientId;
			public String host;
			public String oauthAddress;
			public String redirectUri;
		}
		/**
		 * When the reply has no domains key this list stays empty rather than null, since Gson
		 * runs the field initializer through the default constructor.
		 */
		public List<DomainsElement> domains = new ArrayList<DomainsElement>();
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
		return buildCivilApi("civil.misc.GetSignDomain", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
