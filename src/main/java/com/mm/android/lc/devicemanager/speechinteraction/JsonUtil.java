/*
 * Shares one Gson instance for JSON conversion. Every conversion failure becomes a printed stack
 * trace and a null result, so callers must check for null.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T parseJson(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * The Type overload covers generic targets such as a List of some class, which a Class
     * argument cannot express.
     */
    public static <T> T parseJson(String jsonString, Type type) {
        T t = null;
        try {
            t = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object object) {
        String str = null;
        try {
            str = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
