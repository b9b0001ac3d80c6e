package com.mm.android.lc.mainpage.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows each hold a hidden action part. Tapping a row's toggle view shows its action
 * part and hides the one shown before, so at most one row is open. Taps on the action views named
 * in setItemActionListener are reported with the row view and its position.
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionItemClickListener {
        void onActionItemClick(View itemView, View clickedView, int position);
    }

    private OnActionItemClickListener actionListener;
    private int[] actionButtonIds = new int[0];
    /** -1 means no row is open. */
    private int openPosition = -1;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts with every row closed. */
    public void init() {
        openPosition = -1;
    }

    public void setItemActionListener(OnActionItemClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.actionButtonIds = buttonIds;
    }

    /**
     * @param toggleButtonId id of the view in each row that opens and closes the row
     * @param expandableViewId id of the row's action part
     */
    public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
        openPosition = -1;
        super.setAdapter(new ExpandableWrapper(adapter, toggleButtonId, expandableViewId));
    }

    private class ExpandableWrapper extends PassThroughListAdapter {
        private final int toggleButtonId;
        private final int expandableViewId;

        ExpandableWrapper(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
            super(wrapped);
            this.toggleButtonId = toggleButtonId;
            this.expandableViewId = expandableViewId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View itemView = wrapped.getView(position, convertView, parent);
            View expandable = itemView.findViewById(expandableViewId);
            if (expandable != null) {
                expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            }
            View toggle = itemView.findViewById(toggleButtonId);
            if (toggle != null) {
                toggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPosition = (openPosition == position) ? -1 : position;
                        invalidateViews();
                    }
                });
            }
            for (int id : actionButtonIds) {
                View button = itemView.findViewById(id);
                if (button == null) {
                    continue;
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (actionListener != null) {
                            actionListener.onActionItemClick(itemView, clicked, position);
                        }
                    }
                });
            }
            return itemView;
        }
    }
}
