/*
 * Callback that receives a StoreUpdateEvent whenever a store calls notifyDataChanged.
 */
package com.velvara.lccontroller.store;

public interface IStoreUpdateListener {

    /**
     * Store UI更新回调
     */
    public void onUpdate(StoreUpdateEvent updateEvent);
}
