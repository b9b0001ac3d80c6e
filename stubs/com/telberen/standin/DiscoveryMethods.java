// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// discovery methods of the stand-in server (the live square's activities, their comments and likes,
// the recommended activities, paid services and mall goods) and the account's family faces.
package com.telberen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class DiscoveryMethods {

	static void register(Methods m) {
		// What the discovery tab and the live square show is asked with or without sign-in.
		// label "first-last" (1-based) picks a slice of the recommended activities, newest first.
		m.open("civil.live.GetRecommendList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.LiveActivity> recommended = new ArrayList<CloudState.LiveActivity>();
				for (CloudState.LiveActivity a : newestFirst(c.state)) {
					if (a.recommended) {
						recommended.add(a);
					}
				}
				JsonArray activities = new JsonArray();
				for (CloudState.LiveActivity a : slice(recommended, c.text("label"))) {
					JsonObject e = new JsonObject();
					e.addProperty("activityId", String.valueOf(a.activityId));
					e.addProperty("name", a.name);
					e.addProperty("coverUrl", a.coverUrl);
					e.addProperty("type", a.type);
					activities.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("activities", activities);
				return data;
			}
		});
		// The activities live now, newest first; type is the time type (1, live now).
		m.open("civil.recommend.GetLiveActivities", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray activities = new JsonArray();
				for (CloudState.LiveActivity a : newestFirst(c.state)) {
					if (timeType(a, c.now) == 1) {
						JsonObject e = activity(a);
						e.addProperty("activityId", String.valueOf(a.activityId));
						e.addProperty("playTimes", String.valueOf(a.playTimes));
						e.addProperty("type", 1);
						activities.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("activities", activities);
				return data;
			}
		});
		// count is the time type asked (0 to come, 1 live now, 2 over); label "first-last" picks a slice.
		m.open("civil.live.GetActivityList", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				long asked = c.number("count", 1);
				List<CloudState.LiveActivity> matching = new ArrayList<CloudState.LiveActivity>();
				for (CloudState.LiveActivity a : newestFirst(c.state)) {
					if (timeType(a, c.now) == asked) {
						matching.add(a);
					}
				}
				JsonArray activities = new JsonArray();
				for (CloudState.LiveActivity a : slice(matching, c.text("label"))) {
					activities.add(activity(a));
				}
				JsonObject data = new JsonObject();
				data.add("activities", activities);
				return data;
			}
		});
		m.open("civil.live.GetActivityById", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("activityId", 0));
				JsonObject data = new Gson().toJsonTree(a).getAsJsonObject();
				data.remove("recommended");
				data.addProperty("activityId", String.valueOf(a.activityId));
				data.addProperty("beginTime", MessageMethods.localTime(a.beginTime));
				data.addProperty("endTime", a.endTime);
				data.addProperty("playTimes", String.valueOf(a.playTimes));
				data.addProperty("likeTimes", String.valueOf(likes(c.state, a.activityId)));
				data.addProperty("commentNumber", String.valueOf(comments(c.state, a.activityId).size()));
				data.addProperty("commentFlag", "1");
				return data;
			}
		});
		// A page of a live's comments, newest first: lastCommentId > 0 lists those older than it.
		m.open("civil.live.QueryComments", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("liveId", 0));
				long before = c.number("lastCommentId", 0);
				long count = c.number("count", 0);
				JsonArray list = new JsonArray();
				for (CloudState.LiveComment comment : comments(c.state, a.activityId)) {
					if ((before > 0 && comment.commentId >= before) || (count > 0 && list.size() >= count)) {
						continue;
					}
					CloudState.Account author = c.state.findAccount(comment.username);
					JsonObject e = new JsonObject();
					e.addProperty("commentId", comment.commentId);
					e.addProperty("commentTime", comment.time);
					e.addProperty("content", comment.content);
					e.addProperty("userId", comment.username);
					e.addProperty("nickname", author == null ? comment.username : author.nickname);
					e.addProperty("userIconUrl", author == null ? "" : author.userIcon);
					e.addProperty("userType", 0);
					CloudState.Account replied = c.state.findAccount(comment.replyTo);
					if (replied != null) {
						JsonObject reply = new JsonObject();
						reply.addProperty("userId", replied.username);
						reply.addProperty("nickname", replied.nickname);
						reply.addProperty("userType", 0);
						e.add("reply", reply);
					}
					list.add(e);
				}
				JsonObject data = new JsonObject();
				data.add("comments", list);
				return data;
			}
		});
		// A comment must say something; reply.userId names the commenter answered, if any.
		m.user("civil.live.PublishComment", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("liveId", 0));
				CloudState.LiveComment comment = new CloudState.LiveComment();
				comment.content = c.required("content");
				comment.commentId = c.state.newId();
				comment.liveId = a.activityId;
				comment.username = c.user.username;
				comment.time = c.now;
				JsonObject reply = c.params.has("reply") && c.params.get("reply").isJsonObject()
						? c.params.getAsJsonObject("reply") : null;
				if (reply != null && reply.has("userId") && !reply.get("userId").isJsonNull()) {
					comment.replyTo = reply.get("userId").getAsString();
				}
				c.state.liveComments.add(comment);
				return new JsonObject();
			}
		});
		m.user("civil.live.QueryLike", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("liveId", 0));
				JsonObject data = new JsonObject();
				data.addProperty("clickedFlag", c.state.liveLikes.contains(a.activityId + "|" + c.user.username) ? "1" : "0");
				data.addProperty("likeTimes", String.valueOf(likes(c.state, a.activityId)));
				return data;
			}
		});
		// A like counts once an account.
		m.user("civil.live.ClickLike", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("liveId", 0));
				String like = a.activityId + "|" + c.user.username;
				if (!c.state.liveLikes.contains(like)) {
					c.state.liveLikes.add(like);
				}
				JsonObject data = new JsonObject();
				data.addProperty("likeTimes", likes(c.state, a.activityId));
				return data;
			}
		});
		m.open("civil.live.UpdatePlayTimes", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.LiveActivity a = find(c, c.number("liveId", 0));
				a.playTimes++;
				JsonObject data = new JsonObject();
				data.addProperty("playTimes", String.valueOf(a.playTimes));
				data.add("lives", new JsonArray());
				return data;
			}
		});
		// pageSize > 0 picks page (1-based) of that size.
		m.open("civil.recommend.GetChargeServices", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				List<CloudState.Link> services = c.state.chargeServices;
				long page = c.number("page", 0);
				long size = c.number("pageSize", 0);
				if (size > 0 && page > 0) {
					int from = (int) Math.min(services.size(), (page - 1) * size);
					services = services.subList(from, (int) Math.min(services.size(), from + size));
				}
				JsonObject data = new JsonObject();
				data.add("services", new Gson().toJsonTree(services));
				return data;
			}
		});
		m.open("civil.recommend.GetMallGoods", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonObject data = new JsonObject();
				data.add("products", new Gson().toJsonTree(c.state.mallGoods));
				return data;
			}
		});
		m.user("user.face.GetFamilyFaces", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) {
				JsonArray faces = new JsonArray();
				for (CloudState.FamilyFace f : c.state.familyFaces) {
					if (f.username.equals(c.user.username)) {
						JsonObject e = new JsonObject();
						e.addProperty("fid", f.fid);
						e.addProperty("name", f.name);
						e.addProperty("faceUrl", f.faceUrl);
						faces.add(e);
					}
				}
				JsonObject data = new JsonObject();
				data.add("faces", faces);
				data.addProperty("limitNum", c.state.familyFaceLimit);
				return data;
			}
		});
		// A face needs its picture and a name; an account keeps at most familyFaceLimit faces.
		m.user("user.face.AddFamilyFace", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				CloudState.FamilyFace f = new CloudState.FamilyFace();
				f.faceUrl = c.required("pic");
				f.name = c.required("name");
				int mine = 0;
				for (CloudState.FamilyFace other : c.state.familyFaces) {
					mine += other.username.equals(c.user.username) ? 1 : 0;
				}
				if (mine >= c.state.familyFaceLimit) {
					throw ApiError.http(400, "at most " + c.state.familyFaceLimit + " faces");
				}
				f.fid = String.valueOf(c.state.newId());
				f.username = c.user.username;
				c.state.familyFaces.add(f);
				JsonObject data = new JsonObject();
				data.addProperty("fid", f.fid);
				return data;
			}
		});
		m.user("user.face.DeleteFamilyFace", new Methods.Handler() {
			@Override
			public JsonObject call(Call c) throws ApiError {
				String fid = c.required("fid");
				for (Iterator<CloudState.FamilyFace> it = c.state.familyFaces.iterator(); it.hasNext();) {
					CloudState.FamilyFace f = it.next();
					if (f.fid.equals(fid) && f.username.equals(c.user.username)) {
						it.remove();
					}
				}
				return new JsonObject();
			}
		});
	}

	/** 0 to come, 1 live now, 2 over. */
	private static int timeType(CloudState.LiveActivity a, long now) {
		return now < a.beginTime ? 0 : now <= a.endTime ? 1 : 2;
	}

	private static JsonObject activity(CloudState.LiveActivity a) {
		JsonObject e = new JsonObject();
		e.addProperty("activityId", a.activityId);
		e.addProperty("name", a.name);
		e.addProperty("coverUrl", a.coverUrl);
		e.addProperty("playTimes", a.playTimes);
		return e;
	}

	private static List<CloudState.LiveActivity> newestFirst(CloudState state) {
		List<CloudState.LiveActivity> list = new ArrayList<CloudState.LiveActivity>(state.liveActivities);
		Collections.sort(list, new Comparator<CloudState.LiveActivity>() {
			@Override
			public int compare(CloudState.LiveActivity a, CloudState.LiveActivity b) {
				return a.beginTime == b.beginTime ? 0 : a.beginTime > b.beginTime ? -1 : 1;
			}
		});
		return list;
	}

	/** The items first..last (1-based, inclusive) of a label "first-last"; all without one. */
	private static <T> List<T> slice(List<T> list, String label) throws ApiError {
		if (CloudState.isEmpty(label)) {
			return list;
		}
		if (!label.matches("\\d+-\\d+")) {
			throw ApiError.http(400, "label is no range first-last");
		}
		int first = Integer.parseInt(label.substring(0, label.indexOf('-')));
		int last = Integer.parseInt(label.substring(label.indexOf('-') + 1));
		int from = Math.min(list.size(), Math.max(0, first - 1));
		return list.subList(from, Math.max(from, Math.min(list.size(), last)));
	}

	private static CloudState.LiveActivity find(Call c, long activityId) throws ApiError {
		for (CloudState.LiveActivity a : c.state.liveActivities) {
			if (a.activityId == activityId) {
				return a;
			}
		}
		throw ApiError.http(400, "no activity " + activityId);
	}

	/** A live's comments, newest first. */
	private static List<CloudState.LiveComment> comments(CloudState state, long liveId) {
		List<CloudState.LiveComment> list = new ArrayList<CloudState.LiveComment>();
		for (CloudState.LiveComment comment : state.liveComments) {
			if (comment.liveId == liveId) {
				list.add(0, comment);
			}
		}
		return list;
	}

	private static int likes(CloudState state, long liveId) {
		int n = 0;
		for (String like : state.liveLikes) {
			n += like.startsWith(liveId + "|") ? 1 : 0;
		}
		return n;
	}
}
