package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * Enables or disables the bottom menu buttons of an edit mode together.
 */
public class MenuButtonHelper {

    public static void setMenuButtonsEnabled(boolean enabled, View... buttons) {
        ClickGuard.setEnabled(enabled, buttons);
    }
}
