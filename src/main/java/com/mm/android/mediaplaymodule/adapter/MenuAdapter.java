/*
 * Lays out media control items in rows of three, padding each row with blank items, and serves
 * each item directly as its own row view.
 */
package com.mm.android.mediaplaymodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mediaplaymodule.ui.MediaPlayControlItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter{

    Context context;
    List<MediaPlayControlItem> items;
    /**
     * Counts the real items added so far and indexes the next slot to fill, unlike getCount, which
     * also counts blanks.
     */
    private int position = 0;

    public MenuAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<MediaPlayControlItem>();
    }

    // Each new row of three starts with the item followed by two empty slots that later items fill in.
    public void addItem(MediaPlayControlItem item) {
        // For example, the first three adds give [A, B, C]: A arrives with two blanks, then B and
        // C replace the blanks at indices 1 and 2. A fourth add appends D and two new blanks,
        // making the count 6.
        if (this.position % 3 == 0) {
            items.add(item);
            items.add(new MediaPlayControlItem(context));
            items.add(new MediaPlayControlItem(context));
        } else {
            items.set(this.position, item);
        }
        this.position++;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMenuId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The stored item is itself the view, so the recycled view argument is not used.
        return items.get(position);
    }
}
