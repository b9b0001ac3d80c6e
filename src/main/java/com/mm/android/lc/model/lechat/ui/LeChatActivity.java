/*
 * Shows the chat contact list: an optional new-friends tip row, an optional row for the user's own
 * box, then the stored friends. refreshData starts three loads (friends, devices, message box),
 * and their callbacks record results in three RestState fields on the UI thread. checkLoadFinished
 * rebuilds the list when all three succeed or all three fail; otherwise message 1000 on
 * timeoutHandler shows what has loaded after 10 seconds. Call and detail taps branch on row type:
 * the own-box row (type 1) reads local devices on a TaskPool thread, while friend rows look up the
 * friend's clients on the server. Both call paths end in handleBoxesResult.
 */
package com.mm.android.lc.model.lechat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.android.business.manager.FriendManager;
import com.android.business.thread.TaskPool;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.example.dhcommonlib.util.Statistics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.entity.TrackRecord;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.entity.Contact;
import com.mm.android.lc.model.lechat.manager.BoxManager;
import com.mm.android.lc.model.lechat.manager.AccountManager;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.manager.LeChatConnector;
import com.mm.android.lc.model.lechat.manager.LeChatRestManager;
import com.mm.android.lc.model.lechat.manager.TrackRecordManager;
import com.mm.android.lc.model.lechat.call.CallService;
import com.mm.android.lc.model.lechat.util.CircularImageView;
import com.mm.android.lc.model.lechat.util.AvatarOptions;
import com.mm.android.lc.model.lechat.util.LeChatUtils;
import com.mm.android.lc.model.lechat.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LeChatActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    static final String TAG = LeChatActivity.class.getSimpleName();
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private FriendListAdapter friendAdapter;
    LayoutInflater inflater;

    /**
     * The row for the user's own number, built by DeviceTask; it is listed only while
     * showCurrentFriend is true, which DeviceTask sets when a box device was found.
     */
    ChatContact currentFriend;
    /**
     * Backing list for FriendListAdapter. updateList rebuilds it from scratch in a fixed order:
     * tip row, own-box row, stored friends.
     */
    List<ChatContact> friends = new ArrayList();
    private DHPhone dhPhone;
    /**
     * Set true in onCreate and cleared by the first refreshData, so only that first load shows the
     * progress dialog.
     */
    private boolean firstLoad = true;

    boolean showCurrentFriend = false;

    /**
     * Each load resets its state to INIT when it starts, and its callback sets SUCCESS or FAIL;
     * checkLoadFinished reads the three together.
     */
    LeChatRestManager.RestState deviceState = LeChatRestManager.RestState.INIT;
    LeChatRestManager.RestState boxState = LeChatRestManager.RestState.INIT;
    LeChatRestManager.RestState friendState = LeChatRestManager.RestState.INIT;

	/**
	 * Set by ContactsCallback on a successful friend load; nothing here sets it back to false, so
	 * the tip row stays after a later failed load.
	 */
	boolean showNewFriendTip =false;
	String accountId ="";

    /**
     * Message 1000 is posted by each refreshData and removed when the loads settle together or the
     * activity is destroyed.
     */
    private Handler timeoutHandler = new TimeoutHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
	super.onCreate(savedInstanceState);
        setContentView(R.layout.lechat_activty_main);
        inflater = LayoutInflater.from(this);
        accountId = AccountManager.getInstance().getAccountId();
        // Kept so that onResume can check the phone's init state.
        dhPhone = CallService.getPhone();
        initViews();

        firstLoad = true;
        // firstLoad is true here, so this load shows the progress dialog.
        refreshData();
    }

    @Override
    public void onBackPressed() {
	// Same result code as finishWithResult, so the system back key and the title back button
	// report alike.
	setResult(50001);
        finish();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
	super.onResume();
        // If the phone failed to initialise or was never initialised, LeChatConnector is asked to
        // connect again each time the screen resumes.
        if (dhPhone.getInitState() == DHPhoneConstants.InitState.INIT_FAIL
                || dhPhone.getInitState() == DHPhoneConstants.InitState.NOT_INIT) {
            Log.e(TAG, "DHPhone is init fail,reinit agian");
            LeChatConnector.getInstance().connect();
        }

        // Rebuilds rows from locally stored contacts and track records without a server request.
        if (!firstLoad)
            updateList();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
	super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");

        // Drops a pending timeout so TimeoutHandler does not touch the dialog and list of a
        // destroyed activity.
        timeoutHandler.removeMessages(1000);
	super.onDestroy();
    }
 
    /**
     * find the views by id
     */
    private void initViews() {
        initTitleBar();
        refreshListView = findViewById(R.id.lechat_main_friendlist);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        listView = refreshListView.getRefreshableView();
        // A zero cache colour hint keeps the list background transparent while scrolling.
        listView.setCacheColorHint(0);
        // Pull-down on this list calls onPullDownToRefresh, which reloads everything.
        refreshListView.setOnRefreshListener(this);

    	friendAdapter = new FriendListAdapter();
    	listView.setAdapter(friendAdapter);
    }

    private void initTitleBar() {
        View backBtn = findViewById(R.id.title_left);
        backBtn.setOnClickListener(new TitleBackClickListener(this));

	TextView titleTxtView = ((TextView) findViewById(R.id.title_center));
        titleTxtView.setText(R.string.lechat_main_title);

	TextView rightBtn = ((TextView) findViewById(R.id.title_right));
        rightBtn.setBackgroundResource(R.drawable.lechat_add_device_flag2);
        rightBtn.setVisibility(View.VISIBLE);

	rightBtn.setOnClickListener(new AddDeviceClickListener(this));
    }
 
    /**
     * Each call resets the three states and posts a new timeout, so a pull, a friend-change
     * broadcast or a 9001 error all restart the full three-part load.
     */
    final void refreshData() {
        if (firstLoad) {
	    showProgressDialog(R.layout.common_progressdialog_layout);
	    firstLoad = false;
        }

        loadContacts();
        loadDevices();
        loadBoxes();
        // 10 * 1000 ms gives the loads 10 seconds before TimeoutHandler shows what is there.
        timeoutHandler.sendEmptyMessageDelayed(1000, 10*1000);
    }

    /**
     * Row order matters: the tip row, when present, is at position 0 and the own-box row follows
     * it, ahead of the stored friends. onRefreshComplete ends the pull-to-refresh animation even
     * when no pull started the load.
     */
    final void updateList() {
        friends.clear();

	addNewFriendTip();
        addCurrentFriend();
        friends.addAll(ContactManager.getInstance(this).getFriends());

        friendAdapter.notifyDataSetChanged();
        refreshListView.onRefreshComplete();
    }

    private void addNewFriendTip() {
	if(showNewFriendTip){
            ChatContact  tmpFriend = new ChatContact();
            // Type 2 marks the tip row; getView draws it with the tip layout and reads no contact
            // data from it.
            tmpFriend.setType(2);
            friends.add(tmpFriend);
	}
    }


    /**
     * Fills the own-box row from the stored track record for the user's number. With no record,
     * the call count becomes 0 and the box name found by DeviceTask is kept. With a record, both
     * count and box name come from it. Type 1 then routes taps on this row to the local-device
     * paths.
     */
    private void addCurrentFriend() {
        if (!showCurrentFriend || currentFriend == null)
            return;

	TrackRecord callRecord = TrackRecordManager.getInstance(this).getOneTrackRecordByNumber(currentFriend.getNumber());

	if (callRecord == null) {
	    currentFriend.setCallCount(0);
	}else{
	    currentFriend.setCallCount(callRecord.getCallCount());
	    currentFriend.setBoxName(callRecord.getBoxName());
	}

	TrackRecordManager.getInstance(this).updateCallState(currentFriend);
	currentFriend.setType(1);
        friends.add(currentFriend);
    }

    /**
     * Each of the three callbacks calls this. It acts only when all three states are SUCCESS or
     * all three are FAIL. For example, friends SUCCESS, devices FAIL and box SUCCESS does nothing
     * here, so the dialog stays until TimeoutHandler fires after 10 seconds and shows the list
     * with a network toast.
     */
    final void checkLoadFinished() {

	if(deviceState == LeChatRestManager.RestState.SUCCESS 
	    && boxState == LeChatRestManager.RestState.SUCCESS
	    && friendState == LeChatRestManager.RestState.SUCCESS) {

            timeoutHandler.removeMessages(1000);
	    dissmissProgressDialog();
	    updateList();
	} else if(deviceState == LeChatRestManager.RestState.FAIL 
	    && boxState == LeChatRestManager.RestState.FAIL
	    && friendState == LeChatRestManager.RestState.FAIL) {
	    Log.d(TAG, "show network failure");

	    timeoutHandler.removeMessages(1000);
	    dissmissProgressDialog();
	    updateList();

            LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_network_failure, 0, 0);
	}
    }

    @Override
    protected IntentFilter createBroadCast() {
	IntentFilter filter = new IntentFilter();
	filter.addAction("CHAT_ACTION_FRIEND_CHANGE");
	return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
	Log.d(TAG, "data = " + intent.getExtras().getString("data"));

	if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
	    // A friend change reloads all three lists, not only the contacts.
	    refreshData();
	}
    }
 
    final void finishWithResult() {
        setResult(50001);
	finish();
    }

    /**
     * Reached from the title bar's right button through AddDeviceClickListener.
     */
    final void openAddFriend() {
        Intent intent = new Intent(this, LeChatFriendAddActivity.class);
        startActivity(intent);
    }

    /**
     * Type 1 rows go through OpenDetailTask. Others are resolved by number to a FriendInfo before
     * the client lookup. Error 9001 means the contact is no longer a friend, so the list is
     * reloaded. Other errors are only logged.
     */
    final void openDetail(ChatContact friend) {
	if (friend.getType() == 1) {
	    TaskPool.getInstance().execute(new OpenDetailTask(this, friend));
	}else {
            try {
                FriendInfo contactInfo = FriendManager.getInstance().getFriendByName(friend.getNumber());
                // FriendDetailCallback opens the detail screen only if this client lookup
                // succeeds.
                FriendManager.getInstance().getFriendClient(contactInfo.getFriendId(), new FriendDetailCallback(this, friend, contactInfo));
            } catch (BusinessException e) {
                dissmissProgressDialog();
                Log.w(TAG, "openDetailActivity 2 getFriendByName BusinessException " + e.errorCode);
                if (e.errorCode == 9001) {
                    LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_contact_not_friend, 0, 0);
                    refreshData();
                }
            }
	}
    }

    private void loadContacts() {
	// Resetting to INIT before the request keeps checkLoadFinished from completing on the previous
	// round's result.
	friendState = LeChatRestManager.RestState.INIT;

        FriendManager.getInstance().getFriendList(new ContactsCallback(this));
    }

    private void loadDevices() {
	deviceState = LeChatRestManager.RestState.INIT;

	// On success DeviceListCallback hands off to DeviceTask, which sets deviceState later on the
	// UI thread.
	DeviceManager.getInstance().refreshDeviceList(new DeviceListCallback(this));
    }
   

    private void loadBoxes() {
	boxState = LeChatRestManager.RestState.INIT;

	LeChatRestManager.getBox(new BoxListCallback(this));
    }

    /**
     * deviceFlag is passed through to LeChatUtils.phoneDial. Both branches reach handleBoxesResult
     * with a Message: what 1 carries a device list in obj, and what 2 carries an error code in
     * arg1. A failed synchronous name lookup is handled here instead: 9001 shows the not-friend
     * toast and reloads, and any other code shows the network toast.
     */
    final void callFriend(ChatContact friend, int deviceFlag) {

	// Recorded on every call tap, before it is known whether any box can be dialled.
	Statistics.statistics(getApplicationContext(), "fitting_box_start_chat", "fitting_box_start_chat");
	if (friend.getType() == 1) {
	    TaskPool.getInstance().execute(new CallFriendTask(this, friend, deviceFlag));
	} else {
	    try {
                FriendInfo contactInfo = FriendManager.getInstance().getFriendByName(friend.getNumber());
                FriendManager.getInstance().getFriendClient(contactInfo.getFriendId(),
                                                              new CallFriendCallback(this, friend, deviceFlag));
            } catch (BusinessException e) {
                Log.w(TAG, "callSelectedFriend getFriendByName BusinessException " + e.errorCode);
                if (e.errorCode == 9001) {
                    LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_contact_not_friend, 0, 0);
                    refreshData();
                } else {
                    LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_network_failure, 0, 0);
                }
            }
	}
    }

    /**
     * Collects the names of box-type devices. With at least one, it dials the contact through all
     * of them. With none, the toast depends on the row: the own-box row reports the box offline,
     * and a friend row reports the friend has no box. For example, devices [camera, box "Hall"]
     * give boxs = {"Hall"}. On what 2, error 9001 shows the not-friend toast, and any other error
     * shows the network toast; both then reload. Other what values do nothing.
     */
    final void handleBoxesResult(ChatContact friend, Message msg, int deviceFlag) {
        if (msg.what == 1) {
	    List<DeviceInfo> devices = (List<DeviceInfo>)msg.obj;

            List<String> boxNames = new ArrayList(); 

	    if (!devices.isEmpty()) {
                for (DeviceInfo info : devices) {
                    // A device may have no type, so the null check comes before comparing with
                    // box.
                    if (info.getType() != null
                            && info.getType() == DeviceInfo.DeviceType.box) {
			    boxNames.add(info.getName());
                    }
                }
	    }

	    if(!boxNames.isEmpty()) {
		// Passing a zero-length array lets toArray allocate an array sized to the list.
		String[] boxs = boxNames.toArray(new String[0]);
		LeChatUtils.phoneDial(friend, getApplicationContext(), boxs, deviceFlag);

	    } else {
		if (friend.getType() == 1)
			LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_disconnectCause_dvc_reason_Offline_box, 
			            0, 0);
		else
			LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_friend_hasnobox, 
			            0, 0);
	    }

        } else if (msg.what == 2) {
            int errId =msg.arg1;
            Log.w(TAG, "dial getFriendClient BusinessException " + errId);
            if (errId == 9001) {
                LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_contact_not_friend, 0, 0);
                refreshData();
            } else {
                LeChatUtils.showToast(LeChatActivity.this, R.string.lechat_network_failure, 0, 0);
                refreshData();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The detail screen reports that the contact is no longer a friend, so the list is
        // reloaded.
        if (requestCode == LeChatDetailActivity.REQUEST_DETAIL
                && resultCode == LeChatDetailActivity.RESULT_NOT_FRIEND) {
            refreshData();
        }
    }

    /**
     * Both row kinds share one view type, since the view type methods are not overridden, so a
     * recycled view may hold either holder. getView checks the tag's class before reusing it.
     */
    public class FriendListAdapter extends BaseAdapter {

        public Object getItem(int arg0) {
            return getFriend(arg0);
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (friends == null)
                return 0;

            return friends.size();
        }

        public ChatContact getFriend(int position) {
            // position + 1 > getCount() means position >= size; with 3 rows, position 3 gives
            // null.
            if (position + 1 > getCount() || friends == null) {
                return null;
            }

            return friends.get(position);
        }

	class FriendViewHolder {
	    CircularImageView imageView;
	    TextView name;
	    ImageView detail;
	    ImageView state;
	    TextView desc;
	    LinearLayout call;
	}

	class FriendTipViewHolder {
	    CircularImageView imageView;
	    ImageView tip;
	    RelativeLayout click;
	}

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
	    final ChatContact friend = getFriend(position);
	    if (friend.getType() == 2) { //show new friend tip
                FriendTipViewHolder viewHolder ;

                // A recycled friend row carries a FriendViewHolder tag, so it is inflated again as
                // a tip row instead of being cast.
                if (convertView == null || !(convertView.getTag() instanceof FriendTipViewHolder)) {
                    convertView = inflater.inflate(R.layout.lechat_friend_tip_item, null);

		    viewHolder = new FriendTipViewHolder();
                    viewHolder.imageView = convertView.findViewById(R.id.lechat_main_image);
                    viewHolder.tip = convertView.findViewById(R.id.lechat_main_show);
                    viewHolder.click = convertView.findViewById(R.id.lechat_main_friend_tip);

                    convertView.setTag(viewHolder);
		} else {
                    viewHolder = (FriendTipViewHolder) convertView.getTag();
                }

		viewHolder.imageView.setBackgroundResource(R.drawable.lechat_newfriends);
                // The red tip dot is read from a preferences file named per user id; when the key
                // is missing, the default false hides it.
                SharedPreferences sp = getSharedPreferences("new_contact_tip_"+ AccountManager.getInstance().getUserId(),
                    Context.MODE_PRIVATE);

		if (!sp.getBoolean("new_contact_tip_need", false))
		    viewHolder.tip.setVisibility(View.GONE);
		else
		    viewHolder.tip.setVisibility(View.VISIBLE);

		viewHolder.click.setOnClickListener(new TipClickListener(this));

		convertView.setTag(viewHolder);

	    } else {	//friend item
                FriendViewHolder viewHolder;

                if (convertView == null || !(convertView.getTag() instanceof FriendViewHolder)) {
                    convertView = inflater.inflate(R.layout.lechat_friend_item, null);

		    viewHolder = new FriendViewHolder();
                    viewHolder.imageView = convertView.findViewById(R.id.lechat_friend_item_image);
                    viewHolder.name = convertView.findViewById(R.id.lechat_friend_item_name);
                    viewHolder.detail = convertView.findViewById(R.id.lechat_friend_item_detail);
                    viewHolder.state = convertView.findViewById(R.id.lechat_friend_item_status);
                    viewHolder.desc = convertView.findViewById(R.id.lechat_friend_item_text);
                    viewHolder.call = convertView.findViewById(R.id.lechat_friend_item_call);

                    convertView.setTag(viewHolder);
		} else {
                    viewHolder = (FriendViewHolder) convertView.getTag();
                }


		viewHolder.name.setText(LeChatUtils.getShowname(friend.getNumber(), friend.getDisplayName(), friend.getRemark()));

		if (friend.getType() == 0) {
		    if (!TextUtils.isEmpty(friend.getAvatarUrl())) {
	                ImageLoader.getInstance().displayImage(friend.getAvatarUrl(), viewHolder.imageView,
				AvatarOptions.getDisplayOptions());
		    } else {
	                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lechat_list_empty , viewHolder.imageView, 
				AvatarOptions.getDisplayOptions());
		    }
		} else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lechat_details_box, viewHolder.imageView,
                                                                                                    AvatarOptions.getDisplayOptions());
		}

		// Hidden first because a recycled view may still show the previous row's icon. States 1,
		// 2, 4 and 6 show the missed-call icon, 3 the incoming icon, and 5, 7, 8 and 9 the
		// outgoing icon. State 0 shows a hint text and no icon.
		viewHolder.state.setVisibility(View.GONE);
		switch (friend.getState()) {
		case 0:
		     if (friend.getType() == 0) {
			 viewHolder.desc.setText(R.string.lechat_friend_tips);
		     }else {
			 viewHolder.desc.setText(R.string.lechat_boxadd_text);
		     }
		     break;
		case 4:
		case 6:
		case 2:
		case 1:
		    viewHolder.desc.setText(LeChatUtils.displayTime(friend.getTime()));
		    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setImageResource(R.drawable.lechat_missingcall);
		    break;
		case 3:
		    viewHolder.desc.setText(LeChatUtils.displayTime(friend.getTime()));
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setImageResource(R.drawable.lechat_incomingcall);
		    break;
                case 9:
                case 8:
		case 7:
		case 5:
		    viewHolder.desc.setText(LeChatUtils.displayTime(friend.getTime()));
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setImageResource(R.drawable.lechat_callout);
		    break;
                }
 
		// Listeners are rebound on every bind so that a recycled view acts on the contact now
		// shown, not the one it was built for.
		viewHolder.call.setOnClickListener(new CallClickListener(this, friend));

		viewHolder.detail.setOnClickListener(new DetailClickListener(this,friend));

		convertView.setTag(viewHolder);
	    }

            return convertView;
        }
    }

    /** The detail screen of a contact: 0 a friend, 1 the user's own box. */
    static void startDetail(LeChatActivity activity, ChatContact contact, int type) {
        // Started for result so that onActivityResult can reload when the detail screen returns
        // RESULT_NOT_FRIEND.
        Intent intent = new Intent(activity, LeChatDetailActivity.class);
        intent.putExtra("contact_number", contact.getNumber());
        intent.putExtra("contact_nickname", contact.getNickname());
        intent.putExtra("contact_type", type);
        activity.startActivityForResult(intent, LeChatDetailActivity.REQUEST_DETAIL);
    }

    /** 1000: the lists did not all load in time; what has loaded shows. */
    static class TimeoutHandler extends Handler {
        /**
         * Created in the activity's field initializer, so its messages run on the UI thread.
         */
        private final LeChatActivity activity;

        TimeoutHandler(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The three states are left as they are, so a callback that arrives later can still
            // complete checkLoadFinished and rebuild the list again.
            if (msg.what == 1000) {
                activity.dissmissProgressDialog();
                activity.updateList();
                LeChatUtils.showToast(activity, R.string.lechat_network_failure, 0, 0);
            }
        }
    }

    /**
     * The title bar back button finishes with the same result code as the system back key.
     */
    static class TitleBackClickListener implements View.OnClickListener {
        private final LeChatActivity activity;

        TitleBackClickListener(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishWithResult();
        }
    }

    /**
     * The title bar's right button opens the friend-add screen.
     */
    static class AddDeviceClickListener implements View.OnClickListener {
        private final LeChatActivity activity;

        AddDeviceClickListener(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openAddFriend();
        }
    }

    /** The user's own box needs no server lookup: its detail screen opens. */
    static class OpenDetailTask implements Runnable {
        private final LeChatActivity activity;
        private final ChatContact friend;

        OpenDetailTask(LeChatActivity activity, ChatContact friend) {
            this.activity = activity;
            this.friend = friend;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 tells the detail screen this is the user's own box.
                    startDetail(activity, friend, 1);
                }
            });
        }
    }

    /** A friend whose clients the server still lists is one: its detail screen opens. */
    static class FriendDetailCallback extends BaseHandler {
        private final LeChatActivity activity;
        private final ChatContact friend;

        FriendDetailCallback(LeChatActivity activity, ChatContact friend, FriendInfo friendInfo) {
            this.activity = activity;
            this.friend = friend;
        }

        @Override
        public void handleBusiness(Message msg) {
            // Dismissed on every outcome, since openDetail's callers may have shown a dialog
            // before the lookup.
            activity.dissmissProgressDialog();
            if (msg.what == 1) {
                startDetail(activity, friend, 0);
            } else if (msg.arg1 == 9001) {
                LeChatUtils.showToast(activity, R.string.lechat_contact_not_friend, 0, 0);
                activity.refreshData();
            } else {
                LeChatUtils.showToast(activity, R.string.lechat_network_failure, 0, 0);
            }
        }
    }

    /** The server's friend list is stored as the chat's contacts (see Utils.syncLocalFriends). */
    static class ContactsCallback extends BaseHandler {
        private final LeChatActivity activity;

        ContactsCallback(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                // The local contacts are replaced by the friend list the proxy now holds. Only
                // then is the tip row enabled and the state set, so updateList reads the synced
                // contacts.
                Utils.syncLocalFriends(activity, ChatModuleProxy.getInstance().getFriendList());
                activity.showNewFriendTip = true;
                activity.friendState = LeChatRestManager.RestState.SUCCESS;
            } else {
                activity.friendState = LeChatRestManager.RestState.FAIL;
            }
            activity.checkLoadFinished();
        }
    }

    /**
     * Success does not set deviceState here; DeviceTask sets it after scanning the devices off the
     * UI thread. Failure sets FAIL at once.
     */
    static class DeviceListCallback extends BaseHandler {
        private final LeChatActivity activity;

        DeviceListCallback(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                TaskPool.getInstance().execute(new DeviceTask(activity));
                return;
            }
            activity.deviceState = LeChatRestManager.RestState.FAIL;
            activity.checkLoadFinished();
        }
    }

    /** The user's own boxes among the devices make the first row: the user's own number. */
    static class DeviceTask implements Runnable {
        private final LeChatActivity activity;

        DeviceTask(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The first box in the list wins. If the device list throws, boxName stays null and
            // the own-box row is hidden.
            String boxName = null;
            try {
                for (DeviceInfo info : DeviceModuleProxy.getInstance().getAllDeviceList()) {
                    if (info.getType() == DeviceInfo.DeviceType.box) {
                        boxName = info.getName();
                        break;
                    }
                }
            } catch (BusinessException e) {
                Log.w(TAG, "DeviceTask " + e.errorCode);
            }
            final ChatContact box = new ChatContact();
            box.setNumber(AccountManager.getInstance().getUserName());
            box.setNickname(AccountManager.getInstance().getNickname());
            box.setBoxName(boxName);
            final boolean hasBox = boxName != null;
            // The state fields are written only on the UI thread, like those written by the other
            // callbacks, so checkLoadFinished sees a consistent set.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.currentFriend = box;
                    activity.showCurrentFriend = hasBox;
                    activity.deviceState = LeChatRestManager.RestState.SUCCESS;
                    activity.checkLoadFinished();
                }
            });
        }
    }

    /** The message box (see LeChatRestManager.getBox), kept by BoxManager. */
    static class BoxListCallback extends Handler {
        private final LeChatActivity activity;

        BoxListCallback(LeChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // On success the message box is kept by BoxManager as a BOX contact with the account's
            // user name and the device's name.
            if (msg.what == LeChatRestManager.H_GET_BOX_SUNCCESS) {
                Contact box = new Contact();
                box.setType(Contact.Type.BOX);
                box.setNumber(AccountManager.getInstance().getUserName());
                box.setNickName(((DeviceInfo) msg.obj).getName());
                BoxManager.getInstance().setBoxContact(box);
            }
            // Only the exception message counts as FAIL; any other what value, success included,
            // counts as SUCCESS.
            activity.boxState = msg.what == LeChatRestManager.H_GET_BOX_Exception
                    ? LeChatRestManager.RestState.FAIL : LeChatRestManager.RestState.SUCCESS;
            activity.checkLoadFinished();
        }
    }

    /** Calling the user's own box: the boxes among the user's devices. */
    static class CallFriendTask implements Runnable {
        private final LeChatActivity activity;
        private final ChatContact friend;
        private final int deviceFlag;

        CallFriendTask(LeChatActivity activity, ChatContact friend, int deviceFlag) {
            this.activity = activity;
            this.friend = friend;
            this.deviceFlag = deviceFlag;
        }

        @Override
        public void run() {
            // Used only as a result carrier handed straight to handleBoxesResult on the UI thread;
            // it is never sent through a Handler.
            final Message msg = Message.obtain();
            try {
                msg.obj = DeviceModuleProxy.getInstance().getAllDeviceList();
                // what 1 with the device list and what 2 with the error code match what
                // handleBoxesResult reads.
                msg.what = 1;
            } catch (BusinessException e) {
                msg.what = 2;
                msg.arg1 = e.errorCode;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.handleBoxesResult(friend, msg, deviceFlag);
                }
            });
        }
    }

    /** Calling a friend: the friend's clients, its boxes as devices. */
    static class CallFriendCallback extends BaseHandler {
        private final LeChatActivity activity;
        private final ChatContact friend;
        private final int deviceFlag;

        CallFriendCallback(LeChatActivity activity, ChatContact friend, int deviceFlag) {
            this.activity = activity;
            this.friend = friend;
            this.deviceFlag = deviceFlag;
        }

        @Override
        public void handleBusiness(Message msg) {
            // The friend's box clients are turned into box-type DeviceInfo entries, so
            // handleBoxesResult treats both call paths alike; other client types are dropped. On
            // failure the message passes through unchanged, with its error code in arg1.
            if (msg.what == 1) {
                List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                for (FriendClientInfo client : (List<FriendClientInfo>) msg.obj) {
                    if (client.getClientType() == FriendClientInfo.ClientType.box) {
                        DeviceInfo device = new DeviceInfo();
                        device.setType(DeviceInfo.DeviceType.box);
                        device.setName(client.getName());
                        devices.add(device);
                    }
                }
                // Replaces the client list in obj with the device list that handleBoxesResult
                // casts to.
                msg.obj = devices;
            }
            activity.handleBoxesResult(friend, msg, deviceFlag);
        }
    }

    /** The new friends row opens the friend requests. */
    class TipClickListener implements View.OnClickListener {
        TipClickListener(FriendListAdapter adapter) {
        }

        @Override
        public void onClick(View v) {
            // The tip row's click area opens the screen for processing new friend requests.
            startActivity(new Intent(LeChatActivity.this, ProcessNewFriendActivity.class));
        }
    }

    class CallClickListener implements View.OnClickListener {
        private final ChatContact friend;

        CallClickListener(FriendListAdapter adapter, ChatContact friend) {
            this.friend = friend;
        }

        @Override
        public void onClick(View v) {
            // The connection mode is read at tap time, not when the row is bound.
            callFriend(friend, LeChatUtils.getConnectionMode(LeChatActivity.this));
        }
    }

    class DetailClickListener implements View.OnClickListener {
        private final ChatContact friend;

        DetailClickListener(FriendListAdapter adapter, ChatContact friend) {
            this.friend = friend;
        }

        @Override
        public void onClick(View v) {
            openDetail(friend);
        }
    }
}
