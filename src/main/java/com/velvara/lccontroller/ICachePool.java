/*
 * Contract for a pool of reusable objects: obtain hands one out, recycle returns one.
 */
package com.velvara.lccontroller;

public interface ICachePool<T> {

    public T obtain();

    public void recycle(T t);
}
