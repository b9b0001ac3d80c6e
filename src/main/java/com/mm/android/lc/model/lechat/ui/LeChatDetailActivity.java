/*
 * Shows one chat contact with its avatar, display name, number and call records, and lets the user
 * call it, delete it or set a remark for it. The contact is built from the launching intent and is
 * either a friend (type 0) or a device (type 1). onCreate builds the contact first and the views
 * second. onResume reloads the records and, for friends, the stored contact, so a remark set on
 * the remark screen shows on return. A device call lists the user's box devices on a TaskPool
 * thread, and a friend call asks FriendManager for the friend's clients; both results end in
 * handleFriendResult on the UI thread.
 */
package com.mm.android.lc.model.lechat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.base.BaseHandler;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.FriendManager;
import com.android.business.thread.TaskPool;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.dialog.DeleteFriendDialog;
import com.mm.android.lc.model.lechat.entity.TrackRecord;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.manager.TrackRecordManager;
import com.mm.android.lc.model.lechat.util.AvatarOptions;
import com.mm.android.lc.model.lechat.util.LeChatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详细界面。
 */
public class LeChatDetailActivity extends BaseAniImgProgressFragmentActivity {
    public static final String TAG = LeChatDetailActivity.class.getSimpleName();
    public static int REQUEST_DETAIL = 6000;
    /**
     * Result set just before finishing when the friend is deleted here, when a lookup or client
     * query reports error 9001, or when the lookup before a delete fails.
     */
    public static int RESULT_NOT_FRIEND = 6001;
    /**
     * Current contact; initContact and onResume replace it, so the listeners read it through this
     * field at click time rather than keeping their own copy.
     */
    ChatContact contact;
    /**
     * Read once from the intent; unlike contact.getType() it is never refreshed in onResume.
     */
    private int contactType;	//0：好友 1：设备

    /**
     * Records for the contact's number; RecordAdapter reads this field on every call, so assigning
     * a new list and notifying is enough to refresh the list.
     */
    private List<TrackRecord> records = new ArrayList<TrackRecord>();
    
    private ListView recordList;
    private RecordAdapter recordAdapter;
    
    private ImageView avatarImage;
    private TextView nameText;
    private TextView remarkText;
    private TextView numberText;
    private TextView callButton;
    private TextView recordTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate" + getTaskId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lechat_detail);
        // initContact must run first, because initViews reads contact and contactType to fill the
        // header and to choose the remark and delete entries.
        initContact();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent" + getTaskId());
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Relies on recordAdapter and recordTip, which onCreate has already created by the time
        // onResume runs.
        refreshRecords();
        
        // For a friend, reloads the stored contact by number so that a remark changed elsewhere
        // shows. If the contact is no longer in the database, a temporary one is rebuilt from the
        // intent extras, as initContact does.
        if (contact.getType() == 0) {
	        contact = ContactManager.getInstance(this).findContact(contact.getNumber());
	        if (contact == null) {
	        	contact = new ChatContact();
	        	contact.setType(0);
	        	contact.setNumber(getIntent().getStringExtra("contact_number"));
	        	contact.setNickname(getIntent().getStringExtra("contact_nickname"));
	        }
        }

        // Only the name is refreshed here; the avatar and number keep what onCreate set.
        updateName();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Reloads the records from TrackRecordManager, then updates the list and the empty tip
     * together.
     */
    private void refreshRecords() {
        records = TrackRecordManager.getInstance(this).getRecordsByNumber(contact.getNumber());
        recordAdapter.notifyDataSetChanged();
        updateRecordTip();
    }

    /**
     * 初始化联系人及通话记录
     */
    private void initContact() {
        String number = getIntent().getStringExtra("contact_number");
        // Defaults to 0, so an intent without contact_type is treated as a friend.
        contactType = getIntent().getIntExtra("contact_type", 0);
        String nickName = getIntent().getStringExtra("contact_nickname");
        if (contactType == 0) {
        	contact = ContactManager.getInstance(this).findContact(number);
        	if (contact == null) {	//数据库里找不到该联系人时，这里创造一个临时的。
	        	contact = new ChatContact();
	        	contact.setType(0);
	        	contact.setNumber(number);
	        	contact.setNickname(nickName);
            }
        } else {
        	// A device is never looked up in ContactManager; it is always built from the extras.
        	contact = new ChatContact();
        	contact.setType(1);
        	contact.setNickname(nickName);
        	contact.setNumber(number);
        }
        // Uses the intent number directly, which equals contact.getNumber() in every branch above.
        records = TrackRecordManager.getInstance(this).getRecordsByNumber(number);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitleBar();
        initContentViews();
        initRecordList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ((TextView) findViewById(R.id.title_center)).setText(R.string.lechat_detail_title);

        TextView rightButton = (TextView) findViewById(R.id.title_right);
        rightButton.setText(R.string.lechat_detail_delete);
        // Delete is made visible only for friends; for a device the button keeps the visibility
        // given by the layout, though its listener is still set.
        if (contactType != 1) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new DetailDeleteClickListener(this));
    }
	/**
	 * Created together with the activity; the same dialog instance is shown on every delete click.
	 */
	DeleteFriendDialog deleteDialog = new DetailDeleteFriendDialog(this);


    /**
     * 初始化联系人信息
     */
    private void initContentViews() {
        avatarImage = (ImageView) findViewById(R.id.lechat_detail_image);
        nameText = (TextView) findViewById(R.id.lechat_detail_name);
        remarkText = (TextView) findViewById(R.id.lechat_detail_remark);
        numberText = (TextView) findViewById(R.id.lechat_detail_number);

        callButton = (TextView) findViewById(R.id.lechat_detail_call);
        callButton.setOnClickListener(new DetailCallClickListener(this));

        updateAvatar();
        updateName();
        initRemark();
        updateNumber();
    }

    /**
     * Shows the "no records" tip for an empty list and hides it otherwise; for example 0 records
     * leave the tip visible and 3 hide it.
     */
    private void updateRecordTip() {
        if (records.size() <= 0) {
            recordTip.setVisibility(View.VISIBLE);
        } else {
            recordTip.setVisibility(View.GONE);
        }
    }
    
    /**
     * itemId is the connection mode from LeChatUtils.getConnectionMode and is passed unchanged to
     * phoneDial. For a device the work runs on a TaskPool thread. For a friend, getFriendByName
     * runs here and may throw, and getFriendClient answers later through
     * FriendClientResultHandler.
     */
    final void callFriend(final ChatContact contact, final int itemId) {
    	if (contact.getType() == 1) {
    		TaskPool.getInstance().execute(new DeviceCallTask(this, contact, itemId));
    	} else {
    		try {
				FriendInfo friendInfo = FriendManager.getInstance().getFriendByName(contact.getNumber());
				FriendManager.getInstance().getFriendClient(friendInfo.getFriendId(),
						new FriendClientResultHandler(this, contact, itemId));
    		} catch (BusinessException e) {
    			Log.w(TAG, "callSelectedFriend getFriendByName BusinessException " + e.errorCode);
    			// Error 9001 is handled as "not a friend": a toast, RESULT_NOT_FRIEND and finish.
    			// Any other error only shows a network-failure toast and keeps the screen open.
    			if (e.errorCode == 9001) {
    			    LeChatUtils.showToast(getBaseContext(), R.string.lechat_contact_not_friend, Toast.LENGTH_SHORT, 0);
    				setResult(RESULT_NOT_FRIEND);
    				finish();
    			} else {
                    LeChatUtils.showToast(getBaseContext(), R.string.lechat_network_failure, Toast.LENGTH_SHORT, 0);
    			}
			}
    	}
    }
    
	/**
	 * Shared result path for both call sources: msg.what 1 carries a List<FriendClientInfo> in
	 * obj, and 2 carries an error code in arg1; any other value of what does nothing.
	 */
	final void handleFriendResult(final ChatContact contact, Message msg, final int itemId) {				
		if (msg.what == 1) {
			@SuppressWarnings("unchecked")
			List<FriendClientInfo> entitys = (List<FriendClientInfo>) msg.obj;
		    List<String> boxNames = new ArrayList<String>();
		    if (!entitys.isEmpty()) {
		    	for (FriendClientInfo entity : entitys) {
		    		// A switch on a null enum would throw, so clients without a type are skipped.
		    		if (entity.getClientType() == null) {
		    			continue;
		    		}
		    		
		    		switch (entity.getClientType()) {
					case box:
						boxNames.add(entity.getName());
						break;
					default:
						break;
		    		}
		    	}
		    }
			
		    // Dials only when at least one box client was found; for example, clients [box "A",
		    // another type, box "B"] give details {"A", "B"}.
		    if (!boxNames.isEmpty()) {
		    	String[] details = boxNames.toArray(new String[0]);
		    	LeChatUtils.phoneDial(contact, getApplicationContext(), details, itemId);
		    }
		    else {
		    	// With no box found, a device contact gets the offline message and a friend gets
		    	// the "has no box" message.
		    	if (contact.getType() == 1) {
			    	LeChatUtils.toastWithImg(this, R.string.lechat_disconnectCause_dvc_reason_Offline_box, 0);				
		    	}
		    	else {
		    	    LeChatUtils.toastWithImg(this, R.string.lechat_friend_hasnobox, 0);
		    	}		    	
		    }
		}
		else if (msg.what == 2) {
			int errorCode = msg.arg1;
			Log.w(TAG, "callSelectedFriend getFriendClient BusinessException " + errorCode);
        	// Same 9001 handling as the synchronous lookup in callFriend; other codes show the
        	// text that ErrorMessages gives for arg1.
        	if (errorCode == 9001) {
			    LeChatUtils.toastWithImg(this, R.string.lechat_contact_not_friend, 0);
        		setResult(RESULT_NOT_FRIEND);
        		finish();
        	}
        	else {
			    LeChatUtils.showIconMessageToast(this, ErrorMessages.getErrorMessage(msg.arg1, this), R.drawable.toast_failed_icon);
	 		}
        }
	}

    /**
     * 更新联系人头像
     */
    private void updateAvatar() {
        // Devices always get the fixed box image. Friends load the avatar URL through ImageLoader,
        // or get the empty placeholder when contact is null or the URL is empty.
        if (contactType == 1) {
            avatarImage.setImageResource(R.drawable.lechat_details_box);
        } else {
        	if (contact!=null && !TextUtils.isEmpty(contact.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(
                		contact.getAvatarUrl(), avatarImage, AvatarOptions.getDisplayOptions());
        	} else {
        		avatarImage.setImageResource(R.drawable.lechat_list_empty);
        	}
        }
    }

    /**
     * 更新联系人名称
     */
    private void updateName() {
    	// Shows the first non-empty value among remark name, nickname and number; for example,
    	// remark "" and nickname "Tom" shows "Tom".
    	if (contact != null) {
    		if (contact.getRemarkName() != null && !contact.getRemarkName().equals("")) {
    			nameText.setText(contact.getRemarkName());
    		} else if (contact.getNickname() != null && !contact.getNickname().equals("")) {
    			nameText.setText(contact.getNickname());
    		} else {
    			nameText.setText(contact.getNumber());
    		}
    	}
    }

    /**
     * 初始化联系人备注名称入口（设备不需要）
     */
    private void initRemark() {
        // Devices get no remark entry; INVISIBLE keeps its space in the layout.
        if (contactType == 1) {
            remarkText.setVisibility(View.INVISIBLE);
        }
        else {
        	remarkText.setOnClickListener(new DetailRemarkClickListener(this));
        }
    }

    /**
     * 更新联系人序列号
     */
    private void updateNumber() {
        // The label resource followed by the number, or by nothing when contact is null.
        numberText.setText(getResources().getText(R.string.lechat_user) + (contact==null?"":contact.getNumber()));
    }

    /**
     * 初始化联系人通话记录列表
     */
    private void initRecordList() {
        recordTip = (TextView) findViewById(R.id.lechat_detail_recordtip);
        recordList = (ListView) findViewById(R.id.lechat_detail_recordlist);
        recordAdapter = new RecordAdapter(this);
        recordList.setAdapter(recordAdapter);
        // Sets the tip for the records loaded in initContact; onResume refreshes both afterwards.
        updateRecordTip();
    }

    /**
     * 关闭页面
     */
    final void close() {
        finish();
    }

    /**
     * 联系人通话记录列表适配器
     *
     */
    public class RecordAdapter extends BaseAdapter {
        /**
         * Used only to inflate rows; the data always comes from the activity's records field.
         */
        LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return records != null ? records.size() : 0;
        }

        public TrackRecord getRecord(int position) {
            // position + 1 <= getCount() means position < count, so an index past the end yields
            // null instead of throwing.
            return position + 1 <= getCount() && records != null ? records.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackRecord item = getRecord(position);
            RecordViewHolder holder;
            // Reuses a recycled row only when its tag is a RecordViewHolder; otherwise it inflates
            // a new row and caches its views in the tag.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof RecordViewHolder) {
                holder = (RecordViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.lechat_trackrecord_item, null);
                holder = new RecordViewHolder();
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.lechat_record_item_status);
                holder.timeText = (TextView) convertView.findViewById(R.id.lechat_record_item_time);
                holder.durationText = (TextView) convertView.findViewById(R.id.lechat_record_item_duration);
                convertView.setTag(holder);
            }

            // 通话状态
            switch (item.getStatus()) {
                case 1:
                case 2:
                case 4:
                case 6:
                    holder.statusIcon.setImageResource(R.drawable.lechat_missingcall);
                    holder.durationText.setText(R.string.lechat_detail_miss);
                    break;
                case 3:
                    holder.statusIcon.setImageResource(R.drawable.lechat_incomingcall);
                    holder.durationText.setText(LeChatUtils.displayDuration(item.getDuration()));
                    break;
                case 5:
                    holder.statusIcon.setImageResource(R.drawable.lechat_callout);
                    holder.durationText.setText(R.string.lechat_detail_cancel);
                    break;
                case 7:
                    holder.statusIcon.setImageResource(R.drawable.lechat_callout);
                    holder.durationText.setText(R.string.lechat_detail_cancel);
                    break;
                case 8:
                    holder.statusIcon.setImageResource(R.drawable.lechat_callout);
                    holder.durationText.setText(LeChatUtils.displayDuration(item.getDuration()));
                    break;
                case 9:
                    holder.statusIcon.setImageResource(R.drawable.lechat_callout);
                    holder.durationText.setText(R.string.lechat_detail_remote_reject);
                    break;
                default:
                    break;
            }
            holder.timeText.setText(LeChatUtils.displayTime(item.getTime()));

            return convertView;
        }

        class RecordViewHolder {
            ImageView statusIcon;
            TextView timeText;
            TextView durationText;
        }
    }

    static class DetailDeleteClickListener implements OnClickListener {
        private final LeChatDetailActivity activity;

        DetailDeleteClickListener(LeChatDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reads deleteDialog at click time and shows it under the tag "lechat_delete_friend".
            activity.deleteDialog.show(activity.getSupportFragmentManager(), "lechat_delete_friend");
        }
    }

    /**
     * Deleting the friend on the server, then its contact and call records here; the screen closes
     * with RESULT_NOT_FRIEND so the list reloads.
     */
    public static class DetailDeleteFriendDialog extends DeleteFriendDialog {
        /**
         * A public no-argument constructor lets the fragment manager recreate the dialog;
         * everything the dialog needs is read from getActivity() when the delete is confirmed.
         */
        public DetailDeleteFriendDialog() {
        }

        DetailDeleteFriendDialog(LeChatDetailActivity activity) {
        }

        @Override
        public void onDeleteConfirmed() {
            final LeChatDetailActivity activity = (LeChatDetailActivity) getActivity();
            final String number = activity.contact.getNumber();
            try {
                FriendInfo friend = FriendManager.getInstance().getFriendByName(number);
                FriendManager.getInstance().deleteFriend(friend.getFriendId(), new BaseHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The local contact and records are removed only after the server
                        // confirms; on failure nothing local changes and the screen stays open.
                        if (msg.what == 1) {
                            ContactManager.getInstance(activity).delFriendByNumber(number);
                            TrackRecordManager.getInstance(activity).delTrackRecordByNumber(number);
                            activity.setResult(RESULT_NOT_FRIEND);
                            activity.finish();
                        } else {
                            LeChatUtils.showIconMessageToast(activity, ErrorMessages.getErrorMessage(msg.arg1, activity), R.drawable.toast_failed_icon);
                        }
                    }
                });
            } catch (BusinessException e) {
                // A failed lookup is handled like not being a friend: the screen closes with
                // RESULT_NOT_FRIEND and no server delete is sent.
                LeChatUtils.showToast(activity, R.string.lechat_contact_not_friend, Toast.LENGTH_SHORT, 0);
                activity.setResult(RESULT_NOT_FRIEND);
                activity.finish();
            }
        }
    }

    static class DetailCallClickListener implements OnClickListener {
        private final LeChatDetailActivity activity;

        DetailCallClickListener(LeChatDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Passes the current contact field, so the contact reloaded in onResume is the one
            // that gets called.
            activity.callFriend(activity.contact, LeChatUtils.getConnectionMode(activity));
        }
    }

    /** Calling the user's own box: the boxes among the user's devices, as its clients. */
    static class DeviceCallTask implements Runnable {
        private final LeChatDetailActivity activity;
        private final ChatContact contact;
        private final int itemId;

        DeviceCallTask(LeChatDetailActivity activity, ChatContact contact, int itemId) {
            this.activity = activity;
            this.contact = contact;
            this.itemId = itemId;
        }

        @Override
        public void run() {
            // Fills one message in the same shape as the FriendManager callback (what 1 with the
            // list, what 2 with the error code), so handleFriendResult serves both paths.
            final Message msg = Message.obtain();
            try {
                List<FriendClientInfo> clients = new ArrayList<FriendClientInfo>();
                for (DeviceInfo device : DeviceModuleProxy.getInstance().getAllDeviceList()) {
                    if (device.getType() == DeviceInfo.DeviceType.box) {
                        FriendClientInfo client = new FriendClientInfo();
                        client.setClientType(FriendClientInfo.ClientType.box);
                        client.setClientId(device.getName());
                        clients.add(client);
                    }
                }
                msg.what = 1;
                msg.obj = clients;
            } catch (BusinessException e) {
                msg.what = 2;
                msg.arg1 = e.errorCode;
            }
            // The result is built on the pool thread and handed to the UI thread, because
            // handleFriendResult touches views and shows toasts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.handleFriendResult(contact, msg, itemId);
                }
            });
        }
    }

    static class FriendClientResultHandler extends BaseHandler {
        private final LeChatDetailActivity activity;
        private final ChatContact contact;
        private final int itemId;

        FriendClientResultHandler(LeChatDetailActivity activity, ChatContact contact, int itemId) {
            this.activity = activity;
            this.contact = contact;
            this.itemId = itemId;
        }

        @Override
        public void handleBusiness(Message msg) {
            // Forwards the getFriendClient result unchanged, with the contact and itemId captured
            // when the call started.
            activity.handleFriendResult(contact, msg, itemId);
        }
    }

    /** The remark entry opens the remark screen of the contact. */
    static class DetailRemarkClickListener implements OnClickListener {
        private final LeChatDetailActivity activity;

        DetailRemarkClickListener(LeChatDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, SetRemarkNameActivity.class);
            // The remark screen gets only the number; on return, onResume reloads the contact to
            // show the new remark.
            intent.putExtra("contact_number", activity.contact.getNumber());
            activity.startActivity(intent);
        }
    }
}
