/*
 * Mutable wrapper exposing one public entity of any MessageCategory subtype.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.MessageCategory;

public class EntityHolder<T extends MessageCategory> {
    public T entity;

}
