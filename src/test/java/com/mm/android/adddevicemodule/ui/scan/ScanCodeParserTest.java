package com.mm.android.adddevicemodule.ui.scan;

import static org.junit.Assert.assertEquals;

import com.mm.android.adddevicemodule.ui.entity.BaseDeviceInfo;

import org.junit.Test;

/**
 * The scanned code as the add-device scan screen reads it (serial = name, type = value,
 * registration code = extra).
 */
public class ScanCodeParserTest {

    private static void assertParsed(String code, String serial, String type, String regCode) {
        BaseDeviceInfo info = ScanCodeParser.parse(code);
        assertEquals(code, serial, info.getName());
        assertEquals(code, type, info.getValue());
        assertEquals(code, regCode, info.getExtra());
    }

    /** Keyed codes, in any order and case of keys, with ':' or the full-width '：'; RD stands in for RC. */
    @Test
    public void keyedCodesGiveEachFieldWhateverTheOrder() {
        assertParsed("{SN:4A0123PAZ,DT:IPC-C12,RC:L2A3B4}", "4A0123PAZ", "IPC-C12", "L2A3B4");
        assertParsed("{RC:L2A3B4,SN:4A0123PAZ,DT:IPC-C12}", "4A0123PAZ", "IPC-C12", "L2A3B4");
        assertParsed("{DT:IPC-C12,RC:L2A3B4,SN:4A0123PAZ}", "4A0123PAZ", "IPC-C12", "L2A3B4");
        assertParsed("{sn：4A0123PAZ，dt：IPC-C12，rd：L2A3B4}", "4A0123PAZ", "IPC-C12", "L2A3B4");
        assertParsed("{DT:IPC-C12}", "", "", "");
    }

    @Test
    public void colonSeparatedAndBareCodes() {
        assertParsed("4A0123PAZ:IPC-C12:L2A3B4", "4A0123PAZ", "IPC-C12", "L2A3B4");
        assertParsed("4A0123PAZ:IPC-C12", "4A0123PAZ", "IPC-C12", "");
        assertParsed(" 4A0123PAZ ", "4A0123PAZ", "", "");
    }
}
