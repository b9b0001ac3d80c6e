package com.mm.android.lc.friendmanager;

import android.view.View;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.swipe.implments.SwipeItemMangerImpl;
import com.mm.android.commonlib.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Swipe state of the rows of a list whose adapter is not a plain list adapter (the friend device
 * list is expandable). Rows are keyed by the index the adapter passes to registerItem and
 * updateItem. In Single mode opening a row closes every other one. Opening and closing are
 * reported to the listener, which also gives the swipe layout's id.
 */
public class SwipeStateManager {

    public interface SwipeStateListener {
        void onLayoutOpened(int position, SwipeLayout layout);

        void onLayoutClosed(int position, SwipeLayout layout);
    }

    private final SwipeStateListener listener;
    private SwipeItemMangerImpl.Mode mode = SwipeItemMangerImpl.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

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
        SwipeLayout layout = findLayout(view, position);
        if (layout == null) {
            return;
        }
        RowListener rowListener = new RowListener(position);
        layout.setTag(rowListener);
        layout.addSwipeListener(rowListener);
        shownLayouts.add(layout);
    }

    public void updateItem(View view, int position) {
        SwipeLayout layout = findLayout(view, position);
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag();
        if (tag instanceof RowListener) {
            ((RowListener) tag).position = position;
        } else {
            registerItem(view, position);
        }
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

    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            if (positionOf(layout) == position) {
                layout.close();
            }
        }
    }

    /** Forgets the row as open without touching its view. */
    public void colseItemNoDataChange(int position) {
        openPositions.remove(position);
    }

    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != except) {
                layout.close();
            }
        }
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

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    private SwipeLayout findLayout(View view, int position) {
        View found = view.findViewById(((SwipeAdapterInterface) listener).getSwipeLayoutResourceId(position));
        return found instanceof SwipeLayout ? (SwipeLayout) found : null;
    }

    private static int positionOf(SwipeLayout layout) {
        Object tag = layout.getTag();
        return tag instanceof RowListener ? ((RowListener) tag).position : -1;
    }

    private class RowListener implements SwipeLayout.SwipeListener {
        int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == SwipeItemMangerImpl.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == SwipeItemMangerImpl.Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
            listener.onLayoutOpened(position, layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            listener.onLayoutClosed(position, layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
