// Stand-in for the door-phone (dhphone) device library, not served by any registry: the surface
// description handed to the native video renderer.
package com.android.dahua.dhmeeting.dhphone.helper;

import android.view.Surface;
import android.view.SurfaceView;

public class SurfaceInfo {
    public Surface surface;
    public int width;
    public int height;

    /** Takes the surface and size of the view; false when the view has no valid surface yet. */
    public boolean initSurfaceInfo(SurfaceView view) {
        if (view == null || view.getHolder() == null) {
            return false;
        }
        surface = view.getHolder().getSurface();
        width = view.getWidth();
        height = view.getHeight();
        return surface != null && surface.isValid();
    }
}
