package com.mm.android.lc.utils;

import com.mm.android.mobilecommon.utils.RegexInputFilter;

/**
 * Input filter for device passwords: only letters and digits are kept.
 */
public class PasswordInputFilter extends RegexInputFilter {

    public PasswordInputFilter() {
        super("[^a-zA-Z0-9]");
    }
}
