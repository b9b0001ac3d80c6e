/*
 * Base for the scene entities that supplies the shared SceneMode and SceneState enums; it adds no
 * fields.
 */
package com.android.business.entity;

public class SceneInfo extends DataInfo {
    public enum SceneMode {
        Private, Normal, Nervous, AtHome, LeaveHome, InSleeping
    }

    public enum SceneState {
        On, Off, Stand
    }
}
