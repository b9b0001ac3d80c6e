/*
 * Passes the P2P server list through to the BusinessFacade singleton, saving it in setServerList
 * and reading it back in getServerList, and holds no state of its own.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.facade.BusinessFacade;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.unifiedapimodule.common.P2PService;

import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class P2PProvider implements P2PService {

    @Override
    public void release() {

    }

    @Override
    public void setServerList(List<MessageInfo> p2pDevices) {
        // Stores the list through BusinessFacade; getServerList reads back whatever was last saved
        // there.
        BusinessFacade.getInstance().saveServerConfig(p2pDevices);
    }

    @Override
    public List<MessageInfo> getServerList() {
        // Returns the facade's stored list directly, without wrapping or checking it.
        return BusinessFacade.getInstance().getServerConfig();
    }

    @Override
    public void init(Context context) {
    }
}
