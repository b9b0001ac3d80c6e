/*
 * Delivers progress callbacks on the main thread. The constructor binds the handler to the main
 * looper and keeps the listener only through a weak reference. handleMessage reads the message
 * code, casts msg.obj to a ProgressModel and passes its byte counts and done flag to start,
 * progress or finish, which subclasses implement. Messages that arrive after the listener has been
 * garbage-collected are dropped without a callback.
 */
package com.mm.android.commonlib.okhttp.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.commonlib.okhttp.listener.impl.UIProgressListener;
import com.mm.android.commonlib.okhttp.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {

    /**
     * 更新进度
     */
    public final static int UPDATE = 0x01;

    /**
     * 开始
     */
    public final static int START = 0x02;

    /**
     * 结束
     */
    public final static int FINISH = 0x03;

    /**
     * Weak so that a pending message does not keep the listener, and whatever it references,
     * alive; each case re-reads it and skips the callback once it is gone.
     */
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    public ProgressHandler(UIProgressListener progressListener) {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // sent the message.
        super(Looper.getMainLooper());
        mUIProgressListenerWeakReference = new WeakReference<>(progressListener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE:
                UIProgressListener updateUiProgressListener = mUIProgressListenerWeakReference.get();
                if (null != updateUiProgressListener) {
                    // Precondition for UPDATE, START and FINISH: the sender must put a
                    // ProgressModel in obj, or this cast or the getter calls throw.
                    ProgressModel progressModel = (ProgressModel)msg.obj;
                    progress(updateUiProgressListener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
                            progressModel.isDone());
                }
                break;

            case START:
                UIProgressListener startUiProgressListener = mUIProgressListenerWeakReference.get();
                if (null != startUiProgressListener) {
                    ProgressModel progressModel = (ProgressModel)msg.obj;
                    start(startUiProgressListener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
                            progressModel.isDone());
                }
                break;

            case FINISH:
                UIProgressListener finishUiProgressListener = mUIProgressListenerWeakReference.get();
                if (null != finishUiProgressListener) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    finish(finishUiProgressListener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
                            progressModel.isDone());
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Subclasses receive a listener that is non-null for the duration of the call.
     */
    public abstract void start(UIProgressListener listener, long currentBytes, long contentLength, boolean done);

    public abstract void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean done);

    public abstract void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean done);
}
