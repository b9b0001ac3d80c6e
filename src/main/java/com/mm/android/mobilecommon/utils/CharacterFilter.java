package com.mm.android.mobilecommon.utils;

/**
 * Input filter of RegexInputFilter: characters that match the regular expression are dropped.
 */
public class CharacterFilter extends RegexInputFilter {
    public CharacterFilter(String regex) {
        super(regex);
    }
}
