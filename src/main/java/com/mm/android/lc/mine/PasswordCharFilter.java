package com.mm.android.lc.mine;

import android.text.InputFilter;
import android.text.Spanned;

import com.mm.android.mobilecommon.utils.ListUtils;

/**
 * Drops typed or pasted characters that a password may not hold (ListUtils.isValidPassword
 * decides per character), e.g. spaces and Chinese characters.
 */
public class PasswordCharFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (ListUtils.isValidPassword(String.valueOf(c))) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept.toString();
    }
}
