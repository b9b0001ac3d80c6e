/*
 * Keeps a capped set of devices bound to local ports through a native P2P proxy client, using one
 * loop thread plus a cached thread pool. init stores the server address and starts run, which
 * initialises the proxy, waits for the server to come online, then calls bindAllDevice in rounds
 * that queue online devices and bind them, recording active ports in mPortMap. getPort reads that
 * map or, failing that, starts a pool query and waits on the binder's event. mBindingQueueLock
 * guards the queue and its index, mPortMap and mDeviceList lock on themselves, and mRestartEvent
 * wakes the loop.
 */
package com.example.dhcommonlib.p2pClient;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.dhproxy.client.DHProxyClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared through getInstance; the same object is also the Runnable that init hands to each new
 * loop thread.
 */
public class BindP2PThread implements Runnable {
    private static final String TAG = "BindP2PThread";
    /**
     * Created lazily by getInstance.
     */
    private static BindP2PThread instance = null;

    /**
     * Value the client's query returns for an online device; isDeviceOnline treats every other
     * value as offline.
     */
    private static final int DH_P2P_DEVICE_STATUS_ONLINE = 1;
    private static final int DH_P2P_DEVICE_STATUS_OFFLINE = 0;

    /**
     * Compared with the client's status(); only DH_P2P_SERVER_ONLINE lets run go on to binding.
     */
    private static final int DH_P2P_SERVER_OFFLINE = 2;
    private static final int DH_P2P_SERVER_ONLINE = 3;

    /**
     * Port states from portStatus. INVALID also marks "no port" in mPort and is the failure result
     * of getPort; bind and query allocate a new port only when the state is INVALID or FAILED.
     */
    private static final int DH_P2P_PORT_STATUS_INITING = 0;
    private static final int DH_P2P_PORT_STATUS_ACTIVE = 1;
    private static final int DH_P2P_PORT_STATUS_FAILED = 2;
    private static final int DH_P2P_PORT_STATUS_INVALID = -1;
    private static final int DH_P2P_PORT_STATUS_UNAUTHORIZED = 3;

    /**
     * Length of a binding pass in run: 3000 / QUERY_INTERVAL gives 30 bindAllDevice rounds, about
     * 3 s.
     */
    private static final int DEFUALT_BIND_TIME_OUT = 3000; //3000ms

    /**
     * Sleep between polls in DeviceBinder.query and between bindAllDevice rounds.
     */
    private static final int QUERY_INTERVAL = 100; //100ms

    /**
     * Queue cap used by addDeviceIntoBindQueue; addDeviceIntoBindQueueForcibly evicts a binder
     * instead of refusing.
     */
    private static final int DEFAULT_MAX_BINDING_DEVICE_SIZE = 5;

    /**
     * Default wait in getPort and polling budget of query: 2000 / 100 gives 20 status checks.
     */
    private static final int DEFUALT_QUERY_TIME_OUT = 2000;

    /**
     * Same -1 value that getPort returns when no port is bound.
     */
    public static final int DH_P2P_INVALID_PORT = -1;

    static {
        // Runs once at class initialisation, before the constructor builds the native client.
        System.loadLibrary("DHProxyClient");
    }

    /**
     * Devices the caller wants bound; each round re-reads it to queue those that are online, so a
     * dropped device returns once it is back online.
     */
    private List<String> mDeviceList;

    /**
     * Device serial to active local port; written only while the device is queued and read by
     * getPort.
     */
    private Map<String, Integer> mPortMap;

    /**
     * Binders currently being bound; mDeviceBinderIndex holds the same binders keyed by serial,
     * and both change together under mBindingQueueLock.
     */
    private List<DeviceBinder> mBindingQueue;

    private Map<String, DeviceBinder> mDeviceBinderIndex;

    private Object mBindingQueueLock;

    private DHProxyClient mDhProxyClient;

    /**
     * Site name to the key passed to the client's init; unknown sites fall back to the "defult"
     * entry.
     */
    private Map<String, String> mP2PKeys;

    private Thread mThread;

    /**
     * Monitor for every wait in run; startBind and uninit notify it to cut a wait short.
     */
    private Object mRestartEvent;

    /**
     * Set once the client's init succeeds; until then isDeviceOnline reports every device offline.
     */
    private AtomicBoolean mIsInit;

    /**
     * Loop flag for run; uninit clears it, and init sets it before starting a thread.
     */
    private AtomicBoolean mIsThreadRunning;

    /**
     * Remote port passed to every addPort call.
     */
    private int mRemotePort = 554;

    ExecutorService mExecutorService;

    /**
     * Set by stopBind; run then clears the queue and parks until startBind or uninit clears it.
     */
    private AtomicBoolean mIsBindingStop;

    private String mP2PIp = null;

    private int mP2PPort = 0;

    private String mP2PSite = "defult";

    /**
     * Length of the next binding pass; run lowers it to QUERY_INTERVAL after each pass so later
     * passes make one round, and startBind restores the default.
     */
    private int mBindTimeOut = DEFUALT_BIND_TIME_OUT;

    private int mQueryTimeOut = DEFUALT_QUERY_TIME_OUT;

    private int mMaxBindCount = DEFAULT_MAX_BINDING_DEVICE_SIZE;

    /**
     * Per-device port state. Its fields are guarded by the binder's own monitor, except
     * mIsQuerying, which is atomic so stopQuery can cancel a running query without the lock.
     */
    class DeviceBinder {
        private boolean mIsBinded;
        private boolean mIsUsed;
        private int mPort = DH_P2P_PORT_STATUS_INVALID;
        private int mPortStatus = DH_P2P_PORT_STATUS_INVALID;
        private String mDeviceSnCode;
        private long mLastUsageTime;
        /**
         * Monitor getPort waits on; query notifies it when the port becomes active, fails, or the
         * query is cancelled.
         */
        private Object mQueryEvent;

        DeviceBinder(String deviceSnCode) {
            this.mDeviceSnCode = deviceSnCode;
            mQueryEvent = new Object();
            mIsQuerying = new AtomicBoolean(false);
        }

        /**
         * One non-blocking attempt: keeps the current port unless its state is INVALID or FAILED,
         * then reads the state once. ACTIVE publishes the port, FAILED deletes and unpublishes it,
         * and any other state (such as INITING) returns false but keeps the port for the next
         * round.
         */
        public synchronized boolean bind() {
            boolean isSuccess = true;
            int port = DH_P2P_PORT_STATUS_INVALID;
            int status = getPortStatus();
            port = getPort();
            if (status == DH_P2P_PORT_STATUS_INVALID || status == DH_P2P_PORT_STATUS_FAILED) {
                port = getDHProxyClient().addPort(this.mDeviceSnCode, mRemotePort, 0);
            }
            setPort(port);
            status = getDHProxyClient().portStatus(port);
            if (status == DH_P2P_PORT_STATUS_ACTIVE) {
                addSuccessBindedPort(this.mDeviceSnCode, port);
            } else if (status == DH_P2P_PORT_STATUS_FAILED) {
                getDHProxyClient().delPort(port);
                setPort(DH_P2P_PORT_STATUS_INVALID);
                removeSuccessBindedPort(this.mDeviceSnCode);
                isSuccess = false;
            } else {
                isSuccess = false;
            }
            setPortStatus(status);
            setBindSuccess(isSuccess);
            LogHelper.debug(TAG, String.format("bind----- deviceSn = %s, port = %d, portstatus = %d, isbind = %b ", this.mDeviceSnCode, mPort, mPortStatus, mIsBinded));
            return isSuccess;
        }

        /**
         * Ignored until bound; records the time for least-recently-used eviction and a used flag
         * that keeps findUnusedDeviceBinder from picking this binder.
         */
        public synchronized void setUsed(boolean isUsed) {
            if (isBinded()) {
                mLastUsageTime = System.currentTimeMillis();
                mIsUsed = isUsed;
            }
        }

        /**
         * Deletes the native port and unpublishes it; does nothing when no port is held. Status
         * and bound flag are left as they are.
         */
        public synchronized void stopBinding() {
            if (mPort != DH_P2P_PORT_STATUS_INVALID) {
                getDHProxyClient().delPort(mPort);
                setPort(DH_P2P_PORT_STATUS_INVALID);
                removeSuccessBindedPort(this.mDeviceSnCode);
            }
        }

        public boolean isOnline() {
            return isDeviceOnline(mDeviceSnCode);
        }

        private AtomicBoolean mIsQuerying;

        /**
         * Blocking poll run on a pool thread: up to timeOut / QUERY_INTERVAL checks, so 2000 gives
         * 20 checks over about 2 s. The method holds the binder lock the whole time, so bind,
         * stopBinding and a second query wait for it. If time runs out while the port is still
         * initialising, no notify is sent and the port stays allocated.
         */
        public synchronized void query(int timeOut) {
            mIsQuerying.set(true);
            int status = DH_P2P_PORT_STATUS_INVALID;

            int count = 0;
            int port = DH_P2P_PORT_STATUS_INVALID;
            int queryCount = timeOut / QUERY_INTERVAL;
            status = getPortStatus();
            port = getPort();
            if (status == DH_P2P_PORT_STATUS_INVALID
                    || status == DH_P2P_PORT_STATUS_FAILED) {
                port = getDHProxyClient().addPort(this.mDeviceSnCode, mRemotePort, 0);
            }
            setPort(port);
            // Ends when the budget is spent or stopQuery clears mIsQuerying.
            while (count < queryCount && mIsQuerying.get()) {
                status = getDHProxyClient().portStatus(port);
                if (status == DH_P2P_PORT_STATUS_ACTIVE) {
                    setPortStatus(DH_P2P_PORT_STATUS_ACTIVE);
                    addSuccessBindedPort(this.mDeviceSnCode, port);
                    setBindSuccess(true);
                    synchronized (mQueryEvent) {
                        mQueryEvent.notifyAll();
                    }
                    break;
                }
                setPortStatus(status);
                if (status == DH_P2P_PORT_STATUS_FAILED) {
                    getDHProxyClient().delPort(port);
                    setPort(DH_P2P_PORT_STATUS_INVALID);
                    removeSuccessBindedPort(this.mDeviceSnCode);
                    setBindSuccess(false);
                    synchronized (mQueryEvent) {
                        mQueryEvent.notifyAll();
                    }
                    break;
                }
                try {
                    Thread.sleep(QUERY_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
            // Wake up waiters if the query was cancelled
            if (!mIsQuerying.get()) {
                synchronized (mQueryEvent) {
                    mQueryEvent.notifyAll();
                }
            }
            mIsQuerying.set(false);
        }


        /**
         * Acts only while a query is running. The flag is cleared before taking the lock, so the
         * loop exits after its current sleep and releases the lock; the port is then deleted.
         */
        public void stopQuery() {
            if (mIsQuerying.get()) {
                mIsQuerying.set(false);
                synchronized (this) {
                    if (mPort != DH_P2P_PORT_STATUS_INVALID) {
                        getDHProxyClient().delPort(mPort);
                        setPort(DH_P2P_PORT_STATUS_INVALID);
                        removeSuccessBindedPort(this.mDeviceSnCode);
                    }
                }
            }
        }

        public String getDeviceSnCode() {
            return mDeviceSnCode;
        }

        public synchronized long getLastUsedTime() {
            return mLastUsageTime;
        }

        public Object getBindSuccessEvent() {
            return mQueryEvent;
        }

        public synchronized int getPort() {
            return mPort;
        }

        public synchronized int getPortStatus() {
            return mPortStatus;
        }

        public synchronized boolean isBinded() {
            return mIsBinded;
        }

        public synchronized boolean isUsed() {
            return mIsUsed;
        }

        public synchronized void setBindSuccess(boolean isBinded) {
            this.mIsBinded = isBinded;
        }

        public synchronized void setPort(int port) {
            this.mPort = port;
        }

        public synchronized void setPortStatus(int status) {
            this.mPortStatus = status;
        }
    }

    /**
     * Builds the native client and thread pool; no thread runs until init.
     */
    public BindP2PThread() {
        LogHelper.debug(TAG, "BindP2PThread()");
        mDeviceList = new ArrayList<String>();
        mPortMap = new HashMap<String, Integer>();
        mBindingQueue = new ArrayList<DeviceBinder>();
        mDeviceBinderIndex = new HashMap<String, DeviceBinder>();
        mBindingQueueLock = new Object();
        mP2PKeys = new HashMap<String, String>();
        // Site keys; initDHProxyClient uses the "defult" entry for blank or unknown sites.
        mP2PKeys.put("defult", "DEFAULT_P2P_KEY_PLACEHOLDER");
        mP2PKeys.put("gsa.gzcbn.com", "GSA_P2P_KEY_PLACEHOLDER");
        mIsInit = new AtomicBoolean(false);
        mDhProxyClient = new DHProxyClient();
        mIsThreadRunning = new AtomicBoolean(true);
        mIsBindingStop = new AtomicBoolean(false);
        mRestartEvent = new Object();
        mExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * Returns the new binder, or null when the queue is full or the device is already queued;
     * callers that drop the result rely on a later round to retry.
     */
    private DeviceBinder addDeviceIntoBindQueue(String deviceCode) {
        DeviceBinder devicebinder = null;
        synchronized (mBindingQueueLock) {
            if (mBindingQueue.size() < mMaxBindCount && !mDeviceBinderIndex.containsKey(deviceCode)) {
                devicebinder = new DeviceBinder(deviceCode);
                mBindingQueue.add(devicebinder);
                mDeviceBinderIndex.put(deviceCode, devicebinder);
            }
        }
        return devicebinder;
    }

    /**
     * When the queue is full, evicts one binder, preferring one not yet bound, then a bound one
     * not in use, then the least recently used. The evicted binder's port is unpublished, it
     * leaves the queue, and its query and port are stopped; the new binder is then added. Example:
     * with a cap of 5 and one binder still binding, that one is evicted first.
     */
    private DeviceBinder addDeviceIntoBindQueueForcibly(String deviceCode) {
        DeviceBinder devicebinder = null;
        if (getBindingQueue().size() >= mMaxBindCount) {
            devicebinder = findUnbindedDeviceBinder();
            if (devicebinder == null) {
                devicebinder = findUnusedDeviceBinder();
            }
            if (devicebinder == null) {
                devicebinder = findLeastRecentlyUsedDeviceBinder();
            }
            if (devicebinder != null) {
                removeSuccessBindedPort(devicebinder.getDeviceSnCode());
                removeDeviceFromBindQueue(devicebinder.getDeviceSnCode());
                devicebinder.stopQuery();
                devicebinder.stopBinding();
            }
        }
        devicebinder = new DeviceBinder(deviceCode);
        synchronized (mBindingQueueLock) {
            mBindingQueue.add(devicebinder);
            mDeviceBinderIndex.put(deviceCode, devicebinder);
        }
        return devicebinder;
    }

    /**
     * Publishes only while the device is still queued, so a binder evicted during its query cannot
     * put its port back.
     */
    private void addSuccessBindedPort(String deviceCode, int port) {
        if (isDeviceInBindQueue(deviceCode)) {
            synchronized (mPortMap) {
                mPortMap.put(deviceCode, port);
                LogHelper.debug(TAG, String.format("addSuccessBindedPort------deviceSn = %s, port = %d", deviceCode, port));
            }
        }
    }

    /**
     * Holds the device list lock while querying each device's status; devices beyond the queue cap
     * are skipped until there is room.
     */
    private void addUnbindedDeviceIntoBindQueue() {
        synchronized (mDeviceList) {
            for (String deviceCode : mDeviceList) {
                if (isDeviceOnline(deviceCode)) {
                    addDeviceIntoBindQueue(deviceCode);
                }
            }
        }
    }

    /**
     * One round: refill the queue with online devices, then bind each binder in a snapshot.
     * Offline binders have their port deleted and leave the queue.
     */
    private void bindAllDevice() {
        addUnbindedDeviceIntoBindQueue();
        List<DeviceBinder> bindingQueue = getBindingQueue();
        for (DeviceBinder devicebinder : bindingQueue) {
            if (devicebinder.isOnline()) {
                devicebinder.bind();
            } else {
                devicebinder.stopBinding();
                removeSuccessBindedPort(devicebinder.getDeviceSnCode());
                removeDeviceFromBindQueue(devicebinder.getDeviceSnCode());
            }
        }
        printSuccessPort();
    }

    /**
     * Copies and empties the queue under the lock, then stops each binder outside it, so native
     * calls and binder locks are never taken while the queue lock is held.
     */
    private void clearBindQueue() {
        LogHelper.debug(TAG, "clearBindQueue-------");
        List<DeviceBinder> bindingQueue;
        synchronized (mBindingQueueLock) {
            bindingQueue = new ArrayList<DeviceBinder>(mBindingQueue);
            mBindingQueue.clear();
            mDeviceBinderIndex.clear();
        }
        for (DeviceBinder bindingDevice : bindingQueue) {
            bindingDevice.stopQuery();
            bindingDevice.stopBinding();
        }
    }

    /**
     * Smallest last-used time among bound binders, or null when none is bound.
     */
    private DeviceBinder findLeastRecentlyUsedDeviceBinder() {
        long leastRecentlyUsedTime = 0;
        DeviceBinder recentlyUsedBinder = null;
        for (DeviceBinder binder : getBindingQueue()) {
            // Locks the binder so its bound flag and time are read as one pair.
            synchronized (binder) {
                if (binder.isBinded()) {
                    if (leastRecentlyUsedTime == 0
                            || leastRecentlyUsedTime > binder.getLastUsedTime()) {
                        leastRecentlyUsedTime = binder.getLastUsedTime();
                        recentlyUsedBinder = binder;
                    }
                }
            }
        }
        return recentlyUsedBinder;
    }


    /**
     * First binder in queue order that is not bound.
     */
    private DeviceBinder findUnbindedDeviceBinder() {
        DeviceBinder devicePortUserTimeStruct = null;
        for (DeviceBinder bindingDevice : getBindingQueue()) {
            if (!bindingDevice.isBinded()) {
                devicePortUserTimeStruct = bindingDevice;
                break;
            }
        }
        return devicePortUserTimeStruct;
    }

    /**
     * First bound binder not marked used.
     */
    private DeviceBinder findUnusedDeviceBinder() {
        DeviceBinder devicePortUserTimeStruct = null;
        for (DeviceBinder bindingDevice : getBindingQueue()) {
            synchronized (bindingDevice) {
                if (bindingDevice.isBinded() && !bindingDevice.isUsed()) {
                    devicePortUserTimeStruct = bindingDevice;
                    break;
                }
            }
        }
        return devicePortUserTimeStruct;
    }

    /**
     * Returns a copy, so callers can iterate while other threads change the queue.
     */
    private List<DeviceBinder> getBindingQueue() {
        List<DeviceBinder> bindingQueue = new ArrayList<DeviceBinder>();
        synchronized (mBindingQueueLock) {
            bindingQueue.addAll(mBindingQueue);
            return bindingQueue;
        }
    }

    private DeviceBinder getDeviceBinder(String deviceCode) {
        DeviceBinder devicebinder = null;
        synchronized (mBindingQueueLock) {
            if (mDeviceBinderIndex.containsKey(deviceCode)) {
                devicebinder = mDeviceBinderIndex.get(deviceCode);
            }
        }
        return devicebinder;
    }

    /**
     * Lazily builds the single shared instance with a check before and after taking the class
     * lock.
     */
    public static BindP2PThread getInstance() {
        if (instance == null) {
            synchronized (BindP2PThread.class) {
                if (instance == null) {
                    instance = new BindP2PThread();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when no active port is recorded for the device.
     */
    private int getSuccessBindedPort(String device) {
        int port = DH_P2P_PORT_STATUS_INVALID;
        synchronized (mPortMap) {
            if (mPortMap.containsKey(device)) {
                port = mPortMap.get(device);
            }
            return port;
        }
    }

    /**
     * Returns false without touching the client when ip is null or blank or port is negative. A
     * blank site becomes "defult", and an unknown site uses the default key.
     */
    private boolean initDHProxyClient(String ip, int port, String site) {
        boolean result = false;
        if (ip != null && ip.trim().length() != 0) {

            LogHelper.debug("P2P", "initDahuaProxy-->ip:" + ip);

            if (port < 0) {
                LogHelper.debug("P2P", "initDahuaProxy-->port[" + port + "]");
            } else {
                if (site == null || site.trim().length() == 0) {
                    LogHelper.debug("P2P", "initDahuaProxy-->civilSize isEmpty");
                    site = "defult";
                }
                String p2pKey = mP2PKeys.get(site);
                if (p2pKey == null) {
                    p2pKey = mP2PKeys.get("defult");
                }
                result = getDHProxyClient().init(ip, port, p2pKey);
                LogHelper.debug("P2P", "initDahuaProxy-->mDhproxyClient.init:" + result);
                if (result) {
                    getDHProxyClient().p2pSetOption(3, 0);
                }
            }
        } else {
            LogHelper.debug("P2P", "initDahuaProxy-->ip isEmpty");
        }

        return result;
    }

    private boolean isDeviceInBindQueue(String deviceCode) {
        boolean isexsit = false;
        synchronized (mBindingQueueLock) {
            if (mDeviceBinderIndex.containsKey(deviceCode)) {
                isexsit = true;
            }
        }
        return isexsit;
    }

    /**
     * Always false before init succeeds, so nothing is queued by the binding rounds until then.
     */
    private boolean isDeviceOnline(String deviceCode) {
        boolean isOnline = false;
        if (mIsInit.get()) {
            int status = getDHProxyClient().query(deviceCode);
            if (status == DH_P2P_DEVICE_STATUS_ONLINE) {
                isOnline = true;
            }
        }
        return isOnline;
    }

    private boolean isP2PServerOnline() {
        boolean isOnline = false;
        int status = getDHProxyClient().status();
        if (status == DH_P2P_SERVER_ONLINE) {
            isOnline = true;
        }
        return isOnline;
    }

    private void printSuccessPort() {
        synchronized (mPortMap) {
            if (!mPortMap.isEmpty()) {
                StringBuilder str = new StringBuilder();
                str.append("Sucess port:");
                for (Map.Entry<String, Integer> entry : mPortMap.entrySet()) {
                    str.append(String.format("DeviceSn = %s, port = %d;", entry.getKey(), entry.getValue()));
                }
                LogHelper.debug(TAG, str.toString());
            }
        }
    }

    /**
     * Removes from the list and the index together to keep them consistent.
     */
    private void removeDeviceFromBindQueue(String deviceCode) {
        synchronized (mBindingQueueLock) {
            if (mDeviceBinderIndex.containsKey(deviceCode)) {
                DeviceBinder devicebinder = mDeviceBinderIndex.get(deviceCode);
                mBindingQueue.remove(devicebinder);
                mDeviceBinderIndex.remove(deviceCode);
            }
        }
    }

    private void removeSuccessBindedPort(String deviceCode) {
        synchronized (mPortMap) {
            if (mPortMap.containsKey(deviceCode)) {
                mPortMap.remove(deviceCode);
                LogHelper.debug(TAG, String.format("removeSuccessBindedPort------deviceSn = %s", deviceCode));
            }
        }
    }

    /**
     * Empties all caches without deleting native ports; init calls it before starting a thread,
     * and run calls it after clearBindQueue on exit.
     */
    private void reset() {
        LogHelper.debug(TAG, "reset-------");
        synchronized (mPortMap) {
            mPortMap.clear();
        }
        synchronized (mBindingQueueLock) {
            mBindingQueue.clear();
            mDeviceBinderIndex.clear();
        }
        synchronized (mDeviceList) {
            mDeviceList.clear();
        }
    }

    /**
     * Runs the query on the pool, so the caller of getPort only waits on the binder's event.
     */
    private void startBindDeviceThread(DeviceBinder deviceBinder, final int queryTimeout) {
        final DeviceBinder deviceBinder2 = deviceBinder;
        mExecutorService.submit(new Runnable() {

            @Override
            public void run() {
                deviceBinder2.query(queryTimeout);
            }
        });
    }

    /**
     * Records the device once and queues a binder right away if there is room; binding itself
     * happens in run's rounds or in getPort.
     */
    public void addDevice(String deviceCode) {
        synchronized (mDeviceList) {
            if (!mDeviceList.contains(deviceCode)) {
                mDeviceList.add(deviceCode);
            }
        }
        addDeviceIntoBindQueue(deviceCode);
    }

    public void addDevice(List<String> deviceCodeList) {
        for (String deviceCode : deviceCodeList) {
            addDevice(deviceCode);
        }
    }

    /**
     * Synchronized on this instance.
     */
    public synchronized DHProxyClient getDHProxyClient() {
        return mDhProxyClient;
    }

    /**
     * 同步接口: blocks up to the query timeout (ms) until the device port is bound.
     *
     * @param deviceCode device serial number
     * @return the bound local port, or -1
     */
    public int getPort(String deviceCode) {
        printSuccessPort();
        DeviceBinder deviceBinder = null;
        int port = DH_P2P_PORT_STATUS_INVALID;
        // Fast path: a cached active port is returned and its binder marked used.
        if (isDeviceInBindQueue(deviceCode)) {
            deviceBinder = getDeviceBinder(deviceCode);
            port = getSuccessBindedPort(deviceCode);
            if (port != DH_P2P_PORT_STATUS_INVALID) {
                if (deviceBinder != null) {
                    deviceBinder.setUsed(true);
                }
                return port;
            }
        } else {
            // Not queued: room is made by eviction so the requested device always gets a binder.
            deviceBinder = addDeviceIntoBindQueueForcibly(deviceCode);
        }
        if (deviceBinder == null) {
            return DH_P2P_PORT_STATUS_INVALID;
        }
        // Queued without a port, or newly added: start a pool query and wait for its result.
        startBindDeviceThread(deviceBinder, mQueryTimeOut);
        Object bindSuccessEvent = deviceBinder.getBindSuccessEvent();
        if (bindSuccessEvent == null) {
            return DH_P2P_PORT_STATUS_INVALID;
        }
        synchronized (bindSuccessEvent) {
            try {
                // Wakes on the query's notify or after mQueryTimeOut ms. The port map is read
                // again, because a notify also follows a failure or cancellation.
                bindSuccessEvent.wait(mQueryTimeOut);
                port = getSuccessBindedPort(deviceCode);
                if (port != DH_P2P_PORT_STATUS_INVALID) {
                    if (deviceBinder != null) {
                        deviceBinder.setUsed(true);
                    }
                    return port;
                } else {
                    return DH_P2P_PORT_STATUS_INVALID;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return DH_P2P_PORT_STATUS_INVALID;
    }

    /**
     * Non-blocking: returns only a cached port and never queues or queries.
     */
    public int getPortInPortCache(String deviceCode) {
        printSuccessPort();
        DeviceBinder deviceBinder = null;
        int port = DH_P2P_PORT_STATUS_INVALID;
        if (isDeviceInBindQueue(deviceCode)) {
            deviceBinder = getDeviceBinder(deviceCode);
            port = getSuccessBindedPort(deviceCode);
            if (port != DH_P2P_PORT_STATUS_INVALID) {
                if (deviceBinder != null) {
                    deviceBinder.setUsed(true);
                }
                return port;
            }
        }
        return DH_P2P_PORT_STATUS_INVALID;
    }

    /**
     * A running loop is stopped with uninit and joined, so its teardown (clearing the queue,
     * exiting the client, reset) ends before the fields are replaced. Client init then happens on
     * the new thread.
     */
    public void init(String ip, int port, String site) {
        LogHelper.debug(TAG, String.format("init-- ip = %s, port = %d, site = %s", ip, port, site));
        if (mThread != null && mThread.isAlive()) {
            uninit();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mP2PIp = ip;
        mP2PPort = port;
        mP2PSite = site;
        mIsInit.set(false);
        reset();
        mIsThreadRunning.set(true);
        mIsBindingStop.set(false);
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void run() {
        while (mIsThreadRunning.get()) {
            // Paused: ports are deleted through clearBindQueue, then the thread waits until the
            // pause flag is cleared.
            if (mIsBindingStop.get()) {
                if (mIsInit.get()) {
                    clearBindQueue();
                }
                synchronized (mRestartEvent) {
                    try {
                        while (mIsBindingStop.get()) {
                            mRestartEvent.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Retries client init every second; continue goes back to the top so pause and exit
            // are checked again.
            if (!mIsInit.get()) {
                if (initDHProxyClient(mP2PIp, mP2PPort, mP2PSite)) {
                    mIsInit.set(true);
                } else {
                    try {
                        synchronized (mRestartEvent) {
                            mRestartEvent.wait(1000);
                        }
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Server offline: checks again every 2 s.
            if (!isP2PServerOnline()) {
                try {
                    synchronized (mRestartEvent) {
                        mRestartEvent.wait(2000);
                    }
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // First pass: 3000 / 100 gives 30 rounds; later passes give 100 / 100, one round.
            int bindCount = mBindTimeOut / QUERY_INTERVAL;
            int count = 0;
            while (count < bindCount && mIsThreadRunning.get()) {
                bindAllDevice();
                count++;
                try {
                    Thread.sleep(QUERY_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mIsThreadRunning.get()) {
                break;
            }
            // Waits up to 20 s between passes unless startBind or uninit wakes it.
            synchronized (mRestartEvent) {
                try {
                    mBindTimeOut = QUERY_INTERVAL;
                    mRestartEvent.wait(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Teardown runs only if init had succeeded; otherwise the client was never started.
        if (mIsInit.get()) {
            clearBindQueue();
            uninitDHProxyClient();
            mIsInit.set(false);
            reset();
        }
    }

    /**
     * Applies to later additions; binders already queued are not trimmed.
     */
    public void setMaxDeviceBindCount(int maxDeviceBindCount) {
        mMaxBindCount = maxDeviceBindCount;
    }

    /**
     * Sets both getPort's wait and the polling budget of each query.
     */
    public void setQueryTimeOut(int queryTimeOut) {
        mQueryTimeOut = queryTimeOut;
    }

    /**
     * Restores the 30-round pass and drops cached ports so callers wait for fresh binds. The cache
     * is only cleared once init has succeeded; the notify is always sent.
     */
    public void startBind() {
        LogHelper.debug(TAG, "startBind---------");
        mIsBindingStop.set(false);
        mBindTimeOut = DEFUALT_BIND_TIME_OUT;
        if (mIsInit.get()) {
            synchronized (mPortMap) {
                mPortMap.clear();
            }
        }
        synchronized (mRestartEvent) {
            // Wakes run from a pause or the 20 s wait so a new pass starts at once.
            mRestartEvent.notifyAll();
        }
    }

    /**
     * Sends no notify, so run acts on it only after its current wait or pass ends, at worst after
     * the 20 s wait.
     */
    public void stopBind() {
        LogHelper.debug(TAG, "stopBind---------");
        mIsBindingStop.set(true);
    }

    public void uninit() {
        LogHelper.debug(TAG, "uninit---------");
        mIsThreadRunning.set(false);
        // Clears the pause flag as well, so a parked loop leaves its wait and the thread can end.
        mIsBindingStop.set(false);
        synchronized (mRestartEvent) {
            mRestartEvent.notifyAll();
        }
    }

    /**
     * Stops the native client; run calls it during teardown.
     */
    public void uninitDHProxyClient() {
        LogHelper.debug("P2P", "uninit--> start");
        getDHProxyClient().exit();
        LogHelper.debug("P2P", "uninit--> end");
    }

    /**
     * Replaces the wanted list and queues the new devices up to the cap. Binders already queued
     * for devices left out of the new list are not removed here.
     */
    public void updateDeviceList(List<String> deviceList) {
        synchronized (mDeviceList) {
            mDeviceList.clear();
            mDeviceList.addAll(deviceList);
        }
        for (String deviceCode : deviceList) {
            addDeviceIntoBindQueue(deviceCode);
        }
    }
}
