package com.telberen.client;

/**
 * One API call. A subclass fills its own data, then build() names the API method and gives the
 * JSON of its parameters; TelberenClient.request wraps them in the envelope described in
 * TelberenClient and stores the finished body here.
 */
public abstract class TelberenRequest {
	public static final String CONTENT_TYPE = "application/json; charset=UTF-8";

	private String apiMethod;
	private String params;
	private String body;

	/**
	 * Names the API method and sets its parameters; returns false when the request cannot be
	 * built.
	 */
	public abstract boolean build();

	/**
	 * A new, empty response of the type that this request's reply is parsed into.
	 */
	public abstract TelberenResponse createResponse();

	/**
	 * Shared by buildCivilApi and buildSaasApi: false when method or params is null.
	 */
	protected boolean buildApi(String method, String paramsJson) {
		if (method == null || paramsJson == null) {
			return false;
		}
		this.apiMethod = method;
		this.params = paramsJson;
		return true;
	}

	/**
	 * Fields that the family of the request adds to the envelope (see SaasApiRequest).
	 */
	void addEnvelopeFields(org.json.JSONObject envelope) throws org.json.JSONException {
	}

	public String getApiMethod() {
		return apiMethod;
	}

	public String getParams() {
		return params;
	}

	public String getContentType() {
		return CONTENT_TYPE;
	}

	/** The HTTP method: every call is a POST. */
	public String getMethod() {
		return "POST";
	}

	/** The path the request is posted to: "/" followed by the API method. */
	public String getUri() {
		return apiMethod == null ? null : "/" + apiMethod;
	}

	/** The body that was sent; null before TelberenClient.request has built it. */
	public String getBody() {
		return body;
	}

	void setBody(String body) {
		this.body = body;
	}
}
