// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Told when the connection to a logged-in device drops; the stand-in never connects, so never calls it.
package com.company.NetSDK;

public interface CB_fDisConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
