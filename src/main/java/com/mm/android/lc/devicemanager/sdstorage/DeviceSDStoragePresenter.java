package com.mm.android.lc.devicemanager.sdstorage;

import android.os.Bundle;

import com.android.business.manager.ChannelManager;
import com.android.business.model.ChannelInfo2;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.callback.ControllerCallbackListener;
import com.lorreno.controller.task.TaskRunner;

/**
 * Loads the channel of the SD storage screen off the main thread. Request type 1 carries the
 * screen's extras (with "CHANNEL_UUID") as its argument; the listener hears when it is done.
 */
class DeviceSDStoragePresenter {
    private static final int LOAD_CHANNEL = 1;

    private TaskRunner taskRunner;
    private volatile ChannelInfo2 channel;

    TaskRunner createTaskRunner() {
        taskRunner = new TaskRunner() {
            @Override
            protected void execute(Action action) throws Exception {
                if (action.getCode() == LOAD_CHANNEL) {
                    Bundle extras = (Bundle) action.getParam(0);
                    channel = ChannelManager.getInstance().getChannelInfo(extras.getString("CHANNEL_UUID"));
                }
            }
        };
        return taskRunner;
    }

    void setListener(ControllerCallbackListener listener) {
        taskRunner.setListener(listener);
    }

    ChannelInfo2 getChannel() {
        return channel;
    }

    /** The SD card state of the loaded channel, or null before it is loaded. */
    ChannelInfo2.SdcardState getSdState() {
        ChannelInfo2 loaded = channel;
        return loaded == null ? null : loaded.getSdcardState();
    }
}
