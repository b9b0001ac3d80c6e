package com.mm.android.messagemodule.ui.activity;

import com.mm.android.eventengine.handler.EventHandler;

/**
 * The video message list's listener on the message center's event engine, registered while the
 * list lives; nothing posts a new video message there yet, so it takes no event.
 */
class VideoMessageEventHandler extends EventHandler {
    VideoMessageEventHandler(PushVideoMessageFragment fragment) {
    }
}
