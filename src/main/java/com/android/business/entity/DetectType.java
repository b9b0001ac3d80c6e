package com.android.business.entity;

/**
 * What detected an alarm.
 */
public enum DetectType {
    PIR, DI, HEADER_DETECT, MV, UnKnow
}
