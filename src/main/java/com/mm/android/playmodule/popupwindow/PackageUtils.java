/*
 * Reports whether a package is installed by asking the package manager for its info, answering
 * false on NameNotFoundException or UnsupportedOperationException.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            // Locking on the context makes calls that pass the same Context object run one at a
            // time.
            synchronized (context) {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(packagename, 0);
                return true;
            }
        } catch (UnsupportedOperationException e) {
            // treated as not installed
        } catch (PackageManager.NameNotFoundException e) {
            // treated as not installed
        }
        return false;
    }
}
