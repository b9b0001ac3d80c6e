/*
 * Serializable container for three string-keyed maps of device data; every field is public, starts
 * null and is filled by whoever builds the object.
 */
package com.android.business.device;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;

import java.io.Serializable;
import java.util.Map;

public class ServiceData implements Serializable {
	public Map<String, DeviceInfo> channels = null;
	public Map<String, Map<Integer, ChannelInfo2>> itemsByKey = null;
	public Map<String, Map<String, Device>> configs = null;
}
