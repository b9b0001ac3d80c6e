/*
 * Base class for local-file grid screens. It inflates a sticky-header grid and a FileActionBar,
 * and wires the grid to a FileGridAdapter. Subclasses must supply that adapter through setAdapter
 * before onCreate. Touches pass through a GestureDetector whose onShowPress draws an orange frame
 * on the pressed cell and resets the previously framed one. In selection mode a tap toggles the
 * item; otherwise the tap stores the item path as a grid tag and calls the subclass's openItem.
 * The adapter's selection-count and empty-state callbacks drive the action bar buttons, grid
 * visibility and an outside listener.
 */
package com.mm.android.lc.localfile;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.adapter.FileGridAdapter;
import com.mm.android.lc.ui.FileActionBar;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.util.ArrayList;

public abstract class GridLocalFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FileGridAdapter.SelectionListener, FileActionBar.FileActionListener {

    protected View rootView;
    protected StickyGridHeadersGridView gridView;
    protected FileGridAdapter adapter;
    protected ArrayList<String> filePaths;
    protected FileOperationHandler fileOperator;
    protected ActionBarVisibilityListener actionBarListener;
    protected FileActionBar actionBar;
    /**
     * Outside listener told when a tap changes the selection. It may be null.
     */
    protected SelectionListener selectionListener;
    protected ImageView emptyImageView;
    protected boolean editMode = false;
    /**
     * Grid position, as pointToPosition reports it, of the cell that is framed or was last opened;
     * -1 means none yet.
     */
    private int lastPressedPosition = -1;
    /**
     * Fed by onTouch. Its callbacks are the OnGestureListener methods below, and only onShowPress
     * does any work.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    /**
     * Divisor used in setColumns: item height equals column width divided by this ratio, so 1
     * gives square cells.
     */
    protected abstract float getWidthRatio();

    protected abstract float getSpacing();

    protected abstract void openItem(int position);

    @Override
    public void onShare() {
    }

    @Override
    public void onExport() {
    }

    @Override
    public void onSelectAll() {
        // Flips the bar's current select-all state and pushes the new value to the adapter before
        // redrawing.
        boolean selectAll = !actionBar.getAllSelectedState();
        actionBar.setAllSelectedState(selectAll);
        adapter.setAllSelected(selectAll);
        adapter.notifyDataSetChanged();
    }

    public abstract void onSelectAllRequested();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call setAdapter before super.onCreate, otherwise this throws.
        if (adapter == null) {
            throw new RuntimeException("GridLocalFragment should bind Adapter before onCreate");
        }
        // The hosting activity must implement FileOperationHandler, or this cast throws.
        setFileOperator((FileOperationHandler) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.file_manager_grid_fragment, null);
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        gridView.setHeadersIgnorePadding(true);
        // Only the initial visibility comes from the count; later changes arrive through
        // onEmptyStateChanged.
        gridView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        gridView.setOnTouchListener(this);
        actionBar = (FileActionBar) rootView.findViewById(R.id.action_bar);
        emptyImageView = (ImageView)rootView.findViewById(R.id.iv_local_file_null_bg);
        actionBar.setOnActionBarClickListener(this);
        return rootView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored.
        if (position >= 0) {
            // In selection mode a tap toggles the item and reports whether everything is now
            // selected.
            if (adapter.isSelectionMode()) {
                adapter.toggleSelection(position);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(adapter.isAllSelected());
                }
            } else {
                gridView.setTag(R.id.file_selected_item, adapter.getItemPath(position));
                // The view's top-left corner is mapped back to a grid position, so the frame
                // bookkeeping in onShowPress treats the opened cell as the last pressed one.
                lastPressedPosition = gridView.pointToPosition((int) view.getX(), (int) view.getY());
                openItem(position);
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible cell from the adapter's current data each time the fragment
        // returns.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses during a fling and resumes at idle. A touch scroll leaves it as it
        // was.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                ImageLoadController.resumeLoading();
                break;
            case SCROLL_STATE_FLING:
                ImageLoadController.pauseLoading();
                break;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // pointToPosition returns the grid's own position, which includes header slots.
        // translatePosition converts it to the position used by the adapter's getItemPath.
        int localfilePosition = gridView.pointToPosition(x, y);
        int position = gridView.translatePosition(localfilePosition);
        // Index of the pressed cell among the grid's current children. It is negative when no cell
        // is under the finger, and getChildAt then returns null.
        int offset =  localfilePosition - gridView.getFirstVisiblePosition();
        // Pressing the already framed cell again changes nothing.
        if (lastPressedPosition != localfilePosition) {
            View preItem = null;
            // The old frame is reset only if that cell is still on screen. Off-screen cells are
            // left alone.
            if (lastPressedPosition >= gridView.getFirstVisiblePosition() && lastPressedPosition <= gridView.getLastVisiblePosition()){
                preItem = gridView.getChildAt(lastPressedPosition-gridView.getFirstVisiblePosition());
            }
            View curItem = gridView.getChildAt(offset);
            if (null != curItem && null != curItem.findViewById(R.id.frame_view)) {
                if (null != preItem && null != preItem.findViewById(R.id.frame_view)) {
                    preItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
                } else {
                    Logger2.debug("LorreNo.GridLocalFragment", "preItem is null");
                }
                curItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
                gridView.setTag(R.id.file_selected_item, adapter.getItemPath(position));
                // Equals localfilePosition; it is recorded so the next press can find and reset
                // this frame.
                lastPressedPosition = gridView.getFirstVisiblePosition() + offset;
            } else {
                Logger2.debug("LorreNo.GridLocalFragment", "curItem is null");
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    /**
     * Implemented outside this class to follow selection changes made in the grid.
     */
    public interface SelectionListener {
        public void onSelectionEmptyChanged(boolean selectionEmpty);

        public void onSelectionChanged(boolean selectAllState);
    }

    interface ActionBarVisibilityListener {
        public void setActionBarVisible(boolean visible);
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    void setActionBarListener(ActionBarVisibilityListener actionBarListener) {
        this.actionBarListener = actionBarListener;
    }

    /**
     * Registers this fragment for the adapter's selection callbacks, so it must run before
     * onCreate's adapter check.
     */
    protected void setAdapter(FileGridAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setSelectionListener(this);
    }

    public void setFileOperator(FileOperationHandler handler) {
        this.fileOperator = handler;
    }

    /**
     * Either part may not exist yet: the bar before onCreateView, the adapter before setAdapter.
     * Each is updated only if present, and the select-all state is reset.
     */
    public void setEditMode(boolean editMode) {
        if (actionBar != null) {
            actionBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
            actionBar.setAllSelectedState(false);
        }
        if (adapter != null)
            adapter.setSelectionMode(editMode);
    }

    public void setEditModeWithFlags(boolean canOpen, boolean canShare) {
        if (adapter != null) {
            adapter.setTagFlags(canOpen, canShare);
        }
    }

    /**
     * Needs gridView, so call it only after onCreateView. For example, width 1080, padding 48,
     * spacing 15 and 3 columns give (1080-48-30)/3/1 = 334.
     */
    protected void setColumns(int num) {
        gridView.setNumColumns(num);
        int maxWidth = ScreenUtils.getScreenWidth(getActivity());
        int paddingH = gridView.getPaddingLeft() + gridView.getPaddingRight();
        float spacing = getSpacing();
        int itemWidth = (int) ((maxWidth - paddingH - spacing * (num - 1)) / num / getWidthRatio());
        adapter.setItemHeight(itemWidth);
    }

    @Override
    public void onSelectionCountChanged(int selectionCount) {
        if (actionBar != null && actionBar.getVisibility() != View.GONE) {
            // Button 1 is enabled only while at least one item is selected. It is skipped when the
            // bar is hidden.
            actionBar.setButtonEnabled(1, selectionCount > 0);
        }
    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        // An empty list hides both the outer action bar and the grid.
        if (actionBarListener != null) {
            actionBarListener.setActionBarVisible(!empty);
        }
        if (empty) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports whether the adapter is in selection mode, not whether any item is selected. It
     * returns false while there is no adapter.
     */
    public boolean hasSelection() {
        boolean result=false;
        if(adapter==null){
            Logger2.debug("LorreNo.GridLocalFragment", "adapter is null");
        }else{
            result=adapter.isSelectionMode();
        }
        return result;
    }

    public void refreshItems() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every gesture callback here returns false, so the grid still gets its own click and
        // scroll handling.
        return gestureDetector == null ? false : gestureDetector.onTouchEvent(event);
    }

}
