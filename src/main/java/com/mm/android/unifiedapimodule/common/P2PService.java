/*
 * A getter and setter pair for the server list, held as a list of MessageInfo entries.
 */
package com.mm.android.unifiedapimodule.common;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.MessageInfo;

import java.util.List;

public interface P2PService extends BaseService {
    List<MessageInfo> getServerList();

    void setServerList(List<MessageInfo> messageInfos);
}
