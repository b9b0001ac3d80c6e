/*
 * Keeps a list of items for a list view in which each row can be swiped open, and leaves row
 * layout and content to subclasses through bindItem, isSwipeEnabled and getSwipeLayoutId. getView
 * fills or reuses a ViewHolder, registers the row with the ItemManager, and sets up the row's
 * SwipeLayout. The ItemManager reports open and close events back through onOpen and onClose,
 * which track the single open row in openPosition. A tap on a row's front view reports an action
 * to the optional OnItemActionListener and then closes that row.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.holder.ViewHolder;
import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.mobilecommon.swipe.manager.ItemManager;
import com.mm.android.mobilecommon.swipe.provider.SwipeEnabledProvider;
import com.mm.android.mobilecommon.swipe.provider.SwipeLayoutIdProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeListAdapter<T>
        extends BaseAdapter
        implements ItemManager.SwipeStateListener, SwipeLayoutIdProvider, SwipeEnabledProvider {
    /**
     * The live backing list; getItems returns this same reference, so changes made through it
     * reach the adapter directly.
     */
    protected List<T> items;
    private int layoutId;
    private OnItemActionListener listener;
    protected Context context;
    protected ItemManager swipeManager;
    /**
     * Position of the row last reported open, or -1 when none is open; it is reset by onClose for
     * that position or by a tap on the row.
     */
    private int openPosition;
    private int selectedCount;
    private SwipeLayout openSwipeLayout;

    public BaseSwipeListAdapter(int layout, List<T> items, Context context) {
        swipeManager = new ItemManager(this);
        openPosition = -1;
        this.items = items;
        layoutId = layout;
        this.context = context;

        notifyDataSetChanged();
    }

    public BaseSwipeListAdapter(int layout, List<T> items, Context context, OnItemActionListener actionListener) {
        this(layout, items, context);
        listener = actionListener;
    }

    /**
     * Appends to the current list and fails if it is null; like clear, it does not notify the list
     * view, so the caller must request a redraw.
     */
    public void addItems(List<T> list) {
        items.addAll(list);
    }

    public void clear() {
        // A null list is replaced with an empty one here, so that setItems after a null
        // constructor argument can still append.
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.clear();
        selectedCount = 0;
    }

    public abstract void bindItem(ViewHolder holder, T data, int position, ViewGroup parent);

    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is registered with the swipe manager, while a recycled view is re-pointed at
        // its new position so swipe state follows the item, not the view.
        if (convertView == null) {
            holder = ViewHolder.get(layoutId, convertView, context, parent);
            swipeManager.bindView(holder.getConvertView(), position);
        } else {
            holder = ViewHolder.get(layoutId, convertView, context, parent);
            swipeManager.updateConvertView(holder.getConvertView(), position);
        }

        // Rows whose layout lacks the swipe id skip all swipe set-up and are only bound.
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getConvertView().findViewById(getSwipeLayoutId(position));
        if (null != swipeLayout) {
            boolean enable = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
            // an item that can no longer swipe must not stay open
            if (!enable && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }
            // The listener is replaced on every bind, so the captured position always matches the
            // row's current item; it reports the clicked view id as the action, with 0 as the id.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction(v.getId(), 0, position);
                    }
                    swipeLayout.close();
                    closeItem(position);
                    openPosition = -1;
                }
            });
        }
        bindItem(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public abstract boolean isSwipeEnabled(int position);

    /**
     * Only the row recorded as open clears the marker; closing some other row leaves it intact.
     */
    @Override
    public void onClose(int position, SwipeLayout swipeLayout) {
        if (openPosition == position) {
            this.openPosition = -1;
        }
    }

    @Override
    public void onOpen(int position, SwipeLayout swipeLayout) {
        this.openPosition = position;
        this.openSwipeLayout = swipeLayout;
    }

    /**
     * Passing the list already held is ignored, since clearing it first would empty both lists and
     * append nothing.
     */
    public void setItems(List<T> list) {
        if (list != items) {
            clear();
            addItems(list);
        }
    }

    public interface OnItemActionListener {
        /**
         * Receives the action code, an id and the row position.
         */
        void onAction(int action, int id, int position);
    }
}
