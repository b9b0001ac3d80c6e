/*
 * Pages through shared files under civil.share.GetShareFileList: the request sends a count and a
 * fileId, and the reply's files array fills FilesElement objects. Each element carries a fileId,
 * the same long key that GetShareFile takes to fetch one file.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetShareFileList extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Both are primitives and always serialized, so an unset request goes out as
		 * {"count":0,"fileId":0}.
		 */
		public int count;
		public long fileId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class FilesElement {
			public String desc;
			public long fileId;
			public int fileType;
			public String sender;
			public String thumbKey;
			public String thumbUrl;
			public long time;
			public String title;
		}
		public List<FilesElement> files = new ArrayList<FilesElement>();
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
		return buildCivilApi("civil.share.GetShareFileList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
