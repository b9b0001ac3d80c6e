/*
 * Keeps one shared playback state for the selected day of one channel. It loads cloud records,
 * device records and alarm events page by page through RecordLoader, draws the records as clip
 * rectangles on a DateSeekBar, and fills an alarm picture list. loadRecordsForDate is the entry
 * point, and it reads the seek bar and calendar, so setSeekBar, setCalendar and setPreviewFragment
 * must come first. The three loads run side by side, and each one finishes in onRecordsLoaded.
 * That method counts them down and, at zero, copies the day's lists into per-device, per-date
 * caches, so a later visit to the same day can be shown from memory. Seek bar callbacks and alarm
 * taps use findRecordAtTime to choose the record the preview fragment plays.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceEvent;
import com.android.business.record.RecordLoader;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.mm.android.mediaplaymodule.liveplaybackmix.adapter.AlarmPicRvAdapter;
import com.mm.android.mediaplaymodule.liveplaybackmix.model.AlarmPicItem;
import com.mm.android.mediaplaymodule.liveplaybackmix.model.ClipRect;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages playback state: loads cloud/device/alarm records, handles
 * date seek bar interactions and alarm list display.
 */
public class PlaybackManager implements DateSeekBar.DateSeekBarListener {

    // ---- date / time formatting ----
    private SimpleDateFormat dateFormat;
    /**
     * formatTime reuses this formatter and timeDate on every call, so each call overwrites the
     * shared Date instead of allocating a new one.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Midnight of the selected day, set by computeDayBounds. Alarm taps and the today jump use it
     * to turn absolute times into seek bar progress, which counts seconds from midnight.
     */
    private Date dayDate;
    private Date timeDate = new Date();
    /**
     * A private copy set by setCalendar. computeDayBounds clones it and formatCurrentDate formats
     * it, so it must be set before loadRecordsForDate or a load completing.
     */
    private Calendar calendar;

    // ---- seek position ----
    private long seekTime = 0;
    /**
     * Must be set through setSeekBar before loadRecordsForDate, which returns early without it.
     * Its start and end times also decide whether an arriving page still belongs to the day on
     * screen.
     */
    DateSeekBar seekBar;
    /**
     * dayStartTime is midnight in ms and dayEndTime is 23:59:59.000 of the same day.
     * deviceDayStartTime holds the same midnight value but is kept separately as the origin for
     * device-record queries and device clip rectangles.
     */
    long dayStartTime;
    private long dayEndTime;
    long deviceDayStartTime;

    // ---- record caches (keyed by deviceSerial -> date -> records) ----
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cloudRecordCache = new LinkedList<>();
    /**
     * Each cache is a list of one-entry maps from serial to a list of one-entry maps from a
     * "yy/MM/dd" date to records. The cache* methods keep at most 8 devices and 7 dates per
     * device, and drop the earliest-inserted entry first. The same layout is used by the cloud,
     * device and alarm caches.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> deviceRecordCache = new LinkedList<>();
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<DeviceEvent>>>>> alarmCache = new LinkedList<>();

    // ---- async loading state ----
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    // ---- record lists ----
    ArrayList<RecordFile> cloudRecords;
    /**
     * The cloud and device lists gather each page in arrival order. findRecordAtTime reads element
     * 0 as the earliest start and the last element as the latest end, so pages are expected in
     * time order.
     */
    ArrayList<RecordFile> deviceRecords;

    // ---- alarm data ----
    ArrayList<DeviceEvent> alarmMessages;
    /**
     * Display items built from alarmMessages by updateAlarmList. Each new page is reversed and
     * placed ahead of the items already present, and list positions are the adapter positions used
     * for scrolling and selection.
     */
    List<AlarmPicItem> alarmPics;
    private AlarmPicRvAdapter alarmAdapter;
    private RecyclerView alarmRecyclerView;

    // ---- device ----
    private ChannelInfo2 device;

    // ---- view references ----
    private TextView timeText;

    // ---- UI ----
    private MediaLivePreviewFragment previewFragment;

    // ---- handlers ----
    LCBusinessHandler cloudRecordHandler;
    /**
     * These hold the page loaders currently in flight. Each query cancels and replaces its own
     * handler, and cancelPendingQueries cancels and nulls all three.
     */
    LCBusinessHandler deviceRecordHandler;
    LCBusinessHandler alarmHandler;

    /**
     * Private so the only instance is the one from getInstance. The four working lists start empty
     * so getters and clears work before any load.
     */
    private PlaybackManager() {
        cloudRecords = new ArrayList<>();
        deviceRecords = new ArrayList<>();
        alarmMessages = new ArrayList<>();
        alarmPics = new ArrayList<>();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final PlaybackManager instance = new PlaybackManager();
    }

    /**
     * Finds a playable record within the device-record timeline range
     * [startIndex, endIndex), skipping detection-type entries.
     */
    private RecordFile findPlayableRecordInRange(int startIndex, int endIndex) {
        // Returns the first non-detection record in index order, not the one closest in time. An
        // empty range (startIndex >= endIndex) yields null.
        for (; startIndex < endIndex; startIndex++) {
            RecordFile record = deviceRecords.get(startIndex);
            if (record.getType() != RecordFile.QueryType.DeviceEvent
                    && record.getType() != RecordFile.QueryType.DeviceHeaderDetect) {
                return record;
            }
        }
        return null;
    }

    /**
     * Locate a record at the given time (in seconds).
     * Populates {@code cacheTime[0]} with the actual playable time.
     */
    private RecordFile findRecordAtTime(ArrayList<RecordFile> cloudRecords,
                                         ArrayList<RecordFile> deviceRecords,
                                         long seekSeconds, long[] cacheTime) {
        // When a source is missing, its first time defaults to dayEndTime and its last time to
        // dayStartTime. That way an absent list never blocks the "before everything" or "after
        // everything" tests below for a seek inside the day.
        RecordFile cloudFirst = null;
        RecordFile deviceFirst = null;
        long cloudFirstTime = dayEndTime;
        long deviceFirstTime = dayEndTime;
        long cloudLastTime = dayStartTime;
        long deviceLastTime = dayStartTime;

        if (cloudRecords != null && cloudRecords.size() > 0) {
            cloudFirst = cloudRecords.get(0);
            cloudFirstTime = cloudFirst.getBeginTime();
            cloudLastTime = cloudRecords.get(cloudRecords.size() - 1).getEndTime();
        }
        if (deviceRecords != null && deviceRecords.size() > 0) {
            deviceFirst = deviceRecords.get(0);
            deviceFirstTime = deviceFirst.getBeginTime();
            deviceLastTime = deviceRecords.get(deviceRecords.size() - 1).getEndTime();
        }

        // seekTime == -2 or -1 means "use the earliest record"
        RecordFile result;
        // Because && binds tighter than ||, this branch runs for seek -1 or -2, or when both lists
        // are empty; in the empty case it ends with null. cacheTime is left untouched here, so
        // callers that pass a fresh array get a start time of 0.
        if (seekSeconds == -2 || seekSeconds == -1
                || (cloudRecords == null || cloudRecords.size() == 0)
                && (deviceRecords == null || deviceRecords.size() == 0)) {
            // Chooses whichever source starts first, and a tie goes to the device record because
            // the cloud one needs a strictly earlier begin. Example: cloud begins 08:00 and device
            // 07:30, so the device record wins.
            if (cloudFirst != null) {
                result = cloudFirst;
                if (deviceFirst == null) {
                    result = cloudFirst;
                } else if (deviceFirst.getBeginTime() - cloudFirst.getBeginTime() > 0) {
                    result = cloudFirst;
                } else {
                    result = deviceFirst;
                }
            } else if (deviceFirst != null) {
                result = deviceFirst;
            } else {
                result = null;
            }
        } else {
            // seekSeconds is in seconds; internal times are in ms
            long seekMs = seekSeconds * 1000L;

            // A seek before both sources' first begins snaps to the earliest record, again leaving
            // cacheTime unwritten.
            if (seekMs < cloudFirstTime && seekMs < deviceFirstTime) {
                if (cloudFirst != null) {
                    if (deviceFirst == null) {
                        result = cloudFirst;
                    } else if (deviceFirst.getBeginTime() - cloudFirst.getBeginTime() > 0) {
                        result = cloudFirst;
                    } else {
                        result = deviceFirst;
                    }
                } else {
                    result = deviceFirst == null ? null : deviceFirst;
                }
            } else if (seekMs > cloudLastTime && seekMs > deviceLastTime) {
                result = null;
            } else {
                // minDiff starts at dayEndTime, a ms value far above any gap inside the day, so
                // the first record beginning after the seek always qualifies. Cloud is scanned
                // before device, so cloud wins both exact hits and equal gaps.
                long minDiff = dayEndTime;
                RecordFile best = null;

                if (cloudRecords != null) {
                    for (RecordFile rf : cloudRecords) {
                        // A record containing the seek (both ends inclusive) returns at once, with
                        // cacheTime set to the seek itself.
                        if (rf.getBeginTime() - seekMs <= 0 && rf.getEndTime() - seekMs >= 0) {
                            cacheTime[0] = seekMs;
                            return rf;
                        }
                        long diff = rf.getBeginTime() - seekMs;
                        // Otherwise it tracks the record that begins soonest after the seek, with
                        // cacheTime at that begin. Example: seek 10:00, cloud 10:05-10:20, device
                        // 10:02-10:10; the gaps are 5 and 2 minutes, so the device record is
                        // returned starting at 10:02.
                        if (diff < minDiff && diff >= 0) {
                            minDiff = diff;
                            best = rf;
                            cacheTime[0] = rf.getBeginTime();
                        }
                    }
                }

                if (deviceRecords != null) {
                    for (RecordFile rf : deviceRecords) {
                        if (rf.getBeginTime() - seekMs <= 0 && rf.getEndTime() - seekMs >= 0) {
                            cacheTime[0] = seekMs;
                            return rf;
                        }
                        long diff = rf.getBeginTime() - seekMs;
                        if (diff < minDiff && diff >= 0) {
                            minDiff = diff;
                            best = rf;
                            cacheTime[0] = rf.getBeginTime();
                        }
                    }
                }

                // best begins at or after seekMs, so it is returned here unless its end lies
                // before the seek.
                result = best.getEndTime() < seekMs ? null : best;
            }
        }
        return result;
    }

    /**
     * Locate the record at the given seek time and auto-scroll the alarm list.
     */
    private void locateRecordAt(long seekTime, boolean isSelectAlarm) {
        // Nothing is played without a preview fragment that has a video view.
        if (previewFragment == null || previewFragment.getVideoView() == null || previewFragment == null) {
            return;
        }
        // Callers pass seekTime != 0 as this flag, so a zero seek time leaves playback and the
        // alarm selection unchanged. onSeekTo always passes true.
        if (!isSelectAlarm) {
            return;
        }

        // cacheTime is an out-parameter; it stays 0 when findRecordAtTime snaps to the earliest
        // record or finds nothing.
        long[] cacheTime = new long[1];
        RecordFile rf = findRecordAtTime(cloudRecords, deviceRecords, seekTime, cacheTime);
        previewFragment.playRecordInfo(rf, cacheTime[0]);

        // Scans from the last index down and selects the first alarm whose timestamp (in seconds,
        // hence *1000) falls inside the record now playing, then scrolls to it.
        if (alarmAdapter != null && alarmPics.size() > 0) {
            for (int i = alarmPics.size() - 1; i >= 0; i--) {
                if (coversTime(rf, alarmPics.get(i).getTimestamp() * 1000L)) {
                    if (alarmRecyclerView != null) {
                        alarmRecyclerView.scrollToPosition(i);
                    }
                    alarmAdapter.setSelectedPosition(i);
                    alarmAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        // If no alarm lies inside the played record, or that record is null, the selection is
        // cleared with -1.
        if (alarmAdapter != null) {
            alarmAdapter.setSelectedPosition(-1);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when one of the record-loading requests completes.
     * Once all 3 requests are done, caches the results and updates the alarm list's empty view.
     */
    private void onRecordsLoaded(ChannelInfo2 deviceInfo) {
        // Each of the three loads must reach this once for the cache step to run after all of
        // them. With <= 0, any later call also re-caches the current lists.
        if (pendingRequests.decrementAndGet() <= 0) {
            // The date key comes from the calendar in "yy/MM/dd". loadRecordsForDate looks up with
            // its date argument, so cache hits need that argument formatted the same way for the
            // same day.
            String date = formatCurrentDate();
            if (deviceInfo != null) {
                // Caches are keyed by the device UUID from getDeviceSerial, not by the device id
                // used in the queries. cacheCloudRecords, cacheDeviceRecords and cacheAlarms store
                // copies, so clearing the working lists later leaves cached entries intact.
                String serial = getDeviceSerial();
                cacheCloudRecords(serial, date, cloudRecords);
                cacheDeviceRecords(serial, date, deviceRecords);
                cacheAlarms(serial, date, alarmMessages);
            }
            if (alarmRecyclerView != null) {
                updateEmptyView(deviceInfo, alarmPics.size() <= 0);
            }
            // If both record lists ended up empty and a specific seek time was requested, the
            // fragment is told to play nothing.
            if (cloudRecords.size() + deviceRecords.size() <= 0 && seekTime != 0 && previewFragment != null) {
                previewFragment.playRecordInfo(null, 0L);
            }
        }
    }

    /**
     * Loads alarm events for the day in pages of 100, keyed forward by the last event id. recordId
     * is -1 for a full load, or the id of the newest cached event to fetch only later ones.
     */
    private void queryAlarmMessages(final ChannelInfo2 deviceInfo, final long startTime,
                                    final long endTime, final String deviceSerial,
                                    final String channelId, final long recordId) {
        // Cancels the previous alarm loader so its late pages cannot append to the freshly cleared
        // lists.
        cancelHandler(alarmHandler);
        alarmHandler = new PageLoadHandler<DeviceEvent>() {
            @Override
            int getPageSize() {
                return 100;
            }

            @Override
            void fetchNextPage(List<DeviceEvent> lastRecords) {
                // The follow-up page starts after the id of the last event received, within
                // startTime to endTime.
                RecordLoader.getInstance().queryRecordSummaries(
                        deviceSerial, channelId, startTime, endTime,
                        lastRecords.get(lastRecords.size() - 1).getId(), alarmHandler);
            }

            @Override
            void onLoadEnd() {
                // Ending counts this load as done and refreshes the empty or no-authority state of
                // the list.
                onRecordsLoaded(deviceInfo);
                updateEmptyView(deviceInfo, alarmPics.size() <= 0);
            }

            @Override
            void handlePage(List<DeviceEvent> records) {
                // Pages are kept only while the seek bar still starts at this query's startTime; a
                // day change in between discards them.
                if (seekBar != null && seekBar.getStartTime() == startTime) {
                    alarmMessages.addAll(records);
                    updateAlarmList(deviceInfo, records, startTime);
                }
            }
        };

        // Without share permission 8 or 64 no query is made. The load is counted as finished at
        // once, and updateEmptyView shows the no-authority text.
        if (!DevicePermissionUtils.hasSharePermission(deviceInfo, 8) && !DevicePermissionUtils.hasSharePermission(deviceInfo, 64)) {
            onRecordsLoaded(deviceInfo);
            updateEmptyView(deviceInfo, alarmPics.size() <= 0);
        } else {
            // The spinner appears only when no alarms are already listed, so a refresh on top of
            // cached alarms keeps the list visible.
            if (alarmRecyclerView != null && (alarmMessages == null || alarmMessages.size() == 0)) {
                ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.VISIBLE);
                ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            }
            RecordLoader.getInstance().queryRecordSummaries(
                    deviceSerial, channelId, dayStartTime, dayEndTime, recordId,
                    alarmHandler);
        }
    }

    /**
     * Parse alarm file list into AlarmPicItem objects for display.
     */
    private synchronized void updateAlarmList(final ChannelInfo2 deviceInfo,
                                               List<DeviceEvent> alarmList, long startTime) {
        // Synchronized on the manager. Empty pages and pages for a day the seek bar has left are
        // ignored.
        if (alarmList == null || alarmList.size() == 0) {
            return;
        }
        if (seekBar != null && seekBar.getStartTime() != startTime) {
            return;
        }

        // The new page goes in reversed and ahead of older items. Example: alarmPics [A, B] plus
        // page [c1, c2, c3] becomes [c3, c2, c1, A, B].
        int size = alarmList.size();
        List<AlarmPicItem> newList = new ArrayList<>();
        if (alarmPics.size() != 0) {
            newList.addAll(alarmPics);
            alarmPics.clear();
        }
        for (size--; size >= 0; size--) {
            DeviceEvent eventFile = alarmList.get(size);
            AlarmPicItem item = new AlarmPicItem();
            item.setTimestamp(eventFile.getTime());
            item.setUrl(eventFile.getUrl());
            item.setKey(eventFile.getKey());
            alarmPics.add(item);
        }
        alarmPics.addAll(newList);

        updateEmptyView(deviceInfo, alarmPics.size() <= 0);

        // The adapter is created on the first non-empty page and wraps alarmPics itself. Later
        // pages pass the same list again through setItems.
        if (alarmAdapter == null) {
            alarmAdapter = new AlarmPicRvAdapter(alarmPics);
            alarmAdapter.setItemClickListener(new AlarmPicRvAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards against a stale position after the list was cleared or rebuilt.
                    if (alarmPics.size() == 0 || position >= alarmPics.size() || position < 0) {
                        return;
                    }
                    if (previewFragment == null) {
                        return;
                    }
                    // Progress counts seconds from midnight: the alarm timestamp in seconds minus
                    // dayDate in ms / 1000. Example: an alarm at 08:30:00 gives 30600.
                    seekBar.setProgress(alarmPics.get(position).getTimestamp() - dayDate.getTime() / 1000);
                    timeText.setText(formatTime(alarmPics.get(position).getTimestamp() * 1000L));

                    long[] cacheTime = new long[1];
                    // findRecordAtTime takes seconds, so the raw alarm timestamp is passed, while
                    // coversTime compares in ms.
                    RecordFile rf = findRecordAtTime(cloudRecords, deviceRecords, alarmPics.get(position).getTimestamp(), cacheTime);
                    // When a record covers the alarm moment, playback starts at that record's
                    // begin, not at the alarm time. Otherwise it plays null at cacheTime, which is
                    // the next record's begin or 0.
                    if (coversTime(rf, alarmPics.get(position).getTimestamp() * 1000L)) {
                        previewFragment.playRecordInfo(rf, rf.getBeginTime());
                        if (alarmRecyclerView != null) {
                            alarmRecyclerView.scrollToPosition(position);
                        }
                        alarmAdapter.setSelectedPosition(position);
                        alarmAdapter.notifyDataSetChanged();
                    } else {
                        previewFragment.playRecordInfo(null, cacheTime[0]);
                        if (alarmAdapter != null) {
                            alarmAdapter.setSelectedPosition(-1);
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            // The adapter is attached here only if a recycler view is already set when the adapter
            // is first created.
            if (alarmRecyclerView != null) {
                alarmRecyclerView.setAdapter(alarmAdapter);
            }
            alarmAdapter.notifyDataSetChanged();
        } else {
            alarmAdapter.setItems(alarmPics);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Accepts null so callers can cancel a handler that was never created.
     */
    private void cancelHandler(LCBusinessHandler handler) {
        if (handler != null) {
            handler.cancle();
        }
    }

    /**
     * Stores a copy of the list, so later changes to cloudRecords do not reach the cache; a null
     * list is stored as empty.
     */
    private void cacheCloudRecords(String deviceSerial, String date, ArrayList<RecordFile> recordFiles) {
        ArrayList<RecordFile> records = new ArrayList<>();
        if (recordFiles != null) {
            records.addAll(recordFiles);
        }

        LinkedList<Map<String, ArrayList<RecordFile>>> deviceEntries = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getCloudCache();
        // Linear scan over device entries; if more than one map held the serial, the last one
        // would win.
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }

        // An existing date is overwritten in place, so it keeps its position and its eviction
        // order follows first insertion, not latest use.
        if (deviceEntries != null) {
            // Device exists in cache, upsert date into its list
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    deviceEntries.get(i).put(date, records);
                    return;
                }
            }
            // A new date is appended, and only the 7 most recently added dates per device survive.
            Map<String, ArrayList<RecordFile>> dateMap = new HashMap<>();
            dateMap.put(date, records);
            deviceEntries.add(dateMap);
            if (deviceEntries.size() > 7) {
                deviceEntries.removeFirst();
            }
        } else {
            // Create new device + date mapping
            LinkedList<Map<String, ArrayList<RecordFile>>> dateMaps = new LinkedList<>();
            Map<String, ArrayList<RecordFile>> dateMap = new HashMap<>();
            dateMap.put(date, records);
            dateMaps.add(dateMap);

            Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>> deviceMap = new HashMap<>();
            deviceMap.put(deviceSerial, dateMaps);
            cache.add(deviceMap);
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }
    }

    /**
     * Same insert, replace and evict rules as cacheCloudRecords, applied to the device-record
     * cache.
     */
    private void cacheDeviceRecords(String deviceSerial, String date, ArrayList<RecordFile> recordFiles) {
        ArrayList<RecordFile> records = new ArrayList<>();
        if (recordFiles != null) {
            records.addAll(recordFiles);
        }

        LinkedList<Map<String, ArrayList<RecordFile>>> deviceEntries = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getDeviceCache();
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }

        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    deviceEntries.get(i).put(date, records);
                    return;
                }
            }
            Map<String, ArrayList<RecordFile>> dateMap = new HashMap<>();
            dateMap.put(date, records);
            deviceEntries.add(dateMap);
            if (deviceEntries.size() > 7) {
                deviceEntries.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<RecordFile>>> dateMaps = new LinkedList<>();
            Map<String, ArrayList<RecordFile>> dateMap = new HashMap<>();
            dateMap.put(date, records);
            dateMaps.add(dateMap);

            Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>> deviceMap = new HashMap<>();
            deviceMap.put(deviceSerial, dateMaps);
            cache.add(deviceMap);
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }
    }

    /**
     * Same insert, replace and evict rules as cacheCloudRecords, applied to alarm events.
     */
    private void cacheAlarms(String deviceSerial, String date, ArrayList<DeviceEvent> eventFiles) {
        ArrayList<DeviceEvent> eventFileList = new ArrayList<>();
        if (eventFiles != null) {
            eventFileList.addAll(eventFiles);
        }

        LinkedList<Map<String, ArrayList<DeviceEvent>>> deviceEntries = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<DeviceEvent>>>>> cache = getAlarmCache();
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }

        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    deviceEntries.get(i).put(date, eventFileList);
                    return;
                }
            }
            Map<String, ArrayList<DeviceEvent>> dateMap = new HashMap<>();
            dateMap.put(date, eventFileList);
            deviceEntries.add(dateMap);
            if (deviceEntries.size() > 7) {
                deviceEntries.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<DeviceEvent>>> dateMaps = new LinkedList<>();
            Map<String, ArrayList<DeviceEvent>> dateMap = new HashMap<>();
            dateMap.put(date, eventFileList);
            dateMaps.add(dateMap);

            Map<String, LinkedList<Map<String, ArrayList<DeviceEvent>>>> deviceMap = new HashMap<>();
            deviceMap.put(deviceSerial, dateMaps);
            cache.add(deviceMap);
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }
    }

    /**
     * Turns records into seek bar rectangles measured in seconds from dayTime. Batches for a day
     * the bar no longer starts at are dropped.
     */
    private void updateClipRects(List<RecordFile> recordFiles, long dayTime, boolean isCache) {
        if (recordFiles == null || recordFiles.size() == 0) {
            return;
        }
        if (seekBar != null && seekBar.getStartTime() != dayTime) {
            return;
        }
        int colorBlue = previewFragment.getResources().getColor(R.color.data_seek_bar_blue);
        int colorOrange = previewFragment.getResources().getColor(R.color.bg_color_orange);
        ArrayList<ClipRect> list = new ArrayList<>();
        for (RecordFile record : recordFiles) {
            // Detection and event records and public-cloud storage are drawn orange with flag 1;
            // every other record is blue with flag 0.
            boolean highlight = record.getType() == RecordFile.QueryType.DeviceHeaderDetect
                    || record.getType() == RecordFile.QueryType.DeviceEvent
                    || record.getStorageType() == RecordFile.StorageType.PublicCloud;

            // Example: a record from 01:00:00 to 01:10:00 with dayTime at midnight becomes a
            // rectangle from 3600 to 4200.
            list.add(new ClipRect(
                    (record.getBeginTime() - dayTime) / 1000,
                    (record.getEndTime() - dayTime) / 1000,
                    highlight ? 1 : 0,
                    highlight ? colorOrange : colorBlue));
        }
        // The first network batch on an empty bar triggers locating and playing at seekTime.
        // Cached batches skip this because loadRecordsForDate locates itself after filling from
        // cache.
        if (seekBar.getClipRectCounts() == 0 && !isCache) {
            locateRecordAt(seekTime, seekTime != 0);
        }
        seekBar.setClipRects(list);
    }

    /**
     * Both ends count as covered and a null record covers nothing. Example: a record from 10:00 to
     * 10:10 covers exactly 10:10.
     */
    private boolean coversTime(RecordFile rf, long time2) {
        if (rf == null) return false;
        boolean hasBefore = rf.getEndTime() > time2 && rf.getBeginTime() < time2;
        return hasBefore || (time2 == rf.getBeginTime() || time2 == rf.getEndTime());
    }

    /**
     * Returns the single shared manager that all callers use.
     */
    public static PlaybackManager getInstance() {
        return PlaybackManager.SingletonHolder.instance;
    }

    /**
     * Returns the cached list object itself, or null when the device or date is absent. Callers
     * treat null and an empty list the same way and copy the contents into their own list.
     */
    private ArrayList<RecordFile> getCachedCloudRecords(String deviceSerial, String date) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> deviceEntries = null;
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }
        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    return deviceEntries.get(i).get(date);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Device-record query: pages of 30, gated by share permission 32, with clip rectangles
     * measured from deviceDayStartTime.
     */
    private void queryDeviceRecords(final ChannelInfo2 deviceInfo, final long startTime,
                                    final long endTime, final String deviceSerial, final String channelId) {
        cancelHandler(deviceRecordHandler);
        deviceRecordHandler = new PageLoadHandler<RecordFile>() {
            @Override
            int getPageSize() {
                return 30;
            }

            @Override
            void fetchNextPage(List<RecordFile> lastRecords) {
                // Each next page starts 1 s after the previous page's last end, so pages must
                // arrive in time order.
                RecordLoader.getInstance().queryRecordFiles(
                        deviceSerial, channelId,
                        lastRecords.get(lastRecords.size() - 1).getEndTime() + 1000L, endTime,
                        RecordFile.QueryType.All, deviceRecordHandler);
            }

            @Override
            void onLoadEnd() {
                onRecordsLoaded(deviceInfo);
            }

            @Override
            void handlePage(List<RecordFile> records) {
                // Accepts a page while startTime lies anywhere inside the seek bar's range. This
                // lets incremental loads that start after midnight still pass.
                if (seekBar != null && seekBar.getStartTime() <= startTime && seekBar.getEndTime() >= startTime) {
                    deviceRecords.addAll(records);
                    updateClipRects(records, deviceDayStartTime, false);
                }
            }
        };

        // Without permission 32 the device load counts as finished immediately, so the count still
        // reaches zero.
        if (DevicePermissionUtils.hasSharePermission(deviceInfo, 32)) {
            RecordLoader.getInstance().queryRecordFiles(
                    deviceSerial, channelId, startTime, endTime,
                    RecordFile.QueryType.All, deviceRecordHandler);
        } else {
            onRecordsLoaded(deviceInfo);
        }
    }

    /**
     * Lookup on the device-record cache with the same rules as getCachedCloudRecords.
     */
    private ArrayList<RecordFile> getCachedDeviceRecords(String deviceSerial, String date) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getDeviceCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> deviceEntries = null;
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }
        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    return deviceEntries.get(i).get(date);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Lookup on the alarm cache with the same rules as getCachedCloudRecords.
     */
    private ArrayList<DeviceEvent> getCachedAlarms(String deviceSerial, String date) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<DeviceEvent>>>>> cache = getAlarmCache();
        LinkedList<Map<String, ArrayList<DeviceEvent>>> deviceEntries = null;
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }
        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    return deviceEntries.get(i).get(date);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Works on a clone so the stored calendar keeps its time of day. Both calendar and seekBar
     * must be set before this runs.
     */
    private void computeDayBounds() {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        dayDate = cal.getTime();
        seekBar.setStartDate(dayDate);
        dayStartTime = cal.getTimeInMillis();
        deviceDayStartTime = cal.getTimeInMillis();

        // The end is 23:59:59.000, so the last second's milliseconds fall outside the day range
        // used by queries and findRecordAtTime.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        dayEndTime = cal.getTimeInMillis();
    }

    /**
     * The caches are recreated on demand because release nulls them.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> getCloudCache() {
        if (cloudRecordCache == null) {
            cloudRecordCache = new LinkedList<>();
        }
        return cloudRecordCache;
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> getDeviceCache() {
        if (deviceRecordCache == null) {
            deviceRecordCache = new LinkedList<>();
        }
        return deviceRecordCache;
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<DeviceEvent>>>>> getAlarmCache() {
        if (alarmCache == null) {
            alarmCache = new LinkedList<>();
        }
        return alarmCache;
    }

    /**
     * Page callbacks are dropped once the fragment is detached or release has cleared it.
     */
    private boolean isViewAttached() {
        return previewFragment != null && previewFragment.getActivity() != null && previewFragment.isAdded();
    }

    /**
     * Format a timestamp (ms) to HH:mm:ss string.
     */
    public String formatTime(long timeMs) {
        // Formats in the default locale and time zone, recreating the formatter or Date if they
        // were null.
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        if (timeDate == null) {
            timeDate = new Date(timeMs);
        }
        timeDate.setTime(timeMs);
        return timeFormat.format(timeDate);
    }

    /**
     * A seekTime of 0 means no requested position: nothing auto-plays on load, and for today the
     * bar jumps to now.
     */
    public void resetSeekTime() {
        seekTime = 0L;
    }

    public void setAlarmRecyclerView(RecyclerView recyclerView) {
        alarmRecyclerView = recyclerView;
    }

    public void setTimeText(TextView textView) {
        timeText = textView;
    }

    /**
     * Cloud-record query: pages of 30 through loadPagedRecordFiles, needing share permission 8 or
     * 64, with rectangles from dayStartTime.
     */
    public void queryCloudRecords(final ChannelInfo2 deviceInfo, final long startTime,
                                  final long endTime, final String deviceSerial, final String channelId) {
        cancelHandler(cloudRecordHandler);
        cloudRecordHandler = new PageLoadHandler<RecordFile>() {
            @Override
            int getPageSize() {
                return 30;
            }

            @Override
            void fetchNextPage(List<RecordFile> lastRecords) {
                // The next page starts 1 s after the last record's end, up to endTime.
                RecordLoader.getInstance().loadPagedRecordFiles(
                        deviceSerial, channelId,
                        lastRecords.get(lastRecords.size() - 1).getEndTime() + 1000L, endTime,
                        RecordFile.QueryType.All, cloudRecordHandler);
            }

            @Override
            void onLoadEnd() {
                onRecordsLoaded(deviceInfo);
            }

            @Override
            void handlePage(List<RecordFile> records) {
                if (seekBar != null && seekBar.getStartTime() <= startTime && startTime <= seekBar.getEndTime()) {
                    cloudRecords.addAll(records);
                    updateClipRects(records, dayStartTime, false);
                }
            }
        };

        // Without either permission the cloud load counts as finished at once.
        if (!DevicePermissionUtils.hasSharePermission(deviceInfo, 8)
                && !DevicePermissionUtils.hasSharePermission(deviceInfo, 64)) {
            onRecordsLoaded(deviceInfo);
        } else {
            RecordLoader.getInstance().loadPagedRecordFiles(deviceSerial, channelId,
                    startTime, endTime, RecordFile.QueryType.All, cloudRecordHandler);
        }
    }

    public void setPreviewFragment(MediaLivePreviewFragment fragment) {
        previewFragment = fragment;
    }

    @Override
    public void onSeekBegin(DateSeekBar bar) {
        if (previewFragment != null) {
            previewFragment.delayHideToolBars(false, true);
        }
    }

    /**
     * Stores the zoom on the selected video window under the key that loadRecordsForDate reads
     * back, so the scale survives reloads.
     */
    @Override
    public void onScaleChanged(DateSeekBar bar, float scale) {
        if (previewFragment == null || previewFragment.getVideoView() == null) {
            return;
        }
        previewFragment.getVideoView().setSerializableProperty(
                previewFragment.getVideoView().getSelectedWinID(),
                "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
    }

    /**
     * Seek begin passes (false, true) to delayHideToolBars, while seek end and seek finish pass
     * (false, false).
     */
    @Override
    public void onSeekEnd(DateSeekBar bar, float x, float y) {
        if (previewFragment != null) {
            previewFragment.delayHideToolBars(false, false);
        }
    }

    /**
     * Updates the time label on each change and starts no playback.
     */
    @Override
    public void onTimeChanged(DateSeekBar bar, long time, float x, float y) {
        if (timeText != null) {
            timeText.setText(formatTime(time));
        }
    }

    /**
     * Releasing the bar at a time always locates and plays the record there.
     */
    @Override
    public void onSeekTo(DateSeekBar bar, long time, int seekType) {
        locateRecordAt(time, true);
    }

    /**
     * Hands the password to the adapter and redraws the list; the method does nothing before the
     * adapter exists.
     */
    public void filterAlarms(String password) {
        if (alarmAdapter != null) {
            alarmAdapter.setPassword(password);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Main entry point: called when user selects a date to browse.
     * Loads cloud records, device records, and alarms for the given date.
     */
    public void loadRecordsForDate(String date, ChannelInfo2 device, long seekTime) {
        // seekTime is stored before the early return, so it applies even if nothing loads.
        this.seekTime = seekTime;
        // Cancels loaders from an earlier day first, so their late pages cannot land in the lists
        // cleared below.
        cancelPendingQueries();
        this.device = device;
        // If the device or seek bar is missing, the lists keep their previous contents.
        if (this.device == null || seekBar == null) {
            return;
        }

        // Reset the seek bar to the selected day, then restore its scale once laid out
        seekBar.reset();
        computeDayBounds();
        // Runs 100 ms later, after the reset bar has settled. It restores the saved scale, or
        // stores and applies 6.0 if none exists.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null || previewFragment == null
                        || previewFragment.getVideoView() == null) {
                    return;
                }
                LCVideoView videoView = previewFragment.getVideoView();
                Float scale = (Float) videoView.getSerializableProperty(
                        videoView.getSelectedWinID(),
                        "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                Logger2.log("PlayBackManager_tag", "dateSeekBarScale==" + scale);
                if (scale == null) {
                    videoView.setSerializableProperty(videoView.getSelectedWinID(),
                            "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", 6.0f);
                    scale = 6.0f;
                }
                seekBar.setScale(scale.floatValue());

                // For today with no requested seek, progress jumps to now in seconds since
                // midnight. Example: 14:30:00 gives 52200.
                if (TimeUtils.isToday(calendar) && PlaybackManager.this.seekTime == 0) {
                    long nowMs = System.currentTimeMillis();
                    seekBar.setProgress((nowMs - dayDate.getTime()) / 1000L);
                    timeText.setText(formatTime(nowMs));
                }
            }
        }, 100L);

        // The getters recreate any list that is null before clearing it.
        getCloudRecords().clear();
        getDeviceRecords().clear();
        getAlarmMessages().clear();
        getAlarmPics().clear();

        // One slot each for cloud, device and alarms. Each branch below must reach onRecordsLoaded
        // exactly once, either directly or through its loader's onLoadEnd.
        final int totalRequests = 3;
        pendingRequests.set(totalRequests);

        // The same UUID serial is used by onRecordsLoaded to store, so lookups here match what was
        // cached.
        String serial = getDeviceSerial();

        // Try loading cloud records from cache
        final ArrayList<RecordFile> cachedCloudRecords = getCachedCloudRecords(serial, date);
        Logger2.log("PlayBackManager_tag",
                "initRecordsDate: "
                        + (cachedCloudRecords == null ? "cloudRecordList == null" : cachedCloudRecords.size()));

        // Try loading device records from cache
        final ArrayList<RecordFile> cachedDeviceRecords = getCachedDeviceRecords(serial, date);
        Logger2.log("PlayBackManager_tag",
                "initRecordsDate: "
                        + (cachedDeviceRecords == null ? "deviceRecordList == null" : cachedDeviceRecords.size()));

        // Try loading alarm records from cache
        final ArrayList<DeviceEvent> cachedAlarmRecords = getCachedAlarms(serial, date);
        Logger2.log("PlayBackManager_tag",
                "initRecordsDate: "
                        + (cachedAlarmRecords == null ? "alarmMessageList == null" : cachedAlarmRecords.size()));

        // An empty cached list counts as a miss and triggers a full-day query.
        boolean cloudEmpty = cachedCloudRecords == null || cachedCloudRecords.size() == 0;
        boolean deviceEmpty = cachedDeviceRecords == null || cachedDeviceRecords.size() == 0;

        // --- Cloud records ---
        if (cloudEmpty) {
            // The channel id passed to the queries is the channel index as a string.
            queryCloudRecords(device, dayStartTime, dayEndTime, device.getDeviceId(), "" + device.getIndex());
        } else {
            // Cached records are shown at once with isCache true, so updateClipRects does not
            // auto-locate.
            cloudRecords.addAll(cachedCloudRecords);
            updateClipRects(cachedCloudRecords, dayStartTime, true);
            // Today's cloud cache is refreshed only when no seek is requested and the last record
            // ended under 300 s ago. Example: last end 14:27:00 and now 14:30:00 gives 180 s, so
            // the query starts at 14:27:01.
            boolean isRecent = TimeUtils.isToday(calendar) && seekTime == 0
                    && (System.currentTimeMillis() - cachedCloudRecords.get(cachedCloudRecords.size() - 1)
                            .getEndTime()) / 1000 < 5 * 60;
            if (isRecent) {
                long startMs = cachedCloudRecords.get(cachedCloudRecords.size() - 1).getEndTime() + 1000;
                queryCloudRecords(device, startMs, dayEndTime, device.getDeviceId(), "" + device.getIndex());
            } else {
                onRecordsLoaded(device);
            }
        }

        // --- Device records ---
        if (deviceEmpty) {
            queryDeviceRecords(device, deviceDayStartTime, dayEndTime, device.getDeviceId(), "" + device.getIndex());
        } else {
            deviceRecords.addAll(cachedDeviceRecords);
            updateClipRects(cachedDeviceRecords, deviceDayStartTime, true);
            RecordFile lastRecord = cachedDeviceRecords.get(cachedDeviceRecords.size() - 1);
            // Unlike cloud, the device refresh does not depend on seekTime; a recent last record
            // today is enough.
            boolean isRecent = TimeUtils.isToday(calendar)
                    && (System.currentTimeMillis() - lastRecord.getEndTime()) / 1000 < 5 * 60;
            if (isRecent) {
                long startMs = lastRecord.getEndTime() + 1000;
                queryDeviceRecords(device, startMs, dayEndTime, device.getDeviceId(), "" + device.getIndex());
            } else {
                onRecordsLoaded(device);
            }
        }

        // --- Alarms ---
        if (cachedAlarmRecords != null && cachedAlarmRecords.size() != 0) {
            updateEmptyView(device, false);
            alarmMessages.addAll(cachedAlarmRecords);
            updateAlarmList(device, cachedAlarmRecords, dayStartTime);
            DeviceEvent lastEvent = cachedAlarmRecords.get(cachedAlarmRecords.size() - 1);
            boolean isRecent = TimeUtils.isToday(calendar) && seekTime == 0
                    && (System.currentTimeMillis() - lastEvent.getTime() * 1000L) / 1000 < 5 * 60;
            if (isRecent) {
                queryAlarmMessages(device, dayStartTime, dayEndTime,
                        device.getDeviceId(), "" + device.getIndex(), lastEvent.getId());
            } else {
                onRecordsLoaded(device);
            }
        } else {
            updateEmptyView(device, true);
            // With no cached alarms, the empty state is shown and a full query starts with id -1.
            queryAlarmMessages(device, dayStartTime, dayEndTime, device.getDeviceId(), "" + device.getIndex(), -1);
        }

        // If any records came from the cache, locate at seek time immediately
        if (!cloudEmpty || !deviceEmpty) {
            locateRecordAt(seekTime, seekTime != 0);
        }
    }

    /**
     * Touches only the cloud cache. It removes the date key but keeps the emptied map, which still
     * counts toward the 7-date limit.
     */
    public void removeCacheEntry(String deviceSerial, String date) {
        LinkedList<Map<String, ArrayList<RecordFile>>> deviceEntries = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getCloudCache();
        for (int i = 0; i < cache.size(); i++) {
            if (cache.get(i).containsKey(deviceSerial)) {
                deviceEntries = cache.get(i).get(deviceSerial);
            }
        }
        if (deviceEntries != null) {
            for (int i = 0; i < deviceEntries.size(); i++) {
                if (deviceEntries.get(i).containsKey(date)) {
                    deviceEntries.get(i).remove(date);
                }
            }
        }
    }

    /**
     * Cloned so later changes to the caller's calendar do not move the selected day.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    /**
     * Searches only device records for a playable record ending exactly at seekTime in ms. It
     * returns the next playable record after it in list order, or null when there is no exact
     * match or none follows.
     */
    public RecordFile findNextRecord(long seekTime) {
        if (deviceRecords == null || deviceRecords.size() == 0) {
            return null;
        }
        int size = deviceRecords.size();
        for (int i = 0; i < size; i++) {
            RecordFile record = deviceRecords.get(i);
            if (record.getEndTime() == seekTime
                    && record.getType() != RecordFile.QueryType.DeviceEvent
                    && record.getType() != RecordFile.QueryType.DeviceHeaderDetect) {
                return i + 1 < size
                        ? findPlayableRecordInRange(i + 1, size)
                        : null;
            }
        }
        return null;
    }

    /**
     * The "yy/MM/dd" output also serves as the date key of all three caches.
     */
    public String formatDate(Calendar calendar) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public void onSeekFinish(DateSeekBar bar) {
        if (previewFragment != null) {
            previewFragment.delayHideToolBars(false, false);
        }
    }

    /**
     * Recreates the list if it is null, which loadRecordsForDate relies on before clearing.
     */
    public ArrayList<RecordFile> getCloudRecords() {
        if (cloudRecords == null) {
            cloudRecords = new ArrayList<>();
        }
        return cloudRecords;
    }

    /**
     * Registers this manager as the bar's listener. It must precede loadRecordsForDate and must be
     * called again after release, which detaches and nulls the bar.
     */
    public void setSeekBar(DateSeekBar bar) {
        seekBar = bar;
        seekBar.setOnSeekBarChangeListener(this);
    }

    public ArrayList<RecordFile> getDeviceRecords() {
        if (deviceRecords == null) {
            deviceRecords = new ArrayList<>();
        }
        return deviceRecords;
    }

    public ArrayList<DeviceEvent> getAlarmMessages() {
        if (alarmMessages == null) {
            alarmMessages = new ArrayList<>();
        }
        return alarmMessages;
    }

    public List<AlarmPicItem> getAlarmPics() {
        if (alarmPics == null) {
            alarmPics = new ArrayList<>();
        }
        return alarmPics;
    }

    /**
     * Returns an empty serial when no device is set, so cache calls still receive a key.
     */
    public String getDeviceSerial() {
        return device == null ? "" : device.getUuid();
    }

    /**
     * Resets the singleton for reuse: loads are cancelled, lists emptied, caches dropped (the
     * getters rebuild them), and views and the fragment released. The setters must run again
     * before the next load.
     */
    public void release() {
        cancelPendingQueries();
        device = null;
        if (cloudRecords != null) {
            cloudRecords.clear();
        }
        if (deviceRecords != null) {
            deviceRecords.clear();
        }
        if (alarmMessages != null) {
            alarmMessages.clear();
        }
        if (alarmPics != null) {
            alarmPics.clear();
        }
        if (alarmCache != null) {
            alarmCache.clear();
            alarmCache = null;
        }
        if (cloudRecordCache != null) {
            cloudRecordCache.clear();
            cloudRecordCache = null;
        }
        if (deviceRecordCache != null) {
            deviceRecordCache.clear();
            deviceRecordCache = null;
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        // The adapter is emptied and dropped only when a recycler view is set; otherwise it is
        // kept.
        if (alarmRecyclerView != null) {
            if (alarmAdapter != null) {
                alarmAdapter.setItems((List) null);
                alarmAdapter.notifyDataSetChanged();
                alarmAdapter = null;
            }
            alarmRecyclerView = null;
        }
        timeText = null;
        previewFragment = null;
    }

    /**
     * Gives the cache date key for the current calendar.
     */
    public String formatCurrentDate() {
        return formatDate(calendar);
    }

    /**
     * Cancels and forgets all three loaders. A cancelled handler also stops itself in
     * handleBusiness through isCanceled.
     */
    public void cancelPendingQueries() {
        if (cloudRecordHandler != null) {
            cloudRecordHandler.cancle();
            cloudRecordHandler = null;
        }
        if (deviceRecordHandler != null) {
            deviceRecordHandler.cancle();
            deviceRecordHandler = null;
        }
        if (alarmHandler != null) {
            alarmHandler.cancle();
            alarmHandler = null;
        }
    }

    /**
     * Toggle "no records" empty state for the alarm list area.
     */
    public void updateEmptyView(ChannelInfo2 device, boolean isEmpty) {
        // Does nothing without a recycler view. Otherwise it hides the spinner and shows either
        // the list or the empty text, choosing "no records" or "no authority" by share permission
        // 8 or 64.
        if (alarmRecyclerView != null) {
            if (alarmRecyclerView != null) {
                ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.GONE);
            }
            ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.tv_list_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            alarmRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (isEmpty) {
                if (DevicePermissionUtils.hasSharePermission(device, 8) || DevicePermissionUtils.hasSharePermission(device, 64)) {
                    ((TextView) ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.video_no_records);
                } else {
                    ((TextView) ((ViewGroup) alarmRecyclerView.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.common_no_authority);
                }
            }
        }
    }

    /**
     * Handler for paginated record loading: each received page is handed to
     * {@link #handlePage(List)}; a full page triggers {@link #fetchNextPage(List)},
     * otherwise (or on an empty result or failure) {@link #onLoadEnd()} is called.
     */
    abstract class PageLoadHandler<T> extends LCBusinessHandler {
        /** Called when a page of records arrives. */
        abstract void handlePage(List<T> records);

        /** Return the page size — if a page fills this exactly, there may be more. */
        abstract int getPageSize();

        /** Supply the next-page query to execute. */
        abstract void fetchNextPage(List<T> lastRecords);

        /** Called when loading is complete (last page or empty result). */
        abstract void onLoadEnd();

        /**
         * Messages after detach or cancel are dropped without calling onLoadEnd. Codes 1 and 3
         * carry a list in obj, and code 2 only ends loading. A page shorter than getPageSize ends
         * the load, while a full page asks for another, so a final full page costs one extra
         * request that returns empty and then ends.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void handleBusiness(Message msg) {
            if (!isViewAttached() || isCanceled()) {
                return;
            }
            switch (msg.what) {
                case 1:
                case 3: {
                    List<T> records = (List<T>) msg.obj;
                    if (records == null || records.isEmpty()) {
                        onLoadEnd();
                        return;
                    }
                    handlePage(records);
                    if (records.size() != getPageSize()) {
                        onLoadEnd();
                    } else {
                        fetchNextPage(records);
                    }
                    break;
                }
                case 2:
                    onLoadEnd();
                    break;
            }
        }
    }
}
