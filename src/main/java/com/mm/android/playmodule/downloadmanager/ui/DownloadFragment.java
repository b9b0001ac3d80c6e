/*
 * Lists stored download tasks and keeps each row in step with ProcessDownloadManager.
 * onViewCreated starts loadTasks, which reads tasks on a background executor, marks the ones the
 * manager is running or has queued, and hands a success Message to handleResult. createAdapter or
 * updateAdapter then attaches a TaskItemListener to each queued or running task, and those
 * listeners redraw rows on the UI thread as manager events arrive. Row taps, row actions and title
 * buttons pause, cancel, retry, delete, play or clear tasks, and downloadTasks keeps the listeners
 * so they can be detached before the list is replaced, cleared or destroyed.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.EmptyRecordEvent;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.scheduler.DownloadListObserver;
import com.mm.android.playmodule.downloadmanager.scheduler.DownloadStateListener;
import com.mm.android.playmodule.downloadmanager.scheduler.ProcessDownloadManager;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends BasePullToRefreshFragment implements View.OnClickListener, ListCallback<DownloadTask>, CommonTitle.OnTitleClickListener, DownloadListObserver, BaseSwipeListAdapter.OnItemActionListener {

    private DownloadManagerAdapter adapter2;

    private LCAlertDialog dialog;

    private VideoEncryptInputDialog encryptDialog;

    /**
     * Holds every listener that addTask has registered, so unregisterListeners can detach them
     * from the manager.
     */
    private List<TaskItemListener> downloadTasks = new LinkedList<TaskItemListener>();

    /**
     * Only tasks with status 2 or 0 get a listener; other tasks receive no manager callbacks on
     * this screen until startTask calls this again.
     */
    private void addTask(DownloadTask task) {
        if (task.getStatusCode() == 2 || task.getStatusCode() == 0) {
            TaskItemListener listener = new TaskItemListener(task);
            downloadTasks.add(listener);
            ProcessDownloadManager.getInstance().addListener(task, listener);
        }
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.play_module_fragment_download_task_empty;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Refresh gestures are off; new data comes from loadTasks and onListLoaded instead.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected BaseAdapter createAdapter(Message info) {
        // A missing list becomes an empty one, so the adapter and addTasks still work when there
        // are no tasks.
        List<DownloadTask> items = (List<DownloadTask>) info.obj;
        if (items == null) {
            items = new LinkedList<DownloadTask>();
        }
        adapter2 = new DownloadManagerAdapter(R.layout.play_module_listitem_download_manager, items, getActivity().getApplicationContext(), this, this, this);
        addTasks(items);
        return adapter2;
    }

    @Override
    public void onAction(int action, int id, int position) {
        // A queued or running task (status 0 or 2) is cancelled through the manager only after
        // confirmation; any other task is removed from the database and from the list at once.
        DownloadTask task = adapter2.getItem(position);
        if (task != null) {
            if (task.getStatusCode() == 0 || task.getStatusCode() == 2) {
                showDeleteRunningDialog(task);
            } else {
                ProviderFactory.getDownloadDbProvider().deleteTask(task);
                adapter2.removeItem(task);
            }
        }
    }

    @Override
    protected void updateAdapter(Message info, boolean reset) {
        List<DownloadTask> items = (List<DownloadTask>) info.obj;
        // Old listeners are detached before the items change so they stop redrawing task objects
        // that are no longer shown; listeners for the new list are added afterwards.
        unregisterListeners();
        adapter2.setItems(items);
        adapter2.notifyDataSetChanged();
        addTasks(items);
    }

    private void addTasks(List<DownloadTask> items) {
        for (DownloadTask task : items) {
            addTask(task);
        }
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        this.title = title;
        title.initView(R.drawable.play_module_common_title_back, R.drawable.play_module_nav_icon_delete_selector, R.string.play_module_download_manager_download_list);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onListLoaded(final List<DownloadTask> tasks) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter2 != null) {
                        List<DownloadTask> items = adapter2.getItems();
                        for (DownloadTask task : tasks) {
                            if (!items.contains(task)) {
                                items.add(0, task);
                                addTask(task);
                            }
                        }
                        adapter2.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isLoading) {
        // Button 2 is the clear button handled in onCommonTitleClick(). It stays disabled while loading.
        title.setButtonEnabled(!isLoading, 2);
        listView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommonTitleClick(int clickType) {
        // Type 0 closes the activity and type 2 is the clear button. Clearing does nothing on an
        // empty list and shows a different warning while the manager has active tasks, but both
        // dialogs end in clearAll.
        switch (clickType) {
            case 0:
                getActivity().finish();
                break;
            case 2: {
                if (!adapter2.isEmpty()) {
                    if (ProcessDownloadManager.getInstance().hasActiveTasks()) {
                        showClearRunningDialog();
                    } else {
                        showClearListDialog();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        
    }

    public void dismissDialog() {
        // Only a visible dialog is dismissed and forgotten; dismissAllowingStateLoss lets this run
        // from onDestroy after the state may have been saved.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void showMobileNetworkDialog(final DownloadTask task, int msgRes) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_media_play_mobile_network_tip_title).setMessage(msgRes).setNegativeButton(R.string.mobile_common_cancel, null).setPositiveButton(R.string.play_module_continue_download, new LCAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean isDefaultButton) {
                // Continuing clears the static showMobileWarning flag, so resumeWithNetworkCheck
                // skips this dialog for later resumes.
                retryTask(task);
                NetworkChangeEvent.showMobileWarning = false;
            }
        }).create();
        dialog.show(getFragmentManager(), null);
    }

    private void showCancelDialog(final DownloadTask task) {
        dismissDialog();
        // The positive button keeps the download going and does nothing; only the negative button
        // cancels.
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_download_manager_if_cancel_download).setPositiveButton(R.string.mobile_common_download_manager_continue_download, null).setNegativeButton(R.string.mobile_common_download_manager_cancel_download, new LCAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean isDefaultButton) {
                // A task that finished while the dialog was open is left alone; otherwise the row
                // is marked failed before the manager pauses the task.
                if (task.getStatusCode() != 1) {
                    markTaskFailed(task);
                    ProcessDownloadManager.getInstance().pauseDownload(task);
                }
            }
        }).create();
        dialog.show(getFragmentManager(), null);
    }

    private void showDeleteRunningDialog(final DownloadTask task) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.play_module_download_manager_prepare_delete_running_task).setNegativeButton(R.string.mobile_common_cancel, null)
                .setPositiveButton(R.string.mobile_common_title_del, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isDefaultButton) {
                        ProcessDownloadManager.getInstance().cancelTask(task);
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Bridges manager events for one task to its row. Callbacks may arrive off the UI thread, so
     * each redraw is posted with runOnUiThread, and nothing is drawn once the fragment has lost
     * its activity.
     */
    class TaskItemListener implements DownloadStateListener {

        private DownloadTask task;

        public TaskItemListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onFinished() {
            // Status is set before the activity check, so the task object records completion even
            // when no row is redrawn.
            task.setStatusCode(1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.refreshItem(task);
                    }
                });
            }
        }

        @Override
        public void onError(final int errorCode) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderFactory.getAppProvider().getAppContext();
                        // Code 5001 only shows a toast. Code 11 marks the task for a password
                        // prompt on the next retry and, if the password dialog for this task id is
                        // open, shows the password error tip there. Other codes are ignored.
                        if (errorCode == 5001) {
                            Toast.makeText(context, ErrorMessages.getMessageText(errorCode, context), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 11) {
                            task.setPriority(errorCode);
                            adapter2.refreshItem(task);
                            if (encryptDialog != null && encryptDialog.isVisible() && encryptDialog.getChannelId() == ((int) task.getTaskId())) {
                                encryptDialog.showErrorTip(R.string.play_module_common_password_error_short);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final long current, final long total, int status) {
            int taskStatus = task.getStatusCode();
            // Checked before posting to drop updates for tasks that are no longer queued or
            // running, and checked again on the UI thread because a cancel or failure may set
            // status 3 in between.
            if (!(taskStatus == 2 || taskStatus == 0)) {
                return;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int statusCode = task.getStatusCode();
                        if (statusCode == 2 || statusCode == 0) {
                            task.setStatusCode(0);
                            // Example: 150 of 1000 gives 0.15, which passes the 0.1 check below
                            // and closes this task's password dialog.
                            float progress = (float) ((double) current / (double) total);
                            task.setProgress(progress);
                            adapter2.refreshItem(task);

                            // close the password dialog of this task once the download makes progress
                            if (progress > 0.1) {
                                if (encryptDialog != null && encryptDialog.isVisible() && encryptDialog.getChannelId() == ((int) task.getTaskId())) {
                                    encryptDialog.clearPassword();
                                    encryptDialog.hideSoftInputFromWindow();
                                    encryptDialog.dismiss();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed() {
            // Status is set at once, but markTaskFailed, which also zeroes progress and update
            // time, runs only while an activity is attached.
            task.setStatusCode(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        markTaskFailed(task);
                    }
                });
            }
        }

        @Override
        public void onAborted() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the row from the adapter's own list through List.remove, which
                        // matches by equals, rather than through removeItem.
                        adapter2.getItems().remove(task);
                        adapter2.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onReset() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.setStatusCode(0);
                        adapter2.refreshItem(task);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The row view's tag carries its task, and the branches follow that task's status.
        final DownloadTask task = (DownloadTask) v.getTag();
        if (task.getStatusCode() == 2) {
            // pause
            ProcessDownloadManager.getInstance().pauseDownload(task);
        } else if (task.getStatusCode() == 0) {
            // cancel
            showCancelDialog(task);
        } else if (task.getStatusCode() == 3) {
            // resume
            int type = NetworkUtils.getNetworkType(getActivity());
            // Network type 1 retries at once and type 0 goes through resumeWithNetworkCheck; any
            // other type leaves the failed task as it is.
            if (type == 1) {
                retryTask(task);
            } else if (type == 0) {
                resumeWithNetworkCheck(task);
            }
        } else if (task.getStatusCode() == 1) {
            // A finished task opens the local player only if its file still exists; otherwise a
            // toast is shown.
            if (!FileDownloader.exists(task.getFilePath())) {
                Toast.makeText(getActivity(), R.string.play_module_media_play_file_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                bundle.putString("file_path", task.getFilePath());
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "mine_myFiles_record_play", "mine_myFiles_record_play");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and loadTasks, then dismisses any visible
        // alert dialog.
        EventBus.getDefault().unregister(this);
        unregisterListeners();
        ProviderFactory.getDownloadDbProvider().removeTaskListener(this);
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptyRecordEvent event) {
        this.adapter2.notifyDataSetChanged();
    }

    private void resumeWithNetworkCheck(final DownloadTask task) {
        // Without a connection only a toast is shown. With one, the mobile network dialog appears
        // while showMobileWarning is still set; otherwise the task is retried directly.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (NetworkChangeEvent.showMobileWarning) {
                showMobileNetworkDialog(task, R.string.mobile_common_download_manager_use_mobile_msg);
            } else {
                retryTask(task);
            }
        } else {
            toast(R.string.mobile_common_bec_common_network_unusual);
        }
    }

    private void markTaskFailed(DownloadTask task) {
        // ProcessDownloadWorker adds each progress increment to updateTime, so zeroing it here
        // together with progress makes a later run of this task object count from zero.
        task.setStatusCode(3);
        task.setProgress(0.0f);
        task.setUpdateTime(0);
        adapter2.refreshItem(task);
    }

    private void retryTask(DownloadTask task) {
        // Priority 11 is set on a key error, so such a task asks for a password before restarting.
        if (task.getPriority() == 11) {
            showEncryptDialog(task);
        } else {
            startTask(task);
        }
    }

    private void startTask(DownloadTask task) {
        // Status 2 and zero progress are set before queueing so the row shows as queued at once;
        // addTask then attaches a listener, which it only does for status 2 or 0.
        task.setStatusCode(2);
        task.setProgress(0.0f);
        adapter2.notifyDataSetChanged();
        ProcessDownloadManager.getInstance().queueTask(task);
        addTask(task);
    }

    private void loadTasks() {
        // The manager singleton is created before the background work calls getInstance, and this
        // fragment registers with the database provider so it receives onListLoaded.
        ProcessDownloadManager.initInstance(getActivity().getApplicationContext());
        ProviderFactory.getDownloadDbProvider().addTaskListener(this);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached before the executor runs this, in which case
                // nothing is loaded.
                if (getActivity() == null) {
                    return;
                }
                ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
                if (manager != null) {
                    final List<DownloadTask> tasks = ProviderFactory.getDownloadDbProvider().getTasks();
                    List<DownloadTask> activeTasks = manager.getRunningTasks();
                    // Reversed so the last stored task comes first, matching onListLoaded, which
                    // inserts new tasks at the top.
                    Collections.reverse(tasks);
                    for (DownloadTask task : tasks) {
                        // Running tasks get status 0 and the manager's current progress, which
                        // assumes every task isTaskRunning reports is also in getRunningTasks.
                        // Tasks that are only queued get status 2, and all others have their state
                        // set to 3 unless it is 1.
                        if (manager.isTaskRunning(task)) {
                            task.setStatusCode(0);
                            task.setProgress(activeTasks.get(activeTasks.indexOf(task)).getProgress());
                        } else if (manager.isTaskQueuedOrRunning(task)) {
                            task.setStatusCode(2);
                        } else if (task.getState() != 1) {
                            task.setState(3);
                        }
                    }
                    final Message message = Message.obtain();
                    message.obj = tasks;
                    // what 1 with arg1 0 is the success form that handleResult checks for.
                    message.what = 1;
                    message.arg1 = 0;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                onDataReceived(message);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTasks();
    }

    private void unregisterListeners() {
        for (TaskItemListener listener : downloadTasks) {
            // Without a manager instance there is nothing to detach from, so every listener is
            // skipped.
            if (null == ProcessDownloadManager.getInstance()) {
                continue;
            }
            ProcessDownloadManager.getInstance().removeListener(listener.task, listener);
        }
    }

    private void clearAll() {
        unregisterListeners();
        // Listeners are detached before release so none of them stays attached to the released
        // manager.
        ProcessDownloadManager.getInstance().release();
        adapter2.clear();
        adapter2.notifyDataSetChanged();
    }

    private void showClearRunningDialog() {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_download_manager_prepare_clear_running_task).setPositiveButton(R.string.mobile_common_clear,
                new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isDefaultButton) {
                        clearAll();
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null).create();
        dialog.show(getFragmentManager(), null);
    }

    private void showClearListDialog() {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_download_manager_if_clear_list).setPositiveButton(R.string.mobile_common_clear, new LCAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean isDefaultButton) {
                clearAll();
            }
        }).setNegativeButton(R.string.mobile_common_cancel, null).create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * The dialog carries the task id cast to int, which TaskItemListener compares against so it
     * updates or closes only this task's dialog.
     */
    private void showEncryptDialog(final DownloadTask task) {
        encryptDialog = new VideoEncryptInputDialog(new VideoEncryptInputDialog.PasswordInputCallback() {
            @Override
            public void onPasswordInput(int taskId, String password) {
                // The password is stored as the task description, and priority 11 is replaced by
                // -1 so the restarted task is not asked for a password again.
                task.setDescription(password);
                task.setPriority(-1);
                startTask(task);
            }

            @Override
            public void onPasswordCancel() {
                encryptDialog.dismiss();
            }
        }, R.string.play_module_dev_encryption_modify_title,
                R.string.play_module_dev_encryption_modify_content, (int) task.getTaskId());
        encryptDialog.setCancelable(true);
        encryptDialog.show(getFragmentManager(), null);
    }
}
