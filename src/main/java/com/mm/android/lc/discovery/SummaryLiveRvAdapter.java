/*
 * Binds a list of live entries into fixed-size RecyclerView cards that show a title, a play count
 * and a cover image, with one entry marked as selected. onBindViewHolder stores each card's
 * position as its tag. The adapter is the click listener of every card and reads the tag back,
 * passing it to OnRecyclerViewItemClickListener unless the card is the selected one. replaceData
 * and setSelectedItem only change state, so the caller must refresh the adapter to show the
 * change.
 */
package com.mm.android.lc.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.ah;
import com.android.business.i.az;
import com.example.dhcommonlib.a.g;
import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SummaryLiveRvAdapter extends RecyclerView.Adapter<SummaryLiveRvAdapter.VH> implements View.OnClickListener {

    /**
     * Shared with the caller, because replaceData edits this same list in place.
     */
    private List<ah> mLiveInfos;

    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * Position drawn as selected, with the tag icon shown; it starts at the first item.
     */
    private int mSelectedItem = 0;

    public SummaryLiveRvAdapter(List<ah> liveInfos) {
        mLiveInfos = liveInfos;
    }

    /**
     * Skips the copy when the same list is passed, because clearing it first would also empty the
     * source; no change notification is sent.
     */
    public void replaceData(List<ah> dataList) {
        if (dataList != mLiveInfos) {
            mLiveInfos.clear();
            mLiveInfos.addAll(dataList);
        }
    }

    @Override
    public int getItemCount() {
        return mLiveInfos != null ? mLiveInfos.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Out-of-range positions or null entries leave the recycled holder's old content in place.
        if (mLiveInfos != null && mLiveInfos.size() > position) {
            ah info = mLiveInfos.get(position);
            if (info != null) {
                holder.liveTitleTv.setText(info.c());
                holder.livePlayTimesTv.setText(String.valueOf(info.d()));
                // Read back by onClick to report the position.
                holder.itemView.setTag(position);
                if (position == mSelectedItem) {
                    holder.itemView.setSelected(true);
                    holder.liveTagIv.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setSelected(false);
                    holder.liveTagIv.setVisibility(View.GONE);
                }

                // The cover comes from b() of the first element of e(); a missing or empty list,
                // or a null first element, leaves the path empty.
                List<az> medias = info.e();
                String imagepath = "";
                if (info.e() != null && medias.size() > 0 && medias.get(0) != null) {
                    imagepath = medias.get(0).b();
                }else{
                    imagepath = "";
                }

                ImageLoader.getInstance().displayImage(imagepath, holder.liveCoverIv, g.a());
            }
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_live_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated view has no parent, so its size is set explicitly: the dimension becomes
        // the height and the width is 16:9 of it. For example, 180 px gives 180 * 16 / 9 = 320 px.
        int height = (int) parent.getContext().getResources()
                .getDimension(R.dimen.discovery_live_rl_item_size);
        params.height = height;
        params.width = height * 16 / 9;
        view.setLayoutParams(params);

        VH vh = new VH(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onClick(View v) {
        // Taps on the selected card are ignored, so the listener only hears about a change of
        // selection.
        if (null != mOnItemClickListener && !v.isSelected()) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Does not redraw; the caller must notify the adapter so that onBindViewHolder moves the
     * highlight.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Looks up the four child views once per card, so binding avoids repeated findViewById calls.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView liveTitleTv, livePlayTimesTv;
        ImageView liveCoverIv;
        ImageView liveTagIv;

        public VH(View itemView) {
            super(itemView);
            liveTitleTv = (TextView) itemView.findViewById(R.id.tv_summary_live_title);
            liveCoverIv = (ImageView) itemView.findViewById(R.id.iv_summary_live_cover);
            liveTagIv = (ImageView) itemView.findViewById(R.id.iv_summary_live_tag);
            livePlayTimesTv = (TextView) itemView.findViewById(R.id.tv_summary_live_playtimes);
        }
    }
}
