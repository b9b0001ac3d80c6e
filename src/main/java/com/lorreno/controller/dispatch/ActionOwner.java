package com.lorreno.controller.dispatch;

/**
 * What runs an action (a HandleTask); a BaseAction remembers its owner weakly.
 */
public interface ActionOwner {
}
