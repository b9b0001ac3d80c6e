/*
 * Gives every entity a random UUID string at construction, used as its identity and as toString,
 * and a lazily created table of named extras. getExtra reads without creating the table; getExtras
 * creates it on first use.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class BaseEntity implements Serializable ,Cloneable{
	protected String uuid = UUID.randomUUID().toString();

    protected Hashtable<String, Object> extras =null;

    public Object getExtra(String key){
        return extras !=null && extras.containsKey(key) ? extras.get(key) :null;

    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        BaseEntity copy = (BaseEntity)super.clone();
        if(this.extras !=null){
            // The copy gets its own table holding the same values, so adding extras to one leaves
            // the other alone; the uuid is copied unchanged.
            copy.extras = new Hashtable<String, Object>();
            copy.extras.putAll(this.extras);
        }
        return copy;
    }

    public Hashtable<String, Object> getExtras()
    {

        if(extras ==null)
        {
            extras = new Hashtable<>();
        }

        return extras;
    }


    public String getUuid() {
        return uuid;
    }

    public String toString() {
        return uuid;
    }
}
