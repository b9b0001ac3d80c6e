/*
 * Lets the user type, or pick from contacts, a friend's account name and send a friend request for
 * it. Typing enables the add button. The contacts title button starts the picker, and
 * onActivityResult reads the chosen contact's numbers into phones; it fills the field directly or
 * lists them in a bottom dialog backed by PhoneAdapter. The add button runs submit, which rejects
 * the user's own names and otherwise calls sendFriendRequest, whose async handler reports the
 * outcome and closes the activity on success. Views are bound in onCreateView and configured in
 * onViewCreated, which must run before the dialog can be shown.
 */
package com.mm.android.lc.friendmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.friend.FriendManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class MyFriendAddFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener
{
    CommonTitle titleBar;
    
    ClearEditText phoneEdit;
    
    TextView addButton;
    
    private AlertDialog phoneDialog;
    
    /**
     * Numbers of the last picked contact, rebuilt on each pick and read directly by PhoneAdapter
     * as its data.
     */
    private ArrayList<PhoneEntry> phones = new ArrayList<PhoneEntry>();
    
    /**
     * Inflated in onViewCreated and reused as the content of the single lazily built phoneDialog.
     */
    private View dialogView;
    
    private PhoneAdapter adapter;
    
    private ListView phoneList;
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_friend_add, viewGroup, false);
        bindViews(rootView);
        return rootView;
    }
    
    private void bindViews(View view)
    {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        phoneEdit = (ClearEditText) view.findViewById(R.id.friend_add_edt);
        addButton = (TextView) view.findViewById(R.id.friend_add_btn);
        // Only the add button is wired here; the title and text listeners are attached later in
        // setupViews.
        addButton.setOnClickListener(this);
    }
    
    private void setupViews()
    {
        titleBar.initView(R.drawable.common_title_back, R.drawable.icon_contacts, R.string.friend_add_title1);
        titleBar.setOnTitleClickListener(this);
        phoneEdit.addTextChangedListener(textWatcher);
        // Stays disabled until afterTextChanged sees at least one character, so an empty name
        // can't be submitted.
        addButton.setEnabled(false);
        // The pattern handed to RegexInputFilter matches every character except letters, digits,
        // hyphen, underscore, at-sign and dot.
        phoneEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]")});
    }
    
    private void pickContact()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Opens the system contact picker; the chosen contact's URI comes back in
        // onActivityResult.
        startActivityForResult(intent, 1000);
    }
    
    private void showPhoneDialog()
    {
        // Built once and kept, so later calls only refresh the list and show the same dialog;
        // relies on dialogView from onViewCreated.
        if (phoneDialog == null)
        {
            phoneDialog = new AlertDialog.Builder(getActivity(), R.style.NoTitleAppBaseTheme).setView(dialogView)
                    .create();
            // Anchors the dialog window to the bottom edge of the screen.
            phoneDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // Refresh first because phones was rebuilt by the latest pick.
        adapter.notifyDataSetChanged();
        phoneDialog.show();
    }
    
    @Override
    public void onCommonTitleClick(int item)
    {
        switch (item)
        {
            // left title button
            case 0:
                getActivity().finish();
                break;
            // right title button
            case 2:
                pickContact();
                break;
            default:
                break;
        }
    }
    
    private final SimpleTextChangedListener textWatcher = new SimpleTextChangedListener()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Any non-empty text enables the button, and clearing the field disables it again.
            addButton.setEnabled(s.toString().length() >= 1);
        }
        
    };
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Adapter and dialog view are built here, so showPhoneDialog has them ready for any later
        // pick.
        adapter = new PhoneAdapter();
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_list_layout, null);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_list_layout_footview, null);
        // The footer row closes the dialog without choosing a number.
        footView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (phoneDialog != null)
                {
                    phoneDialog.dismiss();
                }
            }
        });
        phoneList = (ListView) dialogView.findViewById(R.id.phone_list);
        phoneList.addFooterView(footView);
        phoneList.setAdapter(adapter);
    }
    
    /**
     * 提交
     */
    public void submit()
    {
        String currentUserName = ProviderFactory.getAccountProvider().getUserName();
        String lapiCurrentUserName = ProviderFactory.getAccountProvider().getUsername();
        String friendUserName = phoneEdit.getText().toString();
        // Both account-name getters are compared, and a match with either shows the
        // can't-add-yourself toast instead of sending; e.g. if getUserName returns "user01" and
        // the field holds "user01", no request goes out.
        if (TextUtils.equals(currentUserName, friendUserName)
                || TextUtils.equals(lapiCurrentUserName, friendUserName))
        {
            toast(R.string.friend_add_yourself);
        }
        else
        {
            sendFriendRequest(friendUserName);
        }
    }
    
    /**
     * 发送加好友请求
     */
    public void sendFriendRequest(final String name)
    {
        // The progress dialog stays up until the handler runs; if by then the fragment is detached
        // or the activity is finishing, the handler returns before dismissing it or touching any
        // views.
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().confirmFriendAsync(name, new LCBusinessHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (isAdded() == false || getActivity().isFinishing())
                {
                    return;
                }
                dissmissProgressDialog();
                // A what of 1 carries a Boolean in obj; only true shows the applied toast and
                // closes the activity, while false leaves the screen open with just the progress
                // dialog dismissed.
                if (1 == msg.what)
                {
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess)
                    {
                        toast(R.string.friend_add_apply);
                        getActivity().finish();
                    }
                }
                else
                {
                    // When arg1 is 9001, the not-exists message is shown and blockFriendAsync is
                    // called for the same name with an empty handler, so its outcome is ignored;
                    // any other code is turned into text by BusinessErrorTip.
                    if (9001 == msg.arg1)
                    {
                        toast(R.string.friend_add_friend_not_exists);
                        FriendManager.getInstance().blockFriendAsync(name, new LCBusinessHandler()
                        {
                            
                            @Override
                            public void handleBusiness(Message msg)
                            {
                            }
                        });
                    }
                    else
                    {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and phones keeps its previous contents.
        if (resultCode == Activity.RESULT_OK)
        {
            ContentResolver reContentResolverol = getActivity().getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = null;
            String contactId;
            try
            {
                // The first query resolves the picked contact URI to its _ID, which keys the phone
                // rows below; an empty cursor returns early, leaving the field untouched.
                cursor = getActivity().managedQuery(contactData, null, null, null, null);
                if (cursor == null || cursor.getCount() == 0)
                {
                    return;
                }
                cursor.moveToFirst();
                contactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // On an exception the id falls back to an empty string, and processing continues
                // to the phone query.
                contactId = "";
            }
            finally
            {
                if (Build.VERSION.SDK_INT < 14)
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            Cursor phone = null;
            try
            {
                // The second query fetches every phone row of that contact, matched by CONTACT_ID.
                phone = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                        new String[]{String.valueOf(contactId)}, null);
                if (phone == null)
                {
                    return;
                }
                // Cleared only after the query returns a cursor, so a null cursor keeps the
                // previous list.
                phones.clear();
                while (phone.moveToNext())
                {
                    PhoneEntry entry = new PhoneEntry();
                    String phoneNumberStr = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                    String newPhoneStr = "";
                    // Keeps only digits, dropping spaces, dashes, plus signs and brackets.
                    for (int i = 0; i < phoneNumberStr.length(); i++)
                    {
                        if (phoneNumberStr.charAt(i) >= '0' && phoneNumberStr.charAt(i) <= '9')
                        {
                            newPhoneStr += phoneNumberStr.charAt(i);
                        }
                    }
                    // Longer digit strings keep their last 11 digits: "+86 138 0000 0000" becomes
                    // "8613800000000" (13 digits) after filtering, then "13800000000".
                    if (newPhoneStr.length() > 11)
                    {
                        newPhoneStr = newPhoneStr.substring(newPhoneStr.length() - 11, newPhoneStr.length());
                    }
                    entry.number = newPhoneStr;
                    
                    int phoneType = phone.getInt(phone.getColumnIndex(Phone.TYPE));
                    // Labels come from the phone_type array by position: home uses index 0, work
                    // index 1, and every other type, mobile included, index 2, so the array needs
                    // at least three entries.
                    String[] typeArrays = getResources().getStringArray(R.array.phone_type);
                    switch (phoneType)
                    {
                        case Phone.TYPE_HOME:
                            entry.type = typeArrays[0];
                            break;
                        case Phone.TYPE_WORK:
                            entry.type = typeArrays[1];
                            break;
                        default:
                            entry.type = typeArrays[2];
                            break;
                    }
                    phones.add(entry);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (Build.VERSION.SDK_INT < 14)
                {
                    if (phone != null)
                    {
                        phone.close();
                    }
                }
            }
            // Several numbers go to the chooser dialog, exactly one fills the field directly, and
            // none leaves the field as it was.
            if (phones.size() > 1)
            {
                showPhoneDialog();
            }
            else
            {
                if (phones.size() == 1)
                {
                    // Every occurrence of the format_phone_prefix_china string is removed before
                    // display, and the cursor is placed after the last character.
                    String phoneNumber = phones.get(0).number.replace(getString(R.string.format_phone_prefix_china), "");
                    phoneEdit.setText(phoneNumber);
                    phoneEdit.setSelection(phoneNumber.length());
                }
            }
        }
        
    }
    
    /**
     * Feeds phones to the dialog's list by reading the fragment's list directly, so rebuilt
     * contents appear after notifyDataSetChanged.
     */
    class PhoneAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        
        public PhoneAdapter()
        {
            inflater = LayoutInflater.from(getActivity());
        }
        
        public PhoneEntry getPhone(int position)
        {
            // Returns null for a position equal to the count instead of calling phones.get with
            // it.
            if (position == getCount() || phones == null)
            {
                return null;
            }
            else
            {
                return phones.get(position);
            }
        }
        
        @Override
        public int getCount()
        {
            return phones.size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return getPhone(i);
        }
        
        @Override
        public long getItemId(int i)
        {
            // The row position doubles as the id, since entries carry no key of their own.
            return i;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            
            PhoneViewHolder holder = null;
            // Holder reuse: new rows are inflated and tagged once, and recycled rows get their
            // holder back from the tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.list_phone_item, null);
                holder = new PhoneViewHolder();
                
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.phone_click);
                holder.typeView = (TextView) convertView.findViewById(R.id.phone_type);
                holder.numberView = (TextView) convertView.findViewById(R.id.phone_number);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (PhoneViewHolder) convertView.getTag();
            }
            final PhoneEntry entry = getPhone(position);
            holder.typeView.setText(entry.type);
            holder.numberView.setText(entry.number);
            // A new listener is set on every bind so it captures this row's entry; a tap copies
            // the number, with the prefix string removed, into the field, moves the cursor to its
            // end and closes the dialog.
            holder.clickLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    phoneEdit.setText(entry.number.replace(getString(R.string.format_phone_prefix_china), ""));
                    phoneEdit.setSelection(entry.number.replace(getString(R.string.format_phone_prefix_china), "")
                            .length());
                    if (phoneDialog != null)
                    {
                        phoneDialog.dismiss();
                    }
                }
            });
            return convertView;
        }
        
        class PhoneViewHolder
        {
            LinearLayout clickLayout;
            
            TextView typeView;
            
            TextView numberView;
            
        }
    }
    
    /**
     * Display label and digits-only number for one contact phone row, built in onActivityResult.
     */
    private static class PhoneEntry
    {
        String type;
        
        String number;
    }
    
    @Override
    public void onClick(View view)
    {
        // In bindViews, only the add button registers this listener.
        if (view.getId() == R.id.friend_add_btn)
        {
            submit();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
