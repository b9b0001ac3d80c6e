/*
 * Base grid adapter over a list of file paths that groups items under sticky day headers and
 * tracks multi-select state for an edit mode. Bit i of mSelected marks item i. Selection changes
 * call notifyDataSetChanged, which also tells the registered listener whether the list is empty
 * and how many items are selected. Header text and header ids both come from the date field of
 * each file name, and subclasses must supply getView because the base one throws.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileManager;
import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.lc.utils.TimeUtils;

import java.util.ArrayList;
import java.util.BitSet;

public abstract class StickyLocalAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private OnDataSetEmptyChanged mDataSetEmptyListener;
    private Context mContext;
    private ArrayList<String> mData;
    private boolean isEditMode;
    protected int mItemHeight;
    private BitSet mSelected;

    public interface OnDataSetEmptyChanged {
        public void onDataSetEmptyChanged(boolean isEmpty);
        public void onSelectCountChanged(int count);
    }

    public StickyLocalAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.mData = data;
        // Sized to the item count only as a hint; a BitSet grows on demand.
        mSelected = new BitSet(mData.size());
        isEditMode = false;
        mItemHeight = 0;
    }

    public void changeAllSelect(boolean selectState) {
        // Sets or clears bits 0 through count - 1, which covers every current item.
        mSelected.set(0, mData.size(), selectState);
        notifyDataSetChanged();
    }

    public void changeItemSelect(int position) {
        mSelected.set(position, !mSelected.get(position));
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    public String getHeader(int position) {
        // The date field is read as yyyyMMddHHmmssSSS, reformatted, and then shown as yy/MM/dd;
        // any parsing failure makes the header null.
        String time = LocalFileManager.getDateFromFilePath(getItem(position));
        try {
            time = TimeUtils.string2String(time, "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm:ss");
            time = TimeUtils.displayTime(time, null, null, "yy/MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
            time = null;
        }
        return time;
    }

    public long getHeaderId(int position) {
        // the file name starts with the date as yyyyMMdd
        String date = LocalFileManager.getDateFromFilePath(getItem(position)).substring(0, 8);
        // Items from the same day share the numeric yyyyMMdd id, which lets the grid group them,
        // and a non-numeric prefix gives 0. The substring sits outside the try, so a date field
        // shorter than eight characters throws.
        long time = 0;
        try {
            time = Long.parseLong(date);
        } catch (Exception e) {
        }
        return time;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Header views are recycled through a tagged holder and inflated only when none is passed
        // in.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_manager_grid_header_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getHeader(position));
        return convertView;
    }

    public String getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public BitSet getSelectSet() {
        return mSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        throw new RuntimeException("inflate this by subclass");
    }

    public boolean isAllNotSelected() {
        return mSelected.cardinality() == 0;
    }

    public boolean isAllSelected() {
        // Compares the selected count with the item count, so an empty list counts as all
        // selected.
        return mSelected.cardinality() == mData.size();
    }

    public boolean isItemSelected(int position) {
        return mSelected.get(position);
    }

    /**
     * Every refresh, including those triggered by selection changes, reports emptiness and the
     * selected count to the listener if one is set.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mDataSetEmptyListener != null) {
            mDataSetEmptyListener.onDataSetEmptyChanged(getCount() == 0);
            mDataSetEmptyListener.onSelectCountChanged(mSelected.cardinality());
        }
    }

    public void setDataSetEmptyListener(OnDataSetEmptyChanged listener) {
        this.mDataSetEmptyListener = listener;
    }

    public void setEditMode(boolean state) {
        // Acts only when state differs from isEditMode. Entering edit mode starts a fresh BitSet
        // sized to the data, either transition clears all selections, and the listener is
        // therefore notified twice.
        if ((!state || !isEditMode) && (state || isEditMode)) {
            if (state) {
                mSelected = new BitSet(mData.size());
            }
            changeAllSelect(false);
            isEditMode = state;
            notifyDataSetChanged();
        }
    }

    public void setItemHeight(int height) {
        // Subclasses apply this to newly inflated rows; 0 keeps the layout's own height.
        mItemHeight = height;
    }

    class ViewHolder {
        TextView text;
    }
}
