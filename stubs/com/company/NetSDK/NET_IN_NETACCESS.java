// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Input of a net-access check of a device.
package com.company.NetSDK;

public class NET_IN_NETACCESS {
    public byte[] szMac = new byte[40];
    public byte[] szSecurity = new byte[64];
    public byte byInitStaus;
}
