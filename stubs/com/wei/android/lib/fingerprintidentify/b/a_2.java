// Stand-in for the fingerprint-identify library (not served by any registry): the holder of the
// identify listener, under the short names its callers use.
package com.wei.android.lib.fingerprintidentify.b;

public class a_2 {

    /** Listener of one identify run. */
    public interface b_2 {
        /** The finger matched. */
        void a();

        /** The finger did not match; availableTimes tries are left. */
        void a(int availableTimes);

        /** Identification failed; restart tells whether it may be started again. */
        void a(boolean restart);

        /** Identification is forbidden (too many tries or the sensor is locked). */
        void b();
    }
}
