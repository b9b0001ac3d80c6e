/*
 * Static helpers that read and write badge and notification flags in the preference store. Most
 * keys are prefixed with the logged-in user's id, so each account keeps its own friend-add tip,
 * unbind times and push-sound flag, while the app-version flag and exit count are global.
 * hasAnyNotification and hasBadge join the single checks with short-circuit OR, so a later check,
 * including its provider lookups, runs only when every earlier one is false.
 */
package com.android.business.facade;

import android.content.Intent;
import android.os.Bundle;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {
    public static void saveUnbindUpdateTime(long timestamp) {
        // The id is joined straight onto the key, e.g. user 42 writes "42UNBIND_UPDATE_TIME",
        // which hasUnreadUnbind compares against the read time.
        long userId = ProviderFactory.getAccountProvider().getUserId();
        PreferenceHelper.getInstance(AppContextHolder.appContext).putLong(userId + "UNBIND_UPDATE_TIME", timestamp);
    }

    public static void setAppVersionUpdate(boolean hasUpdate) {
        PreferenceHelper.getInstance(AppContextHolder.appContext).putBoolean("APP_VERSION_UPDATE", hasUpdate);
    }

    public static boolean hasFriendAddTip() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "FRIEND_ADD_MESSAGE_TIP";
        return PreferenceHelper.getInstance(AppContextHolder.appContext).getBoolean(key);
    }

    /**
     * Returns true only when the extras carry a "data" string that parses as a JSON object with
     * type 40; missing extras, a missing key or a null string give false, and malformed JSON is
     * logged and gives false.
     */
    public static boolean isFriendAddMessage(Intent intent) {
        boolean isFriendAdd = false;
        Bundle bundle;
        try {
            bundle = intent.getExtras();
            if (bundle == null || !bundle.containsKey("data")) {
                return false;
            }
            String data = bundle.getString("data");
            if (data != null) {
                JSONObject json = new JSONObject(data);
                // optInt yields 0 when "type" is absent or not numeric, so such payloads are not
                // treated as friend-add.
                int type = json.optInt("type");
                isFriendAdd = type == 40;
            }
            return isFriendAdd;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setFriendAddTip() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "FRIEND_ADD_MESSAGE_TIP";
        PreferenceHelper.getInstance(AppContextHolder.appContext).putBoolean(key, true);
    }

    public static void saveUnbindReadTime(long timestamp) {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        PreferenceHelper.getInstance(AppContextHolder.appContext).putLong(userId + "UNBIND_READ_TIME", timestamp);
    }

    public static void clearFriendAddTip() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "FRIEND_ADD_MESSAGE_TIP";
        PreferenceHelper.getInstance(AppContextHolder.appContext).putBoolean(key, false);
    }

    public static long getUnbindReadTime() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        return PreferenceHelper.getInstance(AppContextHolder.appContext).getLong(userId + "UNBIND_READ_TIME");
    }

    /**
     * Unread means the stored update time is strictly later than the read time, e.g. update 2000
     * and read 1500 gives true, while equal times give false; when no one is logged in the store
     * is not read at all.
     */
    public static boolean hasUnreadUnbind() {
        boolean hasUnread = false;
        if (ProviderFactory.getAccountProvider().isLogin()) {
            long userId = ProviderFactory.getAccountProvider().getUserId();
            hasUnread = PreferenceHelper.getInstance(AppContextHolder.appContext).getLong(userId + "UNBIND_UPDATE_TIME") > PreferenceHelper.getInstance(AppContextHolder.appContext).getLong(userId + "UNBIND_READ_TIME");
        }
        return hasUnread;
    }

    /**
     * Stays true unless the channel provider reports not ready and the device provider reports no
     * devices; then the AP provider's running state decides. A BusinessException from any of these
     * calls is logged and gives false.
     */
    public static boolean needsUpdateCheck() {
        boolean hasChannelUpdate = true;
        try {
            if (!ProviderManager.getChannelProvider().isChannelReady() && !ProviderManager.getDeviceProvider().hasDevices()) {
                hasChannelUpdate = ProviderManager.getApProvider().isApRunning();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            hasChannelUpdate = false;
        }
        return hasChannelUpdate;
    }

    public static boolean isAppVersionUpdated() {
        return PreferenceHelper.getInstance(AppContextHolder.appContext).getBoolean("APP_VERSION_UPDATE");
    }

    /**
     * 10 is above the threshold of 5 that VersionChecker.shouldShowUpdate tests, so the next check
     * that finds an update prompts.
     */
    public static void resetExitCount() {
        PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 10);
    }

    public static boolean isPushSoundDisplayed() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "push_sound_display";
        // Reads the same per-user key that hidePushSound sets to false, passing true as the
        // fallback argument.
        return PreferenceHelper.getInstance(AppContextHolder.appContext).getBoolean(key, true);
    }

    public static void hidePushSound() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "push_sound_display";
        PreferenceHelper.getInstance(AppContextHolder.appContext).putBoolean(key, false);
    }

    public static boolean hasAnyNotification() {
        // Unlike hasBadge, this also counts unread unbind changes and the channel, device and AP
        // check.
        return isAppVersionUpdated() || hasFriendAddTip() || hasUnreadUnbind() || needsUpdateCheck() || isPushSoundDisplayed();
    }

    public static boolean hasBadge() {
        return isPushSoundDisplayed() || hasFriendAddTip() || isAppVersionUpdated();
    }

    public static boolean hasVersionUpdate() {
        return isAppVersionUpdated();
    }
}
