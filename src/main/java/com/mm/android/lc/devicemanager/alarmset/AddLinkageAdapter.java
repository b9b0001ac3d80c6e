package com.mm.android.lc.devicemanager.alarmset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.CandidateDevice;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * The devices an AP alarm can be linked to; a tap on a row picks that device.
 */
class AddLinkageAdapter extends CommonAdapter<CandidateDevice> {

    interface OnCandidateClickListener {
        void onCandidateClick(CandidateDevice device, int position);
    }

    private final OnCandidateClickListener listener;

    AddLinkageAdapter(int layoutId, List<CandidateDevice> devices, Context context, OnCandidateClickListener listener) {
        super(layoutId, devices, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final CandidateDevice device, final int position, ViewGroup parent) {
        holder.getChildView(R.id.cam_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ((TextView) holder.getChildView(R.id.linkage_channel_name)).setText(device.getName());
        ((ImageView) holder.getChildView(R.id.icon)).setImageResource(device.isCamera()
                ? R.drawable.common_defaultcover_big : R.drawable.adddevice_step1_commondevice);
        holder.getChildView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCandidateClick(device, position);
                }
            }
        });
    }
}
