/*
 * Classifies a device model string into a DeviceInfo2.DeviceType by checking substrings, prefixes,
 * suffixes and exact values in a fixed order, where the first branch that matches wins. Strings
 * that contain "IPC" are sorted by sub-model inside their own branch; all other strings go through
 * one long chain. Null, empty and unmatched strings yield UNKNOWN.
 */
package com.mm.android.lcbridgemodule.helper;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DeviceInfo2;

public class DeviceTypeParser {
    /** Maps a device model string to its device type; unknown models give UNKNOWN. */
    public static DeviceInfo2.DeviceType parseDeviceType(String deviceType) {
        DeviceInfo2.DeviceType t = DeviceInfo2.DeviceType.UNKNOWN;
        if (null != deviceType && !TextUtils.isEmpty(deviceType)) {
            // Order inside this branch decides ties: "IPC-C15-TC15" contains both "C15-T" and
            // "TC15", and since "C15-T" is tested first it becomes IPC_TK3, not IPC_TC3. Likewise
            // "IPC-HFW-TC3" becomes IPC_HFW because HFW is tested before TC3.
            if (deviceType.contains("IPC")) {
                if (deviceType.contains("C15-T")) {
                    t = DeviceInfo2.DeviceType.IPC_TK3;
                } else if (deviceType.contains("TC15")) {
                    t = DeviceInfo2.DeviceType.IPC_TC3;
                } else if (deviceType.contains("KW12")) {
                    t = DeviceInfo2.DeviceType.IPC_KW12W;
                } else if (deviceType.contains("HFW")) {
                    t = DeviceInfo2.DeviceType.IPC_HFW;
                } else if (deviceType.contains("HDW")) {
                    t = DeviceInfo2.DeviceType.IPC_HDW;
                } else if (deviceType.contains("TC3")) {
                    t = DeviceInfo2.DeviceType.IPC_TC3;
                } else if (deviceType.contains("TK3")) {
                    t = DeviceInfo2.DeviceType.IPC_TK3;
                } else {
                    // Any IPC string that matches none of the sub-models falls back to the generic
                    // IPC type.
                    t = DeviceInfo2.DeviceType.IPC;
                }
            } else if (deviceType.contains("TC3")) {
                t = DeviceInfo2.DeviceType.IPC_TC3;
            } else if (deviceType.contains("TK3")) {
                t = DeviceInfo2.DeviceType.IPC_TK3;
            } else if (deviceType.endsWith("CK1")) {
                t = DeviceInfo2.DeviceType.IPC_KW12W;
            } else if (deviceType.endsWith("CQ1")) {
                t = DeviceInfo2.DeviceType.IPC_HFW;
            } else if (deviceType.endsWith("CH1")) {
                t = DeviceInfo2.DeviceType.IPC_HDW;
            } else if (deviceType.contains("DVR")) {
                t = DeviceInfo2.DeviceType.DVR;
            } else if (deviceType.contains("NVR")) {
                t = DeviceInfo2.DeviceType.NVR;
            } else if (deviceType.equals("G1")) {
                t = DeviceInfo2.DeviceType.G1;
            } else if (deviceType.equals("G10")) {
                // "G10" and any string containing "IHG" both give BOX.
                t = DeviceInfo2.DeviceType.BOX;
            } else if (deviceType.equals("CE-A-TK1")) {
                t = DeviceInfo2.DeviceType.IPC_TK1;
            } else if (deviceType.startsWith("CE-C")) {
                t = DeviceInfo2.DeviceType.IPC_TC1;
            } else if (deviceType.endsWith("TP1")) {
                t = DeviceInfo2.DeviceType.IPDOME;
            } else if (deviceType.contains("IHG")) {
                t = DeviceInfo2.DeviceType.BOX;
            } else if (deviceType.equals("PIR")) {
                t = DeviceInfo2.DeviceType.INFRARED_SENSOR;
            } else if (deviceType.equals("IS")) {
                t = DeviceInfo2.DeviceType.JACK;
            } else if (deviceType.equals("MV")) {
                t = DeviceInfo2.DeviceType.MOVE_SENSOR;
            } else if (deviceType.equals("CameraAlarm")) {
                t = DeviceInfo2.DeviceType.CameraAlarm;
            } else if (deviceType.equals("NVR")) {
                t = DeviceInfo2.DeviceType.NVR;
            } else if (deviceType.equals("DVR")) {
                t = DeviceInfo2.DeviceType.DVR;
            } else if (deviceType.contains("HCVR")) {
                t = DeviceInfo2.DeviceType.HCVR;
            } else if ("WP2".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WP2;
            } else if ("WP3".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WP3;
            } else if ("WM1".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WM1;
            } else if ("WD1".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WD1;
            } else if ("WR1".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WR1;
            } else if ("WE1".equals(deviceType)) {
                t = DeviceInfo2.DeviceType.WE1;
            } else if (TextUtils.equals("CE-TC5S", deviceType)) {
                t = DeviceInfo2.DeviceType.CE_TC5S;
            } else if (TextUtils.equals("K4S", deviceType)) {
                // The model "K4S" is the one string mapped to LOCK.
                t = DeviceInfo2.DeviceType.LOCK;
            } else if (TextUtils.equals("WL1", deviceType)) {
                t = DeviceInfo2.DeviceType.WL1;
            } else if (TextUtils.equals("WS1", deviceType)) {
                t = DeviceInfo2.DeviceType.WS1;
            }
        } else {
            t = DeviceInfo2.DeviceType.UNKNOWN;
        }
        return t;
    }
}
