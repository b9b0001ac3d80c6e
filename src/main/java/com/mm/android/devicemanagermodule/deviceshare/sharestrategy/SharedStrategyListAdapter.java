/*
 * Renders OrderHistoryInfo records as RecyclerView rows, each showing a name, a validity date
 * range followed by a localized status, a count line and an image loaded through Universal Image
 * Loader. The image display options are built once in the constructor and shared by every row. The
 * backing list is the one passed to the constructor, and clear, setStrategies and appendStrategies
 * change it in place. None of these methods notify the RecyclerView, so callers must call
 * notifyDataSetChanged after changing the data.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.OrderHistoryInfo;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.devicemanagermodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SharedStrategyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is stored by reference, so clear and append also change the caller's list object.
     */
    private List<OrderHistoryInfo> strategies;
    private Context                context;
    private final DisplayImageOptions displayOptions;

    public SharedStrategyListAdapter(List<OrderHistoryInfo> list, Context context) {
        displayOptions = createDisplayOptions();
        this.strategies = list;
        this.context = context;
    }

    /**
     * Maps a share status to its string resource. Statuses other than the three listed cases give
     * an empty string, and the row then shows only the dates.
     */
    private String getStatusText(ChannelInfo2.ShareStatus statues) {
        String text = "";
        switch (statues) {
            case NoneOpen:
                text = context.getResources().getString(R.string.share_strategy_statues_noopen);
                break;
            case Fail:
                text = context.getResources().getString(R.string.share_strategy_statues_fail);
                break;
            case Useing:
                text = context.getResources().getString(R.string.share_strategy_statues_useing);
                break;
        }
        return text;
    }

    /**
     * Loading, empty URI and failure all show the same default drawable. Images are cached in
     * memory and on disk and scaled with EXACTLY_STRETCHED.
     */
    private DisplayImageOptions createDisplayOptions(){
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.share_mine_default)
                .showImageForEmptyUri(R.drawable.share_mine_default)
                .showImageOnFail(R.drawable.share_mine_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return imageOptions;
    }

    public void clear() {
        strategies.clear();
    }

    public void setStrategies(List<OrderHistoryInfo> list) {
        // The identity check matters. If the adapter's own list were passed in, clear would empty
        // it before addAll copied from it, and no rows would remain.
        if(list != strategies){
            clear();
            appendStrategies(list);
        }
    }

    /**
     * Appends without notifying the view; the caller triggers the redraw.
     */
    public void appendStrategies(List<OrderHistoryInfo> list) {
        strategies.addAll(list);
    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharedPackageViewHolder viewHolder = (SharedPackageViewHolder) holder;
        OrderHistoryInfo info = strategies.get(position);
        viewHolder.nameView.setText(info.getName());
        // validity period followed by the status in white
        String timeStr = String.format("有效期 %s至%s<font color=\"#ffffff\">%s",
                                       TimeDataHelper.getDateYMD(info.getBeginTime()), TimeDataHelper.getDateYMD(info.getEndTime()),
                                       getStatusText(info.getStatus()));
        // Html.fromHtml turns the font tag into styled text, so only the status part after the
        // dates appears white.
        viewHolder.timeView.setText(Html.fromHtml(timeStr));
        // A null or failed URL falls back to the default drawable through displayOptions.
        ImageLoader.getInstance().displayImage(info.getImageUrl(), viewHolder.imageView, displayOptions);
        // share_strategy_count is a format string that receives the count as its argument.
        viewHolder.countView
                .setText(context.getString(R.string.share_strategy_count, info.getCount()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is built only when a context is present; otherwise the method returns null.
        SharedPackageViewHolder viewHolder = null;
        if (context != null) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_mine_shared_package, parent, false);
            viewHolder = new SharedPackageViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class SharedPackageViewHolder extends RecyclerView.ViewHolder {

        TextView  nameView;
        TextView  timeView;
        TextView  countView;
        ImageView imageView;

        public SharedPackageViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.shared_package_name);
            timeView = (TextView) view.findViewById(R.id.shared_package_time);
            countView = (TextView) view.findViewById(R.id.shared_package_count);
            imageView = (ImageView) view.findViewById(R.id.share_strategy_img);
        }
    }
}
