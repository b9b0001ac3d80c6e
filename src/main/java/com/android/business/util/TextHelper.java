package com.android.business.util;

import com.android.business.devicemap.ServiceLocator;

/**
 * Display forms of stored texts.
 */
public class TextHelper {
    private TextHelper() {
    }

    /**
     * A device's stored location for display (see {@link ServiceLocator#formatLocation(String)}).
     */
    public static String formatLocation(String location) {
        return ServiceLocator.formatLocation(location);
    }
}
