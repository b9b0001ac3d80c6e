package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the video job tests share: a phone on Wi-Fi (the play screens ask before playing over
 * mobile data) with a mounted card that has room, signed in from the app's start, and a home row's
 * view of a channel.
 */
public final class PlayScreens {
    private PlayScreens() {
    }

    /** Signs in as the demo account on a phone on Wi-Fi with room on its card; the home tab shows. */
    public static MainActivity signInOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_home_layout));
        settle(20);
        return main;
    }

    /** The view with the given id in the home list's row that shows the channel's name. */
    public static View homeRowView(MainActivity main, String channelName, int id) throws Exception {
        MyHomeFragment home = showing(main, MyHomeFragment.class);
        ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_dev_list)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (texts(row).contains(channelName) && row.findViewById(id) != null) {
                    return row.findViewById(id);
                }
            }
        }
        throw new AssertionError("no home row of " + channelName);
    }

    /** The play screen that a tap on the channel's picture in its home row opens. */
    public static MediaPlayActivity openLiveView(MainActivity main, String channelName) throws Exception {
        tap(homeRowView(main, channelName, R.id.iv_thumb));
        MediaPlayActivity play = started(MediaPlayActivity.class);
        assertNotNull(play);
        settle(10);
        return play;
    }

    /**
     * The files the app keeps in its folders (IMAGE or VIDEO) of the card whose names end so. The
     * app takes the card's path once per run (LocalFileManager.SDCARD).
     */
    public static List<File> savedFiles(String kind, final String ending) {
        List<File> found = new ArrayList<File>();
        collect(new File(LocalFileManager.SDCARD), kind, ending, found);
        return found;
    }

    private static void collect(File dir, String kind, String ending, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, kind, ending, found);
            } else if (f.getParentFile().getName().equals(kind) && f.getName().endsWith(ending)) {
                found.add(f);
            }
        }
    }
}
