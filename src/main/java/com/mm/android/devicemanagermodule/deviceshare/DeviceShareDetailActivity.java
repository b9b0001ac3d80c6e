/*
 * Shows who a channel is shared with and lets the user add shares, stop one share, or clear all
 * shares. onCreate resolves the channel from the CHANNEL_UUID extra through the channel cache.
 * Each onResume, and each RESULT_OK return from the friend selector, re-fetches the share list and
 * quota counts, and updateUi then rebinds the adapter, the empty state and the count text.
 * Deletions go through deleteShare: one share from the swipe menu, or all of them from the title
 * bar. On success, deleteShare edits shareList and leftShareCount locally instead of fetching
 * again, so those fields and maxShareCount are the state the callbacks share.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceChannels;
import com.android.business.model.FriendInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyBuyActivity;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyListActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/DeviceManagerModule/activity/DeviceShareDetailActivity")
public class DeviceShareDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CommonSwipeAdapter.OnMenuItemCllickLinstener {
    /**
     * Request code for the friend selector; onActivityResult does not compare against it and
     * refreshes on any RESULT_OK.
     */
    private static int addShareRequestCode = 102;
    /**
     * Resolved in loadDevice; while it is null, refreshShareList and updateOfflineState return
     * early.
     */
    private ChannelInfo2 device;
    /**
     * The adapter wraps this same instance, so refreshes and deletions mutate it in place (clear,
     * addAll, remove) and then notify, rather than replacing it.
     */
    private List<FriendInfo> shareList;
    private ListView listView;
    private LinearLayout emptyLayout;
    private CommonTitle titleView;
    private View addShareView;
    private TextView deviceShareCountView;
    private TextView addSharedCountView;
    private SwipeFriendAdapter adapter;
    /**
     * Set from DeviceChannels.getTotal() and shown as the denominator of the count label.
     */
    private int maxShareCount;
    /**
     * Set from DeviceChannels.getSelected(), raised locally by each successful deletion, checked
     * by addShare, and passed on as LEFT_SHARE_COUNT.
     */
    private int leftShareCount;

    private RelativeLayout sharedPackageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        initViews();
        // The first fetch of shares is left to onResume, which runs after onCreate, so loadDevice
        // only has to fill device and create the empty shareList.
        loadDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the page becomes visible, so changes made on screens opened from
        // here are picked up on return.
        refreshShareList();
    }

    private void initViews() {
        initTitle();
        // Header inflated without a parent; it holds the share count label, the shared package row
        // and the add-count button.
        View shareSetView = LayoutInflater.from(this).inflate(R.layout.item_share_set, null);
        listView = (ListView) findViewById(R.id.user_list);
        // The header is added as not selectable, but it still occupies position 0, which
        // onItemClick must offset.
        listView.addHeaderView(shareSetView, null, false);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        addShareView = findViewById(R.id.ll_share_add);

        sharedPackageLayout = (RelativeLayout) shareSetView.findViewById(R.id.shared_package_layout);
        deviceShareCountView = (TextView) shareSetView.findViewById(R.id.device_share_count);
        addSharedCountView = (TextView) shareSetView.findViewById(R.id.add_shared_count);

        addShareView.setOnClickListener(this);
        sharedPackageLayout.setOnClickListener(this);
        addSharedCountView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the adapter reports that it reset a swiped row, the tap only closes that row and no
        // detail page opens.
        if (adapter != null && adapter.resetSwipes()) {
            return;
        }
        // the list has a header view, so item positions are shifted by one
        FriendInfo friendInfo = shareList.get(position - 1);
        // Copies the share entry into a Friend for the detail page: the phone goes into extra and
        // the device id into tag.
        Friend friend = new Friend();
        friend.setPlatformAccount(friendInfo.getUserName());
        friend.setAlias(friendInfo.getRemark());
        friend.setNickname(friendInfo.getNickname());
        friend.setAvatar(friendInfo.getAvatar());
        friend.setExtra(friendInfo.getPhone());
        friend.setTag(friendInfo.getDeviceId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("FRIEND_INFO", friend);
        bundle.putBoolean("FRIEND_OPERABLE", false);
        ARouter.getInstance().build("/app/activity/MyFriendDetailActivity").with(bundle).navigation();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_share_add) {
            addShare();
        } else if (id == R.id.shared_package_layout) {
            // Opens the shared strategy list for this device, passing the channel index as a
            // string.
            SharedStrategyListActivity.start(this, device.getDeviceId(), String.valueOf(device.getIndex()));
        } else if (id == R.id.add_shared_count) {
            SharedStrategyBuyActivity.start(this, device.getUuid());
        }
    }

    private void showStopShareDialog(final int position) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_detail_share_stop).setMessage(R.string.dev_manager_detail_share_stop_msg)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.dev_manager_detail_share_stop, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int i, boolean b) {
                        ProviderFactory.getStatisticsProvider().onEvent(DeviceShareDetailActivity.this, "E22_device_deviceDetail_shareDetail_delete",
                                "E22_device_deviceDetail_shareDetail_delete");

                        // position is the data value handed over by the swipe menu, and
                        // deleteShare uses it directly as a shareList index.
                        deleteShare(position);
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void initTitle() {
        titleView = (CommonTitle) findViewById(R.id.title);
        titleView.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, R.string.dev_manager_detail_share_per);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 closes the page. Id 2 is the right-hand icon that updateEmptyState and
                // updateOfflineState enable and disable; it asks to clear all shares, but only
                // when there is at least one.
                switch (id) {
                    case 0:
                        finishPage();
                        break;
                    case 2:
                        if (shareList == null || shareList.size() == 0) {
                            toast(R.string.dev_manager_detail_share_null);
                            return;
                        }
                        showClearDialog();
                        break;
                }
            }
        });
    }

    /**
     * 删除共享  position =-1表示全部删除
     *
     * @param position 位置
     */
    private void deleteShare(final int position) {
        // Nothing to send when there are no shares, which also keeps the clear-all range below
        // from becoming 0..-1.
        if (shareList == null || shareList.isEmpty()) {
            return;
        }
        List<FriendInfo> users = new ArrayList<>();
        // The range covers one index, or the whole list for -1. With 3 shares, -1 gives i = 0, 1,
        // 2, while position 1 gives only i = 1.
        int start = position;
        if (position == -1) {
            start = 0;
        }
        int end = position;
        if (position == -1) {
            end = shareList.size() - 1;
        }
        for (int i = start; i <= end; i++) {
            // Each request entry is a fresh FriendInfo carrying the user name, the delete action,
            // the current time and the share function the share already had.
            FriendInfo user = new FriendInfo();
            user.setShareTime(System.currentTimeMillis());
            user.setUserName(shareList.get(i).getUserName());
            user.setAction(FriendInfo.FriendAction.delete);
            user.setShareFunction(shareList.get(i).getShareFunction());
            users.add(user);
        }

        showProgressDialog(R.layout.common_progressdialog_layout);
        // All deletions go out in one call, keyed by the channel UUID.
        ProviderManager.getChannelProvider().setChannelStreams(device.getUuid(), users, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the activity is destroyed; returning first avoids
                // touching dialogs and views that are gone.
                if (isDestroyed()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // A single delete removes the row and returns one slot, so with leftShareCount
                    // 2 it becomes 3. Clear-all returns one slot per row, so 1 + 4 rows gives 5.
                    if (position < shareList.size() && position >= 0) {
                        leftShareCount++;
                        shareList.remove(position);
                        toast(R.string.share_delete_tip);
                    } else if (position == -1) {
                        leftShareCount += shareList.size();
                        shareList.clear();
                        toast(R.string.share_delete_tip1);
                    }
                    updateUi();
                } else {
                    toast(R.string.share_delete_fail);
                }
            }
        });
    }

    private void loadDevice() {
        Bundle bundle = getIntent().getExtras();
        if (!bundle.containsKey("CHANNEL_UUID")) {
            finishPage();
        }

        String uuid = bundle.getString("CHANNEL_UUID");
        try {
            // A BusinessException is only logged; device then stays null and the null check below
            // finishes the page.
            device = ProviderManager.getChannelCacheProvider().findChannel(uuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (device == null) {
            finishPage();
        } else {
            // The list is only created when a channel was found, so the later list handlers depend
            // on device being non-null.
            shareList = new ArrayList<>();
        }
    }

    /**
     * Only disables actions while the channel is offline. It runs last in updateEmptyState, so it
     * overrides the enabling done there.
     */
    private void updateOfflineState() {
        if (device == null) {
            return;
        }
        if (device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
            titleView.setEnabled(false, 2);
            addShareView.setEnabled(false);
            if (adapter != null) {
                adapter.setSwipeEnabled(false);
            }
        }
    }

    private void refreshShareList() {
        if (device == null) {
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);
        // The reply object is a DeviceChannels carrying the quota counts and the current share
        // entries.
        ProviderManager.getChannelProvider().startChannel(device.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isDestroyed()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    DeviceChannels channels = (DeviceChannels) msg.obj;
                    maxShareCount = channels.getTotal();
                    leftShareCount = channels.getSelected();
                    // clear followed by addAll keeps the instance the adapter already holds.
                    shareList.clear();
                    shareList.addAll(channels.getChannels());
                    updateUi();
                } else {
                    // On failure the previous list stays; only the empty state is redrawn and the
                    // error tip for arg1 is shown.
                    updateEmptyState();
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, DeviceShareDetailActivity.this.mContext));
                }
            }
        });
    }

    private void updateUi() {
        // The adapter is created on the first successful load or delete, with this activity as its
        // click and swipe-menu listener.
        if (adapter == null) {
            adapter = new SwipeFriendAdapter(R.layout.list_userinfo_item, shareList, this, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
        updateShareCountText();
    }

    private void updateShareCountText() {
        // HTML label: the first number is blue and "/total" is dark. With leftShareCount 3 and
        // maxShareCount 5 it renders as 3/5.
        String format = "共享人数：" + "<font color=" + "\"#4ea7f2\"" + ">%d</font><font color=" + "\"#222222\"" + ">/%d</font>";
        String text = String.format(format, leftShareCount, maxShareCount);
        deviceShareCountView.setText(Html.fromHtml(text));
    }

    private void updateEmptyState() {
        // An empty list disables the clear icon and shows the empty layout; a non-empty list
        // enables the icon unless the offline check then disables it.
        if (shareList == null || shareList.size() == 0) {
            titleView.setEnabled(false, 2);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setEnabled(true, 2);
            emptyLayout.setVisibility(View.GONE);
        }
        updateOfflineState();
    }

    private void finishPage() {
        finish();
    }

    /**
     * 添加共享
     */
    private void addShare() {
        // When no slots are left, the selector is not opened.
        if (leftShareCount <= 0) {
            toast(R.string.share_limit);
            return;
        }
        ProviderFactory.getStatisticsProvider().onEvent(this, "E21_device_deviceDetail_shareDetail_add",
                "E21_device_deviceDetail_shareDetail_add");

        int leftShareCount = this.leftShareCount;
        // Current sharers' user names go to the selector as DEVICE_SHARE_LIST, where they become
        // its initial selection.
        List<String> shareNames = new ArrayList<>();
        for (FriendInfo shareInfo : shareList) {
            shareNames.add(shareInfo.getUserName());
        }
        Intent intent = new Intent(mContext, DeviceShareSelectFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", device.getUuid());
        bundle.putInt("LEFT_SHARE_COUNT", leftShareCount);
        bundle.putSerializable("DEVICE_SHARE_LIST", (Serializable) shareNames);
        intent.putExtras(bundle);
        startActivityForResultWithAnimation(intent, addShareRequestCode);
    }

    private void showClearDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_detail_share_clear_list).setMessage(R.string.dev_manager_detail_share_clear_msg)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.dev_manager_detail_share_clear, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int i, boolean b) {
                        ProviderFactory.getStatisticsProvider().onEvent(DeviceShareDetailActivity.this, "device_deviceDetail_shareDetail_clear",
                                "device_deviceDetail_shareDetail_clear");

                        // -1 is deleteShare's marker for removing every share.
                        deleteShare(-1);
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            refreshShareList();
        }
    }

    @Override
    public void onMenuItemClick(int viewID, int position, final int data) {
        // Only the ll_menu button is handled; data is the index into shareList.
        if (viewID == R.id.ll_menu) {
            showStopShareDialog(data);
        }
    }
}
