/*
 * The states that PlayerImpl stores in a player's PLAY_STATE property.
 */
package com.lorreno.videoview;

public enum PlayState {
    PLAYING,
    STOPPED,
    PAUSE,
    LOADING,
    FINISHED // 播放文件完成
}
