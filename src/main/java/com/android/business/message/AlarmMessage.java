package com.android.business.message;

import com.android.business.entity.AlarmMessageInfo;

/**
 * One cached alarm message of AlarmMessageFactory.
 */
public class AlarmMessage {
    public AlarmMessageInfo data;
}
