/*
 * Mutable slot for the DispatcherProvider from which Controller.init reads the root dispatcher.
 */
package com.lorreno.controller;

public class ProviderHolder {

    private DispatcherProvider provider;

    public DispatcherProvider getProvider() {
        return provider;
    }

    public void setProvider(DispatcherProvider provider) {
        this.provider = provider;
    }
}
