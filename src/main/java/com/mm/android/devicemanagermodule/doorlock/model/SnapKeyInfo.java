/*
 * Display data for a snapshot key: a title, time texts for each status, resource ids for the
 * status text, icon, colour and background, and checks for the unused and expired states.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import java.io.Serializable;

public interface SnapKeyInfo extends Serializable {

    String getTitle();

    String getStatusTimeText(boolean useSlash);
    String getUsedTimeText(boolean useSlash);
    String getUnusedTimeText(boolean useSlash);
    String getExpiredTimeText(boolean useSlash);
    
    int getStatusTextRes();
    int getIconRes();
    int getColorRes();
    int getBackgroundRes();

    boolean isUnused();
    boolean isExpired();
}
