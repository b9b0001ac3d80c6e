package com.mm.android.mobilecommon.swipe.manager;

import android.view.View;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.mobilecommon.swipe.provider.SwipeLayoutIdProvider;

/**
 * Keeps which rows of a list are swiped open, one at a time: opening a row closes the one open
 * before. The adapter passes each row's view through bindView (new view) or updateConvertView
 * (recycled view); open and close are reported to the adapter's SwipeStateListener.
 */
public class ItemManager extends SwipeRowManager {

    public interface SwipeStateListener {
        void onOpen(int position, SwipeLayout swipeLayout);

        void onClose(int position, SwipeLayout swipeLayout);
    }

    private final SwipeLayoutIdProvider idProvider;
    private final SwipeStateListener stateListener;

    /** The adapter gives the swipe layout ids and receives the open/close reports. */
    public <A extends SwipeLayoutIdProvider & SwipeStateListener> ItemManager(A adapter) {
        this.idProvider = adapter;
        this.stateListener = adapter;
    }

    public void bindView(View convertView, int position) {
        registerRow(convertView, position);
    }

    public void updateConvertView(View convertView, int position) {
        updateRow(convertView, position);
    }

    /** Closes every open row; true when a row was open. */
    public boolean closeAllItems() {
        boolean hadOpen = !openPositions.isEmpty();
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
        return hadOpen;
    }

    @Override
    protected int getSwipeLayoutId(int position) {
        return idProvider.getSwipeLayoutId(position);
    }

    @Override
    protected boolean isSingleOpen() {
        return true;
    }

    @Override
    protected void onRowOpened(int position, SwipeLayout layout) {
        stateListener.onOpen(position, layout);
    }

    @Override
    protected void onRowClosed(int position, SwipeLayout layout) {
        stateListener.onClose(position, layout);
    }
}
