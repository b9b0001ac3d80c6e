package com.lorreno.controller.observer;

/**
 * Tells a DataObserver that the data it shows changed: which part (a caller-defined code) and the
 * new value, if any.
 */
public class DataChangeEvent {

    private final int code;
    private final Object data;

    public DataChangeEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
