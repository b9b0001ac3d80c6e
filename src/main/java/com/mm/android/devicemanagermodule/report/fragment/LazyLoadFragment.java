package com.mm.android.devicemanagermodule.report.fragment;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragment;

/**
 * 懒加载Fragment
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /** Whether the fragment is currently visible to the user */
    protected boolean userVisible;
    /** Activity is create complete */
    protected boolean activityCreated;
    //窗口已经加载过数据
    protected boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * try loadNow if view is created, view is visible and not loaded.
     *
     * @param force 是否强制加载
     */
    public boolean tryLoad(boolean force) {
        // Loads only once the fragment is both visible and its activity is created. Otherwise
        // force is needed to load again after a first load. loaded is set after loadData returns.
        if (userVisible && activityCreated && (!loaded || force)) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

    /**
     * try loadNow if view is created view is visible not loadNow
     */
    public boolean tryLoadNow() {
        return tryLoad(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLoadNow();
    }

    /**
     * 当视图初始化并且对用户可见的时候去真正的加载数据 标识fragment当前状态是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onActivityCreated only records visibility. onActivityCreated
        // then retries the load.
        userVisible = isVisibleToUser;
        tryLoadNow();
    }
}
