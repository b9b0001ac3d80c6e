/*
 * Builds one advertisement query and reads its reply. The caller fills the public data object, and
 * build() serializes it with Gson, then passes the JSON, the call name and a fixed code string to
 * buildSaasApi. createResponse() supplies the Response whose parseData maps the returned JSON
 * object onto ResponseData. These holders are plain public fields, so every field name must match
 * its JSON key exactly or the value is silently dropped.
 */
package com.telberen.client.api.advertisement.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryAdvertisements extends SaasApiRequest {

	public static class RequestData {
		public String type; // 广告类型(“0”闪屏广告/“1”首页广告)
		public int count;   //获取广告数量(type为“0”闪屏广告，count=1 ; type为“1”首页广告 count=5）
		public int page; //哪一页（1~5）
	}
	/**
	 * Created eagerly so callers can set fields without a null check. Gson leaves type out of the
	 * JSON while it is null but always writes count and page, sending 0 when they are unset.
	 */
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public static class AdvertisementsElement 
		{
		    public long id; //广告ID
			public String beginTime; // 广告开始时间
			public String createAccount; //创建账号 
			public String desc; //描述
			public String endTime; //广告结束时间
			public String picUrl;  //广告图片链接
			public String publish;  // 发布标识("0"没发布 "1"已发布)
			public String title;  //广告标题
			public String type; //  广告类型(“0”闪屏广告/“1”首页广告)
			public String url; //广告链接网址
			public String weight;
		}
		public int advertisementCount;
		public List<AdvertisementsElement> advertisements = new ArrayList<AdvertisementsElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is only printed and data keeps its prior
				// value, which is null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("advertisement.info.QueryAdvertisements", new Gson().toJson(data), "830119");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
