package com.mm.android.devicemanagermodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

/**
 * What the device job tests share: the home tab's rows by their title, a row's more menu and the
 * device detail screen it opens, a detail row by its title, and a device of the stand-in's state.
 */
public final class DeviceScreens {
    private DeviceScreens() {
    }

    /** The home tab's device list, shown. */
    static ListView homeList(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_home_layout));
        settle(10);
        MyHomeFragment home = showing(main, MyHomeFragment.class);
        assertNotNull("the home tab shows no device list", home);
        return ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_dev_list)).getRefreshableView();
    }

    /** The home row whose title is the given name, scrolled to; null when no row has it. */
    static View homeRow(MainActivity main, String title) throws Exception {
        ListView list = homeList(main);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = (TextView) list.getChildAt(c).findViewById(R.id.tv_name);
                if (name != null && name.isShown() && title.equals(name.getText().toString())) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** Taps the more arrow of the row with the title, then the menu's detail entry. */
    static DeviceDetailActivity openDetail(MainActivity main, String title) throws Exception {
        View row = homeRow(main, title);
        assertNotNull("no home row is titled " + title, row);
        tap(row.findViewById(R.id.tv_device_more_arrow));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                tap(f.getView().findViewById(R.id.tv_home_dev_more_detail));
            }
        }
        return started(DeviceDetailActivity.class);
    }

    /**
     * Mine tab, device manager, then the device (or, under its device, the channel, peripheral or
     * fitting) with the given name: its detail screen.
     */
    public static DeviceDetailActivity openFromDeviceManager(MainActivity main, String name) throws Exception {
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.ll_deviceManager));
        android.app.Activity manager = started(com.mm.android.devicemanagermodule.devicemanager.DeviceManagerActivity.class);
        settle(5);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) manager.findViewById(android.R.id.list);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (withText(row, name) != null) {
                    list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                    return started(DeviceDetailActivity.class);
                }
            }
        }
        throw new AssertionError("the device manager lists no " + name);
    }

    /** The detail screen's row with the given title. */
    static CommonItem detailRow(DeviceDetailActivity detail, int title) {
        return row(detail.getWindow().getDecorView(), detail.getString(title));
    }

    private static CommonItem row(View view, String title) {
        if (view instanceof CommonItem && texts(view).contains(title)) {
            return (CommonItem) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CommonItem found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A button of a screen's CommonTitle, by its position: 0 left, 1 centre, 2 right. */
    static View titleButton(View title, int position) {
        if (Integer.valueOf(position).equals(title.getTag())) {
            return title;
        }
        if (title instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) title).getChildCount(); i++) {
                View found = titleButton(((android.view.ViewGroup) title).getChildAt(i), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the confirm button of the alert dialog that the screen shows. */
    static void confirm(android.support.v4.app.FragmentActivity screen) throws Exception {
        View button = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.commonlib.dialog.LCAlertDialog && f.getView() != null) {
                button = f.getView().findViewById(com.mm.android.devicemanagermodule.R.id.tv_right_btn);
            }
        }
        tap(button);
    }

    /** Taps the item with the given text in the bottom menu that the screen shows. */
    public static void chooseMenu(android.support.v4.app.FragmentActivity screen, int text) throws Exception {
        View item = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.commonlib.widget.BottomMenuDialog && f.getView() != null) {
                item = withText(f.getView(), screen.getString(text));
            }
        }
        tap(item);
    }

    /** The view under root that shows the text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in's device, read under the state's lock by the caller. */
    static CloudState.Device device(CloudStandIn cloud, String deviceId) {
        return cloud.getState().findDevice(deviceId);
    }
}
