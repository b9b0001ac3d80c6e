/*
 * Holds a Wi-Fi network's settings and status as text: SSID, key, MAC, channel, encryption, work
 * mode, data rate, signal strength and router model. The constructor sets every field to
 * "Unknown". toString writes them all as one line of name=value pairs split by semicolons,
 * printing "Unknown" for any field that is null.
 */
package com.android.business.model;

/**
 * description：WIFI配置信息类
 */

public class WifiInfo2 extends BaseModel{

    private String ssid;                    // ssid
    private String key;
    private String mac;                     // mac地址
    private String channelNo;               // 信道号
    private String encryption;              // 加密方式，默认"Unknown"
    private String workMode;                // 工作模式，默认"Unknown"
    private String dataRate;                // 数据率，默认"Unknown"
    private String rssi;                    // 信号强度，默认"Unknown"
    private String routeModel;              // 主路由器信息，默认"Unknown"

    public WifiInfo2(){
        ssid = "Unknown";
        key = "Unknown";
        mac = "Unknown";
        channelNo = "Unknown";
        encryption = "Unknown";
        workMode = "Unknown";
        dataRate = "Unknown";
        rssi = "Unknown";
        routeModel = "Unknown";
    }

    /**
     * Passing null here, or to setKey or setSsid, stores null, which toString prints as "Unknown",
     * so the text cannot tell a null value from an unset one.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: with only the SSID set to "home", the text begins
        // SSID=home;key=Unknown;Mac=Unknown; and ends RouteModel=Unknown, with no semicolon after
        // it.
        stringBuffer
                .append("SSID=").append(ssid == null ? "Unknown" : ssid).append(";")
                .append("key=").append(key == null ? "Unknown" : key).append(";")
                .append("Mac=").append(mac == null ? "Unknown" : mac).append(";")
                .append("Chn=").append(channelNo == null ? "Unknown" : channelNo).append(";")
                .append("Encryption=").append(encryption == null ? "Unknown" : encryption).append(";")
                .append("WorkMode=").append(workMode == null ? "Unknown" : workMode).append(";")
                .append("DataRate=").append(dataRate == null ? "Unknown" : dataRate).append(";")
                .append("RSSI=").append(rssi == null ? "Unknown" : rssi).append(";")
                .append("RouteModel=").append(routeModel == null ? "Unknown" : routeModel);
        return stringBuffer.toString();
    }
}
