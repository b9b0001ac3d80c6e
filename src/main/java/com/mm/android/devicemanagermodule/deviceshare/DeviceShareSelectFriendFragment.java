/*
 * Lets the user pick friends to share a channel with, limited by the remaining share count passed
 * in the arguments. Once the view exists, it reads CHANNEL_UUID, LEFT_SHARE_COUNT and
 * DEVICE_SHARE_LIST, builds the list, and then loadFriends syncs friends into the adapter,
 * dropping selections whose friend has disappeared. Friend-change broadcasts (except friend-add
 * messages) and refresh events on the FRIEND_LIST_CHANGE engine trigger a reload. The handler is
 * registered in onViewCreated and unregistered in onDestroy. Next passes the selected ids to
 * DeviceShareSelectPowerActivity, and an OK result from it finishes the host activity.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceShareSelectFriendFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener, FriendSelectAdapter.SelectionListener {
    CommonTitle titleView;
    ListView friendListView;
    TextView nextView;
    private TextView shareCountView;
    private FriendSelectAdapter friendAdapter;

    private int leftShareCount;
    /**
     * Replaced by DEVICE_SHARE_LIST when present and given to the adapter as its initial
     * selection; goToSelectPower later overwrites it with the adapter's current ids.
     */
    private List<String> selectedFriendIds = new ArrayList<>();
    /**
     * Empty until the first successful sync, which replaces the adapter's data.
     */
    private List<Friend> friendList = new ArrayList<>();
    private String channelUuid;
    private EventEngine eventEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_share_friend, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the missing-UUID exit, so onDestroy still unregisters it through its
        // null check.
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(friendListHandler);
        readArguments();
        // Without a channel UUID, the host activity is closed.
        if (TextUtils.isEmpty(channelUuid)) {
            getActivity().finish();
            return;
        }
        // initList must run before loadFriends, because the sync callback uses friendAdapter, and
        // onSelectionChanged uses shareCountView.
        initList();
        loadFriends();
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (!"CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            return;
        }
        // Friend-add notifications are ignored; any other friend change reloads the list.
        if (AppPrefs.isFriendAddMessage(intent)) {
            return;
        }

        loadFriends();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code from goToSelectPower; a successful power selection closes this
        // selector as well.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    private void bindViews(View root) {
        titleView = (CommonTitle) root.findViewById(R.id.title);
        friendListView = (ListView) root.findViewById(R.id.my_friend_listview);
        nextView = (TextView) root.findViewById(R.id.tv_share_next);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventEngine != null) {
            eventEngine.unregister(friendListHandler);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Arguments apply only when CHANNEL_UUID is present; otherwise channelUuid stays null and
        // onViewCreated finishes the host.
        if (bundle.containsKey("CHANNEL_UUID")) {
            leftShareCount = bundle.getInt("LEFT_SHARE_COUNT");
            selectedFriendIds = (List<String>) bundle.getSerializable("DEVICE_SHARE_LIST");
            channelUuid = bundle.getString("CHANNEL_UUID");
        }
    }

    private void loadFriends() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().syncFriendsAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may arrive after the fragment is detached or the activity is
                // finishing, so views are not touched then.
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    Boolean rsp = (Boolean) msg.obj;
                    // A false sync result keeps the current list and selection unchanged.
                    if (!rsp) {
                        return;
                    }
                    List<Friend> list = FriendManager.getInstance().getFriends();
                    if (friendAdapter != null) {
                        friendAdapter.replaceData(list);
                        List<String> tempSelectedFriendIds = friendAdapter.getSelectedIds();
                        // Iterating over a copy lets ids be removed from the selection list
                        // without modifying the list being looped over.
                        List<String> usedFriendIds = new ArrayList<>();
                        for (String id : tempSelectedFriendIds) {
                            usedFriendIds.add(id);
                        }
                        // drop selections whose friend is no longer in the list
                        for (String id : usedFriendIds) {
                            // For example, with selections [a, b] and a synced list holding only
                            // a, b is removed and the count becomes 1.
                            boolean hasRemove = true;
                            for (Friend friend : list) {
                                if (TextUtils.equals(id, friend.getPlatformAccount())) {
                                    hasRemove = false;
                                    break;
                                }
                            }
                            if (hasRemove) {
                                tempSelectedFriendIds.remove(id);
                            }
                        }
                        // Redraws the counter and the Next state with the pruned selection count.
                        onSelectionChanged(tempSelectedFriendIds.size());
                        friendAdapter.notifyDataSetChanged();
                    }
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        });
    }

    private void initList() {
        titleView.initView(R.drawable.common_title_back, 0, R.string.share_add_title);
        titleView.setOnTitleClickListener(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_friend, null);
        shareCountView = (TextView) view.findViewById(R.id.device_share_count);
        // Draws the initial "0/left" label before the header is attached; shareCountView must
        // already be bound.
        onSelectionChanged(0);
        friendListView.addHeaderView(view, null, false);

        // Existing sharers passed from the detail page start out selected.
        friendAdapter = new FriendSelectAdapter(R.layout.item_select_friend, friendList, getActivity(), selectedFriendIds, this);
        friendListView.setAdapter(friendAdapter);

        RelativeLayout addFriendLayout = (RelativeLayout) view.findViewById(R.id.add_friend_tip);
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFriend();
            }
        });
    }

    public void openAddFriend() {
        ARouter.getInstance().build("/app/activity/MyFriendAddActivity")
                .navigation();
    }

    @Override
    public void onSelectionChanged(int selectNum) {
        // Selected count over the remaining quota; 2 selected with 3 left renders as 2/3.
        String format = "可共享人数：" + "<font color=" + "\"#4ea7f2\"" + ">%d</font><font color=" + "\"#8f8f8f\"" + ">/%d</font>";
        String text = String.format(format, selectNum, leftShareCount);
        shareCountView.setText(Html.fromHtml(text));

        // Next is enabled only while at least one friend is selected.
        if (selectNum > 0) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share_next) {
            goToSelectPower();
        }
    }

    public void goToSelectPower() {
        selectedFriendIds = friendAdapter.getSelectedIds();
        // The quota is enforced here, at submit time; for example, 4 selected with 3 left shows
        // the limit toast and stays on this page.
        if (selectedFriendIds.size() > leftShareCount) {
            toast(R.string.share_limit);
            return;
        }
        Intent intent = new Intent(getActivity(), DeviceShareSelectPowerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putSerializable("DEVICE_SHARE_FRIEND", (Serializable) selectedFriendIds);
        intent.putExtras(bundle);
        // Result code 1000 is handled in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private EventHandler friendListHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // Only the refresh event id reloads; other events on this engine are ignored.
            if (event.getEventId() == R.id.event_friend_list_refresh) {
                loadFriends();
            }
        }
    };

}
