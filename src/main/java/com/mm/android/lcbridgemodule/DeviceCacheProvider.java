/*
 * Answers DeviceCacheService questions from the business device, channel and AP caches, converting
 * each business DeviceInfo into the app-side DeviceInfo2 through EntityConverter. There are two
 * single-device lookups: by key through findDevice and by id through the cache's getDevice. Both
 * turn business failures into CommonException with the same code and subcode, and a null result
 * into CommonException(2, 5). hasDevice builds on the key lookup, and hasDeviceCache builds on
 * hasDevice before it checks channel or AP entries.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.mm.android.lcbridgemodule.helper.EntityConverter;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.unifiedapimodule.device.DeviceCacheService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements DeviceCacheService {
    @Override
    public Object getDeviceByKey(String deviceId) throws CommonException {
        return getDevice(deviceId);
    }

    @Override
    public List<DeviceInfo2> getCachedDevices(boolean cached, boolean isOnLine) {
        List<DeviceInfo2> deviceInfo2s = new ArrayList<>();
        try {
            List<DeviceInfo> remoteDevices = ProviderManager.getDeviceCacheProvider().getAllDevices();
            for (DeviceInfo deviceInfo : remoteDevices) {
                DeviceInfo2 deviceInfo2 = EntityConverter.toDeviceEntity(deviceInfo);
                // && binds before ||, so a device is skipped when cached is false and it is a
                // CE_TC5S, or when isOnLine is false and its port is not 4. For example,
                // cached=false with isOnLine=true drops only the CE_TC5S devices.
                if (!cached && deviceInfo2.getDeviceType() == DeviceInfo2.DeviceType.CE_TC5S || !isOnLine && deviceInfo2.getPort() != 4) {
                    continue;
                }
                deviceInfo2s.add(deviceInfo2);
            }
        } catch (BusinessException businessException) {
            // If getAllDevices throws, the error is printed and an empty list is returned instead
            // of an exception.
            businessException.printStackTrace();
        }
        return deviceInfo2s;
    }

    public DeviceInfo2 getDevice(String deviceId) throws CommonException {
        DeviceInfo2 deviceInfo2 = null;
        try {
            DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().findDevice(deviceId);
            deviceInfo2 = EntityConverter.toDeviceEntity(deviceInfo);
        } catch (BusinessException businessException) {
            throw new CommonException(businessException.code, businessException.subcode);
        }
        // This null check sits after the try, so it catches a null conversion result as well as a
        // null cache entry.
        if (null == deviceInfo2) {
            throw new CommonException(2, 5);
        }
        return deviceInfo2;
    }

    @Override
    public Object getDeviceById(String deviceId) throws CommonException {
        return getDeviceByUuid(deviceId);
    }

    public DeviceInfo2 getDeviceByUuid(String deviceId) throws CommonException {
        DeviceInfo2 deviceInfo2 = null;
        try {
            DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
            deviceInfo2 = EntityConverter.toDeviceEntity(deviceInfo);
        } catch (BusinessException businessException) {
            throw new CommonException(businessException.code, businessException.subcode);
        }
        if (null == deviceInfo2) {
            throw new CommonException(2, 5);
        }
        return deviceInfo2;
    }

    @Override
    public boolean hasDeviceCache(String key) {
        // key is "deviceId$channelId$kind"
        String[] keyArray = key.split("\\$");
        // split takes a regex, hence the escaped $. Trailing empty parts are dropped, so "D1$2$"
        // gives two parts and returns false, and parts beyond the third are ignored.
        if (keyArray.length >= 3) {
            String deviceId = keyArray[0];
            String channelId = keyArray[1];
            String kind = keyArray[2];
            if (this.hasDevice(deviceId)) {
                boolean isExist = true;
                // isExist starts true, so a NumberFormatException from a non-numeric kind or
                // channel id, or any other exception below, is printed and the method still
                // returns true.
                try {
                    if (AlarmMessage.ChannelKind.Channel.ordinal() == Integer.parseInt(kind)) {
                        DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().findDevice(deviceId);
                        DeviceDetail2 deviceDetail2 = null;
                        // For BOX devices, a detail found by the device and channel pair also
                        // counts, even when the channel cache has nothing at that index.
                        if(deviceInfo.getProductModel() == DeviceInfo.ProductModel.BOX) {
                            deviceDetail2 = DeviceFacade.getInstance().getInfoByPair(deviceId, channelId);
                        }
                        isExist = null != ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceId, Integer.parseInt(channelId)) || null != deviceDetail2;
                    } else {
                        // Any kind other than Channel is checked against the AP cache, with
                        // channelId as the second key.
                        isExist = null != ProviderManager.getApCacheProvider().findAp(deviceId, channelId);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return isExist;

            }
        }
        return false;
    }

    /**
     * Forwards to changeDeviceSerial on the business device provider; this class caches nothing
     * itself.
     */
    @Override
    public void putDeviceCache(String deviceId, String serial) {
        ProviderManager.getDeviceProvider().changeDeviceSerial(deviceId, serial);
    }

    /**
     * Forwards the same two strings to setDeviceToken on the business device provider.
     */
    @Override
    public void removeDeviceCache(String deviceId, String serial) {
        ProviderManager.getDeviceProvider().setDeviceToken(deviceId, serial);
    }

    @Override
    public boolean hasDevice(String deviceId) {
        DeviceInfo2 deviceInfo2 = null;
        try {
            // Any CommonException, including the not-found one, is printed and turns into false.
            deviceInfo2 = getDevice(deviceId);
        } catch (CommonException commonException) {
            commonException.printStackTrace();
        }
        return null != deviceInfo2;
    }

    /**
     * Only the IHG and ARC categories count as AP gateways.
     */
    @Override
    public boolean isApGateway(DeviceInfo2 deviceInfo2) {
        return deviceInfo2.getCategory() == DeviceInfo2.DeviceCategory.IHG || deviceInfo2.getCategory() == DeviceInfo2.DeviceCategory.ARC;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }
}
