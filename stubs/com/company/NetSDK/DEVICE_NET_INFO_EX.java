// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// The network record of a device found on the LAN; text fields are fixed-size, NUL-padded byte buffers.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;

    public int iIPVersion;
    public byte[] szIP = new byte[64];
    public byte[] szSubmask = new byte[64];
    public byte[] szGateway = new byte[64];
    public byte[] szMac = new byte[40];
    public byte[] szSerialNo = new byte[48];
    public byte[] szPassWord = new byte[64];
    public boolean bDhcpEn;
    /** Whether the device still needs its first password: unsigned byte. */
    public byte byInitStatus;
    public byte byPwdResetWay;
}
