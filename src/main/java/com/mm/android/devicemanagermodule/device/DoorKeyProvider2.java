/*
 * Implements SecondDoorKeyProvider by running each call against a RecordCache inside a
 * BackgroundTask and posting the result to the caller's ResultCallback as a Message with what = 1
 * and the result as obj. init must run before any other method, because every doWork reads
 * keyService, which stays null until then. The methods that fetch lists post nothing when the list
 * is null. A BusinessException thrown by the cache leaves doWork before anything is posted and
 * propagates out through the throws clause into BackgroundTask.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.entity.Attachment;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask;
import com.android.business.provider.SecondDoorKeyProvider;

import java.util.List;

/**
 * Registered with ARouter under this path, so callers can obtain the provider by path instead of
 * by class.
 */
@Route(path = "/DeviceManagerModule/provider/DoorKeyProvider1")
public class DoorKeyProvider2 implements SecondDoorKeyProvider {

    /**
     * Assigned only in init and shared by every task this class starts.
     */
    private RecordCache keyService;

    @Override
    public void loadDoorKeys(final String eventContent, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // The door status from getApElectric is posted to resultCallback with what = 1.
                Integer callMessage = keyService.getApElectric(eventContent);
                // The boxed Integer from getApElectric is sent as obj unchanged, including when it
                // is null.
                resultCallback.obtainMessage(1, callMessage).sendToTarget();
            }
        };
    }

    @Override
    public void saveDoorKey(final String id, final Attachment doorkeyItem, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Delegates to renameKey and posts its boolean result with what = 1.
                boolean callMessage = keyService.renameKey(id, doorkeyItem);
                // obj is the autoboxed Boolean from renameKey, so the receiver gets a Boolean, not
                // a primitive.
                resultCallback.obtainMessage(1, callMessage).sendToTarget();
            }
        };
    }

    @Override
    public void  deleteDoorKey(final String id, final String doorkeyDevName, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Delegates to resetSnapKey with the given name and posts its boolean result
                // with what = 1.
                boolean callMessage = keyService.resetSnapKey(id, doorkeyDevName);
                resultCallback.obtainMessage(1, callMessage).sendToTarget();
            }
        };
    }

    @Override
    public void  updateDoorKey(final String id, final String startTime, final String endTime, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Delegates to obtainSnapKey for the startTime to endTime range and posts the
                // TransferTask with what = 1.
                TransferTask transferTask = keyService.obtainSnapKey(id, startTime, endTime);
                // Unlike the list methods, this posts even when obtainSnapKey returns null.
                resultCallback.obtainMessage(1, transferTask).sendToTarget();
            }
        };
    }

    @Override
    public void  openDoor(final String id, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the attachment list from getKeyList for the id. A null list sends nothing,
                // so the callback then gets no success message from this method.
                List<Attachment> callMessage = keyService.getKeyList(id);
                if (callMessage != null) {
                    resultCallback.obtainMessage(1, callMessage).sendToTarget();
                }
            }
        };
    }

    @Override
    public void  closeDoor(final String id, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the Subscription2 list from refreshKeyRecords, and only when it is
                // non-null.
                List<Subscription2> callMessage = keyService.refreshKeyRecords(id);
                if (callMessage != null) {
                    resultCallback.obtainMessage(1, callMessage).sendToTarget();
                }
            }
        };
    }

    @Override
    public void  lockDoor(final String id, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Same contract as closeDoor, but the list comes from loadMoreKeyRecords.
                List<Subscription2> callMessage = keyService.loadMoreKeyRecords(id);
                if (callMessage != null) {
                    resultCallback.obtainMessage(1, callMessage).sendToTarget();
                }
            }
        };
    }

    @Override
    public void  unlockDoor(final String id, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the TransferTask list from refreshDoorRecords; a null list sends nothing.
                List<TransferTask> callMessage = keyService.refreshDoorRecords(id);
                if (callMessage != null) {
                    resultCallback.obtainMessage(1, callMessage).sendToTarget();
                }
            }
        };
    }

    @Override
    public void  syncDoorKeys(final String id, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Same contract as unlockDoor, but the list comes from loadMoreDoorRecords.
                List<TransferTask> callMessage = keyService.loadMoreDoorRecords(id);
                if (callMessage != null) {
                    resultCallback.obtainMessage(1, callMessage).sendToTarget();
                }
            }
        };
    }

    @Override
    public void init(Context context) {
        // Stores the RecordCache from getInstance; the context argument is not used.
        keyService = RecordCache.getInstance();
    }

}
