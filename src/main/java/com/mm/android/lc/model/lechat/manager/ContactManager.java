/*
 * Contact store over DatabaseUtil, with one instance per process built from the first context
 * passed in. addFriend inserts a new row or updates the stored one under a status rule. The other
 * methods delete, query and count rows, and two of them convert stored contacts to ChatContact.
 */
package com.mm.android.lc.model.lechat.manager;

import android.content.Context;

import com.mm.android.lc.model.lechat.database.DatabaseUtil;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.entity.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    private static ContactManager inst;
    private DatabaseUtil mDatabase;

    private ContactManager(Context context) {
        mDatabase = new DatabaseUtil(context);
    }

    /**
     * please use it to prevent double instance of this class
     */
    public synchronized static ContactManager getInstance(Context context) {
        // Only the first call's context is used to open the database; later contexts are ignored.
        if (inst == null) {
            inst = new ContactManager(context);
        }
        return inst;
    }

    /**
     * Inserts when no row has this number. For an existing row it updates only if
     * needUpdateIfExist is set, and a new SELF_ACCEPTING status replaces only a stored
     * SELF_ACCEPTING. For example, stored SELF_ACCEPTED (1) with new SELF_ACCEPTING (2) is
     * skipped. Null input or a skip returns false; otherwise the database result is returned.
     */
    public boolean addFriend(Contact contact, boolean needUpdateIfExist) {
        boolean isSuc = false;
        if (contact != null) {
            Contact frined = getFrinedByNumber(contact.getNumber());
            if (frined == null) {
                isSuc = mDatabase.InsertContacts(contact);
            } else if (contact.getStatus() != Contact.NewFriendStatus.SELF_ACCEPTING
                    || frined.getStatus() == Contact.NewFriendStatus.SELF_ACCEPTING) {
                if (needUpdateIfExist) {
                    isSuc = updata(contact);
                }
            }
        }
        return isSuc;
    }

    public boolean delFriend(Contact contact) {
        boolean isSuc = false;
        if (contact != null) {
            isSuc = delFriendByNumber(contact.getNumber());
        }
        return isSuc;
    }

    public boolean delFriendByNumber(String number) {
        return mDatabase.DeleteContact(number);
    }

    /**
     * Counts by loading the full list of accepting contacts and taking its size.
     */
    public int getAcceptingContactCount() {
        return mDatabase.queryAcceptingContact().size();
    }

    public List<Contact> getAllAddedContact() {
        return mDatabase.queryAllAddedContact();
    }

    public List<Contact> getContactListByApplyTime() {
        return mDatabase.queryApplyContact();
    }

    public Contact getFrinedByNumber(String number) {
        return mDatabase.queryContactByNumber(number);
    }

    public List<Contact> queryRecentCallContact() {
        return mDatabase.queryRecentCallContact();
    }

    /**
     * Null returns false without touching the database.
     */
    public boolean updata(Contact contact) {
        boolean isSuc = false;
        if (contact != null) {
            isSuc = mDatabase.UpdateContact(contact);
        }
        return isSuc;
    }

    /** The added friends (see getAllAddedContact) as ChatContacts, the latest event first. */
    public List<ChatContact> getFriends() {
        List<ChatContact> friends = new ArrayList<ChatContact>();
        for (Contact contact : getAllAddedContact()) {
            friends.add(ChatContact.of(contact));
        }
        return friends;
    }

    /** The stored contact with this number as a ChatContact, or null. */
    public ChatContact findContact(String number) {
        Contact contact = getFrinedByNumber(number);
        return contact == null ? null : ChatContact.of(contact);
    }
}
