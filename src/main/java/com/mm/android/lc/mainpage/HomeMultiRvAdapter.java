/*
 * Shows a list of channels as fixed-size 16:9 cards in a RecyclerView, each with a thumbnail,
 * name, offline overlay, reminder dot and share, authority and live badges. onCreateViewHolder
 * sizes each card from the screen width. onBindViewHolder fills the card from the ChannelInfo2 at
 * that position and wires a click that reports the channel's UUID to the listener set through
 * setOnItemClickListener. The channel list is held by reference and refilled in place by
 * replaceData.
 */
package com.mm.android.lc.mainpage;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.lc.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeMultiRvAdapter extends RecyclerView.Adapter<HomeMultiRvAdapter.ChannelViewHolder> {
    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView thumb;
        ImageView tipIcon;
        View offlineView;
        ImageView shareStatus;
        ImageView authorityStatus;
        ImageView liveStatus;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.tv_child_name);
            thumb = (ImageView)itemView.findViewById(R.id.iv_thumb);
            tipIcon = (ImageView)itemView.findViewById(R.id.iv_tip_icon);
            offlineView = itemView.findViewById(R.id.view_is_offline);
            shareStatus = (ImageView)itemView.findViewById(R.id.iv_status_share);
            authorityStatus = (ImageView)itemView.findViewById(R.id.iv_status_authority);
            liveStatus = (ImageView)itemView.findViewById(R.id.iv_status_live);
        }
    }

    private List<ChannelInfo2> mChannelInfos;
    private HomeDeviceListAdapter.IItemClickListener mOnItemClickListener;
    /**
     * Device code of the channel bound most recently; every bind overwrites it, and it is used to
     * build that thumbnail's decoder.
     */
    private String mdeviceCode;

    public HomeMultiRvAdapter(List<ChannelInfo2> channelInfos) {
        mChannelInfos = channelInfos;
    }

    @Override
    public int getItemCount() {
        return (mChannelInfos != null) ? mChannelInfos.size() : 0;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // A position past the end of the list, or a null entry, leaves the recycled card showing
        // whatever it held before.
        if (mChannelInfos != null && mChannelInfos.size() > position) {
            final ChannelInfo2 channelInfo = mChannelInfos.get(position);
            if (channelInfo != null) {
                mdeviceCode = channelInfo.getDeviceCode();
                //缩略图
                if (!TextUtils.isEmpty(channelInfo.getThumbUrl())) {
                    // The thumbnail URL is kept as the view's tag, so rebinding with the same URL
                    // (e.g. after a scroll) skips reloading the image. A different URL replaces
                    // the tag and starts a new load, decoded with this channel's device code.
                    if(holder.thumb.getTag()==null || !channelInfo.getThumbUrl().equals(holder.thumb.getTag())) {
                        holder.thumb.setTag(channelInfo.getThumbUrl());
                        ImageLoader.getInstance().displayImage(channelInfo.getThumbUrl(), holder.thumb, FileImageDecoding.options(DisplayOptions.getDefaultOptions(), ProviderFactory.getDecodeProvider().createImageDecoder(mdeviceCode)), null);
                    }
                }else{
                    holder.thumb.setImageResource(R.drawable.common_defaultcover_small);
                }
                if (channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online) {
                    holder.offlineView.setVisibility(View.GONE);
                } else {
                    holder.offlineView.setVisibility(View.VISIBLE);
                }
                if (channelInfo.getRemindStatus() == ChannelInfo2.RemindStatus.On && !channelInfo.isRemindRead()) {
                    holder.tipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tipIcon.setVisibility(View.GONE);
                }
                // The share badge shows when the flag is "1" or the role is Shared or Both, but it
                // is drawn selected only for those roles. For example, flag "1" with role
                // Authoritied gives a visible, unselected badge. The authority badge below follows
                // the same pattern with flag "2" and the Authoritied role.
                holder.shareStatus.setVisibility(("1".equals(channelInfo.getShareRoleFlag()) || channelInfo.getShareRole() == DeviceInfo.ShareRole.Shared || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both)? View.VISIBLE : View.GONE);
                holder.shareStatus.setSelected(channelInfo.getShareRole() == DeviceInfo.ShareRole.Shared || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both);
                holder.authorityStatus.setVisibility(("2".equals(channelInfo.getShareRoleFlag()) || channelInfo.getShareRole() == DeviceInfo.ShareRole.Authoritied || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both)? View.VISIBLE : View.GONE);
                holder.authorityStatus.setSelected(channelInfo.getShareRole() == DeviceInfo.ShareRole.Authoritied || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both);
                long shareExpireTime = channelInfo.getShareExpireTime();
                // Any positive expiry time shows the live badge; zero or a negative value hides
                // it.
                holder.liveStatus.setVisibility((shareExpireTime > 0) ?View.VISIBLE : View.GONE);
                holder.name.setText(channelInfo.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener!=null){
                            // The listener gets the channel UUID paired with the literal
                            // "CHANNEL_UUID".
                            mOnItemClickListener.onItemClick(channelInfo.getUuid(),"CHANNEL_UUID");
                        }
                    }
                });
            }
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so its size comes only from the layout params set
        // below.
        View parentView =LayoutInflater.from(parent.getContext()).inflate(R.layout.home_dev_list_rv_item_channel, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        float density = parent.getContext().getResources().getDisplayMetrics().density;
        // Width is five sevenths of the screen width less 10dp, in whole pixels, and height keeps
        // 16:9. For example, 1080px at density 3 gives (1080-30)*5/7 = 750 wide and 750*9/16 = 421
        // high, with a 30px right margin.
        int width = (int)(screenWidth-10*density) * 5 / 7;
        lp.width = width;
        lp.height = lp.width * 9 / 16;
        lp.rightMargin = (int)(density*10);
        parentView.setLayoutParams(lp);
        return new ChannelViewHolder(parentView);
    }

    /**
     * Refills the constructor's list in place, so that list must be non-null and mutable. Passing
     * the same instance is skipped, because clearing it first would also empty the source.
     * Observers are not notified here.
     */
    public void replaceData(List<ChannelInfo2> list) {
        if (list != mChannelInfos) {
            mChannelInfos.clear();
            mChannelInfos.addAll(list);
        }
    }

    public void setOnItemClickListener(HomeDeviceListAdapter.IItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
