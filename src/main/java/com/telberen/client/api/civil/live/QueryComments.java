/*
 * Sends count, lastCommentId and liveId to civil.live.QueryComments as Gson JSON through
 * buildCivilApi, and the Response from createResponse maps the reply into a list of
 * CommentsElement entries.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryComments extends CivilApiRequest {

	/**
	 * All three fields are primitives, so each is sent even when unset, as 0.
	 */
	public static class RequestData {
		public int count;
		public long lastCommentId;
		public long liveId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class CommentsElement {
			public static class Reply {
				public String nickname;
				public String userId;
				public int userType;
			}
			public long commentId;
			public long commentTime;
			public String content;
			public String nickname;
			/**
			 * Not pre-created, so it is null when a comment's JSON has no reply key; check it
			 * before reading its fields.
			 */
			public Reply reply;
			public String userIconUrl;
			public String userId;
			public int userType;
		}
		/**
		 * Empty when the reply omits comments.
		 */
		public List<CommentsElement> comments = new ArrayList<CommentsElement>();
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
		return buildCivilApi("civil.live.QueryComments", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
