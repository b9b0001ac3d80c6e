package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.TelberenResponse;

public class GetRecordByAlarmId extends SaasApiRequest {

	public static class RequestData {
		public String alarmId;
		public String deviceId;
		public String type;
	}
	public RequestData data = new RequestData();

	/**
	 * The same record description as the reply to GetRecordByRecordId, which is how SaasProvider
	 * reads it.
	 */
	public static class Response extends GetRecordByRecordId.Response {
	}

	@Override
	public boolean build() {
		// The API code of this method is not known, so none is sent.
		return buildSaasApi("cloud.record.GetRecordByAlarmId", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
