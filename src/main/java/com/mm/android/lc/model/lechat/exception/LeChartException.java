/*
 * Checked exception for this chat module; each constructor passes a message, a cause, or both
 * straight to Exception.
 */
package com.mm.android.lc.model.lechat.exception;

public class LeChartException extends Exception {

    public LeChartException(String string) {
        super(string);
    }

    public LeChartException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LeChartException(Throwable throwable) {
        super(throwable);
    }

}
