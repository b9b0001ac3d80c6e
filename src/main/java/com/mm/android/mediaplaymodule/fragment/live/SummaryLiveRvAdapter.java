/*
 * Binds a horizontal strip of live streams, one row per ContentSection. Each row shows the
 * subtitle, a count from getPosition(), a cover from the first StreamInfo's name, and a tag icon
 * on the selected row. setSelectedPosition only stores the index, so callers must call
 * notifyDataSetChanged to redraw. Each row's position is stored as its view tag when bound, and
 * the shared onClick reads it back to report taps on rows that are not selected.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.ContentSection;
import com.android.business.model.StreamInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.mediaplaymodule.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SummaryLiveRvAdapter extends RecyclerView.Adapter<SummaryLiveRvAdapter.LiveItemHolder> implements View.OnClickListener{

    /**
     * The single row listener; while it is null, taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    /**
     * May be null, and getItemCount returns 0 then. setData clears and refills this same instance
     * rather than replacing it.
     */
    private List<ContentSection> items;

    /**
     * Starts at 0, so the first row is highlighted until a caller changes it.
     */
    private int selectedPosition = 0;

    public SummaryLiveRvAdapter(List<ContentSection> items){
        this.items = items;
    }

    @Override
    public LiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public LiveItemHolder createItemHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_live_item, null);
        // The row is inflated without a parent, so its size is set here in code.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) parent.getContext().getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        // The width follows from the height with integer division: a height of 90 gives 160, and
        // 100 gives 177.
        layoutParams.width = layoutParams.height * 16 / 9; //设置为16:9比例
        view.setLayoutParams(layoutParams);
        LiveItemHolder holder = new LiveItemHolder(view);
        // The adapter itself handles clicks for every row and finds the position through the view
        // tag.
        view.setOnClickListener(this);
        return holder;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(LiveItemHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(LiveItemHolder holder, int position){
        // Positions outside the list are not bound and leave the row as it was.
        if(items != null && items.size() > position){
            ContentSection item = items.get(position);
            if(item != null){
                holder.titleView.setText(item.getSubtitle());
                holder.playTimesView.setText(String.valueOf(item.getPosition()));
                holder.itemView.setTag(position);

                // The selected state set here is also what onClick reads to skip taps on the
                // current row.
                if(position == selectedPosition){
                    holder.itemView.setSelected(true);
                    holder.tagView.setVisibility(View.VISIBLE);
                }else{
                    holder.itemView.setSelected(false);
                    holder.tagView.setVisibility(View.GONE);
                }

                List<StreamInfo> streams = item.getItems();
                // The cover is the first stream's name, or an empty string when there is no stream
                // or the first one is null.
                String path = ((streams != null && streams.size() > 0 && streams.get(0) != null) ? streams.get(0).getName() : "");
                ImageLoader.getInstance().displayImage(path, holder.coverView, DisplayOptions.getDefaultOptions());
            }
        }
    }

    public void setData(List<ContentSection> list){
        // If the same instance were passed, clear() would empty it before addAll, leaving no rows;
        // skipping the copy keeps the data.
        if(list != items){
            items.clear();
            items.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Taps on the selected row are ignored. The tag is the Integer position stored in
        // bindItemHolder.
        if(itemClickListener != null && !v.isSelected()){
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Looks up the four child views once, so binding does not search the row's views again.
     */
    static class LiveItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverView;
        ImageView tagView;
        TextView playTimesView;

        public LiveItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_summary_live_title);
            coverView = (ImageView) view.findViewById(R.id.iv_summary_live_cover);
            tagView = (ImageView) view.findViewById(R.id.iv_summary_live_tag);
            playTimesView = (TextView) view.findViewById(R.id.tv_summary_live_playtimes);
        }
    }
}
