/*
 * Lets the user pick a friend to receive a device transfer, then moves on to the verification code
 * step. After the view is created, it registers for friend-list events, builds the list with an
 * add-friend header and a TransferFriendAdapter, and syncs friends asynchronously. A refresh event
 * or a friend-change broadcast runs the same sync. A row click goes through the adapter's
 * listener, which records the friend's phone (or the account if the phone is empty) and enables
 * the next button. The next button opens GetVCForTransferFragment with this fragment's arguments
 * plus that phone.
 */
package com.mm.android.devicemanagermodule.devicetransfer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.android.business.facade.AppPrefs;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class DeviceTransferFriendFragment extends BaseFragment
        implements CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    ListView                friendListView;
    /**
     * Set only in the row click listener.
     */
    private String          selectedFriendPhone;
    private TextView        nextButton;
    /**
     * Starting list for the adapter; later syncs swap the data through replaceData.
     */
    private List<Friend>    friends    = new ArrayList<Friend>();
    private TransferFriendAdapter       adapter;
    private EventEngine                 eventEngine;
    /**
     * Runs on the UI thread, and only the refresh event id causes a reload.
     */
    private EventHandler                friendEventHandler = new EventHandler() {
                                                               @Override
                                                               public void handleEventOnUiThread(
                                                                       Event event) {
                                                                   if (event.getEventId() == R.id.event_friend_list_refresh) {
                                                                       loadFriends();
                                                                   }
                                                               }
                                                           };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_transfer_friend, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        friendListView = (ListView) view.findViewById(R.id.lv_my_friend);
        nextButton = (TextView) view.findViewById(R.id.tv_next_step);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler stays registered until onDestroy unregisters it.
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(friendEventHandler);
        // setupViews must come before loadFriends so the adapter exists when the result arrives;
        // the handler returns early while adapter is null.
        setupViews();
        loadFriends();
    }

    private void loadFriends() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().syncFriendsAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results are dropped once the fragment is detached or its activity is finishing.
                if(getActivity() == null || !isAdded() || getActivity().isFinishing()){
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // obj is a Boolean. false returns after dismissing the dialog, leaving the
                    // list and the button as they were.
                    boolean isFriendExist = (Boolean) msg.obj;
                    if(!isFriendExist){
                        return;
                    }
                    List<Friend> friends = FriendManager.getInstance().getFriends();
                    if (adapter == null) {
                        return;
                    }
                    // keep the previously selected friend selected at its position in the new list
                    int selectIndex = adapter.getSelectedPosition();
                    // For example, if the row at index 2 was selected for id X and the new list
                    // has X at index 0, selectIndex becomes 0. If X is gone or the list is empty,
                    // it stays -1 and the next button is disabled.
                    if (selectIndex != -1) {
                        selectIndex = -1;
                        Friend friend = adapter.getSelectedFriend();
                        if (friends != null && friends.size() != 0) {
                            if (friend != null) {
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getId().equals(friend.getId())) {
                                        selectIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (nextButton != null) {
                        nextButton.setEnabled(selectIndex != -1);
                    }
                    // The position is set before the data is swapped, so the redraw marks the
                    // matching row.
                    adapter.setSelectedPosition(selectIndex);
                    adapter.replaceData(friends);
                    adapter.notifyDataSetChanged();
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        });
    }

    private void setupViews() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_transfer_friend_list_title);
        titleBar.setOnTitleClickListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent, so the header's root layout params from XML are not
        // applied.
        View headerView = layoutInflater
                .inflate(R.layout.item_add_friend, null);

        TextView tv_device_number = (TextView) headerView
                .findViewById(R.id.device_share_count);
        tv_device_number.setVisibility(View.GONE);
        View divider = headerView.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);

        // The header carries no data and is not selectable.
        friendListView.addHeaderView(headerView,null,false);

        adapter = new TransferFriendAdapter(friends, getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Friend selfFriend = adapter.getSelectedFriend();
                        if (selfFriend != null) {
                            // The phone number is preferred, with the account used when the phone
                            // is empty.
                            selectedFriendPhone = TextUtils.isEmpty(selfFriend.getPhone()) ? selfFriend
                                    .getAccount()
                                    : selfFriend.getPhone();
                            nextButton.setEnabled(true);
                        } else {
                            nextButton.setEnabled(false);
                        }
                    }
                });
        friendListView.setAdapter(adapter);

        RelativeLayout rl_add_friend = (RelativeLayout) headerView.findViewById(R.id.add_friend_tip);
        rl_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFriend();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGetVerifyCode();
            }
        });
        // Disabled until a friend is picked.
        nextButton.setEnabled(false);
    }

    private void openGetVerifyCode() {
        GetVCForTransferFragment f = new GetVCForTransferFragment();
        // The same arguments Bundle is extended and handed to the next fragment, so it must be
        // non-null.
        Bundle args = getArguments();
        args.putString("friend_phone", selectedFriendPhone);
        f.setArguments(args);
        // Added on top with a back stack entry, so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.content_fragment, f)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Pops when more than one entry is on the back stack, then finishes the activity if exactly
     * one entry remains. For example, with one entry the pop is skipped and the activity finishes;
     * with zero entries nothing happens.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    public void openAddFriend() {
         ARouter.getInstance().build("/app/activity/MyFriendAddActivity").navigation();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        // Listens for friend changes broadcast by the chat side.
        filter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(action)) {
            // Add-friend messages are ignored; any other friend change triggers a resync.
            if(AppPrefs.isFriendAddMessage(intent)){
                return;
            }
            loadFriends();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // eventEngine is null if the view was never created.
        if (eventEngine != null) {
            eventEngine.unregister(friendEventHandler);
        }
    }

    @Override
    public void onCommonTitleClick(int flag) {
        // Flag 0 takes the same path as the Back key.
        switch (flag) {
        case 0:
            goBack();
            break;
        default:
            break;
        }
    }
}
