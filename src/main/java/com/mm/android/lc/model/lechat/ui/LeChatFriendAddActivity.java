/*
 * Sends a friend request to a phone number that the user types in or picks from the system
 * contacts. Each text change enables the add button only when validateNumber accepts the input,
 * and the button sends the request through ChatModuleProxy, closing the screen on success. A
 * picked contact is read in onActivityResult into the contacts list, which always ends with a
 * cancel entry. showContactChooser then fills the input directly when there is one number, or
 * opens a dialog list backed by ContactAdapter when there are more. Choosing an entry writes into
 * the input, which runs the same validation.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.manager.AccountManager;
import com.mm.android.lc.model.lechat.util.LeChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加联系人界面。
 */
public class LeChatFriendAddActivity extends BaseFragmentActivity {
    static final String TAG = LeChatFriendAddActivity.class.getSimpleName();

    EditText contactInput;
    TextView addButton;

    /**
     * The user's own phone number from AccountManager, set at the end of onCreate; validateNumber
     * uses it to refuse adding oneself.
     */
    private String myNumber;

    private ContactAdapter contactAdapter;
    /**
     * Set while the number chooser is showing; both click paths dismiss it and clear the field.
     */
    Dialog chooserDialog;

    /**
     * Numbers of the last picked contact followed by one cancel entry; cleared and rebuilt on each
     * pick.
     */
    List<ContactNumber> contacts = new ArrayList<ContactNumber>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lechat_contacts);
        initAdapter();
        initViews();
        myNumber = AccountManager.getInstance().getPhoneNumber();
    }

    private void initAdapter() {
        contactAdapter = new ContactAdapter(this);
    }

    // 初始化界面
    private void initViews() {
        initTitleBar();

        contactInput = (EditText) findViewById(R.id.lechat_friendadd_contacts);
        contactInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // validateNumber also shows a toast whenever it fails, so it is only called once
                // the input has at least 11 characters.
                if (s.length() >= 11 && validateNumber()) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        addButton = (TextView) findViewById(R.id.lechat_friendadd_btn);
        addButton.setClickable(true);
        addButton.setOnClickListener(new FriendAddClickListener(this));
        // Starts disabled, so nothing can be sent before valid input is typed.
        addButton.setEnabled(false);
    }

    // 初始化标题栏
    private void initTitleBar() {
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(R.string.lechat_friendadd_title);
    }

    final void close() {
        finish();
    }

    /**
     * 处理选择联系人后返回的结果
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            结果码
     * @param data
     *            Intent参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for request code 0 that carry data are handled; anything else, including a
        // pick cancelled without data, is ignored.
        if (requestCode == 0 && data != null) {

            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();

            // Cursor over the picked contact; only its first row is read, for the name and for the
            // _ID that finds its phone rows.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // Every phone row whose CONTACT_ID equals the picked contact's id; each one becomes a
            // ContactNumber.
            Cursor phone = reContentResolverol.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] {contactId},
                    null);

            contacts.clear();
            while (phone.moveToNext()) {

                ContactNumber contact = new ContactNumber();

                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contact.number = phoneNumber;

                // Home and work numbers get their own labels, and every other phone type shares
                // the default label. Each label ends in spaces so that label and number read apart
                // when getView joins them.
                switch (phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        contact.label = "家庭  ";
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        contact.label = "公司  ";
                        break;
                    default:
                        contact.label = "私人  ";
                        break;
                }
                contacts.add(contact);
            }

            // The cancel entry is always last, and ContactAdapter treats the last position as
            // cancel.
            ContactNumber cancelItem = new ContactNumber();
            cancelItem.isCancel = true;
            contacts.add(cancelItem);

            showContactChooser();
        }
    }

    private void showContactChooser() {
        // The size includes the cancel entry. A size of 1 means the contact has no number and
        // nothing happens, 2 means one number that goes straight into the input, and 3 or more
        // opens the chooser.
        if (contacts.size() >= 2) {
            if (contacts.size() == 2) {
                contactInput.setText(contacts.get(0).number);
            }
            else {
                View view = getLayoutInflater().inflate(R.layout.traffic_alarm, null);
                chooserDialog = new AlertDialog.Builder(this).create();
                chooserDialog.setCanceledOnTouchOutside(false);
                chooserDialog.show();

                ListView contactList = (ListView) view.findViewById(android.R.id.list);
                contactAdapter.notifyDataSetChanged();
                contactList.setAdapter(contactAdapter);

                // The view is set after show(), so it replaces the dialog's own content.
                chooserDialog.setContentView(view);
            }
        }
    }

    /**
     * Accepts only input of at least 11 characters that LeChatUtils.checkPhone passes and that
     * differs from myNumber; each failure shows its own toast and returns false. For example, the
     * user's own number gives the "cannot add yourself" toast, and "12345" gives the
     * invalid-number toast.
     */
    final boolean validateNumber() {
        boolean result = false;
        String number = contactInput.getText().toString();
        if (number.length() >= 11 && LeChatUtils.checkPhone(number)) {
            if (myNumber.equals(number)) {
                LeChatUtils.showToast(this, R.string.lechat_cannot_add_yourself, Toast.LENGTH_SHORT, 0);
            }
            else {
                result = true;
            }
        }
        else {
            LeChatUtils.showToast(this, R.string.lechat_number_invalid, Toast.LENGTH_SHORT, 0);
        }

        return result;
    }

    /**
     * 联系人号码列表适配器
     *
     */
    public class ContactAdapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public ContactAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return contacts != null ? contacts.size() : 0;
        }

        public ContactNumber getContact(int position) {
            // Same bounds rule as position < count; an out-of-range position gives null, and
            // getView then returns a null view.
            return position + 1 <= getCount() && contacts != null ? contacts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactNumber item = getContact(position);
            if (item != null) {
                ContactViewHolder holder;
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ContactViewHolder) {
                    holder = (ContactViewHolder) convertView.getTag();
                }
                else {
                    convertView = inflater.inflate(R.layout.lechat_contact_number_item, null);
                    holder = new ContactViewHolder();
                    holder.numberButton = (Button) convertView.findViewById(R.id.lechat_friendadd_contact_number_listBtn);
                    convertView.setTag(holder);
                }

                // The cancel entry shows the common cancel text; every other entry shows its label
                // followed by its number.
                if (item.isCancel) {
                    holder.numberButton.setText(getString(R.string.common_cancel));
                }
                else {
                    holder.numberButton.setText(contacts.get(position).label + contacts.get(position).number);
                }

                holder.numberButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last position is the cancel entry, so it only closes the chooser.
                        if (position == getCount() - 1) {
                            if (chooserDialog != null && chooserDialog.isShowing()) {
                                chooserDialog.dismiss();
                                chooserDialog = null;
                            }
                        }
                        else {
                            // Setting the text fires the TextWatcher, so the chosen number is
                            // validated and the add button updated as if it had been typed.
                            contactInput.setText(contacts.get(position).number);
                            if (chooserDialog != null && chooserDialog.isShowing()) {
                                chooserDialog.dismiss();
                                chooserDialog = null;
                            }
                        }
                    }
                });
            }
            else {
                convertView = null;
            }

            return convertView;
        }

        class ContactViewHolder {
            Button numberButton;
        }
    }

    /**
     * One chooser entry: a number with its type label, or the cancel entry when isCancel is true,
     * in which case number and label stay null.
     */
    class ContactNumber {
        String number, label;
        boolean isCancel = false;

        private ContactNumber() {}
    }

    /** The number typed becomes a friend request to its account. */
    static class FriendAddClickListener implements OnClickListener {
        private final LeChatFriendAddActivity activity;

        FriendAddClickListener(LeChatFriendAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends whatever text is in the input; the button is enabled only after validation.
            // Success (what 1) shows a confirmation toast and closes the screen; otherwise the
            // text that ErrorMessages gives for arg1 is shown.
            ChatModuleProxy.getInstance().addFriend(activity.contactInput.getText().toString(), new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        LeChatUtils.showToast(activity, R.string.friend_add_apply, Toast.LENGTH_SHORT, 0);
                        activity.close();
                    } else {
                        LeChatUtils.showIconMessageToast(activity, ErrorMessages.getErrorMessage(msg.arg1, activity), R.drawable.toast_failed_icon);
                    }
                }
            });
        }
    }
}
