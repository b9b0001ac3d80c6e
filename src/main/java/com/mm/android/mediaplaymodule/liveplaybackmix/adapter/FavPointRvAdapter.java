/*
 * Feeds a RecyclerView with favourite-point cells, each a name label sized from the screen width.
 * The adapter copies incoming names into its own list and pads lists of one or two names to three
 * with null entries, which render an empty label and ignore taps. Taps on named rows report the
 * name and position to the FavPointItemClickListener. setItems replaces the contents and refreshes
 * the whole list.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mediaplaymodule.R;

import java.util.ArrayList;
import java.util.List;

public class FavPointRvAdapter extends RecyclerView.Adapter {
    private int selectedPosition = -1;
    private FavPointItemClickListener itemClickListener;
    /**
     * The adapter's own copy, so callers' lists are never changed; null entries mean placeholder
     * slots.
     */
    private List<String> items = new ArrayList<String>();
    public FavPointRvAdapter(List<String> items) {
        this.items.clear();
        // Copying keeps the padding below out of the caller's list.
        this.items.addAll(items);
        ensureMinimumItems();
    }

    public static interface FavPointItemClickListener {
        abstract public void onItemClick(View v, String name, int position);
    }

    static class FavPointViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView emptyView;
        TextView nameView;
        ImageView thumbView;

        public FavPointViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            emptyView = (TextView) itemView.findViewById(R.id.tv_empty);
        }
    }

    private void ensureMinimumItems() {
        // Pads one or two names up to three with nulls: a single name gets two nulls, two names
        // get one. Empty lists stay empty.
        if (items != null && items.size() > 0 && items.size() < 3) {
            items.add(null);
            if (items.size() == 2) {
                items.add(null);
            }
        }
    }

    /**
     * position receives the view type from onCreateViewHolder, which is 0 by default.
     */
    public FavPointViewHolder createHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_point_pic, null);
        final FavPointViewHolder viewHolder = new FavPointViewHolder(view);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        // Two fifths of the screen width at a 16:9 ratio; a 720 px wide screen gives 288 × 162.
        params.width = screenWidth * 2 / 5;
        params.height = params.width * 9 / 16;
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null placeholder rows are ignored; the listener receives the name stored at the
                // index held in the clicked view's tag.
                if (items != null && items.size() > position && items.get((Integer) v.getTag()) != null ) {
                    if (itemClickListener != null && v.getTag() != null) {
                        itemClickListener.onItemClick(v, items.get((Integer) v.getTag()), (Integer) v.getTag());
                    }
                }
            }
        });
        return viewHolder;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void bindHolder(final FavPointViewHolder holder, final int position) {
        if (items == null || position >= items.size()) {
            return;
        }
        if (position == selectedPosition) {
            holder.rootLayout.setSelected(true);
        } else {
            holder.rootLayout.setSelected(false);
        }
        // A null entry is a padding slot, so only the empty label is shown.
        if (items.get(position) == null) {
            holder.nameView.setVisibility(View.GONE);
            holder.thumbView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.rootLayout.setTag(position);
        } else {
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.rootLayout.setTag(position);

            String name = items.get(position);
            holder.nameView.setText(name);
        }
    }

    public void setItemClickListener(FavPointItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        ensureMinimumItems();
        // Unlike the constructor, this refreshes every row, so the selection and placeholders are
        // redrawn together.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FavPointViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
