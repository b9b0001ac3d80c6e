/*
 * Declares door and door-key actions resolved by ProviderManager.getSecondDoorKeyProvider at
 * /DeviceManagerModule/provider/DoorKeyProvider1; every method returns void and reports its
 * outcome only through the ResultCallback, unlike the synchronous DoorKeyProvider.
 */
package com.android.business.provider;

import com.android.business.async.ResultCallback;
import com.android.business.entity.Attachment;

public interface SecondDoorKeyProvider extends BaseProvider {
    void closeDoor(String token, ResultCallback callback);

    void syncDoorKeys(String key, ResultCallback callback);

    void updateDoorKey(String key1, String key2, String key3, ResultCallback callback);

    void saveDoorKey(String key1, Attachment attachment, ResultCallback callback);

    void loadDoorKeys(String key, ResultCallback callback);

    void openDoor(String key, ResultCallback callback);

    void lockDoor(String key, ResultCallback callback);

    void deleteDoorKey(String key1, String key2, ResultCallback callback);

    void unlockDoor(String key, ResultCallback callback);
}
