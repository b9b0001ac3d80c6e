/*
 * Supplies the root EventDispatcher that Controller.init installs.
 */
package com.lorreno.controller;

public interface DispatcherProvider{
    EventDispatcher getDispatcher();
}
