/*
 * Forwards page, session and custom-event analytics calls to the Umeng MobclickAgent SDK, but only
 * while the shared UmengStatisHelper singleton reports statistics as open. Every static method
 * rereads that flag on each call, so openStatics or closeStatics on the helper takes effect at the
 * very next call without any restart. The nested EventID constants are the event identifiers meant
 * for statistics(). onPageStart/onPageEnd and onResume/onPause are pairs that callers issue around
 * a screen's visible life. UmengStatisHelper.initUmengStat turns off Umeng's automatic activity
 * duration tracking, so pages are recorded through the explicit onPageStart and onPageEnd calls
 * routed here rather than per activity.
 */
package com.example.dhcommonlib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stateless static facade: it keeps no fields of its own and reads the on/off switch from
 * UmengStatisHelper each time, so nothing here needs construction, while the SDK options
 * themselves are applied in UmengStatisHelper.initUmengStat.
 */
public class Statistics {

    /**
     * Event identifiers for statistics(); each constant's value spells exactly its own field name,
     * and that string is what MobclickAgent.onEvent receives as the event id. Renaming a field
     * alone changes nothing that is reported, but changing a value sends the action under a
     * different id than before. The Chinese comment above each constant names the user action it
     * counts.
     */
    public static final class EventID{
        //密码框内开启或者关闭显示密码
        public static final String psw_show_switch_count = "psw_show_switch_count";
        //在视频列表页内，切换所设置的视频显示数量
        public static final String video_list_switch_count = "video_list_switch_count";
        //点击云录像上传记录的次数
        public static final String cloud_recored_upload_count = "cloud_recored_upload_count";
        //点击我的分享的次数
        public static final String device_share_count = "device_share_count";
        //在分享记录列表界面内点击右上角“上传”按钮
        public static final String share_upload_cancel_count = "share_upload_cancel_count";
        //在“我的-账户详情”界面内点击“修改头像”、“修改密码”、“退出当前账号”中任意按钮
        public static final String account_detail_count = "account_detail_count";
        //在“我的-设备管理”界面内删除设备
        public static final String device_manager_delete_count = "device_manager_delete_count";
        //在“我的-意见反馈”界面内提交反馈
        public static final String feedback_count = "feedback_count";
        //在视频列表界面内点击“设备分享”中的自己拥有的设备或设备通道的次数
        public static final String video_list_device_share_count = "video_list_device_share_count";
        //在视频列表界面内删除设备的次数
        public static final String video_list_delete_device_count = "video_list_delete_device_count";
        //插座在“我的”内点击视频详细界面上的“插座”按钮
        public static final String socket_switch_count = "socket_switch_count";
        //插座在“我的--插座倒计时”界面内点击“保存”按钮
        public static final String socket_plan_countdown_count = "socket_plan_countdown_count";
        //孵化箱内“添加好友”
        public static final String fitting_box_add_friend = "fitting_box_add_friend";
        //孵化箱内“删除当前所有好友”
        public static final String fitting_box_delete_friend = "fitting_box_delete_friend";
        //孵化箱内“开始聊天界面”--“发送文字消息”或者“发送图片”
        public static final String fitting_box_start_chat = "fitting_box_start_chat";
        //孵化箱“开始对话界面”内的“孵化进度设置弹出框”的“保存”按钮
        public static final String fitting_plug_opeation = "fitting_plug_opeation";
        //孵化箱“开始对话界面”内的“孵化进度设置弹出框”的“设置发送间隔时间”
        public static final String fitting_plug_setTime = "fitting_plug_setTime";

        //主页跳转直播分享界面
        public static final String homepage_liveShare = "homepage_liveShare";
        //主页点击直播监控项
        public static final String homepage_deviceDetail = "homepage_deviceDetail";
        //主页点击 +进行设备添加
        public static final String homepage_device_add = "homepage_device_add";
        //主页点击已添加列表内删除设备
        public static final String homepage_sharedevice_delete = "homepage_sharedevice_delete";
        //主页设置勿扰模式开关
        public static final String homepage_doNotDisturb_switch = "homepage_doNotDisturb_switch";
        //主页报警NVR通道列表跳转通道回放界面
        public static final String homepage_NVR_channelsList = "homepage_NVR_channelsList";
        //主页切换列表模式
        public static final String homepage_listMode_switch = "homepage_listMode_switch";
        //主页报警记录查询
        public static final String homepage_alarmRecordQuery = "homepage_alarmRecordQuery";
        //空态下添加设备
        public static final String device_addDevice_box = "device_addDevice_box";
        //手动输入sn
        public static final String device_addDevice_manualInput = "device_addDevice_manualInput";
        //更改闪光灯
        public static final String device_addDevice_flashLightSwitch = "device_addDevice_flashLightSwitch";
        //选择是否启用设备支持云存储
        public static final String device_addDevice_set_cloud_storage = "device_addDevice_set_cloud_storage";
        //airLink失败后点击重试按钮
        public static final String device_addDevice_failed_try_again_by_lan = "device_addDevice_failed_try_again_by_lan";
        //配置WiFi失败后点击清楚去网络配置状态
        public static final String device_addDevice_failed_restart_by_wlan = "device_addDevice_failed_restart_by_wlan";
        //选择为WIFI连接
        public static final String device_addDevice_failed_try_again_by_wlan = "device_addDevice_failed_try_again_by_wlan";
        //更改设备图像
        public static final String device_deviceDetail_setImage = "device_deviceDetail_setImage";
        //更改设备名称
        public static final String device_deviceDetail_setName = "device_deviceDetail_setName";
        //查看报警信息
        public static final String device_deviceDetail_alarmDetail = "device_deviceDetail_alarmDetail";
        //设置布防时间
        public static final String device_deviceDetail_setAlarmTime = "device_deviceDetail_setAlarmTime";
        //更改无线网设置
        public static final String device_deviceDetail_setWifi = "device_deviceDetail_setWifi";
        //更新存储策略
        public static final String device_deviceDetail_storageStrategy = "device_deviceDetail_storageStrategy";
        //格式化SD卡
        public static final String device_deviceDetail_initDeviceSD = "device_deviceDetail_initDeviceSD";
        //初始化呼吸灯
        public static final String device_deviceDetail_initBreathLight = "device_deviceDetail_initBreathLight";
        //检查升级
        public static final String device_deviceDetail_deviceupdate = "device_deviceDetail_deviceupdate";
        //设备删除
        public static final String device_deviceDetail_deleteDevice = "device_deviceDetail_deleteDevice";
        //预览分享
        public static final String device_deviceDetail_shareDetail_add = "device_deviceDetail_shareDetail_add";
        //删除分享
        public static final String device_deviceDetail_shareDetail_delete = "device_deviceDetail_shareDetail_delete";
        //清除分享
        public static final String device_deviceDetail_shareDetail_clear = "device_deviceDetail_shareDetail_clear";
        //设备翻转/镜像 更改
        public static final String device_deviceDetail_surfaceChange = "device_deviceDetail_surfaceChange";
        //点击开始播放
        public static final String realPlay_play = "realPlay_play";
        //清晰度切换
        public static final String realPlay_stream_switch = "realPlay_stream_switch";
        //截图
        public static final String realPlay_snapshot = "realPlay_snapshot";
        //录像
        public static final String realPlay_record = "realPlay_record";
        //报警录像
        public static final String realPlay_alarmRecord = "realPlay_alarmRecord";
        //云台控制
        public static final String realPlay_PTZ = "realPlay_PTZ";
        //直播界面分享按钮
        public static final String realPlay_liveShare = "realPlay_liveShare";
        //对讲
        public static final String realPlay_talk = "realPlay_talk";
        //进入设备配置
        public static final String realPlay_deviceSettings = "realPlay_deviceSettings";
        //横竖屏锁定
        public static final String realPlay_horizontalScreenLock_switch = "realPlay_horizontalScreenLock_switch";
        //视频声音设置
        public static final String realPlay_soundSwitch = "realPlay_soundSwitch";
        //查看全屏模式
        public static final String realPlay_fullScreen_switch = "realPlay_fullScreen_switch";
        //消息推送设置
        public static final String realPlay_motionDetect_switch = "realPlay_motionDetect_switch";
        //移动侦测
        public static final String homepage_motionDetect_switch = "homepage_motionDetect_switch";
        //暂停播放
        public static final String playBack_playOrPause = "playBack_playOrPause";
        //截图
        public static final String playBack_snapshot = "playBack_snapshot";
        //录像
        public static final String playBack_record = "playBack_record";
        //进度条
        public static final String playBack_playSlider = "playBack_playSlider";
        //从日历查询录像
        public static final String playBack_clickCalendar_queryRecord = "playBack_clickCalendar_queryRecord";
        //分享录像
        public static final String playBack_shareRecord = "playBack_shareRecord";
        //切换登录账户
        public static final String mine_settings_logout = "mine_settings_logout";
        //登录历史记录
        public static final String mine_settings_history = "mine_settings_history";
        //修改头像
        public static final String mine_setUserImage = "mine_setUserImage";
        //修改名称
        public static final String mine_setUserName = "mine_setUserName";
        //修改密码
        public static final String mine_settings_change_password = "mine_settings_change_password";
        //官网入口
        public static final String mine_settings_official_website = "mine_settings_official_website";
        //客服电话
        public static final String mine_settings_about_hotline = "mine_settings_about_hotline";
        //意见邮箱
        public static final String mine_settings_about_email = "mine_settings_about_email";
        //微信公众号
        public static final String mine_settings_weixin_service = "mine_settings_weixin_service";
        //检查更新
        public static final String mine_settings_about_update = "mine_settings_about_update";
        //软件服务协议
        public static final String mine_settings_about_serviceAgreement = "mine_settings_about_serviceAgreement";
        //APP版本升级
        public static final String mine_settings_about_valueLorreNo = "mine_settings_about_valueLorreNo";
        //消息推送
        public static final String mine_settings_messagePush_switch = "mine_settings_messagePush_switch";
        //推送声音
        public static final String mine_settings_messagePush_sound_switch = "mine_settings_messagePush_sound_switch";
        //推送振动
        public static final String mine_settings_messagePush_vibration_switch = "mine_settings_messagePush_vibration_switch";
        //图片删除
        public static final String mine_myFiles_imageDelete = "mine_myFiles_imageDelete";
        //图片预览
        public static final String mine_myFiles_imageDetail = "mine_myFiles_imageDetail";
        //图片重命名
        public static final String mine_myFiles_imageRename = "mine_myFiles_imageRename";
        //图片分享
        public static final String mine_myFiles_imageShare = "mine_myFiles_imageShare";
        //录像播放
        public static final String mine_myFiles_record_play = "mine_myFiles_record_play";
        //录像分享
        public static final String mine_myFiles_record_share = "mine_myFiles_record_share";
        //录像重命名
        public static final String mine_myFiles_record_Rename = "mine_myFiles_record_Rename";
        //录像删除
        public static final String mine_myFiles_record_Delete = "mine_myFiles_record_Delete";
        //分享播放
        public static final String mine_myShares_recordPlay = "mine_myShares_recordPlay";
        //分享录像再分享
        public static final String mine_myShares_recordShare = "mine_myShares_recordShare";
        //系统消息
        public static final String message_systemMessage = "message_systemMessage";
        //报警消息
        public static final String message_alarmMessage = "message_alarmMessage";
        //单条标记已读
        public static final String message_alarmMessage_markRead = "message_alarmMessage_markRead";
        //单条删除
        public static final String message_alarmMessage_delete = "message_alarmMessage_delete";
        //删除全部
        public static final String message_alarmMessage_deleteAll = "message_alarmMessage_deleteAll";
        //登录页开始获取验证码
        public static final String login_Register_getCode = "login_Register_getCode";
        //找回密码界面开始获取验证码
        public static final String login_forgetPassword_getCode = "login_forgetPassword_getCode";


    }

    /**
     * Marks the start of a named page for duration statistics; keyName must match the later
     * onPageEnd call, since Umeng pairs the two by name to measure how long the page was shown.
     * The flag is checked here and again in onPageEnd independently, so toggling statistics
     * between the two calls leaves a start without an end, or an end without a start.
     */
    public static void onPageStart(String keyName) {
        if (UmengStatisHelper.getInstance().isOpenStatics()) {
            MobclickAgent.onPageStart(keyName);
        }
    }

    /**
     * Closes the page opened by onPageStart with the same keyName; while statistics are closed the
     * call is dropped silently rather than queued for later.
     */
    public static void onPageEnd(String keyName) {
        if (UmengStatisHelper.getInstance().isOpenStatics()) {
            MobclickAgent.onPageEnd(keyName);
        }
    }

    /**
     * Session hook meant for an activity's onResume; together with onPause it lets Umeng measure
     * when a session starts and how long it lasts for the given context. Skipped entirely while
     * the helper's flag is off.
     */
    public static void onResume(Context context) {
        if (UmengStatisHelper.getInstance().isOpenStatics()) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * Counterpart of onResume, meant for the same activity's onPause with the same context; the
     * same per-call flag check applies, so both halves of the pair should see the same flag state
     * to stay matched.
     */
    public static void onPause(Context context) {
        if (UmengStatisHelper.getInstance().isOpenStatics()) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * Records one occurrence of a custom event: eventId is normally one of the EventID constants
     * and lable is passed through as the event's label, so one event id can be broken into
     * sub-counts by label. Nothing is validated here; empty or null values go straight to
     * MobclickAgent.onEvent.
     */
    public static void statistics(Context context, String eventId, String lable) {
        if (UmengStatisHelper.getInstance().isOpenStatics()) {
            MobclickAgent.onEvent(context, eventId, lable);
        }
    }

}
