/*
 * Drives the day view of recorded video for one device: it loads cloud or device-local record
 * lists, draws them as clips on a DateSeekBar, fills an alarm picture list, and tells the preview
 * fragment which record to play when the user seeks or taps an item. The manager is a single
 * shared instance, and the seek bar, time text, record list, fragment and day are all injected
 * through setters. startPlayback is the entry point. It resets the bar, computes the day bounds,
 * and then either reuses cached lists or pages through record queries. Each query page is handled
 * by a RecordMessageHandler whose callbacks append to cloudRecords or deviceRecords, redraw the
 * clips and finally store a copy in a cache keyed by device UUID and date string. setDate must
 * come before startPlayback, and reset clears the views, lists and caches.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.liveplaybackmix.adapter.AlarmPicRvAdapter;
import com.mm.android.playmodule.liveplaybackmix.bean.ClipRect;
import com.mm.android.playmodule.media.CameraFeatureChecker;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 回放界面/直播界面_图像回放控制类
 */
public class PlayBackManager implements DateSeekBar.DateSeekBarListener {
    /**
     * 数据时间轴控件
     */
    DateSeekBar seekBar;
    /**
     * 时间显示控件
     */
    private TextView timeText;
    /**
     * 时间格式化工具
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * 时间对象，用来格式化当前进度
     */
    private Date date = new Date();
    /**
     * 当前请求的录像数据时间
     */
    private long playTime = 0;
    /**
     * 时间轴的起始时间
     */
    private Date startDate;
    /**
     * 云存储录像时间轴起始时间
     */
    private long cloudStartTime;
    /**
     * 设备本地的录像时间轴起始时间
     */
    private long deviceStartTime;
    /**
     * 按天显示录像时，录像的结束时间
     */
    private long dayEndTime;
    /**
     * 当前的回放源是云存储或是设备本地
     */
    private RecordFile.StorageType source;
    /**
     * 云存储录像数据及时间缓存集合
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cloudCache = new LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>>();
    /**
     * 设备本地录像数据及时间缓存集合
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> deviceCache = new LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>>();
    /**
     * 当前使用较多的录像数据缓存引用
     */
    ArrayList<RecordFile> cloudRecords = new ArrayList();
    /**
     * 当前使用较多的录像数据缓存引用
     */
    ArrayList<RecordFile> deviceRecords = new ArrayList();

    /**
     * Private so that the only instance is the one held by InstanceHolder and handed out by
     * getInstance.
     */
    private PlayBackManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first getInstance call, and class-initialization locking makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final PlayBackManager instance = new PlayBackManager();
    }

    /**
     * 查询第一个可用的回放类型
     */
    private RecordFile findPlayableRecord(int start, int startable) {
        // Scans deviceRecords only, over the half-open index range from start up to startable. The
        // upper bound must not exceed deviceRecords.size(), or get throws.
        for (int i = start; i < startable; i++) {
            RecordFile record = deviceRecords.get(i);
            // Device detection, event, header-detect and human records are skipped, so the first
            // record of any other type is returned. If there is none, the result is null.
            if (record.getType() != RecordFile.QueryType.DeviceDetect
                    && record.getType() != RecordFile.QueryType.DeviceEvent
                    && record.getType() != RecordFile.QueryType.DeviceHeaderDetect
                    && record.getType() != RecordFile.QueryType.DeviceHuman) {
                return record;
            }
        }
        return null;
    }

    /**
     * Picks the record to play for a seek time p given in seconds. When a real seek lands on or
     * before a record, the playback start in milliseconds is written into playPosition[0]. The
     * endTime argument is replaced by the end of the list's span before it is compared.
     */
    private RecordFile findRecordAt(List<RecordFile> recordList, long p, long[] playPosition, long endTime) {
        // With a null or empty list the defaults are dayEndTime. They matter only until the early
        // returns below, which fire for such lists.
        long startTime = dayEndTime;
        RecordFile tmpFile = null;
        if (recordList != null && recordList.size() > 0) {
            tmpFile = recordList.get(0);
            startTime = tmpFile.getBeginTime();
            endTime = recordList.get(recordList.size() - 1).getEndTime();
            // The list may be stored newest-first. When the first record begins after the last one
            // ends, the ends are swapped so that startTime and endTime still span the whole list
            // and tmpFile is the earliest record. Example: [10:00-10:05, 08:00-08:10] gives
            // startTime 08:00, endTime 10:05 and tmpFile 08:00-08:10.
            if (startTime > endTime) {
                tmpFile = recordList.get(recordList.size() - 1);
                startTime = tmpFile.getBeginTime();
                endTime = recordList.get(0).getEndTime();
            }
        }
        RecordFile temp = null;
        // A p of -1 or -2 asks for the earliest record without seeking. playPosition is left
        // untouched, so callers see whatever it already held.
        if (p == -2 || p == -1) {
            return (tmpFile == null) ? temp : tmpFile;
        }
        if (recordList == null || recordList.size() == 0) {
            return temp;
        }
        // Seconds become milliseconds so p can be compared with record times; p = 3600 becomes
        // 3,600,000.
        p = p * 1000;
        // Before the span, the earliest record is returned; after it, null is returned. Neither
        // branch writes playPosition.
        if (p < startTime) {
            return (tmpFile == null) ? temp : tmpFile;
        } else if (p > endTime) {
            return temp;
        } else {
            // minDiff starts at dayEndTime, an epoch-millisecond value, so any record that starts
            // after p on the same day gives a smaller difference.
            long minDiff = dayEndTime;
            RecordFile validRecord = null;
            if (recordList != null) {
                for (RecordFile record : recordList) {
                    // A record containing p (both ends inclusive) is played from p itself.
                    // Otherwise the nearest record starting after p is kept and played from its
                    // own begin time. Example: p at 09:00 with records 08:00-08:30 and 09:10-09:20
                    // returns the second, with position 09:10.
                    if (record.getBeginTime() - p <= 0 && record.getEndTime() - p >= 0) {
                        playPosition[0] = p;
                        return record;
                    }
                    long diff = record.getBeginTime() - p;
                    if (diff < minDiff && diff >= 0) {
                        minDiff = diff;
                        playPosition[0] = record.getBeginTime();
                        validRecord = record;
                    }
                }
            }
            return (validRecord.getEndTime() < p) ? temp : validRecord;
        }
    }

    /**
     * 根据seek点高亮报警图片
     */
    private void highlightRecord(long playTime, List<RecordFile> records, long startTime, boolean hasSeek) {
        // Returns at once without a fragment, without a video view, or when no seek is requested.
        // In that case the list selection is left as it is.
        if (previewFragment == null || previewFragment.getVideoView() == null || !hasSeek) {
            return;
        }
        // 播放位置引用参数
        long[] playPosition = new long[1];
        RecordFile record = null;
        if (previewFragment != null && hasSeek) {
            // The chosen record, possibly null, goes to the fragment with the position written by
            // findRecordAt. A freshly allocated array stays 0 when findRecordAt does not write it.
            record = findRecordAt(records, playTime, playPosition, startTime);
            previewFragment.playRecord(record, playPosition[0]);
        }
        // Looks for any list entry whose begin time falls inside the chosen record. The first
        // match selects the chosen record, scrolls to it and ends the method.
        if (adapter != null && records.size() > 0) {
            for (int i = 0; i <= records.size() - 1; i++) {
                if (isRecordAtTime(record, records.get(i).getBeginTime())) {
                    // The adapter is searched for the record object itself, so the index follows
                    // the adapter's data rather than the loop counter i.
                    int position = adapter.indexOf(record);
                    if (recordList != null) {
                        recordList.scrollToPosition(position);
                    }
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        // No match, including a null record or an empty list, clears the selection with -1.
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新时间轴上的录像片段及报警列表
     *
     * @param records 录像数据
     */
    private synchronized void updateClipRects(DeviceState device, List<RecordFile> records, RecordFile.StorageType source, boolean anim) {
        // Synchronized on the shared instance. Clip offsets are measured from the day start of the
        // given source, and both sources currently share one value.
        long startTime;
        if (source == RecordFile.StorageType.PublicCloud) {
            startTime = cloudStartTime;
        } else {
            startTime = deviceStartTime;
        }

        // An empty list, or a list whose day differs from the day the bar shows, draws no clips
        // and leaves existing clips as they are. The alarm list is still refreshed so that the
        // empty state follows the data.
        if (records == null || records.size() == 0 || seekBar.getStartTime() != startTime) {
            // A seek happens only while the bar has no clips yet and anim is false.
            // startPlayback's cached path passes true and calls highlightRecord itself afterwards,
            // and later pages find clips already on the bar and skip it.
            if (seekBar.getClipRectCounts() == 0 && !anim) {
                highlightRecord(playTime, records, startTime, hasSeekTime(playTime, source));
            }
            refreshAlarmList(device, records, startTime, source);
            return;
        }
        // Colors come from the fragment's resources, so previewFragment must be set by this point.
        int defaultBlue = previewFragment.getResources().getColor(R.color.play_module_data_seek_bar_blue);
        int recordFillColor = previewFragment.getResources().getColor(R.color.play_module_record_fill_color);
        ArrayList<ClipRect> rects = new ArrayList();
        for (RecordFile file : records) {
            // Compares with this.source, the active source, not with the parameter. The first
            // record of another storage type ends the loop, so only the leading run of matching
            // records becomes clips.
            if (file.getStorageType() != this.source) {
                break;
            }
            // Every cloud record counts as event-like, as do the four device detection and event
            // types. The flag selects the fill color and becomes ClipRect's third argument, 1 or
            // 0.
            boolean isDeviceEvent = file.getType() == RecordFile.QueryType.DeviceDetect
                    || file.getType() == RecordFile.QueryType.DeviceHeaderDetect
                    || file.getType() == RecordFile.QueryType.DeviceEvent
                    || file.getStorageType() == RecordFile.StorageType.PublicCloud
                    || file.getType() == RecordFile.QueryType.DeviceHuman;
            // Offsets are whole seconds from day start. Example: a record from 01:00:00 to
            // 01:00:30 past midnight gives 3600 to 3630.
            ClipRect rect = new ClipRect((file.getBeginTime() - startTime) / 1000,
                    (file.getEndTime() - startTime) / 1000, (isDeviceEvent) ? 1 : 0,
                    (isDeviceEvent) ? recordFillColor : defaultBlue);
            rects.add(rect);
        }

        // The alarm list is refreshed before the seek below, so highlightRecord selects into the
        // adapter's updated data.
        refreshAlarmList(device, records, startTime, source);

        if (seekBar.getClipRectCounts() == 0 && !anim) {
            highlightRecord(playTime, records, startTime, hasSeekTime(playTime, source));
        }

        // Replaces the bar's clips with the set built from this list.
        seekBar.setClipRects(rects);
    }

    /**
     * 判断是否需要定位到指定时间
     *
     * @param time 时间
     */
    private boolean hasSeekTime(long time, RecordFile.StorageType source) {
        // Any nonzero time counts as a seek request, and the source argument is not read. Zero is
        // the value resetPlayTime stores.
        boolean value = time == 0;
        return !value;
    }

    /**
     * 判断录像是否包含指定时刻
     */
    private boolean isRecordAtTime(RecordFile record, long time) {
        // Inclusive at both ends, so a time equal to the begin or end counts. Any non-null record
        // therefore matches its own begin time.
        return record != null && (record.getEndTime() > time && record.getBeginTime() < time
                || time == record.getBeginTime() || time == record.getEndTime());
    }

    /**
     * 取消请求
     */
    private void cancelRequest(ToastMessageHandler handler) {
        // Accepts null so it can run before the first request of that kind exists.
        if (handler != null) {
            handler.cancel();
        }
    }

    // 需要空状态的fragment引用
    private MediaLivePreviewFragment previewFragment;
    /**
     * Created by refreshAlarmList the first time it receives a non-empty list of the shown day,
     * and set to null by reset.
     */
    private AlarmPicRvAdapter adapter;
    /**
     * An empty list shows the empty state and stops. A list from another day only updates the
     * empty state, and the adapter keeps its previous data.
     */
    private void refreshAlarmList(DeviceState device, List<RecordFile> records, long startTime, RecordFile.StorageType source) {
        if (records == null || records.size() == 0) {
            showEmptyState(device, true, source);
            return;
        } else {
            // 录像数据与当前所在的日期不一致
            if (this.seekBar != null && this.seekBar.getStartTime() != startTime) {
                showEmptyState(device, (records.size() > 0) ? false : true, source);
                return;
            }
        }
        // records is non-empty here, so this hides the empty state.
        showEmptyState(device, (records.size() > 0) ? false : true, source);
        // The adapter is created once and bound to the RecyclerView if one is set. Later calls
        // only swap its data.
        if (adapter == null) {
            adapter = new AlarmPicRvAdapter(records);
            adapter.setOnItemClickListener(new AlarmPicRvAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards the tapped position against the adapter's current item count and
                    // requires a fragment to play into.
                    if ((adapter.getItemCount() != 0) && (position < adapter.getItemCount()) && (position >= 0)
                            && previewFragment != null) {
                        // Moves the bar to the item's begin time in seconds from day start and
                        // shows that time. Example: a begin time of 02:30:00 gives progress 9000.
                        seekBar.setProgress(adapter.getItem(position).getBeginTime() / 1000
                                - startDate.getTime() / 1000);
                        timeText.setText(formatTime(adapter.getItem(position).getBeginTime()));
                        long[] playPosition = new long[1];
                        RecordFile file = adapter.getItem(position);
                        // A non-null record always contains its own begin time, so the first
                        // branch plays it from its begin time and selects it. The else branch
                        // plays nothing from position 0 and clears the selection.
                        if (isRecordAtTime(file, adapter.getItem(position).getBeginTime())) {
                            previewFragment.playRecord(file, file.getBeginTime());
                            if (recordList != null) {
                                recordList.scrollToPosition(position);
                            }
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            previewFragment.playRecord(null, playPosition[0]);
                            if (adapter != null) {
                                adapter.setSelectedPosition(-1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            if (recordList != null) {
                recordList.setAdapter(adapter);
            }
        } else {
            adapter.setData(records);
        }
        // The filter key is set to the device MAC on every refresh, so a key set through
        // filterAlarms lasts only until the next refresh.
        adapter.setKey(device.getMac());
        adapter.notifyDataSetChanged();
    }

    /**
     * The day being viewed. setDate stores a clone, and setupDayRange and getCurrentDateString
     * read it, so it must be set before either runs.
     */
    private Calendar calendar;

    /**
     * 单例接口方法
     */
    public static PlayBackManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 从缓存中直接获取云录像列表
     */
    private ArrayList<RecordFile> getCachedCloudRecords(String uuid, String date) {
        // Two-level lookup. The outer list holds one-entry maps keyed by device UUID, and each of
        // those holds a list of one-entry maps keyed by date string. The last matching device
        // entry wins, then the first matching date.
        ArrayList<RecordFile> cloudRecordList = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> listMap = null;
        for (int i = 0; i < cache.size(); i++) {
            // 缓存中存在对应的设备UUID
            if (cache.get(i).containsKey(uuid)) {
                // 获取到此时设备对应的时间及录像数据列表数据
                listMap = cache.get(i).get(uuid);
            }
        }
        // The stored list is returned itself, so changes to it change the cache;
        // removeCachedRecords relies on this. The result is null when the device or the date is
        // not cached.
        if (listMap != null) {
            // 遍历设备下的列表，查找是否包含对应的日期
            for (int j = 0; j < listMap.size(); j++) {
                if (listMap.get(j).containsKey(date)) {
                    cloudRecordList = listMap.get(j).get(date);
                    break;
                }
            }
        }
        return cloudRecordList;
    }

    /**
     * 重缓存中获取指定日期下的本地录像
     *
     * @param uuid 设备的UUID
     * @param date 日期
     */
    private ArrayList<RecordFile> getCachedDeviceRecords(String uuid, String date) {
        // Same lookup as getCachedCloudRecords, run over the device-local cache.
        ArrayList<RecordFile> deviceRecordList = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getDeviceCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> listMap = null;
        for (int i = 0; i < cache.size(); i++) {
            // 缓存中存在对应的设备UUID
            if (cache.get(i).containsKey(uuid)) {
                // 获取到此时设备对应的时间及录像数据列表数据
                listMap = cache.get(i).get(uuid);
            }
        }
        if (listMap != null) {
            // 遍历设备下的列表，查找是否包含对应的日期
            for (int j = 0; j < listMap.size(); j++) {
                if (listMap.get(j).containsKey(date)) {
                    deviceRecordList = listMap.get(j).get(date);
                    break;
                }
            }
        }
        return deviceRecordList;
    }

    /**
     * 云存储及设备本地录像的请求处理器
     */
    ToastMessageHandler cloudRequest, deviceRequest;

    /**
     * 获取设备本地的录像数据
     *
     * @param device       设备信息
     * @param startTime    查询的起始时间
     * @param endTime      查询的结束时间
     * @param deviceId     设备序列号
     * @param channelIndex 通道号
     */
    private void requestDeviceRecords(final DeviceState device, final long startTime,
                                      final long endTime, final String deviceId, final String channelIndex) {
        // Cancels the previous device query first. Its handler checks isCanceled, so its late
        // pages stop changing deviceRecords.
        cancelRequest(deviceRequest);
        // 录像非空回调信息数据请求处理器
        deviceRequest = new RecordMessageHandler<RecordFile>() {
            @Override
            int getPageSize() {
                // A page shorter than this size ends paging; a full page asks for more.
                return ProviderFactory.getRecordProvider().getDevicePageSize();
            }

            @Override
            void onLoadEmpty() {
                // On the last page or an empty answer, the accumulated deviceRecords is cached
                // under the current date and drawn once more.
                storeDeviceRecords(device.getUuid(),
                        PlayBackManager.this.getCurrentDateString(), deviceRecords);
                updateClipRects(device, deviceRecords, RecordFile.StorageType.DeviceLocal, false);
            }

            @Override
            void onPartialData(List<RecordFile> recordList) {
                // Pages are kept only while the queried start time still lies within the bar's
                // range. Answers for a day the user has left are dropped.
                if (seekBar != null && seekBar.getStartTime() <= startTime
                        && seekBar.getEndTime() >= startTime) {
                    // Appends to the shared list, so every page adds to what earlier pages gave,
                    // and the whole list is redrawn.
                    deviceRecords.addAll(recordList);
                    updateClipRects(device, deviceRecords,
                            RecordFile.StorageType.DeviceLocal, false);
                }
            }

            @Override
            void onDataLoaded(List<RecordFile> recordList) {
                // A full page queries the next one, starting 1000 ms after the last record's end
                // and reusing the same handler. Example: a last end of 10:15:00.000 gives a next
                // start of 10:15:01.000.
                QueryParams param = new QueryParams();
                param.setDeviceSn(deviceId);
                param.setChannelIndex(Integer.valueOf(channelIndex));
                param.setStartTime(recordList.get(recordList.size() - 1).getEndTime() + 1000);
                param.setEndTime(endTime);
                param.setQueryType(RecordFile.QueryType.All.getValue());
                ProviderFactory.getRecordProvider().queryDeviceRecords(param, deviceRequest);
            }
        };

        // 查询设备本地录像
        boolean hasSdcardRecord = CameraFeatureChecker.hasShareFunction(device, 32);
        // The device-local query runs only when the device passes feature check 32. Otherwise the
        // current list, which startPlayback has emptied, is cached for the day, the empty state is
        // shown and the player is cleared.
        if (hasSdcardRecord) {
            // The loading spinner shows only while no device records are held. Both views are
            // looked up in the RecyclerView's parent.
            if (recordList != null && (deviceRecords == null || deviceRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading)
                        .setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)
                        .setVisibility(View.GONE);
            }
            QueryParams param = new QueryParams();
            param.setDeviceSn(deviceId);
            param.setChannelIndex(Integer.valueOf(channelIndex));
            param.setStartTime(startTime);
            param.setEndTime(endTime);
            param.setQueryType(RecordFile.QueryType.All.getValue());
            ProviderFactory.getRecordProvider().queryDeviceRecords(param, deviceRequest);
        } else {
            // Caching the empty result lets the next visit to this day skip the feature check's
            // query path only until the cache is read as a miss, since startPlayback refetches
            // empty entries.
            storeDeviceRecords(device.getUuid(), getCurrentDateString(), deviceRecords);
            showEmptyState(device, true, RecordFile.StorageType.DeviceLocal);
            if (previewFragment != null) {
                previewFragment.playRecord(null, 0);
            }
        }
    }

    /**
     * 缓存设备本地录像数据
     *
     * @param uuid       设备的UUID
     * @param date       日期
     * @param recordList 录像数据列表
     */
    @SuppressWarnings("unchecked")
    final void storeDeviceRecords(String uuid, String date, ArrayList<RecordFile> recordList) {
        // 在缓存的数据中遍历，查找是否存在当前查询的设备的信息
        boolean containsDevice = false;
        // Stores a copy, so later appends to deviceRecords reach the cache only on the next store.
        // A null list is stored as an empty one.
        ArrayList<RecordFile> tempRecords = new ArrayList();
        if (recordList != null) {
            tempRecords.addAll(recordList);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getDeviceCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> listMap = null;
        for (int i = 0; i < cache.size(); i++) {
            // 缓存中存在对应的设备UUID
            if (cache.get(i).containsKey(uuid)) {
                containsDevice = true;
                // 获取到此时设备对应的时间及录像数据列表数据
                listMap = cache.get(i).get(uuid);
            }
        }
        if (containsDevice) {
            boolean containsTime = false;
            // 遍历设备下的列表，查找是否包含对应的日期
            for (int j = 0; j < listMap.size(); j++) {
                if (listMap.get(j).containsKey(date)) {
                    containsTime = true;
                    // 用本次查询到的录像列表数据覆盖掉上次查到的数据
                    listMap.get(j).put(date, tempRecords);
                    break;
                }
            }
            // 在指定的设备下缓存了对应时间下查询的录像列表数据
            if (!containsTime) {
                Map<String, ArrayList<RecordFile>> latestMap = new HashMap();
                latestMap.put(date, tempRecords);
                // 将时间和录像列表数据添加到缓存中
                listMap.add(latestMap);
                // 时间要保持只有7天；超过7天，删除最早的录像列表
                if (listMap.size() > 7) {
                    // Seven dates per device. An eighth new date evicts the earliest inserted
                    // date, which need not be the earliest day; overwriting an existing date keeps
                    // its place.
                    listMap.removeFirst();
                }
            }
        } else {
            // 缓存中没有查询到当前设备的信息
            listMap = new LinkedList<Map<String, ArrayList<RecordFile>>>();
            Map<String, ArrayList<RecordFile>> latestMap = new HashMap();
            latestMap.put(date, tempRecords);
            listMap.add(latestMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>> deviceMap = new HashMap<String, LinkedList<Map<String, ArrayList<RecordFile>>>>();
            deviceMap.put(uuid, listMap);
            cache.add(deviceMap);
            // 设备集合保持8个，超过8个就淘汰最早的一个
            if (cache.size() > 8) {
                // Devices are evicted in insertion order, and a device's place is not renewed when
                // its entry is updated.
                cache.removeFirst();
            }
        }
    }

    /**
     * 初始化播放器的时间相关信息
     */
    private void setupDayRange() {
        // 查询起始时间
        Calendar temp = (Calendar) calendar.clone();
        // Works on a clone so the stored calendar is unchanged. The start of the range is local
        // midnight of that day.
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        startDate = temp.getTime();
        seekBar.setStartDate(startDate);
        // Both sources share one day start, so cloud and device clips line up on the same bar.
        cloudStartTime = temp.getTimeInMillis();
        deviceStartTime = temp.getTimeInMillis();
        // 查询结束时间
        temp.set(Calendar.HOUR_OF_DAY, 23);
        temp.set(Calendar.MINUTE, 59);
        temp.set(Calendar.SECOND, 59);
        temp.set(Calendar.MILLISECOND, 0);
        // The end is 23:59:59.000, so the milliseconds of the day's final second lie past
        // dayEndTime.
        dayEndTime = temp.getTimeInMillis();
    }

    /**
     * 获取云存储录像数据缓存集合
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> getCloudCache() {
        // Recreated on demand because reset sets the field to null.
        if (cloudCache == null) {
            cloudCache = new LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>>();
        }
        return cloudCache;
    }

    /**
     * 获取设备自带存储录像数据缓存集合
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> getDeviceCache() {
        if (deviceCache == null) {
            deviceCache = new LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>>();
        }
        return deviceCache;
    }

    /**
     * 判断回放界面是否存活
     *
     * @return 回放界面存活状态
     */
    private boolean isFragmentActive() {
        // Active means the fragment exists, is attached to an activity and is added. Handler
        // messages are dropped otherwise.
        return !(previewFragment == null || previewFragment.getActivity() == null
                || !previewFragment.isAdded());
    }

    private SimpleDateFormat dateFormat;

    /**
     * Reuses one Date and one SimpleDateFormat, which is not thread-safe, so calls belong on one
     * thread. Output is HH:mm:ss in the default locale and time zone.
     */
    public String formatTime(long millisecond) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }

        if (date == null) {
            date = new Date(millisecond);
        }
        date.setTime(millisecond);
        return timeFormat.format(date);
    }

    /**
     * 重置播放时间
     */
    public void resetPlayTime() {
        // With playTime 0, hasSeekTime reports no seek, and startPlayback's auto-scroll to now
        // becomes possible again.
        playTime = 0;
    }

    /**
     * 设置录像列表控件
     *
     * @param recordList 列表控件
     */
    public void setRecordList(RecyclerView recordList) {
        // The loading, empty and guidance views are found through this view's parents. The adapter
        // is bound to it only when the adapter is first created.
        this.recordList = recordList;
    }

    /**
     * 设置时间显示的控件
     *
     * @param timeText TextView时间显示控件
     */
    public void setTimeView(TextView timeText) {
        this.timeText = timeText;
    }

    private RecyclerView recordList;

    /**
     * 获取云存储录像数据
     *
     * @param device       设备信息
     * @param startTime    查询的起始时间
     * @param endTime      查询的结束时间
     * @param deviceId     设备序列号
     * @param channelIndex 通道号
     */
    public void requestCloudRecords(final DeviceState device, final long startTime,
                                    final long endTime, final String deviceId, final String channelIndex) {
        // Cancels the previous cloud query first, so its pages no longer change cloudRecords.
        cancelRequest(cloudRequest);

        // 云录像回调信息数据处理器
        cloudRequest = new RecordMessageHandler<RecordFile>() {
            @Override
            int getPageSize() {
                return ProviderFactory.getRecordProvider().getCloudPageSize();
            }

            @Override
            void onLoadEmpty() {
                // Final page: a copy of the accumulated cloud list is cached under the current
                // date and drawn.
                cacheRecords(device.getUuid(),
                        PlayBackManager.this.getCurrentDateString(), cloudRecords);
                updateClipRects(device, cloudRecords, RecordFile.StorageType.PublicCloud, false);
            }

            @Override
            void onPartialData(List<RecordFile> recordList) {
                // Same day check as the device handler. A page is dropped when the query's start
                // time is outside the bar's range.
                if (PlayBackManager.this.seekBar != null
                        && PlayBackManager.this.seekBar.getStartTime() <= startTime
                        && startTime <= PlayBackManager.this.seekBar.getEndTime()) {
                    PlayBackManager.this.cloudRecords.addAll(recordList);
                    updateClipRects(device, cloudRecords, RecordFile.StorageType.PublicCloud, false);
                }
            }

            @Override
            void onDataLoaded(List<RecordFile> recordList) {
                // A full cloud page queries the next one with the same start and an end 1000 ms
                // before the last record's begin, so paging walks backward in time. Example: a
                // last begin of 18:00:00 gives an end of 17:59:59.
                QueryParams param = new QueryParams();
                param.setDeviceSn(deviceId);
                param.setChannelIndex(Integer.valueOf(channelIndex));
                param.setStartTime(startTime);
                param.setEndTime(recordList.get(recordList.size() - 1).getBeginTime() - 1000);
                param.setLastId(-1);
                param.setAlarmType(RecordFile.QueryType.CloudAlarmMsg.getValue());
                param.setQueryType(RecordFile.QueryType.CloudAlarmMsg.getValue());
                ProviderFactory.getRecordProvider().queryCloudRecords(param, cloudRequest);
            }
        };

        // 查询云存储录像
        boolean hasCloudRecord = CameraFeatureChecker.hasShareFunction(device, 8);
        // The cloud query runs when the device passes either feature check 8 or feature check 64.
        hasCloudRecord = hasCloudRecord || CameraFeatureChecker.hasShareFunction(device, 64);
        if (hasCloudRecord) {
            if (recordList != null && (cloudRecords == null || cloudRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading)
                        .setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)
                        .setVisibility(View.GONE);
            }
            QueryParams param = new QueryParams();
            param.setDeviceSn(deviceId);
            param.setChannelIndex(Integer.valueOf(channelIndex));
            param.setStartTime(startTime);
            param.setEndTime(endTime);
            param.setLastId(-1);
            param.setAlarmType(RecordFile.QueryType.CloudAlarmMsg.getValue());
            param.setQueryType(RecordFile.QueryType.CloudAlarmMsg.getValue());
            ProviderFactory.getRecordProvider().queryCloudRecords(param, cloudRequest);
        } else {
            // Without cloud support, the emptied list is cached, the empty state is shown and the
            // player is cleared with position 0.
            cacheRecords(device.getUuid(), getCurrentDateString(), cloudRecords);
            showEmptyState(device, true, RecordFile.StorageType.PublicCloud);
            if (previewFragment != null) {
                previewFragment.playRecord(null, 0);
            }
        }
    }

    /**
     * 设置列表为空的view
     *
     * @param device  设备信息
     * @param isEmpty 是否为空状态
     */
    public void showEmptyState(DeviceState device, boolean isEmpty, RecordFile.StorageType source) {
        // 列表加载动画消失，换成空状态界面
        if (recordList != null) {
            // The spinner is hidden for any source.
            if (recordList != null) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading)
                        .setVisibility(View.GONE);
            }
            // Answers for a source that is not being shown stop here, after the spinner is hidden,
            // so they cannot replace the visible list state.
            if (source != this.source) {
                return;
            }
            DeviceInfo2 deviceInfo = null;
            if (previewFragment != null && previewFragment.getVideoView() != null) {
                LCVideoView view = previewFragment.getVideoView();
                // Reads the deviceInfo property of the selected window. It stays null without a
                // fragment or video view, and the checkers receive it as is.
                deviceInfo = (DeviceInfo2) view.getSerializableProperty(view.getSelectedWinID(), "deviceInfo");
            }
            // Purchase guidance replaces the list only when the list is empty and canPlayRecord
            // holds.
            boolean shouldGuide = isEmpty && canPlayRecord(device, deviceInfo);
            // 需要开通云存储引导
            if (shouldGuide) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)
                        .setVisibility(View.GONE);
                recordList.setVisibility(View.GONE);
                // 显示一键开通云存储的页面
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null)
                        .setVisibility(View.VISIBLE);
                // 点击云存储options界面
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null)
                        .setOnClickListener(new View.OnClickListener() {
                            // The empty listener takes clicks on the guidance panel so that they
                            // do nothing.
                            @Override
                            public void onClick(View view) {
                            }
                        });
                // 点击一键开通按钮
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null)
                        .findViewById(R.id.tv_bug_cloud).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the device stored by startPlayback, not the device argument
                                // of this method.
                                if (PlayBackManager.this.previewFragment != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CHANNEL_UUID", PlayBackManager.this
                                            .device.getUuid());
                                    bundle.putString("DEVICE_SNCODE", PlayBackManager.this
                                            .device.getMac());
                                    // The channel number is parsed as an int. A non-numeric value
                                    // falls back to 0 and is logged.
                                    try {
                                        bundle.putInt("CHANNEL_INDEX", Integer.valueOf
                                                (PlayBackManager.this.device.getChannelNum()));
                                    } catch (NumberFormatException e) {
                                        bundle.putInt("CHANNEL_INDEX", 0);
                                        Logger2.e("channelIndexerror", "channel_Index_error");
                                    }
                                    bundle.putInt("request_code", 520);
                                    ProviderFactory.getAppProvider().openCloudStoragePurchase(PlayBackManager
                                            .this.previewFragment.getActivity(), bundle);
                                }
                            }
                        });
            } else {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility((isEmpty) ? View.VISIBLE : View.GONE);
                // Outside the guidance case, the empty text and the list have opposite visibility,
                // and the guidance panel is hidden in both.
                recordList.setVisibility((isEmpty) ? View.GONE : View.VISIBLE);
                if (isEmpty) {
                    ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null)
                            .setVisibility(View.GONE);
                    // isNoAuthority chooses between the no-authority text and the no-records text.
                    if (isNoAuthority(device, deviceInfo, source)) {
                        ((TextView) ((ViewGroup) recordList.getParent())
                                .findViewById(R.id.tv_list_empty)).setText(R.string.play_module_common_no_authority);
                    } else {
                        ((TextView) ((ViewGroup) recordList.getParent())
                                .findViewById(R.id.tv_list_empty)).setText(R.string.play_module_video_no_records);
                    }
                } else {
                    ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 检测是否属于可以为用户开通云存储录像播放的情况
     *
     * @param device 当前设备信息
     */
    private boolean canPlayRecord(DeviceState device, DeviceInfo2 deviceInfo) {
        // True only for the active cloud source, when CameraFeatureChecker reports cloud storage
        // not opened and device.isEnabled() is false.
        boolean isCloudStorage = CameraFeatureChecker.isCloudStorageNotOpened(device, deviceInfo);
        boolean isOnline = device.isEnabled();
        boolean hasRecord = ((isCloudStorage && !isOnline)
                && this.source == RecordFile.StorageType.PublicCloud);
        return hasRecord;
    }

    /**
     * 判断当前是否为无权限状态
     *
     * @param device_ 设备信息
     */
    private boolean isNoAuthority(DeviceState device_, DeviceInfo2 deviceInfo, RecordFile.StorageType source) {
        // No authority means cloud with isDeviceReady true or without feature 8, or device-local
        // without feature 32.
        return (CameraFeatureChecker.isDeviceReady(deviceInfo) && source == RecordFile.StorageType.PublicCloud)
                || (!CameraFeatureChecker.hasShareFunction(device_, 8) && source == RecordFile.StorageType.PublicCloud)
                || (!CameraFeatureChecker.hasShareFunction(device_, 32) && source == RecordFile.StorageType.DeviceLocal);
    }

    /**
     * 设置预览播放界面
     *
     * @param previewFragment MediaLivePreviewFragment实例
     */
    public void setPreviewFragment(MediaLivePreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
    }

    @Override
    public void onStartTrackingTouch(DateSeekBar dateSeekBar) {
        if (previewFragment != null) {
            // Dragging calls setTalkStates(false, true), and the end of a drag or a scale change
            // calls setTalkStates(false, false).
            previewFragment.setTalkStates(false, true);
        }
    }

    @Override
    public void onScale(DateSeekBar dateSeekBar, float scale) {
        if (previewFragment == null || previewFragment.getVideoView() == null) {
            return;
        }
        // Saves the zoom under the selected window, and startPlayback restores it from there.
        previewFragment.getVideoView().putSerializableProperty(previewFragment.getVideoView().getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
    }

    @Override
    public void onScaleChanged(DateSeekBar dateSeekBar, float oldScale, float newScale) {
        if (previewFragment != null) {
            previewFragment.setTalkStates(false, false);
        }
    }

    @Override
    public void onTimeChanged(DateSeekBar dateSeekBar, long timeShaft, float scale, float adjustScale) {
        if (timeText != null) {
            timeText.setText(formatTime(timeShaft));
        }
    }

    @Override
    public void onProgressChanged(DateSeekBar dateSeekBar, long timeShaft, int progress) {
        // Each progress change seeks the player and the list through seekToTime.
        seekToTime(timeShaft);
    }

    /**
     * 根据设备信息删除缓存及列表中的录像数据
     *
     * @param uuid 设备的UUID
     * @param date 日期
     */
    public void removeCachedRecords(String uuid, String date) {
        // Only the cloud cache is looked up. The cached list is cleared in place, which leaves an
        // empty entry under that date; startPlayback treats that entry as a miss and fetches
        // again.
        ArrayList<RecordFile> recordList = getCachedCloudRecords(uuid, date);
        Logger2.debug("removeCache","list= "+(recordList==null?"null":recordList.size()));
        if(recordList!=null) {
            recordList.clear();
         }
    }

    /**
     * 设置日期
     *
     * @param calendar Calendar对象
     */
    public void setDate(Calendar calendar) {
        // Cloned so later changes to the caller's Calendar do not move the day being viewed.
        this.calendar = (Calendar) calendar.clone();
    }

    /**
     * 检测当前的回放窗口是否正在播放当前回放源的文件
     *
     * @param position  回放窗口ID
     * @param mediaView LCVideoView 实例
     */
    public boolean isPlayingCurrentSource(int position, LCVideoView mediaView) {
        // Compares the window's player source class with the active source. Any other combination,
        // including no source, gives false.
        return (RecordFile.StorageType.PublicCloud == this.source && mediaView.getPlayerSource(position) instanceof com.lorreno.videoview.command.CloudRecordSource)
                || (RecordFile.StorageType.DeviceLocal == this.source && mediaView.getPlayerSource(position) instanceof com.lorreno.videoview.command.DeviceRecordSource
        );
    }

    /**
     * 格式化日期
     *
     * @param calendar 日历的时间
     * @return 格式化之后的字符串
     */
    public String formatDate(Calendar calendar) {
        if (dateFormat == null) {
            // yyyy/MM/dd in the default locale. This string is the date key that startPlayback's
            // caching calls use.
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 定位到指定的时间
     *
     * @param time 毫秒形式的时间戳
     */
    public void seekToTime(long time) {
        // Takes the list and day start of the active source and always asks for a seek.
        List<RecordFile> list = (this.source == RecordFile.StorageType.PublicCloud) ?
                cloudRecords : deviceRecords;
        long startTime = (this.source == RecordFile.StorageType.PublicCloud) ?
                cloudStartTime : deviceStartTime;
        highlightRecord(time, list, startTime, true);
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar dateSeekBar) {
        if (previewFragment != null) {
            previewFragment.setTalkStates(false, false);
        }
    }

    /**
     * 获取下一个回放时间段
     *
     * @param endTime 当前回放请求的结束时间
     */
    public RecordFile findNextRecord(long endTime) {
        // Finds the device-local record whose end equals endTime exactly, skipping the four
        // detection and event types. It then returns the next playable record after it. The result
        // is null when nothing matches, the match is the last record, or nothing later can be
        // played.
        if (deviceRecords == null || deviceRecords.size() == 0) {
            return null;
        }
        int count = deviceRecords.size();
        for (int i = 0; i < count; i++) {
            RecordFile record = deviceRecords.get(i);
            if (record.getEndTime() != endTime || record.getType() == RecordFile.QueryType.DeviceDetect
                    || record.getType() == RecordFile.QueryType.DeviceEvent
                    || record.getType() == RecordFile.QueryType.DeviceHeaderDetect
                    || record.getType() == RecordFile.QueryType.DeviceHuman) {
                continue;
            }
            return i + 1 < count ? findPlayableRecord(i + 1, count)
                    : null;
        }
        return null;
    }

    /**
     * 获取云存储录像列表
     *
     * @return 云存储录像文件的列表
     */
    public ArrayList<RecordFile> getCloudRecords() {
        if (cloudRecords == null) {
            cloudRecords = new ArrayList<RecordFile>();
        }
        return cloudRecords;
    }

    /**
     * 设置使用的日期控件
     *
     * @param seekBar DateSeekBar
     */
    public void setSeekBar(DateSeekBar seekBar) {
        this.seekBar = seekBar;
        // Registers this manager for the bar's callbacks; reset unregisters it.
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 获取设备本地存储的录像列表
     *
     * @return 设备本地录像列表
     */
    public ArrayList<RecordFile> getDeviceRecords() {
        if (deviceRecords == null) {
            deviceRecords = new ArrayList<RecordFile>();
        }
        return deviceRecords;
    }

    /**
     * 获取回放的录像源
     *
     * @return 回放源
     */
    public RecordFile.StorageType getSource() {
        return this.source;
    }

    private DeviceState device;

    /**
     * 获取播放的设备UUID
     *
     * @return 设备UUID
     */
    public String getChannelUuid() {
        // Returns an empty string when no device is stored.
        return device == null ? "" : device.getUuid();
    }

    /**
     * 释放持有的对象引用，防止Java内存泄露
     */
    public void reset() {
        // Requests are canceled first so that their handlers stop adding to the lists being
        // cleared.
        cancelPendingRequests();
        this.device = null;
        if (cloudRecords != null) {
            cloudRecords.clear();
        }
        if (deviceRecords != null) {
            deviceRecords.clear();
        }
        // The caches are set to null, and getCloudCache and getDeviceCache recreate them on the
        // next use.
        if (cloudCache != null) {
            cloudCache.clear();
            cloudCache = null;
        }
        if (deviceCache != null) {
            deviceCache.clear();
            deviceCache = null;
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }

        // The adapter is cleared and dropped only when a record list view is set.
        if (recordList != null) {
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            recordList = null;
        }

        if (timeText != null) {
            timeText = null;
        }

        if (previewFragment != null) {
            previewFragment = null;
        }
    }

    public String getCurrentDateString() {
        // Needs calendar from setDate, or formatDate receives null.
        return formatDate(calendar);
    }

    /**
     * 取消所有的网络请求
     */
    public void cancelPendingRequests() {
        if (cloudRequest != null) {
            cloudRequest.cancel();
            cloudRequest = null;
        }
        if (deviceRequest != null) {
            deviceRequest.cancel();
            deviceRequest = null;
        }
    }

    /**
     * 过滤报警列表中的报警
     *
     * @param key 所要过滤的报警的code
     */
    public void filterAlarms(String key) {
        // The filter lasts until the next refreshAlarmList, which resets the key to the device
        // MAC.
        if (adapter != null) {
            adapter.setKey(key);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始播放
     *
     * @param date       录像日期
     * @param device_    当前要播放的设备
     * @param time       播放的时间点
     * @param source     回放源，取值为云/前端存储
     * @param isNowtimer 是否是即时回放
     */
    public void startPlayback(final String date, final DeviceState device_, long time, final RecordFile.StorageType source, final boolean isNowtimer) {
        // playTime and device are stored before the null check, so a call without a seek bar still
        // changes them.
        this.playTime = time;
        this.device = device_;
        cancelPendingRequests();

        if (this.device == null || seekBar == null) {
            return;
        }
        this.source = source;

        // The bar is reset and the day bounds recomputed before anything is drawn, because
        // updateClipRects compares the bar's start with deviceStartTime or cloudStartTime.
        seekBar.reset();
        setupDayRange();

        // Runs about 100 ms later on the seek bar's view queue and checks the views again, since
        // reset may have cleared them in between.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null || previewFragment == null || previewFragment.getVideoView() == null) {
                    return;
                }
                LCVideoView mediaView = previewFragment.getVideoView();

                Float dateSeekBarScale = (Float) mediaView.getSerializableProperty(mediaView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                Logger2.debug("PlayBackManager_tag", "dateSeekBarScale==" + dateSeekBarScale);
                // A window with no saved scale gets 6, which is also stored for it.
                if (dateSeekBarScale == null) {
                    mediaView.putSerializableProperty(mediaView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", 6f);
                    dateSeekBarScale = 6f;
                }
                seekBar.setScale(dateSeekBarScale);
                // 是今天直播才去自动滚动到当前时间
                if (!TimeUtils2.isToday(calendar)
                        || PlayBackManager.this.playTime != 0
                        || !isNowtimer) {
                    return;
                }
                // Auto-scroll to now happens only for today, with no seek time and isNowtimer
                // true, and it needs timeText set. Example: 14:30:00 gives progress 52200.
                long now = System.currentTimeMillis();
                seekBar.setProgress((now - startDate.getTime()) / 1000);
                timeText.setText(formatTime(now));
            }

        }, 100);

        // The lookup key is the device UUID and the date argument. The stores below use
        // getCurrentDateString, so both match only when the caller passes that same formatted
        // date.
        String channelUuid = this.device.getUuid();
        if (this.source == RecordFile.StorageType.PublicCloud) {
            ArrayList<RecordFile> cachedRecords = getCloudRecords();
            // The active list is emptied before the lookup, so a cache miss starts paging from an
            // empty list.
            cachedRecords.clear();
            cachedRecords = getCachedCloudRecords(channelUuid, date);
            Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (cachedRecords == null ? "cloudRecordList == null" : cachedRecords.size()));
            boolean requestData = (cachedRecords == null || cachedRecords.size() == 0);
            if (cloudRequest != null) {
                cloudRequest.cancel();
                cloudRequest = null;
            }
            if (requestData) {
                showEmptyState(device, true, RecordFile.StorageType.PublicCloud);
                requestCloudRecords(device, cloudStartTime, dayEndTime, this.device.getMac(), "" + this.device.getChannelNum());
            } else {
                showEmptyState(device, false, RecordFile.StorageType.PublicCloud);
                // A hit copies the cached records into the active list, draws them without a seek
                // and stores them again. highlightRecord then seeks once.
                cloudRecords.addAll(cachedRecords);
                updateClipRects(device, cachedRecords, source, true);
                cacheRecords(device.getUuid(), getCurrentDateString(), cloudRecords);
                highlightRecord(playTime, cachedRecords, cloudStartTime, hasSeekTime(playTime, source));
            }
        } else if (this.source == RecordFile.StorageType.DeviceLocal) {
            // 获取录像文件信息
            ArrayList<RecordFile> cachedRecords = getDeviceRecords();
            cachedRecords.clear();
            cachedRecords = getCachedDeviceRecords(channelUuid, date);
            Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (cachedRecords == null ? "deviceRecordList == null" : cachedRecords.size()));
            boolean requestData = (cachedRecords == null || cachedRecords.size() == 0);
            // The cloud request is canceled in this branch too; deviceRequest was already canceled
            // by cancelPendingRequests.
            if (cloudRequest != null) {
                cloudRequest.cancel();
                cloudRequest = null;
            }
            if (requestData) {
                showEmptyState(device, true, RecordFile.StorageType.DeviceLocal);
                requestDeviceRecords(device, deviceStartTime, dayEndTime, device.getMac(), "" + this.device.getChannelNum());
            } else {
                showEmptyState(device, false, RecordFile.StorageType.DeviceLocal);
                // Same hit path as the cloud branch, using the device-local list, cache and day
                // start.
                deviceRecords.addAll(cachedRecords);
                updateClipRects(device, cachedRecords, source, true);
                storeDeviceRecords(device.getUuid(), getCurrentDateString(), deviceRecords);
                highlightRecord(playTime, cachedRecords, deviceStartTime, hasSeekTime(playTime, source));
            }
        }
    }

    /**
     * 消息处理器
     *
     * @param <T> 数据类型
     */
    abstract class RecordMessageHandler<T> extends ToastMessageHandler {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Drops messages once the fragment is detached or this request has been canceled.
            if (!isFragmentActive() || isCanceled()) {
                return;
            }
            switch (msg.what) {
                // Messages 1 and 3 carry a record page in obj, 2 ends loading with no data, and
                // any other value is ignored.
                case 1:
                case 3:
                    List<T> recordList = (List<T>) msg.obj;
                    if (recordList != null && !recordList.isEmpty()) {
                        onPartialData(recordList);
                        // onPartialData always runs first. A page of exactly getPageSize records
                        // then triggers the next query, and any shorter page finishes; with a page
                        // size of 10, a page of 10 continues and a page of 7 stops.
                        if (recordList.size() != getPageSize()) {
                            onLoadEmpty();
                        } else {
                            onDataLoaded(recordList);
                        }
                    } else {
                        onLoadEmpty();
                    }
                    break;
                case 2:
                    onLoadEmpty();
                    break;
            }
        }

        /**
         * Receives every non-empty page before paging continues or ends.
         */
        abstract void onPartialData(List<T> recordList);

        abstract int getPageSize();

        abstract void onLoadEmpty();

        abstract void onDataLoaded(List<T> recordList);
    }

    /**
     * 缓存云存储录像数据
     *
     * @param uuid       设备的UUID
     * @param date       日期
     * @param recordList 录像数据列表
     */
    @SuppressWarnings("unchecked")
    private void cacheRecords(String uuid, String date, ArrayList<RecordFile> recordList) {
        // 在缓存的数据中遍历，查找是否存在当前查询的设备的信息
        boolean containsDevice = false;
        // Cloud counterpart of storeDeviceRecords, with the same copying, the same limit of seven
        // dates per device and the same limit of eight devices.
        ArrayList<RecordFile> tempRecords = new ArrayList();
        if (recordList != null) {
            tempRecords.addAll(recordList);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>>> cache = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordFile>>> listMap = null;
        for (int i = 0; i < cache.size(); i++) {
            // 缓存中存在对应的设备UUID
            if (cache.get(i).containsKey(uuid)) {
                containsDevice = true;
                // 获取到此时设备对应的时间及录像数据列表数据
                listMap = cache.get(i).get(uuid);
            }
        }
        if (containsDevice) {
            boolean containsTime = false;
            // 遍历设备下的列表，查找是否包含对应的日期
            for (int j = 0; j < listMap.size(); j++) {
                if (listMap.get(j).containsKey(date)) {
                    containsTime = true;
                    // 用本次查询到的录像列表数据覆盖掉上次查到的数据
                    listMap.get(j).put(date, tempRecords);
                    break;
                }
            }
            // 在指定的设备下缓存了对应时间下查询的录像列表数据
            if (!containsTime) {
                Map<String, ArrayList<RecordFile>> latestMap = new HashMap();
                latestMap.put(date, tempRecords);
                // 将时间和录像列表数据添加到缓存中
                listMap.add(latestMap);
                // 时间要保持只有7天；超过7天，删除最早的录像列表
                if (listMap.size() > 7) {
                    listMap.removeFirst();
                }
            }
        } else {
            // 缓存中没有查询到当前设备的信息
            listMap = new LinkedList<Map<String, ArrayList<RecordFile>>>();
            Map<String, ArrayList<RecordFile>> latestMap = new HashMap();
            latestMap.put(date, tempRecords);
            listMap.add(latestMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordFile>>>> deviceMap = new HashMap<String, LinkedList<Map<String, ArrayList<RecordFile>>>>();
            deviceMap.put(uuid, listMap);
            cache.add(deviceMap);
            // 设备集合保持8个，超过8个就淘汰最早的一个
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }
    }
}
