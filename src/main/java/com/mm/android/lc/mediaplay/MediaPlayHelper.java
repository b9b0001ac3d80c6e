package com.mm.android.lc.mediaplay;

import android.text.TextUtils;

import java.util.zip.DataFormatException;

/**
 * Reads the channel ids the play screens are opened with. Such an id is a channel uuid, optionally
 * followed by "#" and the stream to open as a whole number (0 the sub stream, 1 the main stream);
 * without it the sub stream is opened.
 */
public class MediaPlayHelper {
    private static final char STREAM_SEPARATOR = '#';

    /** The channel uuid and the stream type, as text. */
    public static String[] parseMediaPlayUUID(String mediaPlayUUID) throws DataFormatException {
        if (TextUtils.isEmpty(mediaPlayUUID)) {
            throw new DataFormatException("empty media play uuid");
        }
        int separator = mediaPlayUUID.lastIndexOf(STREAM_SEPARATOR);
        if (separator < 0) {
            return new String[]{mediaPlayUUID, "0"};
        }
        if (separator == 0) {
            throw new DataFormatException("no channel uuid in " + mediaPlayUUID);
        }
        return new String[]{mediaPlayUUID.substring(0, separator), mediaPlayUUID.substring(separator + 1)};
    }
}
