/*
 * Request for the civil.user.BindThirdpartyAccount API: build serialises the public RequestData
 * with Gson and passes it to buildCivilApi, and createResponse supplies the Response type, whose
 * parseData maps the returned JSON into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class BindThirdpartyAccount extends CivilApiRequest {

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject _data){
            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into text so Gson can map it; on a parse failure
                // the stack trace is printed and data keeps its previous value, which is null for
                // a fresh Response.
                data = gson.fromJson(_data.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String type;
        public String token;
        public String accountId;
        public String accountName;
    }

    public RequestData data = new RequestData();
    @Override
    public boolean build() {
        // By default Gson omits null fields, so RequestData fields left unset are absent from the
        // request body rather than sent as null.
        return buildCivilApi("civil.user.BindThirdpartyAccount",new Gson().toJson(data));
    }
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
