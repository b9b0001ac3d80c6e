/*
 * Runs a single-process download queue for record files: callers build or queue tasks, a
 * background thread takes them from a pending list, and each started task gets a
 * ProcessDownloadWorker whose callbacks come back here. State is shared between the pending list,
 * the running map (task to worker) and the per-task listener queues, and every status change is
 * saved through the download database provider on the main handler. A task starts in the pending
 * list, moves into the running map when the thread starts it, and leaves it through finishTask,
 * failTask or abortTask. Each of these calls releaseTaskSlot, which wakes the thread again.
 * initInstance must be called before getInstance returns anything but null.
 */
package com.mm.android.playmodule.downloadmanager.scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.EmptyRecordEvent;
import com.mm.android.playmodule.alarmrecord.event.RecordInfoHolder;
import com.mm.android.playmodule.alarmrecord.event.RecordInfoWrapper;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton scheduler that also receives the worker callbacks through the ManagerCallback methods
 * near the end.
 */
public class ProcessDownloadManager implements ProcessDownloadWorker.ManagerCallback {

    private static volatile ProcessDownloadManager instance;
    /**
     * Upper limit on entries in runningTasks; with the default of 1, the head of the queue waits
     * until the current download leaves the running map.
     */
    public static int maxConcurrentTasks = 1;
    private Context context;
    /**
     * Per-task listener queues, created by addListener on first use and dropped by removeListener
     * when they become empty, or by releaseTaskSlot when the task ends.
     */
    private ConcurrentHashMap<DownloadTask, LinkedBlockingQueue<DownloadStateListener>> listenersByTask = new ConcurrentHashMap<>();
    private ConcurrentHashMap<DownloadTask, DownloadWorker> runningTasks = new ConcurrentHashMap<>();
    /**
     * Queued tasks in start order. Its own monitor guards compound steps (check-then-add,
     * iteration, remove-head) across several methods.
     */
    private List<DownloadTask> pendingTasks = Collections.synchronizedList(new LinkedList<DownloadTask>());
    /**
     * Monitor for the worker thread's sleep. signalled records a wake-up that arrives while the
     * thread is not waiting, so it is not lost.
     */
    private Object waitLock = new Object();
    private boolean signalled = false;
    private Thread workerThread;
    private volatile boolean stopped = false;
    /**
     * Created on the constructing thread, so saves, toasts and worker starts are posted to that
     * thread's looper.
     */
    private Handler mainHandler = new Handler();

    private ProcessDownloadManager(Context context) {
        this.context = context;
    }

    public static ProcessDownloadManager getInstance() {
        return instance;
    }

    /**
     * Double-checked creation on the volatile field: only the first call keeps its context and
     * starts the dispatch thread. Later calls return the same instance and ignore their argument.
     */
    public static ProcessDownloadManager initInstance(Context context) {
        if (instance == null) {
            synchronized (ProcessDownloadManager.class) {
                if (instance == null) {
                    instance = new ProcessDownloadManager(context);
                    instance.startWorkerThread();
                }
            }
        }
        return instance;
    }

    public DownloadTask findTask(RecordFile entity) {
        // Looks the task up by the entity's getSize() value, which is compared against each task's
        // record id.
        return findTaskById(entity.getSize());
    }

    /**
     * The running or queued task of the record with this id, or null.
     */
    public DownloadTask findTaskById(long recordId) {
        // The list's lock is held for the whole scan so that iterating the synchronized list is
        // consistent. Running tasks are checked first, so a running match wins over a queued one.
        synchronized (pendingTasks) {
            Iterator<DownloadTask> iterator = runningTasks.keySet().iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                if (task.getRecordId() == recordId) {
                    return task;
                }
            }

            Iterator<DownloadTask> iterator2 = pendingTasks.iterator();
            while (iterator2.hasNext()) {
                DownloadTask task = iterator2.next();
                if (task.getRecordId() == recordId) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Collects, for each entity in input order, its running matches and then its queued matches. A
     * record present in both places, or an entity listed twice, yields more than one entry.
     */
    public List<DownloadTask> findTasksFor(List<RecordFile> entities) {
        List<DownloadTask> tasks = new LinkedList<>();
        synchronized (pendingTasks) {
            for (RecordFile entity : entities) {
                Iterator<DownloadTask> iterator = runningTasks.keySet().iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    if (task.getRecordId() == entity.getSize()) {
                        tasks.add(task);
                    }
                }

                Iterator<DownloadTask> iterator2 = pendingTasks.iterator();
                while (iterator2.hasNext()) {
                    DownloadTask task = iterator2.next();
                    if (task.getRecordId() == entity.getSize()) {
                        tasks.add(task);
                    }
                }
            }
            return tasks;
        }
    }

    /**
     * Builds one task per record and splits them by whether the target file name is already among
     * the .mp4 files in storage. Existing ones are marked with code 1 and returned at once. The
     * rest are queued later by a background job, so the caller gets the finished list before any
     * enqueueing happens.
     */
    public List<DownloadTask> createDownloadTasks(ArrayList<RecordFile> entities, String prePath, String taskDesc) {
        ProviderFactory.getStatisticsProvider().onEvent(context, "mine_start_download", "mine_start_download");
        final List<DownloadTask> unfinishedTasks = new LinkedList<>();
        final List<DownloadTask> finishedTasks = new LinkedList<>();
        ArrayList<String> existingFiles = DownloadPaths.listDownloadFiles(ProviderFactory.getAppProvider().getStoragePath(), ".mp4");
        for (RecordFile entity : entities) {
            // Channel 0 takes prePath as its description; any other channel takes taskDesc.
            String desc = (entity.getChannel() == 0) ? prePath : taskDesc;
            DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
            String createTime = dateFormat.format(new Date());
            // entries[0] is the video path and entries[1] the thumbnail path. Both are rebuilt
            // with the clip length and renamed on disk before the task records them.
            String[] entries = DownloadPaths.buildRecordPaths(prePath, "C", entity.getBeginTime());
            // Clip length in whole seconds, for example begin 1000 ms and end 61000 ms gives 60.
            int recordEndTime = (int) ((entity.getEndTime() - entity.getBeginTime()) / 1000L);
            String fileName = DownloadPaths.toRelativePath(entries[0]);
            String filePath = DownloadPaths.setIndexInPath(entries[0], recordEndTime);
            String thumbPath = DownloadPaths.setIndexInPath(entries[1], recordEndTime);
            FileDownloader.renameFile(entries[0], filePath) ;
            FileDownloader.renameFile(entries[1], thumbPath) ;

            DownloadTask task = new DownloadTask(
                    fileName,
                    prePath,
                    filePath,
                    entity.getSize(),
                    entity.getDeviceId(),
                    entity.getUrl(),
                    entity.getDuration(),
                    0L,
                    0.0F,
                    createTime,
                    2,
                    entity.getType().getValue(),
                    recordEndTime,
                    entity.getThumbnailUrl(),
                    thumbPath,
                    desc,
                    -1);

            // The owner field holds the temporary download location. In storage mode 1 it is the
            // tmp directory plus the part of the video path after the storage root. Otherwise the
            // "LorreNo" folder name is swapped for "LorreNoDownloadTmp". runTask repeats this when
            // the owner is still null.
            if (ProviderFactory.getAppProvider().getStorageMode() == 1) {
                int mirrorLen = ProviderFactory.getAppProvider().getStoragePath().length();
                String declinedPath = DownloadPaths.getTmpDir() + entries[0].substring(mirrorLen);
                task.setOwner(declinedPath);
            } else {
                task.setOwner(task.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));
            }

            if (existingFiles.contains(fileName)) {
                task.setStatusCode(1);
                finishedTasks.add(task);
            } else {
                unfinishedTasks.add(task);
            }
        }

        // Database comparison runs off the calling thread. Finished tasks are saved only if their
        // task id is not already stored. Unfinished tasks inherit the stored description of a
        // matching id before being queued.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> allStored = ProviderFactory.getDownloadDbProvider().getTasks();
                final List<DownloadTask> newTasks = new LinkedList<>();

                if (allStored == null || allStored.size() == 0) {
                    newTasks.addAll(finishedTasks);
                } else {
                    for (DownloadTask ft : finishedTasks) {
                        boolean exists = false;
                        for (DownloadTask storedTask : allStored) {
                            if (ft.getTaskId() == storedTask.getTaskId()) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            newTasks.add(ft);
                        }
                    }

                    for (DownloadTask ut : unfinishedTasks) {
                        for (DownloadTask storedTask : allStored) {
                            if (ut.getTaskId() == storedTask.getTaskId()) {
                                ut.setDescription(storedTask.getDescriptionText());
                                break;
                            }
                        }
                    }

                }
                postTasksAdded(newTasks);
                enqueueTasks(unfinishedTasks);
            }
        });

        return finishedTasks;
    }

    /**
     * Adds only tasks that are neither queued nor running, so repeated requests for the same task
     * are ignored. inOrder appends to the tail, while false pushes each task to the head. Because
     * of that, a batch inserted at the head ends up in reverse order. Each added task gets code 2
     * and an event.
     */
    private List<DownloadTask> addPendingTasks(List<DownloadTask> downloadTasks, boolean inOrder) {
        List<DownloadTask> tasksAdded = new LinkedList();
        synchronized (pendingTasks) {
            for (DownloadTask task : downloadTasks) {
                if (!this.isTaskQueuedOrRunning(task)) {
                    if (inOrder) {
                        this.pendingTasks.add(task);
                    } else {
                        int index = 0;
                        this.pendingTasks.add(index, task);
                    }

                    tasksAdded.add(task);
                    task.setStatusCode(2);
                    EventBus.getDefault().post(new RecordInfoHolder(task));
                }
            }
            return tasksAdded;
        }
    }

    /**
     * startNow is passed as addPendingTasks' inOrder flag: enqueueTasks appends, queueTask puts
     * its task first. The worker is signalled only if something was added. inOrder then picks
     * between a batch save and per-task saves.
     */
    private void dispatchTasks(final List<DownloadTask> tasks, final boolean startNow, final boolean inOrder) {
        final List<DownloadTask> tasksAdded = addPendingTasks(tasks, startNow);
        if (!tasksAdded.isEmpty()) {
            signalWorker();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!inOrder) {
                        postTasksAdded(tasksAdded);
                    } else {
                        postTasksStarted(tasksAdded);
                    }
                }
            });
        }
    }

    /**
     * Persists the whole list in one provider call on the main handler's thread.
     */
    private void postTasksAdded(final List<DownloadTask> tasks) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getDownloadDbProvider().saveTasks(tasks);
            }
        });
    }

    /**
     * Persists each task on its own on the main handler's thread; stopTasks also uses it after
     * setting code 3.
     */
    private void postTasksStarted(final List<DownloadTask> tasks) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    ProviderFactory.getDownloadDbProvider().saveTask(task);
                }
            }
        });
    }

    /**
     * Sets code 2 before dispatch, so the code is changed even when the task is already queued or
     * running and addPendingTasks skips it.
     */
    public void queueTask(DownloadTask task) {
        task.setStatusCode(2);
        List<DownloadTask> tasks = new LinkedList<>();
        tasks.add(task);
        dispatchTasks(tasks, false, true);
    }

    public void enqueueTasks(List<DownloadTask> tasks) {
        dispatchTasks(tasks, true, false);
    }

    /**
     * Locks the given list, not pendingTasks. Callers pass their own copies, so later changes to
     * the queue do not affect the loop.
     */
    private void stopTasks(List<DownloadTask> tasks) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                task.setStatusCode(3);
            }
            EventBus.getDefault().post(new EmptyRecordEvent());
            postTasksStarted(tasks);
        }
    }

    /**
     * Dispatch loop: sleep while nothing can start, then pop the head and start it. It exits when
     * stopped is set, either from the wait loop or at the end of an iteration.
     */
    private void startWorkerThread() {
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    while (shouldWait() && !stopped) {
                        waitForSignal();
                    }
                    if (stopped) {
                        Logger2.info("LCProcessDownManager","Deliver Download Task Thread stop");
                        return;
                    }

                    // Take the head of the queue and hand it to a worker
                    final DownloadTask task;
                    // Re-checked under the lock because another thread may have emptied or
                    // reordered the queue since shouldWait looked at it.
                    synchronized (pendingTasks) {
                        task = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
                    }
                    if (task != null) {
                        startTask(task);
                        // Alongside the worker, a separate executor job downloads the task's
                        // thumbnail URL to its file name through an EncryptedImageDecoder. An
                        // IOException there is only printed and does not affect the task's state.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileDownloader.downloadFile(task.getThumbUrl(),task.getFileName(),new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(task.getDescriptionText()),task.getUrl()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                Logger2.info("LCProcessDownManager","Deliver Download Task Thread stop");
            }
        });

        workerThread.start();
    }

    /**
     * Waits on an empty queue, or when the head is blocked by full slots or low storage. The
     * storage check can post the toast and queue clearing every time it runs.
     */
    private boolean shouldWait() {
        return pendingTasks.isEmpty() || pendingTasks.size() > 0 && isTaskBlocked(pendingTasks.get(0));
    }

    /**
     * If a signal came in while the thread was busy, the flag makes it skip the wait once. The
     * flag is then reset for the next round. An interrupt from stopWorker ends the wait, and the
     * dispatch loop rechecks stopped.
     */
    private void waitForSignal() {
        if (!stopped) {
            synchronized (waitLock) {
                try {
                    if (!signalled) {
                        waitLock.wait();
                    }
                    signalled = false;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the flag before notifying, so a thread that has not reached wait() yet still sees the
     * signal.
     */
    private void signalWorker() {
        if (!stopped) {
            synchronized (waitLock) {
                signalled = true;
                waitLock.notifyAll();
            }
        }
    }

    /**
     * Non-blocking check across both collections; it may briefly see a task in neither while it
     * moves from the queue to the running map.
     */
    public boolean hasActiveTasks() {
        return !runningTasks.isEmpty() || !pendingTasks.isEmpty();
    }

    /**
     * The map's own monitor makes the check-then-create step atomic, so two callers cannot each
     * create a queue for the same task.
     */
    public void addListener(DownloadTask task, DownloadStateListener listener) {
        synchronized (listenersByTask) {
            if (listenersByTask.containsKey(task)) {
                listenersByTask.get(task).add(listener);
            } else {
                LinkedBlockingQueue<DownloadStateListener> queue = new LinkedBlockingQueue();
                queue.add(listener);
                listenersByTask.put(task, queue);
            }
        }
    }

    /**
     * Drops the task's entry when its last listener goes, so containsKey checks elsewhere stop
     * matching.
     */
    public void removeListener(DownloadTask task, DownloadStateListener listener) {
        synchronized (listenersByTask) {
            if (listenersByTask.containsKey(task)) {
                LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
                queue.remove(listener);
                if (queue.isEmpty()) {
                    listenersByTask.remove(task);
                }
            }
        }
    }

    /**
     * Returns a snapshot copy; later changes to the running map do not show up in it.
     */
    public List<DownloadTask> getRunningTasks() {
        List<DownloadTask> tasks = new LinkedList();
        for (Iterator<DownloadTask> iterator = runningTasks.keySet().iterator(); iterator.hasNext(); ) {
            DownloadTask task = iterator.next();
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Forwards a worker error status to every listener's onError.
     */
    public void notifyStatusChanged(DownloadTask task, int status) {
        if (listenersByTask.containsKey(task)) {
            LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
            synchronized (queue) {
                for (DownloadStateListener listener : queue) {
                    listener.onError(status);
                }
            }
        }
    }

    /**
     * Ignored for tasks carrying code 3, the code failTask and stopTasks set, so late progress
     * does not overwrite a stopped task. The fraction is bytes over total, for example 50 of 200
     * gives 0.25.
     */
    public void updateProgress(DownloadTask task, long downloadedBytes, long totalBytes, int progress) {
        if (task.getStatusCode() != 3) {
            task.setProgress((float) ((double) (downloadedBytes) / (double) (totalBytes)));
            if (listenersByTask.containsKey(task)) {
                LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
                synchronized (queue) {
                    for (DownloadStateListener listener : queue) {
                        listener.onProgress(downloadedBytes, totalBytes, progress);
                    }
                }
            }
        }
    }

    // True when the task cannot be started yet; the storage check always runs
    private boolean isTaskBlocked(DownloadTask task) {
        // Compares against the current number of running entries, so the head stays blocked until
        // releaseTaskSlot removes one.
        boolean slotsFull = runningTasks.size() >= maxConcurrentTasks;
        boolean notEnoughStorage = !hasEnoughStorage(task);
        return pendingTasks.isEmpty() || slotsFull || notEnoughStorage;
    }

    private boolean hasEnoughStorage(DownloadTask task) {
        // Compares FileDownloader's available space against the task's getCreateTime() value.
        boolean hasEnough = (FileDownloader.getAvailableSpace() >= task.getCreateTime());
        if (!hasEnough) {
            showSdcardFullError();
        }
        return hasEnough;
    }

    /**
     * On the main thread shows a toast, then on the executor marks every queued task with code 3
     * and empties the queue. Tasks already running are not touched.
     */
    private void showSdcardFullError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(R.string.play_module_download_manager_fail_sdcard_full), Toast.LENGTH_SHORT).show();
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        stopTasks(new ArrayList<>(pendingTasks));
                        clearPendingTasks();
                    }
                });
            }
        });
    }

    private boolean isRunning(DownloadTask task) {
        return runningTasks.containsKey(task);
    }

    /**
     * Sets stopped before interrupting so that the dispatch loop, once woken, sees it and exits.
     * Posts already waiting on the main handler, such as pending saves or worker starts, are
     * discarded.
     */
    private void stopWorker() {
        stopped = true;
        workerThread.interrupt();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A task already in the running map is not started twice. The thread is re-signalled so it
     * looks at the queue again.
     */
    private void startTask(DownloadTask task) {
        if (!isRunning(task)) {
            runTask(task);
        } else {
            signalWorker();
        }
    }

    public boolean isEntityActive(RecordFile entity) {
        return isTaskIdActive(entity.getSize());
    }

    /**
     * Matches on getTaskId, unlike findTaskById, which matches the record id. The running map is
     * locked only for this check, and its lock is released before the pending list is taken.
     */
    public boolean isTaskIdActive(long taskId) {
        synchronized (runningTasks) {
            Iterator<DownloadTask> iterator = runningTasks.keySet().iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                if (task.getTaskId() == taskId) {
                    return true;
                }
            }
        }
        synchronized (pendingTasks) {
            for (DownloadTask task : pendingTasks) {
                if (task.getTaskId() == taskId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stops running workers and empties all collections before dropping the singleton, so the next
     * initInstance builds a fresh manager and thread.
     */
    private void resetInstance() {
        pauseAll();
        ProcessDownloadWorker.cancelWatchdog();
        instance = null;
    }

    /**
     * Fills in the temporary owner path if missing, using the same rule as createDownloadTasks.
     * The task goes into the running map before its worker starts, so the slot count already
     * includes it. The worker is started on the main handler, and stopped is checked again there
     * in case destroy ran in between.
     */
    private void runTask(DownloadTask task) {
        if (task.getOwner() == null) {
            String path = task.getFilePath();
            if (ProviderFactory.getAppProvider().getStorageMode() == 1) {
                int mirrorLen = ProviderFactory.getAppProvider().getStoragePath().length();
                String declinedPath = DownloadPaths.getTmpDir() + path.substring(mirrorLen);
                task.setOwner(declinedPath);
            } else {
                task.setOwner(task.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));
            }
        }
        task.setStatusCode(0);
        final DownloadWorker worker = new ProcessDownloadWorker(this, task, mainHandler);
        if (!stopped) {
            runningTasks.put(task, worker);
            resetTask(task);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        worker.start();
                    }
                }
            });
        }
    }

    /**
     * Asks each running worker to stop, then empties every collection. Listener notifications are
     * not sent from here.
     */
    private void pauseAll() {
        synchronized (runningTasks) {
            Iterator<Map.Entry<DownloadTask, DownloadWorker>> iterator = runningTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<DownloadTask, DownloadWorker> entry = iterator.next();
                entry.getValue().stop();
            }
            runningTasks.clear();
        }

        pendingTasks.clear();
        listenersByTask.clear();
    }

    /**
     * Clears the stored task table, empties the queue and listeners, and deletes each running
     * worker's work before dropping the running map and cancelling the worker watchdog.
     */
    private void clearAll() {
        notifyCleared();
        pendingTasks.clear();
        listenersByTask.clear();

        for (Map.Entry<DownloadTask, DownloadWorker> entry : runningTasks.entrySet()) {
            entry.getValue().delete();
        }
        runningTasks.clear();
        ProcessDownloadWorker.cancelWatchdog();
    }

    private void notifyCleared() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getDownloadDbProvider().clearTasks();
            }
        });
    }

    public void pauseDownload(DownloadTask task) {
        pauseTask(task);
    }

    /**
     * A running task is stopped through its worker. A queued one is removed and failed right away,
     * which marks it and deletes its temporary files.
     */
    private void pauseTask(DownloadTask task) {
        if (isTaskRunning(task)) {
            pauseRunningTask(task);
        } else {
            synchronized (pendingTasks) {
                if (pendingTasks.contains(task)) {
                    pendingTasks.remove(task);
                    failTask(task);
                }
            }
        }
    }

    public void cancelTask(DownloadTask task) {
        removeTask(task);
    }

    public void release() {
        clearAll();
    }

    /**
     * A running task is deleted through its worker. A queued one is removed and aborted, which
     * notifies its listeners and releases its entries.
     */
    private void removeTask(DownloadTask task) {
        if (isTaskRunning(task)) {
            cancelRunningTask(task);
        } else {
            synchronized (pendingTasks) {
                if (pendingTasks.contains(task)) {
                    pendingTasks.remove(task);
                    abortTask(task);
                }
            }
        }
    }

    /**
     * The else branch only matters if the task left the running map after pauseTask checked it;
     * then it is dropped from the queue and marked with code 3.
     */
    private void pauseRunningTask(DownloadTask task) {
        if (runningTasks.containsKey(task)) {
            runningTasks.get(task).stop();
        } else {
            synchronized (pendingTasks) {
                if (pendingTasks.contains(task)) {
                    pendingTasks.remove(task);
                    task.setStatusCode(3);
                    postTaskUpdated(task);
                }
            }
        }
    }

    private void cancelRunningTask(DownloadTask task) {
        if (runningTasks.containsKey(task)) {
            runningTasks.get(task).delete();
        }
    }

    /**
     * Drops listeners only for queued tasks, so running tasks keep theirs.
     */
    private void clearPendingTasks() {
        synchronized (pendingTasks) {
            for (DownloadTask task : pendingTasks) {
                if (listenersByTask.containsKey(task)) {
                    listenersByTask.remove(task);
                }

            }
            pendingTasks.clear();
        }
    }

    /**
     * Worker callbacks: each one casts its argument back to DownloadTask and routes it to the
     * matching lifecycle method.
     */
    @Override
    public void onDeleted(Object task) {
        abortTask((DownloadTask) task);
    }

    @Override
    public void onFinished(Object task) {
        finishTask((DownloadTask) task);
    }

    @Override
    public void onStarted(Object task) {
        resetTask((DownloadTask) task);
    }

    @Override
    public void onStopped(Object task) {
        failTask((DownloadTask) task);
    }

    @Override
    public void onProgress(Object task, long curr, long total, int convertStatus) {
        updateProgress((DownloadTask) task, curr, total, convertStatus);
    }

    @Override
    public void onError(Object task, int status) {
        notifyStatusChanged((DownloadTask) task, status);
    }

    /**
     * Listeners are notified first, then the task is saved as complete and its slot freed. Any
     * .mp4 in the download directory with the same trailing name is deleted so the move from the
     * temporary owner path can replace it. Exceptions are printed, and both media broadcasts are
     * sent in every case.
     */
    public void finishTask(DownloadTask task) {
        EventBus.getDefault().post(new RecordInfoWrapper(task));
        if (listenersByTask.containsKey(task)) {
            LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
            synchronized (queue) {
                for (DownloadStateListener listener : queue) {
                    listener.onFinished();
                }
            }
        }
        try {
            task.setProgress(1.0F);
            task.setStatusCode(1);
            postTaskUpdated(task);
            // Freed before the file work, so the next queued task can start while the move is
            // still running.
            releaseTaskSlot(task);
            ArrayList<String> mediaFiles = new ArrayList<>();
            FileDownloader.listFiles(DownloadPaths.getDownloadDir(), mediaFiles, ".mp4");
            String simpleName = DownloadPaths.extractTrailingName(task.getFilePath());
            for (String mediaFile : mediaFiles) {
                 String mediaName = DownloadPaths.extractTrailingName(mediaFile);
                 if (mediaName.equals(simpleName)) {
                     FileDownloader.deleteFile(mediaFile);
                 }
            }
            FileDownloader.moveFile(task.getOwner(),task.getFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context.getApplicationContext().sendBroadcast(new Intent("com.android.camera.NEW_PICTURE"));
            context.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));
        }
    }

    /**
     * Snapshots the queued tasks and those with listeners before resetInstance clears them, then
     * marks the snapshot stopped on the executor. Because that job runs on another thread, it may
     * run after the collections have been cleared.
     */
    public void destroy() {
        final List<DownloadTask> tasks = new LinkedList<>();
        tasks.addAll(pendingTasks);
        tasks.addAll(listenersByTask.keySet());
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                stopTasks(tasks);
            }
        });
        stopWorker();
        resetInstance();
        // Removes the shared temporary download directory after the manager is reset.
        FileDownloader.deleteRecursively(DownloadPaths.tmpDownloadDir);
    }

    /**
     * Resets progress, saves code 3, tells listeners onFailed, frees the slot, then deletes the
     * partial download at the owner path.
     */
    public void failTask(DownloadTask task) {
        task.setUpdateTime(0L);
        task.setProgress(0.0F);
        task.setStatusCode(3);
        postTaskUpdated(task);
        if (listenersByTask.containsKey(task)) {
            LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
            synchronized (queue) {
                for (DownloadStateListener listener : queue) {
                    listener.onFailed();
                }
            }
        }
        releaseTaskSlot(task);
        FileDownloader.deleteRecursively(task.getOwner());
    }

    /**
     * Saves the task as it is, without changing its code, tells listeners onAborted, then frees
     * its slot.
     */
    public void abortTask(DownloadTask task) {
        postTaskStarted(task);
        if (listenersByTask.containsKey(task)) {
            LinkedBlockingQueue<DownloadStateListener> queue = listenersByTask.get(task);
            synchronized (queue) {
                for (DownloadStateListener listener : queue) {
                    listener.onAborted();
                }
            }
        }
        releaseTaskSlot(task);
    }

    /**
     * Iterates the listener queue without locking it, unlike the other notifiers. It sets code 0
     * and zero progress, and is called both from runTask and from the worker's onStarted.
     */
    public void resetTask(DownloadTask task) {
        if (listenersByTask.containsKey(task)) {
            for (DownloadStateListener listener : listenersByTask.get(task)) {
                listener.onReset();
            }
        }
        task.setProgress(0.0F);
        task.setStatusCode(0);
        postTaskUpdated(task);
    }

    /**
     * Removing the listener entry here means no later callback for this task reaches anyone. The
     * worker is woken only if a slot is free, work is queued and the manager is still running.
     */
    private void releaseTaskSlot(DownloadTask task) {
        if (listenersByTask.containsKey(task)) {
            listenersByTask.remove(task);
        }
        if (runningTasks.containsKey(task)) {
            runningTasks.remove(task);
        }
        if (runningTasks.size() < maxConcurrentTasks && !pendingTasks.isEmpty() && !stopped) {
            signalWorker();
        }
    }

    private void postTaskStarted(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getDownloadDbProvider().saveTask(task);
            }
        });
    }

    private void postTaskUpdated(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getDownloadDbProvider().saveTask(task);
            }
        });
    }

    public boolean isTaskRunning(DownloadTask task) {
        return runningTasks.containsKey(task);
    }

    /**
     * Both checks run under the pending list's lock, so a concurrent enqueue cannot add the same
     * task between the two checks.
     */
    public boolean isTaskQueuedOrRunning(DownloadTask task) {
        synchronized (pendingTasks) {
            if ((runningTasks.containsKey(task)) || (pendingTasks.contains(task))) {
                return true;
            }
            return false;
        }
    }
}
