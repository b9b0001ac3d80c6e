// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Told of each device a LAN search finds; the stand-in finds none.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
