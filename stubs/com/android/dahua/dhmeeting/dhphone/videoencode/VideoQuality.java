// Stand-in for the door-phone (dhphone) device library, not served by any registry: the capture
// settings (size, frame rate, bit rates) of the intercom's camera stream, by hardware level
// (rows: 0 strongest to 2 fallback) and stream (column 0 high, 1 standard definition).
package com.android.dahua.dhmeeting.dhphone.videoencode;

import android.hardware.Camera;

import java.util.List;

public class VideoQuality implements Cloneable {
    public static final VideoQuality[][] VIDEO_QUALITY_LEVEL = {
            {new VideoQuality(1280, 720, 20, 512000, 1024000), new VideoQuality(640, 480, 15, 256000, 512000)},
            {new VideoQuality(640, 480, 15, 256000, 512000), new VideoQuality(352, 288, 15, 128000, 256000)},
            {new VideoQuality(352, 288, 15, 128000, 256000), new VideoQuality(320, 240, 10, 64000, 128000)},
    };

    public int resX;
    public int resY;
    public int framerate;
    public int minBitrate;
    public int maxBitrate;

    public VideoQuality(int resX, int resY, int framerate, int minBitrate, int maxBitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
    }

    @Override
    public VideoQuality clone() {
        return new VideoQuality(resX, resY, framerate, minBitrate, maxBitrate);
    }

    /** The supported preview size nearest in width to the wanted one (a copy; the input is kept). */
    public static VideoQuality determineClosestSupportedResolution(Camera.Parameters parameters, VideoQuality quality) {
        VideoQuality v = quality.clone();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return v;
        }
        int minDist = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int dist = Math.abs(quality.resX - size.width);
            if (dist < minDist) {
                minDist = dist;
                v.resX = size.width;
                v.resY = size.height;
            }
        }
        return v;
    }

    /** The supported preview fps range with the highest maximum, as {min, max}. */
    public static int[] determineMaximumSupportedFramerate(Camera.Parameters parameters) {
        int[] maxFps = new int[]{0, 0};
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return maxFps;
        }
        for (int[] range : ranges) {
            if (range[1] > maxFps[1] || (range[1] == maxFps[1] && range[0] > maxFps[0])) {
                maxFps = range;
            }
        }
        return maxFps;
    }
}
