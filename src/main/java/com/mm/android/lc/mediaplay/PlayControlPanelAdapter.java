/*
 * Adapts a list of control-panel menu items, which are themselves views, into a grid-style adapter
 * where items are grouped in threes. addMenumItem adds a group of one real item and two blank
 * placeholders whenever a new group starts, then fills the placeholders in place, so the count is
 * always a multiple of three.
 */
package com.mm.android.lc.mediaplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.lc.mediaplay.ui.PlayControlPanelMenuItem;

import java.util.ArrayList;
import java.util.List;

public class PlayControlPanelAdapter extends BaseAdapter {
	
	private int mMenuCount = 0;
	List<PlayControlPanelMenuItem> mMenuItems;
	Context mContext;
	public PlayControlPanelAdapter(Context context){
		mContext = context;
		mMenuItems = new ArrayList<PlayControlPanelMenuItem>();
	}
	public void addMenumItem(PlayControlPanelMenuItem menuItem){
		// mMenuCount equals the index of the next real slot: with four items, count 0 adds A plus
		// two blanks (size 3), counts 1 and 2 overwrite indices 1 and 2, and count 3 adds D plus
		// two blanks (size 6).
		if(mMenuCount %3 == 0){
			mMenuItems.add(menuItem);
			mMenuItems.add(new PlayControlPanelMenuItem(mContext));
			mMenuItems.add(new PlayControlPanelMenuItem(mContext));
		}else{
			mMenuItems.set(mMenuCount, menuItem);
		}
		mMenuCount ++;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mMenuItems.get(position).getMenuId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is returned as its own view, so convertView is never reused.
		return mMenuItems.get(position);
	}

}
