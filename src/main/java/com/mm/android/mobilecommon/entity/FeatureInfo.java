package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A feature a device offers.
 */
public class FeatureInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
