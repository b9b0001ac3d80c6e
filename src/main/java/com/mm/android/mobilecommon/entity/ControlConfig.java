package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device's control configuration (Control: one control of it).
 */
public class ControlConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Control implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
