/*
 * Combines action lifecycle hooks with event delivery in one listener type.
 */
package com.lorreno.controller.router;

import com.lorreno.controller.action.ActionListener;

public interface Listener extends ActionListener, EventCallback
{
    
    
}
