/*
 * Groups channel constants; ShareField has the single value ShareFunctions.
 */
package com.android.business.model;

public class ChannelConstants {

    public enum ShareField {
        ShareFunctions
    }

}
