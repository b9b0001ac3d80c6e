/*
 * A lazily created singleton wraps the default SharedPreferences: getters read with a default ("",
 * false, 0) and setters write through apply. Objects go through Java serialization into Base64
 * text stored under putString, and getObject reverses that, so putList and getList keep a whole
 * list as one serialized ArrayList. The static open methods read a stored address through the same
 * singleton and hand it to a view intent.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Key/value store on the app's default SharedPreferences. Objects and lists are kept as
 * Base64 text of their Java serialization.
 */
public class PreferenceHelper {
    private static final String TAG = "PreferenceHelper";
    /**
     * The Context of the first call fixes the store; later calls reuse it whatever context they
     * pass.
     */
    private static PreferenceHelper instance;

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public static PreferenceHelper from(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper get(Context context) {
        return getInstance(context);
    }

    /** Opens the address stored under key in a browser; nothing happens when none is stored. */
    public static void open(Context context, String key) {
        open(context, key, null, null);
    }

    /** Opens the stored address with mailcated and linkedCoverChaned added as query parameters. */
    public static void open(Context context, String key, String mailcated, String linkedCoverChaned) {
        // A missing key and an empty value both read as "" and stop here.
        String url = getInstance(context).getString(key, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Parameters are appended to any query the address already has: a stored address ending in
        // /help with mailcated "a" becomes /help?mailcated=a.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (mailcated != null) {
            builder.appendQueryParameter("mailcated", mailcated);
        }
        if (linkedCoverChaned != null) {
            builder.appendQueryParameter("linkedCoverChaned", linkedCoverChaned);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an app to open the address, startActivity throws; the failure is logged instead
        // of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "no activity for " + url, e);
        }
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }

    public String getString(String key) {
        // The default is "", so callers get an empty text, not null, for a missing key.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putObject(String key, Object value) {
        if (value == null) {
            // A null value removes the key, so a later getObject returns its default.
            preferences.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The value must be Serializable; otherwise the exception is logged and the old stored
            // value stays.
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line; getObject decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Logger2.error(TAG, "putObject " + key, e);
        }
    }

    public void storeObject(String key, Object value) {
        putObject(key, value);
    }

    /** Returns the stored object, or defValue when nothing readable is stored. */
    public Object getObject(String key, Object defValue) {
        // A null default lets both a missing key and an empty text fall back to defValue.
        String text = getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            Logger2.error(TAG, "getObject " + key, e);
            return defValue;
        }
    }

    public <T> void putList(String key, List<T> list) {
        // Copying into an ArrayList makes the stored object serializable whatever list type the
        // caller passes; its elements must still be Serializable.
        putObject(key, list == null ? null : (Serializable) new ArrayList<T>(list));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, List<T> defValue) {
        Object value = getObject(key, defValue);
        // Anything stored under the key that is not a List yields defValue; element types are not
        // checked, so a wrong type only fails where an element is used.
        return value instanceof List ? (List<T>) value : defValue;
    }
}
