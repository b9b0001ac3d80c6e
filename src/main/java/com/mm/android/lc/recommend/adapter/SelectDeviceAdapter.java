/*
 * Lists channels by name in a RecyclerView and reports a tapped row to the supplied
 * OnItemClickListener as its adapter position. onCreateViewHolder inflates
 * item_select_device_layout, and onBindViewHolder sets the name and the click handler. The
 * constructor's list is kept by reference and never modified here, so the caller changes it and
 * notifies the adapter.
 */
package com.mm.android.lc.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.mm.android.lc.R;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChannelInfo2> datas;

    private Context mContext;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener mListener;

    public SelectDeviceAdapter(Context mContext, List<ChannelInfo2> datas, OnItemClickListener
            listener) {
        this.datas = datas;
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemVieHolder itemVieHolder = (ItemVieHolder) holder;

        // A position past the end of the list leaves the holder as it was.
        if (datas.size() > position) {
            //设置数据
            ChannelInfo2 info = datas.get(position);
            itemVieHolder.name.setText(info.getName());
            // The position is captured when the row is bound, so the listener receives the index
            // as it was at the last bind.
            itemVieHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Stays null when the parent has no context, and that null is returned.
        ItemVieHolder holder = null;

        if (context != null) {
            holder = new ItemVieHolder(LayoutInflater.from(context).inflate(R.layout
                    .item_select_device_layout, parent, false));
        }
        return holder;
    }

    /**
     * Holds the clickable content container and the device_name text view.
     */
    static class ItemVieHolder extends RecyclerView.ViewHolder {

        LinearLayout parentView;
        TextView     name;

        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(final View v) {
            parentView = (LinearLayout) v.findViewById(R.id.content);
            name = (TextView) v.findViewById(R.id.device_name);
        }
    }

    /**
     * The position passed to onItemClick indexes the list given to the adapter's constructor.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
