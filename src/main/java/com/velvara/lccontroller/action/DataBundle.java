/*
 * Key-value storage backed by two Android Bundles: a data bundle created lazily on the first put
 * or getData call, and an extras bundle set from outside. Every put method goes through getData so
 * it always has a bundle to write to, while the get methods return zero, false or null without
 * creating one when nothing was stored yet.
 */
package com.velvara.lccontroller.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class DataBundle {

    /**
     * Null until something is written or getData is called.
     */
    private Bundle mData;
    /**
     * Stored and returned as given; nothing here creates or copies it.
     */
    private Bundle mExtras;

    /**
     * Package-private, so only classes in this package, such as ActionParam and Result, can extend
     * or construct it.
     */
    DataBundle() {

    }

    /**
     * Creates the bundle on the first call, so writes into the returned bundle show up in later
     * gets.
     */
    public Bundle getData() {
        if (mData == null) {
            mData = new Bundle();
        }
        return mData;
    }

    public void setExtras(Bundle bundle) {
        mExtras = bundle;
    }

    public void putString(String key, String value) {
        getData().putString(key, value);
    }

    public void putInt(String key, int value) {
        getData().putInt(key, value);
    }

    public void putShort(String key, short value) {
        getData().putShort(key, value);
    }

    public void putLong(String key, long value) {
        getData().putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        getData().putBoolean(key, value);
    }

    public void putDouble(String key, double value) {
        getData().putDouble(key, value);
    }

    public void putParcelable(String key, Parcelable value) {
        getData().putParcelable(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        getData().putSerializable(key, value);
    }

    public void putBundle(String key, Bundle value) {
        getData().putBundle(key, value);
    }

    /**
     * Reads mData directly instead of calling getData, so reading never allocates a bundle.
     */
    public String getString(String key) {
        return mData == null ? null : mData.getString(key);
    }

    public int getInt(String key) {
        return mData == null ? 0 : mData.getInt(key);
    }

    public short getShort(String key) {
        return mData == null ? 0 : mData.getShort(key);
    }

    public boolean getBoolean(String key) {
        return mData == null ? false : mData.getBoolean(key);
    }

    public long getLong(String key) {
        return mData == null ? 0 : mData.getLong(key);
    }

    public double getDouble(String key) {
        return mData == null ? 0 : mData.getDouble(key);
    }

    public Parcelable getParcelable(String key) {
        return mData == null ? null : mData.getParcelable(key);
    }

    public Serializable getSerializable(String key) {
        return mData == null ? null : mData.getSerializable(key);
    }

    public Bundle getBundle(String key) {
        return mData == null ? null : mData.getBundle(key);
    }

    public Object get(String key) {
        return mData == null ? null : mData.get(key);
    }

    public boolean containsKey(String key) {
        return mData == null ? false : mData.containsKey(key);
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
