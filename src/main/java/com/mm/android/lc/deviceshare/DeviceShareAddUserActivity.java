/*
 * Screen that shares a channel with another user, identified by phone number. The channel comes
 * from the intent's CHANNEL_UUID extra; the activity finishes if the extra is missing, the lookup
 * throws or no channel is found. Otherwise the current account and the channel's existing share
 * users are fetched asynchronously. The number can be typed, taken from an autocomplete history
 * kept in preferences, or picked from a contact; a contact with several numbers opens a bottom
 * dialog to choose one. The right title button runs addUser, which rejects duplicates and sends a
 * single share entry; on success it saves the history, finishes and posts an event on the
 * DEVICE_SHARE engine.
 */
package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.view.ViewGroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.ShareUserInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.model.ChannelInfo2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ClearAutoCompleteText;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorCodeHelper;
import com.mm.android.lc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享设备添加用户界面
 */
public class DeviceShareAddUserActivity extends BaseFragmentActivity implements OnClickListener{
	/** 标题*/
	CommonTitle mTitle;
	/** 通道信息*/
	private ChannelInfo2 mChannel;
	/** 用户列表*/
	List<ShareUserInfo> mUsers;
	/** 当前账号用户信息*/
	UserInfo mUser;
	/** 手机号码*/
	ClearAutoCompleteText mNumberEdit;
	/**
	 * Created lazily by showNumberDialog on the first multi-number contact pick, then reused for
	 * later picks.
	 */
	AlertDialog mDialog;
	private View mDialogView;
	private ListView mUserList;
	private ContactNumberAdapter mUserAdapter;
	/** 从联系人选择的号码列表*/
	ArrayList<ContactNumber> mContactNumbers = new ArrayList<ContactNumber>();
	private TextView mHintView;
	private TextView mSelectContactView;
	
	private PreferenceHelper mPreferences;
	
	/**
	 * Needs mDialogView and mUserAdapter, which onCreate builds. The dialog is created once with
	 * bottom gravity, and the adapter is notified before each show because mContactNumbers may
	 * have been refilled since the last one.
	 */
	private void showNumberDialog(){
		if(mDialog == null){
			mDialog = new AlertDialog.Builder(DeviceShareAddUserActivity.this).setView(mDialogView).create();
			mDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		mUserAdapter.notifyDataSetChanged();
		mDialog.show();
	}
	
    @SuppressLint("ResourceAsColor")
	private void initTitle(){
		mTitle = (CommonTitle)findViewById(R.id.device_share_add_user_title);
		mTitle.initView(R.string.common_title_back_img,
				R.string.device_detail_share,
				R.string.device_manage_setting_add_user);
		// Button index 2 (the right "add user" button) starts disabled; the text watcher below
		// enables it only while the field holds text.
		mTitle.setTitleEnabled(false, 2);
		mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			
			@Override
			public void onCommonTitleClick(int titleButton) {
				switch (titleButton) {
				case CommonTitle.ID_LEFT:
					finish();
					break;
				case CommonTitle.ID_CENTER:
					
					break;
				case CommonTitle.ID_RIGHT:
					addUser();
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		initTitle();
		mHintView = (TextView)findViewById(R.id.device_share_add_user_hint);
		mNumberEdit = (ClearAutoCompleteText) findViewById(R.id.device_share_add_user_edit_number);
		mNumberEdit.setMaxLenth(11);
		mNumberEdit.setDrawables(0, 0, R.drawable.login_input_del, R.drawable.login_input_del);
		mNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the add button, so a one-digit number can still be
				// submitted.
				mTitle.setTitleEnabled(s.length() > 0, 2);
			}
		});
		// Also sets mPreferences, which saveNumberHistory relies on later.
		initNumberHistory();
		mSelectContactView = (TextView)findViewById(R.id.device_share_add_user_select_contact);
		mSelectContactView.setOnClickListener(this);
	}
	
	/**
	 * 通过参数获取通道
	 */
	private void loadChannel(){
		// Must run after initViews because it writes mHintView.
		Bundle b = getIntent().getExtras();
		if(b!=null && b.containsKey("CHANNEL_UUID")){
			String uuid = b.getString("CHANNEL_UUID");
			try {
				mChannel = ChannelManager.getInstance().getChannelByUuid(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
				finish();
				return;
			}
			if(mChannel==null){
				finish();
			}else{
				mHintView.setText(getString(R.string.device_share_add_user_hint, mChannel.getName()));
				// mUser arrives asynchronously and is null on failure; until it is set, addUser
				// skips the own-number check.
				AccountInfoManager.getInstance().getUserInfo(new BusinessHandler() {
					
					@Override
					public void handleBusiness(Message msg) {
						mUser = msg.what == 1 ? (UserInfo) msg.obj : null;
					}
				});
				// Created before the request so addUser can iterate it even before the result
				// arrives; users are appended only when what==1, arg1==0 and the list is
				// non-empty.
				mUsers=new ArrayList<ShareUserInfo>();
				DeviceManager.getInstance().getShareUsers(mChannel.getUuid(), new BusinessHandler() {
					
					@Override
					public void handleBusiness(Message msg) {
						if(msg.what==1&&msg.arg1==0){
							if(msg.obj!=null){
								List<ShareUserInfo> users = (List<ShareUserInfo>)msg.obj;
								if(users!=null&&users.size()>0){
									mUsers.addAll(users);
								}
							}
						}
					}
				});
			}
		}else{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is handled as a contact pick.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		Uri contactData = data.getData();
		ContentResolver cr = getContentResolver();
		// A null or empty cursor for the picked contact ends handling, and the number field stays
		// as it was.
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		if (cursor==null || cursor.getCount()==0) {
			return;
		}
		cursor.moveToFirst();
		String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		// Fetches every phone row that belongs to the picked contact's id.
		Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
		if(phones!=null){
			mContactNumbers.clear();
			while (phones.moveToNext()) {
				ContactNumber number = new ContactNumber();
				String num = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				// 只保留数字，超过11位时取最后11位
				String phoneNum = "";
				for(int i=0; i<num.length(); i++){
					if(num.charAt(i) >= '0' && num.charAt(i) <= '9'){
						phoneNum += num.charAt(i);
					}
				}
				// Example: "+86 123-4567-8901" keeps the digits "8612345678901" (13 of them), and
				// taking the last 11 gives "12345678901".
				if (phoneNum.length()>11) {
					phoneNum = phoneNum.substring(phoneNum.length()-11, phoneNum.length());
				}
				number.number = phoneNum;
				// Only home, mobile and work get their own labels; any other phone type is
				// labelled as mobile.
				switch (phones.getInt(phones.getColumnIndex(Phone.TYPE))) {
				case Phone.TYPE_HOME:
					number.type = "住宅：";
					break;
				case Phone.TYPE_MOBILE:
					number.type = "手机：";
					break;
				case Phone.TYPE_WORK:
					number.type = "公司：";
					break;
				default:
					number.type = "手机：";
					break;
				}
				mContactNumbers.add(number);
			}
			// Two or more numbers open the chooser. Exactly one is written straight into the field
			// with the cursor at its end. Zero numbers leave the field unchanged.
			if(mContactNumbers.size()>1){
				showNumberDialog();
			}else if(mContactNumbers.size()==1){
				mNumberEdit.setText(mContactNumbers.get(0).number);
				mNumberEdit.setSelection(mContactNumbers.get(0).number.length());
			}
			
		}
	}


	/**
	 * 从联系人中选择一个手机号
	 */
	private void pickContact(){
		Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		// Request code 101; onActivityResult does not distinguish it.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_share_add_user_select_contact:
			pickContact();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加用户
	 */
	final void addUser(){
		// The raw field text is compared as-is with the account's number and each existing share
		// user's number, so an exact string match is needed to count as a duplicate.
		String number = mNumberEdit.getText().toString();
		if (mUser!=null && number.equals(mUser.getPhoneNumber())) {
			Utils.toastWithImg(this, R.string.me_device_share_user_exit, R.drawable.toast_fail);
			return;
		}
		for (ShareUserInfo user : mUsers) {
			if (number.equals(user.getPhoneNumber())) {
				Utils.toastWithImg(this, R.string.device_share_add_user_exist, R.drawable.toast_fail);
				return;
			}
		}
		// Builds a one-entry list: the time in epoch seconds, the number used as both phone and
		// user name, type 1, live and playback allowed, config and alarm denied.
		final List<ShareUserInfo> users  = new ArrayList<ShareUserInfo>();
		final ShareUserInfo user1 = new ShareUserInfo();
		user1.setTime(System.currentTimeMillis()/1000);
		user1.setPhoneNumber(number);
		user1.setUserName(number);
		user1.setType(1);
		user1.setLivePermission(true);
		user1.setPlaybackPermission(true);
		user1.setConfigPermission(false);
		user1.setAlarmPermission(false);
		users.add(user1);
		// The progress dialog stays up for the request and is dismissed first in the callback,
		// whatever the outcome.
		showProgressDialog(2130903128);
		DeviceManager.getInstance().addShareUsers(mChannel.getUuid(), users, new BusinessHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				if(msg.what==1 && msg.arg1==0){
					// saveNumberHistory reads the field's text at callback time, not the number
					// that was sent.
					saveNumberHistory();
					finish();
					// Listeners on DEVICE_SHARE receive the new user under "USER" and "ISNEW" set
					// to true.
					Event e = Event.obtain(R.id.device_share_add_user_success);
					e.addObject("USER", user1);
					e.addObject("ISNEW", true);
					EventEngine.getEventEngine("DEVICE_SHARE").post(e);
					
				}else{
					// On failure the error tip is looked up from arg1, and the screen stays open
					// for another try.
					toast(ErrorCodeHelper.getErrorTip(msg.arg1, DeviceShareAddUserActivity.this));
				}
			}
		});
	}
	
	/**
	 * 保存联系人号码历史记录
	 */
	final void saveNumberHistory() {
		// History is a comma-terminated list, most recent first. Example: history "111,222,333,"
		// and number 222 give numberTem ",222,", which leaves "111,333,", and the saved value is
		// "222,111,333,". A number already at the front is left as is, since ",222," could not
		// match there.
		String number = mNumberEdit.getText().toString()+",";
		String history = mPreferences.getString("number_history");
		if(!history.startsWith(number)){
			String numberTem=","+number;
			String history1 = history.replace(numberTem, ",");
			String t=number+history1;
			mPreferences.putString("number_history", t);
		}
	}
	
	/**
	 * 初始化联系人号码历史记录
	 */
	private void initNumberHistory() {
		mPreferences = PreferenceHelper.getInstance(this);
		String history = mPreferences.getString("number_history");
		// Splitting "a,b," gives two entries because Java's split drops trailing empty strings.
		String[] strArray = history.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.select_dialog_item, strArray);
		
		// Only the first 10 entries, the most recent ones, are offered as suggestions.
		if(strArray.length > 10){
			String[] temp = new String[10];
			System.arraycopy(strArray, 0, temp, 0, 10);		
			adapter = new ArrayAdapter<String>(this,R.layout.select_dialog_item, temp);
		}
		mNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		mNumberEdit.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_share_add_user);
		initViews();
		// Runs after initViews, since it needs mHintView, and before the dialog parts are built
		// below.
		loadChannel();
		// The adapter and dialog view are built here so that showNumberDialog, reached only later
		// from a contact pick, can use them.
		mUserAdapter = new ContactNumberAdapter(DeviceShareAddUserActivity.this);
		mDialogView = LayoutInflater.from(this).inflate(R.layout.common_share_contact_number, null);
		View footer = LayoutInflater.from(this).inflate(R.layout.common_share_contact_number_footer, null);
		// The footer row is a plain close action for the chooser dialog.
		footer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					mDialog.dismiss();
				}
			}
		});
		mUserList = (ListView)mDialogView.findViewById(R.id.common_share_contact_number_list);
		mUserList.addFooterView(footer);
		mUserList.setAdapter(mUserAdapter);
	}

	/** One number of the picked contact, with its type label. */
	static class ContactNumber {
		String number;
		String type;
	}

	/**
	 * Lists the picked contact's numbers in the chooser dialog; a tap puts the number into the
	 * number field and closes the dialog.
	 */
	class ContactNumberAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		ContactNumberAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mContactNumbers.size();
		}

		@Override
		public ContactNumber getItem(int position) {
			return mContactNumbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The click listener is set on every bind, so a recycled row always fills in the
			// number for its current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lechat_contact_number_item, parent, false);
			}
			final ContactNumber item = getItem(position);
			Button numberButton = (Button) convertView.findViewById(R.id.lechat_friendadd_contact_number_listBtn);
			// Shown as the type label followed by the number, e.g. "手机：12345678901".
			numberButton.setText(item.type + item.number);
			numberButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNumberEdit.setText(item.number);
					mNumberEdit.setSelection(item.number.length());
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});
			return convertView;
		}
	}
}
