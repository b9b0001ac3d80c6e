/*
 * Reads the app's own version code and name from the PackageManager, and rewrites device version
 * strings into a shortened dotted form.
 */
package com.example.dhcommonlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 版本相关
 */
public class VersionHelper {

    /**
     * 获取软件版本号
     *
     * @param context 上下文
     * @return 软件版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws, so 0 signals that the version could not be read.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取软件版本名称.
     *
     * @param context 上下文
     * @return 以"V"开头的软件版本名称.
     */
    public static String getVersionName(Context context) {
        // On failure the empty string is returned, without the "V" prefix.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionName = "V" + versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 将设备版本转换为 型号后两位.第二段.倒数第二段.最后一段 的格式
     */
    public static String getDeviceVersion(String version){
        // Null gives "". The rest splits the uppercased version on dots and joins the last two
        // characters of the first part, the second part, the next-to-last part and the last part.
        // Example: "abc12.1.000.r.123456" gives "12.1.R.123456". A first part of two or fewer
        // characters contributes nothing, and with only two parts the first part becomes the
        // build, so "X1.2" gives ".2.X1.2". Input without any dot comes back uppercased and
        // otherwise unchanged.
        if(version == null)
            return "";

        String result = version.toUpperCase();

        StringBuffer sb = new StringBuffer();

        String model = "";
        String subVersion = "";
        String build = "R";
        String revision = "";
        String[] splitVersion = result.split("\\.");
        if(splitVersion.length > 1){
            model = splitVersion[0].length() > 2 ?
                    splitVersion[0].substring(splitVersion[0].length() - 2, splitVersion[0].length()) :
                    model;
            subVersion = splitVersion[1];
            revision = splitVersion[splitVersion.length - 1];
            build = splitVersion.length >= 2 ? splitVersion[splitVersion.length - 2] : build;
            sb.append(model).append(".").append(subVersion).append(".").
                    append(build).append(".").append(revision);
        }else {
            return result;
        }
        return sb.toString();
    }
}
