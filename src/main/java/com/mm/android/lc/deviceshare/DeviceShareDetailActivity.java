/*
 * Lists the users a channel is shared with and lets the owner add, view, stop or clear shares.
 * onCreate wires the views, looks up the channel from CHANNEL_UUID and requests the share list.
 * The list is requested again on every resume and whenever the add-share screen returns RESULT_OK.
 * updateUserList and updateEmptyState render shareUsers, switching between the list and the empty
 * view and enabling title button 2 and the add button. Single or all-user deletions go out as
 * delete operations through DeviceManager.modifyShareUsers; the handler and listener objects that
 * carry the callbacks are each given this activity.
 */
package com.mm.android.lc.deviceshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ShareUserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.FriendInfo;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.friendmanager.MyFriendDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceShareDetailActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ActionMenu.OnDeleteListener {

    /**
     * Request code for the add-share screen; onActivityResult reloads on RESULT_OK without
     * checking which code came back.
     */
    private static int shareRequestCode = 102;

    private ListView userListView;
    private View emptyView;
    private ChannelInfo device;
    private CommonTitle title;
    private View addButton;
    private ShareUserAdapter userAdapter;

    /**
     * The same list object is given to ShareUserAdapter, so updateUserList only has to notify the
     * adapter; loadDevice creates it, empty, only when the channel exists.
     */
    List<ShareUserInfo> shareUsers;
    /**
     * Both counts start at 0 and are never assigned in this class; until they are set, onClick
     * always shows the share-limit toast.
     */
    int totalShareCount;
    int leftShareCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        initViews();
        loadDevice();

        loadShareUsers();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadShareUsers();
    }

    private void initViews() {
        initTitle();

        addButton = findViewById(R.id.ll_share_add);
        addButton.setOnClickListener(this);

        userListView = (ListView) findViewById(R.id.user_list);
        userListView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.layout_share_empty);
    }

    private void initTitle() {
        title = (CommonTitle)findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, R.string.dev_manager_detail_share_per);
        title.setOnTitleClickListener(new ShareTitleClickListener(this));
    }

    private void loadDevice() {
        Bundle args = getIntent().getExtras();
        if (!args.containsKey("CHANNEL_UUID")) {
            closeActivity();
        }
        String uuid = args.getString("CHANNEL_UUID");
        try {
            device = DeviceManager.getInstance().getChannel(uuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // shareUsers exists only when the channel was found, and loadShareUsers returns early
        // without a channel, so no request is sent for a missing device.
        if (device == null) {
            closeActivity();
        } else {
            shareUsers = new ArrayList<>();
        }
    }

    private void refreshAddButton() {
        // This method only ever disables: an offline channel locks title button 2, the add button
        // and the adapter's row actions, and nothing here re-enables them.
        if (device != null && device.getState() == ChannelInfo.State.Offline) {
            title.setButtonEnabled(false, 2);
            addButton.setEnabled(false);
            ((TextView)addButton.findViewById(R.id.tv_share_add))
                    .setTextColor(getResources().getColor(R.color.lc_no_device_text));
            ((ImageView)addButton.findViewById(R.id.iv_share_add)).setImageResource(R.drawable.share_list_icon_add_disable);

            if (userAdapter != null) {
                userAdapter.setOperable(false);
            }
        }
    }

    private void loadShareUsers() {
        if (device == null) {
            return;
        }
        // The progress dialog is shown before the asynchronous request, whose result comes back
        // through ShareListLoadHandler.
        showProgressDialog(R.layout.common_progressdialog_layout);

        DeviceManager.getInstance().getShareUsers(device.getUuid(), new ShareListLoadHandler(this));
    }

    final void updateUserList() {
        // The adapter is created once around shareUsers, so later refreshes only notify it.
        if (userAdapter == null) {
            userAdapter = new ShareUserAdapter(R.layout.list_userinfo_item, shareUsers, this, this);
            userListView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }

        updateEmptyState();
    }

    final void updateEmptyState() {
        if (shareUsers == null || shareUsers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            title.setButtonEnabled(false, 2);
        } else {
            emptyView.setVisibility(View.GONE);
            userListView.setVisibility(View.VISIBLE);
            title.setButtonEnabled(true, 2);
        }

        // Runs last so that an offline channel disables title button 2 even after the list state
        // enabled it. For example, two shares on an offline channel show the list, and button 2 is
        // enabled and then disabled again.
        refreshAddButton();
    }

    final void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadShareUsers();
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with a total of 10 and 3 left, LEFT_SHARE_COUNT gets 3. When totalShareCount is
        // 999, that total is passed instead of leftShareCount.
        if (leftShareCount <= 0) {
            toast(R.string.share_limit);
        } else {
            EventTracker.onEvent(this, "device_deviceDetail_shareDetail_add", "device_deviceDetail_shareDetail_add");
            int leftCount = leftShareCount;
            if (totalShareCount == 999) {
                leftCount = totalShareCount;
            }
            // The accounts already shared are passed to the selection screen; the list is an
            // ArrayList, which is why the Serializable cast holds.
            List<String> list = new ArrayList<>();
            for (ShareUserInfo share : shareUsers) {
                list.add(share.getAccount());
            }
            Intent intent = new Intent(mContext, DeviceShareSelectFriendActivity.class);
            Bundle args = new Bundle();
            args.putString("CHANNEL_UUID", device.getUuid());
            args.putInt("LEFT_SHARE_COUNT", leftCount);
            args.putSerializable("DEVICE_SHARE_LIST", (Serializable)list);
            intent.putExtras(args);
            startActivityForResultWithAnimation(intent, shareRequestCode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the adapter reports an open menu; position indexes shareUsers
        // directly, since the list has no header rows.
        if (userAdapter == null || !userAdapter.isMenuOpened()) {
            Intent intent = new Intent(this, MyFriendDetailActivity.class);
            ShareUserInfo shareInfo = shareUsers.get(position);
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setAccount(shareInfo.getAccount());
            friendInfo.setAlias(shareInfo.getAlias());
            friendInfo.setNickname(shareInfo.getNickname());
            friendInfo.setIcon(shareInfo.getIcon());
            friendInfo.setPhone(shareInfo.getPhone());
            friendInfo.setEmail(shareInfo.getEmail());

            Bundle args = new Bundle();
            args.putSerializable("FRIEND_INFO", friendInfo);
            args.putBoolean("FRIEND_OPERABLE", false);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    @Override
    public void onMenuItemClick(int buttonResId, int position, int viewPosition) {
        // Only the ll_menu button acts, and it passes viewPosition rather than position to the
        // stop-share dialog.
        if (buttonResId == R.id.ll_menu) {
            showStopShareDialog(viewPosition);
        }
    }

    private void showStopShareDialog(final int position) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.dev_manager_detail_share_stop)
                .setMessage(R.string.dev_manager_detail_share_stop_msg)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.dev_manager_detail_share_stop, new StopShareClickListener(this, position))
                .create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    final void showClearDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.dev_manager_detail_share_clear_list)
                .setMessage(R.string.dev_manager_detail_share_clear_msg)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.dev_manager_detail_share_clear, new ClearShareClickListener(this))
                .create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    final void deleteShareUsers(final int pPosition) {
        // A null or empty list returns before any progress dialog or request.
        if (shareUsers == null || shareUsers.isEmpty()) return;

        List<ShareUserInfo> users = new ArrayList<>();

        int start = pPosition;
        int end = pPosition;

        // -1 deletes every share
        if (pPosition == -1) {
            start = 0;
            end = shareUsers.size() - 1;
        }

        // Example: with 3 users, -1 gives start 0 and end 2, so three delete entries; position 1
        // gives a single entry for index 1. Each entry is a fresh ShareUserInfo stamped with the
        // current time that carries only the account, the authority and the delete operation.
        for (int i = start; i <= end; i++) {
            ShareUserInfo share = new ShareUserInfo();
            share.setTime(System.currentTimeMillis());
            share.setAccount(shareUsers.get(i).getAccount());
            share.setOperation(ShareUserInfo.Operation.delete);
            share.setAuthority(shareUsers.get(i).getAuthority());

            users.add(share);
        }

        showProgressDialog(R.layout.common_progressdialog_layout);

        // pPosition reaches DeleteShareHandler unchanged, so it receives -1 for a clear-all.
        DeviceManager.getInstance().modifyShareUsers(device.getUuid(), users, new DeleteShareHandler(this, pPosition));
    }
}
