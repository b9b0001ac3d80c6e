/*
 * Static checks that tell the player UI whether a camera feature may be offered, by combining a
 * DeviceState with a DeviceInfo2. Every check except isAudioEncodeEnabled returns false when
 * either object is null. For shared devices, most checks first require share bit 1 through
 * hasShareFunction, which tests a bitmask stored in the state's extras. Several checks read the
 * supported-function list from the state or from the info, depending on usesStateFunctions.
 * applyVoiceState also sets a ChannelSource's voice flag and talk handle.
 */
package com.mm.android.playmodule.media;

import android.text.TextUtils;

import com.lorreno.videoview.PlaySource;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * @describe 摄像头功能支持检查类
 */
public class CameraFeatureChecker {

    /**
     * 是否具有指定的分享能力
     */
    public static boolean hasShareFunction(DeviceState state, int function) {
        // When state.isEnabled() is false, every bit counts as granted. Otherwise the bit is
        // tested against the ShareFunctions extra: for functions 0x28, asking for 0x08 gives 0x08
        // and true, while asking for 0x40 gives 0 and false.
        boolean granted = false;
        if (state != null) {
            if (!state.isEnabled()) {
                granted = true;
            } else {
                // A missing extra counts as 0, so no bit is granted.
                int functions = state.getExtra(DeviceInfo2.DeviceShareField.ShareFunctions.name()) != null ? (int) state.getExtra(DeviceInfo2.DeviceShareField.ShareFunctions.name()) : 0;
                granted = (functions & function) != 0;
            }
        }
        return granted;
    }

    public static boolean isRecordEnabled(DeviceState state, DeviceInfo2 deviceInfo) {
        boolean canRecord = false;
        if (state == null || deviceInfo == null) {
            return canRecord;
        }

        // Record is allowed when any one of these three share bits is granted, and the device is
        // not one for which PlayerUiUtils.isIhgDevice is true.
        boolean hasLocalProtoFunction = hasShareFunction(state, 0x20);
        boolean hasLocalRecFunction = hasShareFunction(state, 0x08);
        boolean hasDeviceLocalRecFunction = hasShareFunction(state, 0x40);
        if (!PlayerUiUtils.isIhgDevice(deviceInfo) && (hasLocalProtoFunction || hasLocalRecFunction || hasDeviceLocalRecFunction)) {
            canRecord = true;
        }
        return canRecord;
    }

    /**
     * 根据配置信息来判断语音按钮的状态
     *
     * @param source     播放源
     */
    public static boolean applyVoiceState(DeviceState state, DeviceInfo2 deviceInfo, PlaySource source) {
        boolean isNeedToResetTalkStatus = false;
        // Only a ChannelSource is changed; any other source leaves everything untouched and
        // returns false.
        if (state != null && deviceInfo != null && source != null && source instanceof com.lorreno.videoview.ChannelSource) {
            // Voice counts as selected only when the state's port equals 1.
            boolean voiceSelected = state.getPort() == 1;
            ((com.lorreno.videoview.ChannelSource) source).setVoiceSelected(voiceSelected);

            final int channelType = deviceInfo.getChannelType();
            String talkbackCustomizedId = ProviderFactory.getDeviceProvider().getTalkbackId(state.getMac());
            if (voiceSelected) {
                // Channel type 1 talks through the id that the provider returns for the state's
                // MAC. If that id is empty, the handle is cleared and true is returned, telling
                // the caller to reset talk status. Other channel types use the device id as the
                // handle.
                if (channelType == 1) {
                    if (TextUtils.isEmpty(talkbackCustomizedId)) {
                        ((com.lorreno.videoview.ChannelSource) source).setHandle("");
                        isNeedToResetTalkStatus = true;
                    } else {
                        ((com.lorreno.videoview.ChannelSource) source).setHandle(talkbackCustomizedId);
                    }
                } else {
                    ((com.lorreno.videoview.ChannelSource) source).setHandle(deviceInfo.getDeviceId());
                }
            } else {
                ((com.lorreno.videoview.ChannelSource) source).setHandle("");
            }
        }
        return isNeedToResetTalkStatus;
    }

    public static boolean hasFunction(DeviceState state, DeviceInfo2 info, DeviceInfo2.FunctionType functionType) {
        boolean hasFunction = false;
        if (state == null || info == null) {
            return hasFunction;
        }
        // An unshared device always passes; a shared one needs share bit 1.
        boolean sharePermitsUse = !info.isShared() || hasShareFunction(state, 1);
        if (sharePermitsUse) {
            // The function list is read from the state or from the info, as usesStateFunctions
            // selects.
            if (info.usesStateFunctions()) {
                hasFunction = state.supportsFunction(functionType);
            } else {
                hasFunction = info.supportsFunction(functionType);
            }
        }
        return hasFunction;
    }

    /**
     * 设备是否可用
     */
    public static boolean isDeviceReady(DeviceInfo2 deviceInfo) {
        // Also requires the app provider to be ready and the device status to be 0.
        return deviceInfo != null && ProviderFactory.getAppProvider().isReady() && deviceInfo.getStatus() == 0;
    }

    /**
     * 音频编码是否未被关闭
     */
    public static boolean isAudioEncodeEnabled(DeviceState state, DeviceInfo2 deviceInfo) {
        boolean isAudioEncodeEnabled = false;
        // With missing state or info, audio encoding is treated as enabled; otherwise it is
        // disabled if either object reports AudioEncodeOff.
        if (state == null || deviceInfo == null) {
            isAudioEncodeEnabled = true;
        } else {
            if (deviceInfo.supportsFunction(DeviceInfo2.FunctionType.AudioEncodeOff) || state.supportsFunction(DeviceInfo2.FunctionType.AudioEncodeOff)) {
                isAudioEncodeEnabled = false;
            } else {
                isAudioEncodeEnabled = true;
            }
        }
        return isAudioEncodeEnabled;
    }

    public static boolean hasCollectionPoint(DeviceState state, DeviceInfo2 deviceInfo) {
        // Goes through hasFunction, so the share-bit rule for shared devices applies.
        return hasFunction(state, deviceInfo, DeviceInfo2.FunctionType.CollectionPoint);
    }


    /**
     * 是否支持定时巡航
     */
    public static boolean isTimedCruiseEnabled(DeviceState state, DeviceInfo2 deviceInfo) {
        boolean isTimedCruise = true;
        if (state == null || deviceInfo == null) {
            isTimedCruise = false;
        } else {
            // Unlike hasFunction, there is no share check here; only the selected function list
            // decides.
            if (deviceInfo.usesStateFunctions()) {
                isTimedCruise = state.supportsFunction(DeviceInfo2.FunctionType.TimedCruise);
            } else {
                isTimedCruise = deviceInfo.supportsFunction(DeviceInfo2.FunctionType.TimedCruise);
            }
        }

        return isTimedCruise;
    }

    /**
     * 是否支持对讲
     */
    public static boolean hasAudioTalk(DeviceState state, DeviceInfo2 deviceInfo) {
        boolean hasAudioTalk = false;
        if (state == null || deviceInfo == null) {
            return hasAudioTalk;
        }
        // Only the info's function list is consulted, never the state's, even when
        // usesStateFunctions is set.
        boolean sharePermitsUse = !deviceInfo.isShared() || hasShareFunction(state, 1);
        return sharePermitsUse //判断app是否具有分享能力
                && deviceInfo.supportsFunction(DeviceInfo2.FunctionType.AudioTalk); //判断设备具有对讲功能
    }

    /**
     * 是否支持数量统计
     */
    public static boolean hasNumberStat(DeviceState state, DeviceInfo2 deviceInfo) {
        boolean hasNumberStat = false;
        if (state != null && deviceInfo != null) {
            // Shared devices never get number statistics, whatever their share bits.
            if (deviceInfo.isShared()) {
                return false;
            }

            if (deviceInfo.usesStateFunctions()) {
                hasNumberStat = state.supportsFunction(DeviceInfo2.FunctionType.NumberStat);
            } else {
                hasNumberStat = deviceInfo.supportsFunction(DeviceInfo2.FunctionType.NumberStat);
            }
        }
        return hasNumberStat;
    }

    /**
     * 是否支持设备ptz
     */
    public static boolean isPtzSupported(DeviceState state, DeviceInfo2 deviceInfo) {
        if (state == null || deviceInfo == null) {
            return false;
        }

        // Either source listing PTZ is enough; online state and sharing are not checked, unlike in
        // isPtzAvailable.
        return deviceInfo.supportsFunction(DeviceInfo2.FunctionType.PTZ) || state.supportsFunction(DeviceInfo2.FunctionType.PTZ);
    }

    /**
     * 是否支持设备ptz，并且满足使用条件
     */
    public static boolean isPtzAvailable(DeviceState state, DeviceInfo2 deviceInfo) {
        if (state == null || deviceInfo == null) {
            return false;
        }

        // An offline device rules PTZ out before any other check.
        if (deviceInfo.getOnlineState() == DeviceInfo2.DeviceOnlineState.Offline) {
            return false;
        }

        boolean sharePermitsUse = !deviceInfo.isShared() || hasShareFunction(state, 1);
        return sharePermitsUse
                && (deviceInfo.supportsFunction(DeviceInfo2.FunctionType.PTZ) || state.supportsFunction(DeviceInfo2.FunctionType.PTZ));
    }

    /**
     * 是否支持全景
     */
    public static boolean isPanoramaSupported(DeviceState state, DeviceInfo2 deviceInfo) {
        if (state == null || deviceInfo == null) {
            return false;
        }

        if (deviceInfo.isShared() && !hasShareFunction(state, 1)) {
            return false;
        }

        if (deviceInfo.getOnlineState() == DeviceInfo2.DeviceOnlineState.Offline) {
            return false;
        }

        boolean isPanoramaSupported = false;
        if (deviceInfo.usesStateFunctions()) {
            isPanoramaSupported = state.supportsFunction(DeviceInfo2.FunctionType.Panorama);
        } else {
            // When function lists come from the info, an IPDOME device always counts as supporting
            // panorama.
            if (deviceInfo.getDeviceType() == DeviceInfo2.DeviceType.IPDOME) {
                isPanoramaSupported = true;
            } else {
                isPanoramaSupported = deviceInfo.supportsFunction(DeviceInfo2.FunctionType.Panorama);
            }
        }
        return isPanoramaSupported;
    }

    /**
     * 云存储是否未开通
     */
    public static boolean isCloudStorageNotOpened(DeviceState state, DeviceInfo2 deviceInfo) {
        if (state == null || deviceInfo == null) {
            return false;
        }
        // True only when the info lists CloudStorage and the state's open state is NoneOpen or
        // Fail.
        return deviceInfo.supportsFunction(DeviceInfo2.FunctionType.CloudStorage) &&
                (state.getOpenState() == DeviceState.OpenState.NoneOpen
                        || state.getOpenState() == DeviceState.OpenState.Fail);
    }
}
