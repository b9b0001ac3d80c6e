package com.mm.android.lc.common;

import android.content.Context;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;

import java.util.List;

/**
 * A list whose rows swipe open to an action menu (delete and the like). A tap on a menu button
 * reaches the OnDeleteListener with the button's id, its index in the menu and the row position.
 */
public abstract class ActionMenu<T> extends CommonSwipeAdapter<T> {

    public interface OnDeleteListener {
        void onDelete(int menuId, int menuIndex, int position);
    }

    public ActionMenu(int layoutId, List<T> data, Context context, final OnDeleteListener listener) {
        super(layoutId, data, context, listener == null ? null : new OnMenuItemCllickLinstener() {
            @Override
            public void onMenuItemClick(int menuId, int position, int menuIndex) {
                listener.onDelete(menuId, menuIndex, position);
            }
        });
    }

    /** Empties the list; the caller refreshes the view. */
    public void clearData() {
        mDatas.clear();
    }

    /** Closes a row left swiped open. */
    public void resetState() {
        resetSwipes();
    }
}
