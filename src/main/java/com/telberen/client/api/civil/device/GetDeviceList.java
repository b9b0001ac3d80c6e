/*
 * Requests civil.device.GetDeviceList with a filter list, a mode and an optional pageSize, and
 * maps the reply into a deep tree: devices, each with an aplist list and a channels list. A caller
 * fills data, calls build() to serialise it, and reads Response.data.devices once parseData has
 * run; one Gson pass fills every level.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceList extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Starts empty, so an untouched request still sends "filter":[].
		 */
		public List<String> filter = new ArrayList<String>();
		public String mode;
		/**
		 * Boxed so that it can be absent: null is dropped, while an int would always send a
		 * number. For example, with nothing set, build() sends {"filter":[]}.
		 */
		public Integer pageSize;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class DevicesElement {
			public static class AplistElement {
				public static class UpgradeInfo {
					public String description;
					public String packageUrl;
					public String version;
				}
				public String apCapacity;
				public int apEnable;
				public String apId;
				public String apModel;
				public String apName;
				public int apStatus;
				public String apType;
				public String apVersion;
				public boolean canBeUpgrade;
				public int ioType;
				/**
				 * Left null when an aplist entry has no upgradeInfo object.
				 */
				public UpgradeInfo upgradeInfo;
			}
			public static class ChannelsElement {
				public int alarmStatus;
				public String channelAbility;
				public int channelBeShareToState;
				public boolean channelBeSharedTo;
				public int channelId;
				public String channelName;
				public boolean channelOnline;
				public String channelPicUrl;
				public int csStatus;
				public int csType;
				public String functions;
				public int publicExpire;
				public String publicToken;
				public int remindStatus;
				public int sdcardState;
				public long shareTime;
			}
			public String ability;
			/**
			 * Starts empty for each device and stays so when the device object has no aplist key;
			 * an explicit null in the reply sets it to null.
			 */
			public List<AplistElement> aplist = new ArrayList<AplistElement>();
			public int beShareToState;
			public boolean beSharedFrom;
			public boolean beSharedTo;
			public String brand;
			public boolean canBeUpgrade;
			public int channelNum;
			/**
			 * Behaves like aplist: empty by default, null only if the reply says so.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String deviceCatalog;
			public String deviceId;
			public String deviceModel;
			public String devicePassword;
			public String deviceUsername;
			/**
			 * Numeric codes such as encryptMode, paasFlag, shareState and status read as 0 when
			 * the reply omits them, the same as a real 0.
			 */
			public int encryptMode;
			public String logoUrl;
			public String name;
			public boolean online;
			public String ownerNickname;
			public String ownerUserIcon;
			public String ownerUsername;
			public int paasFlag;
			public String panoUrl;
			public int shareState;
			public int status;
			public String version;
		}
		/**
		 * Stays an empty list when the reply has no devices key, so iterating over it needs no
		 * null check unless the reply sends an explicit null.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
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
		return buildCivilApi("civil.device.GetDeviceList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
