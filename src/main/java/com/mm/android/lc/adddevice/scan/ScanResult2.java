package com.mm.android.lc.adddevice.scan;

/**
 * Fields read from a scanned device code; a field the code does not hold is "".
 */
public class ScanResult2 {
    private final String sn;
    private final String regCode;
    private final String type;

    public ScanResult2(String sn, String regCode, String type) {
        this.sn = sn == null ? "" : sn;
        this.regCode = regCode == null ? "" : regCode;
        this.type = type == null ? "" : type;
    }

    public String getSn() {
        return sn;
    }

    public String getRegCode() {
        return regCode;
    }

    public String getType() {
        return type;
    }
}
