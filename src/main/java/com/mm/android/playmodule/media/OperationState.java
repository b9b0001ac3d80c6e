package com.mm.android.playmodule.media;

/**
 * @des 用户操作的状态
 */
public class OperationState {

    /**
     * KeyError is kept apart from Failed so callers can tell them apart.
     */
    public enum Status{
        Failed, // 失败
        Building, // 开始
        Success, // 成功
        Stopped, // 停止
        KeyError // 密钥错误
    }
}
