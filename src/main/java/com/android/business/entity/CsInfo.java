package com.android.business.entity;

import com.android.business.model.MediaItem;

/**
 * The operator (customer-service) branding sent to the app: name and logos, carried as a
 * MediaItem (see AdManager.applyCsConfig).
 */
public class CsInfo extends MediaItem {
}
