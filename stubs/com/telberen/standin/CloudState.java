// Stand-in for the vendor's cloud service (it commands the cameras and can't be had here): the
// in-memory state of the stand-in server, seeded from cloud-seed.json. Nothing is written back;
// every start begins from the seed again.
package com.telberen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts, devices with their channels, alarm messages, friends, shares and cloud storage of the
 * stand-in. The field names of the nested classes are the keys of the seed file. Callers hold the
 * state's lock (synchronized on this object) while they read or change it.
 */
public class CloudState {

	/** System property naming a seed file to use instead of the one on the class path. */
	public static final String SEED_PROPERTY = "cloud.standin.seed";
	/** The seed beside this class on the class path. */
	public static final String SEED_RESOURCE = "cloud-seed.json";

	public static class Account {
		public String username;
		/** Lower-case hex MD5 of the password, as the client signs with it. */
		public String passwordMd5;
		public long userId;
		public String nickname;
		public String phoneNumber;
		public String email;
		public String userIcon;
		/** The icon's picture, served at the userIcon address. */
		public byte[] iconPicture;
	}

	/** A verification code the stand-in sent to a phone number or e-mail address. */
	public static class ValidCode {
		public String account;
		public String code;
		/** Checked right by VerifyValidCode: a third-party sign-in may then be bound to its account. */
		public boolean verified;
	}

	/**
	 * A third-party sign-in bound to an account: a WeChat account (type "weixin") by its open id. Its
	 * requests sign as type + "/" + accountId with the access token of its latest sign-in.
	 */
	public static class ThirdpartyAccount {
		public String type;
		public String accountId;
		/** The access token of its latest sign-in; null before one. */
		public String token;
		/** The account it is bound to. */
		public String username;
	}

	/** One sign-in of an account, for its login history. */
	public static class LoginRecord {
		public String username;
		/** Seconds since 1970. */
		public long time;
		public String terminalModel;
		/** When the app signed out of this sign-in (seconds since 1970), 0 while it lasts. */
		public long logoutTime;
	}

	public static class Channel {
		public int channelId;
		public String channelName;
		public boolean channelOnline;
		public String channelAbility;
		public String channelPicUrl;
		/** The cover picture uploaded for the channel, served at channelPicUrl. */
		public byte[] coverPicture;
		public int remindStatus;
		public int sdcardState;
		/** When the device finishes the format it is running. */
		public long sdFormatEnds;
		public int alarmStatus;
		/** Where the camera points after its PTZ moves: pan (+ right), tilt (+ up) and zoom. */
		public int ptzH;
		public int ptzV;
		public double ptzZoom = 1;
		/** How the picture is turned: "normal" or "reverse" (upside down). */
		public String frameDirection = "normal";
		/** The breathing light: "on" or "off". */
		public String breathingLight = "on";
	}

	public static class Device {
		public String deviceId;
		/** The registration code printed on the device; BindDevice must name it. */
		public String deviceKey;
		/** Username of the owner; null while the device is bound to nobody. */
		public String owner;
		public String name;
		public String deviceModel;
		public String deviceCatalog;
		public String brand;
		public String version;
		public String ability;
		public boolean online;
		public String logoUrl;
		public String panoUrl;
		/** 1 for a device whose alarms the platform runs (motion detection and its plan), else 0. */
		public int paasFlag;
		public List<Channel> channels = new ArrayList<Channel>();
		/** A newer firmware that the cloud holds for this device; null when it runs the latest. */
		public Firmware newVersion;
		public Wifi wifi;
		/** Alarm peripherals paired to the device (the device list's aplist). */
		public List<Peripheral> aplist = new ArrayList<Peripheral>();
		/** Fittings (plugs, sensors) of a family box. */
		public List<Fitting> fittings = new ArrayList<Fitting>();
		/** The video encryption key; null while the device's video is not encrypted. */
		public String secretKey;
		/** Percent of a running upgrade; -1 while none runs. */
		public int upgradeProgress = -1;
	}

	public static class Firmware {
		public String version;
		public String description;
		public String packageUrl;
	}

	/** The Wi-Fi the device is on and the networks it sees. */
	public static class Wifi {
		public String ssid;
		public String intensity;
		public List<WifiNetwork> networks = new ArrayList<WifiNetwork>();
	}

	public static class WifiNetwork {
		public String ssid;
		public String bssid;
		/** Empty for an open network. */
		public String password;
		public String intensity;
		public String auth;
	}

	public static class Peripheral {
		public String apId;
		public String apName;
		public String apModel;
		public String apType;
		public int apStatus;
		/** 1 armed (defence on), 0 disarmed. */
		public int apEnable;
		public int ioType;
		public String apVersion;
		public String apCapacity;
		/** A door lock's battery left, in percent. */
		public int electric;
		/** A door lock's keys. */
		public List<LockKey> keys = new ArrayList<LockKey>();
		/** The channels whose video the peripheral's alarms are linked to. */
		public List<Linkage> linkages = new ArrayList<Linkage>();
		/** A newer firmware that the cloud holds for the peripheral; null when it runs the latest. */
		public Firmware newVersion;
		/** Percent of a running upgrade; -1 while none runs. */
		public int upgradeProgress = -1;
	}

	/** A door lock's key: a password, card or finger print. */
	public static class LockKey {
		public String keyId;
		public String name;
		/** password, card or fingerPrint. */
		public String type;
	}

	/** A device's channel that a peripheral is linked to. */
	public static class Linkage {
		public String linkDeviceId;
		public String linkChannelId;
	}

	public static class Fitting {
		public String zbDeviceId;
		public String channelId;
		public String name;
		public String type;
		public String model;
		public String status;
		public boolean isOnline;
		/** A plug's power now (W) and what it used today, this month and in all (kWh). */
		public double realPower;
		public double dailyPower;
		public double monthPower;
		public double totalPower;
		/** What a plug used on each past day (kWh), yesterday first. */
		public List<Double> days = new ArrayList<Double>();
		/** A sensor's battery left, in percent. */
		public int battery;
		/** A sensor's alarm mode (Normal or Timing) and its time limit. */
		public String alarmMode = "Normal";
		public int timeLimit;
	}

	/** An alarm message in one account's message list. */
	public static class Alarm {
		public long alarmId;
		/** The account whose message list holds it. */
		public String username;
		public String deviceId;
		public String channelId;
		public int type;
		/** Seconds since 1970. */
		public long time;
		public String localDate;
		public String name;
		public String desc;
		public String thumbUrl;
		public List<String> picurlArray = new ArrayList<String>();
		public int readFlag;
		public String remark;
		/** The alarm's type as the platform (cloud.message.*) names it, e.g. videoMotion or human. */
		public String alarmType;
	}

	/** A message pushed to one account (personal message) or a video message of a channel. */
	public static class UserMessage {
		public long msgId;
		public String username;
		public String title;
		public String content;
		public String type;
		public String deviceId;
		public String channelId;
		public String picUrl;
		public String recordId;
		/** Seconds since 1970. */
		public long time;
	}

	/** One direction of a friendship: friend is on user's list under alias. */
	public static class Friend {
		public String user;
		public String friend;
		public String alias;
	}

	public static class FriendRequest {
		public long msgId;
		public String from;
		public String to;
		public long originalTime;
		public long lastTime;
		/** 0 waiting, 1 accepted, 2 refused. */
		public int status;
	}

	/** A channel of an owned device shared to another user. */
	public static class Share {
		public String deviceId;
		public String channelId;
		public String username;
		public String functions;
		/** Seconds since 1970. */
		public long shareTime;
	}

	/** A sharing package held for a channel: how many users it lets the channel be shared to. */
	public static class ShareStrategy {
		public long strategyListId;
		public String deviceId;
		public String channelId;
		public String name;
		public String description;
		public String backgroudPicUrl;
		public int shareNum;
		public int defaultNum;
		/** Seconds since 1970. */
		public long beginTime;
		public long endTime;
	}

	/** A cloud storage plan as the store sells it. */
	public static class Strategy {
		public long strategyId;
		public String name;
		public String description;
		public String picUrl;
		public String fee;
		public int timeLimit;
		public boolean hasTimeLimit;
		public int recordStorageTimeLimit;
		public int alarmStorageTimeLimit;
		public int snapInterval;
		public String streamInterval;
	}

	/** A channel's cloud storage plan and the period it runs (seconds since 1970). */
	public static class Subscription {
		public String deviceId;
		public String channelId;
		public long strategyId;
		public long beginTime;
		public long endTime;
		/** Switched off by the owner; its period runs on. */
		public boolean stopped;

		/** 1 in use, 2 stopped (switched off, its period over or not begun). */
		public int status(long now) {
			return !stopped && now >= beginTime && now < endTime ? 1 : 2;
		}
	}

	/** A cloud storage card: its number gives a channel the plan once. */
	public static class Card {
		public String cardNo;
		public long strategyId;
		public boolean used;
	}

	public static class CloudRecord {
		public long recordId;
		public String deviceId;
		public String channelId;
		public long beginTime;
		public long endTime;
		public String recordPath;
		public String thumbUrl;
		/** Bytes of the record's file, and 1 when it is encrypted with the device's key. */
		public long size;
		public int encryptMode;
	}

	/** A record on a device's SD card. */
	public static class DeviceRecord {
		public String deviceId;
		public String channelId;
		/** Seconds since 1970. */
		public long beginTime;
		public long endTime;
		public String fileName;
		public long fileLength;
		public String streamType;
		/** "normal", "videomotion" or "human". */
		public String type;
	}

	public static class SystemMessage {
		public long msgId;
		public String title;
		public String content;
		public String url;
		public long time;
	}

	public static class Order {
		public String orderId;
		public String username;
		public String deviceId;
		public int channelId;
		public long strategyId;
		public int count;
		public String payType;
		/** Always "unpaid": the stand-in takes no payment. */
		public String state;
	}

	/** An activity of the live square: its lives (each with its streams) and its description. */
	public static class LiveActivity {
		public static class Description {
			public String name;
			public String content;
		}

		public static class Stream {
			public int streamId;
			public String url;
			public String coverUrl;
		}

		public static class Live {
			public String title;
			public String token;
			public String playTimes;
			public String recBeginTime;
			public String recEndTime;
			public long recLength;
			public List<Stream> streams = new ArrayList<Stream>();
		}

		public long activityId;
		public String name;
		public String coverUrl;
		/** 0 an activity of the square, 1 a web page. */
		public int type;
		/** Shown on the discovery tab's banner. */
		public boolean recommended;
		public String address;
		/** Seconds since 1970. */
		public long beginTime;
		public long endTime;
		public long playTimes;
		public String shareUrl;
		public String url;
		public List<Description> description = new ArrayList<Description>();
		public List<Live> lives = new ArrayList<Live>();
	}

	/** A comment on a live (liveId is its activity's id). */
	public static class LiveComment {
		public long commentId;
		public long liveId;
		public String username;
		public String content;
		/** The account whose comment this answers, or null. */
		public String replyTo;
		/** Seconds since 1970. */
		public long time;
	}

	/** A paid service or a mall product on the discovery tab. */
	public static class Link {
		public String type;
		public String title;
		public String desc;
		public String coverUrl;
		public String linkUrl;
	}

	/** A face of one account's family. */
	public static class FamilyFace {
		public String fid;
		public String username;
		public String name;
		public String faceUrl;
	}

	/** The push settings an account's phone app registered (clientPushId names the app install). */
	public static class PushConfig {
		public String username;
		public String appKey;
		public String clientPushId;
		/** "1" pushes, "0" does not. */
		public String status;
		public String receiveTime;
		public String language;
		public String timeFormat;
		public String sound;
		public String timezoneOffset;
	}

	/** A feedback an account sent. */
	public static class Feedback {
		public String username;
		public String content;
		public String email;
		/** Seconds since 1970. */
		public long time;
	}

	/** An uploaded record an account kept to share, and the page it was published under. */
	public static class UserRecord {
		public long userRecordId;
		public String username;
		public String filePath;
		public String title;
		/** Null until it is published. */
		public String pageUrl;
	}

	/** What the app shows while it starts: start pages and adverts, under a version. */
	public static class StartupPages {
		public static class Advert {
			public String advertId;
			public String title;
			public String advertPicUrl;
			public String advertUrl;
			public String logoId;
			public String logoPicUrl;
			public String logoUrl;
			public int countDown;
		}

		public String version;
		public List<String> startupPagesUrls = new ArrayList<String>();
		public List<Advert> adverts = new ArrayList<Advert>();
	}

	/** An advert of the home list. */
	public static class Advertisement {
		public String advertisementId;
		public String title;
		public String picUrl;
		public String url;
	}

	/** An OAuth domain that signs the app's requests to a host. */
	public static class SignDomain {
		public String host;
		public String clientId;
		public String oauthAddress;
		public String redirectUri;
		public String authVersion;
	}

	public static class AppVersion {
		public String apkUrl;
		public String baseVersion;
		public String lastVersion;
		public String updateInfo;
	}

	public static class PublicPage {
		public String type;
		public String url;
	}

	public static class P2pServer {
		public String port;
	}

	/** The chat (SIP) server that signed-in phones sign in to, at the host the client reached. */
	public static class ChatServer {
		public int port;
	}

	/** A chat client of an account beside its phones: a box that calls and is called. */
	public static class ChatClient {
		public String username;
		public String clientId;
		/** "box" or "phone". */
		public String clientType;
	}

	/**
	 * What common.service.GetServerConfig answers: the P2P key (Base64 text, as the client
	 * decodes it) and the services by type. A service's host is the one the client reached the
	 * stand-in under.
	 */
	public static class ServerConfig {
		public static class Service {
			public String type;
			public String port;
		}

		public String p2pKey;
		public List<Service> services = new ArrayList<Service>();
	}

	/** What civil.device.GetDeviceModelInfo tells of a model. */
	public static class DeviceModel {
		public String modelName;
		public String brand;
		public String type;
		public String logoUrl;
		public List<String> wifiConfigMode = new ArrayList<String>();
		/** 1: the model is added as a fitting of an alarm hub. */
		public int supported;
	}

	/** People a channel counted in each hour of a day, the day given as days before the day asked on. */
	public static class PeopleCount {
		public String deviceId;
		public String channelId;
		public int daysAgo;
		/** 24 counts, comma-separated. */
		public String hours;
	}

	/** A file uploaded to the stand-in's file store (the pictures of an unbind application). */
	public static class Upload {
		public String filePath;
		public String username;
		public int size;
	}

	/** An application to unbind a device bound to another account. */
	public static class UnbindApply {
		public long applyId;
		public String username;
		public String deviceCode;
		public String name;
		public String phone;
		public List<String> pictures = new ArrayList<String>();
		/** Seconds since 1970. */
		public long startTime;
		public long updateTime;
		/** 0 pending, 1 refused, 2 unbound. */
		public int status;
	}

	public List<Account> accounts = new ArrayList<Account>();
	public List<Device> devices = new ArrayList<Device>();
	public List<ValidCode> validCodes = new ArrayList<ValidCode>();
	/** The access tokens that a checked code gave for a change of an account's address (token as code). */
	public List<ValidCode> accessTokens = new ArrayList<ValidCode>();
	public List<ThirdpartyAccount> thirdpartyAccounts = new ArrayList<ThirdpartyAccount>();
	public List<LoginRecord> loginRecords = new ArrayList<LoginRecord>();
	public List<Alarm> alarms = new ArrayList<Alarm>();
	public List<Friend> friends = new ArrayList<Friend>();
	public List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
	public List<Share> shares = new ArrayList<Share>();
	public List<ShareStrategy> shareStrategies = new ArrayList<ShareStrategy>();
	public List<Strategy> strategies = new ArrayList<Strategy>();
	public List<Subscription> subscriptions = new ArrayList<Subscription>();
	public List<Card> cards = new ArrayList<Card>();
	public List<CloudRecord> cloudRecords = new ArrayList<CloudRecord>();
	public List<DeviceRecord> deviceRecords = new ArrayList<DeviceRecord>();
	public List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();
	/** Personal (pushed) messages, each in one account's list. */
	public List<UserMessage> pushMessages = new ArrayList<UserMessage>();
	/** Video messages of a channel, each in one account's list. */
	public List<UserMessage> videoMessages = new ArrayList<UserMessage>();
	public List<PublicPage> publicPages = new ArrayList<PublicPage>();
	public List<Order> orders = new ArrayList<Order>();
	public List<LiveActivity> liveActivities = new ArrayList<LiveActivity>();
	public List<LiveComment> liveComments = new ArrayList<LiveComment>();
	/** "liveId|username" of each like. */
	public List<String> liveLikes = new ArrayList<String>();
	public List<Link> chargeServices = new ArrayList<Link>();
	public List<Link> mallGoods = new ArrayList<Link>();
	public List<FamilyFace> familyFaces = new ArrayList<FamilyFace>();
	/** The most faces an account keeps. */
	public int familyFaceLimit;
	public List<PushConfig> pushConfigs = new ArrayList<PushConfig>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	public List<UserRecord> userRecords = new ArrayList<UserRecord>();
	public StartupPages startupPages = new StartupPages();
	public List<Advertisement> advertisements = new ArrayList<Advertisement>();
	/** The adverts of the signed-in app's advert page (civil.message.GetAdvertMessage). */
	public List<StartupPages.Advert> advertMessages = new ArrayList<StartupPages.Advert>();
	public List<SignDomain> signDomains = new ArrayList<SignDomain>();
	public List<DeviceModel> deviceModels = new ArrayList<DeviceModel>();
	public List<PeopleCount> peopleCounts = new ArrayList<PeopleCount>();
	public List<UnbindApply> unbindApplies = new ArrayList<UnbindApply>();
	public List<Upload> uploads = new ArrayList<Upload>();
	/** Upload tokens given out, each to its account. */
	public Map<String, String> uploadTokens = new HashMap<String, String>();
	/** The port the stand-in listens on, for the addresses it gives out. */
	public transient int port;
	public AppVersion appVersion = new AppVersion();
	public P2pServer p2pServer = new P2pServer();
	public ChatServer chatServer = new ChatServer();
	public List<ChatClient> chatClients = new ArrayList<ChatClient>();
	public ServerConfig serverConfig = new ServerConfig();
	/** Settings that the app stores per device and channel, keyed "kind|deviceId|channelId". */
	public Map<String, com.google.gson.JsonElement> settings = new HashMap<String, com.google.gson.JsonElement>();

	private long nextId = 1;

	/**
	 * The seed named by the system property cloud.standin.seed, else cloud-seed.json beside this
	 * class on the class path.
	 */
	public static CloudState load() throws IOException {
		String path = System.getProperty(SEED_PROPERTY);
		if (path != null && !path.isEmpty()) {
			return load(new FileInputStream(new File(path)));
		}
		InputStream in = CloudState.class.getResourceAsStream(SEED_RESOURCE);
		if (in == null) {
			throw new IOException(SEED_RESOURCE + " is not on the class path and " + SEED_PROPERTY + " is not set");
		}
		return load(in);
	}

	public static CloudState load(InputStream in) throws IOException {
		Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
		try {
			JsonElement seed = new JsonParser().parse(reader);
			timesFromNow(seed, System.currentTimeMillis() / 1000);
			CloudState state = new Gson().fromJson(seed, CloudState.class);
			if (state == null) {
				throw new IOException("empty seed");
			}
			SimpleDateFormat localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Alarm a : state.alarms) {
				if (a.localDate == null) {
					a.localDate = localDate.format(new Date(a.time * 1000));
				}
			}
			state.settings = new HashMap<String, com.google.gson.JsonElement>();
			state.nextId = state.highestId() + 1;
			return state;
		} catch (JsonParseException e) {
			throw new IOException("bad seed: " + e.getMessage(), e);
		} finally {
			reader.close();
		}
	}

	/**
	 * The seed writes each time (a number in a field named time or ending in Time) as seconds
	 * from the moment it is loaded, negative before it; the state holds seconds since 1970.
	 */
	private static void timesFromNow(JsonElement e, long now) {
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				timesFromNow(item, now);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
				JsonElement value = field.getValue();
				if ((field.getKey().equals("time") || field.getKey().endsWith("Time"))
						&& value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
					field.setValue(new JsonPrimitive(now + value.getAsLong()));
				} else {
					timesFromNow(value, now);
				}
			}
		}
	}

	private long highestId() {
		long max = 0;
		for (Account a : accounts) {
			max = Math.max(max, a.userId);
		}
		for (Alarm a : alarms) {
			max = Math.max(max, a.alarmId);
		}
		for (FriendRequest r : friendRequests) {
			max = Math.max(max, r.msgId);
		}
		for (CloudRecord r : cloudRecords) {
			max = Math.max(max, r.recordId);
		}
		for (SystemMessage m : systemMessages) {
			max = Math.max(max, m.msgId);
		}
		for (UserMessage m : pushMessages) {
			max = Math.max(max, m.msgId);
		}
		for (UserMessage m : videoMessages) {
			max = Math.max(max, m.msgId);
		}
		for (LiveActivity a : liveActivities) {
			max = Math.max(max, a.activityId);
		}
		for (LiveComment c : liveComments) {
			max = Math.max(max, c.commentId);
		}
		return max;
	}

	/** A new id, larger than every id in the seed and every id given out before. */
	public long newId() {
		return nextId++;
	}

	/** The account whose username, phone number or email is name; null when none is. */
	public Account findAccount(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (name.equals(a.username) || name.equals(a.phoneNumber) || name.equalsIgnoreCase(String.valueOf(a.email))) {
				return a;
			}
		}
		return null;
	}

	/** The third-party sign-in of that type and id that is bound to an account; null when none is. */
	public ThirdpartyAccount findThirdparty(String type, String accountId) {
		for (ThirdpartyAccount t : thirdpartyAccounts) {
			if (t.type.equals(type) && t.accountId.equals(accountId)) {
				return t;
			}
		}
		return null;
	}

	public Device findDevice(String deviceId) {
		for (Device d : devices) {
			if (d.deviceId.equals(deviceId)) {
				return d;
			}
		}
		return null;
	}

	public static Channel findChannel(Device device, String channelId) {
		for (Channel c : device.channels) {
			if (String.valueOf(c.channelId).equals(channelId)) {
				return c;
			}
		}
		return null;
	}

	/** The shares of the device's channel (all of the device's shares when channelId is empty). */
	public List<Share> sharesOf(String deviceId, String channelId) {
		List<Share> result = new ArrayList<Share>();
		for (Share s : shares) {
			if (s.deviceId.equals(deviceId) && (isEmpty(channelId) || s.channelId.equals(channelId))) {
				result.add(s);
			}
		}
		return result;
	}

	/** The share of the channel to username, or null. */
	public Share shareTo(String deviceId, String channelId, String username) {
		for (Share s : sharesOf(deviceId, channelId)) {
			if (s.username.equals(username)) {
				return s;
			}
		}
		return null;
	}

	/** True when the user owns the device or has at least one of its channels shared to them. */
	public boolean canSee(Account user, Device device) {
		if (user.username.equals(device.owner)) {
			return true;
		}
		for (Share s : shares) {
			if (s.deviceId.equals(device.deviceId) && s.username.equals(user.username)) {
				return true;
			}
		}
		return false;
	}

	public Friend friendOf(String user, String friend) {
		for (Friend f : friends) {
			if (f.user.equals(user) && f.friend.equals(friend)) {
				return f;
			}
		}
		return null;
	}

	public Strategy findStrategy(long strategyId) {
		for (Strategy s : strategies) {
			if (s.strategyId == strategyId) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The channel's plan: of its subscriptions, those whose period holds now come first, then the
	 * latest (largest end time); null when it has none.
	 */
	public Subscription subscriptionOf(String deviceId, String channelId, long now) {
		Subscription best = null;
		for (Subscription s : subscriptions) {
			if (!s.deviceId.equals(deviceId) || !s.channelId.equals(channelId)) {
				continue;
			}
			boolean runs = now >= s.beginTime && now < s.endTime;
			boolean bestRuns = best != null && now >= best.beginTime && now < best.endTime;
			if (best == null || runs && !bestRuns || runs == bestRuns && s.endTime > best.endTime) {
				best = s;
			}
		}
		return best;
	}

	/**
	 * Cloud storage status of a channel as the client reads it: -1 none, 1 in use, 2 stopped
	 * (switched off, its period over, or not begun).
	 */
	public int storageStatus(String deviceId, String channelId, long now) {
		Subscription s = subscriptionOf(deviceId, channelId, now);
		if (s == null) {
			return -1;
		}
		return s.status(now);
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
