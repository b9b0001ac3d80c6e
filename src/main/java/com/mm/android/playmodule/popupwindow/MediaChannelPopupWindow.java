/*
 * Shows the device channels held by the channel cache provider in a popup list, and reports the
 * uuid of the picked channel to a registered listener before closing. The constructor inflates the
 * layout, loads the cached list and then builds the list view and adapter over it. refreshChannels
 * later re-reads the cache and pushes the new list into the same adapter. Taps on the content
 * outside the list panel dismiss the window, while taps on the panel itself are absorbed.
 * updateSize resizes that panel inside the content and then refreshes the window.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.MediaSelectorAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class MediaChannelPopupWindow extends LCNotifyDismissPopupWindow implements AdapterView.OnItemClickListener {
    private LinearLayout channelListLayout;
    private ListView channelListView;

    private List<DeviceState> channels;
    private MediaSelectorAdapter adapter;

    private Context context;

    private OnChannelSelectListener listener;

    public MediaChannelPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        View rv = LayoutInflater.from(context).inflate(R.layout.play_module_fragment_media_channel_list, null);
        setContentView(rv);

        // Loading has to come before initViews, because initViews builds the adapter from the
        // channels field; if loading failed, that field is still null at that point.
        loadChannels();

        initViews(rv);

        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets the focusable, outside-touchable popup close on touches
        // outside it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View rv) {
        // The root view fills the content around the list panel, so a tap there closes the window.
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaChannelPopupWindow.this.dismiss();
            }
        });

        channelListLayout = (LinearLayout) rv.findViewById(R.id.channel_list_layout);
        // Consume clicks on the list area so they do not dismiss the window
        channelListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        channelListView = (ListView) rv.findViewById(R.id.channel_list);
        channelListView.setDivider(new ColorDrawable());
        channelListView.setOnItemClickListener(this);
        // This drawable replaces the divider set just above, and the next line fixes its height at
        // 1 pixel.
        channelListView.setDivider(context.getResources().getDrawable(R.drawable.play_module_message_list_item_divider));
        channelListView.setDividerHeight(1);

        adapter = new MediaSelectorAdapter(R.layout.play_module_media_selector_channel_item, channels, context);
        channelListView.setAdapter(adapter);
    }

    /**
     * On a CommonException the stack trace is printed and channels keeps its previous value, which
     * is null when this runs from the constructor.
     */
    private void loadChannels() {
        try {
            channels = ProviderFactory.getChannelCacheProvider().getChannelList();
        } catch (CommonException e) {
            e.printStackTrace();
        }
    }

    /**
     * If reading the cache throws, the method returns before touching the adapter, so the list
     * keeps showing the old rows. Otherwise it creates and attaches an adapter if none exists,
     * then gives it the new list and notifies it so the ListView redraws.
     */
    public void refreshChannels() {
        try {
            channels = ProviderFactory.getChannelCacheProvider().getChannelList();
        } catch (CommonException e) {
            e.printStackTrace();
            return;
        }

        if (adapter == null) {
            adapter = new MediaSelectorAdapter(R.layout.play_module_media_selector_channel_item, channels, context);
            channelListView.setAdapter(adapter);
        }
        adapter.setData(channels);
        adapter.notifyDataSetChanged();
    }

    /**
     * The cast needs channel_list_layout's parent to be a LinearLayout, or a ClassCastException is
     * thrown; gravity then places the panel inside that parent, and update() re-lays out the shown
     * popup.
     */
    public void updateSize(int width, int height, int gravity) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelListLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        channelListLayout.setLayoutParams(lp);
        update();
    }

    public void setOnChannelSelectListener(OnChannelSelectListener l) {
        listener = l;
    }

    public MediaSelectorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceState channel = adapter.getItem(position);
        if (listener != null && channel != null) {
            listener.onChannelSelected(channel.getUuid());
        }
        this.dismiss();
    }

    /**
     * Receives the uuid of the chosen DeviceState, called just before the popup dismisses itself.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(String channelUuid);
    }
}
