/*
 * Static helpers for a chat module, with no instance state. They cover camera and network checks,
 * phone-number validation, duration and timestamp text for call records, display-name choice, and
 * int values kept in SharedPreferences. They also handle dialing with toast feedback and syncing
 * the server friend list into local contacts and track records. getLechatInfo combines a
 * synchronous device lookup with two asynchronous friend queries and waits for both on a latch
 * before posting one Message to the caller's handler. syncLocalFriends, which getLechatInfo calls
 * from its friend-list callback, serializes its work on the shared byteSynLock.
 */
package com.mm.android.lc.model.lechat.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.dhmeeting.DHPhoneGlobals;
import com.mm.android.lc.model.lechat.dhmeeting.DHPhoneUtils;
import com.mm.android.lc.model.lechat.entity.Contact;
import com.mm.android.lc.model.lechat.entity.TrackRecord;
import com.mm.android.lc.model.lechat.manager.ChatInitial;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.manager.TrackRecordManager;
import com.mm.android.lc.model.lechat.manager.UtilsManager;
import com.mm.android.lc.model.lechat.ui.InCallScreen;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 工具类
public class Utils {
	// 同步锁
	private static byte[] byteSynLock = new byte[0];
	
	/**
	 * 检测摄像头是否可用
	 * @return 是否可用： true-可用，false-不可用
	 */
	public static boolean checkCameraCanUse() {
		// Tries the front camera and then the back camera; either one opening is enough for true,
		// and each camera that opens is released again before returning.
		boolean flag = false;
		Camera camera = null;
		boolean isFront = true;
		try { //前置摄像头
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		} catch(RuntimeException e) {
			isFront = false;
		}
		if(isFront) {
			camera.release();
			flag = true;
		}
		
		boolean isBack = true;
		try { // 后置摄像头
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		} catch(RuntimeException e) {
			isBack = false;
		}
		if(isBack) {
			camera.release();
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 网络状态
	 * @param context
	 * @return
	 */
	public static int checkNetwork(Context context) {
		// Returns the getType() value of the first network in CONNECTED state (for example
		// ConnectivityManager.TYPE_WIFI), or -1 when there is no ConnectivityManager or no
		// connected network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null) return -1;
		final NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		if(networkInfos != null) {
			for(int i=0; i<networkInfos.length; i++) {
				if(networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return networkInfos[i].getType();
				}
			}
		}
		return -1;
	}
	
	/**
	 * 检查手机号码
	 * @param phone
	 * @return
	 */
    public static boolean checkPhone(String phone) {  
    	// Matches whole 11-character strings: a leading 1, one character from the bracket class,
    	// then nine digits; a null phone makes matcher throw.
    	String pattern = "^1[3|4|5|7|8][0-9]\\d{8}$"; 
    	Pattern p = Pattern.compile(pattern);   
    	Matcher m = p.matcher(phone);  
    	return m.matches(); 
    }
    
    /**
     * 获取通话时长
     * @param talkTime 毫秒
     * @return
     */
    public static String displayDuration(String talkTime) {
    	String talkDuration = "";
    	// talkTime is milliseconds as text; non-numeric text throws NumberFormatException. Example
    	// 3725000 gives 3725 s, so hour 1, minute 2, second 5, shown as "1时2分5秒".
    	int time = Integer.parseInt(talkTime);
    	int second = time / 1000;
    	int hour = second / 3600;
    	int remainHour = second % 3600;
    	int minute = remainHour / 60;
    	int remainMinute = remainHour % 60;
    	if(hour != 0) {
    		talkDuration += String.format("%d时", hour);
    	}
    	// Minutes are shown whenever hours are, so 3605000 ms gives "1时0分5秒", while 5000 ms gives
    	// just "5秒".
    	if((hour != 0) || (minute != 0)) {
    		talkDuration += String.format("%d分", minute);
    	}
    	talkDuration += String.format("%d秒", remainMinute);
    	return talkDuration;
    }
    
    /**
     * 显示通话时间与通话结束时间
     * @param time 毫秒
     * @return
     */
    public static String displayTime(String time) {
    	String ret = "";
    	long ltime=Long.parseLong(time);
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatNormal = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat formatMoth = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		long nTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
		String moth = String.valueOf(calendar.get(Calendar.MONTH)+1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if(moth.length() == 1) {moth = "0"+moth;}
		if(day.length() == 1) {day = "0"+day;}
		// Builds today's local midnight from the calendar fields, zero-padding month and day so
		// Timestamp.valueOf accepts the yyyy-mm-dd form.
		Timestamp tt = Timestamp.valueOf(year+"-"+moth+"-"+day+" 00:00:00");
		// Seconds from the record time back to today's midnight: zero or negative means the time
		// is today; up to 86400 means yesterday.
		long temp = (tt.getTime()-ltime)/1000;
		int temp1 = Integer.parseInt(formatYear.format(nTime));
		int temp2 = Integer.parseInt(formatYear.format(ltime));
		if(temp <= 0) {
			ret = "今天"+"  " + format.format(ltime);
		} else if((temp>0)&&(temp<=86400)) {
			ret = "昨天"+"  " + format.format(ltime);
		} else {
			// Older records drop the year when it matches the current year, for example "03-14
			// 09:30" versus "2019-03-14 09:30".
			if(temp1 == temp2) {
				ret = formatMoth.format(ltime);
			} else {
				ret = formatNormal.format(ltime);
			}
		}
		return ret;
    }
	
	/**
	 * 通过传入的number, nickName, reMarkName来获得显示给用户看的名字
	 * @param number
	 * @param nickName
	 * @param reMarkName
	 * @return
	 */
	public static String getShowname(String number, String nickName, String reMarkName) {
		// Remark name wins over nickname, which wins over the raw number; null and empty strings
		// count as unset.
		if((reMarkName != null) && (!"".equals(reMarkName))) {
			number = reMarkName;
		} else if((nickName != null) && (!"".equals(nickName))) {
			number = nickName;
		}
		return number;
	}
	
	/**
	 * 根据键值从缓存获取数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getValueFromPreference(Context context, String key) {
		// Each key gets its own preference file named after the key, and a missing value reads as
		// 0.
		SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
	
	/**
	 * 将秒数格式化为 分:秒
	 * @param startTime
	 * @return
	 */
	public static String getVideoDuration(long startTime) {
		StringBuffer uiText = new StringBuffer("");
		// Hours are folded into minutes, so minutes can exceed 59. For example 3725 s gives 60 + 2
		// = 62 minutes and 5 seconds, shown as "62:05"; 65 s gives "01:05".
		long minute = startTime / 3600l * 60l + startTime % 3600l / 60l;
		if(minute < 10l) {
			uiText.append(0);
		}
		uiText.append(minute).append(":");
		long second = (startTime % 3600l) % 60l;
		if(second < 10l) {
			uiText.append(0);
		}
		uiText.append(second);
		return uiText.toString();
	}
	
	/**
	 * 网络状态 true -可用，false-不可用
	 * @param context
	 * @return
	 */
    public static boolean isConnected(Context context) {
    	boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        // Only the active network counts here, unlike checkNetwork, which scans every network.
	        if(info != null && info.isAvailable()) {
	        	flag = true;
	        }
        }
        return flag;
    }
    
    /**
     * 拨打电话
     * @param contact
     * @param context
     * @param deviceSysInfos
     * @param devicetLv
     */
	public static void phoneDial(Contact contact, Context context, String[] deviceSysInfos, int devicetLv) {
		// The dial result selects the feedback: 0 opens the in-call screen, 3 reports a system
		// phone call in progress, and any other value goes through the call-manager checks below.
		int ret = DHPhoneUtils.dial(contact.getNumber(), deviceSysInfos, devicetLv);
		if(ret == 0) {
			Intent intent = new Intent(context, InCallScreen.class);
	        // NEW_TASK lets the screen start from a non-Activity context such as a service or the
	        // application.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.putExtra("contact", contact);
	        context.startActivity(intent);
		} else if(ret == 3) {
			toastWithImg(context, R.string.lechat_callfailed_when_has_system_phone_call, 0, Toast.LENGTH_SHORT);
		} else if(DHPhoneGlobals.getDHCallManager() == null) {
			// 2 before the phone's globals have their call manager: they are still being set up.
			toastWithImg(context, R.string.lechat_callfailed, 0, Toast.LENGTH_SHORT);
		} else {
			DHPhoneConstants.DHPhoneState currentPhoneState = DHPhoneGlobals.getDHCallManager().getPhonetState();
			// When the call manager reports an active call or ringing, the busy message is shown
			// and initialization is not retried.
			if((currentPhoneState == DHPhoneConstants.DHPhoneState.OFFHOOK) || (currentPhoneState == DHPhoneConstants.DHPhoneState.RINGING)) {
				toastWithImg(context, R.string.lechat_callfailed_by_incall, 0, Toast.LENGTH_SHORT);
				return;
			}
			toastWithImg(context, R.string.lechat_callfailed, 0, Toast.LENGTH_SHORT);
			// For other failures, SIP mode is re-initialized when the phone was never initialized
			// or its initialization failed.
			if((DHPhoneGlobals.getDHPhone().getInitState() == DHPhoneConstants.InitState.INIT_FAIL) ||
					(DHPhoneGlobals.getDHPhone().getInitState() == DHPhoneConstants.InitState.NOT_INIT)) {
				ChatInitial.getInstance().initChartSipMode();
			}
		}
	}
	
	/**
	 * 存放缓存数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void storeValueToPerference(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Storing 0 clears the key's whole file, which getValueFromPreference then reads back as
		// the same default 0.
		if(value == 0) {
			editor.clear();
		} else {
			editor.putInt(key, value);
		}
        editor.commit();
	}
	
	/**
	 * 根据字符串过滤
	 * @param number
	 * @return
	 */
	public static String strFilter(String number) {
		 String s = number;
	     if (!TextUtils.isEmpty(number)) {  
	     for (int i = 0; i < number.length(); i++) {  
	          String index = number.substring(i, i + 1);  
	          // Each UTF-16 unit is tested against the allowed set: ASCII letters, digits, hyphen,
	          // underscore, @ and the CJK range 4e00–9fa5.
	          if (!index.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+")) {
	        	  // The first disallowed character has every occurrence removed, and the recursion
	        	  // rescans the shorter string. For example "a b!" becomes "ab!" and then "ab".
	        	  s = strFilter(s.replace(index, ""));
	              return s;
	         }  
	     }  
	   }
	   return s;
	}
	
	/**
	 * 同步本地好友列表
	 * @param context
	 * @param servicefriendsList
	 */
	public static void syncLocalFriends(Context context, List<FriendInfo> servicefriendsList) {
		// The static byteSynLock keeps concurrent syncs from interleaving adds, updates and
		// deletes; getLechatInfo locks on the class instead, a different monitor.
		synchronized (byteSynLock) {
	    	// Iterates over a copy of the given list, so later changes to the caller's list do not
	    	// affect this loop or the deletion pass.
	    	List<FriendInfo> serviceList = new ArrayList<FriendInfo>(servicefriendsList);
	    	for(FriendInfo cacheContact : serviceList) {
	    		Contact contact = new Contact();
	    		contact.setImageUri(cacheContact.getIconUrl());
	    		contact.setNumber(cacheContact.getName());
	    		contact.setNickName(cacheContact.getNickname());
	    		contact.setReMarkName(cacheContact.getAlias());
	    		contact.setEventTime(String.valueOf(System.currentTimeMillis()));
	    		contact.setApplyTime(String.valueOf(System.currentTimeMillis()));
	    		// New contacts start as status 5 with no event and the current time, unless a
	    		// stored track record supplies the last call status and time.
	    		contact.setEvent(0);
	    		contact.setStatus(5);
	    		TrackRecord trackRecord = TrackRecordManager.getInstance(context).getOneTrackRecordByNumber(cacheContact.getName());
    			if(trackRecord != null) {
    				contact.setEvent(trackRecord.getCallStatus());
    				contact.setEventTime(trackRecord.getCallTime());
    			}
    			// A false result from addFriend leads to updating the existing stored contact by
    			// number instead of inserting a new one.
    			boolean isAdd = ContactManager.getInstance(context).addFriend(contact, false);
    			if(!isAdd){
    				Contact tempContact = ContactManager.getInstance(context).getFrinedByNumber(cacheContact.getName());
    				contact.setEvent(-1);
    				contact.setEventTime(null);
    				contact.setApplyTime(null);
    				// An existing contact with stored status 2 is rewritten as status 1 and any
    				// other as -1; event and times are reset.
    				if(tempContact.getStatus() == 2) {
    					contact.setStatus(1);
    				} else {
    					contact.setStatus(-1);
    				}
					ContactManager.getInstance(context).updata(contact);
    			}	    		
	    	}
	    	
	    	//本地与服务器同步，移除不一致的数据
		    List<Contact> localContactList = ContactManager.getInstance(context).getAllAddedContact();
		    if(localContactList.size() > 0) {
		    	for(Contact noAddedContact : localContactList) {
		    		boolean needDel = true;
			    	for(FriendInfo affirmContact : serviceList) {
			    		if(noAddedContact.getNumber().equals(affirmContact.getName())) {
			    			needDel = false;
			    		}
			    	}
			    	if(needDel) {
			    		ContactManager.getInstance(context).delFriend(noAddedContact);
			    		TrackRecordManager.getInstance(context).delTrackRecordByNumber(noAddedContact.getNumber());
			    	}
		    	}
		    } else {
		    	for(Contact noAddedContact : localContactList) {
		    		ContactManager.getInstance(context).delFriend(noAddedContact);
		    		TrackRecordManager.getInstance(context).delTrackRecordByNumber(noAddedContact.getNumber());
		    	}
		    }
    	}
	}
	
	/**
	 * 显示带图片的提示（长时间）
	 * @param context
	 * @param resId
	 * @param imgId
	 */
	public static void toastWithImg(Context context, int resId, int imgId) {
		// Long-duration form of the four-argument overload.
		toastWithImg(context, resId, imgId, Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示带图片的提示
	 * @param context
	 * @param resId
	 * @param imgId
	 * @param duration
	 */
	public static void toastWithImg(Context context, int resId, int imgId, int duration) {
		// A null context shows nothing.
		if(context != null) {
			View layout = LayoutInflater.from(context).inflate(R.layout.lechat_toast_view, null);
			ImageView image =  (ImageView) layout.findViewById(R.id.lechat_toast_view_image);
			TextView text =  (TextView) layout.findViewById(R.id.lechat_toast_view_text);
			// An imgId of 0 hides the image view, so the toast shows only text.
			if(imgId != 0) {
				image.setImageResource(imgId);
			} else {
				image.setVisibility(View.GONE);
			}
			text.setText(resId);
			Toast toast = new Toast(context);
			toast.setView(layout);
			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/* 获取联系人信息（最近来访者、未读消息） */
	public static synchronized void getLechatInfo(final Context context, final BaseHandler baseHandler) {
		final List<Contact> list = new ArrayList<Contact>();
		// The count of 2 covers only the two async queries, since the box lookup runs
		// synchronously. Each callback counts down whether or not it succeeded, so the waiting
		// thread is always released once both callbacks have run.
		final CountDownLatch countDownLatch = new CountDownLatch(2); // 等待两个联网操作
		final Message message = baseHandler.obtainMessage();
		// arg2 is a bitmask of what succeeded: 0x1 box contact added, 0x10 friend requests read,
		// 0x100 friend list synced.
		message.arg2 = 0;

		/* 查询留言箱接口1 */
		DeviceInfo initDeviceInfo = null;
		try {
			boolean containsBox = false;
			// Uses the first device whose mode equals "G10" ignoring case; a BusinessException
			// from the device list skips the box entry and leaves bit 0x1 clear.
			for(DeviceInfo deviceInfo : DeviceModuleProxy.getInstance().getAllDeviceList()) {
				if(deviceInfo.getMode().equalsIgnoreCase("G10")) {
					containsBox = true;
					initDeviceInfo = deviceInfo;
					break;
				}
			}
			if(containsBox) { //需要查询留言箱数据
				Contact contact = new Contact();
				// The box contact uses the current user's number as both number and owner, and its
				// type is 1.
				if((UtilsManager.getInstance().getNickName() != null) && !UtilsManager.getInstance().getNickName().equals("")) {
					contact.setNickName(UtilsManager.getInstance().getNickName() + context.getString(R.string.lechat_box));
				} else {
					contact.setNickName(initDeviceInfo.getName());
				}
				contact.setNumber(UtilsManager.getInstance().getNumber());
				contact.setOwer(UtilsManager.getInstance().getNumber());
				TrackRecord trackRecord = TrackRecordManager.getInstance(context).getOneTrackRecordByNumber(contact.getNumber());
				if(trackRecord == null) {
					contact.setEvent(0);
				} else {
					contact.setEvent(trackRecord.getCallStatus());
					contact.setEventTime(trackRecord.getCallTime());
				}
				contact.setType(1);
				list.add(contact);
				message.arg2 |= 0x1;
			}
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
		
		/* 查询好友请求接口2 */
		ChatModuleProxy.getInstance().reflushFriendRequest(FriendRequestInfo.Mode.toMe, new BaseHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					List<FriendRequestInfo> todoFriendRequestList = (List<FriendRequestInfo>) msg.obj;
					// arg1 carries the number of pending friend requests addressed to this user,
					// or 0 when the list is null.
					message.arg1 = (todoFriendRequestList != null) ? todoFriendRequestList.size() : 0;
					message.arg2 |= 0x10;
				} 
				countDownLatch.countDown();
			}
        });

		/* 查询好友列表接口3 */
		ChatModuleProxy.getInstance().reflushFriendList(new BaseHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					List<FriendInfo> serviceList = ChatModuleProxy.getInstance().getFriendList();					
					// Syncs local contacts first so that queryRecentCallContact reads the updated
					// contacts.
					Utils.syncLocalFriends(context, serviceList);
					list.addAll(ContactManager.getInstance(context).queryRecentCallContact());
					message.arg2 |= 0x100;
				}
				countDownLatch.countDown();
			}
        });
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Blocks on a separate thread so the caller's thread is not held while both
					// queries finish.
					countDownLatch.await();
					message.what = 1;
					// Contact's ordering decides which entries come first. Three or more entries
					// yield the first two via subList; otherwise the whole list is sent.
					Collections.sort(list);
					message.obj = list.size() >= 3 ? list.subList(0, 2) : list;
					baseHandler.sendMessage(message);
				} catch (InterruptedException e) {
					// If the wait is interrupted, what 2 is sent with whatever arg1 and arg2 had
					// been set so far.
					message.what = 2;
					baseHandler.sendMessage(message);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
}
