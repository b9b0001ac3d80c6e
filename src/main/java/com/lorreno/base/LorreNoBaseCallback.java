package com.lorreno.base;

/**
 * The application side of the base framework: hands the framework the handler it runs once
 * LorreNoBaseManager is initialised.
 */
public interface LorreNoBaseCallback {

    LorreNoBaseHandler getBaseHandler();
}
