package com.mm.android.lc.adddevice.scan;

import com.mm.android.lc.adddevice.Utils4AddDevice;

/**
 * Reads a scanned device code (see Utils4AddDevice.getSNString for the forms): serial, registration
 * code (RD) and device type (DT).
 */
public class ScanResultParser {

    private ScanResultParser() {
    }

    public static ScanResult2 parse(String text) {
        String[] fields = Utils4AddDevice.getSNString(text);
        return new ScanResult2(fields[0], fields[1], fields[2]);
    }
}
