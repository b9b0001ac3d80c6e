/*
 * Looks through the enabled location providers for the cached fix with the latest timestamp and
 * copies its coordinates into a fresh two-element array, longitude first, so callers never receive
 * null.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position of the device as {longitude, latitude}; {0, 0} when none is known or
 * location access is not granted.
 */
public class LocationUtils {

    public static double[] getLocation(Context context) {
        double[] result = new double[]{0, 0};
        // Either coarse or fine permission is enough; only when both are denied does it return {0,
        // 0} without asking the LocationManager.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return result;
        }
        Location best = null;
        try {
            // getProviders(true) lists enabled providers only; a provider with no cached fix gives
            // null and is skipped.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Newest fix wins by time: a fix at time 1000 ms loses to one at 2000 ms even if
                // the older one is more exact.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // Access can be lost between the check and the call; any fix found before the
            // exception is still returned.
            Logger2.error("LocationUtils", "no location access", e);
        }
        if (best != null) {
            result[0] = best.getLongitude();
            result[1] = best.getLatitude();
        }
        return result;
    }
}
