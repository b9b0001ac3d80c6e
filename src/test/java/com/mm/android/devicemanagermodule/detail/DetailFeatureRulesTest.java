/*
 * Checks the row rules of DetailFeatureRules by calling its static methods directly on device info
 * objects built in place, with no screen involved. Each case pairs an app-level device type and a
 * comma-separated capability string with a detail screen type, and asserts whether the row is
 * allowed.
 */
package com.mm.android.devicemanagermodule.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.business.model.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that decide which rows the device detail screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailFeatureRulesTest {

    /**
     * Sets only the type and the capability list; other fields keep DeviceInfo's defaults, so only
     * the last test sets the shared flag.
     */
    private static DeviceInfo device(DeviceInfo.DeviceType type, String capabilities) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceType(type);
        info.setCapabilities(capabilities);
        return info;
    }

    /** Wi-Fi settings: a non-IHG single device with WLAN, or any ARC or TP1S. */
    @Test
    public void wlanNeedsASingleNonIhgDeviceWithWlanUnlessArcOrTp1s() {
        // The same single IPC with and without WLAN in its list, so only the capability differs
        // between the two.
        assertTrue(DetailFeatureRules.isWlanSupported(device(DeviceInfo.DeviceType.IPC, "WLAN,PTZ"), DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.isWlanSupported(device(DeviceInfo.DeviceType.IPC, "PTZ"), DeviceType.SINGLE));
        // An IHG is refused even with WLAN listed.
        assertFalse(DetailFeatureRules.isWlanSupported(device(DeviceInfo.DeviceType.IHG, "WLAN"), DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.isWlanSupported(device(DeviceInfo.DeviceType.IPC, "WLAN"), DeviceType.CHANNEL));
        // ARC and TP1S pass even with a null device.
        assertTrue(DetailFeatureRules.isWlanSupported(null, DeviceType.ARC));
        assertTrue(DetailFeatureRules.isWlanSupported(null, DeviceType.TP1S));
    }

    /** SR: the capability on a known non-IHG device, never for FITTING, ARC, AP or CHANNEL. */
    @Test
    public void srNeedsTheCapabilityOutsideTheExcludedTypes() {
        assertTrue(DetailFeatureRules.isSrSupported(device(DeviceInfo.DeviceType.IPC, "SR"), DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.isSrSupported(device(DeviceInfo.DeviceType.IPC, "PTZ"), DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.isSrSupported(device(DeviceInfo.DeviceType.IHG, "SR"), DeviceType.SINGLE));
        // A null device is refused for SINGLE, unlike the ARC and TP1S Wi-Fi cases.
        assertFalse(DetailFeatureRules.isSrSupported(null, DeviceType.SINGLE));
        // Each excluded type is tried with the device that passes for SINGLE, and its name labels
        // a failure.
        for (DeviceType excluded : new DeviceType[]{DeviceType.FITTING, DeviceType.ARC, DeviceType.AP, DeviceType.CHANNEL}) {
            assertFalse(excluded.name(), DetailFeatureRules.isSrSupported(device(DeviceInfo.DeviceType.IPC, "SR"), excluded));
        }
    }

    /** Cloud storage: SINGLE, TP1S or CHANNEL with the capability; other types never. */
    @Test
    public void cloudStorageNeedsTheCapabilityOnSingleTp1sOrChannel() {
        assertTrue(DetailFeatureRules.hasCloudStorage(DeviceType.SINGLE, device(DeviceInfo.DeviceType.IPC, "CloudStorage")));
        // A CHANNEL passes with an NVR, so the app-level type does not decide this rule.
        assertTrue(DetailFeatureRules.hasCloudStorage(DeviceType.CHANNEL, device(DeviceInfo.DeviceType.NVR, "CloudStorage")));
        assertFalse(DetailFeatureRules.hasCloudStorage(DeviceType.SINGLE, device(DeviceInfo.DeviceType.IPC, "LocalStorage")));
        // TP1S with a null device is refused, so that type alone does not pass.
        assertFalse(DetailFeatureRules.hasCloudStorage(DeviceType.TP1S, null));
        // MULTI is refused even with the capability listed.
        assertFalse(DetailFeatureRules.hasCloudStorage(DeviceType.MULTI, device(DeviceInfo.DeviceType.NVR, "CloudStorage")));
    }

    /** CK and RD are refused for a device shared with this account. */
    @Test
    public void ckAndRdAreRefusedForASharedDevice() {
        DeviceInfo own = device(DeviceInfo.DeviceType.IPC, "CK,RD");
        DeviceInfo shared = device(DeviceInfo.DeviceType.IPC, "CK,RD");
        // Only the shared flag differs between the two devices.
        shared.setShared(true);
        assertTrue(DetailFeatureRules.isCkSupported(own, DeviceType.SINGLE));
        assertTrue(DetailFeatureRules.supportsRd(own, DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.isCkSupported(shared, DeviceType.SINGLE));
        assertFalse(DetailFeatureRules.supportsRd(shared, DeviceType.SINGLE));
    }
}
