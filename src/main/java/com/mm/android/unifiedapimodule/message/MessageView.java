package com.mm.android.unifiedapimodule.message;

import com.mm.android.mobilecommon.base.BaseView;

/**
 * The alarm message provider of the device module, typed by the app-side message (T) and the
 * business-side one (E) it converts between. It adds no members to BaseView.
 */
public interface MessageView<T, E> extends BaseView {

}
