/*
 * Shows one device channel's recorded video for a chosen day in a grid, and lets the user play,
 * share, download or delete selected records. A day query walks a fallback chain through one
 * shared handler field: first public cloud records when the record type and authorities allow,
 * then private cloud storage, then records on the device itself. Each stage adds its results to
 * the adapter under its own record type. queryStartTime and queryEndTime are shared by every
 * stage: setDayRange resets them to the selected day, and each page moves one end so the next load
 * continues from there. onCreateView must build the views and adapter before any query runs,
 * because replies write to those views; replies arrive on ToastMessageHandler callbacks that first
 * check attachment and cancellation, and EventBus events reload the day or mark records
 * downloaded.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveRecordEvent;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.RecordCacheUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.RecordItem;
import com.mm.android.playmodule.alarmrecord.adapter.RecordListener;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.event.CalendarSyncEvent;
import com.mm.android.playmodule.alarmrecord.event.RecordInfoWrapper;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.downloadmanager.scheduler.ProcessDownloadManager;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for record-list screens: it listens to pull-to-refresh on the grid and to the adapter's
 * RecordListener callbacks. Clicks on the date bar, day buttons and bottom bar are all routed to
 * an onClick that concrete subclasses must provide, since this abstract class implements
 * OnClickListener without defining it.
 */
public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, RecordListener {

    /**
     * Read from the arguments and passed on to the playback screen with the chosen record.
     */
    protected String channelUuid;

    /**
     * Kept as a string but parsed with Integer.valueOf each time a query is built, so it must hold
     * a decimal integer or building the query throws NumberFormatException.
     */
    protected String channelIndex;

    /**
     * Serial used for every query and delete request, and as the download name when the device has
     * no name.
     */
    protected String deviceSnCode;

    /**
     * Chooses the query chain: CloudAlarmMsg and CloudHeaderDetect start with the public cloud
     * stage, DeviceAll goes to private storage and device records, and any other value ends in the
     * empty page without a request.
     */
    protected RecordFile.QueryType recordType;

    /**
     * Passed to the calendar picker as its TYPE argument.
     */
    protected RecordFile.StorageType recordSource;

    /**
     * Only read from and written back to the argument bundle here.
     */
    protected boolean shareFrom = false;

    /**
     * Defaults to true when the argument is absent; with recordType DeviceAll, false skips both
     * the private and device queries and shows the no-authority page.
     */
    protected boolean localRecordAuthority = true;// 是否有本地录像的权限

    /**
     * Together with cloudManageAuthority it decides whether a cloud record type is queried at all;
     * when both are false the no-authority page is shown.
     */
    protected boolean videoRecordAuthority = true;// 是否有云录像的权限

    /**
     * Also gates the download and delete buttons in onSelectedCountChanged.
     */
    protected boolean cloudManageAuthority = true;// 是否有管理云端录像的权限

    /**
     * Only read from and written back to the argument bundle here.
     */
    protected boolean cloudStorageNotOpen = false;

    /**
     * Created by the subclass in onCreateView; null before that, which is why most methods test it
     * before use.
     */
    protected VideoPlaybackAdapter recordAdapter;

    private View rootView;

    /**
     * Log tag taken from the runtime subclass name, so each concrete screen logs under its own
     * name.
     */
    private final String tag = this.getClass().getSimpleName();

    protected LinearLayout bottomBarLayout;

    /**
     * Holds the one outstanding delete reply; it is cancelled before being replaced, so a late
     * reply from an older delete is ignored.
     */
    protected ToastMessageHandler deleteCallback;

    /**
     * Shared by all three query stages; each stage cancels the previous handler before installing
     * its own, so only the latest stage's reply is acted on.
     */
    protected ToastMessageHandler recordQueryCallback;

    protected PullToRefreshStickyListHeadersGridView refreshGrid;

    protected GridView gridView;

    protected TextView queryButton;

    protected LCAlertDialog dialog;

    protected ProgressBar progressBar;

    protected TextView videoNullText;

    protected LinearLayout videoNullLayout;

    protected ImageView lastDayButton;

    protected ImageView nextDayButton;

    protected TextView chooseDateText;

    protected LinearLayout dateSelectTitle;

    protected LinearLayout socialShareLayout;

    protected LinearLayout downloadLayout;

    protected LinearLayout deleteLayout;

    /**
     * Start of the range sent with the next query: setDayRange sets it to the day's midnight, and
     * updateStartTime moves it just past the last private or device record received.
     */
    protected long queryStartTime;

    /**
     * End of the range: setDayRange sets it to 23:59:59.000, and updateEndTime moves it to one
     * second before the last public record's begin time.
     */
    protected long queryEndTime;

    /**
     * Selected day, starting at the current time; setSelectedDate stores the caller's Calendar
     * object itself rather than a copy.
     */
    protected Calendar calendar = Calendar.getInstance();

    /**
     * Snapshot of the selection taken when share, delete or download is clicked; dialogs read it
     * when their buttons are pressed, and withoutRecord removes entries from this same list.
     */
    protected ArrayList<RecordFile> selectedRecords = null;

    /**
     * True from the start of a refresh until finishRefresh; while true, the first reply of each
     * stage clears that stage's old records before adding the new ones.
     */
    protected boolean refreshing = false;

    /**
     * Set when a new day query starts and cleared by fallBackToPrivateQuery once public paging is
     * finished; loadMoreRecords reads it to decide whether public paging can resume.
     */
    protected boolean pendingRefresh = false;

    /**
     * Must return a root holding every view id looked up in onCreateView; it is called only once
     * because the inflated root is cached.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called once, when the view is first built; the result becomes both the grid's adapter and
     * the source of the RecordListener callbacks.
     */
    public abstract VideoPlaybackAdapter onCreateRecordAdapter();

    protected abstract void postCalendarSyncEvent();

    /**
     * Called with false whenever a query starts and with true once its results settle, so the
     * subclass can block editing during a load.
     */
    protected abstract void setEditButtonAvailable(boolean available);

    @Override
    public void onAllEmptyChanged(boolean empty) {
        // The adapter reports when it has no records at all, and the empty page follows that
        // state.
        setEmptyVisible(empty);
    }

    @Override
    public void onPublicEmptyChanged(boolean cloudEmpty) {
    }

    @Override
    public void onEditModeChanged(boolean selectionMode) {
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        // 1个选中时才可以分享
        ClickGuard.setEnabled(selectedCount == 1, socialShareLayout);
        // Example: two records selected with manage authority turns share off and download and
        // delete on; with zero selected all three are off.
        ClickGuard.setEnabled(selectedCount != 0 && cloudManageAuthority, downloadLayout, deleteLayout);
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {

    }

    /**
     * Registers this fragment for the adapter's empty and selection callbacks.
     */
    private void bindAdapter() {
        if (recordAdapter != null) {
            recordAdapter.setListener(this);
        }
    }

    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the selected day from the first stage of the chain. scrollToTop true is the
     * pull-down path, where the pull header shows progress and the centre spinner stays hidden;
     * false shows the spinner instead.
     */
    protected void refreshRecords(boolean scrollToTop) {
        // checkFragmentNotReady returns true when the adapter or the activity is missing, so true
        // here means stop.
        if (checkFragmentNotReady()) {
            return;
        }
        // 刷新列表
        refreshGrid.setRefreshing(scrollToTop);
        progressBar.setVisibility(scrollToTop ? View.GONE : View.VISIBLE);

        // Cancels both handlers, so replies from an earlier query or delete are ignored once this
        // query starts.
        releaseCallbacks();
        // Resets the range to the whole selected day, dropping any paging offsets from earlier
        // loads.
        if (calendar != null) {
            setDayRange(calendar);
        }

        // Marks the list as able to load more; the empty and finished replies later clear this.
        recordAdapter.setSelectable(true);
        refreshing = true;
        setEditButtonAvailable(false);
        pendingRefresh = true;
        queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
    }

    /**
     * Besides the yes or no answer, it empties any adapter and sets the no-record text, so callers
     * only need to return when it gives true.
     */
    protected boolean checkFragmentNotReady() {
        if (recordAdapter == null || getActivity() == null) {
            if (recordAdapter != null) {
                recordAdapter.clearRecords();
            }
            videoNullText.setText(R.string.play_module_media_play_no_record_here);
            return true;
        }
        return false;
    }

    protected void setEmptyVisible(boolean visible) {
        // Showing the empty page also hides the spinner; hiding it leaves the spinner as it is.
        if (visible) {
            videoNullText.setVisibility(View.VISIBLE);
            videoNullLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            videoNullText.setVisibility(View.GONE);
            videoNullLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stricter than checkFragmentNotReady because it also requires isAdded; every reply handler
     * checks it before touching views or the adapter.
     */
    protected boolean isFragmentAttached() {
        return getActivity() != null && isAdded() && recordAdapter != null;
    }

    /**
     * Recreates the calendar if it was nulled, so dayStartMillis, dayEndMillis and
     * finishWithResult always get a day.
     */
    protected Calendar getQueryCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Edit mode shows selection on the items; startDownload turns it off after a download starts.
     */
    protected void setAdapterCheckable(boolean isCheckable) {
        if (recordAdapter != null) {
            recordAdapter.setEditMode(isCheckable);
        }
    }

    /**
     * Reads the launch arguments under the same keys putStateArguments writes. Missing authority
     * flags fall back to true and the sharing and not-open flags to false; with no bundle the
     * field defaults stay.
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        channelUuid = bundle.getString("CHANNEL_UUID");
        channelIndex = bundle.getString("CHANNEL_INDEX");
        deviceSnCode = bundle.getString("DEVICE_SNCODE");
        shareFrom = bundle.getBoolean("issharefrom", false);
        localRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        videoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        cloudManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
    }

    /**
     * Writes the same keys and values that readArguments reads, so the two must change together.
     */
    protected void putStateArguments(Bundle bundle) {
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putBoolean("issharefrom", shareFrom);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", localRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", videoRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", cloudManageAuthority);
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
    }

    /**
     * Null-safe; a cancelled handler's onHandleMessage returns early through isCanceled.
     */
    protected void cancelQueryHandler(ToastMessageHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
    }

    protected void confirmDeleteRecords(final ArrayList<RecordFile> records) {
        // Closes any open dialog first so the dialog field only ever holds one.
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity())//
                .setTitle(R.string.play_module_alarm_video_records_delete_tip)//
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {//
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                        // 全选且多于一条时按整天删除
                        final boolean isBatchDel = recordAdapter != null && recordAdapter.isAllSelected() && records.size() != 1;
                        // Example: three records, all selected, deletes the whole day by time
                        // range; a single record that is all selected, or two of three selected,
                        // goes through the per-record delete.
                        if (isBatchDel) {
                            deleteCloudRecordsAndRefresh();
                        } else {
                            deleteCloudRecords(records);
                        }
                    }
                })//
                .setCancelButton(R.string.mobile_common_cancel, null)//
                .create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Switches to another day and starts a fresh query. It returns early when not ready or when
     * the date is null, so the initial call from onCreateView only queries once the adapter
     * exists.
     */
    protected void setSelectedDate(Calendar selectedDate) {
        if (checkFragmentNotReady() || selectedDate == null) {
            return;
        }

        calendar = selectedDate;
        Logger2.d(tag, "Calendar" + selectedDate.get(Calendar.DATE)); // 选中日期

        // The next-day button is enabled only when the selected day is before today, which keeps
        // the user from stepping into future days.
        ClickGuard.setEnabled(TimeUtils2.isBeforeToday(selectedDate), nextDayButton);
        String date = formatDate(selectedDate);
        chooseDateText.setText(date);

        if (recordAdapter != null) {
            // Old records are cleared at once here, unlike a pull refresh, which replaces them
            // only when the first reply arrives.
            recordAdapter.clearRecords();
        }

        showProgressBar();

        if (calendar != null) {
            setDayRange(calendar);
        }

        // Hides the empty page while the new query loads.
        setEmptyVisible(false);
        recordAdapter.setSelectable(true);
        // Unlike refreshRecords, this leaves refreshing as it was, so the replies do not run their
        // clear-on-first-reply step.
        releaseCallbacks();
        setEditButtonAvailable(false);
        pendingRefresh = true;
        queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
    }

    /**
     * Compares the selected day with checkCalendar on year, month and day only, ignoring the time;
     * the +1 on both months cancels out. Example: 00:01 and 23:59 of the same day give true.
     */
    protected boolean isSameDay(Calendar checkCalendar) {
        Calendar calendarToCompare = calendar;
        int year = checkCalendar.get(Calendar.YEAR);
        int month = checkCalendar.get(Calendar.MONTH) + 1;
        int day = checkCalendar.get(Calendar.DAY_OF_MONTH);
        int calendarYear = calendarToCompare.get(Calendar.YEAR);
        int calendarMonth = calendarToCompare.get(Calendar.MONTH) + 1;
        int calendarDay = calendarToCompare.get(Calendar.DAY_OF_MONTH);
        return calendarYear == year && calendarMonth == month && calendarDay == day;
    }

    protected void shareSelectedRecord() {
        // Sharing works on exactly one selected record; any other count returns silently.
        selectedRecords = getSelectedRecords();
        if (selectedRecords == null || selectedRecords.size() != 1) {
            return;
        }
        RecordFile record = selectedRecords.get(0);
        ProcessDownloadManager downloadManager = ProcessDownloadManager.getInstance();
        // A record that still has a download task is not shared, and a toast tells the user it is
        // downloading.
        if (downloadManager.findTask(record) != null) {
            toast(R.string.play_module_downloading_record);
            return;
        }
        Logger2.d(tag, "filePath" + record.getSize());
        // Lists the downloaded .mp4 files and builds the expected path from device id, the "C"
        // segment and begin time; paths[0], made relative, must appear in that list.
        ArrayList<String> fileList = DownloadPaths.listDownloadFiles(ProviderFactory.getAppProvider().getDownloadPath(), ".mp4");
        String[] paths = DownloadPaths.buildRecordPaths(record.getDeviceId(), "C", record.getBeginTime());
        String formattedPath = DownloadPaths.toRelativePath(paths[0]);
        // 只有已下载到本地的录像才能分享
        if (!fileList.contains(formattedPath)) {
            toast(R.string.play_module_download_record_first);
            return;
        }
        Logger2.d(tag, "filePath paths[0] == " + paths[0]);
        String filePath = DownloadPaths.findFileContaining(formattedPath);
        Logger2.d(tag, "filePath" + filePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        shareIntent.setType("video/*");
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.play_module_common_share)), 113);
    }

    protected void onDownloadRecordClick() {
        // Offline shows a toast; Wi-Fi downloads at once; any other network goes through
        // onDownloadClick and its possible prompt.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            toast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }
        if (NetworkUtils.isWifi(getActivity())) {
            downloadSelectedRecords();
        } else {
            onDownloadClick();
        }
    }

    protected void onDeleteRecordClick() {
        // Delete goes one of three ways: a plain confirm when no selected record has a download
        // task, a task-specific dialog for a single selection with a task, or a conflict dialog
        // for several records where any has a task.
        selectedRecords = getSelectedRecords();
        if (selectedRecords == null || selectedRecords.size() == 0) {
            return;
        }

        if (selectedRecords.size() == 1) {
            // A non-empty task list means the selected record is being downloaded, and the dialog
            // is titled with that task's name.
            List<DownloadTask> taskList = ProviderFactory.getCloudRecordDownloadProvider().convertToDownloadItems(selectedRecords);
            if (taskList == null || taskList.size() == 0) {
                confirmDeleteRecords(selectedRecords);
            } else {
                showDeleteRecordDialog(taskList.get(0));
            }
        } else {
            // With several records, any task leads to the conflict dialog, whose confirm still
            // deletes every selected record.
            List<DownloadTask> taskList = ProviderFactory.getCloudRecordDownloadProvider().convertToDownloadItems(selectedRecords);
            if (taskList == null || taskList.size() == 0) { // 没有下载任务
                confirmDeleteRecords(selectedRecords);
            } else { // 具备下载任务
                showDeleteAllConflictDialog(selectedRecords);
            }
        }
    }

    /**
     * Returns a new list each time, empty when there is no adapter or no selection, so callers can
     * change it without touching the adapter.
     */
    protected ArrayList<RecordFile> getSelectedRecords() {
        ArrayList<RecordFile> selectedRecords = new ArrayList<RecordFile>();
        if (recordAdapter != null && recordAdapter.hasSelection()) {
            selectedRecords.addAll(recordAdapter.getSelectedRecords());
        }

        return selectedRecords;
    }

    /**
     * Also true when every item is selected.
     */
    protected boolean isRecordListEmpty(VideoPlaybackAdapter recordAdapter) {
        return recordAdapter.isEmpty() || recordAdapter.isAllSelected();
    }

    /**
     * Writes the result into the launch argument bundle itself and returns it; the cloud-default
     * flag is true only for CloudAlarmMsg, not for CloudHeaderDetect.
     */
    protected void finishWithResult() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            Bundle bundle = getArguments();
            bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", recordType == RecordFile.QueryType.CloudAlarmMsg);
            bundle.putSerializable("calendar", getQueryCalendar());
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    protected boolean isRecordSelectionMode() {
        return recordAdapter != null && recordAdapter.isEditMode();
    }

    /**
     * Ends the refresh state, so later replies add to the list instead of clearing it first.
     */
    protected void finishRefresh() {
        refreshing = false;
        refreshGrid.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
    }

    // 查询公共云录像，无权限时直接转查私有云
    public void queryPublicCloudRecords(final long queryStartTime, final long queryEndTime, final String deviceSnCode,
                                        final String channelIndex, final RecordFile.QueryType recordType) {
        // First stage. It cancels any query in flight, and runs only for the two cloud types with
        // video or manage authority; otherwise it goes straight to the private stage. The type
        // test reads the field while the request uses the parameter, and every caller here passes
        // the field.
        cancelQueryHandler(recordQueryCallback);
        if ((this.recordType == RecordFile.QueryType.CloudAlarmMsg || this.recordType == RecordFile.QueryType.CloudHeaderDetect)
                && (videoRecordAuthority || cloudManageAuthority)) {
            recordQueryCallback = new ToastMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    // Replies that come after the fragment detaches, or after the handler is
                    // cancelled, are dropped.
                    if (!isFragmentAttached() || isCanceled()) {
                        return;
                    }

                    // During a refresh the old public records are dropped when the first reply
                    // arrives, so they stay visible until then, unless the adapter reports them
                    // already cleared.
                    if (refreshGrid != null && refreshing && recordAdapter != null && !recordAdapter.isPublicCleared()) {
                        recordAdapter.clearPublicRecords();
                    }
                    switch (msg.what) {
                        // what 1 and 3 carry a record list in obj; what 2 is a failure with its
                        // code in arg1.
                        case 1:
                        case 3:
                            List<RecordFile> list = (List<RecordFile>) msg.obj;
                            if (list == null || list.isEmpty()) {
                                // An empty page means public cloud has nothing more, so the chain
                                // moves on or stops.
                                fallBackToPrivateQuery();
                            } else {
                                recordAdapter.addRecords(list, RecordItem.RecordType.PublicCloudRecord);
                                // Scrolls the grid by one pixel and straight back, so there is no
                                // net offset.
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                int recordNum = list.size();
                                // 视频数为30，说明有可能还有，请求更多
                                if (recordNum != 30) {
                                    // Example: a reply of 30 records keeps public paging open with
                                    // the end time moved back; a reply of 12 means public cloud is
                                    // done.
                                    fallBackToPrivateQuery();
                                } else {
                                    // A full page ends this round and moves queryEndTime to just
                                    // before the last record in the page, ready for the next
                                    // pull-up.
                                    finishRefresh();
                                    updateEndTime(list);
                                    setEditButtonAvailable(true);
                                }
                            }
                            // If the public section is still empty after this reply, the empty
                            // page with no-record text is shown.
                            if (recordAdapter.isPublicEmpty()) {
                                recordAdapter.notifyEmptyState();
                                videoNullText.setText(R.string.play_module_media_play_no_record_here);
                            }
                            break;
                        case 2:
                            // On failure the refresh ends; if public records were already shown
                            // they stay and editing is re-enabled, otherwise the empty state is
                            // shown with a code-specific text.
                            finishRefresh();
                            if ((recordAdapter != null && recordAdapter.isPublicEmpty())) {
                                recordAdapter.notifyEmptyState();
                            } else {
                                setEditButtonAvailable(true);
                            }
                            // arg1 of 12 shows the network text and 11 the timeout text, both with
                            // the no-network image; 4 shows the forbidden text with the
                            // no-authority image; any other code shows the generic failure text
                            // with the no-video image.
                            if (12 == msg.arg1) {
                                videoNullText.setText(R.string.mobile_common_bec_common_network_unusual);
                                videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.play_module_common_defaultpage_nonetwork, 0, 0);
                            } else if (11 == msg.arg1) {
                                videoNullText.setText(R.string.mobile_common_bec_common_timeout);
                                videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.play_module_common_defaultpage_nonetwork, 0, 0);
                            } else if (4 == msg.arg1) {
                                videoNullText.setText(R.string.mobile_common_bec_common_forbidden);
                                videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.play_module_common_pic_noauth, 0, 0);
                            } else {
                                videoNullText.setText(R.string.play_module_alarm_video_record_query_failed);
                                videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.play_module_common_defaultpage_novideo, 0, 0);
                            }
                            Logger2.d(tag, "querypublicEXCEPT" + recordAdapter.getPublicCount());
                            break;
                        default:
                            break;
                    }

                }
            };

            // The first request of a day sends lastRecordId -1, and uses the record type's value
            // as both alarm type and query type.
            QueryParams queryParams = new QueryParams();
            queryParams.setDeviceSn(deviceSnCode);
            queryParams.setChannelIndex(Integer.valueOf(channelIndex));
            queryParams.setStartTime(queryStartTime);
            queryParams.setEndTime(queryEndTime);
            queryParams.setLastRecordId(-1L);
            queryParams.setAlarmType(recordType.getValue());
            queryParams.setQueryType(recordType.getValue());
            ProviderFactory.getRecordProvider().queryCloudRecords(queryParams, recordQueryCallback);
        } else {
            queryPublicRecords();
        }

    }

    /**
     * 公共云查询结束后转查私有云
     */
    private void queryPublicRecords() {
        // Outside a pull refresh it shows the spinner and removes old private records at once;
        // during a pull, the private reply handler clears them instead.
        if (checkFragmentNotReady()) {
            return;
        }

        if (refreshGrid != null && !refreshGrid.isRefreshing()) {
            showProgressBar();
            if (recordAdapter != null) {
                recordAdapter.removePrivateRecords();
            }
        }

        // Resets the range to the whole day, discarding the end time moved back by public paging.
        if (calendar != null) {
            setDayRange(calendar);
        }

        if (recordAdapter != null) {
            recordAdapter.setSelectable(true);
        }

        queryPrivateRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
    }

    // 公共云已查完时，列表为空则查询私有云，否则停止加载更多
    private void fallBackToPrivateQuery() {
        // Runs when public paging has nothing more. If no public record was found, the private
        // stage starts; otherwise the list stops loading more, so private and device records are
        // not queried after public results.
        if (recordAdapter.isPublicEmpty()) {
            queryPublicRecords();
        } else {
            pendingRefresh = false;
            recordAdapter.setSelectable(false);
            finishRefresh();
            setEditButtonAvailable(true);
        }
    }

    /**
     * Private stage: it runs only when the private cloud feature is on, the type is DeviceAll and
     * local authority is held; otherwise it goes straight to the device stage.
     */
    private void queryPrivateRecords(final long queryStartTime, final long queryEndTime, final String deviceSnCode,
                                     final String channelIndex, final RecordFile.QueryType recordType) {
        cancelQueryHandler(recordQueryCallback);
        if (ProviderFactory.getFuncControlProvider().isPrivateCloudEnabled() && this.recordType == RecordFile.QueryType.DeviceAll && localRecordAuthority) {

            recordQueryCallback = new ToastMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (!isFragmentAttached() || isCanceled()) {
                        return;
                    }

                    // Old private records are removed on the first reply of a refresh; the adapter
                    // is known to be non-null here because isFragmentAttached requires it.
                    if (refreshGrid != null && refreshing && !recordAdapter.isPrivateEmpty()) {
                        recordAdapter.removePrivateRecords();
                    }
                    switch (msg.what) {
                        case 1:
                        case 3:
                            List<RecordFile> list = (List<RecordFile>) msg.obj;
                            // An empty reply stops loading more when the cloud section already has
                            // records; otherwise the chain falls through to device records.
                            if (list == null || list.isEmpty()) {
                                if (!recordAdapter.isCloudEmpty()) {
                                    recordAdapter.setSelectable(false);
                                    finishRefresh();
                                } else {
                                    // 查询本地录像
                                    queryLocalFallback();
                                }
                            } else {
                                recordAdapter.addRecords(list, RecordItem.RecordType.PrivateCloudRecord);
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                // Moves the start just past the last record's end. Example: a last
                                // record ending 08:30:00.000 makes the next query start at
                                // 08:30:01.000.
                                updateStartTime(list);
                                finishRefresh();
                            }
                            Logger2.d(tag, "queryprivateBATCH" + recordAdapter.getPrivateCount());
                            break;
                        case 2:
                            // 请求异常时，私有云为空则转为查询本地
                            if (recordAdapter != null && recordAdapter.isPrivateEmpty()) {
                                queryLocalFallback();
                            } else {
                                // Records already shown stay, and the failure is reported as a
                                // toast instead of the empty page; 14700 and 3009 map to the
                                // no-medium and device-offline texts.
                                finishRefresh();
                                if (12 == msg.arg1) {
                                    toast(R.string.mobile_common_bec_common_network_unusual);
                                } else if (4 == msg.arg1) {
                                    toast(R.string.mobile_common_bec_common_forbidden);
                                } else if (11 == msg.arg1) {
                                    toast(R.string.mobile_common_bec_common_timeout);
                                } else if (14700 == msg.arg1) {
                                    toast(R.string.mobile_common_bec_no_such_medium_error);
                                } else if (3009 == msg.arg1) {
                                    toast(R.string.mobile_common_bec_device_offline);
                                } else {
                                    toast(R.string.play_module_alarm_video_record_query_failed);
                                }
                            }
                            Logger2.d(tag, "queryprivateEXCEPT" + recordAdapter.getPrivateCount());
                            break;
                        default:
                            break;
                    }

                }
            };

            QueryParams queryParams = new QueryParams();
            queryParams.setDeviceSn(deviceSnCode);
            queryParams.setChannelIndex(Integer.valueOf(channelIndex));
            queryParams.setStartTime(queryStartTime);
            queryParams.setEndTime(queryEndTime);
            queryParams.setQueryType(recordType.getValue());
            ProviderFactory.getRecordProvider().queryStorageRecords(queryParams, recordQueryCallback);
            return;
        }
        queryLocalFallback();

    }

    /**
     * Entry to the device stage: outside a pull refresh it shows the spinner and removes old
     * device records, and it always resets the range to the full day first.
     */
    private void queryLocalFallback() {
        if (checkFragmentNotReady()) {
            return;
        }
        if (refreshGrid != null && !refreshGrid.isRefreshing()) {
            showProgressBar();
            if (recordAdapter != null) {
                recordAdapter.removeLocalRecords();
            }
        }
        if (calendar != null) {
            setDayRange(calendar);
        }
        queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
    }

    /**
     * Last stage. Its parameters build the request, but the authority test reads the recordType
     * and localRecordAuthority fields.
     */
    private void queryLocalRecords(long startTime, long endTime, final String deviceSn, String channelIndex, final RecordFile.QueryType recordQueryType) {
        cancelQueryHandler(recordQueryCallback);
        if (recordType == RecordFile.QueryType.DeviceAll && localRecordAuthority) {
            recordQueryCallback = new ToastMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (!isFragmentAttached() || isCanceled()) {
                        return;
                    }

                    // During a refresh the old device records are removed on the first reply of
                    // this stage.
                    if (refreshGrid != null && refreshing && recordAdapter != null && !recordAdapter.isLocalEmpty()) {
                        recordAdapter.removeLocalRecords();
                    }
                    switch (msg.what) {
                        case 1:
                        case 3:
                            List<RecordFile> list = (List<RecordFile>) msg.obj;
                            if (list == null || list.isEmpty()) {
                                // An empty reply stops loading more only when the cloud section
                                // already has records.
                                if (!recordAdapter.isCloudEmpty()) {
                                    recordAdapter.setSelectable(false);
                                }
                            } else { // 有记录,进行刷新
                                recordAdapter.addRecords(list, RecordItem.RecordType.LocalRecord);
                                // 轻微滚动以刷新列表显示
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                updateStartTime(list);
                            }
                            if (recordAdapter.isCloudEmpty() && recordAdapter.isPublicEmpty()) {// 都无录像
                                recordAdapter.notifyEmptyState();
                                videoNullText.setText(R.string.play_module_media_play_no_record_here);
                            }
                            Logger2.d(tag, "queryLocalBATCH" + recordAdapter.getLocalCount());
                            // Every successful reply ends the refresh here, since no stage follows
                            // this one.
                            finishRefresh();
                            break;
                        case 2:
                            finishRefresh();
                            if (recordAdapter.isCloudEmpty()) {// 当云为空时,显示提示
                                if (recordAdapter.isPublicEmpty()) {
                                    recordAdapter.notifyEmptyState();
                                }
                                // Uses the same mapping as the public failure, plus 14700 and 3009
                                // with the no-card image; the text changes only while the cloud
                                // section is empty.
                                if (12 == msg.arg1) {
                                    videoNullText.setText(R.string.mobile_common_bec_common_network_unusual);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_common_defaultpage_nonetwork, 0, 0);
                                } else if (11 == msg.arg1) {
                                    videoNullText.setText(R.string.mobile_common_bec_common_timeout);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_common_defaultpage_nonetwork, 0, 0);
                                } else if (4 == msg.arg1) {
                                    videoNullText.setText(R.string.mobile_common_bec_common_forbidden);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_module_common_pic_noauth, 0, 0);
                                } else if (14700 == msg.arg1) {
                                    videoNullText.setText(R.string.mobile_common_bec_no_such_medium_error);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                                } else if (3009 == msg.arg1) {
                                    videoNullText.setText(R.string.mobile_common_bec_device_offline);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                                } else {
                                    videoNullText.setText(R.string.play_module_alarm_video_record_query_failed);
                                    videoNullText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_common_defaultpage_nonetwork, 0, 0);
                                }
                            }
                            Logger2.d(tag, "querylocalEXCEPT" + recordAdapter.getLocalCount());
                            break;
                        default:
                            break;
                    }
                }
            };

            QueryParams queryParams = new QueryParams();
            queryParams.setDeviceSn(deviceSn);
            queryParams.setChannelIndex(Integer.valueOf(channelIndex));
            queryParams.setStartTime(startTime);
            queryParams.setEndTime(endTime);
            queryParams.setQueryType(recordQueryType.getValue());
            ProviderFactory.getRecordProvider().queryDeviceRecords(queryParams, recordQueryCallback);
        } else {
            // No device query runs here. The default is the no-record text, switched to the
            // no-authority text when a cloud type has both cloud authorities false, or DeviceAll
            // lacks local authority.
            int cloudNullTextId = R.string.play_module_media_play_no_record_here;
            int cloudNullImageId = R.drawable.play_module_common_defaultpage_novideo;

            if ((recordType == RecordFile.QueryType.CloudAlarmMsg || recordType == RecordFile.QueryType.CloudHeaderDetect)
                    && !videoRecordAuthority && !cloudManageAuthority) {
                cloudNullTextId = R.string.play_module_common_no_authority;
                cloudNullImageId = R.drawable.play_module_common_pic_noauth;
            } else if (recordType == RecordFile.QueryType.DeviceAll && !localRecordAuthority) {
                cloudNullTextId = R.string.play_module_common_no_authority;
                cloudNullImageId = R.drawable.play_module_common_pic_noauth;
            }
            // The empty page is shown only when both the cloud and public sections are empty;
            // otherwise the records already shown stay.
            if (recordAdapter.isCloudEmpty() && recordAdapter.isPublicEmpty()) {// 都没录像
                recordAdapter.notifyEmptyState();
                videoNullText.setText(cloudNullTextId);
                videoNullText.setCompoundDrawablesWithIntrinsicBounds(0, cloudNullImageId, 0, 0);
            }

            Logger2.d(tag, "queryLocalBATCH" + recordAdapter.getLocalCount());
            finishRefresh();
        }
    }

    /**
     * Deletes the given records one by one through the record provider, which reports the result
     * to deleteCallback.
     */
    private void deleteCloudRecords(final List<RecordFile> records) {
        List<Long> recordIds = new ArrayList<>();
        for (RecordFile record : records) {
            recordIds.add(Long.valueOf(record.getSize()));
        }
        // Cancels any earlier delete handler so only this delete's reply is handled.
        cancelQueryHandler(deleteCallback);
        deleteCallback = new ToastMessageHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (!isFragmentAttached() || isCanceled()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // obj is a Boolean success flag; false shows the failure toast.
                    if ((Boolean) msg.obj) {
                        Logger2.d(tag, "deleteCloudRecordBatchisDeleted");// 删除云录像列表成功
                        toast(getResources().getString(R.string.play_module_delete_success));
                        // The toast goes through the String overload, which the visibility guard
                        // in toast(int) does not cover.
                        RecordCacheUtils.removeRecordCache(calendar);
                    } else {
                        toast(R.string.play_module_delete_failed);
                    }
                } else {
                    // Any other what turns arg1 into error text through ErrorMessages and shows it
                    // with the string toast.
                    String errorMsg = ErrorMessages.getErrorMessage(msg.arg1, getActivity());
                    toast(errorMsg);
                }
            }
        };
        // The progress dialog is shown before the request, and the handler dismisses it on the
        // reply unless the fragment detached or the handler was cancelled.
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getRecordProvider().deleteRecords(records, deviceSnCode, channelIndex, recordType, deleteCallback);
    }

    /**
     * Deletes every record of the selected day by time range instead of by record.
     */
    private void deleteCloudRecordsAndRefresh() {
        cancelQueryHandler(deleteCallback);
        deleteCallback = new ToastMessageHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (!isFragmentAttached() || isCanceled()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        // Passes a clone, so the cache utility gets its own Calendar rather than
                        // the screen's.
                        RecordCacheUtils.removeRecordCache((Calendar) calendar.clone());
                        toast(getResources().getString(R.string.play_module_delete_success));
                    } else {
                        toast(R.string.play_module_delete_failed);
                    }
                } else {
                    String errorMsg = ErrorMessages.getErrorMessage(msg.arg1, getActivity());
                    toast(errorMsg);
                }
            }
        };
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        // The range runs from dayStartMillis to dayEndMillis, the same bounds setDayRange uses for
        // queries.
        ProviderFactory.getRecordProvider().deleteRecordsByTime(deviceSnCode, channelIndex, recordType, dayStartMillis(),
                dayEndMillis(), deleteCallback);

    }

    /**
     * Works on a clone set to 00:00:00.000, so the shared calendar keeps its time of day.
     */
    private long dayStartMillis() {
        Calendar calendar = (Calendar) getQueryCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Ends at 23:59:59.000, matching setDayRange, so the final 999 ms of the day fall outside the
     * range.
     */
    private long dayEndMillis() {
        Calendar calendar = (Calendar) getQueryCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    protected void updateStartTime(List<RecordFile> recordFiles) {
        // The list must be non-empty, because get(size - 1) throws on an empty list; both callers
        // pass a list only after checking that.
        queryStartTime = recordFiles.get(recordFiles.size() - 1).getEndTime() + 1000L;
    }

    protected void updateEndTime(List<RecordFile> recordFiles) {
        // Example: a last record beginning 14:00:00.000 makes queryEndTime 13:59:59.000, so the
        // next page does not return that record again.
        queryEndTime = recordFiles.get(recordFiles.size() - 1).getBeginTime() - 1000L;
    }

    private void loadMoreRecords(boolean toastIfEmpty) {
        // Offline, it only closes the pull footer without querying.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshGrid.onRefreshComplete();
            return;
        }
        // When the list cannot load more, it shows the no-more label, then restores the default
        // pull label for the next pull; toastIfEmpty only controls the label.
        if (recordAdapter != null && !recordAdapter.isSelectable()) {
            if (toastIfEmpty) {
                refreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                        getString(R.string.play_module_record_query_alarm_record_no_more));
            }
            refreshGrid.onRefreshComplete();
            refreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.pull_to_refresh_from_bottom_pull_label));
            return;
        }
        // Cancels the current handler before another stage installs its own.
        cancelQueryHandler(recordQueryCallback);
        // With the cloud section empty, pendingRefresh decides: true resumes the public stage,
        // which can still fall through to private and device records.
        if (recordAdapter != null && recordAdapter.isCloudEmpty()) {
            if (!pendingRefresh) {
                if (toastIfEmpty) {
                    refreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.play_module_record_query_alarm_record_no_more));
                }
                refreshGrid.onRefreshComplete();
                refreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                        getString(R.string.pull_to_refresh_from_bottom_pull_label));
                return;
            } else {
                setEditButtonAvailable(false);
                queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
            }
        } else if (recordAdapter != null && recordAdapter.isLocalEmpty() && !recordAdapter.isPrivateEmpty()) {
            queryPrivateRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
        } else if (recordAdapter != null && recordAdapter.isPrivateEmpty() && !recordAdapter.isLocalEmpty()) {
            queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, recordType);
        }

    }

    /**
     * Dialog for a single selected record that has a download task. The cancel-labelled button
     * deletes the selected records other than the downloading one, if any remain; the confirm
     * button deletes all selected records, including it.
     */
    private void showDeleteRecordDialog(final DownloadTask downloadTask) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity())//
                .setTitle(downloadTask.getTaskName())
                .setMessage(getResources().getString(R.string.play_module_alarm_video_record_delete_msg))//
                .setCancelButton(R.string.mobile_common_cancel,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                                // 跳过正在下载的录像，只删除其余选中的录像
                                List<RecordFile> filteredRecords = withoutRecord(downloadTask, selectedRecords);
                                // With the one-record selection that leads here, removing the
                                // matched record leaves zero, so nothing is deleted.
                                if (filteredRecords.size() >= 1) {
                                    deleteCloudRecords(filteredRecords);
                                }
                            }
                        })
                .setConfirmButton(R.string.mobile_common_title_del,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                                deleteCloudRecords(selectedRecords);
                            }
                        })
                .create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Walks every file and keeps the last one whose size equals the task's record id, then removes
     * it from the given list in place, which is the selectedRecords field; if none matched,
     * removal is tried with the fresh placeholder.
     */
    private List<RecordFile> withoutRecord(DownloadTask downloadTask, List<RecordFile> files) {
        RecordFile invalid = new RecordFile();
        RecordFile target = invalid;
        for (RecordFile file : files) {
            target = downloadTask.getRecordId() == file.getSize() ? file : target;
        }
        files.remove(target);
        return files;
    }

    /**
     * Conflict dialog for several records: cancel does nothing and confirm deletes all of the
     * records passed in.
     */
    private void showDeleteAllConflictDialog(final List<RecordFile> records) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity())//
                .setTitle(R.string.play_module_common_title)
                .setMessage(getResources().getString(R.string.play_module_delete_all_conflict))//
                .setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                    }
                })
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                        deleteCloudRecords(records);
                    }
                })
                .create();
        dialog.show(getFragmentManager(), null);
    }

    private void downloadSelectedRecords() {
        // Download needs at least one selected record; with none it returns silently.
        selectedRecords = getSelectedRecords();
        if (selectedRecords == null || selectedRecords.size() == 0) {
            return;
        }
        String deviceName = ProviderFactory.getDeviceProvider().getDeviceNameById(deviceSnCode);
        // Falls back to the serial when the device name is null or empty.
        deviceName = TextUtils.isEmpty(deviceName) ? deviceSnCode : deviceName;
        ProviderFactory.getCloudRecordDownloadProvider().buildDownloadList(getSelectedRecords(), deviceSnCode, deviceName);
        // Shows the starting toast and leaves edit mode.
        startDownload();
    }

    private void onDownloadClick() {
        // On a mobile network, a prompt comes first while the static tip flag is set.
        if (NetworkChangeEvent.needMobileNetworkTip) {
            showMobileNetworkDialog(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            downloadSelectedRecords();
        }
    }

    /**
     * Confirming clears the static tip flag for the whole process, so later downloads skip this
     * prompt until something sets it again.
     */
    private void showMobileNetworkDialog(int messageResId) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity())//
                .setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)//
                .setMessage(messageResId)//
                .setCancelButton(R.string.mobile_common_cancel, null)//
                .setConfirmButton(R.string.play_module_continue_download, new LCAlertDialog.OnClickListener() {//
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int which, boolean isChecked) {
                        NetworkChangeEvent.needMobileNetworkTip = false;
                        downloadSelectedRecords();
                    }
                })//
                .create();
        dialog.show(getFragmentManager(), null);
    }

    private void startDownload() {
        toast(R.string.play_module_download_manager_starting_download);
        setAdapterCheckable(false);
    }

    /**
     * Example: for any time on a day, the start becomes 00:00:00.000 and the end 23:59:59.000 of
     * that day, a span of 86,399,000 ms; the clone leaves the given calendar untouched.
     */
    protected void setDayRange(Calendar calendar) {
        Calendar calendarFrom = (Calendar) calendar.clone();
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);
        queryStartTime = calendarFrom.getTimeInMillis();
        calendarFrom.set(Calendar.HOUR_OF_DAY, 23);
        calendarFrom.set(Calendar.MINUTE, 59);
        calendarFrom.set(Calendar.SECOND, 59);
        calendarFrom.set(Calendar.MILLISECOND, 0);
        queryEndTime = calendarFrom.getTimeInMillis();
    }

    @Override
    protected void toast(int resourceId) {
        // Drops the toast when the fragment is not added or not visible, so replies that land
        // after the screen is hidden stay silent.
        if (!isAdded() || !isVisible()) {
            return;
        }
        super.toast(resourceId);
    }

    protected void dismissDialog() {
        // Only a visible dialog is dismissed and cleared; a dialog that is not visible stays in
        // the field.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private String formatDate(Calendar calendar) {
        // Two-digit year, month and day separated by slashes, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Cancels both handlers, so no pending query or delete reply acts after this.
     */
    private void releaseCallbacks() {
        cancelQueryHandler(deleteCallback);
        cancelQueryHandler(recordQueryCallback);
    }

    // ----------------------------------Listener-------------------------------------
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoPlaybackAdapter recordAdapter = BaseRecordQueryFragment.this.recordAdapter;
            // In edit mode only public cloud items toggle selection, matched by comparing the view
            // type with that enum constant's ordinal.
            if (recordAdapter.isEditMode()) { // 编辑模式
                int viewType = recordAdapter.getItemViewType(position);
                if (viewType == RecordItem.RecordType.PublicCloudRecord.ordinal()) { // 是否为公共云
                    recordAdapter.toggleSelected(position);
                }
            } else { // 非编辑模式进入回放
                RecordFile item = recordAdapter.getRecord(position);
                // Tags the grid with the opened record's id.
                gridView.setTag(R.id.play_module_file_selected_item, item.getRecordId());
                Logger2.d(tag, item.getRecordId());    // 点击查看记录
                // Stamps the current query type onto the record before it is passed to playback.
                item.setQueryType(recordType);

                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
                bundle.putSerializable("MediaPlayBackRecordItem", item);  // 当前所选录像
                bundle.putSerializable("REMOVE_PUBLIC_RECORD_CALENDAR", calendar);    // 当前日历
                bundle.putString("CHANNEL_UUID", channelUuid);
                Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                intent.putExtras(bundle);
                // Opens playback with the record, the current calendar and channel uuid, using
                // request code 17.
                startActivityForResult(intent, 17);
            }
        }
    };

    // ----------------------------------Listener-------------------------------------

    /**
     * 更新界面UI，响应云录像下载状态的改变
     *
     * @param wrapper 对应视频的下载状态信息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final RecordInfoWrapper wrapper) {
        // The event is delivered on a background thread, so the work is posted to the UI thread;
        // attachment is checked again inside because the fragment can detach between posting and
        // running.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadTask downloadTask = wrapper.getEntity();
                if (!isFragmentAttached() || recordAdapter == null) {
                    return;
                }
                // Marks the record whose id matches the task as downloaded, then redraws the grid.
                recordAdapter.markDownloaded(downloadTask.getRecordId());
                recordAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 云录像缓存被移除后重新查询当天录像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveRecordEvent event) {
        // Reloads the day with the centre spinner rather than the pull header.
        refreshRecords(false);
    }

    /**
     * Receives calendar sync events on the main thread, including the ones enableTitleTap posts;
     * the body here is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(CalendarSyncEvent event) {
    }

    void enableTitleTap() {
        // Posted to every subscriber, including this fragment's own handleEventOnUI.
        EventBus.getDefault().post(new CalendarSyncEvent(R.id.enable_title_tap, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // view is destroyed and the replies rely on their attachment checks.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read on every call, before the view is built, because the first query
        // needs the serial and channel index.
        readArguments();
        // The root is built once and then reused; a later call returns the cached view without
        // querying again.
        if (rootView == null && getActivity() != null) {
            rootView = onCreateContentView(inflater, container);
            queryButton = (TextView) rootView.findViewById(R.id.human_record_query_btn);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_loading);
            videoNullText = (TextView) rootView.findViewById(R.id.video_null);
            videoNullLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_null);
            refreshGrid = (PullToRefreshStickyListHeadersGridView) rootView.findViewById(R.id.pull_to_refresh_record_grid_view);
            refreshGrid.setVisibility(View.VISIBLE);
            refreshGrid.setOnRefreshListener(this);
            gridView = refreshGrid.getRefreshableView();
            // Four columns, a transparent cache hint and selector, and 3 dp horizontal spacing.
            gridView.setNumColumns(4);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalSpacing(ScreenUtils.dip2px(getActivity(), 3));
            lastDayButton = (ImageView) rootView.findViewById(R.id.tv_last_day);
            nextDayButton = (ImageView) rootView.findViewById(R.id.tv_next_day);
            chooseDateText = (TextView) rootView.findViewById(R.id.tv_choose_date);
            dateSelectTitle = (LinearLayout) rootView.findViewById(R.id.rll_date_select_title);
            socialShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_social_share);
            downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_down_load);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_delete);
            bottomBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_bottom_bar); // 底部功能菜单（分享、下载、删除）
            recordAdapter = onCreateRecordAdapter();
            bindAdapter();
            gridView.setAdapter(recordAdapter);
            bindClickListeners();
            // Starts the first query for the current calendar, which is the current day unless it
            // was changed before.
            setSelectedDate(calendar);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unregistering, cancels pending replies and closes any dialog.
        releaseCallbacks();
        dismissDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Also set inside refreshRecords; true makes the first reply of each stage replace its old
        // records.
        refreshing = true;
        refreshRecords(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-up loads the next page and shows the no-more label when nothing is left.
        loadMoreRecords(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same keys readArguments reads.
        putStateArguments(outState);
    }

    protected void showRecordCalendar() {
        // Ignores rapid double taps and clicks after detach.
        if (ClickGuard.isFastDoubleClick() || getActivity() == null) {
            return;
        }
        // Reuses a picker already added under its class name instead of adding a second one.
        RecordCalendarFragment fragment = (RecordCalendarFragment) getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        // Writes into this fragment's own argument bundle; only a newly created picker is built
        // from it, while an existing one is just shown.
        Bundle bundle = getArguments();
        bundle.putSerializable("calendar", getQueryCalendar());
        bundle.putSerializable("TYPE", recordSource);
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", localRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", videoRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", cloudManageAuthority);
        if (fragment == null) {
            fragment = RecordCalendarFragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.root_layout, fragment, RecordCalendarFragment.class.getSimpleName())
                    .setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
        // The listener is attached again on every open; choosing a date logs a statistics event
        // and starts a fresh query through setSelectedDate.
        fragment.setDateSelectListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {   // 日历选取时间
                // 统计日历选取时间次数
                ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                        "C01_playBack_clickCalendar_queryRecord", "C01_playBack_clickCalendar_queryRecord");
                setSelectedDate(calendar);
            }
        });
    }

    private void bindClickListeners() {
        // Every control here sends its clicks to this fragment's onClick.
        queryButton.setOnClickListener(this);
        dateSelectTitle.setClickable(true);
        dateSelectTitle.setOnClickListener(this);
        gridView.setOnItemClickListener(onItemClickListener);
        lastDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        chooseDateText.setOnClickListener(this);
        socialShareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }
}
