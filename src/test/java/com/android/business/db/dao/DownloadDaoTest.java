/*
 * Drives DownloadDao through one save, read, update and delete cycle on the app's database,
 * comparing the stored rows as formatted strings after each step.
 */
package com.android.business.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.business.db.entity.DownloadInfo;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download list's rows through DownloadDao (ORMLite on the user's database, found through the
 * account provider's route), as the download service saves, reads, updates and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDaoTest {

    private DownloadDao dao;

    @Before
    public void openDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderFactoryRoutingTest.startRouter(app);
        dao = new DownloadDao(app);
        // Empties the table so rows left by an earlier test cannot show up in stored().
        dao.clear();
    }

    /**
     * Every row gets serial DEMOCAM0001, a path ending in its file name and total size 2048, so
     * only id, name, state and finished size vary between rows.
     */
    private static DownloadInfo row(String id, String fileName, int state, float finishSize) {
        DownloadInfo info = new DownloadInfo();
        info.setRowId(id);
        info.setFileName(fileName);
        info.setDeviceSn("DEMOCAM0001");
        info.setFilePath("/sdcard/LorreNo/7/" + fileName);
        info.setState(state);
        info.setFinishSize(finishSize);
        info.setTotalSize(2048f);
        return info;
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<String>();
        for (DownloadInfo info : dao.queryAll()) {
            // One line per row in queryAll's order, e.g. "1002 b.mp4 state 2 at 1024.0", so a
            // whole table compares as one string.
            rows.add(info.getRowId() + " " + info.getFileName() + " state " + info.getState() + " at " + info.getFinishSize());
        }
        return rows;
    }

    @Test
    public void savedRowsReadBackUpdateAndDeleteByTheirId() {
        assertTrue(dao.saveAll(Arrays.asList(row("1001", "a.mp4", 0, 0f), row("1002", "b.mp4", 0, 0f))));
        assertEquals("[1001 a.mp4 state 0 at 0.0, 1002 b.mp4 state 0 at 0.0]", stored().toString());
        assertEquals("b.mp4", dao.queryWhere(DownloadInfo.ID, "1002").get(0).getFileName());

        assertTrue(dao.updateInfo(row("1002", "b.mp4", 2, 1024f)));
        // updateInfo reports false for id 1003, which was never saved, and the next listing shows
        // it was not inserted either.
        assertFalse("no row has this id", dao.updateInfo(row("1003", "c.mp4", 2, 1024f)));
        assertEquals("[1001 a.mp4 state 0 at 0.0, 1002 b.mp4 state 2 at 1024.0]", stored().toString());

        // deleteById returns the number of rows removed, 1 here, leaving only row 1002.
        assertEquals(1, dao.deleteById("1001"));
        assertEquals("[1002 b.mp4 state 2 at 1024.0]", stored().toString());
    }
}
