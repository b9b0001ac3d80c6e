/*
 * Describes one pan-tilt-zoom command as three enums: which way to move or zoom, for how long, and
 * whether to move, stop or locate. All three start null, so a fresh object names no command until
 * each is set.
 */
package com.android.business.entity;

public class ChannelPTZInfo {

    public enum Direction {
        Down, Left, Right, Up, ZoomIn, ZoomOut
    }

    /**
     * Generral is spelled as declared, so name() and valueOf use that spelling.
     */
    public enum Duration {
        Forever, Generral, Long, Short
    }

    public enum Operation {
        Locate, Move, Stop
    }

    private Direction direction;
    private Duration duration;
    private Operation operation;

    public Direction getDirection() {
        return direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }
}
