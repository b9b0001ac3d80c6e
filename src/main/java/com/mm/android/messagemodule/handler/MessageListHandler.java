/*
 * Generic paging handler whose subclasses supply the list callbacks. dispatchMessage turns a
 * result Message into calls to those callbacks, and does nothing once the handler reports it is
 * canceled.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import java.util.List;

public abstract  class MessageListHandler<T> extends BaseMessagePresenter {



    public abstract boolean hasMore();
    public abstract void onDataLoaded(List<T> list);
    public abstract void onLoadResult(boolean needNotify, Message msg);
    public abstract void onLoadComplete();

    @Override
    public void dispatchMessage(Message message) {

        if (isCanceled()) {
            return;
        }


        switch (message.what) {
            // success
            case 1:

                List<T> list = (List<T>) message.obj;

                // A null or empty page skips onDataLoaded but ends the load the same way as a full
                // page: onLoadComplete when hasMore() is true, otherwise onLoadResult with
                // needNotify false.
                if (list == null || list.isEmpty()) {
                    if (hasMore()) onLoadComplete();
                    else onLoadResult(false, message);
                    break;
                }

                onDataLoaded(list);

                if (hasMore()) onLoadComplete();
                else onLoadResult(false, message);

                break;
            // failure
            case 2:
                // Failures always pass needNotify true; what values other than 1 and 2 are
                // ignored.
                onLoadResult(true, message);

                break;

        }
    }



}
