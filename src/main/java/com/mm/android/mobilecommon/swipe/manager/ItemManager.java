package com.mm.android.mobilecommon.swipe.manager;

import android.view.View;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.mobilecommon.swipe.provider.SwipeLayoutIdProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which rows of a list are swiped open, one at a time: opening a row closes the one open
 * before. The adapter passes each row's view through bindView (new view) or updateConvertView
 * (recycled view); open and close are reported to the adapter's SwipeStateListener.
 */
public class ItemManager {

    public interface SwipeStateListener {
        void onOpen(int position, SwipeLayout swipeLayout);

        void onClose(int position, SwipeLayout swipeLayout);
    }

    private final SwipeLayoutIdProvider idProvider;
    private final SwipeStateListener stateListener;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    /** The adapter gives the swipe layout ids and receives the open/close reports. */
    public <A extends SwipeLayoutIdProvider & SwipeStateListener> ItemManager(A adapter) {
        this.idProvider = adapter;
        this.stateListener = adapter;
    }

    public void bindView(View convertView, int position) {
        SwipeLayout layout = findLayout(convertView, position);
        if (layout == null) {
            return;
        }
        RowListener listener = new RowListener(position);
        layout.setTag(listener);
        layout.addSwipeListener(listener);
        shownLayouts.add(layout);
    }

    public void updateConvertView(View convertView, int position) {
        SwipeLayout layout = findLayout(convertView, position);
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag();
        if (tag instanceof RowListener) {
            ((RowListener) tag).position = position;
        } else {
            bindView(convertView, position);
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            Object tag = layout.getTag();
            if (tag instanceof RowListener && ((RowListener) tag).position == position) {
                layout.close();
            }
        }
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

    private SwipeLayout findLayout(View convertView, int position) {
        View view = convertView.findViewById(idProvider.getSwipeLayoutId(position));
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }

    private class RowListener implements SwipeLayout.SwipeListener {
        int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            for (SwipeLayout other : shownLayouts) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.clear();
            openPositions.add(position);
            stateListener.onOpen(position, layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            stateListener.onClose(position, layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
