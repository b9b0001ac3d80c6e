/*
 * Fixes the holder's entity type to MessageEntity; MessageMap stores these as its values.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.MessageEntity;

public class MessageHolder extends EntityHolder<MessageEntity> {

}
