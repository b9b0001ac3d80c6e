package com.telberen.client;

/**
 * Request of the civil.* API family.
 */
public abstract class CivilApiRequest extends TelberenRequest {

	/**
	 * method is the API method name ("civil.user.ValidateAccessToken"), paramsJson the JSON object
	 * sent as params. Returns false when either is null.
	 */
	protected boolean buildCivilApi(String method, String paramsJson) {
		return buildApi(method, paramsJson);
	}
}
