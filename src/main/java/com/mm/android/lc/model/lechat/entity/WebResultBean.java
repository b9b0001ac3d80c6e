package com.mm.android.lc.model.lechat.entity;

import java.io.Serializable;

/**
 * Base of the chat entities the server and the local tables exchange; serializable so they travel
 * in intents.
 */
public class WebResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
