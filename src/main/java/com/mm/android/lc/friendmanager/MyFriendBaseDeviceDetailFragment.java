/*
 * Base fragment that lists a friend's devices in a two-level pull-to-refresh expandable list and
 * lets the user open, stop sharing or delete them. Subclasses supply the initial empty groups and
 * the loading calls, and must hand results back through onDevicesLoaded, which replaces the
 * adapter data and ends the refresh. Arguments FRIEND_ID, FRIEND_NICKNAME and FRIEND_OPERABLE are
 * read in onActivityCreated before the first load. Swipe actions on a row reach onChildOperate,
 * which resolves the cached channel and, after a confirmation dialog, runs stopSharing or
 * deleteSharedDevice; each changes deviceGroups in place and pushes it back into the adapter.
 */
package com.mm.android.lc.friendmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.friend.DeviceInfo;
import com.android.business.friend.DeviceList;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.FriendInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MyFriendBaseDeviceDetailFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, DeviceExpandableAdapter.DeviceOperateListener {

    /**
     * Friend's id from the FRIEND_ID argument; public so subclasses can pass it to their fetch
     * calls, and also used as the user name in the stop-sharing request.
     */
    public String friendId;

    PullToRefreshExpandableListView refreshListView;
    private ExpandableListView expandableListView;
    private DeviceExpandableAdapter adapter;

    private String friendNickname;
    /**
     * Taken from FRIEND_OPERABLE; when false the adapter's swipe actions are turned off, so
     * onChildOperate can't be reached from a row.
     */
    private boolean operable = false;

    /**
     * Holds the list last given to onDevicesLoaded; stopSharing and deleteSharedDevice index into
     * it with group and child positions taken from the adapter, so it must stay the same list the
     * adapter shows.
     */
    private List<DeviceList> deviceGroups;

    /**
     * Called once at the end of onActivityCreated; implementations must call onDevicesLoaded with
     * the fetched groups.
     */
    public abstract void loadDevices();

    /**
     * Called on pull-to-refresh; should also end in onDevicesLoaded so the refresh indicator is
     * cleared.
     */
    public abstract void refreshDevices();

    /**
     * Supplies the placeholder groups the adapter shows before the first load completes.
     */
    public abstract List<DeviceList> createDeviceGroups();

    private void bindViews(View v) {
        this.refreshListView = (PullToRefreshExpandableListView) v.findViewById(R.id.device_expanable_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_device_detail, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.friendId = getArguments().getString("FRIEND_ID");
        this.friendNickname = getArguments().getString("FRIEND_NICKNAME");
        this.operable = getArguments().getBoolean("FRIEND_OPERABLE");
        // The inner ExpandableListView comes from the pull-to-refresh wrapper; adapter and click
        // listeners go on it, while the refresh listener goes on the wrapper.
        this.expandableListView = this.refreshListView.getRefreshableView();
        // Only a pull down from the top triggers onRefresh.
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        this.deviceGroups = new ArrayList<DeviceList>();
        // The adapter starts with the subclass's placeholders, while deviceGroups stays an empty
        // list until the first onDevicesLoaded call.
        this.adapter = new DeviceExpandableAdapter(createDeviceGroups(), getActivity(), this);
        this.adapter.setSwipeEnabled(operable);
        this.expandableListView.setAdapter(adapter);
        this.expandableListView.setOnChildClickListener(this);
        this.expandableListView.setOnGroupClickListener(this);
        this.refreshListView.setOnRefreshListener(this);

        // Loading comes last, after the adapter and listeners exist, because results arrive
        // through onDevicesLoaded, which uses them.
        loadDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter callback for a group header tap: collapses the group when the adapter reports it
     * expanded and expands it otherwise.
     */
    @Override
    public void onGroupExpand(final int groupPosition, final boolean isExpand) {
        if (isExpand) {
            expandableListView.collapseGroup(groupPosition);
        } else {
            expandableListView.expandGroup(groupPosition);
        }
    }

    /**
     * Always consumes the click so the list's built-in toggle doesn't run; expansion is driven
     * only through onGroupExpand.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // If this tap closed a swiped-open row, the tap only closes it and the detail screen is
        // not opened.
        if(adapter.closeOpenItem()){
            return false;
        }else {
            // Opens the device detail screen with the friend's nickname and the tapped row's
            // DeviceInfo as a serializable extra.
            Intent intent = new Intent(getActivity(), MyFriendPowerDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FRIEND_NICKNAME", friendNickname);
            bundle.putSerializable("FRIEND_DEVICE_INFO", adapter.getChildItem(groupPosition, childPosition));
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (adapter != null) {
        }
        refreshDevices();
    }

    /**
     * Callback for the subclasses' fetch results. A null list only stops the refresh animation and
     * leaves the shown data as is. Otherwise the list becomes deviceGroups and the adapter data,
     * then groups 0 and 1 are expanded when they hold children, so a group with no rows stays
     * collapsed.
     */
    public void onDevicesLoaded(final List<DeviceList> deviceGroups) {
        if (null == deviceGroups) {
            if (null != adapter) {
                this.refreshListView.onRefreshComplete();
                return;
            }
            return;
        }

        if (null != adapter) {
            this.deviceGroups = deviceGroups;
            adapter.replaceData(this.deviceGroups);
            this.refreshListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            if (adapter.getChildrenCount(0) != 0) {
                expandableListView.expandGroup(0);
            }
            if (adapter.getChildrenCount(1) != 0) {
                expandableListView.expandGroup(1);
            }
        }
    }

    /**
     * Handles a swipe action on a row; operate and operatePosition are not read, so the row's
     * isBefrom flag alone picks the dialog.
     */
    @Override
    public void onChildOperate(int operate, int operatePosition, int groupIndex, int childIndex) {
        DeviceInfo friendDeviceInfo = adapter.getChildItem(groupIndex, childIndex);
        // Builds the channel-cache key from device id, channel id and a kind flag: 1 when isBefrom
        // and isShare are both true, 2 for isBefrom without isShare, 4 when isBefrom is false.
        String nodeUUId = DeviceDataConverter.buildIndexedUuid(friendDeviceInfo.getDeviceId(),
                String.valueOf(friendDeviceInfo.getChannelId()),
                friendDeviceInfo.isBefrom() ? (friendDeviceInfo.isShare() ? 1 : 2) : 4);
        ChannelInfo2 channelInfo;
        // If the channel lookup throws, the action is dropped without any message to the user.
        try {
            channelInfo = ProviderManager.getChannelCacheProvider().findChannel(nodeUUId);
        } catch (Exception e) {
            return;
        }
        if (friendDeviceInfo.isBefrom()) {
            showDeleteShareDialog(channelInfo, groupIndex, childIndex);
        } else {
            showStopShareDialog(channelInfo, groupIndex, childIndex);
        }

    }

    /**
     * Confirm-then-act dialog; cancel does nothing and the confirm button runs stopSharing with
     * the same positions.
     */
    private void showStopShareDialog(final ChannelInfo2 channelInfo, final int group, final int child) {
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.friend_device_stop_share_title)
                .setMessage(R.string.friend_device_stop_share_msg)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.friend_device_stop_confirm,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog alertDialog, int id, boolean isTip) {
                                stopSharing(channelInfo, group, child);
                            }

                        })
                .create();
        lcAlertDialog.show(getActivity().getSupportFragmentManager(), lcAlertDialog.getClass().getName());
    }

    /**
     * Same flow as showStopShareDialog, but confirming runs deleteSharedDevice.
     */
    private void showDeleteShareDialog(final ChannelInfo2 channelInfo, final int group, final int child) {
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.friend_device_delete_share_title)
                .setMessage(R.string.friend_device_delete_share_msg)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.friend_device_delete_share_confirm,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog alertDialog, int id, boolean isTip) {
                                deleteSharedDevice(channelInfo, group, child);
                            }

                        })
                .create();
        lcAlertDialog.show(getActivity().getSupportFragmentManager(), lcAlertDialog.getClass().getName());
    }

    /**
     * Sends the channel's stream update with a single FriendInfo entry marked delete for friendId,
     * stamped with the current time. On success (msg.what 1) the row is removed locally instead of
     * reloading the list.
     */
    private void stopSharing(ChannelInfo2 sharedDevice,
                             final int group, final int child) {
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        FriendInfo deleteFriendInfo = new FriendInfo();
        deleteFriendInfo.setShareTime(System.currentTimeMillis());
        deleteFriendInfo.setUserName(friendId);
        deleteFriendInfo.setAction(FriendInfo.FriendAction.delete);
        friends.add(deleteFriendInfo);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().setChannelStreams(sharedDevice.getUuid(), friends, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; returning early keeps it
                // from touching views of an activity that is gone.
                if (!MyFriendBaseDeviceDetailFragment.this.isAdded() || MyFriendBaseDeviceDetailFragment.this.getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    List<DeviceInfo> deviceInfos = deviceGroups.get(group).getDevices();
                    // child is an int, so this removes by index, not by object.
                    deviceInfos.remove(child);
                    // The total is kept apart from the device list and decremented by hand; for
                    // example a total of 1 becomes 0 and the now empty group is collapsed, while 3
                    // becomes 2 and the group stays open.
                    int totalCount = deviceGroups.get(group).getTotal();
                    deviceGroups.get(group).setTotal(totalCount-1);
                    if(totalCount-1 == 0){
                        expandableListView.collapseGroup(group);
                    }
                    // The adapter is reloaded from the changed deviceGroups so the rows shown and
                    // the indices used by later actions stay in step.
                    adapter.replaceData(deviceGroups);
                    adapter.notifyDataSetChanged();
                    toast(R.string.common_operator_success);
                } else {
                    toast(R.string.common_operator_failed);
                }
            }
        });
    }

    /**
     * Checks the device through the device provider with the channel's uuid; on success (msg.what
     * 1) it clears the device's cached images, removes the row as stopSharing does and posts a
     * device-deleted event on the default EventBus so other screens can update.
     */
    private void deleteSharedDevice(final ChannelInfo2 sharedDevice,
                                    final int group, final int child) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().checkDevice(sharedDevice.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (!MyFriendBaseDeviceDetailFragment.this.isAdded() || MyFriendBaseDeviceDetailFragment.this.getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {

                    // Runs before the row is removed, using the device id of the channel being
                    // deleted.
                    clearDeviceImageCache(sharedDevice.getDeviceId());

                    List<DeviceInfo> deviceInfos = deviceGroups.get(group).getDevices();
                    deviceInfos.remove(child);
                    int totalCount = deviceGroups.get(group).getTotal();
                    deviceGroups.get(group).setTotal(totalCount-1);
                    if(totalCount-1 == 0){
                        expandableListView.collapseGroup(group);
                    }
                    adapter.replaceData(deviceGroups);
                    adapter.notifyDataSetChanged();
                    // 通知设备已删除
                    EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                    toast(R.string.common_operator_success);
                } else {
                    toast(R.string.common_operator_failed);
                }
            }
        });
    }

    // 清除该设备下各通道的图片缓存
    private void clearDeviceImageCache(String deviceId){
        // Removes each channel's picture from both Universal Image Loader caches, with the
        // channel's picture URL as the key in both. Nothing is done when neither cache exists, and
        // a failed channel lookup is only logged.
        final LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
        final LruMemoryCache memoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
        if(diskCache != null || memoryCache != null){
            try {
                ArrayList<ChannelInfo2> channelInfos = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceId);
                // A null or empty channel list leaves the caches untouched; null entries are
                // skipped and each remaining URL is removed from whichever caches are present.
                if(channelInfos != null && channelInfos.size() != 0){
                    for (ChannelInfo2 info : channelInfos) {
                        if(info != null){
                            String url = info.getPicUrl();
                            final String cacheKey = url;
                            if(diskCache != null)diskCache.remove(cacheKey);
                            if(memoryCache != null) memoryCache.remove(cacheKey);
                        }
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

}
