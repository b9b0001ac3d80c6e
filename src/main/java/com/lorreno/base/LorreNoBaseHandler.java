package com.lorreno.base;

/**
 * Work the application gives the base framework; execute runs once, when LorreNoBaseManager is
 * initialised.
 */
public abstract class LorreNoBaseHandler {

    public abstract void execute();
}
