/*
 * RecyclerView adapter for the family grid. Positions 0 to size-1 are family items, and position
 * size is an add tile that opens TakeFamilyPictureActivity. The add tile is left out in edit mode
 * and when the list size equals maxCount. In edit mode each item shows a delete icon that reports
 * its position to OnDeleteListener. Tiles are sized to half the screen width minus 24dp and padded
 * by column. Icons load through Universal Image Loader with cached, rounded options.
 */
package com.mm.android.lc.wonderfulday.family;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyFamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int viewTypeItem = 1;
    private final int viewTypeAdd = 2;

    private boolean editMode = false;
    private final DisplayImageOptions imageOptions = buildImageOptions();

    private Context context;
    /**
     * Caller's list. clear and setFamilies change it in place and never replace the reference.
     */
    private List<EventListInfo.EventItem> families;
    private int maxCount = 10;
    private OnDeleteListener deleteListener;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public MyFamilyAdapter(Context context, List<EventListInfo.EventItem> families,
                           OnDeleteListener deleteListener) {
        this.families = families;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    public void addFamilies(List<EventListInfo.EventItem> items) {
        families.addAll(items);
    }

    public void setEditMode(boolean flag) {
        this.editMode = flag;
    }

    private void setSquareSize(View view) {
        // Half the screen width minus the 16dp outer and 8dp inner padding. If dp2px maps 24dp to
        // 72px, a 1080px-wide screen gives 540 - 72 = 468px square.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2
                - ScreenUtils.dp2px(context, 8 + 16);
        // The cast requires the view to sit in a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    private void applyPadding(RelativeLayout contentLayout, int position) {
        // In a two-column grid, even positions are the left column. They get 16dp on the outer
        // left and 8dp on the inner right, and odd positions mirror this.
        boolean isLeft = position % 2 == 0;
        if (isLeft) {
            contentLayout.setPadding(ScreenUtils.dp2px(context, 16), 0,
                    ScreenUtils.dp2px(context, 8), 0);
        } else {
            contentLayout.setPadding(ScreenUtils.dp2px(context, 8), 0,
                    ScreenUtils.dp2px(context, 16), 0);
        }
    }

    private void openTakePicture() {
        // The cast requires the adapter to have been built with an Activity as its context.
        TakeFamilyPictureActivity.start((Activity) context);
    }

    private void notifyDelete(int position) {
        if (this.deleteListener != null) {
            this.deleteListener.onDelete(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == viewTypeItem) {
            final FamilyViewHolder viewHolder = (FamilyViewHolder) holder;
            // Safe to index here because getItemViewType returns viewTypeItem only for positions
            // below the list size.
            final EventListInfo.EventItem item = families.get(position);

            applyPadding(viewHolder.familyLayout, position);
            setSquareSize(viewHolder.familyIcon);
            ImageLoader.getInstance().displayImage(
                    item.getIconUrl(), viewHolder.familyIcon, this.imageOptions);
            viewHolder.familyName.setText(item.getName());
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position from the last bind. Callers refresh with
                    // notifyDataSetChanged after each change, which rebinds and keeps the position
                    // current.
                    notifyDelete(position);
                }
            });
            // Set on every bind because holders are reused between edit and normal mode.
            viewHolder.deleteIcon.setVisibility(this.editMode ? View.VISIBLE : View.GONE);

        } else {
            AddViewHolder viewHolder = (AddViewHolder) holder;

            applyPadding(viewHolder.contentLayout, position);
            setSquareSize(viewHolder.addLayout);
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTakePicture();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }

        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_family_layout, parent, false);
            viewHolder = new FamilyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_family_add_layout, parent, false);
            viewHolder = new AddViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (this.editMode) {
            return families.size();
        }

        // With maxCount 10, 10 items give a count of 10 and no add tile, while 3 items give 4 with
        // the add tile at position 3.
        return families.size() == maxCount ? families.size() : families.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the add tile. In edit mode that position is
        // never requested, because the count equals the size.
        return position == families.size() ? viewTypeAdd : viewTypeItem;
    }

    public void clear() {
        families.clear();
    }

    public void setFamilies(List<EventListInfo.EventItem> items) {
        // When both are the same object, clearing first would empty the source before addAll, so
        // the copy is skipped.
        if (items != families) {
            clear();
            addFamilies(items);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        LinearLayout addLayout;
        RelativeLayout contentLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            this.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            this.addLayout = (LinearLayout) view.findViewById(R.id.family_layout);
        }

    }

    static class FamilyViewHolder extends RecyclerView.ViewHolder {
        ImageView familyIcon;
        TextView familyName;
        ImageView deleteIcon;
        RelativeLayout familyLayout;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            this.familyIcon = (ImageView) view.findViewById(R.id.family_icon);
            this.familyName = (TextView) view.findViewById(R.id.family_name);
            this.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            this.familyLayout = (RelativeLayout) view.findViewById(R.id.family_layout);
        }

    }

    /**
     * The same placeholder is used for loading, empty Uri and failure. Images are cached in memory
     * and on disk, follow EXIF orientation, are stretched to the view and drawn with 4px rounded
     * corners.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.family_photo_list_default)
                .showImageForEmptyUri(R.drawable.family_photo_list_default)
                .showImageOnFail(R.drawable.family_photo_list_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(4))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    /**
     * Implemented by MyFamilyActivity. The position is also the index into the family list.
     */
    interface OnDeleteListener {
        void onDelete(int position);
    }
}
