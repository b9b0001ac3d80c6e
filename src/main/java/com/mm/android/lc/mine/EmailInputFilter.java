package com.mm.android.lc.mine;

import com.mm.android.mobilecommon.utils.RegexInputFilter;

/**
 * Keeps the characters of an account name, phone number or email address: ASCII letters, digits
 * and "@ . _ - +". Anything else typed or pasted is dropped.
 */
public class EmailInputFilter extends RegexInputFilter {
    public EmailInputFilter() {
        super("[^a-zA-Z0-9@._\\-+]");
    }
}
