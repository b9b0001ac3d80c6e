package com.mm.android.mobilecommon.entity;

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

}
