package com.mm.android.playmodule.alarmrecord.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mm.android.mobilecommon.entity.RecordFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The time range that the record pages ask the cloud and the device for: a chosen day, and the
 * next page of a day after a batch of records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordQueryRangeTest {

    /** A chosen day at any time of day is asked from 00:00:00.000 to 23:59:59.000 of that day. */
    @Test
    public void aDayRunsFromMidnightToOneSecondBeforeTheNext() {
        DeviceRecordQueryFragment page = new DeviceRecordQueryFragment();
        Calendar chosen = new GregorianCalendar(2024, Calendar.MARCH, 10, 14, 25, 37);
        chosen.set(Calendar.MILLISECOND, 123);

        page.setDayRange(chosen);

        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 10, 0, 0, 0).getTimeInMillis(), page.queryStartTime);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 10, 23, 59, 59).getTimeInMillis(), page.queryEndTime);
        assertEquals("the chosen calendar is left as it was", 14, chosen.get(Calendar.HOUR_OF_DAY));
    }

    /** The next page of a day starts one second after the end of the batch's last record. */
    @Test
    public void theNextPageStartsOneSecondAfterTheLastRecordsEnd() {
        DeviceRecordQueryFragment page = new DeviceRecordQueryFragment();
        page.setDayRange(new GregorianCalendar(2024, Calendar.MARCH, 10));
        long dayEnd = page.queryEndTime;
        long tenOClock = new GregorianCalendar(2024, Calendar.MARCH, 10, 10, 0, 0).getTimeInMillis();

        page.updateStartTime(Arrays.asList(record(tenOClock - 600000, tenOClock - 300000),
                record(tenOClock - 120000, tenOClock)));

        assertEquals(tenOClock + 1000, page.queryStartTime);
        assertEquals(dayEnd, page.queryEndTime);
    }

    private static RecordFile record(long begin, long end) {
        RecordFile record = new RecordFile();
        record.setBeginTime(begin);
        record.setEndTime(end);
        return record;
    }
}
