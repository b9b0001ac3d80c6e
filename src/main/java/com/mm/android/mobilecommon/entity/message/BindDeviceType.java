/*
 * Lists the type texts that push and broadcast messages carry. Each constant is matched by its
 * name, so renaming one changes which text it stands for, and a text with no constant here is not
 * recognized.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * Push and broadcast message types; the constant names are the type texts the server sends
 * (compared ignoring case).
 */
public enum BindDeviceType {
    /**
     * Enum.valueOf matches case exactly, so a comparison that ignores case has to loop over
     * values() and compare names rather than call valueOf.
     */
    alarmLocal, alarmPIR, apUpgradeFail, apUpgradeSuccess, beOpenedDoor, bindDevice, boxZbAdd, boxZbGwChange,
    callBellEvent, callEvent, callNoAnswered, checkAlarm, cloudStorageStrategyExpire, deviceAuthorize, deviceShare,
    faultAlarm, friendAddRequest, friendAddResult, human, lowPower, magnetomerAlarm, message, moveAlarm,
    noMoveAlarm, noZigbeeAir, objectMoved, offline, offlineNotify, online, onlineNotify, openDoorAbnormal,
    pressTheDoor, sensorAbnormal, shareStrategyAlreadyExpire, shareStrategyDueExpire,
    shareStrategyExpireAlreadyClear, shareStrategyNumLessDueClear, smokeAlarm, storageAbnormal, storageEmpty,
    storageRecoverFail, storageRecoverOk, systemMessage, transferDeviceNotifyFriend, unbindDevice, unknownAlarm,
    upgradeFail, upgradeSuccess, urgencyAlarm, videoMotion, waterAlarm, wireLessDevLowPower
}
