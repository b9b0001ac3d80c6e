// Stand-in for the pull-to-refresh library (served only as an apklib, which cannot go on a class path).
// Own code: a pull-to-refresh wrapper holding a real ListView, pulled vertically.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** Builds the inner list; a subclass may return another ListView. */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = createListView(context, attrs);
        view.setId(android.R.id.list);
        // As in the library, the list's first row is the frame of the pull-down loading view (a
        // header that can't be selected), so adapter item i sits at list position i + 1.
        view.addHeaderView(new FrameLayout(context), null, false);
        return view;
    }
}
