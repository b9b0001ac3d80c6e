package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands ARouter the names of the app's route tables.
 * <p>
 * ARouter finds its tables either through its build plugin or by scanning the APK's dex files.
 * Neither is there when the app runs on a plain JVM (Robolectric), so {@link #prepare(Context)}
 * writes the table names into ARouter's own router map cache ("SP_AROUTER_CACHE": "ROUTER_MAP",
 * stamped with this package's version as "LAST_VERSION_NAME"/"LAST_VERSION_CODE"). ARouter.init
 * then takes its "load router map from cache" path and loads every table named here. Call it
 * before ARouter.init; ARouter.openDebug() before init makes ARouter rescan and ignore the cache.
 */
public class RouterTables {

    private static final String SP_AROUTER_CACHE = "SP_AROUTER_CACHE";
    private static final String ROUTER_MAP = "ROUTER_MAP";
    private static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";

    /**
     * Every ARouter$$Root$$, ARouter$$Providers$$ and ARouter$$Interceptors$$ class of the app, and
     * arouter-api's own two tables (its interceptor and autowired services).
     */
    static final String[] TABLES = {
            ROUTES + "Root$$arouterapi",
            ROUTES + "Providers$$arouterapi",
            ROUTES + "Root$$AddDeviceModule",
            ROUTES + "Root$$DeviceCacheModule",
            ROUTES + "Root$$DeviceManagerModule",
            ROUTES + "Root$$LCBridgeModule",
            ROUTES + "Root$$MediaPlayModule",
            ROUTES + "Root$$MessageModule",
            ROUTES + "Root$$SaasModule",
            ROUTES + "Root$$UICommonLib",
            ROUTES + "Root$$UserModule",
            ROUTES + "Root$$app",
            ROUTES + "Root$$playModule",
            ROUTES + "Providers$$AddDeviceModule",
            ROUTES + "Providers$$DeviceCacheModule",
            ROUTES + "Providers$$DeviceManagerModule",
            ROUTES + "Providers$$LCBridgeModule",
            ROUTES + "Providers$$MediaPlayModule",
            ROUTES + "Providers$$MessageModule",
            ROUTES + "Providers$$SaasModule",
            ROUTES + "Providers$$UICommonLib",
            ROUTES + "Providers$$UserModule",
            ROUTES + "Providers$$playModule",
            ROUTES + "Interceptors$$MessageModule",
    };

    public static boolean prepare(Context context) {
        return prepare(context, TABLES);
    }

    /**
     * Writes the given table class names as ARouter's cached router map for the installed version.
     * A table that can't be loaded in this build (its class, or a class it names, is missing) is
     * left out, so ARouter.init does not fail on it. Returns false (and writes nothing) when the
     * package info can't be read; ARouter then scans.
     */
    public static boolean prepare(Context context, String... tables) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info == null || info.versionName == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_AROUTER_CACHE, Context.MODE_PRIVATE);
        sp.edit()
                .putStringSet(ROUTER_MAP, loadable(tables))
                .putString(LAST_VERSION_NAME, info.versionName)
                .putInt(LAST_VERSION_CODE, info.versionCode)
                .commit();
        return true;
    }

    /** The tables whose loadInto runs in this build. */
    @SuppressWarnings("unchecked")
    static Set<String> loadable(String... tables) {
        Set<String> found = new HashSet<>();
        for (String table : tables) {
            try {
                Object instance = Class.forName(table).newInstance();
                if (instance instanceof IRouteRoot) {
                    ((IRouteRoot) instance).loadInto(new HashMap());
                } else if (instance instanceof IProviderGroup) {
                    ((IProviderGroup) instance).loadInto(new HashMap());
                } else if (instance instanceof IInterceptorGroup) {
                    ((IInterceptorGroup) instance).loadInto(new HashMap());
                } else {
                    continue;
                }
                found.add(table);
            } catch (Throwable e) {
                // Not in this build.
            }
        }
        return found;
    }
}
