// Stand-in for the LC device SDK's record-download listener (not served by any registry): the
// four outcomes a download reports, keyed by the index the download was started with.
package com.lorreno.lcsdk;

public interface LCSDK_DownloadListener {
    void onDownloadFailed(int index);

    /** The record is encrypted and the key given was wrong. */
    void onDownloadKeyError(int index);

    /** More bytes were received: increment is the count since the last report. */
    void onDownloadProgress(int index, long increment);

    void onDownloadFinished(int index);
}
