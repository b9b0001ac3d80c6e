// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// cloud storage methods of the stand-in server (plans, a channel's plan and its period, switching
// it off and on, the free trial, storage cards, cloud records, orders). It takes no payment:
// every order stays unpaid, and a plan whose period is over stays stopped.
package com.telberen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

class StorageMethods {
	private static final long DAY = 24L * 3600;
	/** Local time as the client writes and reads it. */
	static final String LOCAL_TIME = "yyyy-MM-dd HH:mm:ss";

	private static final Comparator<CloudState.CloudRecord> OLDEST_FIRST = new Comparator<CloudState.CloudRecord>() {
		@Override
		public int compare(CloudState.CloudRecord a, CloudState.CloudRecord b) {
			return a.beginTime == b.beginTime ? 0 : a.beginTime < b.beginTime ? -1 : 1;
		}
	};

	static void register(Methods m) {
		m.user("civil.storage.GetStorageStrategyList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.Strategy s : c.state.strategies) {
					list.add(strategyInfo(s));
				}
				JsonObject data = new JsonObject();
				data.add("strategies", list);
				return data;
			}
		});
		m.user("civil.store.GetStrategies", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray list = new JsonArray();
				for (CloudState.Strategy s : c.state.strategies) {
					JsonObject e = new JsonObject();
					e.addProperty("strategyId", s.strategyId);
					e.addProperty("name", s.name);
					e.addProperty("description", s.description);
					e.addProperty("picUrl", s.picUrl);
					e.addProperty("fee", s.fee);
					e.addProperty("timeLimit", s.timeLimit);
					e.addProperty("recordStorageTimeLimit", String.valueOf(s.recordStorageTimeLimit));
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("strategies", list);
				return data;
			}
		});
		// status -1 no plan, 1 in use, 2 stopped (its period is over); timeLeft in seconds.
		m.user("civil.storage.GetStorageStrategy", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				DeviceMethods.channel(d, channelId);
				CloudState.Subscription sub = c.state.subscriptionOf(d.deviceId, channelId, c.now);
				CloudState.Strategy plan = sub == null ? null : c.state.findStrategy(sub.strategyId);
				JsonObject data = new JsonObject();
				data.addProperty("status", c.state.storageStatus(d.deviceId, channelId, c.now));
				data.addProperty("strategyId", sub == null ? 0 : sub.strategyId);
				data.addProperty("beginTime", sub == null ? 0 : sub.beginTime);
				data.addProperty("endTime", sub == null ? 0 : sub.endTime);
				data.addProperty("timeLeft", sub == null ? 0 : Math.max(0, sub.endTime - c.now));
				CloudState.Strategy trial = freeTrial(c.state);
				data.addProperty("hasDefault", trial != null && held(c.state, d.deviceId, channelId, trial.strategyId) == null);
				data.add("strategyInfo", plan == null ? new JsonObject() : strategyInfo(plan));
				return data;
			}
		});
		// The channel's free trial: the store's plan that costs nothing, with the period the
		// channel has had it (status -1 while it never took it, 1 in use, 2 over).
		m.user("civil.storage.GetDefaultStorage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				DeviceMethods.channel(d, channelId);
				CloudState.Strategy trial = freeTrial(c.state);
				if (trial == null) {
					throw ApiError.http(400, "the store has no free trial");
				}
				CloudState.Subscription taken = held(c.state, d.deviceId, channelId, trial.strategyId);
				JsonObject data = new JsonObject();
				data.addProperty("strategyId", trial.strategyId);
				data.addProperty("status", taken == null ? -1 : taken.status(c.now));
				data.addProperty("beginTime", taken == null ? 0 : taken.beginTime);
				data.addProperty("endTime", taken == null ? 0 : taken.endTime);
				data.addProperty("timeLeft", taken == null ? 0 : Math.max(0, taken.endTime - c.now));
				data.add("strategyInfo", strategyInfo(trial));
				return data;
			}
		});
		m.user("civil.storage.GetDevStorageList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				DeviceMethods.channel(d, channelId);
				JsonArray list = new JsonArray();
				for (CloudState.Subscription sub : c.state.subscriptions) {
					CloudState.Strategy plan = c.state.findStrategy(sub.strategyId);
					if (plan == null || !sub.deviceId.equals(d.deviceId) || !sub.channelId.equals(channelId)) {
						continue;
					}
					JsonObject e = new JsonObject();
					e.addProperty("strategyId", String.valueOf(plan.strategyId));
					e.addProperty("name", plan.name);
					e.addProperty("fee", plan.fee);
					e.addProperty("timeLimit", String.valueOf(plan.timeLimit));
					e.addProperty("hasTimeLimit", plan.hasTimeLimit);
					e.addProperty("recordStorageTimeLimit", String.valueOf(plan.recordStorageTimeLimit));
					e.addProperty("alarmStorageTimeLimit", String.valueOf(plan.alarmStorageTimeLimit));
					e.addProperty("snapInterval", String.valueOf(plan.snapInterval));
					e.addProperty("streamInterval", plan.streamInterval);
					e.addProperty("beginTime", sub.beginTime);
					e.addProperty("endTime", sub.endTime);
					e.addProperty("timeLeft", String.valueOf(Math.max(0, sub.endTime - c.now)));
					e.addProperty("status", sub.status(c.now));
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("strategies", list);
				return data;
			}
		});
		// strategyId -1 switches the channel's plan off, a plan the channel holds is switched on
		// again (one that has run out is refused), the free trial starts once per channel, and a
		// card's number (type) starts the card's plan once, after the channel's latest plan. No
		// other plan is had here unpaid.
		m.user("civil.storage.SetStorageStrategy", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				String channelId = c.required("channelId");
				DeviceMethods.channel(d, channelId);
				long strategyId = c.number("strategyId", 0);
				CloudState.Subscription current = c.state.subscriptionOf(d.deviceId, channelId, c.now);
				CloudState.Subscription held = held(c.state, d.deviceId, channelId, strategyId);
				CloudState.Strategy trial = freeTrial(c.state);
				String cardNo = c.text("type");
				if (strategyId == -1) {
					if (current == null) {
						throw ApiError.http(400, "the channel has no plan to switch off");
					}
					current.stopped = true;
				} else if (!CloudState.isEmpty(cardNo)) {
					CloudState.Card card = card(c, cardNo);
					card.used = true;
					long latestEnd = 0;
					for (CloudState.Subscription sub : c.state.subscriptions) {
						if (sub.deviceId.equals(d.deviceId) && sub.channelId.equals(channelId)) {
							latestEnd = Math.max(latestEnd, sub.endTime);
						}
					}
					subscribe(c, d.deviceId, channelId, c.state.findStrategy(card.strategyId), Math.max(c.now, latestEnd));
				} else if (held != null) {
					if (held.endTime <= c.now) {
						throw ApiError.http(400, "the channel's plan " + strategyId + " has run out");
					}
					held.stopped = false;
				} else if (trial != null && trial.strategyId == strategyId) {
					subscribe(c, d.deviceId, channelId, trial, c.now);
				} else {
					throw ApiError.http(400, "the channel holds no plan " + strategyId);
				}
				return new JsonObject();
			}
		});
		// The plan a cloud storage card gives (the card's number is sent as deviceId).
		m.user("civil.storage.GetCardStorage", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Strategy plan = c.state.findStrategy(card(c, c.required("deviceId")).strategyId);
				JsonObject data = new JsonObject();
				data.addProperty("strategyId", plan.strategyId);
				data.addProperty("name", plan.name);
				data.addProperty("fee", new java.math.BigDecimal(plan.fee).intValue());
				data.addProperty("timeLimit", plan.timeLimit);
				data.addProperty("hasTimeLimit", plan.hasTimeLimit);
				data.addProperty("recordStorageTimeLimit", plan.recordStorageTimeLimit);
				data.addProperty("alarmStorageTimeLimit", plan.alarmStorageTimeLimit);
				data.addProperty("snapInterval", plan.snapInterval);
				data.addProperty("streamInterval", CloudState.isEmpty(plan.streamInterval) ? 0 : Integer.parseInt(plan.streamInterval));
				return data;
			}
		});
		// beginTime and endTime in seconds; need "start-count" picks a slice (oldest first).
		m.user("civil.storage.QueryCloudRecords", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.CloudRecord> found = records(c, c.number("beginTime", 0), c.number("endTime", 0));
				String need = c.text("need");
				if (!CloudState.isEmpty(need) && need.matches("\\d+-\\d+")) {
					int start = Integer.parseInt(need.substring(0, need.indexOf('-')));
					int count = Integer.parseInt(need.substring(need.indexOf('-') + 1));
					found = found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()));
				}
				JsonArray list = new JsonArray();
				for (CloudState.CloudRecord r : found) {
					JsonObject e = new JsonObject();
					e.addProperty("recordId", r.recordId);
					e.addProperty("beginTime", r.beginTime);
					e.addProperty("endTime", r.endTime);
					e.addProperty("recordPath", r.recordPath);
					e.addProperty("thumbUrl", r.thumbUrl);
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("records", list);
				return data;
			}
		});
		m.user("civil.storage.QueryCloudRecordNum", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				JsonObject data = new JsonObject();
				data.addProperty("recordNum", records(c, c.number("beginTime", 0), c.number("endTime", 0)).size());
				return data;
			}
		});
		// The platform form of the record query: local times "yyyy-MM-dd HH:mm:ss", recordId > 0
		// lists the records after that one, count > 0 bounds the number.
		m.user("cloud.record.QueryCloudRecords", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.CloudRecord> found = records(c, localTime(c, "localBeginTime"), localTime(c, "localEndTime"));
				long after = c.number("recordId", 0);
				long count = c.number("count", 0);
				SimpleDateFormat format = new SimpleDateFormat(LOCAL_TIME, Locale.US);
				JsonArray list = new JsonArray();
				for (CloudState.CloudRecord r : found) {
					if (after > 0 && r.recordId <= after) {
						continue;
					}
					if (count > 0 && list.size() >= count) {
						break;
					}
					JsonObject e = new JsonObject();
					e.addProperty("recordId", String.valueOf(r.recordId));
					e.addProperty("localBeginTime", format.format(r.beginTime * 1000));
					e.addProperty("localEndTime", format.format(r.endTime * 1000));
					e.addProperty("recordPath", r.recordPath);
					e.addProperty("thumbUrl", r.thumbUrl);
					e.addProperty("encryptMode", String.valueOf(r.encryptMode));
					e.addProperty("region", "");
					e.addProperty("size", r.size);
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("records", list);
				return data;
			}
		});
		m.user("civil.storage.DeleteCloudRecord", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				Set<String> ids = new HashSet<String>(c.texts("recordId"));
				List<CloudState.CloudRecord> gone = new ArrayList<CloudState.CloudRecord>();
				for (CloudState.CloudRecord r : c.state.cloudRecords) {
					if (ids.contains(String.valueOf(r.recordId))) {
						CloudState.Device d = c.state.findDevice(r.deviceId);
						if (d == null || !c.user.username.equals(d.owner)) {
							throw ApiError.api(Methods.CLOUD_STORAGE_RECORD_NOT_FOUND, "no record " + r.recordId);
						}
						gone.add(r);
					}
				}
				if (gone.size() < ids.size()) {
					throw ApiError.api(Methods.CLOUD_STORAGE_RECORD_NOT_FOUND, "no such record");
				}
				c.state.cloudRecords.removeAll(gone);
				return new JsonObject();
			}
		});
		// An order is only recorded: the stand-in takes no payment, so it stays unpaid.
		m.user("civil.store.CreateOrder", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				DeviceMethods.channel(d, String.valueOf(c.number("channelId", 0)));
				long strategyId = c.number("strategyId", 0);
				if (c.state.findStrategy(strategyId) == null) {
					throw ApiError.http(400, "no plan " + strategyId);
				}
				CloudState.Order o = new CloudState.Order();
				o.orderId = UUID.randomUUID().toString().replace("-", "");
				o.username = c.user.username;
				o.deviceId = d.deviceId;
				o.channelId = (int) c.number("channelId", 0);
				o.strategyId = strategyId;
				o.count = (int) c.number("count", 1);
				o.payType = c.text("payType");
				o.state = "unpaid";
				c.state.orders.add(o);
				JsonObject data = new JsonObject();
				data.addProperty("orderId", o.orderId);
				data.addProperty("orderInfo", alipayOrder(c.state, o));
				return data;
			}
		});
		// The platform's WeChat order: recorded for the plan and count, bound to a channel by
		// OrderBindDev; it stays unpaid. The pay fields are made from the order.
		m.user("order.info.CreateWechatPayOrder", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long strategyId = c.number("id", 0);
				if (c.state.findStrategy(strategyId) == null) {
					throw ApiError.http(400, "no plan " + strategyId);
				}
				CloudState.Order o = new CloudState.Order();
				o.orderId = UUID.randomUUID().toString().replace("-", "");
				o.username = c.user.username;
				o.strategyId = strategyId;
				o.count = (int) c.number("num", 1);
				o.payType = "wechat";
				o.state = "unpaid";
				c.state.orders.add(o);
				String nonce = UUID.randomUUID().toString().replace("-", "");
				JsonObject data = new JsonObject();
				data.addProperty("orderId", o.orderId);
				data.addProperty("prepayInfo", "prepay_id=" + o.orderId);
				data.addProperty("noncestr", nonce);
				data.addProperty("timestamp", String.valueOf(c.now));
				data.addProperty("partnerid", c.host);
				data.addProperty("appSign", CloudStandIn.md5Hex(o.orderId + nonce + c.now));
				return data;
			}
		});
		m.user("order.info.OrderBindDev", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Order o = order(c, c.required("orderId"));
				CloudState.Device d = DeviceMethods.owned(c, c.required("deviceId"));
				o.deviceId = d.deviceId;
				o.channelId = DeviceMethods.channel(d, c.required("channelId")).channelId;
				return new JsonObject();
			}
		});
		// The platform names an unpaid order "wait_pay".
		m.user("order.info.QueryOrderInfoByOrderId", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.Order o = order(c, c.required("orderId"));
				JsonObject data = new JsonObject();
				data.addProperty("state", "unpaid".equals(o.state) ? "wait_pay" : o.state);
				return data;
			}
		});
		// Keeps one of the account's uploaded files as a record to share.
		m.user("civil.share.SaveUserRecord", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String filePath = c.required("filePath");
				for (CloudState.Upload u : c.state.uploads) {
					if (filePath.equals(u.filePath) && u.username.equals(c.user.username)) {
						CloudState.UserRecord r = new CloudState.UserRecord();
						r.userRecordId = c.state.newId();
						r.username = u.username;
						r.filePath = filePath;
						c.state.userRecords.add(r);
						JsonObject data = new JsonObject();
						data.addProperty("userRecordId", r.userRecordId);
						return data;
					}
				}
				throw ApiError.http(400, "no upload " + filePath);
			}
		});
		// Publishes a kept record under its title: the address of its page on the stand-in.
		m.user("civil.share.PublicUserRecord", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long id = c.number("userRecordId", 0);
				for (CloudState.UserRecord r : c.state.userRecords) {
					if (r.userRecordId == id && r.username.equals(c.user.username)) {
						r.title = c.text("title");
						r.pageUrl = "http://" + c.host + ":" + c.state.port + "/share/" + r.userRecordId;
						JsonObject data = new JsonObject();
						data.addProperty("pageUrl", r.pageUrl);
						return data;
					}
				}
				throw ApiError.http(400, "no record " + id);
			}
		});
		m.user("civil.store.QueryState", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String orderId = c.required("orderId");
				for (CloudState.Order o : c.state.orders) {
					if (o.orderId.equals(orderId) && o.username.equals(c.user.username)) {
						JsonObject data = new JsonObject();
						data.addProperty("state", o.state);
						return data;
					}
				}
				throw ApiError.http(400, "no order " + orderId);
			}
		});
	}

	/** The store's plan that costs nothing (the free trial), or null. */
	private static CloudState.Strategy freeTrial(CloudState state) {
		for (CloudState.Strategy s : state.strategies) {
			if ("0".equals(s.fee)) {
				return s;
			}
		}
		return null;
	}

	/** The channel's subscription to the plan (the latest), or null. */
	private static CloudState.Subscription held(CloudState state, String deviceId, String channelId, long strategyId) {
		CloudState.Subscription found = null;
		for (CloudState.Subscription sub : state.subscriptions) {
			if (sub.deviceId.equals(deviceId) && sub.channelId.equals(channelId) && sub.strategyId == strategyId
					&& (found == null || sub.endTime > found.endTime)) {
				found = sub;
			}
		}
		return found;
	}

	/** The channel takes the plan for its time limit in days, from begin. */
	private static void subscribe(Call c, String deviceId, String channelId, CloudState.Strategy plan, long begin) {
		CloudState.Subscription sub = new CloudState.Subscription();
		sub.deviceId = deviceId;
		sub.channelId = channelId;
		sub.strategyId = plan.strategyId;
		sub.beginTime = begin;
		sub.endTime = begin + plan.timeLimit * DAY;
		c.state.subscriptions.add(sub);
	}

	/** The card with the number, unused: else API code 1601 (no such card) or 1602 (used). */
	private static CloudState.Card card(Call c, String cardNo) throws ApiError {
		for (CloudState.Card card : c.state.cards) {
			if (card.cardNo.equals(cardNo)) {
				if (card.used) {
					throw ApiError.api(Methods.CLOUD_CARD_USED, "the card is used");
				}
				return card;
			}
		}
		throw ApiError.api(Methods.CLOUD_CARD_NOT_EXIST, "no card " + cardNo);
	}

	/** The user's order, else a 400. */
	private static CloudState.Order order(Call c, String orderId) throws ApiError {
		for (CloudState.Order o : c.state.orders) {
			if (o.orderId.equals(orderId) && o.username.equals(c.user.username)) {
				return o;
			}
		}
		throw ApiError.http(400, "no order " + orderId);
	}

	/** The order as the Alipay SDK takes it (its order text, Base64 as the client decodes it). */
	private static String alipayOrder(CloudState state, CloudState.Order o) {
		CloudState.Strategy plan = state.findStrategy(o.strategyId);
		String text = "out_trade_no=\"" + o.orderId + "\"&subject=\"" + plan.name + "\"&total_fee=\""
				+ new java.math.BigDecimal(plan.fee).multiply(java.math.BigDecimal.valueOf(o.count)).setScale(2) + "\"";
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
	}

	private static JsonObject strategyInfo(CloudState.Strategy s) {
		JsonObject e = new JsonObject();
		e.addProperty("strategyId", s.strategyId);
		e.addProperty("name", s.name);
		e.addProperty("fee", s.fee);
		e.addProperty("timeLimit", s.timeLimit);
		e.addProperty("hasTimeLimit", s.hasTimeLimit);
		e.addProperty("recordStorageTimeLimit", s.recordStorageTimeLimit);
		e.addProperty("alarmStorageTimeLimit", s.alarmStorageTimeLimit);
		e.addProperty("snapInterval", s.snapInterval);
		e.addProperty("streamInterval", s.streamInterval);
		return e;
	}

	/** Seconds of a local time parameter; 0 when absent. */
	static long localTime(Call c, String key) throws ApiError {
		String text = c.text(key);
		if (CloudState.isEmpty(text)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(LOCAL_TIME, Locale.US).parse(text).getTime() / 1000;
		} catch (ParseException e) {
			throw ApiError.http(400, key + " is not " + LOCAL_TIME);
		}
	}

	/**
	 * The records of the device and channel asked that overlap [begin, end] (a bound of 0 is
	 * open), oldest first. A record is kept as long as the plan it was made under says
	 * (recordStorageTimeLimit days after it ends); one made under no plan is not kept.
	 */
	private static List<CloudState.CloudRecord> records(Call c, long begin, long end) throws ApiError {
		CloudState.Device d = DeviceMethods.visible(c, c.required("deviceId"));
		String channelId = c.required("channelId");
		DeviceMethods.channel(d, channelId);
		List<CloudState.CloudRecord> result = new ArrayList<CloudState.CloudRecord>();
		for (CloudState.CloudRecord r : c.state.cloudRecords) {
			if (!r.deviceId.equals(d.deviceId) || !r.channelId.equals(channelId)
					|| (begin > 0 && r.endTime < begin) || (end > 0 && r.beginTime > end)) {
				continue;
			}
			long days = keptDays(c.state, r);
			if (days >= 0 && c.now <= r.endTime + days * DAY) {
				result.add(r);
			}
		}
		Collections.sort(result, OLDEST_FIRST);
		return result;
	}

	/** Days a record is kept: those of the plan whose period holds its start; -1 for none. */
	private static long keptDays(CloudState state, CloudState.CloudRecord r) {
		for (CloudState.Subscription sub : state.subscriptions) {
			CloudState.Strategy plan = state.findStrategy(sub.strategyId);
			if (plan != null && sub.deviceId.equals(r.deviceId) && sub.channelId.equals(r.channelId)
					&& r.beginTime >= sub.beginTime && r.beginTime < sub.endTime) {
				return plan.recordStorageTimeLimit;
			}
		}
		return -1;
	}
}
