package com.mm.android.mobilecommon.swipe.manager;

import android.view.View;

import com.mm.android.commonlib.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which rows of a list are swiped open. Each row's SwipeLayout carries a listener keyed by
 * the row's position (registerRow for a new view, updateRow for a recycled one). While only one
 * row may be open (isSingleOpen), starting to open a row closes the others and opening it forgets
 * the rows open before. Subclasses give the swipe layout id and hear opens and closes.
 */
public abstract class SwipeRowManager {

    protected final Set<Integer> openPositions = new HashSet<>();
    protected final Set<SwipeLayout> shownLayouts = new HashSet<>();

    protected abstract int getSwipeLayoutId(int position);

    protected abstract boolean isSingleOpen();

    protected abstract void onRowOpened(int position, SwipeLayout layout);

    protected abstract void onRowClosed(int position, SwipeLayout layout);

    protected void registerRow(View view, int position) {
        SwipeLayout layout = findLayout(view, position);
        if (layout == null) {
            return;
        }
        RowListener rowListener = new RowListener(position);
        layout.setTag(rowListener);
        layout.addSwipeListener(rowListener);
        shownLayouts.add(layout);
    }

    protected void updateRow(View view, int position) {
        SwipeLayout layout = findLayout(view, position);
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag();
        if (tag instanceof RowListener) {
            ((RowListener) tag).position = position;
        } else {
            registerRow(view, position);
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            if (positionOf(layout) == position) {
                layout.close();
            }
        }
    }

    /** Closes every shown row but the given one. */
    protected void closeOthers(SwipeLayout except) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != except) {
                layout.close();
            }
        }
    }

    /** The position the layout's row listener holds; -1 for a layout without one. */
    protected static int positionOf(SwipeLayout layout) {
        Object tag = layout.getTag();
        return tag instanceof RowListener ? ((RowListener) tag).position : -1;
    }

    private SwipeLayout findLayout(View view, int position) {
        View found = view.findViewById(getSwipeLayoutId(position));
        return found instanceof SwipeLayout ? (SwipeLayout) found : null;
    }

    private class RowListener implements SwipeLayout.SwipeListener {
        int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (isSingleOpen()) {
                closeOthers(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (isSingleOpen()) {
                openPositions.clear();
            }
            openPositions.add(position);
            onRowOpened(position, layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            onRowClosed(position, layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
