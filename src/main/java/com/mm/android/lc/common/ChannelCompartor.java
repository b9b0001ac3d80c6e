/*
 * Orders channels so that those on devices not shared from another account come first. It ranks
 * each channel 16 or 0 by looking up its device through the device module proxy.
 */
package com.mm.android.lc.common;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

import java.util.Comparator;

public class ChannelCompartor implements Comparator<ChannelInfo> {

    /**
     * A failed device lookup logs the exception and ranks the channel 0, the same as a shared one.
     */
    private int getValue(ChannelInfo cinfo) {
        int value = 0;
        try {
            if (!DeviceModuleProxy.getInstance().getDevice(
                    cinfo.getDeviceUuid()).isShareFrom()) {
                value = 16;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int compare(ChannelInfo lhs, ChannelInfo rhs) {
        int lhsValue = getValue(lhs);
        // Higher value sorts first; equal values compare as 0.
        return Integer.compare(getValue(rhs), lhsValue);
    }

}
