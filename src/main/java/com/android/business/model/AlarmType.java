package com.android.business.model;

/**
 * Kind of an alarm event. The code is the server's alarm type number (the same numbers that
 * CloudBusinessImpl.listMatches sends for statistics).
 */
public enum AlarmType {
    PIR(0), DI(1), UnKnow(2), LV(3), ZBPIR(4), MV(5), UnMV(6);

    /**
     * Which alarm messages a list shows: all, only unread or only read ones.
     */
    public enum FilterType {
        All, Unread, Readed
    }

    private final int code;

    AlarmType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The type with that code; an unknown code gives UnKnow.
     */
    public static AlarmType fromCode(int code) {
        for (AlarmType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UnKnow;
    }
}
