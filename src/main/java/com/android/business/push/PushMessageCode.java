/*
 * Integer codes for push message kinds, grouped by category: base alarms, wireless-module alarms,
 * remote upgrade, channel online and offline, system messages, gateway events, scene and plan
 * changes, chat, account and device changes, sharing, and SD card state. No two constants share a
 * value. The groups are not in numeric order and leave gaps, so a new code must be checked against
 * every group, not only the last one.
 */
package com.android.business.push;

public class PushMessageCode {

    /**
     * Codes 0 to 3 are the base alarm kinds, and the wireless-module group continues at 4.
     */
    public static final int PIR = 0;

    public static final int DynamicMonitoring = 1;

    public static final int UnknowAlarm = 2;

    public static final int LowVoltage = 3;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是无线报警主机相关
    ///////////////////////////////////////////////////////////////////////////

    public static final int PIR_ZB = 4;

    public static final int MoveZBb_MoveAlarm = 5;

    public static final int MoveZB_UnMoveAlarm = 6;

    /**
     * 7 ends the wireless-module group. 8 to 10 are unassigned, and channel state takes 11 and 12,
     * although those are declared after the upgrade codes 13 to 16.
     */
    public static final int PIR_ZB_LongNoAlarm = 7;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是上场新增的告警
    ///////////////////////////////////////////////////////////////////////////

    //// 远程升级并开始
    public static final int Upgrade_start = 13;

    //// 远程升级并结束
    public static final int Upgrade_end = 14;

    //// 远程升级异常
    public static final int Upgrade_error = 15;

    //// 远程升级成功
    public static final int Upgrade_success = 16;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是修改的通道上下线的消息
    ///////////////////////////////////////////////////////////////////////////

    //// 通道Guardid上线
    public static final int Channel_onLine = 11;

    //// 通道Guardid下线
    public static final int Channel_offLine = 12;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是消息管理新增的告警
    ///////////////////////////////////////////////////////////////////////////

    public static final int System_message = 20;

    /**
     * Broadcast_news is 22, and 21 is not assigned in this class.
     */
    public static final int Broadcast_news = 22;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是智能网关和无线信号相关
    ///////////////////////////////////////////////////////////////////////////

    public static final int Find_New_ZB = 30;

    /**
     * 33 follows Find_New_ZB at 30, leaving 31 and 32 unassigned. The scene and plan group then
     * continues from 34 to 38.
     */
    public static final int ZB_State_Switch = 33;

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是mock开头的告警
    ///////////////////////////////////////////////////////////////////////////

    public static final int Scene_Mode_Current_Changed = 34;// 情景模式执行时间点改变

    public static final int Scene_Mode_Define_Changed = 35;// 情景定义模式改变

    public static final int Scene_Mode_Plan_Changed = 36;// 情景计划模式改变

    public static final int Motion_Plan_Changed = 37;// 动检计划表改变

    public static final int Record_Plan_Changed = 38;// 录像计划表改变

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是信息变更
    ///////////////////////////////////////////////////////////////////////////

    public static final int Chat_Friend_Add_Request = 40;// 聊天请求加好友

    public static final int Chat_addFriend_result = 41;// 请求加好友 -接受 对方

    /**
     * Account and device change codes jump to 60, while the SD card group declared below takes 50
     * to 54, so declaration order differs from numeric order.
     */
    public static final int User_PassWord_Change = 60;// 用户密码的修改

    public static final int Add_Device = 61;// 从它人处添加新设备

    public static final int Del_Device = 62;// 删除设备

    public static final int Add_ZB = 63;// 添加无线模块

    public static final int Del_ZB = 64;// 删除无线模块

    /**
     * The sharing notifications use 70 and 80, leaving 65 to 69 and 71 to 79 free.
     */
    public static final int Device_Share = 70;// 设备共享通知

    public static final int File_Share = 80;// 文件共享通知

    ///////////////////////////////////////////////////////////////////////////
    // 这里开始是sd卡状态
    ///////////////////////////////////////////////////////////////////////////

    public static final int SD_Empty = 50;// sd卡未插入

    public static final int SD_Error = 51;// sd卡损坏

    public static final int SD_Initialize_Failure = 52;// sd卡未格式化

    public static final int SD_Initialize_Success = 53;// sd卡初始化成功

    /**
     * 54 is the last SD card state, and 55 to 59 are unused before the account group at 60.
     */
    public static final int SD_Initialize_ing = 54;// sd卡初始化中

}
