/*
 * Namespace for the Target enum, which chooses who receives a message: only oneself, only others,
 * or both.
 */
package com.android.business.model;

public class MessageScope {

    public enum Target {
        toMe, // 只发送给自己
        toOther, // 只发送给除了自己以外的其他人
        all // 发送给自己和其他人
    }
}
