package com.mm.android.mobilecommon.entity;

/**
 * A device as the play screens see it. AiFunction: the smart functions a camera can offer.
 */
public class DeviceEntity {

    public enum AiFunction {
        smartLocate, regularCruise
    }
}
