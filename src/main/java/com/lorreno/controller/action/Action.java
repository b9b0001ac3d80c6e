/*
 * Complete action type, combining positional parameter and value accessors with code, action
 * string and error metadata.
 */
package com.lorreno.controller.action;

public interface Action extends ActionParams,ActionMeta {

}
