/*
 * Shows every channel held by the channel cache provider in a popup list and reports the id of the
 * tapped channel to a registered listener before closing. The constructor inflates the layout,
 * fills the channels field and only then builds the list adapter over that field, so that order
 * has to hold. refreshChannels reads the cache again and pushes the new list into the same
 * adapter. Taps on the area around the list panel close the popup, while taps on the panel itself
 * are absorbed.
 */
package com.mm.android.mediaplaymodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.adapter.MediaSelectorAdapter;

import java.util.List;

/**
 * 播放界面选择其他通道列表弹窗。
 */
public class ChannelListPopupWindow extends LCNotifyDismissPopupWindow implements AdapterView.OnItemClickListener {
    
    /**
     * Built in initViews from the channels field; refreshChannels swaps its data and onItemClick
     * reads the tapped entry back from it.
     */
    private MediaSelectorAdapter adapter;
    
    /**
     * 选择通道回调接口。
     */
    public interface OnChannelSelectListener {
        
        /**
         * 选择回调方法。
         * @param channelId 选中通道ID
         */
        void onChannelSelected(String channelId);
    }
    
    private Context context;
    /**
     * Stays null if the provider throws in loadChannels, and the adapter is then built with that
     * null list.
     */
    private List<ChannelInfo2> channels;
    
    private OnChannelSelectListener listener;
    
    private LinearLayout channelListLayout;
    
    private ListView channelListView;
    
    public ChannelListPopupWindow(Context context, int width, int height) {
        super(width, height);
        
        this.context = context;
        
        View v = LayoutInflater.from(this.context).inflate(R.layout.fragment_media_channel_list, null);
        setContentView(v);
        
        // Must come before initViews, which hands the channels field to the adapter it creates.
        loadChannels();
        
        initViews(v);
        
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is set together with focusable and outside-touchable so that a
        // touch outside the content can close the popup.
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    private void initViews(View v) {
        // The root view fills the popup, so any click that reaches it (outside the list panel)
        // closes the window.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        channelListLayout = (LinearLayout) v.findViewById(R.id.channel_list_layout);
        channelListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止传递到窗口背景
            }
        });
        channelListView = (ListView) v.findViewById(R.id.channel_list);
        channelListView.setDivider(new ColorDrawable());
        channelListView.setOnItemClickListener(this);
        channelListView.setDivider(context.getResources().getDrawable(R.drawable.message_list_item_divider));
        // The divider height is in pixels, so dividers are one physical pixel at every density.
        channelListView.setDividerHeight(1);
        adapter = new MediaSelectorAdapter(R.layout.media_selector_channel_item, channels, context);
        channelListView.setAdapter(adapter);
    }
    
    private void loadChannels() {
        try {
            channels = ProviderManager.getChannelCacheProvider().getAllChannels();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Re-reads all channels. If the provider throws, it returns early and leaves both the old list
     * and the adapter unchanged. It creates the adapter only if none exists yet, and then replaces
     * the adapter's data and notifies the list.
     */
    public void refreshChannels() {
        try {
            channels = ProviderManager.getChannelCacheProvider().getAllChannels();
        } catch (BusinessException e) {
            e.printStackTrace();
            return;
        }
        
        if (adapter == null) {
            adapter = new MediaSelectorAdapter(R.layout.media_selector_channel_item, channels, context);
            channelListView.setAdapter(adapter);
        }
        
        adapter.replaceData(channels);
        adapter.notifyDataSetChanged();
    }
    
    public void setLayout(int width, int height, int gravity) {
        // The cast needs the panel's parent in the inflated layout to be a LinearLayout; update()
        // then re-applies the popup with the new size and gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) channelListLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = gravity;
        channelListLayout.setLayoutParams(layoutParams);
        update();
    }
    
    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }
    
    public MediaSelectorAdapter getAdapter() {
        return adapter;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is called only when one is set and the adapter returns a non-null channel,
        // but the popup is dismissed in every case.
        ChannelInfo2 channel = (ChannelInfo2) adapter.getItem(position);
        if (listener != null && channel != null) {
            listener.onChannelSelected(channel.getId());
        }
        dismiss();
    }
}
