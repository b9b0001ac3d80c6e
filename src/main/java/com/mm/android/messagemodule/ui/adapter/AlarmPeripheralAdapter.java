package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageDisplayHelper;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the channels linked to a peripheral's alarm: channel name, alarm time and the device
 * cover. Tapping the cover asks the listener for the channel's live video; tapping elsewhere on
 * the row is the list's own item click.
 */
public class AlarmPeripheralAdapter extends CommonAdapter<ApLinkage> {

    public interface ItemActionListener {
        void onChannelItemClick(int position);
    }

    private final ItemActionListener listener;

    public AlarmPeripheralAdapter(int layoutId, List<ApLinkage> data, Context context, ItemActionListener listener) {
        super(layoutId, data, context);
        this.listener = listener;
    }

    @Override
    public void bindView(CommonViewHolder holder, ApLinkage item, final int position, ViewGroup parent) {
        TextView nameTv = (TextView) holder.getView(R.id.channel_name_tv);
        TextView timeTv = (TextView) holder.getView(R.id.time_tv);
        ImageView iconView = (ImageView) holder.getView(R.id.icon_view);

        nameTv.setText(item.getDeviceName());
        timeTv.setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(item.getTime())));
        iconView.setImageResource(MessageDisplayHelper.getDeviceCover(item.getAlarmType(), item.getDeviceType()));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelItemClick(position);
                }
            }
        });
    }
}
