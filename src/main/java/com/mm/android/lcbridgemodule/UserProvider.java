/*
 * Exposes family face management and the signed-in user's details for the UserService interface.
 * The face methods call the SaaS provider inside a BusinessRunnable built with the caller's
 * Handler and post each result as what=1. The four user getters read straight from the account
 * provider on the calling thread. No state is held here, and init and release do nothing.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.common.UserService;

@Route(path = "/commonModule/provider/UserProvider")
public class UserProvider implements UserService {

    @Override
    public void release() {

    }

    @Override
    public void clearFamilies(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The boolean is posted boxed, so a false result still arrives as what=1. Failures
                // thrown as CommonException are left to BusinessRunnable.
                boolean isSuccess = ProviderFactory.getSaasProvider().clearUpFamilyFaces(5000);
                if (handler != null)
                    handler.obtainMessage(1, Boolean.valueOf(isSuccess)).sendToTarget();
            }
        };
    }

    @Override
    public void deleteFamily(final String familyId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // Deletes the face with this familyId and posts the boxed result, which may be
                // false.
                boolean isOk = ProviderFactory.getSaasProvider().deleteFamilyFace(familyId, 5000);
                if (handler != null)
                    handler.obtainMessage(1, Boolean.valueOf(isOk)).sendToTarget();
            }
        };
    }

    /**
     * name is captured without being final, so it must not be reassigned in this method.
     */
    @Override
    public void addFamily(final String pic, String name, final Handler handler) {

        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // Posts the EventItem for this picture and name as what=1.
                EventListInfo.EventItem eventItem = ProviderFactory.getSaasProvider().addFamilyFace(pic, name, 5000);
                if (handler != null)
                    handler.obtainMessage(1, eventItem).sendToTarget();
            }
        };
    }

    @Override
    public long getUserId() {
        // Read from the account provider on each call and not cached here, so the value follows
        // the provider's current user.
        return ProviderFactory.getAccountProvider().getUserId();
    }

    @Override
    public void getFamilyList(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The whole EventListInfo is posted, and the receiver reads the faces from it.
                EventListInfo result = ProviderFactory.getSaasProvider().getFamilyFaces(5000);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public String getUserName() {
        return ProviderFactory.getAccountProvider().getUserName();
    }

    @Override
    public String getUserToken() {
        return ProviderFactory.getAccountProvider().getUserToken();
    }

    @Override
    public String getUserAccount() {
        return ProviderFactory.getAccountProvider().getUserAccount();
    }

    @Override
    public void init(Context context) {

    }
}
