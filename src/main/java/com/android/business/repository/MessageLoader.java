/*
 * Provides asynchronous wrappers around the MessageApi registered under "user" in ServiceLocator.
 * Each public method builds a BackgroundTask tied to the caller's callback. Its doWork calls the
 * matching MessageApi method and posts the result back through the callback as a message with what
 * set to 1. A BusinessException from the API leaves doWork before any message is sent, so
 * BackgroundTask is responsible for delivering the error. The API is looked up lazily and held
 * only weakly, so it is fetched again after it has been collected.
 */
package com.android.business.repository;

import android.os.Message;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.FileRecord;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * MessageLoader
 */
public class MessageLoader {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MessageLoader instance;

    private volatile WeakReference<MessageApi> apiRef;

    private MessageLoader() {
    }

    public static MessageLoader getInstance() {
        if (instance == null) {
            synchronized (MessageLoader.class) {
                if (instance == null) {
                    instance = new MessageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The first block creates the reference once. The second replaces it when the referent has
     * been garbage-collected, so each call hands back a live lookup result rather than a cleared
     * reference.
     */
    private MessageApi getApi() {
        if (apiRef == null) {
            synchronized (MessageLoader.class) {
                if (apiRef == null) {
                    apiRef = new WeakReference<MessageApi>((MessageApi) ServiceLocator.getService("user"));
                }
            }
        }
        MessageApi temp = apiRef.get();
        if (temp == null) {
            synchronized (MessageLoader.class) {
                temp = (MessageApi) ServiceLocator.getService("user");
                apiRef = new WeakReference<MessageApi>(temp);
            }
        }
        return temp;
    }

    /**
     * Get message content
     * @param timeStamp
     * @param path
     * @param callback
     */
    public void fetchDetail(final long timeStamp, final String path, final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                String messageContent = getApi().fetchDetail(timeStamp, path);
                // The result travels as the message's obj. Every method here uses what 1, so a
                // callback tells results apart only by which loader method it was passed to.
                Message msg = callback.obtainMessage(1, messageContent);
                msg.sendToTarget();
            }
        };
    }

    /**
     * Refresh message
     * @param callback
     */
    public void refresh(final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                List<FileRecord> msgs = getApi().refresh();
                Message msg = callback.obtainMessage(1, msgs);
                msg.sendToTarget();
            }
        };
    }

    /**
     * Delete message
     * @param path
     * @param callback
     */
    public void deleteMessage(final String path, final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                boolean msgs = getApi().deleteMessage(path);
                // The primitive result is boxed because the message's object slot holds an Object.
                Message msg = callback.obtainMessage(1, Boolean.valueOf(msgs));
                msg.sendToTarget();
            }
        };
    }

    /**
     * Load message
     * @param callback
     */
    public void loadNewer(final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                List<FileRecord> messageList = getApi().loadNewer();
                Message msg = callback.obtainMessage(1, messageList);
                msg.sendToTarget();
            }
        };
    }

    /**
     * getCreateTime
     * @param path
     * @param callback
     */
    public void getCreateTime(final String path, final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                long createTime = getApi().getCreateTime(path);
                // The long is boxed in the same way; the receiver unboxes it from obj.
                Message msg = callback.obtainMessage(1, Long.valueOf(createTime));
                msg.sendToTarget();
            }
        };
    }

    /**
     * deleteAll
     * @param callback
     */
    public void deleteAll(final ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                // Same pattern for the bulk delete: the posted Boolean is the API's success flag,
                // and a failure reported by exception produces no message here.
                boolean deleteResult = getApi().deleteAll();
                Message msg = callback.obtainMessage(1, Boolean.valueOf(deleteResult));
                msg.sendToTarget();
            }
        };
    }
}
