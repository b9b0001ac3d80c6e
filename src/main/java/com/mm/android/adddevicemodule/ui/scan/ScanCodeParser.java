package com.mm.android.adddevicemodule.ui.scan;

import com.mm.android.adddevicemodule.ui.entity.BaseDeviceInfo;
import com.mm.android.adddevicemodule.ui.entity.DeviceStringInfo;
import com.mm.android.adddevicemodule.ui.entity.PairInfo;
import com.mm.android.adddevicemodule.ui.entity.TripleInfo;

/**
 * Reads a scanned device code into serial (name), type (value) and registration code (extra).
 * Forms: a keyed text such as "{SN:xxx,DT:yyy,RC:zzz}", "serial:type:code", "serial:type", or
 * the bare serial.
 */
public class ScanCodeParser {

    private ScanCodeParser() {
    }

    public static BaseDeviceInfo parse(String text) {
        String upper = text.toUpperCase();
        if (text.contains("{") || upper.contains("SN:") || upper.contains("SN\uFF1A")) {
            return new DeviceStringInfo(text);
        }
        int parts = text.split(":").length;
        if (parts >= 3) {
            return new TripleInfo(text);
        }
        if (parts == 2) {
            return new PairInfo(text);
        }
        BaseDeviceInfo info = new BaseDeviceInfo();
        info.setName(text.trim());
        return info;
    }
}
