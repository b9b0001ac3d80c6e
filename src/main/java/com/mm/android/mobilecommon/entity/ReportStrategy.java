package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A report strategy offered for sale.
 */
public class ReportStrategy implements Serializable {
    private static final long serialVersionUID = 1L;
}
