package com.mm.android.commonlib.widget;

import com.mm.android.mobilecommon.widget.TextWatcherAdapter;

/**
 * TextWatcher with empty callbacks, under the name the screens use.
 */
public abstract class SimpleTextChangedListener extends TextWatcherAdapter {
}
