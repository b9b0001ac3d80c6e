/*
 * Lets the user pick friends to share a device channel with, then hands the selection to the
 * permission-selection screen. On view creation it registers a handler with the friend-list change
 * event engine and reads the channel id, share allowance and earlier selection from its arguments.
 * If no channel id came, it finishes the host activity; otherwise it builds the list, with a
 * header showing the selected count, and queries friends. The adapter reports selection changes
 * through onSelectCountChanged. Pressing next checks the allowance and starts the power screen for
 * a result, and this screen closes when that screen returns OK.
 */
package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.friendmanager.MyFriendAddActivity;
import com.mm.android.lc.utils.ActivityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceShareSelectFriendFragment extends BaseFragment implements CommonTitle.OnTitleClickListener, FriendSelectAdapter.OnSelectCountChangeListener
{
    @Bind(R.id.title)
    CommonTitle mTitle;

    @Bind(R.id.my_friend_listview)
    ListView mListView;

    @Bind(R.id.tv_share_next)
    TextView mShareNext;

    private TextView shareCountView;

    /**
     * Shares still allowed, read from the arguments; it stays 0 when the channel key is absent,
     * which would block any non-empty selection.
     */
    private int leftShareCount;

    private String channelUuid;

    /**
     * The power screen's request code; gotoSelectPowerActivity and onActivityResult use the
     * literal 1000, so changing only this field changes nothing.
     */
    private final int requestCode = 1000;

    /**
     * Chosen friend ids. The list starts empty, may be replaced by the list from the arguments,
     * and is taken again from the adapter when next is pressed.
     */
    private List<String> selectedFriends = new ArrayList();

    private List<FriendInfo> friends = new ArrayList();

    private EventEngine eventEngine;

    FriendSelectAdapter friendAdapter;

    private EventHandler friendListHandler = new FriendListHandler(this);

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_device_share_friend, container, false);
        ButterKnife.bind(this, localView);
        return localView;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // eventEngine is assigned only in onViewCreated, so it is null if the view was never
        // created.
        if (this.eventEngine != null) {
            this.eventEngine.unregister(this.friendListHandler);
        }
        ButterKnife.unbind(this);
    }

    public void onViewCreated(View paramView, Bundle paramBundle)
    {
        super.onViewCreated(paramView, paramBundle);
        this.eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        this.eventEngine.register(this.friendListHandler);
        loadArguments();
        // Without a channel id there is nothing to share, so the host activity closes and the list
        // is never set up or loaded.
        if (TextUtils.isEmpty(this.channelUuid))
        {
            getActivity().finish();
        }
        else
        {
            setupViews();
            loadFriends();
        }
    }

    private void loadArguments()
    {
        Bundle localBundle = getArguments();
        // All three values are read only when the channel id key exists; otherwise the defaults
        // remain, and the empty uuid makes onViewCreated finish the activity.
        if (localBundle.containsKey("CHANNEL_UUID"))
        {
            this.leftShareCount = localBundle.getInt("LEFT_SHARE_COUNT");
            this.selectedFriends = ((List)localBundle.getSerializable("DEVICE_SHARE_LIST"));
            this.channelUuid = localBundle.getString("CHANNEL_UUID");
        }
    }

    final void loadFriends()
    {
        // The progress dialog is shown before the asynchronous query, whose callback receives this
        // fragment.
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().queryFriends(new FriendListCallback(this));
    }

    private void setupViews()
    {
        this.mTitle.setLeftButton(R.drawable.common_title_back, 0, R.string.share_add_title);
        this.mTitle.setOnTitleClickListener(this);
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_friend, null);
        this.shareCountView = ((TextView)localView.findViewById(R.id.device_share_count));
        // Called with 0 before the adapter exists, so the header tip and the disabled next button
        // are set at once; shareCountView and mShareNext must already be assigned.
        onSelectCountChanged(0);
        // The header is added before setAdapter, and isSelectable false keeps it from being
        // clicked as a list item.
        this.mListView.addHeaderView(localView, null, false);
        // The adapter is given the same friends and selection lists and this fragment as its
        // count-change listener.
        this.friendAdapter = new FriendSelectAdapter(R.layout.item_select_friend, this.friends, getActivity(), this.selectedFriends, this);
        this.mListView.setAdapter(this.friendAdapter);
        ((RelativeLayout)localView.findViewById(R.id.add_friend_tip)).setOnClickListener(new AddFriendClickListener(this));
    }

    public void openAddFriend()
    {
        // Started without a request code, so no result from the add-friend screen comes back to
        // onActivityResult.
        startActivity(new Intent(getActivity(), MyFriendAddActivity.class));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. When the power screen reports success, this screen closes too;
        // a cancel leaves the selection in place.
        if ((requestCode == 1000) && (resultCode == -1)) {
            getActivity().finish();
        }
    }

    public void onCommonTitleClick(int resid)
    {
        switch (resid)
        {
            // 0 matches the second argument passed to setLeftButton in setupViews, so it is
            // handled as the back button.
            case 0:
                getActivity().finish();
                break;
        }
    }

    @OnClick({R.id.tv_share_next})
    public void gotoSelectPowerActivity()
    {
        // The selection is read from the adapter, so it matches the current check state rather
        // than the list from the arguments. Example: with leftShareCount 3, picking 3 friends
        // proceeds and picking 4 shows the limit toast.
        this.selectedFriends = this.friendAdapter.getSelectedFriends();
        // a share count of 999 or more means no limit (VIP)
        if ((this.leftShareCount >= 999) || (this.selectedFriends.size() <= this.leftShareCount))
        {
            Intent localIntent = new Intent(getActivity(), DeviceShareSelectPowerActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("CHANNEL_UUID", this.channelUuid);
            // The list travels as a Serializable under DEVICE_SHARE_FRIEND, the key the power
            // fragment reads.
            localBundle.putSerializable("DEVICE_SHARE_FRIEND", (Serializable)this.selectedFriends);
            localIntent.putExtras(localBundle);
            startActivityForResult(localIntent, 1000);
        }
        else
        {
            toast(R.string.share_limit);
        }
    }

    @Override
    public void onSelectCountChanged(int count)
    {
        // Example: count 2 with leftShareCount 5 fills the tip with 2 and "5"; with leftShareCount
        // 1000 it fills 2 and "VIP".
        String str = String.valueOf(this.leftShareCount);
        if (this.leftShareCount >= 999) {
            str = "VIP";
        }
        this.shareCountView.setText(getResources().getString(R.string.share_add_friend_tip, new Object[] { Integer.valueOf(count), str }));
        // Next is enabled only while at least one friend is selected.
        this.mShareNext.setEnabled(count > 0);
    }

    /**
     * The filter's single action is the same one onReceive checks for.
     */
    protected IntentFilter createBroadCast()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return intentFilter;
    }

    protected void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        String str = intent.getAction();
        // Friend-change broadcasts reload the list unless ActivityUtils.isSelfAction flags the
        // intent as self-originated.
        if (("CHAT_ACTION_FRIEND_CHANGE".equals(str)) && (!ActivityUtils.isSelfAction(intent))) {
            loadFriends();
        }
    }
}
