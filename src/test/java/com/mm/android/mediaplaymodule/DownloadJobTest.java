package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.alarmrecord.fragment.CloudRecordQueryFragment;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Downloads from a home row's record list: two cloud records picked in its edit mode download,
 * their files land on the card as the cloud serves them, and the download list shows both done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadJobTest {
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
    public void twoCloudRecordsDownloadAndShowDone() throws Exception {
        seedTwoRecords(600);
        MainActivity main = PlayScreens.signInOnWifi();
        int before = PlayScreens.savedFiles("VIDEO", ".mp4").size();
        View page = openCloudRecords(main);
        final GridView grid = find(page, StickyGridHeadersGridView.class);

        // The title's edit button picks records; both are picked and downloaded.
        downloadAll(page, grid);
        assertTrue(waitFor(() -> PlayScreens.savedFiles("VIDEO", ".mp4").size() == before + 2));
        long bytes = 0;
        for (File f : PlayScreens.savedFiles("VIDEO", ".mp4")) {
            bytes += f.length() == 10000 || f.length() == 20000 ? f.length() : 0;
        }
        assertEquals(30000, bytes);

        assertTwoDone(main);
    }

    /**
     * Records whose files are already on the card (the download list of a new install is empty)
     * are done at once, and the download list shows them done.
     */
    @Test
    public void recordsAlreadyOnTheCardShowDoneInAnEmptyList() throws Exception {
        seedTwoRecords(7200);
        MainActivity main = PlayScreens.signInOnWifi();
        int before = PlayScreens.savedFiles("VIDEO", ".mp4").size();
        View page = openCloudRecords(main);
        final GridView grid = find(page, StickyGridHeadersGridView.class);
        downloadAll(page, grid);
        assertTrue(waitFor(() -> PlayScreens.savedFiles("VIDEO", ".mp4").size() == before + 2));
        settle(10);

        // A new install: the files stay on the card, the download list starts empty.
        ProviderFactory.getDownloadDbProvider().clearTasks();
        settle();
        downloadAll(page, grid);
        settle(10);
        assertEquals(before + 2, PlayScreens.savedFiles("VIDEO", ".mp4").size());

        assertTwoDone(main);
    }

    /**
     * Gives the camera two cloud records today, the first {@code apart} seconds after midnight and
     * the next as far after it.
     */
    private static void seedTwoRecords(int apart) {
        long midnight = AppScreens.todaysMidnight();
        CloudState state = cloud.getState();
        synchronized (state) {
            state.cloudRecords.clear();
            for (int i = 1; i <= 2; i++) {
                CloudState.CloudRecord r = new CloudState.CloudRecord();
                r.recordId = state.newId();
                r.deviceId = "DEMOCAM0001";
                r.channelId = "0";
                r.beginTime = midnight + apart * i;
                r.endTime = r.beginTime + 30;
                r.recordPath = "records/DEMOCAM0001/0/" + r.recordId + ".mp4";
                r.size = 10000 * i;
                state.cloudRecords.add(r);
            }
        }
    }

    /** Opens the camera's record list from the home row, on its cloud page. */
    private static View openCloudRecords(MainActivity main) throws Exception {
        tap(PlayScreens.homeRowView(main, "Living room", R.id.iv_record));
        RecordManagerActivity records = started(RecordManagerActivity.class);
        settle(20);
        View page = showing(records, CloudRecordQueryFragment.class).getView();
        final GridView grid = find(page, StickyGridHeadersGridView.class);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2));
        return page;
    }

    private static void downloadAll(View page, GridView grid) throws Exception {
        tap(((CommonSwitchTitle) page.findViewById(R.id.common_switch_title)).getTitleView(CommonSwitchTitle.RIGHT));
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            if (grid.getAdapter().isEnabled(position)) {
                Thread.sleep(850);
                grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                        grid.getItemIdAtPosition(position));
                settle();
            }
        }
        tap(page.findViewById(R.id.ll_video_record_down_load));
    }

    /** The download list, opened from the mine tab: a finished download offers to open its file. */
    static void assertTwoDone(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_load));
        final DownloadManagerActivity downloads = started(DownloadManagerActivity.class);
        settle(10);
        String done = downloads.getString(R.string.mobile_common_download_manager_open);
        List<String> shown = texts(downloads);
        int count = 0;
        for (String text : shown) {
            count += text.equals(done) ? 1 : 0;
        }
        assertEquals(shown.toString(), 2, count);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
