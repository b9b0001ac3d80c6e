package com.android.business.entity;

/**
 * Kind of an alarm message as the playback screens tell them apart.
 */
public enum AlarmMessageType {
    HEADER_DETECT, PIR, DI, MV, UnKnow
}
