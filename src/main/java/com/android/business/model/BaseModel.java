/*
 * Base for the model classes. Each instance gets a random UUID string at construction and an
 * optional bag of extras, a key-value table that is created only on the first putExtra. clone
 * copies the object field by field, so the copy keeps the same uuid. It then gives the copy its
 * own extras table holding the same values, so adding or removing keys on one side does not affect
 * the other.
 */
package com.android.business.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class BaseModel implements Serializable, Cloneable {

    private String uuid = UUID.randomUUID().toString();
    protected Hashtable<String, Object> extras = null;

    /**
     * A null value is dropped rather than stored, because Hashtable rejects null values; a null
     * key would still throw.
     */
    public void putExtra(String key, Object value) {
        if (null == extras) {
            extras = new Hashtable<String, Object>();
        }

        if (null != value) {
            extras.put(key, value);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        BaseModel model = (BaseModel) super.clone();

        if (null != extras) {
            model.extras = new Hashtable<String, Object>();
            model.extras.putAll(extras);
        }

        return model;
    }

    /**
     * Returns null both for a key that was never stored and when no extras table exists yet.
     */
    public Object getExtra(String key) {
        return (null != extras && extras.containsKey(key)) ? extras.get(key) : null;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return uuid;
    }

    /**
     * Null until putExtra has been called once; the table returned is the live one, not a copy.
     */
    public Hashtable<String, Object> getExtras() {
        return extras;
    }
}
