/*
 * Pairs one scene mode with the list of plans for it. The list starts null, and setData stores the
 * given list itself.
 */
package com.android.business.entity;

import java.util.List;

public class SceneModeInfo extends SceneInfo {
    private SceneMode mode;   //场景模式
    private List<ScenePlanInfo> data;  //场景计划信息

    public List<ScenePlanInfo> getData() {
        return data;
    }

    public SceneMode getMode() {
        return mode;
    }

    public void setData(List<ScenePlanInfo> data) {
        this.data = data;
    }

    public void setMode(SceneMode mode) {
        this.mode = mode;
    }
}
