package com.mm.android.mobilecommon.base;

/**
 * The reply handler of BaseHandler, under the name the play screens use.
 */
public abstract class BaseMessageHandler extends BaseHandler {
}
