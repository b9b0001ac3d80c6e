package com.mm.android.mobilecommon.entity;

/**
 * Declaration order fixes ordinal() and values(). Inserting a constant shifts every later ordinal.
 */
public enum AlarmEventType {
    PIR,                    /* 人体红外 */
    DI,                        /* DI报警 */
    UnKnow,                    /* 未知 */
    LV,                        /* 移动侦测 */
    ZBPIR,                    /* 主板人体红外 */
    MV,                        /* 主板移动侦测 */
    UnMV,                    /* 主板无移动兼容ipc */
    UnZBPIR,
    DOOR,                    /* 门口机大按键报警 */
    HEADER_DETECT,            /* 人脸检测 */
    ALARM_MAGNETOMER,        /* DWF 报警 */
    ALARM_DEFENCE,            /* DWF 布撤防  */
    ALARM_LOW_POWER,        /* DWF 电量报警 */
    ALARM_TAMPER,            /* DWF 防拆报警 */
    ALARM_CURTAIN_SENSOR,    /* DWF 幕帘 */
    ALARM_MOBILE_SENSOR,    /* DWF 移动物体侦测 */
    PUSH_CLOUD_PACKAGE,        /* 推送云存储套餐信息 */
    PUSH_RECORD_PLAN,        /* 推送录像计划提醒 */
    PUSH_MOTION_PLAN,        /* 推送动检录像计划提醒 */
    DEVICE_SHARE,            /* 设备分享 */
    DEVICE_AUTHOR,            /* 设备授权 */
    FRIEND_RESULT_ADD,        /* 申请添加好友请求结果 */

    OPEN_DOOR_MALICIOUSLY,        /* 恶意开锁 */
    OPEN_DOOR,                /* 尝试开锁 */
    NEW_VISITOR,            /* 新访客告知 */
    EMERGENCY_BUTTON,        /* 求救按钮 */
    FLOODING,                /* 水浸检测 */
    EQUIPMENT_FAULT,        /* 设备故障 */

    ALARM_CHECK,
    SMOKE,
}
