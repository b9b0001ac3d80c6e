/*
 * Splits the tag on ':' into a decoded name, value and extra; fewer than three parts throws
 * ArrayIndexOutOfBoundsException, and any parts after the third are ignored.
 */
package com.mm.android.adddevicemodule.ui.entity;

import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;

public class TripleInfo extends BaseDeviceInfo {

	public TripleInfo(String tag) {
		super(tag);
		String[] device1 = tag.split(":");
		setName(AddDeviceHelpUtils.decodeText(device1[0]));
		setValue(AddDeviceHelpUtils.decodeValue(device1[1]));
		setExtra(AddDeviceHelpUtils.decodeText(device1[2]));
	}

}
