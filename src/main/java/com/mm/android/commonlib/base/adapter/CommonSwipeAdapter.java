package com.mm.android.commonlib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.swipe.manager.ItemManager;
import com.mm.android.mobilecommon.swipe.provider.SwipeLayoutIdProvider;

import java.util.List;

/**
 * CommonAdapter whose rows swipe open to show a menu (the first child of the row's SwipeLayout).
 * One row is open at a time. A tap on a menu button closes the row and reports the button's id,
 * the button's index in the menu and the row position to the OnMenuItemCllickLinstener.
 */
public abstract class CommonSwipeAdapter<T> extends CommonAdapter<T>
        implements SwipeAdapterInterface, SwipeLayoutIdProvider, ItemManager.SwipeStateListener {
    private final ItemManager itemManager;
    private final OnMenuItemCllickLinstener menuListener;

    public interface OnMenuItemCllickLinstener {
        void onMenuItemClick(int menuId, int menuIndex, int position);
    }

    public CommonSwipeAdapter(int layoutId, List<T> datas, Context context) {
        this(layoutId, datas, context, null);
    }

    public CommonSwipeAdapter(int layoutId, List<T> datas, Context context, OnMenuItemCllickLinstener listener) {
        super(layoutId, datas, context);
        this.menuListener = listener;
        this.itemManager = new ItemManager(this);
    }

    /**
     * Whether the row at the position may be swiped open; every row by default.
     */
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return getSwipeLayoutResourceId(position);
    }

    public boolean isOpen(int position) {
        return itemManager.isOpen(position);
    }

    /**
     * Closes any open row; true when one was open (a tap then only closes the menu).
     */
    public boolean resetSwipes() {
        return itemManager.closeAllItems();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        boolean isNew = convertView == null;
        View view = super.getView(position, convertView, parent);
        if (isNew) {
            itemManager.bindView(view, position);
        } else {
            itemManager.updateConvertView(view, position);
        }
        View found = view.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            final SwipeLayout swipeLayout = (SwipeLayout) found;
            swipeLayout.setSwipeEnabled(getSwipeLayoutEnable(position));
            if (swipeLayout.getChildCount() > 1 && swipeLayout.getChildAt(0) instanceof ViewGroup) {
                ViewGroup menu = (ViewGroup) swipeLayout.getChildAt(0);
                for (int i = 0; i < menu.getChildCount(); i++) {
                    final int menuIndex = i;
                    menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close();
                            if (menuListener != null) {
                                menuListener.onMenuItemClick(v.getId(), menuIndex, position);
                            }
                        }
                    });
                }
            }
        }
        return view;
    }

    @Override
    public void onOpen(int position, SwipeLayout swipeLayout) {
    }

    @Override
    public void onClose(int position, SwipeLayout swipeLayout) {
    }
}
