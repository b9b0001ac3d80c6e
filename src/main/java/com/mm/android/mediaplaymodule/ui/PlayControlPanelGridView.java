/*
 * A three-column grid whose 1 px spacing and padding over a line-coloured background show through
 * as divider lines between the cells.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.mm.android.mediaplaymodule.R;

public class PlayControlPanelGridView extends GridView{

	public PlayControlPanelGridView(Context context) {
		super(context);
		initGridStyle();
	}

	public PlayControlPanelGridView(Context context, AttributeSet attrs){
		super(context, attrs);
		initGridStyle();
	}

	public PlayControlPanelGridView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initGridStyle();
	}
	
	void initGridStyle() {
		setNumColumns(3);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setPadding(1,1,1,1);
		setBackgroundColor(getResources().getColor(R.color.media_play_control_panel_line));
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height constraint with a very large AT_MOST size, so GridView
		// measures to the height of all its rows instead of a limited viewport.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
	
	

}
