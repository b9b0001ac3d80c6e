package com.mm.android.mediaplaymodule.ui;

import com.mm.android.mediaplaymodule.entity.CustomRectF;

/**
 * One cell of the motion-area grid: its rectangle, whether it is selected, and its row-major index.
 */
class Cell {
    final CustomRectF rect;
    boolean selected;
    final int index;

    Cell(CustomRectF rect, boolean selected, int index) {
        this.rect = rect;
        this.selected = selected;
        this.index = index;
    }
}
