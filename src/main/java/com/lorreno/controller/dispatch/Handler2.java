/*
 * Contract pairing a capability check with a boolean-reporting handle step for actions.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;

/**
 * 处理器 根据action调起handler
 */
public interface Handler2
{
    boolean canHandle(Action action);
    
    boolean handle(Action action);
}
