package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.commonlib.share.FileShareService;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Sharing a record from the local file player through the screens: the share menu, a platform that
 * is not installed refused, then Weibo over the mobile network after the warning: the record is
 * uploaded, kept and published in the stand-in, and the share stand-in's failure is told on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareRecordJobTest {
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
    public void aRecordSharedToWeiboIsUploadedAndPublishedAndTheShareFails() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_mine_layout));
        // A record of the living room as the live screen saves one: the video and its cover.
        String[] record = LocalFileManager.getVideoAndCoverPath("DEMOCAM0001", "0");
        // The video only has to exist with content; its 4096 bytes are all zero.
        Files.write(new File(record[0]).toPath(), new byte[4096]);
        try (FileOutputStream cover = new FileOutputStream(record[1])) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, cover);
        }

        tap(main.findViewById(R.id.rl_localFile));
        LocalFileActivity files = started(LocalFileActivity.class);
        tap(((CommonSwitchTitle) files.findViewById(R.id.title)).findViewByID(2));
        // Only a shown grid is taken, so a grid of the page not in front is skipped.
        GridView videos = (GridView) shown(files.getWindow().getDecorView(), GridView.class);
        int cell = 0;
        // Advances past disabled positions to the first enabled cell, the record written above.
        while (!videos.getAdapter().isEnabled(cell)) {
            cell++;
        }
        Thread.sleep(850);
        videos.performItemClick(videos.getChildAt(cell - videos.getFirstVisiblePosition()), cell, videos.getItemIdAtPosition(cell));
        MediaPlayActivity player = started(MediaPlayActivity.class);

        View share = withText(player.findViewById(R.id.gv_play_control), player.getString(R.string.video_menu_record_share));
        // The share label itself may take no clicks, so the loop climbs to the nearest ancestor
        // with a click listener and taps that.
        while (!share.hasOnClickListeners()) {
            share = (View) share.getParent();
        }
        tap(share);
        PopupWindow platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(platforms.getContentView().findViewById(R.id.share_fri));
        // Nothing is installed yet, so this button must answer with the not-installed toast.
        assertEquals(player.getString(R.string.share_not_install_weixin), ShadowToast.getTextOfLatestToast());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registers a package by that name with the shadow package manager, so the next button's
        // install check finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        tap(platforms.getContentView().findViewById(R.id.share_sina_weibo));
        Dialog warning = ShadowDialog.getLatestDialog();
        tap(withText(warning.getWindow().getDecorView(), player.getString(R.string.common_continue_share)));
        // Robolectric records the service start without running it, so the service is created from
        // this intent and given a start command with flags 0 and start id 1.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no share service was started", upload);
        Robolectric.buildService(FileShareService.class, upload).create().startCommand(0, 1);

        assertTrue(waitFor(() -> player.getString(R.string.share_result_failed).equals(ShadowToast.getTextOfLatestToast())));
        settle();
        synchronized (cloud.getState()) {
            // The first user record is taken as this share, and the single upload shows the file
            // went up once.
            CloudState.UserRecord shared = cloud.getState().userRecords.get(0);
            assertEquals("demo@example.com", shared.username);
            assertEquals(LocalFileManager.getTitleFromVideoFilePath(record[0]), shared.title);
            assertNotNull(shared.pageUrl);
            assertTrue(shared.filePath.endsWith(new File(record[0]).getName()));
            assertEquals(1, cloud.getState().uploads.size());
        }
    }

    /** The first shown view of the class inside a view. */
    private static View shown(View view, Class<?> kind) {
        // isShown is true only when the view and its ancestors are visible, so hidden pages are
        // passed over.
        if (kind.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text with the same characters
        // also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
