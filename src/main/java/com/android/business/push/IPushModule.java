/*
 * Contract for a push channel: observers register and deregister, messages are fanned out to them
 * through notifyObservers, and the channel reports its type and device identifiers.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

public interface IPushModule {

    public void addObserver(IPushObserver observer);

    public String getPushType();

    public String getRegistrationID();

    public String getUUID();

    public void notifyObservers(Context context, Intent intent, String jsonString);

    public void removeObserver(IPushObserver observer);

}
