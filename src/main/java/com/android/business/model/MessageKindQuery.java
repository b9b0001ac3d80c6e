package com.android.business.model;

/**
 * Adds only the MessageKind enum; every query field comes from MessageQuery.
 */
public class MessageKindQuery extends MessageQuery{
    public enum MessageKind
    {
        System,         // 系统消息
        Personal,       // 个人消息
        Activity,       // 活动提醒
        LorreNoNews,   // 快讯
        NiceDay,        // 美好一天
        VideoMsg,       // 视频消息
    }
}
