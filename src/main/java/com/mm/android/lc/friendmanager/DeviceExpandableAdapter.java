/*
 * Backs a two-level expandable list: each group is a DeviceList, and its devices become child rows
 * with a swipe-to-reveal remove label. Child rows are registered with a SwipeStateManager under
 * one flattened index built from the first two groups. That manager's open and close callbacks
 * keep openPosition and currentLayout pointing at the row last opened. Group headers show the
 * share or authorize direction and the device total, and clicks on the group toggle or a child row
 * go to the optional DeviceOperateListener. The groups list is the caller's own list, changed in
 * place by clear, addData and replaceData.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.DeviceInfo;
import com.android.business.friend.DeviceList;
import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.swipe.implments.SwipeItemMangerImpl;
import com.mm.android.commonlib.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.commonlib.swipe.interfaces.SwipeItemMangerInterface;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class DeviceExpandableAdapter extends BaseExpandableListAdapter implements SwipeAdapterInterface,
        SwipeItemMangerInterface, SwipeStateManager.SwipeStateListener {
    private List<DeviceList> groups;
    private Context context;
    /**
     * The manager gets this adapter as its SwipeStateListener, so its open and close events come
     * back through onLayoutOpened and onLayoutClosed.
     */
    private SwipeStateManager swipeManager = new SwipeStateManager(this);
    /**
     * Flattened index of the row last reported open, or -1 when none. Set by onLayoutOpened and
     * reset by onLayoutClosed or closeOpenItem.
     */
    private int openPosition = -1;
    private SwipeLayout currentLayout;
    private DeviceOperateListener operateListener;


    /**
     * The listener may stay null when the two-argument constructor is used; every callback site
     * checks for null before calling it.
     */
    public DeviceExpandableAdapter(List<DeviceList> groups, Context context, DeviceOperateListener dol) {
        this(groups, context);
        operateListener = dol;
    }

    public DeviceExpandableAdapter(List<DeviceList> groups, Context context) {
        this.groups = groups;
        this.context = context;

        notifyDataSetChanged();
    }

    public DeviceList getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public void clear() {
        groups.clear();
    }

    @Override
    public void onLayoutClosed(int position, SwipeLayout layout) {

        // Only a close of the recorded row resets the marker, so closing some other row leaves the
        // open one still tracked.
        if (openPosition == position) {
            openPosition = -1;
        }
    }

    /**
     * Closes the row recorded as open. Returns false when none was open.
     */
    public boolean closeOpenItem() {
        if (openPosition == -1) {
            return false;
        }
        if (currentLayout != null) {
            // Closes the view itself; closeItem then clears the manager's record for the same
            // index.
            currentLayout.close();
        }
        closeItem(openPosition);
        openPosition = -1;
        return true;
    }

    public void replaceData(List<DeviceList> deviceList) {
        // The identity check matters: given the same list, clear() would empty it first and addAll
        // would then add nothing, leaving the adapter empty.
        if (deviceList != groups) {
            clear();
            addData(deviceList);
        }
    }

    private boolean swipeEnabled = true;

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * 是否可滑动
     */
    public boolean isChildSwipeable(int groupPosition, int childPosition) {
        // When swiping is switched off through setSwipeEnabled, no child row can be swiped,
        // whatever its device state.
        if (swipeEnabled) {
            DeviceInfo child = getChildItem(groupPosition, childPosition);
            // Since isShare() must already be true, the !isShare() term is always false here, so
            // this reduces to a shared device that is either isBefrom() or has its channel online.
            return child.isShare() && (child.isBefrom() || !child.isShare() || child.isChannelOnline());
        } else {
            return false;
        }
    }

    public DeviceInfo getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDevices().get(childPosition);
    }

    @Override
    public void onLayoutOpened(int position, SwipeLayout layout) {

        openPosition = position;
        currentLayout = layout;
    }

    /**
     * Maps a group and child pair to one index for the swipe manager. Group 0 keeps childPosition,
     * and group 1 is offset by group 0's size: with 3 children in group 0, child 2 of group 1
     * gives 5. Any other group gives 0.
     */
    private int adjustChildIndex(int groupPosition, int childPosition) {
        int index = 0;

        switch (groupPosition) {
            case 0:
                index = childPosition;
                break;
            case 1:
                index = childPosition + getChildrenCount(0);
                break;

            default:
                break;
        }

        return index;
    }

    public void addData(List<DeviceList> deviceList) {
        groups.addAll(deviceList);
    }

    public interface DeviceOperateListener {
        void onGroupExpand(int groupPosition, boolean isExpanded);

        /**
         * From getChildView, type receives the clicked view's id, channelIndex is always 0, and
         * list and position are the group and child positions.
         */
        void onChildOperate(int type, int channelIndex, int list, int position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        swipeManager.closeAllExcept(layout);
    }

    @Override
    public void colseItemNoDataChange(int position) {
        swipeManager.colseItemNoDataChange(position);
    }


    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        swipeManager.removeShownLayouts(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }


    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        swipeManager.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return swipeManager.getMode();
    }


    @Override
    public boolean hasStableIds() {
        // Ids are group positions for headers and child positions within a group for rows, so the
        // same child id recurs in every group.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Computed before binding so that registerItem and updateItem tie the reused row view to
        // its current flattened index.
        final int index = adjustChildIndex(groupPosition, childPosition);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = ViewHolder.getHolder(R.layout.item_friend_device_child, convertView,
                    context, parent);
            //添加第一次的时候添加，如果在convertView不为null也添加只会重复添加
            swipeManager.registerItem(viewHolder.getRootView(), index);
        } else {
            viewHolder = ViewHolder.getHolder(R.layout.item_friend_device_child, convertView,
                    context, parent);
            //更新成当前的index
            swipeManager.updateItem(viewHolder.getRootView(), index);
        }

        final View view = viewHolder.getRootView();
        // The index argument is ignored, since getSwipeLayoutResourceId returns R.id.swipe for
        // every position.
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(index));
        if (swipeLayout == null) {
            // A row layout without a swipe container is returned as is, without its icon or name
            // being set.
            return view;
        }

        final TextView itemTextView = (TextView) swipeLayout.findViewById(R.id.delete);

        if (swipeLayout != null) {
            boolean swipeable = isChildSwipeable(groupPosition, childPosition);
            swipeLayout.setSwipeEnabled(swipeable);
            // A recycled row whose device is no longer swipeable is closed, so it cannot stay
            // revealed in its new position.
            if (!swipeable && swipeManager.isOpen(index)) {
                swipeManager.closeItem(index);
            }

            // The click is put on the swipe layout's first child, the front surface of the row.
            View group = swipeLayout.getChildAt(0);
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operateListener != null) {
                        operateListener.onChildOperate(v.getId(), 0, groupPosition, childPosition);
                    }
                    // After reporting the click, the row is closed both on screen and in the
                    // manager's record for its index.
                    swipeLayout.close();
                    closeItem(index);
                }
            });
            }

        DeviceInfo deviceInfo = getChildItem(groupPosition, childPosition);

        ImageView imageView = (ImageView) view.findViewById(R.id.device_icon);
        TextView textView = (TextView) view.findViewById(R.id.device_name);
        View horLine = view.findViewById(R.id.hor_line);

        // Group 0 gets the incoming icon and the be-shared remove text. Every other group gets the
        // outgoing icon and the share remove text, and the label text changes only for shared
        // devices.
        if (groupPosition == 0) {
            imageView.setImageResource(R.drawable.friend_icon_device_in);
                if (deviceInfo.isShare()) {
                    itemTextView.setText(R.string.friend_be_share_device_remove);
                }
            } else {
                imageView.setImageResource(R.drawable.friend_icon_device_out);
                if (deviceInfo.isShare()) {
                    itemTextView.setText(R.string.friend_share_device_remove);
                }
            }

            // The horizontal line shows only above the first child of each group.
            if (childPosition == 0) {
                horLine.setVisibility(View.VISIBLE);
            } else {
                horLine.setVisibility(View.GONE);
            }

        textView.setText(deviceInfo.getChannelName());

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getDevices().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final DeviceList group = getGroupItem(groupPosition);
        // A new header is inflated on every call, so the convertView passed in is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_device_group, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.device_manager_group_image);
        TextView textView = (TextView) convertView.findViewById(R.id.device_manager_group_textview);
        View verticalLine = convertView.findViewById(R.id.group_vertical_line);
        ImageView imgSub = (ImageView) convertView.findViewById(R.id.img_sub);
        TextView textViewCount = (TextView) convertView.findViewById(R.id.group_child_cout);
        View groupDevider = convertView.findViewById(R.id.group_divider);
        View shortLine = convertView.findViewById(R.id.line);


        // Incoming groups hide the divider above the header and outgoing groups show it; share
        // versus authorize picks the icon and title.
        if (group.isIncoming()) {
            if (group.isShare()) {//分享给我的
                imageView.setImageResource(R.drawable.friend_icon_sharein);
                textView.setText(R.string.friend_share_from);
            } else {//授权给我的
                imageView.setImageResource(R.drawable.friend_icon_authin);
                textView.setText(R.string.friend_author_from);
            }
            groupDevider.setVisibility(View.GONE);
        } else {
            if (group.isShare()) {//我分享的
                imageView.setImageResource(R.drawable.friend_icon_shareout);
                textView.setText(R.string.friend_share_to);
            } else {//我授权的
                imageView.setImageResource(R.drawable.friend_icon_authout);
                textView.setText(R.string.friend_author_to);
            }
            groupDevider.setVisibility(View.VISIBLE);
        }

        //显示数量
        textViewCount.setText(context.getResources().getString(R.string.friend_detail_count, group.getTotal()));

        imgSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups with a total of 0 ignore the click. isExpanded is the state captured when
                // this header was bound, and the listener decides what to do with it.
                if (group.getTotal() > 0 && operateListener != null) {
                    operateListener.onGroupExpand(groupPosition, isExpanded);
                }
            }
        });

        // While expanded, the vertical line shows and the short line hides, and the toggle is
        // drawn selected; collapsed reverses all three.
        if (isExpanded) {
            verticalLine.setVisibility(View.VISIBLE);
            imgSub.setSelected(true);
            shortLine.setVisibility(View.GONE);
        } else {
            verticalLine.setVisibility(View.GONE);
            imgSub.setSelected(false);
            shortLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
