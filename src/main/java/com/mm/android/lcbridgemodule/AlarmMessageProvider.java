/*
 * Registers under a router path a MessageView implementation whose init and release hooks do
 * nothing, and which holds no state.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.model.DeviceEvent;
import com.mm.android.unifiedapimodule.message.MessageView;

@Route(path = "/DeviceModule/provider/AlarmMessageProvider")
public class AlarmMessageProvider implements MessageView<Object, DeviceEvent> {

	@Override
	public void release() {

	}

	@Override
	public void init(Context context) {

	}
}
