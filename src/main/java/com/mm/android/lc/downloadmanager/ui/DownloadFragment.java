/*
 * Shows the download task list, turns item clicks into starting, stopping, resetting, deleting or
 * playing a task, and keeps rows in step with DownloadManager progress. Task lists arrive as
 * Message.obj. createAdapter builds the adapter from the first one, and onDataLoaded swaps in
 * later ones. onTasksChanged also routes the UserCenter observer's lists to onDataLoaded on the UI
 * thread. Each task in status 2 or 0 gets a DownloadCallback, kept in callbacks and registered
 * with DownloadManager, and its events touch the adapter only inside runOnUiThread. Listeners are
 * detached before each reload and on destroy, and the single alertDialog field holds whichever
 * confirmation is open.
 */
package com.mm.android.lc.downloadmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.business.core.BusinessCenter;
import com.android.business.download.DownloadTask;
import com.android.business.download.DownloadTaskObserver;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.BasePullToRefreshFragment;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.downloadmanager.core.DownloadItemListener;
import com.mm.android.lc.downloadmanager.core.DownloadListener;
import com.mm.android.lc.downloadmanager.core.DownloadManager;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.usermanager.UserCenter;
import com.mm.android.lc.utils.FileUtil;

import java.util.LinkedList;
import java.util.List;

public class DownloadFragment extends BasePullToRefreshFragment implements View.OnClickListener, DownloadTaskObserver<DownloadTask>, CommonTitle.OnTitleClickListener, ActionMenu.OnDeleteListener, DownloadItemListener{
    /**
     * The confirmation currently shown. Every show method except showEncryptModifyDialog calls
     * dismissDialog first and then overwrites this field, so at most one of these dialogs is
     * tracked.
     */
    private LCAlertDialog alertDialog;
    
    /**
     * Created in createAdapter. onDataLoaded, the click handlers and the callbacks all use it
     * without a null check, so they rely on createAdapter having run first.
     */
    DownloadAdapter adapter;
    
    /**
     * One entry per listener that addTask registered, kept so that removeTaskListeners can detach
     * the same objects from their own tasks later.
     */
    private List<DownloadCallback> callbacks = new LinkedList<DownloadCallback>();

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.fragment_download_task_empty;
    }

    /**
     * A null list in msg.obj becomes an empty one, so the adapter never starts with null. The
     * fragment itself is handed to the adapter three times for its listener interfaces, and the
     * running tasks then get progress callbacks.
     */
    @Override
    protected BaseAdapter createAdapter(Message msg) {
        @SuppressWarnings("unchecked")
        List<DownloadTask> tasks = (List<DownloadTask>) msg.obj;
        if (tasks == null) {
            tasks = new LinkedList<DownloadTask>();
        }
        adapter = new DownloadAdapter(R.layout.listitem_download_manager, tasks, getActivity().getApplicationContext(), this, this, this);
        addTasks(tasks);
        return adapter;
    }
    
    private void addTasks(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            addTask(task);
        }
    }
    
    /**
     * Tasks in any other status get no listener, so their rows change only on a full reload or a
     * notifyDataSetChanged.
     */
    private void addTask(DownloadTask task) {
        int status = task.getStatus();
        // only tasks in status 2 or 0 are still running and need progress callbacks
        if (status == 2 || status == 0) {
            DownloadCallback callback = new DownloadCallback(task);
            callbacks.add(callback);
            DownloadManager.getInstance().addListener(task, callback);  
        }
    }

    @Override
    protected void onRefreshStart() {
    }

    /**
     * Listeners on the previous tasks are removed before the new list is set, so their events no
     * longer redraw this list. Running tasks in the new list then get fresh callbacks.
     */
    @Override
    protected void onDataLoaded(Message msg, boolean reset) {
        @SuppressWarnings("unchecked")
        List<DownloadTask> tasks = (List<DownloadTask>) msg.obj;
        removeTaskListeners();
        adapter.setTasks(tasks);
        adapter.notifyDataSetChanged();
        addTasks(tasks);
    }
    
    @Override
    protected void initTitle(final CommonTitle title) {
        commonTitle = title;
        title.init(R.drawable.common_title_back,
                R.drawable.common_title_delete_selector, R.string.download_manager_download_list);
        title.setOnTitleClickListener(this);
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    /**
     * While loading is locked, title button id 2 is disabled; that is the same id that opens the
     * clear-list dialog. The list view is made visible in either state.
     */
    @Override
    public void onLoadingStateChanged(boolean isLocked) {
        commonTitle.setButtonEnabled(!isLocked, 2);
        pullToRefreshListView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListeners();
    }
    
    /**
     * DownloadManager is initialised with the application context before anything here calls
     * getInstance. The task observer and the business callback are registered only when UserCenter
     * has an instance, and onDestroy removes the observer under the same check.
     */
    private void registerListeners() {
        DownloadManager.init(getActivity().getApplicationContext());
        if (UserCenter.getInstance() != null) {
            UserCenter.getInstance().addTaskObserver(this);
            BusinessCenter.register(new DownloadFragmentCallback(this));
        }
    }

    /**
     * Id 0 closes the activity. Id 2 asks before clearing the list and does nothing while the
     * adapter is empty. Any other id is ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case 0:
            getActivity().finish();
            break;
        case 2:
            if(!adapter.isEmpty()){
                showClearListDialog();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * The cancel button has a null listener, so it only closes the dialog. Only the positive
     * button reaches clearAllTasks.
     */
    private void showClearListDialog() {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.download_manager_if_clear_list)
                .setPositiveButton(R.string.common_clear, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllTasks();
                    }
                }).setNegativeButton(R.string.common_cancel, null)
                .create();
        alertDialog.show(getFragmentManager(), null);
    }
    
    /**
     * Same action as showClearListDialog, clearing every task on the positive button; only the
     * title text differs.
     */
    final void showClearRunningDialog() {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.download_manager_prepare_clear_running_task)
                .setPositiveButton(R.string.common_clear, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllTasks();
                    }
                }).setNegativeButton(R.string.common_cancel, null)
                .create();
        alertDialog.show(getFragmentManager(), null);
    }
    
    /**
     * The positive button, continue, has no listener and just closes the dialog, leaving the task
     * running. Only the negative button resets the task through resetTask.
     */
    private void showCancelDownloadDialog(final DownloadTask task) {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.download_manager_if_cancel_download)
                .setPositiveButton(R.string.download_manager_continue_download, null)
                .setNegativeButton(R.string.download_manager_cancel_download, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetTask(task);
                    }
                })
                .create();
        alertDialog.show(getFragmentManager(), null);
    }
    
    /**
     * On delete, the task is stopped in DownloadManager first and set to status 3, which makes
     * late onProgress events skip it. It is then removed from the adapter and from UserCenter.
     */
    private void showDeleteRunningDialog(final DownloadTask task) {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.download_manager_prepare_delete_running_task)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().stopTask(task);
                        task.setStatus(3);
                        adapter.removeTask(task);
                        UserCenter.getInstance().deleteTask(task);
                    }
                })
                .create();
        alertDialog.show(getFragmentManager(), null);
    }
    
    VideoEncryptInputDialog encryptInputDialog;
    
    /**
     * The entered password becomes the task's encrypt key, and restartTask starts the download
     * again from zero progress. resumeTask uses this path when the task carries error code 11.
     */
    private void showEncryptModifyDialog(final DownloadTask task) {
        encryptInputDialog = new VideoEncryptInputDialog(new VideoEncryptInputDialog.VideoEncryptInputListener() {
            @Override
            public void onConfirm(String password) {
                task.setEncryptKey(password);
                restartTask(task);       
            }
        }, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, 0);
        encryptInputDialog.setCancelable(true);
        encryptInputDialog.show(getFragmentManager(), null);
    }
    
    /**
     * Does nothing unless the dialog is visible. dismissAllowingStateLoss lets it close even after
     * the state was saved, as can happen when called from onDestroy.
     */
    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTaskListeners();
        if (UserCenter.getInstance() != null) {
            UserCenter.getInstance().removeTaskObserver(this);
        }
        dismissDialog();        
    }   
    
    /**
     * The null check skips detaching when DownloadManager has no instance.
     */
    private void removeTaskListeners() {
        for (DownloadCallback callback : callbacks) {
            if (DownloadManager.getInstance() != null) {
                DownloadManager.getInstance().removeListener(callback.task, callback);   
            }
        }
    }

    /**
     * Listener for one task. onDownloadStarted writes status 0 into the task and onDownloadFailed
     * writes status 3, in both cases before any UI work, so the task is updated even when the
     * fragment is detached. Every event returns early when getActivity is null.
     */
    class DownloadCallback implements DownloadListener {

        DownloadTask task;
        
        public DownloadCallback(DownloadTask task) {
            this.task = task;
        }
        
        @Override
        public void onDownloadStarted() {
            task.setStatus(0);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadFailed() {
            task.setStatus(3);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * The bar moves only while the task is in status 2 or 0. An event arriving after a stop,
         * failure or reset has set status 3 is dropped.
         */
        @Override
        public void onProgress(final long downloaded, final long total, int percent) {
            int status = task.getStatus();
            if (status == 2 || status == 0) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateProgress(downloaded, total);
                    }
                });
            }
        }

        /**
         * Cancel, finish and error events change no status here; they only redraw rows from
         * whatever status the task already holds.
         */
        @Override
        public void onDownloadCancelled() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadFinished() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(final int error) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Puts the task back to status 3 with zero progress and zero bytes, so its next click in
     * onClick goes through the resume path.
     */
    final void resetTask(DownloadTask task) {
        task.setStatus(3);
        task.setProgress(0.0F);
        task.setDownloadedSize(0L);
        adapter.updateTask(task);
    }
    
    /**
     * Listeners are detached first, so no callback posts a redraw while DownloadManager drops its
     * tasks and the adapter empties.
     */
    final void clearAllTasks() {
        removeTaskListeners();
        DownloadManager.getInstance().clearTasks();
        adapter.clearTasks();
        adapter.notifyDataSetChanged();  
    }
    
    /**
     * Error code 11 asks for a new encrypt key before restarting; any other code restarts at once.
     */
    final void resumeTask(DownloadTask task) {
        if (task.getErrorCode() == 11) {
            showEncryptModifyDialog(task);
        } else {
            restartTask(task);
        }
    }
    
    /**
     * Status 2 and zero progress are set and drawn before startTask, so the row changes
     * immediately. addTask then registers a new DownloadCallback, adding another entry to
     * callbacks on each restart.
     */
    final void restartTask(DownloadTask task) {
        task.setStatus(2);
        task.setProgress(0.0F);
        adapter.notifyDataSetChanged();
        DownloadManager.getInstance().startTask(task);
        addTask(task);
    }

    /**
     * The clicked view's tag carries the task. Status 2 stops it without a prompt, and status 0
     * asks before cancelling. Status 3 resumes directly when getNetworkType returns 1, goes
     * through resumeWithNetworkCheck when it returns 0, and does nothing for any other value.
     * Status 1 plays the file at its path if it still exists.
     */
    @Override
    public void onClick(View view) {
        DownloadTask task = (DownloadTask) view.getTag();
        if (task.getStatus() == 2) {
            DownloadManager.getInstance().stopTask(task);
        } else if (task.getStatus() == 0) {
            showCancelDownloadDialog(task);
        } else if (task.getStatus() == 3) {
            if (NetworkUtil.getNetworkType(getActivity()) == 1) {
                resumeTask(task);
            } else if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                resumeWithNetworkCheck(task);
            }
        } else if (task.getStatus() == 1) {
            if (!FileUtil.isFileExist(task.getFilePath())) {
                Toast.makeText(getActivity(), R.string.download_manager_file_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("IS_LOCAL_FILE_PLAY_BACK", true);
                intent.putExtra("file_path", task.getFilePath());
                intent.setClass(getActivity(), MediaPlayActivity.class);
                startActivity(intent);
                EventTracker.onEvent(getActivity(), "mine_myFiles_record_play", "mine_myFiles_record_play");
            }
        }
    }
    
    /**
     * Delete action from the adapter. A task in status 0 or 2 needs the confirmation dialog, which
     * also stops it. Any other task is removed from UserCenter and the adapter at once.
     */
    @Override
    public void onItemAction(int viewid, int i, int position) {
        DownloadTask task = adapter.getItem(position);
        if (task.getStatus() == 0 || task.getStatus() == 2) {
            showDeleteRunningDialog(task);
        } else {
            UserCenter.getInstance().deleteTask(task);
            adapter.removeTask(task);
        }
    }
    
    /**
     * With no network only a toast is shown. With a network, AppConfig.showMobileNetworkTip
     * decides whether the mobile-network warning must be confirmed before resumeTask runs.
     */
    private void resumeWithNetworkCheck(final DownloadTask task) {
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            if(AppConfig.showMobileNetworkTip){
                showMobileNetworkDialog(task,R.string.download_manager_use_mobile_msg);
            }else{
                resumeTask(task);
            }
        }else{
            toast(R.string.common_tip_no_network);
        }
    }

    private void showMobileNetworkDialog(final DownloadTask task,final int resid) {
        dismissDialog();
        alertDialog=new LCAlertDialog.Builder(getActivity())
        .setTitle(R.string.common_mobile_network_tip_title)
        .setMessage(resid)
        .setNegativeButton(R.string.common_cancel, null)
        .setPositiveButton(R.string.common_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resumeTask(task);
            }
        })
        .create();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * The list is wrapped in a Message with what 0 and passed to onDataLoaded on the UI thread,
     * the same path as a normal reload. Nothing happens once the fragment is detached.
     */
    @Override
    public void onTasksChanged(final List<DownloadTask> tasks) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                onDataLoaded(Message.obtain(null, 0,tasks), false);
            }
        });
    }

    /**
     * Per-task changes are ignored here; rows follow DownloadCallback events and onTasksChanged
     * instead.
     */
    @Override
    public void onTaskChanged(DownloadTask task) {
    }
    
}
