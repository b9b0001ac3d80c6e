/*
 * Adapts the JPush SDK to the push-module contract. It keeps an observer list without duplicates,
 * guarded by the list's own monitor, and reads registration and device IDs from the SDK using the
 * Android context in the environment config. JpushRecevier looks this module up as "push" and
 * calls notifyObservers, which hands the message to each registered observer in turn. A
 * BusinessException from one observer is printed and does not stop delivery to the rest. init
 * reports success without doing any setup, while uninit returns false.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class JPushModuleImpl extends BusinessModule implements IPushModule {

    /**
     * The list itself is the lock for add, remove and delivery.
     */
    private final List<IPushObserver> observers = new ArrayList<IPushObserver>();

    public JPushModuleImpl(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    public void addObserver(IPushObserver observer) {
        synchronized (observers) {
            // The contains check keeps each observer once, so a repeated addObserver does not
            // cause a duplicate delivery.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public String getPushType() {
        return "ANDROID_JPUSH";
    }

    @Override
    public String getRegistrationID() {
        // The value comes straight from the JPush SDK and needs the environment config to hold an
        // Android context.
        return JPushInterface.getRegistrationID(getBusinessContext().getEnvironmentConfig().getContext());
    }

    @Override
    public String getUUID() {
        return JPushInterface.getUdid(getBusinessContext().getEnvironmentConfig().getContext());
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void notifyObservers(Context context, Intent intent, String message) {
        synchronized (observers) {
            // Observers run while the list lock is held. Delivery iterates over a copy of the
            // list, so an observer that adds or removes observers from onReceive on this thread
            // does not disturb the loop; other threads block until delivery ends.
            for (IPushObserver observer : new ArrayList<IPushObserver>(observers)) {
                try {
                    observer.onReceive(context, intent, message);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void removeObserver(IPushObserver observer) {
        synchronized (observers) {
            // Removing an observer that is not registered does nothing.
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    @Override
    public boolean uninit() {
        return false;
    }

}
