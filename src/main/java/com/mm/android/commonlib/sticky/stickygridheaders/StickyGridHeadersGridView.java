/*
 * When given a StickyGridHeadersSimpleAdapter, the grid sees an inner SectionAdapter instead. That
 * adapter builds a list of cells: each section's header, fillers to the row end, its items, and
 * fillers before the next header. A header cell is measured as wide as the grid, and with child
 * clipping off it can draw over the filler cells to its right. The cell list is rebuilt whenever
 * the wrapped adapter reports a change or the column count changes. Any other adapter passes
 * straight to GridView, and positions then stay untranslated.
 */
package com.mm.android.commonlib.sticky.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView showing the items of a StickyGridHeadersSimpleAdapter in sections: each section starts
 * on a new row with its header, drawn across the whole row, and its items follow. Grid positions
 * include the header and filler cells; translatePosition maps them back to adapter positions, and
 * item click listeners hear adapter positions (a header or filler cell is no item).
 */
public class StickyGridHeadersGridView extends GridView {
    /**
     * These three types also fix the extra view types: header is the wrapped adapter's type count
     * plus 0, and filler is that count plus 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FILLER = 2;

    /**
     * fillRow divides by this, so setNumColumns must have run before an adapter is set. GridView's
     * auto-fit value of -1 becomes 1 column here.
     */
    private int numColumns;
    private boolean headersIgnorePadding;
    private SectionAdapter sectionAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        // Without this, the grid would clip a header to its own column instead of letting it run
        // across the row.
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    public void setNumColumns(int columns) {
        super.setNumColumns(columns);
        numColumns = Math.max(1, columns);
        if (sectionAdapter != null) {
            // Filler counts depend on the column count, so the cells are rebuilt before the grid
            // is told.
            sectionAdapter.rebuild();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With true, headers run under the grid's left and right padding too.
     */
    public void setHeadersIgnorePadding(boolean ignorePadding) {
        this.headersIgnorePadding = ignorePadding;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            sectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(sectionAdapter);
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Clicks on header and filler cells never reach the caller. Item clicks arrive with the
        // adapter position, while the id is passed as the grid gave it, which getItemId takes from
        // the wrapped adapter. A null listener clears it.
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = translatePosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    /**
     * The adapter position of the item at the grid position, or -1 for a header or filler cell.
     */
    public int translatePosition(int gridPosition) {
        if (sectionAdapter == null) {
            return gridPosition;
        }
        return sectionAdapter.itemPosition(gridPosition);
    }

    private class SectionAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter delegate;
        /** Per grid cell: its type and the adapter position it stands for. */
        private final List<int[]> cells = new ArrayList<int[]>();

        SectionAdapter(StickyGridHeadersSimpleAdapter delegate) {
            this.delegate = delegate;
            // Keeps the cell list in step with the wrapped adapter, so the grid never sees stale
            // cells.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            rebuild();
        }

        /**
         * With 3 columns and header ids A, A, B: header at 0, fillers 1 and 2, items 0 and 1 at 3
         * and 4, filler 5, header for item 2 at 6, fillers 7 and 8, then item 2 at 9, for 10 cells
         * in all.
         */
        void rebuild() {
            cells.clear();
            int count = delegate.getCount();
            for (int position = 0; position < count; position++) {
                // Only neighbouring ids are compared, so equal ids that are not adjacent start
                // separate sections.
                boolean newSection = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
                if (newSection) {
                    // Closes the previous section's last row, so the header always starts a new
                    // row; at position 0 the list is empty and nothing is added.
                    fillRow(position - 1);
                    cells.add(new int[]{TYPE_HEADER, position});
                    fillRow(position);
                }
                cells.add(new int[]{TYPE_ITEM, position});
            }
        }

        private void fillRow(int position) {
            while (cells.size() % numColumns != 0) {
                cells.add(new int[]{TYPE_FILLER, position});
            }
        }

        int itemPosition(int gridPosition) {
            // Positions outside the cell list count as no item.
            if (gridPosition < 0 || gridPosition >= cells.size()) {
                return -1;
            }
            int[] cell = cells.get(gridPosition);
            return cell[0] == TYPE_ITEM ? cell[1] : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item < 0 ? null : delegate.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item < 0 ? -1 : delegate.getItemId(item);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] cell = cells.get(position);
            if (cell[0] == TYPE_ITEM) {
                return delegate.getItemViewType(cell[1]);
            }
            // For a wrapped adapter with 2 view types, headers get type 2 and fillers type 3, so
            // the grid recycles them apart from item views.
            return delegate.getViewTypeCount() + cell[0] - 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are disabled, so they can be neither clicked nor selected.
            return itemPosition(position) >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells.get(position);
            if (cell[0] == TYPE_ITEM) {
                return delegate.getView(cell[1], convertView, parent);
            }
            // Header and filler cells share the HeaderCell class, so a recycled cell is reused,
            // and a convertView of another class leads to a new one.
            HeaderCell holder = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
            if (cell[0] == TYPE_HEADER) {
                // The current header view is offered back to the wrapped adapter for reuse, and
                // the cell's children are replaced only when a different view comes back.
                View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
                View header = delegate.getHeaderView(cell[1], old, holder);
                if (header != old) {
                    holder.removeAllViews();
                    holder.addView(header);
                }
                holder.setVisibility(VISIBLE);
            } else {
                // A filler is emptied and hidden but still takes its cell, keeping the row free
                // for the header drawn over it.
                holder.removeAllViews();
                holder.setVisibility(INVISIBLE);
            }
            return holder;
        }
    }

    /**
     * The cell of a header: as wide as the grid, so the header runs across the row, which the
     * following filler cells leave free.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width is 0 before its first layout. For a 1080 px grid with 16 px padding
            // each side, headers are 1048 px, unless padding is ignored.
            int width = StickyGridHeadersGridView.this.getWidth();
            if (!headersIgnorePadding) {
                width -= StickyGridHeadersGridView.this.getPaddingLeft() + StickyGridHeadersGridView.this.getPaddingRight();
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
