package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request of the platform (non-civil) API families. Besides the method and params it may carry
 * an API code, sent as "apiCode" in the envelope.
 */
public abstract class SaasApiRequest extends TelberenRequest {
	private String apiCode;

	/**
	 * Returns false when method or paramsJson is null. apiCode may be null: it is then left out.
	 */
	protected boolean buildSaasApi(String method, String paramsJson, String apiCode) {
		this.apiCode = apiCode;
		return buildApi(method, paramsJson);
	}

	/**
	 * For requests whose API code is not known: none is sent.
	 */
	protected boolean buildSaasApi(String method, String paramsJson) {
		return buildSaasApi(method, paramsJson, null);
	}

	public String getApiCode() {
		return apiCode;
	}

	@Override
	void addEnvelopeFields(JSONObject envelope) throws JSONException {
		if (apiCode != null) {
			envelope.put("apiCode", apiCode);
		}
	}
}
