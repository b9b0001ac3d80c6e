// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): an
// error answer of the stand-in server, either an API return code inside a call that got through
// (HTTP 200) or a call-level HTTP status.
package com.telberen.standin;

public class ApiError extends Exception {
	/** The API return code; 0 when the error is a call-level status. */
	final int apiRetCode;
	/** The HTTP status (and reply "code"): 200 for API errors. */
	final int httpStatus;

	private ApiError(int httpStatus, int apiRetCode, String message) {
		super(message);
		this.httpStatus = httpStatus;
		this.apiRetCode = apiRetCode;
	}

	/** An API error: the call got through (200) and the API answers apiRetCode. */
	public static ApiError api(int apiRetCode, String message) {
		return new ApiError(200, apiRetCode, message);
	}

	/** A call-level error: HTTP status and reply code are status, no API return code. */
	public static ApiError http(int status, String message) {
		return new ApiError(status, 0, message);
	}
}
