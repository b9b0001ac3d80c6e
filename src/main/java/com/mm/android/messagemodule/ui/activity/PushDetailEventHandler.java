package com.mm.android.messagemodule.ui.activity;

import com.mm.android.eventengine.handler.EventHandler;

/**
 * The push detail's listener on its "PushDetailTag" event engine, registered while the screen
 * lives; nothing posts there yet, so it takes no event.
 */
class PushDetailEventHandler extends EventHandler {
    PushDetailEventHandler(PushDetailActivity activity) {
    }
}
