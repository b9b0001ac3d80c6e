/*
 * Offers a process-wide entry point for live data. Each async method builds a BackgroundTask
 * around the caller's ResultCallback; in doWork it calls the live service and posts the result as
 * message 1 to the task's handler. The service is found through the service locator under the name
 * "live" and is held only weakly, so getService may look it up again on any call. getHistoryInfo
 * alone runs synchronously on the calling thread.
 */
package com.android.business.live;

import android.os.Handler;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.HomeConfig;
import com.android.business.model.ShareEntry;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile LiveManager instance = null;
    /**
     * Weak, so this singleton does not keep the service object reachable; once the reference is
     * cleared, the next call does a new lookup.
     */
    private volatile WeakReference<LiveDataSource> serviceRef = null;

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    // Looks the service up again whenever the weakly held instance was collected.
    private LiveDataSource getService() {
        if (serviceRef == null) {
            synchronized (LiveManager.class) {
                if (serviceRef == null) {
                    // If the locator returns a non-null object of another type here, the cast
                    // throws ClassCastException.
                    LiveDataSource service = (LiveDataSource) ServiceLocator.get("live");
                    serviceRef = new WeakReference<>(service);

                }
            }
        }
        LiveDataSource service = serviceRef.get();
        // Covers both a service that was collected and a lookup that returned null. While the
        // lookup keeps returning null, it is repeated on every call.
        if (service == null) {
            synchronized (LiveManager.class) {
                service = (LiveDataSource) ServiceLocator.get("live");
                serviceRef = new WeakReference<>(service);
            }
        }
        // If the lookup returned null, null is returned here and the service call in doWork throws
        // NullPointerException.
        return service;
    }

    public void getItemAsync(final long id, final ResultCallback callback) {

        // Building the task is all this method does; the item is delivered only by posting to the
        // handler, with what set to 1 and the item as obj.
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ContentItem item = getService().getItem(id);
                Handler handler = getHandler();
                // Without a handler the result is dropped. A BusinessException from the service
                // leaves doWork before anything is posted.
                if (handler != null) {
                    handler.obtainMessage(1, item).sendToTarget();
                }
            }
        };
    }

    public void getItemByKeyAsync(final long id, final String key, final ResultCallback callback) {

        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ContentItem item = getService().getItemByKey(id, key);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, item).sendToTarget();
                }
            }
        };
    }

    public void updateItemAsync(final long id, final String secretKey, final ShareEntry shareEntry, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean ok = getService().updateItem(id, secretKey, shareEntry);
                Handler handler = getHandler();
                if (handler != null) {
                    // The boolean is boxed so it can travel as the message object.
                    handler.obtainMessage(1, Boolean.valueOf(ok)).sendToTarget();
                }
            }
        };
    }

    public void getBeingInfoAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                HomeConfig info = getService().getBeingInfo();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    public void getItemsAsync(final ContentItem.TimeStatus status, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Goes through the service's context route, so the first page is reloaded and
                // replaces any cached list for that status.
                List<ContentItem> items = getService().getItems(status);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, items).sendToTarget();
                }
            }
        };
    }

    /**
     * Synchronous, unlike the methods around it; it passes any BusinessException straight to the
     * caller.
     */
    public HomeConfig getHistoryInfo() throws BusinessException {
        return getService().getHistoryInfo();
    }

    public void getItemVersionAsync(final long id, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                long ts = getService().getItemVersion(id);
                Handler handler = getHandler();
                if (handler != null) {
                    // Boxed as a Long to serve as the message object.
                    handler.obtainMessage(1, Long.valueOf(ts)).sendToTarget();
                }
            }
        };
    }

    public void getTypesAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<HomeConfig.Slot.SlotItem> types = getService().getTypes();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, types).sendToTarget();
                }
            }
        };
    }

    public void getItemsByTypeAsync(final ContentItem.TimeStatus status, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Paging route: the next page is appended to the cached list, and the whole list
                // is posted.
                List<ContentItem> items = getService().getItemsByType(status);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, items).sendToTarget();
                }
            }
        };
    }

    public void getHistoryItemAsync(final long id, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ContentItem item = getService().getHistoryItem(id);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, item).sendToTarget();
                }
            }
        };
    }

    public void refreshNodesAsync(final long id, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Fetches the first nodes for the id again and replaces the node cache.
                List<CloudRecord> nodes = getService().refreshNodes(id);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, nodes).sendToTarget();
                }
            }
        };
    }

    public void loadNodesAsync(final long id, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Fetches the nodes after the last cached one and posts the combined list.
                List<CloudRecord> nodes = getService().loadNodes(id);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, nodes).sendToTarget();
                }
            }
        };
    }
}
