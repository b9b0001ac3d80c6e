package com.mm.android.commonlib.widget.linechart;

/**
 * One line of the chart: its values at x = 0, 1, 2..., its color, and whether it is drawn.
 */
public class LineEntity {
    private final long[] values;
    private final int color;
    private final boolean visible;

    public LineEntity(long[] values, int color, boolean visible) {
        this.values = values;
        this.color = color;
        this.visible = visible;
    }

    public long[] getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }
}
