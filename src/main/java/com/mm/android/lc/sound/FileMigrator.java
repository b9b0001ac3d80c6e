/*
 * Moves one user's local data from an old id to a new id, and records each finished stage in
 * preferences so that it runs only once for that new id. migrateUserData runs two stages, each
 * guarded by its own flag stored under the new id. The first stage renames two databases, a folder
 * under LocalFileManager.LC_PATH and two cache folders with the JSON files inside them, then
 * copies several per-user preferences. The second stage passes the new local database path to the
 * device provider and the business facade. The result of each rename is only written to the log,
 * and each flag is set even if a step fails.
 */
package com.mm.android.lc.sound;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.facade.BusinessFacade;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;

public class FileMigrator {
    /**
     * The id is appended to LC_PATH directly, with no separator added, so the folder lands inside
     * LC_PATH only if LC_PATH ends with one.
     */
    private static File getLcFile(String filepath) {
        return new File(LocalFileManager.LC_PATH + filepath);
    }

    public static void migrateUserData(android.content.Context context, String oldId, String newId) {
        // If either id is empty or there is no context, nothing is migrated and no flag is
        // written.
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId)) return;
        if (context == null) {
            return;
        }
        // Each step below logs its own result and none stops the sequence. The flag written after
        // them is set even when a rename failed, so a failed step is not tried again for this
        // newId.
        if (isResourceAdapted(context, newId) == false) {
            migrateLocalDatabase(context, oldId, newId);
            migrateBusinessDatabase(context, oldId, newId);
            renameSdcardFiles(oldId, newId);
            migrateAdvertisingJson(context, oldId, newId);
            migrateDeviceCacheJson(context, oldId, newId);
            copyPreferences(context, newId);
            PreferenceHelper.getInstance(context).putBoolean(newId + "RESOURCE_ADAPTATION", true);
        }
        // This stage is guarded by its own flag, independent of the first stage, so it can still
        // run on a later call when resource adaptation is already flagged.
        if (isDatabaseMerged(context, newId) == false) {
            clearDatabase(context, newId);
            PreferenceHelper.getInstance(context).putBoolean(newId + "MERGE_DATABASE", true);
        }
    }

    private static void renameSdcardFiles(String oldId, String newId) {
        File oldFile = getLcFile(oldId);
        File newFile = getLcFile(newId);
        boolean ok = renameFile(oldFile, newFile);
        Logger2.debug("examplecorp", "updateSDcardFileName" + ok);
    }

    private static boolean isDatabaseMerged(Context context, String newId) {
        return PreferenceHelper.getInstance(context).getBoolean(newId + "MERGE_DATABASE", false);
    }

    /**
     * Returns false when the source is missing. Otherwise any existing target is deleted first,
     * and the result of renameTo is returned.
     */
    private static boolean renameFile(File oldFile, File newFile) {
        boolean ok = false;
        if (oldFile.exists()) {
            if (newFile.exists()) {
                newFile.delete();
            }
            ok = oldFile.renameTo(newFile);
        }
        return ok;
    }

    private static File toFile(String filepath) {
        return new File(filepath);
    }

    private static void clearDatabase(Context context, String newId) {
        // The name is newId + "_.db", the same name that migrateLocalDatabase gives the renamed
        // file. The provider and facade calls happen only if that file exists.
        final String fileName = newId + "_" + ".db";
        String newDBPath = context.getApplicationContext().getDatabasePath(fileName).getPath();
        File newFile = new File(newDBPath);

        if (newFile.exists()) {
            ProviderManager.getDeviceProvider().removeDeviceEntry(newDBPath);
            BusinessFacade.getInstance().saveSetting(newDBPath);
        }
    }

    private static void migrateLocalDatabase(Context context, String oldId, String newId) {
        // With the "_" suffix, the file is "<id>_.db". For example, oldId "42" and newId "99" turn
        // "42_.db" into "99_.db", while migrateBusinessDatabase turns "42.db" into "99.db".
        final boolean ok = renameDatabase(context, oldId + "_", newId + "_");
        Logger2.debug("examplecorp", "updateLocalFileDataBase" + ok);
    }

    private static void migrateBusinessDatabase(Context context, String oldId, String newId) {
        final boolean ok = renameDatabase(context, oldId, newId);
        Logger2.debug("examplecorp", "updateBusinessDataBase" + ok);
    }


    private static boolean isResourceAdapted(Context context, String newId) {
        return PreferenceHelper.getInstance(context).getBoolean(newId + "RESOURCE_ADAPTATION", false);
    }

    // Copies the current account's per-user preferences to keys of the new id
    private static void copyPreferences(Context context, String newId) {
        // The source keys use the account provider's current user id, not the oldId that
        // migrateUserData received.
        String oldId = String.valueOf(ProviderFactory.getAccountProvider().getUserId());

        String oldKey = oldId + "push_sound_Index";
        String newKey = newId + "push_sound_Index";
        // A missing sound index copies as 0. A missing push_sound_display value further down
        // copies as true.
        final int oldValue = PreferenceHelper.getInstance(context).getInt(oldKey, 0);
        PreferenceHelper.getInstance(context).putInt(newKey, oldValue);

        oldKey = oldId + "_media_play_remind_region_guide_shown";
        newKey = newId + "_media_play_remind_region_guide_shown";
        final boolean boolValue = PreferenceHelper.getInstance(context).getFlag(oldKey);
        PreferenceHelper.getInstance(context).putBoolean(newKey, boolValue);


        // In this key the id comes after the name, unlike the other three keys.
        oldKey = "PanormaFoldAnimation" + oldId;
        newKey = "PanormaFoldAnimation" + newId;
        PreferenceHelper.getInstance(context).putBoolean(newKey, PreferenceHelper.getInstance(context).getFlag(oldKey));

        oldKey = oldId + "push_sound_display";
        newKey = newId + "push_sound_display";
        PreferenceHelper.getInstance(context).putBoolean(newKey, PreferenceHelper.getInstance(context).getBoolean(oldKey, true));
    }

    private static boolean renameDatabase(Context context, String oldId, String newId) {
        File oldFile = getDatabaseFile(context, oldId);
        File newFile = getDatabaseFile(context, newId);
        return renameFile(oldFile, newFile);
    }

    /**
     * The argument is a file-name stem. ".db" is appended and the name is resolved inside the
     * app's database directory.
     */
    private static File getDatabaseFile(Context context, String oldId) {
        final String fileName = oldId + ".db";
        String oldDBPath = context.getApplicationContext().getDatabasePath(fileName).getPath();
        return new File(oldDBPath);
    }

    private static void migrateAdvertisingJson(Context context, String oldId, String newId) {
        String oldFilePath = context.getApplicationContext().getExternalCacheDir() + "/" + oldId;
        String newFilePath = context.getApplicationContext().getExternalCacheDir() + "/" + newId;
        boolean ok = renameFile(toFile(oldFilePath), toFile(newFilePath));
        if (ok) {
            // The folder was just moved, so the JSON file is looked up under the new folder path.
            // For ids 42 and 99, "<cache>/99/cs42.json" becomes "<cache>/99/cs99.json".
            final String oldJsonFilePath = newFilePath + "/cs" + oldId + ".json";
            final String newJsonFilePath = newFilePath + "/cs" + newId + ".json";
            ok = renameFile(toFile(oldJsonFilePath), toFile(newJsonFilePath));
        }
        Logger2.debug("examplecorp", "updateAdvertisingJsonFileName" + ok);
    }

    private static void migrateDeviceCacheJson(Context context, String oldId, String newId) {
        String oldFilePath = context.getApplicationContext().getExternalFilesDir(null) + "/" + oldId;
        String newFilePath = context.getApplicationContext().getExternalFilesDir(null) + "/" + newId;
        boolean ok = renameFile(toFile(oldFilePath), toFile(newFilePath));
        if (ok) {
            // Works like the advertising case, but under the external files directory and without
            // the "cs" prefix: "99/42.json" becomes "99/99.json".
            final String oldJsonFilePath = newFilePath + "/" + oldId + ".json";
            final String newJsonFilePath = newFilePath + "/" + newId + ".json";
            ok = renameFile(toFile(oldJsonFilePath), toFile(newJsonFilePath));
        }
        Logger2.debug("examplecorp", "updateDeviceCacheJsonFileName" + ok);
    }


}
