package com.lorreno.controller.action;

/**
 * Common base of the pooled parameter holders (ParamBundle, SingleValue).
 */
public abstract class ParamBase {
}
