package com.mm.android.lc.friendmanager;

import android.view.View;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.swipe.implments.SwipeItemMangerImpl;
import com.mm.android.commonlib.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.swipe.manager.SwipeRowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe state of the rows of a list whose adapter is not a plain list adapter (the friend device
 * list is expandable). Rows are keyed by the index the adapter passes to registerItem and
 * updateItem. In Single mode opening a row closes every other one. Opening and closing are
 * reported to the listener, which also gives the swipe layout's id.
 */
public class SwipeStateManager extends SwipeRowManager {

    public interface SwipeStateListener {
        void onLayoutOpened(int position, SwipeLayout layout);

        void onLayoutClosed(int position, SwipeLayout layout);
    }

    private final SwipeStateListener listener;
    private SwipeItemMangerImpl.Mode mode = SwipeItemMangerImpl.Mode.Single;

    /** The listener must also be a SwipeAdapterInterface, which names the swipe layout id. */
    public SwipeStateManager(SwipeStateListener listener) {
        this.listener = listener;
    }

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    public SwipeItemMangerImpl.Mode getMode() {
        return mode;
    }

    public void registerItem(View view, int position) {
        registerRow(view, position);
    }

    public void updateItem(View view, int position) {
        updateRow(view, position);
    }

    public void openItem(int position) {
        if (mode == SwipeItemMangerImpl.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        for (SwipeLayout layout : shownLayouts) {
            if (positionOf(layout) == position) {
                layout.open();
            } else if (mode == SwipeItemMangerImpl.Mode.Single) {
                layout.close();
            }
        }
    }

    /** Forgets the row as open without touching its view. */
    public void colseItemNoDataChange(int position) {
        openPositions.remove(position);
    }

    public void closeAllExcept(SwipeLayout except) {
        closeOthers(except);
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout layout : shownLayouts) {
            if (openPositions.contains(positionOf(layout))) {
                open.add(layout);
            }
        }
        return open;
    }

    @Override
    protected int getSwipeLayoutId(int position) {
        return ((SwipeAdapterInterface) listener).getSwipeLayoutResourceId(position);
    }

    @Override
    protected boolean isSingleOpen() {
        return mode == SwipeItemMangerImpl.Mode.Single;
    }

    @Override
    protected void onRowOpened(int position, SwipeLayout layout) {
        listener.onLayoutOpened(position, layout);
    }

    @Override
    protected void onRowClosed(int position, SwipeLayout layout) {
        listener.onLayoutClosed(position, layout);
    }
}
