/*
 * Runs one long scenario: it clears the app's image and video folders, makes two snapshots and one
 * record on the live view, then opens the local file screen from the mine tab and works through
 * each photo and then the video. For each file it opens the viewer or player, tries an empty name,
 * renames it, checks that exactly one file bears the new name and that the old path is gone, then
 * deletes it through the title button tagged 2 and the confirm alert. Private helpers find grids,
 * dialogs and title buttons by walking the view tree; tapCell, dialog and menu throw when nothing
 * matches, while the pure tree walkers return null.
 */
package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.localfile.LocalFileManager;
import com.mm.android.lc.localfile.LocalPhotosViewActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mediaplaymodule.adapter.MenuAdapter;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The local files of two snapshots and a record made on the live view: each photo and the video
 * opens from the mine tab's file grids, is renamed (an empty name is refused) and deleted, the
 * files on the card changing with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalFilesJobTest {
    /**
     * Started once for the class and stopped after it.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void photosAndAVideoOpenRenameAndDelete() throws Exception {
        MainActivity main = PlayScreens.signInOnWifi();
        // Files from earlier tests are deleted so the counts below start at zero; the empty ending
        // takes every file of the VIDEO folder, whatever its ending.
        for (File f : PlayScreens.savedFiles("IMAGE", ".jpg")) {
            f.delete();
        }
        for (File f : PlayScreens.savedFiles("VIDEO", "")) {
            f.delete();
        }
        MediaPlayActivity live = PlayScreens.openLiveView(main, "Living room");
        final View capture = live.findViewById(R.id.tv_capture);
        // Capture turns enabled once the live view plays.
        assertTrue(waitFor(() -> capture.isEnabled()));
        tap(capture);
        tap(capture);
        tap(live.findViewById(R.id.tv_record));
        // The record runs across a settle between its start and stop taps.
        settle(20);
        tap(live.findViewById(R.id.tv_record));
        live.finish();
        // Counted after the live view closes; the two capture taps must give exactly two photos.
        List<File> photos = PlayScreens.savedFiles("IMAGE", ".jpg");
        assertEquals(2, photos.size());

        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_localFile));
        // The tap alone does not create the file screen; it is built from the intent nextStarted
        // yields and kept as a controller so it can be paused and resumed below.
        ActivityController<LocalFileActivity> screen = Robolectric.buildActivity(LocalFileActivity.class,
                AppScreens.nextStarted(LocalFileActivity.class)).setup();
        LocalFileActivity files = screen.get();
        settle(10);
        for (int i = 0; i < 2; i++) {
            // The later photo shows first; open the second cell, then the one left.
            String opened = tapCell(files, i == 0 ? 1 : 0);
            LocalPhotosViewActivity viewer = started(LocalPhotosViewActivity.class);
            settle(10);
            // The viewer's title must hold the title LocalFileManager derives from the opened
            // photo's file name.
            String title = LocalFileManager.getTitleFromPhotoFileName(new File(opened).getName());
            assertTrue(title, AppScreens.texts(viewer.findViewById(R.id.title)).contains(title));
            tap(viewer.findViewById(R.id.social_share_photo_rename));
            // An empty name must be refused with its toast; the next rename call expects the
            // dialog still to show.
            rename(viewer, "");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_local_file_rename_invalid_null),
                    ShadowToast.getTextOfLatestToast());
            rename(viewer, "Porch" + i);
            // Exactly one photo now holds Porch0 or Porch1 in its name, and the path the grid gave
            // must be gone.
            File renamed = onlyFile("IMAGE", "Porch" + i, ".jpg");
            assertFalse(new File(opened).exists());
            // The title button tagged 2 starts the delete, which the alert then confirms.
            tap(tagged(viewer.findViewById(R.id.title), 2));
            confirm(viewer);
            assertFalse(renamed.exists());
            // Back from the viewer, the grids show the files as they are now.
            viewer.finish();
            screen.pause().resume();
            settle(10);
        }
        // Both photos are gone from the card after the loop.
        assertEquals(0, PlayScreens.savedFiles("IMAGE", ".jpg").size());

        // The title's second tab switches the grid to videos.
        tap(((CommonSwitchTitle) files.findViewById(R.id.title)).getTitleView(CommonSwitchTitle.TAB_2));
        settle(5);
        String video = tapCell(files, 0);
        MediaPlayActivity player = started(MediaPlayActivity.class);
        settle(10);
        // The player's rename is reached through the menu item whose adapter id is 9.
        tap(menu(player, 9));
        // Unlike the photo's, this empty name's toast is not checked; only the later rename's
        // result is.
        rename(player, "");
        rename(player, "Drive");
        // The rename moves both the video and the .jpg kept beside it, and each must exist exactly
        // once under the new name.
        File renamed = onlyFile("VIDEO", "Drive", ".mp4");
        onlyFile("VIDEO", "Drive", ".jpg");
        assertFalse(new File(video).exists());
        tap(tagged(player.getWindow().getDecorView(), 2));
        confirm(player);
        // The delete removes both files, so neither ending is left in the VIDEO folder.
        assertEquals(0, PlayScreens.savedFiles("VIDEO", ".mp4").size());
        assertEquals(0, PlayScreens.savedFiles("VIDEO", ".jpg").size());
    }

    /** Taps the n-th file of the grid that shows; answers the path the grid keeps for it. */
    private static String tapCell(FragmentActivity activity, int n) throws Exception {
        GridView grid = shown(activity.getWindow().getDecorView(), StickyGridHeadersGridView.class);
        // position walks every cell while item counts only enabled ones, as item++ runs only when
        // the cell is enabled; with a disabled cell at 0 and files at 1 and 2, n = 1 taps position
        // 2.
        for (int position = 0, item = 0; position < grid.getAdapter().getCount(); position++) {
            if (grid.getAdapter().isEnabled(position) && item++ == n) {
                Thread.sleep(850);
                // getChildAt takes an index among the visible children, hence the offset by the
                // first visible position.
                grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                        grid.getItemIdAtPosition(position));
                settle(5);
                // The grid's tag under file_selected_item is read as the tapped file's path once
                // the click is handled.
                return (String) grid.getTag(R.id.file_selected_item);
            }
        }
        // Fewer enabled cells than n + 1 fail the test here.
        throw new AssertionError("no file " + n + " in the grid");
    }

    /** Types the name in the rename dialog that shows and confirms it. */
    private static void rename(FragmentActivity activity, String name) throws Exception {
        // A dialog must already be visible, or dialog throws.
        DialogFragment dialog = dialog(activity);
        type(dialog.getView().findViewById(R.id.et_user_input), name);
        tap(dialog.getView().findViewById(R.id.tv_confirm));
    }

    /** Confirms the alert that shows. */
    private static void confirm(FragmentActivity activity) throws Exception {
        // The right button of the visible alert confirms it.
        tap(dialog(activity).getView().findViewById(R.id.tv_right_btn));
        settle(5);
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a visible dialog counts, so a dismissed one still held by the fragment manager
            // is passed over.
            if (f instanceof DialogFragment && f.isVisible()) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** The one file of the app's folder (IMAGE or VIDEO) whose name holds part and ends so. */
    private static File onlyFile(String kind, String part, String ending) {
        File found = null;
        for (File f : PlayScreens.savedFiles(kind, ending)) {
            if (f.getName().contains(part)) {
                // A second match fails the test, so a rename that leaves a copy behind is caught.
                assertTrue("two files named " + part, found == null);
                found = f;
            }
        }
        // The failure message lists the folder's files and the latest toast.
        assertTrue("no file named " + part + " " + PlayScreens.savedFiles(kind, ending) + ShadowToast.getTextOfLatestToast(), found != null);
        return found;
    }

    /** The shown view that a title reports with the given tag (CommonTitle's button positions). */
    private static View tagged(View view, int tag) {
        // The tag is compared through Integer.equals, so a null or non-Integer tag never matches;
        // the view must also be shown and sit directly in a CommonTitle.
        if (Integer.valueOf(tag).equals(view.getTag()) && view.isShown() && view.getParent() instanceof CommonTitle) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The play screen's menu item, scrolled to in its menu grid. */
    private static View menu(FragmentActivity player, int menuId) throws Exception {
        GridView grid = menuGrid(player.getWindow().getDecorView());
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            // Matches the adapter's item id, not the position, so the item is found wherever it
            // stands in the menu.
            if (grid.getAdapter().getItemId(position) == menuId) {
                // setSelection brings the item among the grid's visible children so getChildAt can
                // reach it through the same offset.
                grid.setSelection(position);
                settle();
                return grid.getChildAt(position - grid.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no menu " + menuId);
    }

    private static GridView menuGrid(View view) {
        // The menu grid is told apart from other grids by its MenuAdapter.
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof MenuAdapter) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = menuGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T shown(View view, Class<T> type) {
        // Only a shown view of the type matches, so the grid of a hidden tab is skipped.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
