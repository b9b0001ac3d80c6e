package com.mm.android.mobilecommon.utils;

/**
 * Input filter of RegexInputFilter: characters that match the pattern are dropped.
 */
public class PatternInputFilter extends RegexInputFilter {
    public PatternInputFilter(String regex) {
        super(regex);
    }
}
