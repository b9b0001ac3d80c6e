/*
 * Joins the action callbacks and the update callback so one object can be registered through
 * addStoreListener.
 */
package com.velvara.lccontroller.store;

import com.velvara.lccontroller.action.IActionListener;

public interface IStoreListener extends IActionListener, IStoreUpdateListener {
}
