/*
 * Answers whether a user may use a channel and its device, combining share permission bits,
 * capability flags, online state and device type. Each share check goes through
 * hasSharePermission, which reads a bitmask from the channel's extras. bindEncryptionState is the
 * one method with side effects: it writes the encrypted flag and key into a play source.
 */
package com.mm.android.mediaplaymodule.playback;

import com.mm.android.unifiedapimodule.ProviderFactory;
import android.text.TextUtils;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.source.EncryptablePlaySource;

public class DevicePermissionUtils {

    /**
     * An unshared channel always passes. A shared one passes only if its ShareFunctions extra has
     * a mask bit set; a missing extra counts as 0 and fails. Example: functions 40 (32 | 8) passes
     * mask 32 and fails mask 1.
     */
    public static boolean hasSharePermission(ChannelInfo2 channel, int mask)
    {
        if (channel == null) return false;

        if (!channel.isShared()) return true;

        int functions;

        functions = channel.getExtra(DeviceInfo.ShareField.ShareFunctions.name()) != null
                  ? (Integer) channel.getExtra(DeviceInfo.ShareField.ShareFunctions.name()) : 0;

        return (functions & mask) != 0;
    }

    public static boolean hasPlaybackPermission(ChannelInfo2 channel, DeviceInfo device) {

        if (channel == null || device == null)      return false;

        boolean playbackCard    = hasSharePermission(channel, 32);
        boolean recordPlayback  = hasSharePermission(channel, 8);
        boolean thumbnails      = hasSharePermission(channel, 64);

        // Devices of type IHG are refused whatever the share bits say; otherwise any one of bits
        // 32, 8 or 64 is enough.
        if (PlayerDialogHelper.isSpecialDevice(device))  return false;

        return playbackCard || recordPlayback || thumbnails;
    }

    /**
     * Returns false and changes nothing unless all three arguments are non-null and the source is
     * an EncryptablePlaySource. Otherwise returns true only for an encrypted channel on a device
     * with status 1 and no cached cloud password for the channel's UUID, where the key is left
     * empty.
     */
    public static boolean bindEncryptionState(ChannelInfo2 channel, DeviceInfo device, PlaySource playSource)
    {
        if (!(channel != null && device != null && playSource != null && playSource instanceof EncryptablePlaySource))
        {
            return false;
        }

        boolean encrypted   = (channel.getEncryptMode() == 1);
        boolean uninited    = false;

        ((EncryptablePlaySource) playSource).setEncrypted(encrypted);

        int     status      = device.getStatus();
        String  cachedKey   = ProviderFactory.getDeviceProvider().getCloudPassword(channel.getUuid());

        // Encrypted with status 1 uses the cached cloud password, encrypted with any other status
        // uses the device UID, and an unencrypted channel gets an empty key.
        if (encrypted)
        {
            if      (status == 1)
            {
                if (TextUtils.isEmpty(cachedKey))
                {
                    uninited    = true;
                    ((EncryptablePlaySource) playSource).setEncryptKey("");
                }
                else
                {
                    ((EncryptablePlaySource) playSource).setEncryptKey(cachedKey);
                }
            }
            else
            {
                ((EncryptablePlaySource) playSource).setEncryptKey(device.getUid());
            }
        }
        else
        {
            ((EncryptablePlaySource) playSource).setEncryptKey("");
        }

        return uninited;
    }

    /**
     * Null inputs count as allowed; AudioEncodeOff on either the device or the channel turns it
     * off.
     */
    public static boolean canUseAudioEncode(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel == null || device == null ||
              (!device.hasCapability(DeviceInfo.Capability.AudioEncodeOff) &&
               !channel.hasCapability(DeviceInfo.Capability.AudioEncodeOff));
    }

    /**
     * A shared device also needs share bit 1, but hasSharePermission passes any unshared channel,
     * so a shared device with an unshared channel still qualifies. The next two methods follow the
     * same pattern.
     */
    public static boolean canUseCollectionPoint(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel != null && device != null &&
              (!device.isShared() || hasSharePermission(channel, 1)) &&
               device.hasCapability(DeviceInfo.Capability.CollectionPoint);
    }

    public static boolean canUseTimedCruise(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel != null && device != null &&
              (!device.isShared() || hasSharePermission(channel, 1)) &&
               device.hasCapability(DeviceInfo.Capability.TimedCruise);
    }

    public static boolean canUseAudioTalk(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel != null && device != null &&
              (!device.isShared() || hasSharePermission(channel, 1)) &&
               device.hasCapability(DeviceInfo.Capability.AudioTalk);
    }

    /**
     * Checks capability only: PTZ on the device or the channel is enough, whatever the sharing or
     * online state.
     */
    public static boolean hasPtzAbility(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel != null && device != null &&
              (device.hasCapability(DeviceInfo.Capability.PTZ) ||
               channel.hasCapability(DeviceInfo.Capability.PTZ));
    }

    public static boolean canControlPtz(ChannelInfo2 channel, DeviceInfo device)
    {
        return channel != null && device != null &&
                device.getOnlineState() != DeviceInfo.OnlineState.Offline &&
                (!device.isShared() || hasSharePermission(channel, 1)) &&
                (device.hasCapability(DeviceInfo.Capability.PTZ) ||
                 channel.hasCapability(DeviceInfo.Capability.PTZ));
    }

    public static boolean canUsePanorama(ChannelInfo2 channel, DeviceInfo device)
    {
        // && binds tighter than ||, so the share test reads as shared and lacking bit 1.
        if (channel                     == null ||
            device                      == null ||
            device.isShared() && !hasSharePermission(channel, 1) ||
            device.getOnlineState()     == DeviceInfo.OnlineState.Offline)         return false;

        // Without Wi-Fi enabled the answer comes from the device (IPDOME model or Panorama
        // capability); with Wi-Fi, from the channel's Panorama capability.
        boolean flat                    = !device.isWifiEnabled();

        return flat ? device.getProductModel() == DeviceInfo.ProductModel.IPDOME ||
                      device.hasCapability(DeviceInfo.Capability.Panorama)
                    : channel.hasCapability(DeviceInfo.Capability.Panorama);
    }
}
