package com.mm.android.lc.common;

/**
 * The business error tips (BusinessErrorTip) under the name the discovery and share screens use.
 */
public class ErrorCodeHelper extends BusinessErrorTip {
}
