/*
 * A base data object that gives each instance a random UUID string, which toString also returns.
 * Each instance can also hold an optional key-value table of extra attributes, created on the
 * first write. clone copies that table, so a clone never shares it, but the clone keeps the same
 * uuid.
 */
package com.android.business.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class DataInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String uuid; // 唯一ID，用于区分不同的对象
    protected Hashtable<String, Object> extandAttributeTable = null;

    public DataInfo(){
        uuid = UUID.randomUUID().toString();
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        DataInfo obj = (DataInfo) super.clone();
        if(this.extandAttributeTable != null){
            obj.extandAttributeTable = new Hashtable<String, Object>();
            obj.extandAttributeTable.putAll(this.extandAttributeTable);
        } 
        return obj;
    }

    public Object getExtandAttributeValue(String key) {
        return extandAttributeTable != null && extandAttributeTable.containsKey(key) ? extandAttributeTable
                .get(key) : null;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    /**
     * Creates the table even when obj is null but skips the put, because Hashtable rejects null
     * values. A null obj therefore leaves any earlier value for that key in place.
     */
    public void setExtandAttributeValue(String key, Object obj) {
        if (extandAttributeTable == null) {
            extandAttributeTable = new Hashtable<String, Object>();
        }
        if (obj != null) {
            extandAttributeTable.put(key, obj);
        }
    }
    
    @Override
    public String toString() {
        return uuid;
    }
}
