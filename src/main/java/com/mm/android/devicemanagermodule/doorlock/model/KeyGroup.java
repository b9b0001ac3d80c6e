/*
 * Titled, ordered collection of door keys that the expandable list reads by position.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

public interface KeyGroup {

    void setTitle(String title);
    String getTitle();
    DoorKeyInfo getKey(int childPosition);
    int getKeyCount();
    void addKey(DoorKeyInfo key);

}
