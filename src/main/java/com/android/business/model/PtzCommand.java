package com.android.business.model;

/**
 * A pan/tilt/zoom command for a channel: what to do, which way and for how long.
 */
public class PtzCommand {

    public enum PtzAction {
        Locate, Move
    }

    public enum PtzDirection {
        Down, Left, Right, Up, ZoomIn, ZoomOut
    }

    public enum PtzDuration {
        Forever, Generral, Long, Short
    }

    /** Short names some screens use; each maps to the Ptz constant of the same name. */
    public enum Operation {
        Move
    }

    public enum Direction {
        ZoomIn, ZoomOut
    }

    public enum Duration {
        Short
    }

    private PtzAction action;
    private PtzDirection direction;
    private PtzDuration duration;

    public PtzCommand(PtzAction action, PtzDirection direction) {
        this.action = action;
        this.direction = direction;
    }

    public PtzCommand(Operation operation, Direction direction) {
        this(PtzAction.valueOf(operation.name()), PtzDirection.valueOf(direction.name()));
    }

    public PtzAction getAction() {
        return action;
    }

    public PtzDirection getDirection() {
        return direction;
    }

    public PtzDuration getDuration() {
        return duration;
    }

    public void setDuration(PtzDuration duration) {
        this.duration = duration;
    }

    public void setDuration(Duration duration) {
        this.duration = PtzDuration.valueOf(duration.name());
    }
}
