/*
 * Reads and sets the detection mode of a motion sensor fitting through the platform service,
 * passing device id then channel id; AlarmMode pairs a Mode, Normal or Timing, with an int time.
 */
package com.android.business.fitting;

import com.android.business.exception.BusinessException;

/**
 * 人体移动型探测器
 * 
 */
public class MoveSensorFitting extends Fitting {
    /** 探测器模式 */
    public enum Mode {
        Normal, Timing
    };

    /** 报警模式 */
    public static class AlarmMode {
        public Mode mode;
        public int time;

    }

    public AlarmMode getMode() throws BusinessException {
        AlarmMode m = platformService.getMoveSensorMode(date.getDeviceId(), date.getChannelId());
        return m;
    }

    /** 设置探测器报警模式 */
    public boolean setMode(AlarmMode mode) throws BusinessException {
        boolean flag = platformService.setModeSensorMode(date.getDeviceId(), date.getChannelId(),
                mode);
        return flag;
    }
}
