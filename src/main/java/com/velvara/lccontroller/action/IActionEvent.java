/*
 * Empty type with no methods, extended by IAction.
 */
package com.velvara.lccontroller.action;

public interface IActionEvent {
}
