/*
 * Grid with three stretched columns for the playback control panel, drawn with one-pixel gaps over
 * a line-coloured background and measured tall enough to show every row.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.mm.android.lc.R;

public class PlayControlPanelGridView extends GridView {
    public PlayControlPanelGridView(Context context) {
        super(context);
        setupGrid();
    }

    public PlayControlPanelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGrid();
    }

    public PlayControlPanelGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGrid();
    }

    /**
     * The 1 px spacing and padding let the background show between and around the cells as
     * separator lines; each constructor calls this, overriding these settings if given in XML.
     */
    void setupGrid() {
        setNumColumns(3);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setPadding(1, 1, 1, 1);
        setBackgroundColor(getResources().getColor(R.color.media_play_control_panel_line));
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Largest AT_MOST height, so the grid shows all of its rows without scrolling
        int myHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, myHeightSpec);
    }
}
