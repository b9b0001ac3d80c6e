/*
 * Turns a mixed list of models into home-list rows of three kinds: ARC devices shown as a
 * horizontal strip of cached APs, other devices shown as a horizontal strip of cached channels,
 * and every other model shown as a single channel thumbnail. getView settles the layout for the
 * position first. convert then clears the shared title bar and hands the row to one of three
 * builders. The builders read the AP, channel and device caches through ProviderManager and fill
 * both the row and its HomeItemTitleView. Clicks leave through two listener fields set by the
 * setters, and the public onScrollListener pauses image loading while the list moves.
 */
package com.mm.android.lc.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.BaseModel;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面列表Adapter
 */
public class HomeDeviceListAdapter extends CommonAdapter<BaseModel> {

    /**
     * View types returned by getItemViewType; getViewTypeCount returns TYPE_MAX_COUNT, so it must
     * stay one above the largest type, and each type is paired with exactly one layout id.
     */
    private static final int TYPE_ARC = 0;
    private static final int TYPE_CHANNAL = 1;
    private static final int TYPE_DEVICE = 2;
    private static final int TYPE_MAX_COUNT = 3;

    /**
     * item的点击事件监听器
     */
    private IItemClickListener mItemClickListener;
    /**
     * Receives title-bar events with the row position added by convert; it is called without a
     * null check, so it must be set before any title event fires.
     */
    private IItemTitleClickListener mItemTitleClickListener;

    /**
     * Device code of the channel row bound most recently; each channel bind overwrites it before
     * building the image decoder for that row's thumbnail.
     */
    private String mdeviceCode;
    /**
     * Shared loader singleton used for channel thumbnails; onScrollListener pauses and resumes
     * this same instance.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Layout id 0 is a placeholder for the base adapter; the real layout is chosen per position
     * through mLayoutId.
     */
    public HomeDeviceListAdapter(List<BaseModel> datas, Context cxt) {
        super(0, datas, cxt);
    }

    /**
     * True only when position 0 is the first visible item; the ARC strip uses it to hide the left
     * arrow.
     */
    private boolean checkIfScrollToLeftEnd(LinearLayoutManager lm) {
        int index = lm.findFirstVisibleItemPosition();
        LogHelper.debug(HomeDeviceListAdapter.class.getSimpleName(), "FirstVisibleItemPosition:" + index);
        if (index == 0) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one child is laid out and the last adapter position is visible. Example:
     * 5 items with last visible position 4 gives 4 == 5 - 1, so true.
     */
    private boolean checkIfScrollToRightEnd(LinearLayoutManager lm) {
        int lastItemPosition = lm.findLastVisibleItemPosition();
        int visibleItemCount = lm.getChildCount();
        int totalItemCount = lm.getItemCount();

        LogHelper.debug(HomeDeviceListAdapter.class.getSimpleName(), "visibleItemCount:" + visibleItemCount
                + " ,lastVisibleItemPosition:" + lastItemPosition + ",totalItemCount:" + totalItemCount);

        return (visibleItemCount > 0) && (lastItemPosition == totalItemCount - 1);
    }

    /**
     * Builds an ARC row: cached APs of the device uuid, then an add entry, padded with blanks to
     * at least three entries, plus scroll arrows, strip height and title.
     */
    private void createArcItemView(ViewHolder holder, BaseModel data, HomeItemTitleView itemTitleView) {
        final RecyclerView gateRecyclerView = holder.getChildView(R.id.rv_ap_list);
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        gateRecyclerView.setLayoutManager(lm);
        final ImageView nvrLeftIv = holder.getChildView(R.id.iv_home_nvr_left);
        final ImageView nvrRightIv = holder.getChildView(R.id.iv_home_nvr_right);
        // With no APs this text replaces the strip; clicking it reports key "" with type
        // "ADD_ARC".
        TextView deviceListEmpty = holder.getChildView(R.id.tv_ap_list_empty);
        deviceListEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick("", "ADD_ARC");
                }
            }
        });
        if (data != null && (data instanceof DeviceInfo)) {
            final DeviceInfo deviceInfo = (DeviceInfo) data;
            final ArrayList<Device> childs = new ArrayList<Device>();

            try {
                ArrayList<Device> cachedAps = ProviderManager.getApCacheProvider().getApsByGroup(deviceInfo.getUuid());
                // A null cache result returns before visibility, arrows, height and title are set,
                // so the recycled row keeps its previous strip and the title keeps only what
                // hideAllIcons left.
                if (cachedAps == null) {
                    return;
                }
                childs.addAll(cachedAps);
                //添加加设备入口
                Device device4AddChannel = new Device();
                device4AddChannel.setMacAddress(mContext.getString(R.string.add_arc));
                childs.add(device4AddChannel);
                // The size is at least 1 here, since the add entry was just added. With 0 APs,
                // [add] grows to size 2 and then to 3 because the size was 2. With 1 AP, [ap, add]
                // grows to 3 and stops. The same blank Device instance can appear twice.
                if (childs != null && childs.size() > 0 && childs.size() < 3) {
                    Device emptyChannelInfo = new Device();
                    emptyChannelInfo.setMacAddress("");
                    childs.add(emptyChannelInfo);
                    if (childs.size() == 2) {
                        childs.add(emptyChannelInfo);
                    }
                }

            } catch (BusinessException e) {
                e.printStackTrace();
            }

            // The list is empty here only when the cache call threw; it then holds just the add
            // entry, which selects the empty-state view below.
            if (childs.size() == 0) {
                Device device4AddChannel = new Device();
                device4AddChannel.setMacAddress(mContext.getString(R.string.add_arc));
                childs.add(device4AddChannel);
            }
            // An add entry in first place means no APs were cached, for example [add, blank,
            // blank]. The empty text is then shown and no adapter is attached.
            if (mContext.getString(R.string.add_arc).equals(childs.get(0).getMacAddress())) {
                deviceListEmpty.setVisibility(View.VISIBLE);
                gateRecyclerView.setVisibility(View.GONE);
            } else {
                deviceListEmpty.setVisibility(View.GONE);
                gateRecyclerView.setVisibility(View.VISIBLE);
                HomeApRvAdapter adapter = new HomeApRvAdapter(childs);
                gateRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(mItemClickListener);
                adapter.setAlarmGateState(deviceInfo.getConnectionType());
            }

            // The arrows change only when the scroll state changes and only with more than three
            // entries. At the right end only the left arrow shows, at the left end only the right
            // arrow, and in between both.
            gateRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LogHelper.debug(HomeDeviceListAdapter.class.getSimpleName(), "newState:" + newState);
                    if (childs.size() > 3) {
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (checkIfScrollToRightEnd(lm)) {
                            nvrRightIv.setVisibility(View.GONE);
                            nvrLeftIv.setVisibility(View.VISIBLE);
                        } else if (checkIfScrollToLeftEnd(lm)) {
                            nvrLeftIv.setVisibility(View.GONE);
                            nvrRightIv.setVisibility(View.VISIBLE);
                        } else {
                            nvrRightIv.setVisibility(View.VISIBLE);
                            nvrLeftIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // More than three entries means at least three APs plus the add entry. The strip
            // starts at its left end, so only the right arrow shows at first.
            if (childs.size() > 3) {
                nvrRightIv.setVisibility(View.VISIBLE);
                nvrLeftIv.setVisibility(View.GONE);
            } else {
                nvrLeftIv.setVisibility(View.GONE);
                nvrRightIv.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams playerLayoutParams = gateRecyclerView.getLayoutParams();
            if (null != playerLayoutParams) {
                // Height is one third of (screen width − 40dp), scaled by 23/22. Example: 1080px
                // at density 3 gives (int)(1080 − 120) = 960, then 960 / 3 = 320, 320 * 23 = 7360,
                // and 7360 / 22 = 334.
                playerLayoutParams.height = (int) (mContext.getResources().getDisplayMetrics().widthPixels - mContext
                        .getResources().getDisplayMetrics().density * 40) / 3 * 23 / 22;
                gateRecyclerView.setLayoutParams(playerLayoutParams);

                // The title is filled only when the strip has layout params.
                String deviceName = "";
                // A single-channel device takes its title from channel 0. Otherwise the device's
                // getDisplayName() value is used as the title.
                if (deviceInfo.getChannelCount() == 1) {
                    ChannelInfo2 channelInfo = null;
                    try {
                        channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), 0);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    if (channelInfo != null) {
                        deviceName = channelInfo.getName();
                    }
                } else {
                    deviceName = deviceInfo.getDisplayName();
                }

                itemTitleView.setItemTitleName(deviceName);
                // The offline icon shows only for the Offline state, and the update icon only when
                // the device reports online.
                itemTitleView.setItemTitleOffline((deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Offline));
                itemTitleView.setItemTitleMoreArrowVisible(true);
                itemTitleView.setItemTitleUpdateVisible(deviceInfo.isOnline());
            }
        }
    }

    /**
     * Builds a channel row: a 16:9 thumbnail with an offline overlay, a tip icon and a title bar
     * derived from the channel and its cached device.
     */
    private void createChannelItemView(ViewHolder holder, BaseModel data, HomeItemTitleView itemTitleView) {
        final ImageView picIv = holder.getChildView(R.id.iv_thumb);
        final ImageView tipIv = holder.getChildView(R.id.iv_tip_icon);
        final View offLineView = holder.getChildView(R.id.view_is_offline);
        final View channelParent = holder.getChildView(R.id.layout_channel);
        if (data != null && (data instanceof ChannelInfo2)) {
            final ChannelInfo2 channelInfo = (ChannelInfo2) data;
            // Every state other than Online shows the offline overlay.
            if (channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online) {
                offLineView.setVisibility(View.GONE);
            } else {
                offLineView.setVisibility(View.VISIBLE);
            }
            mdeviceCode = channelInfo.getDeviceCode();
            if (!TextUtils.isEmpty(channelInfo.getPicUrl())) {
                // The tag holds the URL last requested for this ImageView, so a recycled view
                // asked for the same URL is not reloaded.
                if (picIv.getTag() == null || !channelInfo.getPicUrl().equals(picIv.getTag())) {
                    picIv.setTag(channelInfo.getPicUrl());
                    // The decoder is built from the device code stored just above; no loading
                    // listener is passed.
                    mImageLoader.displayImage(channelInfo.getPicUrl(), picIv, FileImageDecoding.options(DisplayOptions.getDefaultOptions(),
                            ProviderFactory.getDecodeProvider().createImageDecoder(mdeviceCode)), null);
                }
            } else {
                picIv.setImageResource(R.drawable.common_defaultcover_small);
            }
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // A thumbnail click reports the channel uuid with type "CHANNEL_UUID".
                        mItemClickListener.onItemClick(channelInfo.getUuid(), "CHANNEL_UUID");
                    }
                }
            });

            int w = (int) (mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources()
                    .getDisplayMetrics().density * 20);
            // Width is the screen width minus 20dp, and height keeps 16:9. Example: 1080px at
            // density 3 gives w = 1020 and h = 9180 / 16 = 573. Params are written back only when
            // they differ.
            int h = w * 9 / 16;
            ViewGroup.LayoutParams params = channelParent.getLayoutParams();
            if (null != params) {
                if ((params.width != w) || (params.height != h)) {
                    params.width = w;
                    params.height = h;
                    channelParent.setLayoutParams(params);
                }
                // Everything below, including the title name and the tip icon, is set only when
                // the channel's device is found in the cache.
                DeviceInfo deviceInfo = null;
                try {
                    deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                boolean channelShared = false;
                if (deviceInfo != null) {
                    channelShared = channelInfo.isShared();
                    // The cloud icon appears only for devices with the CloudStorage capability
                    // whose channel is not shared.
                    if (deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage) && (!channelShared)) // 非共享设备才显示
                    {
                        // 云存储未开通或开通失败时，界面icon按照关闭状态显示
                        if (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.NoneOpen
                                || channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Fail) {
                            itemTitleView.setItemTitleCloudType(ChannelInfo2.CsType.NoneOpen);
                        } else { // 开启状态
                            itemTitleView.setItemTitleCloudType(channelInfo.getCsType());
                        }
                    }
                    itemTitleView.setItemTitleMoreArrowVisible(true);

                    itemTitleView.setItemTitleName(channelInfo.getName());
                    long liveTime = channelInfo.getLiveTime();
                    // The live icon needs an unshared channel and a live time above 0.
                    itemTitleView.setItemTitleLiveVisible((channelShared == false) && (liveTime > 0));

                    // A share flag of "2" goes in as the first argument and the Authoritied or
                    // Both role as the second. The title view shows the icon only when exactly one
                    // of them is true.
                    itemTitleView.setItemTitleAuthorityStatus("2".equals(channelInfo.getShareRoleFlag()),
                            channelInfo.getShareRole() == DeviceInfo.ShareRole.Authoritied
                                    || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both);

                    // Same pattern as the authority icon, with flag "1" and the Shared or Both
                    // role.
                    itemTitleView.setItemTitleShareStatus("1".equals(channelInfo.getShareRoleFlag()),
                            channelInfo.getShareRole() == DeviceInfo.ShareRole.Shared
                                    || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both);
                    itemTitleView.setItemTitleSdStatus(channelInfo.getSdcardState());
                    // The update icon needs Wi-Fi not enabled, an unshared device and an online
                    // device.
                    itemTitleView.setItemTitleUpdateVisible((deviceInfo.isWifiEnabled() == false)
                            && (deviceInfo.isShared() == false) && deviceInfo.isOnline());

                    // 共享设备下不显示上报按钮
                    if (channelShared == false) {
                        // The report icon shows when either the device or the channel has the
                        // NumberStat capability.
                        itemTitleView.setItemTitleReportVisible((deviceInfo.hasCapability(DeviceInfo.Capability.NumberStat))
                                || (channelInfo.hasCapability(DeviceInfo.Capability.NumberStat)));
                    }

                    // The tip is reset first because row views are recycled. It then shows the
                    // clock only for an On reminder on a device that is not pinned.
                    tipIv.setVisibility(View.GONE);
                    if ((channelInfo.getRemindStatus() == ChannelInfo2.RemindStatus.On) && !deviceInfo.isPinned()) {
                        tipIv.setVisibility(View.VISIBLE);
                        tipIv.setImageResource(R.drawable.home_icon_clock_ipc);
                    }
                }
            }
        }
    }

    /**
     * Builds a device row: a horizontal strip of the device's cached channels, plus the title.
     */
    private void createDeviceItemView(ViewHolder holder, BaseModel data, HomeItemTitleView itemTitleView) {
        final RecyclerView channelRecyclerView = holder.getChildView(R.id.rv_channel_list);
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelRecyclerView.setLayoutManager(lm);

        if (data != null && (data instanceof DeviceInfo)) {
            final DeviceInfo deviceInfo = (DeviceInfo) data;
            final ArrayList<ChannelInfo2> childs = new ArrayList<ChannelInfo2>();
            try {
                ArrayList<ChannelInfo2> cachedChannels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(
                        deviceInfo.getUuid());
                // A null or empty cache returns early and leaves the recycled strip as it was. A
                // thrown exception instead falls through with an empty list.
                if (null == cachedChannels || cachedChannels.isEmpty()) {
                    return;
                }
                childs.addAll(cachedChannels);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            HomeMultiRvAdapter adapter = new HomeMultiRvAdapter(childs);
            channelRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(mItemClickListener);
            ViewGroup.LayoutParams playerLayoutParams = channelRecyclerView.getLayoutParams();
            if (null != playerLayoutParams) {
                // Height is 16:9 of five sevenths of the screen width. Example: 1080px gives 5400
                // / 7 = 771, then 771 * 9 = 6939, and 6939 / 16 = 433.
                playerLayoutParams.height = ((mContext.getResources().getDisplayMetrics().widthPixels * 5) / 7) * 9
                        / 16;
                channelRecyclerView.setLayoutParams(playerLayoutParams);
                itemTitleView.setItemTitleName(deviceInfo.getDisplayName());
                itemTitleView.setItemTitlePlayAllVisible(true);
                itemTitleView.setItemTitleOffline((deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Offline));

                itemTitleView.setItemTitleMoreArrowVisible(true);
                itemTitleView.setItemTitleUpdateVisible((deviceInfo.isOnline()));
            }
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void convert(ViewHolder holder, BaseModel data, final int position, ViewGroup parent) {
        // The type is recomputed here, so mLayoutId also follows this position.
        int iType = getItemViewType(position);
        final HomeItemTitleView itemTitleView = holder.getChildView(R.id.item_title);
        // Clearing every icon first lets each builder only switch icons on, and keeps icons from a
        // recycled row of another type from showing.
        itemTitleView.hideAllIcons();
        itemTitleView.setOnItemTitleClickListener(new HomeItemTitleView.OnItemTitleClickListener() {

            @Override
            public void onItemTitleClick(int evenType, View view) {
                // position is captured per bind, so a recycled title view reports its current row.
                mItemTitleClickListener.onItemTitleClick(evenType, position, view);
            }
        });
        if (iType == TYPE_ARC) {
            createArcItemView(holder, data, itemTitleView);
        } else if (iType == TYPE_DEVICE) {
            createDeviceItemView(holder, data, itemTitleView);
        } else {
            // Every other type lands here; the channel builder itself skips models that are not
            // ChannelInfo2.
            createChannelItemView(holder, data, itemTitleView);
        }
    }

    /**
     * Besides returning the type, this sets mLayoutId for the position as a side effect. The last
     * call decides which layout is inflated next.
     */
    @Override
    public int getItemViewType(int position) {
        BaseModel model = getItem(position);
        int itemViewType;
        // Any model that is not a DeviceInfo gets the channel type and layout, whatever its class.
        if (model instanceof DeviceInfo) {
            if (((DeviceInfo) model).getDeviceType() == DeviceInfo.DeviceType.ARC) {
                itemViewType = TYPE_ARC;
                mLayoutId = R.layout.home_dev_list_item_arc;
            } else {
                itemViewType = TYPE_DEVICE;
                mLayoutId = R.layout.home_dev_list_item_device;
            }
        } else {
            itemViewType = TYPE_CHANNAL;
            mLayoutId = R.layout.home_dev_list_item_channel;
        }
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called only for its side effect, so that mLayoutId matches this position before the base
        // adapter inflates or reuses the view.
        getItemViewType(position);
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * 设置item的点击事件监听器
     */
    public void setItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemTitleClickListener(IItemTitleClickListener listener) {
        mItemTitleClickListener = listener;
    }

    /**
     * Receives ("", "ADD_ARC") from the empty ARC text, (uuid, "CHANNEL_UUID") from thumbnails,
     * and is also passed on to the nested AP and channel adapters.
     */
    public interface IItemClickListener {
        public void onItemClick(String key, String type);
    }

    /**
     * The position is the row index given to convert.
     */
    public interface IItemTitleClickListener {
        public void onItemTitleClick(int evenType, int position, View view);
    }

    /**
     * ListView滚动监听
     */
    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling and flinging pause the shared loader, and idle resumes it; other
            // states do nothing. It takes effect only once the owner attaches it to the list.
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mImageLoader.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mImageLoader.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mImageLoader.pause();
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
