/*
 * Feeds an expandable list with door-lock key groups as headers and each group's keys as child
 * rows. Group rows show a KeyGroup title and child rows show a DoorKeyInfo name, both looked up
 * through getGroupItem and getChildKey, which return null rather than throwing so the views fall
 * back to empty text. Row views are inflated once and then reused, with a holder kept in the view
 * tag to skip repeated findViewById lookups. The adapter works on the list it was given, and
 * setGroups refills that same list in place.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.DoorKeyInfo;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;

import java.util.List;

public class DoorKeyAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * List shared with the caller; setGroups changes its contents rather than replacing this
     * reference.
     */
    private List<KeyGroup> groups;

    public DoorKeyAdapter(Context ctx, List<KeyGroup> groupList) {
        context = ctx;
        groups = groupList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored in the tag; otherwise the tag already holds the holder made when that row
        // was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_keys_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        DoorKeyInfo info = getChildKey(groupPosition, childPosition);
        // A null key, for example from a child position past the group's end, shows an empty title
        // instead of crashing.
        holder.childTitle.setText(info != null ? info.getName() : "");

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Count comes from the group's own key count; a null list or a null group gives zero
        // children.
        return groups!=null && groups.get(groupPosition)!=null ? groups.get(groupPosition).getKeyCount() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups!=null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_keys_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        KeyGroup item = getGroupItem(groupPosition);
        holder.groupTitle.setText(item!=null ? item.getTitle() : "");

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildKey(groupPosition, childPosition);
    }

    public DoorKeyInfo getChildKey(int groupPosition, int childPosition) {
        // Child range checking is left to KeyGroup.getKey, which in KeyGroupImpl returns null for
        // positions outside 0 to count-1.
        return groups!=null && groups.get(groupPosition)!=null ? groups.get(groupPosition).getKey(childPosition) : null;
    }

    public KeyGroup getGroupItem(int groupPosition) {
        // Checks the position itself, so -1 or a position equal to the size gives null.
        return groups!=null && groupPosition>=0 && groupPosition<groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    public void setGroups(List<KeyGroup> newGroups) {
        // Passing the list this adapter already holds must be skipped: clearing it first would
        // also empty newGroups, and addAll would then add nothing. No change notification is sent
        // here.
        if(groups != newGroups) {
            groups.clear();
            groups.addAll(newGroups);
        }
    }
    
    
    static class ChildViewHolder {
        TextView childTitle;

        public ChildViewHolder(View rootView) {
            childTitle = (TextView) rootView.findViewById(R.id.tv_child_title);
        }
    }

    static class GroupViewHolder {
        TextView groupTitle;

        public GroupViewHolder(View rootView) {
            groupTitle = (TextView) rootView.findViewById(R.id.tv_group_title);
        }
    }

}
