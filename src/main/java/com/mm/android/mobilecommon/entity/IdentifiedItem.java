/*
 * An id and a name, with an optional tag, fixed at construction; the two-argument constructor
 * leaves tag null.
 */
package com.mm.android.mobilecommon.entity;

public class IdentifiedItem extends BaseEntity {
    private String name;
    private String id;
    private String tag;

    public IdentifiedItem(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public IdentifiedItem(String id, String name, String tag) {
        this.name = name;
        this.id = id;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    /**
     * pic has no constructor parameter and is read through getPic.
     */
    private String pic;

    public String getPic() {
        return pic;
    }
}
