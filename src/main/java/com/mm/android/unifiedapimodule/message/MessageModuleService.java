package com.mm.android.unifiedapimodule.message;

/**
 * The message module's provider contract: ProviderFactory.getMessageProvider() hands it out as a
 * MessageManager.
 */
public interface MessageModuleService extends MessageManager {
}
