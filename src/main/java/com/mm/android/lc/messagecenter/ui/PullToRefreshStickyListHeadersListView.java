/*
 * Swaps the pull-to-refresh wrapper's inner list for a StickyListHeadersListView while keeping the
 * wrapper's refresh handling. The constructors only pass their arguments through.
 */
package com.mm.android.lc.messagecenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.ui.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListHeadersListView extends
		PullToRefreshListView {

	public PullToRefreshStickyListHeadersListView(Context context) {
		super(context);
	}

	public PullToRefreshStickyListHeadersListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickyListHeadersListView(Context context,
			Mode mode) {
		super(context, mode);
	}

	public PullToRefreshStickyListHeadersListView(Context context,
			Mode mode, AnimationStyle animationStyle) {
		super(context, mode, animationStyle);
	}

	/**
	 * The base class calls this to build the list it wraps, and the XML attributes reach the
	 * sticky list unchanged.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new StickyListHeadersListView(context, attrs);
	}
}
