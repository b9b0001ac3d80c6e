/*
 * Parses a text of labelled fields into name (SN), value (DT) and extra (RC, or RD when RC is
 * absent), each label matched in four letter cases with an ASCII or full-width colon. findPrefix
 * gives each label's position, and the constructor works out from their order where each field's
 * text starts and ends. Name and extra are decoded with decodeText and the value with decodeValue;
 * without an SN label the name is "" and value and extra keep their "" defaults.
 */
package com.mm.android.adddevicemodule.ui.entity;

import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;

public class DeviceStringInfo extends BaseDeviceInfo {

    private static final String[] SN = {"SN:", "sN:", "Sn:", "sn:", "SN：", "sN：", "Sn：", "sn："};
    private static final String[] DT = {"DT:", "dT:", "Dt:", "dt:", "DT：", "dT：", "Dt：", "dt："};
    private static final String[] RD = {"RD:", "rD:", "Rd:", "rd:", "RD：", "rD：", "Rd：", "rd："};
    private static final String[] RC = {"RC:", "rC:", "Rc:", "rc:", "RC：", "rC：", "Rc：", "rc："};

    /*
    Parses the SN, DT and RC (or RD) fields from the text starting at the first '{';
    each field runs up to the next field, the last one up to the final character.
     */
    public DeviceStringInfo(String tag) {
        super(tag);

        // Text before the first '{' is dropped; without a '{' the whole tag is searched.
        int start = tag.indexOf("{");
        if (start >= 0 && start <= tag.length() - 1) {
            tag = tag.substring(start, tag.length());
        }
        // An index is the label's position plus one, so index + 2 is just past the colon and index
        // - 1 is the label's first character. In "{SN:ABDT:7}", snIndex is 2 and dtIndex is 7,
        // giving name substring(4, 6) = "AB" and value substring(9, 10) = "7".
        int snIndex = findPrefix(tag, SN, -1);
        int dtIndex = findPrefix(tag, DT, -1);
        int rdIndex = findPrefix(tag, RD, -1);
        // RD's index is the default, so RD is used only when no RC label is found.
        int rcIndex = findPrefix(tag, RC, rdIndex);

        int nameEndIndex;
        int nameStartIndex;
        int valueEndIndex;
        int valueStartIndex;
        int rcEndIndex;
        int rcStartIndex;
        if (snIndex == -1) {
            setName("");
        } else {
            // SN is the last label, so the name runs to the end, and the order of DT and RC
            // decides where the other two fields end.
            if (snIndex > dtIndex && snIndex > rcIndex) {
                if (dtIndex == -1 && rcIndex == -1) {
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = tag.length() - 1;
                    valueStartIndex = -1;
                    valueEndIndex = -1;
                    rcStartIndex = -1;
                    rcEndIndex = -1;
                } else if (dtIndex == -1 && rcIndex != -1) {
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = snIndex - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = tag.length() - 1;
                    valueStartIndex = -1;
                    valueEndIndex = -1;
                } else if (dtIndex != -1 && rcIndex == -1) {
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = tag.length() - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = snIndex - 1;
                    rcStartIndex = -1;
                    rcEndIndex = -1;
                } else if (dtIndex > rcIndex) {
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = dtIndex - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = tag.length() - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = snIndex - 1;
                } else {
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = snIndex - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = tag.length() - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = rcIndex - 1;
                }
            } else if (dtIndex > snIndex && dtIndex > rcIndex) {
                if (rcIndex == -1) {
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = dtIndex - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = tag.length() - 1;
                    rcStartIndex = -1;
                    rcEndIndex = -1;
                } else if (snIndex > rcIndex) {
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = snIndex - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = dtIndex - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = tag.length() - 1;
                } else if (snIndex < rcIndex) {
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = rcIndex - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = tag.length() - 1;
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = dtIndex - 1;
                } else {
                    nameStartIndex = -1;
                    nameEndIndex = -1;
                    valueStartIndex = -1;
                    valueEndIndex = -1;
                    rcStartIndex = -1;
                    rcEndIndex = -1;
                }
            } else if (rcIndex > snIndex && rcIndex > dtIndex) {
                if (dtIndex == -1) {
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = rcIndex - 1;
                    valueStartIndex = -1;
                    valueEndIndex = -1;
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = tag.length() - 1;
                } else if (snIndex > dtIndex) {
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = tag.length() - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = rcIndex - 1;
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = snIndex - 1;
                } else if (snIndex < dtIndex) {
                    valueStartIndex = dtIndex + 2;
                    valueEndIndex = rcIndex - 1;
                    rcStartIndex = rcIndex + 2;
                    rcEndIndex = tag.length() - 1;
                    nameStartIndex = snIndex + 2;
                    nameEndIndex = dtIndex - 1;
                } else {
                    nameStartIndex = -1;
                    nameEndIndex = -1;
                    valueStartIndex = -1;
                    valueEndIndex = -1;
                    rcStartIndex = -1;
                    rcEndIndex = -1;
                }
            } else {
                nameStartIndex = -1;
                nameEndIndex = -1;
                valueStartIndex = -1;
                valueEndIndex = -1;
                rcStartIndex = -1;
                rcEndIndex = -1;
            }
            // rcIndex is not -1 when either RC or RD was found.
            if (rcIndex != -1) {
                String rc = tag.substring(rcStartIndex, rcEndIndex);
                setExtra(AddDeviceHelpUtils.decodeText(rc));
            } else {
                setExtra("");
            }
            if (dtIndex != -1) {
                String dt = tag.substring(valueStartIndex, valueEndIndex);
                setValue(AddDeviceHelpUtils.decodeValue(dt));
            } else {
                setValue("");
            }
            // Reached only when an SN label exists, so the name is always taken from the computed
            // range.
            String sn = tag.substring(nameStartIndex, nameEndIndex);
            setName(AddDeviceHelpUtils.decodeText(sn));
        }
    }

    // Returns the index of the first found prefix plus one, or defaultIndex if none is found.
    private int findPrefix(String tag, String[] prefixs, int defaultIndex) {
        for (String prefix : prefixs) {
            if (tag.contains(prefix)) {
                int startIndex = tag.indexOf(prefix);
                defaultIndex = startIndex + 1;
                break;
            }
        }
        return defaultIndex;
    }
}
