// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Output of a device's first-password init (nothing is read from it).
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCOUNT {
}
