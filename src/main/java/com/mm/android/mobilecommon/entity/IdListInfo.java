package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * ids is kept by reference and may be null. name has no getter.
 */
public class IdListInfo extends BaseEntity {
    private String name;
    private List<Long> ids;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setName(String name) {

        this.name = name;
    }

    private String time;

    public void setTime(String time) {
        this.time = time;
    }

    /** The counts of this entry, a comma-separated list such as "3,0,12". */
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    /** The counts of number as values; empty when there are none. */
    public List<Long> getValues() {
        List<Long> values = new ArrayList<Long>();
        if (number == null || number.trim().isEmpty()) {
            return values;
        }
        for (String part : number.split(",")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                values.add(Long.parseLong(p));
            }
        }
        return values;
    }
}
