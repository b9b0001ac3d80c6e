package com.mm.android.lc.ui.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mm.android.commonlib.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.lc.mainpage.slideexpandable.PassThroughListAdapter;

/**
 * A list whose items fall into sections. Given a StickyListHeadersAdapter, the first item of each
 * section (an item whose header id differs from the one before) shows the section header above
 * it, and the header of the section at the top of the list stays pinned there while scrolling;
 * the next section's header pushes it up. Other adapters are shown as in a plain ListView.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter stickyAdapter;
    private View pinnedHeader;
    private long pinnedHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        pinnedHeaderId = Long.MIN_VALUE;
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new SectionWrapper(stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    /** True when the item at this adapter position starts a new section. */
    private boolean isSectionStart(int position) {
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= stickyAdapter.getCount()) {
            return;
        }
        long headerId = stickyAdapter.getHeaderId(first);
        if (pinnedHeader == null || headerId != pinnedHeaderId) {
            pinnedHeader = stickyAdapter.getHeaderView(first, pinnedHeader, this);
            pinnedHeaderId = headerId;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());

        // The next section's first row pushes the pinned header up as it arrives at the top.
        int offset = 0;
        int next = first + 1;
        if (next < stickyAdapter.getCount() && getChildCount() > 1 && isSectionStart(next)) {
            View nextRow = getChildAt(1);
            int limit = nextRow.getTop() - pinnedHeader.getMeasuredHeight();
            if (limit < getPaddingTop()) {
                offset = limit - getPaddingTop();
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Puts each item in a vertical row that shows the section header above the item when the item
     * starts a section.
     */
    private class SectionWrapper extends PassThroughListAdapter {
        private final StickyListHeadersAdapter sections;

        SectionWrapper(StickyListHeadersAdapter wrapped) {
            super(wrapped);
            this.sections = wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldItem = null;
            if (convertView instanceof LinearLayout && convertView.getTag() == SectionWrapper.class) {
                row = (LinearLayout) convertView;
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
                row.removeAllViews();
            } else {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(SectionWrapper.class);
            }
            View header = sections.getHeaderView(position, oldHeader, row);
            header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
            View item = wrapped.getView(position, oldItem, row);
            row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
