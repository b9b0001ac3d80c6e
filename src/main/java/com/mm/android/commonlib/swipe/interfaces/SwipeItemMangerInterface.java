/*
 * Contract a swipe list adapter fulfils to open, close and query its rows, by adapter position or
 * by row layout, and to choose whether one or several rows may be open at once.
 */
package com.mm.android.commonlib.swipe.interfaces;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

/**
 * What a swipe list adapter offers to open and close its rows.
 */
public interface SwipeItemMangerInterface {
    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void colseItemNoDataChange(int position);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    /**
     * The mode is SwipeItemMangerImpl.Mode, either Single or Multiple.
     */
    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
