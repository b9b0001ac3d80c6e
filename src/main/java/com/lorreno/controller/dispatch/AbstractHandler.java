/*
 * Abstract base joining the Handler2 and Dispatchable contracts for concrete handlers.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Dispatchable;

public abstract class AbstractHandler implements Handler2, Dispatchable
{

    
}
