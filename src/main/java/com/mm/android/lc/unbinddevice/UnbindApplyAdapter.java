/*
 * Binds unbind records (CardInfo) to RecyclerView rows that show serial number, status text, start
 * time and an update dot. The list given to the constructor is kept and refilled in place by
 * setItems, so a caller holding the same list sees each load. Row clicks go from each holder to
 * the OnItemClickListener with the row's position, which the caller uses to index that same list.
 */
package com.mm.android.lc.unbinddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.facade.AppPrefs;
import com.android.business.model.CardInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;

import java.util.List;

public class UnbindApplyAdapter extends RecyclerView.Adapter<UnbindApplyAdapter.UnbindApplayViewHolder> {

    private OnItemClickListener listener;
    private List<CardInfo> items;
    public UnbindApplyAdapter(List<CardInfo> items, OnItemClickListener listener){
        this.items = items;
        this.listener = listener;
    }

    /**
     * Status 2 maps to success, 1 to fail, and any other value, 0 included, to pending.
     */
    private int getStatusTextRes(int status) {
        int textRes;
        switch (status) {
            case 2:
                textRes = R.string.device_unbind_success;
                break;
            case 1:
                textRes = R.string.device_unbind_fail;
                break;
            default:
                textRes = R.string.device_unbind_pending;
                break;
        }
        return textRes;
    }

    @Override
    public UnbindApplayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Stays null if the parent has no context.
        UnbindApplayViewHolder holder = null;
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_unbind_device_record, parent, false);
            holder = new UnbindApplayViewHolder(view, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(UnbindApplayViewHolder holder, int position) {
        final CardInfo cardInfo = items.get(position);
        // Pending records (status 0) never show the dot.
        boolean isPending = cardInfo.getStatus() == 0;
        if (isPending) {
            holder.dotImage.setVisibility(View.GONE);
        } else {
            // Show the dot for records updated after the list was last read
            long readTime = AppPrefs.getUnbindReadTime();
            // For example, with a saved read time of 1000, an end time of 1500 shows the dot while
            // 1000 hides it, because the test is strictly greater.
            holder.dotImage.setVisibility(cardInfo.getEndTime() > readTime ? View.VISIBLE : View.GONE);
        }
        holder.snText.setText(cardInfo.getCardNumber());
        holder.statusText.setText(getStatusTextRes(cardInfo.getStatus()));
        holder.timeText.setText(DateUtils.formatRelativeTime(cardInfo.getStartTime(), "HH:mm",null,"yy/MM/dd"));
    }

    /**
     * Refills the list held since construction rather than swapping the reference. When the same
     * list is passed, nothing is done, since clearing it first would also empty the source before
     * addAll.
     */
    public void setItems(List<CardInfo> items) {
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's four views once and sends clicks on the whole row to the listener.
     */
    public static class UnbindApplayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView statusText;
        TextView snText;
        TextView timeText;
        ImageView dotImage;
        OnItemClickListener listener;

        public UnbindApplayViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.device_unbind_status);
            snText = (TextView) itemView.findViewById(R.id.device_sn);
            timeText =  (TextView) itemView.findViewById(R.id.create_time);
            dotImage =  (ImageView) itemView.findViewById(R.id.update_dot);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition gives the row's position, which the listener uses as an index into
                // the list.
                listener.onItemClick(v, this.getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
