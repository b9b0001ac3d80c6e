package com.mm.android.unifiedapimodule.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.version.AppVersionInfo;

/**
 * App-wide facade covering identity and config getters, main-thread Handler registration, Activity
 * lifecycle hooks, module loading and data cleanup. Only loadAppModule declares a checked
 * exception, so it is the only call a caller must wrap; unloadAppModule declares none.
 * removeMainHandler takes the Handler to drop, so callers must keep the instance they set.
 * getDatabaseHelper returns an OrmLite helper for the given Context.
 */
public interface AppService extends BaseService {

    /**
     * 获取App Context
     */
    Context getAppContext();

    /**
     * 获取App Id
     */
    String getAppId();

    /**
     * 获取App密钥
     */
    String getAppSecret();

    /**
     * 获取App Token
     */
    String getAppToken();

    /**
     * 获取App Package
     */
    String getAppPackage();

    /**
     * 获取App 版本
     */
    String getAppVersion();
    /**
     * 获取App 语言
     */
    String getAppLanguage();

    /**
     * 获取App URL
     */
    String getAppUrl();

    /**
     * 获取App 权限
     */
    String[] getAppPermissions();

    /**
     * 获取App 版本
     */
    int getAppVersionCode();

    /**
     * 获取App 名称
     */
    String getAppName();

    /**
     * 是否开启debug模式
     */
    void setDebugMode(boolean debugMode);
    /**
     * 设置主线程Handler
     */
    void setMainHandler(Handler mHandler);

    /**
     * 移除主线程Handler
     */
    void removeMainHandler(Handler mHandler);

    /**
     * 缓存Activity
     */
    void initActivity(Activity activity);

    /**
     * 释放Activity
     */
    void releaseActivity(Activity mActivity, Bundle state);
    /**
     * 恢复Activity
     */
    void restoreState(Bundle state);

    /**
     * 恢复Activity状态
     */
    void restoreActivityState(Activity activity, Bundle state);

    /**
     * App Manager生命周期
     */
    void onActivityPreCreate(Activity activity, Bundle state);
    /**
     * These hooks are named after the Activity lifecycle stages and are meant to be called from
     * the matching Activity callback. onActivityPause is the only hook that takes no Bundle.
     */
    void onActivityCreate(Activity activity, Bundle state);
    void onActivityPostCreate(Activity activity, Bundle state);
    void onActivityStart(Activity activity, Bundle state);
    void onActivityResume(Activity activity, Bundle state);
    void onActivityPause(Activity activity);
    void onActivitySaveState(Activity activity, Bundle state);
    void onActivityRestore(Activity activity, Bundle state);
    /**
     * Unlike Activity.onActivityResult, this hook carries no request code, result code or Intent,
     * only a Bundle.
     */
    void onActivityResult(Activity activity, Bundle state);
    void onActivityDestroy(Activity activity, Bundle state);
    void onActivityConfigChange(Activity activity, Bundle state);
    void onActivityNewIntent(Activity activity, Bundle state);

    /*
     * 获取App source
     */
    String formatAppString(String region, int index);
    /*
     * 获取App Region
     */
    String getAppRegion();
    /*
     * 根据Index获取App config
     */
    String getAppStringByIndex(String category_type, int category);

    /*
     * 加载App模块
     */
    void loadAppModule(String tag) throws Exception;
    /*
     * 卸载App模块
     */
    void unloadAppModule(String tag);
    /*
     * 处理Fragment栈
     */
    boolean canHandleFragment(Fragment v4fragment);

    /*
     * 获取Fragment连接栈
     */
    Fragment getAppFragment();

    /*
     * App状态
     */
    int mapAppStatus(int status);
    /*
     * 比较APP version
     */
    int compareAppVersion(AppVersionInfo appVersion);

    /*
     * 获取 database helper
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    /*
     * 删除多个文件
     */
    void deleteAppFile(String filterRegex);
    /*
     * 获取多个文件
     */
    String[] getAppList(String type);
    /*
     * 删除key
     */
    void deleteAppKey(String key);
    /*
     * 查询指定路径
     */
    String resolveAppPath(String path);
    /*
     * 是否启用app
     */
    boolean isAppEnabled();
    /**
     * 是否初始化完成
     */
    boolean isAppInitialized();
    /**
     * 清空所有数据
     */
    void clearAppData();
    /**
     * 添加配置项
     */
    void setAppConfig(String key,String value);
    /**
     * 刷新数据
     */
    void refreshAppData();
    /**
     * 上传事件数据
     */
    void reportAppEvent(String topic,int category,String action,int action_code,String value,String key);

    /**
     * 打开页面
     */
    void openPage(FragmentActivity fragmentActivity,String action,String values);

    /**
     * 移除配置项
     */
    void removeAppConfig(String config_name,String config_key);

    /**
     * 生成Activity tag
     */
    String buildActivityTag(Activity mActivity,int state,boolean push);

    /**
     * 清除缓存页面
     */
    void cleanAppCache(String dir);
}
