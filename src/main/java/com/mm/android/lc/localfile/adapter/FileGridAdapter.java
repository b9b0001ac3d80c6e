/*
 * Backs a sticky-header grid of file paths: it holds the path list, a BitSet of selected positions
 * and display flags that subclasses read when they build item views. The selection calls
 * setSelectionMode, setAllSelected and toggleSelection each end in notifyDataSetChanged, which
 * also reports emptiness and the selected count to an optional SelectionListener. By default,
 * headers group items by the first eight characters of the date parsed from each path. Subclasses
 * supply the header label and the item view. isNewFile compares a file's date with a number stored
 * in a lastchecktime.txt file in the user's image or video directory.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.regex.Pattern;

public abstract class FileGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context context;
    private ArrayList<String> paths;
    /**
     * One bit per grid position, true when that item is selected. It is sized from the path list
     * at construction and again each time selection mode is entered.
     */
    private BitSet selection;
    protected boolean selectionMode;
    /**
     * Zero means subclasses keep the inflated cell height; any other value is forced onto each
     * newly inflated cell's content layout.
     */
    protected int itemHeight;
    private SelectionListener listener;
    protected boolean tagHidden;
    protected boolean localPlayable;

    static class HeaderViewHolder {
        TextView title;
    }

    //==============================================================================================
    // Abstract methods
    //==============================================================================================

    protected abstract String getHeaderText(final int groupPosition);

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public FileGridAdapter(final Context context, final ArrayList<String> paths) {
        this.context = context;
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // in getCount and getItemPath.
        this.paths = paths;
        this.selection = new BitSet(paths.size());
        this.selectionMode = false;
        this.itemHeight = 0;
    }

    //==============================================================================================
    // Configuration
    //==============================================================================================

    public interface SelectionListener {
        void onSelectionCountChanged(final int count);
        void onEmptyStateChanged(final boolean isEmpty);
    }

    public void setSelectionListener(final SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(final boolean selectionMode) {
        // The condition is true only when the requested mode differs from the current one. For
        // example, current false and requested true passes, while true and true is skipped.
        // Repeated calls with the same value therefore neither clear the selection nor refresh the
        // view.
        if ((!selectionMode || !this.selectionMode) && (selectionMode || this.selectionMode)) {
            if (selectionMode) {
                // Entering the mode allocates a fresh BitSet sized to the current list, so a list
                // that has grown since construction starts from an empty selection.
                this.selection = new BitSet(paths.size());
            }
            setAllSelected(false);
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    public void setTagFlags(boolean sTagHidden, boolean sLocalPlayable) {
        tagHidden = sTagHidden;
        localPlayable = sLocalPlayable;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * The position is clamped into the list's bounds before use. The result is true only when the
     * file's date is numerically greater than the stored last-check value.
     */
    public boolean isNewFile(int position, boolean isPhoto) {
        if (position < 0) {
            position = 0;
        }
        if (position >= paths.size()) {
            position = paths.size() - 1;
        }
        long fileDate = 0;
        long lastCheckTime = 0;
        // isDigits also accepts an empty string. A date with any non-digit character skips the
        // comparison, so both values stay 0 and the file is not new.
        if (isDigits(LocalFileManager.getDateFromFilePath(paths.get(position)))) {
            // Photos use the digits parsed from the path as the date. Videos use the last-modified
            // time of the path with .jpg replaced by .mp4.
            fileDate = isPhoto ? (LocalFileManager.getDateFromFilePath(paths.get(position)).isEmpty() ? 0L
                    : Long.valueOf(LocalFileManager.getDateFromFilePath(paths.get(position))))
                    : LocalFileManager.getFileLastModifyTime(paths.get(position).replace(".jpg", ".mp4"));
            String lastcheck;
            try {
                lastcheck = isPhoto ?
                        readFileContent(LocalFileManager.getUserImageDir() + "lastchecktime.txt") : readFileContent(
                        LocalFileManager.getUserVideoDir() + "lastchecktime.txt");
                // readFileContent returns "0" for an empty or unreadable file. Text that is not a
                // number makes Long.valueOf throw, and the catch then treats the last check as 0,
                // so any positive file date counts as new. For example, a file date of 5 against a
                // stored 3 gives true.
                lastCheckTime = Long.valueOf(lastcheck);
            } catch (Exception e) {
                e.printStackTrace();
                lastCheckTime = 0;
            }
        }
        return fileDate - lastCheckTime > 0;
    }

    /**
     * Joins all lines with no separators between them. Read errors are printed and swallowed, and
     * an empty result becomes "0" so callers that parse it as a number get zero.
     */
    public static String readFileContent(String path) {// 读文件内容
        StringBuilder fileContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(path)));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                fileContent.append(tempString);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (fileContent.toString().equals("")) {
            return "0";
        }
        return fileContent.toString();
    }

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public boolean isDigits(String str) {
        // The * quantifier lets the empty string match as well, so an empty date passes this
        // check.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    //==============================================================================================
    // Selection management
    //==============================================================================================

    public void setAllSelected(final boolean selected) {
        // Covers positions 0 up to the current list size only. Bits beyond the list size keep
        // their value and still count toward the cardinality.
        this.selection.set(0, paths.size(), selected);
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // With an empty list and no bits set, both sides are 0, so this returns true.
        return selection.cardinality() == paths.size();
    }

    public String getItemPath(int position) {
        // Out-of-range positions are clamped. For example, position 7 with five paths returns
        // index 4, and -1 returns index 0.
        if (position < 0)
            position = 0;
        if (position >= paths.size())
            position = paths.size() - 1;
        return paths.get(position);
    }

    public BitSet getSelection() {
        // Returns the live BitSet, so a caller that changes it alters the selection without
        // triggering the listener callbacks.
        return selection;
    }

    public void toggleSelection(final int position) {
        // Unlike getItemPath, the position is not clamped. A position past the list size grows the
        // BitSet, and a negative one makes BitSet throw IndexOutOfBoundsException.
        this.selection.set(position, !selection.get(position));
        notifyDataSetChanged();
    }

    public boolean isSelected(final int position) {

        return selection.get(position);
    }

    //==============================================================================================
    // BaseAdapter
    //==============================================================================================

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(final int position) {
        return getItemPath(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Subclasses must override this, because the base class has no cell layout.
        throw new RuntimeException("inflate this by subclass");
    }

    @Override
    public long getHeaderId(final int position) {
        long headerId = 0;
        // Only the first eight characters are used. A date beginning 12345678 gives header id
        // 12345678, while a shorter or non-numeric prefix gives 0, which puts such items in one
        // shared group.
        String date = LocalFileManager.getDateFromFilePath(getItemPath(position));
        if (date.length() >= 8) {
            String dateStr = date.substring(0, 8);
            try{
                headerId = Long.parseLong(dateStr);
            }catch (Exception ex){}
        }
        return headerId;
    }

    @Override
    public View getHeaderView(final int groupPosition, final View convertView, final ViewGroup parent) {
        HeaderViewHolder holder;
        View view;

        if (convertView == null) {
            // The layout is inflated without a parent. A recycled header view reuses its holder
            // from the view tag instead of looking up the TextView again.
            view = LayoutInflater.from(context).inflate(R.layout.file_manager_grid_header_item, null);
            holder = new HeaderViewHolder();
            holder.title = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) view.getTag();
        }

        // The header's position argument is passed straight to the subclass, which chooses the
        // label.
        holder.title.setText(getHeaderText(groupPosition));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first. Listeners then get the empty state and the selected count
        // on every refresh, including those caused by selection changes.
        super.notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onEmptyStateChanged(getCount() == 0);
            this.listener.onSelectionCountChanged(selection.cardinality());
        }
    }
}
