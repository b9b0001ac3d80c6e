package com.mm.android.mobilecommon.entity.message;

/**
 * A message category (messageType) with the id of its latest message.
 */
public class CategoryItem extends MessageCategory {
}
