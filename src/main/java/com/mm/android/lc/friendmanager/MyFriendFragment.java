/*
 * Shows the user's friends below a header with an add-friend entry and a friend-request entry that
 * carries a badge. The list is synced through FriendManager when the view is created, when the
 * "FRIEND_LIST_CHANGE" event engine posts a list refresh, and when a "CHAT_ACTION_FRIEND_CHANGE"
 * broadcast is not a friend-add message. A friend-add message only turns the badge on. The badge
 * is otherwise re-read from AppPrefs on resume, after returning from the request screen, and on
 * the new-friend event. Tapping a row opens the friend's detail. The swipe menu confirms and
 * deletes the friend, then redraws from FriendManager's cached list.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.facade.AppPrefs;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemCllickLinstener,
        CommonTitle.OnTitleClickListener {
    /**
     * Created by the first setFriendList call. onViewCreated makes that call with an empty list,
     * so the click handlers can use the adapter before any sync finishes.
     */
    private FriendAdapter friendAdapter;
    /**
     * Lives in the list header and is looked up in onViewCreated. It carries the new-request
     * badge.
     */
    private TextView newFriendHint;
    private EventEngine eventEngine;
    /**
     * Registered in onViewCreated and unregistered in onDestroy. The new-friend event clears the
     * stored tip before re-reading it for the badge.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_friend_list_refresh:
                    loadFriendList();
                    break;
                case R.id.event_new_friend_refresh:
                    AppPrefs.clearFriendAddTip();
                    refreshNewFriends();
                    break;
            }
        }
    };

    CommonTitle titleBar;
    ListView friendListView;

    private void bindViews(View parent) {
        this.titleBar = (CommonTitle) parent.findViewById(R.id.title);
        this.friendListView = (ListView) parent.findViewById(R.id.my_friend_listview);

    }

    /**
     * Request code 1000 makes onActivityResult redraw the list from FriendManager's cache.
     */
    private void openFriendDetail(Friend friend) {
        Intent intent = new Intent(getActivity(),
                MyFriendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRIEND_INFO", friend);
        bundle.putBoolean("FRIEND_OPERABLE", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    private void deleteFriend(final String friendAccount, final int position) {
        LCBusinessHandler business = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Async results may arrive after the fragment is detached or its activity is
                // finishing; nothing is touched then.
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                // The list is redrawn only when what is 1 and obj is true. If what is 1 and obj is
                // false, only the dialog is closed. Any other what shows the error tip for arg1.
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        // After a successful delete, a "DEVICE_LIST_CHANGED" broadcast goes out to
                        // other receivers.
                        Intent intent = new Intent("DEVICE_LIST_CHANGED");
                        getActivity().sendBroadcast(intent);
                        // The list comes from FriendManager's cache, not from the message.
                        List<Friend> list = FriendManager.getInstance().getFriends();
                        setFriendList(list);
                    }
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().deleteFriendAsync(friendAccount, business);
    }

    private void showNewFriendBadge(boolean b) {
        if (b) {
            // The badge is placed in the right-hand slot; the arguments are left, top, right and
            // bottom.
            newFriendHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
        } else {
            newFriendHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Called from view creation, the event handler and the broadcast receiver. Each call shows a
     * progress dialog that the callback closes.
     */
    private void loadFriendList() {
        LCBusinessHandler friendWrapper = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        List<Friend> list = FriendManager.getInstance().getFriends();
                        setFriendList(list);
                    }
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().syncFriendsAsync(friendWrapper);
    }

    private void refreshNewFriends() {
        showNewFriendBadge(AppPrefs.hasFriendAddTip());
    }

    public void openAddFriend() {
        Intent openNewFriendAdd = new Intent(getActivity(), MyFriendAddActivity.class);
        startActivity(openNewFriendAdd);
    }

    /**
     * Cancel has no listener and only closes the dialog. Confirm starts deleteFriend.
     */
    public void confirmDelete(final String friendAccount, final int position, int titleIntRes) {
        LCAlertDialog confirm = new LCAlertDialog.Builder(getActivity())
                .setTitle(titleIntRes)
                .setCancelButton(R.string.friend_cancel, null)
                .setConfirmButton(R.string.friend_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxChecked) {
                        deleteFriend(friendAccount, position);
                    }
                })
                .create();
        confirm.show(getActivity().getSupportFragmentManager(), confirm.getClass().getName());
    }

    /**
     * The first call creates and attaches the adapter, with this fragment as the swipe-menu
     * listener. Later calls replace the data and notify the list.
     */
    protected void setFriendList(List<Friend> list) {
        if (friendAdapter == null) {
            friendAdapter = new FriendAdapter(R.layout.item_my_friend, list, getActivity(), this);
            friendListView.setAdapter(friendAdapter);
        } else {
            friendAdapter.replaceData(list);
            friendAdapter.notifyDataSetChanged();
        }
    }

    public void openAddMessage() {
        Intent openNewFriends = new Intent(getActivity(), MyFriendAddMessageActivity.class);
        // Request code 1001 makes onActivityResult re-read the badge state.
        startActivityForResult(openNewFriends, 1001);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only this action is registered, and onReceive checks for it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return filter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Returning from either screen refreshes its part of the view.
        if (requestCode == 1000) {
            setFriendList(FriendManager.getInstance().getFriends());
        } else if (requestCode == 1001) {
            refreshNewFriends();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_tip:
                openAddFriend();
                break;
            case R.id.new_friend_layout:
                openAddMessage();
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_my_friend, container, false);
        bindViews(parentView);
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When resetSwipes returns true, the tap opens nothing.
        if (!friendAdapter.resetSwipes()) {
            // position 0 is the list header
            int pos = position - 1;
            // The second check keeps pos below the data size. With 3 friends, position 3 gives pos
            // 2 and opens the third friend; position 4 is rejected.
            if (pos >= 0 && friendAdapter.getData().size() >= position) {
                openFriendDetail(friendAdapter.getData().get(pos));
            }
        }
    }

    @Override
    public void onMenuItemClick(int menuId, int menuIndex, int position) {
        // position is used as the index into the adapter data.
        Friend friend = friendAdapter.getData().get(position);
        // Friends with at least one device get a different confirmation text from friends with
        // none.
        int message = friend.getDeviceCount() > 0 ? R.string.friend_delete_tip1 : R.string
                .friend_delete_tip2;
        // The friend is deleted by platform account, not by list position.
        confirmDelete(friend.getPlatformAccount(), position, message);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (("CHAT_ACTION_FRIEND_CHANGE").equals(intent.getAction())) {
            // A friend-add message only sets the badge and avoids a full sync. Any other friend
            // change reloads the list.
            if (AppPrefs.isFriendAddMessage(intent)) {
                showNewFriendBadge(true);
            } else {
                loadFriendList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so badge changes made while the fragment was hidden appear.
        refreshNewFriends();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The engine is looked up by name, so events must be posted on an engine with this same
        // name to reach the handler.
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(eventHandler);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.friend_mine);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headView = inflater.inflate(R.layout.layout_my_friend, null);
        // The header is added before the adapter is set in setFriendList, as older Android
        // versions require. It is not selectable, but list positions still count it.
        friendListView.addHeaderView(headView, null, false);
        newFriendHint = (TextView) headView.findViewById(R.id.new_friend_edit);
        RelativeLayout addFriendTip = (RelativeLayout) headView.findViewById(R.id.add_friend_tip);
        RelativeLayout newFriendLayout = (RelativeLayout) headView.findViewById(R.id.new_friend_layout);
        addFriendTip.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        titleBar.setOnTitleClickListener(this);
        friendListView.setOnItemClickListener(this);
        // Attaches an empty adapter before the async load, so the list and click handlers have
        // data right away.
        setFriendList(new ArrayList<Friend>());
        loadFriendList();
        refreshNewFriends();
    }
}
