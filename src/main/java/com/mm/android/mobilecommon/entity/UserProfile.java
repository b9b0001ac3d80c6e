package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A user's profile as a device manager reports it.
 */
public class UserProfile implements Serializable {
    private static final long serialVersionUID = 1L;
}
