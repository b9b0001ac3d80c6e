package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that keeps the text within a maximum length as ListUtils.getTextLength measures
 * it (ASCII counts 1, other characters 2); what does not fit is dropped.
 */
public class LengthInputFilter implements InputFilter {
    private final int maxLength;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (ListUtils.getTextLength(dest) - ListUtils.getTextLength(dest.subSequence(dstart, dend)));
        if (keep <= 0) {
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            used += ListUtils.getTextLength(source.subSequence(i, i + 1));
            if (used > keep) {
                return source.subSequence(start, i);
            }
        }
        return null;
    }
}
