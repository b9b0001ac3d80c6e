/*
 * Implements the device queries as one-line delegations to the shared BusinessProvider, which
 * start() fetches from BusinessProviderHolder. The module lifecycle comes from BusinessModule.
 * start() must run before any query, because until then the repository field is null and every
 * query method would throw NullPointerException. Push messages reach onMessage, which takes no
 * action on them.
 */
package com.android.business.device;

import android.content.Context;
import android.content.Intent;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;
import com.android.business.friend.DeviceList;
import com.android.business.model.AddressInfo;
import com.android.business.model.CardInfo;
import com.android.business.push.PushListener;

import java.util.List;

public class DeviceServiceImpl extends BusinessModule implements DeviceService, PushListener{
    /**
     * Assigned only in start() and read by every query method; each query is a pass-through to it.
     */
    private BusinessProvider repository;

    public DeviceServiceImpl(BusinessContext owner) {
        super(owner);
    }

    @Override
    public List<CardInfo> getDeviceInfos(long rdn) throws BusinessException {
        return repository.getUnbindApplyInfo(rdn);
    }

    @Override
    public List<DeviceList> getItemsByKey(String groupKey) throws BusinessException {
        return repository.listSources(groupKey);
    }

    @Override
    public boolean matchesQuery(AddressInfo sensor) throws BusinessException {
        // The boolean returned is exactly what the provider's saveAccount call returns for this
        // AddressInfo.
        return repository.saveAccount(sensor);
    }

    @Override
    public List<DeviceList> getItemsByType(String deviceType) throws BusinessException {
        // The list comes back from the provider's listSourcesAlt unchanged, as do the lists of the
        // other query methods from their provider calls.
        return repository.listSourcesAlt(deviceType);
    }

    @Override
    public List<CardInfo> getAllDeviceInfos() throws BusinessException {
        return repository.getUnbindApplyList();
    }

    @Override
    public void onMessage(Context context, Intent intent, String message) throws BusinessException {
    }

    @Override
    public boolean start() {
        repository = BusinessProviderHolder.getInstance();
        return true;
    }

    @Override
    public boolean isReady() {
        // Reports false whether or not start() has run.
        return false;
    }
}
