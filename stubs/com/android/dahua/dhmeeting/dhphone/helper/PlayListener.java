// Stand-in for the door-phone (dhphone) device library, not served by any registry: told when the
// data module has started showing the stream of window index.
package com.android.dahua.dhmeeting.dhphone.helper;

public interface PlayListener {
    void onStreamPlayed(int index);
}
