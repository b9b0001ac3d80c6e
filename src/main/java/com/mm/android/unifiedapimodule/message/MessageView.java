package com.mm.android.unifiedapimodule.message;

import com.mm.android.mobilecommon.base.BaseView;

/**
 * Adds no members to BaseView. It exists only so message screens can be referred to by their own
 * type.
 */
public interface MessageView extends BaseView {

}
