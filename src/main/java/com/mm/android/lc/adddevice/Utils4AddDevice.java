/*
 * Static helpers for the add-device flow. getSNString splits scanned QR text into serial, type and
 * extra fields, using checkString to recognise a bare serial. The type predicates classify a model
 * string by case-sensitive prefix, suffix or exact match, except isDeviceTypeBox, which ignores
 * case. getDrawableId picks an icon for a device type.
 */
package com.mm.android.lc.adddevice;

import android.text.TextUtils;

import com.android.business.entity.DeviceInfo;
import com.mm.android.lc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils4AddDevice {
    /**
     * Returns four slots: serial, the RD field, the DT field (or the middle colon part), and a
     * marker flag. Null input, or any exception such as malformed JSON or a marker line with no
     * brace (indexOf gives -1 and substring throws), leaves all four null.
     */
    public static String[] getSNString(String result) {
        String sn = null;
        String device = null;
        String move = null;
        String is_telberen = "N";
        String[] snResult = new String[4];
        if (result != null) {
            try {
                // For both marker hosts the JSON runs from the first brace to the end and the flag
                // is Y; the second host also reads RD.
                if (result.contains("www.telberen.com")) {
                    String qrData = result.substring(result.indexOf(
                            "{"),
                            result.length());
                    JSONObject jsons = new JSONObject(
                            qrData);
                    sn = jsons.optString("SN");
                    device = "";
                    move = "";
                    is_telberen = "Y";
                } else if (result.contains("www.lorreno.cn")) {
                    String qrData = result.substring(result.indexOf(
                            "{"),
                            result.length());
                    JSONObject jsons = new JSONObject(
                            qrData);
                    sn = jsons.optString("SN");
                    device = jsons.optString("RD");
                    move = "";
                    is_telberen = "Y";
                } else if (result.contains("{")) {
                    result = result.substring(result.indexOf("{"),
                            result.length());
                    JSONObject json;
                    json = new JSONObject(result);
                    sn = json.optString("SN");
                    device = json.optString("RD");
                    move = json.optString("DT");
                    is_telberen = "";
                } else if (!result.contains("SN")) {
                    boolean isSup = Utils4AddDevice.checkString(result);
                    if (isSup) {
                        sn = result;
                        device = "";
                        move = "";
                        is_telberen = "N";
                    } else if (result.split(":").length == 3) {
                        String[] str = result
                                .split(":");
                        sn = str[0];
                        device = str[2];
                        move = str[1];
                        is_telberen = "";
                    } else {
                        sn = "";
                        device = "";
                        move = "";
                        is_telberen = "N";
                    }
                } else {
                    sn = "";
                    device = "";
                    move = "";
                    is_telberen = "N";
                }
                snResult[0] = sn;
                snResult[1] = device;
                snResult[2] = move;
                snResult[3] = is_telberen;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return snResult;
    }
    
    /**
     * 检测字符串是否是数字或者字母组合
     * @param str
     * @return 是:true 否:false
     */
    public static boolean checkString(String str) {
        // The star quantifier lets an empty string match; a null argument throws from matcher.
        String regex = "[0-9A-Za-z]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    
    /**
     * 判断是否是G10
     * @param deviceType
     * @return
     */
    public static boolean isDeviceTypeBox(String deviceType) {
        if(deviceType == null || TextUtils.isEmpty(deviceType))
            return false;
        // Case-insensitive, so g10 matches too.
        return deviceType.equalsIgnoreCase("G10");
    }
    
    public static boolean isSupportedSmartConfig(String deviceType) {
        if (deviceType ==null || TextUtils.isEmpty(deviceType))
            return false;
        // True for "IPC-KW12W" prefixes, exactly "LC-V-CK1", or any type isLorrenoDevice accepts.
        return deviceType.startsWith("IPC-KW12W") || deviceType.equals("LC-V-CK1") || isLorrenoDevice(deviceType);
    }
    
    public static boolean isLorrenoDevice(String deviceType) {
        if (deviceType ==null || TextUtils.isEmpty(deviceType))
            return false;
        // Case-sensitive: XYZ-TK1 matches by suffix, but xyz-tk1 does not.
        return deviceType.startsWith("CE-C") || deviceType.endsWith("TP1") || deviceType.endsWith("TK1");
    }
    
    public static int getDrawableId(DeviceInfo.DeviceType deviceType) {
        // Starts at the IPC icon, so null and any unlisted type also get it, as does the HDW/HFW
        // branch.
        int id =  R.drawable.adddevice_icon_ipc;
        if (deviceType == DeviceInfo.DeviceType.IPC_HDW || deviceType == DeviceInfo.DeviceType.IPC_HFW) {
            id = R.drawable.adddevice_icon_ipc;
        }else if (deviceType == DeviceInfo.DeviceType.IPDOME) {
            id = R.drawable.adddevice_icon_tp1;
        } else if(deviceType == DeviceInfo.DeviceType.IPC_TC1){
            id = R.drawable.adddevice_icon_tc1;
        } else if(deviceType == DeviceInfo.DeviceType.IPC_TK1){
            id = R.drawable.adddevice_icon_tk1;
        } else if (deviceType == DeviceInfo.DeviceType.IPC) {
            id = R.drawable.adddevice_icon_kw12;
        } else if(deviceType == DeviceInfo.DeviceType.DVR || deviceType == DeviceInfo.DeviceType.HCVR
                || deviceType == DeviceInfo.DeviceType.NVR){
            id = R.drawable.adddevice_icon_nvr;
        } 
        return id;
    }
    
}
