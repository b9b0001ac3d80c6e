/*
 * Lets the user edit a contact's remark name and saves it on the server and then in the local
 * contact store. onCreate finds the contact from the "contact_number" extra and fills the edit box
 * with its display name. Tapping the right title button calls saveRemarkName. That method finds
 * the FriendInfo by the "contact_uuid" extra, or else by the contact's name, and passes the new
 * name to FriendManager.modifyRemarkName. When ModifyRemarkCallback gets message 1,
 * RemarkSyncRunnable writes the remark into the ChatContact on a new thread and sends 1 to
 * RemarkNameHandler, which closes the screen.
 */
package com.mm.android.lc.model.lechat.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.base.BaseHandler;
import com.android.business.manager.FriendManager;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.util.AppUtils;
import com.mm.android.lc.model.lechat.util.LeChatUtils;

public class SetRemarkNameActivity extends BaseFragmentActivity{
    private static final String TAG = SetRemarkNameActivity.class.getSimpleName();
    ClearEditText nameEditBox;
    /**
     * Built while the activity is constructed, so it uses that thread's looper. RemarkSyncRunnable
     * sends 1 to it from its worker thread, and finish() then runs on this looper.
     */
    Handler handler = new RemarkNameHandler(this);
    /**
     * Set only when the intent has a "contact_number" extra. While it is null, saveRemarkName
     * depends on "contact_uuid" alone and RemarkSyncRunnable skips the local update.
     */
    ChatContact contact;
    private Drawable rightDrawable;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lechat_setremarkname);
		initTitleBar();
		nameEditBox = (ClearEditText)findViewById(R.id.editBox);
        // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is left,
        // top, right, bottom.
        rightDrawable = nameEditBox.getCompoundDrawables()[2];
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("contact_number")) {
            contact = ContactManager.getInstance(SetRemarkNameActivity.this).findContact(bundle.getString("contact_number"));
            // The box starts with the name AppUtils.getShowname picks from the plain, nick and
            // remark names, which need not be the remark itself; a null or empty result leaves the
            // box blank.
            String remarkName = AppUtils.getShowname(contact.getName(), contact.getNickName(), contact.getRemarkName());
            if (remarkName != null && !remarkName.equals("")) {
                nameEditBox.setText(remarkName);
            }
        }
	}
	
	private void initTitleBar() {
		TextView tvTitleLeft = (TextView)findViewById(R.id.title_left);
		tvTitleLeft.setText(R.string.lechat_set_remarkname_cancel);
		tvTitleLeft.setBackgroundResource(0);
		tvTitleLeft.setOnClickListener(new CancelClickListener(this));
		
		TextView titleTitleCenter = (TextView)findViewById(R.id.title_center);
		titleTitleCenter.setText(R.string.lechat_set_remarkname);
		
		TextView tvTitleRight = (TextView)findViewById(R.id.title_right);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setText(R.string.lechat_set_remarkname_ok);
		tvTitleRight.setOnClickListener(new SaveClickListener(this));
	}
	
	/**
	 * 保存修改好的备注名
	 */
	final void saveRemarkName() {
		String name = nameEditBox.getText().toString();
        if (name == null) {
            AppUtils.showToast(this, R.string.lechat_insert_remarkname, 0, 0);
        } else {
            // The friend is looked up by UUID first. A BusinessException is only logged, and the
            // lookup then falls through to the name search below.
            String uuid = this.getIntent().getStringExtra("contact_uuid");
        	FriendInfo friend = null;
        	if (uuid != null && !"".equals(uuid)) {
             	try {
                     friend = FriendManager.getInstance().getFriendByUUID(uuid);
                 } catch (BusinessException e) {
                     Log.w(TAG, "saveNewName() getFriendByUUID e = " + e.errorCode);
                 }
        	}
        	// Name lookup is the fallback, and it runs only when the UUID gave no friend and a
        	// contact was loaded in onCreate.
        	if (friend == null && contact != null) {
        		try {
                    friend = FriendManager.getInstance().getFriendByName(contact.getName());
                } catch (BusinessException e) {
                	Log.w(TAG, "saveNewName() getFriendByName e = " + e.errorCode);
                }
        	}
            if (friend == null) {
                DHPhoneConstants.logi(TAG, "saveNewName() ERROR");
                AppUtils.showToast(this, R.string.lechat_contact_not_friend, R.drawable.toast_failed_icon);
            } else {
                // Only the friend ID and the new name go to the server. Success or failure arrives
                // in ModifyRemarkCallback.handleBusiness.
                FriendManager.getInstance().modifyRemarkName(friend.getFriendId(), name, new ModifyRemarkCallback(this));
            }
        }
	}
	
	final void startSyncThread(final long threadID) {
	    // The local store update runs on a separate thread rather than in the callback.
	    Thread thread = new Thread(new RemarkSyncRunnable(this, threadID));
	    thread.start();
	}

    /** 1: the remark is stored here too; the screen closes. */
    static class RemarkNameHandler extends Handler {
        private final SetRemarkNameActivity activity;

        RemarkNameHandler(SetRemarkNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message other than 1 is ignored.
            if (msg.what == 1) {
                activity.finish();
            }
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        private final SetRemarkNameActivity activity;

        CancelClickListener(SetRemarkNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class SaveClickListener implements View.OnClickListener {
        private final SetRemarkNameActivity activity;

        SaveClickListener(SetRemarkNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveRemarkName();
        }
    }

    /** The server took the remark: it is stored with the chat contact as well. */
    static class ModifyRemarkCallback extends BaseHandler {
        private final SetRemarkNameActivity activity;

        ModifyRemarkCallback(SetRemarkNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg) {
            // what 1 means the server accepted the remark. Any other value is a failure, and arg1
            // holds the error code that ErrorMessages turns into toast text.
            if (msg.what == 1) {
                activity.startSyncThread(Thread.currentThread().getId());
            } else {
                LeChatUtils.showIconMessageToast(activity, ErrorMessages.getErrorMessage(msg.arg1, activity), R.drawable.toast_failed_icon);
            }
        }
    }

    /** Writes the new remark to the stored contact, then tells the screen (1). */
    static class RemarkSyncRunnable implements Runnable {
        private final SetRemarkNameActivity activity;

        RemarkSyncRunnable(SetRemarkNameActivity activity, long threadID) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.contact != null) {
                // The text is read from the edit box again at this point, on the worker thread,
                // not taken from the value sent to the server.
                activity.contact.setReMarkName(activity.nameEditBox.getText().toString());
                ContactManager.getInstance(activity).updata(activity.contact);
            }
            // Sent even when no contact was loaded, so a server success always closes the screen.
            activity.handler.sendEmptyMessage(1);
        }
    }
}
