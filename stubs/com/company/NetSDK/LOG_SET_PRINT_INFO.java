// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Where the SDK writes its log.
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO {
    public boolean bSetFilePath;
    public byte[] szLogFilePath = new byte[260];
}
