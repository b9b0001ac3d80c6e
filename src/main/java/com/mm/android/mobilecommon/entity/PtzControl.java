/*
 * Describes one control command as an action, a direction and a speed. Fields start as Move,
 * Generral and Left. The constructor replaces action and direction, while speed keeps Generral
 * until setSpeed. Direction has no setter, so it is fixed once the object is built.
 */
package com.mm.android.mobilecommon.entity;

public class PtzControl {
    private ActionType action = ActionType.Move;
    private SpeedType speed = SpeedType.Generral;
    private Direction direction = Direction.Left;

    public PtzControl(ActionType action, Direction direction) {
        this.action = action;
        this.direction = direction;
    }

    public ActionType getAction() {
        return action;
    }

    public void setSpeed(SpeedType speed) {
        this.speed = speed;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public SpeedType getSpeed() {
        return speed;
    }

    public Direction getDirection() {
        return direction;
    }


    public enum ActionType {
        Move, //云台移动
        Locate,  //定位到某个点
        Stop,  // 停止
    }


    public enum SpeedType {
        Forever,
        Long,
        Generral,
        Short,
    }


    /**
     * Zoom in and out are carried as directions, alongside the eight moves and Unkown_Value.
     */
    public enum Direction {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        Unkown_Value,
        ZoomIn,
        ZoomOut

    }
}
