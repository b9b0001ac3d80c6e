/*
 * Event with no fields; each notification creates a new instance.
 */
package com.velvara.lccontroller.store;

public class StoreUpdateEvent {

    public StoreUpdateEvent() {

    }
}
