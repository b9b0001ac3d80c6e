package com.mm.android.lc.model.lechat.util;

import com.example.dhcommonlib.image.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How a contact's avatar is loaded on the chat and call screens: as a plain bitmap, which their
 * CircularImageView draws round itself.
 */
public class AvatarOptions {

    public static DisplayImageOptions getDisplayOptions() {
        return DisplayOptions.getDefaultOptions();
    }
}
