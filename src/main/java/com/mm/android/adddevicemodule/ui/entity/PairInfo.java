/*
 * Splits the tag on ':' into a decoded name and value; with no colon, reading the second part
 * throws ArrayIndexOutOfBoundsException.
 */
package com.mm.android.adddevicemodule.ui.entity;

import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;

public class PairInfo extends BaseDeviceInfo {

	public PairInfo(String tag) {
		super(tag);
		String[] device1 = tag.split(":");
		setName(AddDeviceHelpUtils.decodeText(device1[0]));
		setValue(AddDeviceHelpUtils.decodeValue(device1[1]));
	}
}
