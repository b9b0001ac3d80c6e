package com.mm.android.lc.mainpage.slideexpandable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter whose rows each hold a hidden part (getExpandableView) and a view that
 * opens it (getExpandToggleButton). Tapping the toggle of a row shows its part and hides the one
 * open before, so at most one row is open.
 */
public abstract class AbstractSlideExpandableListAdapter extends PassThroughListAdapter {
    /** -1 means no row is open. */
    private int openPosition = -1;
    private View openView;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    public abstract View getExpandToggleButton(View parent);

    public abstract View getExpandableView(View parent);

    /** Sets the row's part open or closed and makes its toggle switch it. */
    public void enableFor(View parent, final int position) {
        final View target = getExpandableView(parent);
        View toggle = getExpandToggleButton(parent);
        if (target == null) {
            return;
        }
        target.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        if (position == openPosition) {
            openView = target;
        }
        if (toggle != null) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position) {
                        target.setVisibility(View.GONE);
                        openPosition = -1;
                        openView = null;
                    } else {
                        if (openView != null) {
                            openView.setVisibility(View.GONE);
                        }
                        target.setVisibility(View.VISIBLE);
                        openPosition = position;
                        openView = target;
                    }
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        enableFor(view, position);
        return view;
    }
}
