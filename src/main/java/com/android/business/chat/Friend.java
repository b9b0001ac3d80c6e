/*
 * Wraps one FriendInfo with platform calls keyed by that friend's name: the client list, alias
 * change and wake-up. The public data field must be set before any call, because every method
 * reads data.getName(). setaliasName changes the local alias only when the platform returns true,
 * so a failure leaves the cached name as it was.
 */
package com.android.business.chat;

import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class Friend {

    private IPlatformService platformService;

    public FriendInfo        data;

    public Friend() {
        // Each Friend gets its own service from the factory when it is created.
        this.platformService = PlatformServiceFactory.createPlatFormService();
    }

    public List<FriendClientInfo> getClientList() throws BusinessException {
        return platformService.getFriendClient(data.getName());
    }

    public boolean setaliasName(String name) throws BusinessException {
        boolean result = platformService.aliasNickName(data.getName(), name);
        if (result) {
            data.setAlias(name);
        }
        return result;
    }

    public boolean wakeUp() throws BusinessException {
        return platformService.wakeUpFriend(data.getName());
    }
}
