/*
 * Loads unlock records for one device by calling business providers directly. No fetch starts in
 * the constructor; onRequest and loadLatest use the provider's unlockDoor call, and loadMore uses
 * syncDoorKeys. Each reply arrives in an LCBusinessHandler and is used only while view.isActive()
 * is true. A successful reply replaces the raw Subscription2 list and rebuilds the
 * UnlockRecordWrapper items. The view then gets the items and an empty flag, while a failure
 * passes msg.arg1 to showError and leaves the list as it was.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.os.Message;

import com.android.business.entity.Subscription2;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordWrapper;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UnkeyPresenter implements UnkeyContract.Presenter {
    private static final String logTag = "28140-" + UnkeyPresenter.class.getSimpleName();
    /**
     * Checked with isActive in every callback before any view call.
     */
    private UnkeyContract.View2 view;

    private String apUuid;
    private List<UnlockRecordInfo> items;
    /**
     * Raw records from the last successful reply, the source for items.
     */
    private List<Subscription2> unkeys;

    public UnkeyPresenter(String apUuid, UnkeyContract.View2 view) {
        this.apUuid = apUuid;
        this.view = view;

        items = new ArrayList<>();
        unkeys = new ArrayList<Subscription2>();

        setupData();
    }

    private void setupData() {
    }

    @Override
    public void onRequest() {
        loadLatest2();
    }

    public List<UnlockRecordInfo> getItems() {
        return items;
    }

    private void rebuildItems() {
        // Cleared first, so items never holds wrappers from an older reply.
        items.clear();
        if (this.unkeys != null) {
            for (final Subscription2 subscription2 : unkeys) {
                UnlockRecordWrapper wrapper = new UnlockRecordWrapper(subscription2);
                items.add(wrapper);
            }
        }
    }

    private void updateUnkeys(ArrayList<Subscription2> subscription2List){
        // A null reply leaves both lists unchanged.
        if (subscription2List != null) {
            unkeys.clear();
            unkeys.addAll(subscription2List);
            rebuildItems();
        }
    }

    private void loadLatest2() {
        ProviderManager.getSecondDoorKeyProvider().unlockDoor(apUuid, new LCBusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    // 取消正在加载进度
                    view.hideLoading();
                    // what == 1 means success, with msg.obj holding the record list.
                    if (msg.what == 1) {
                        ArrayList<Subscription2> responses=(ArrayList<Subscription2>) msg.obj;

                        Logger2.log(logTag, "onHandled：" + responses);
                        updateUnkeys(responses);

                        view.showItems(getItems());
                        // Called after showItems; true only when the rebuilt list has no records.
                        view.showEmpty(getItems().isEmpty());
                    } else {
                        // msg.arg1 carries the failure code.
                        view.showError(msg.arg1);
                    }
                }
            }
        });
    }

    private void loadMore2() {
        ProviderManager.getSecondDoorKeyProvider().syncDoorKeys(apUuid, new LCBusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    // 取消正在加载进度
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<Subscription2> responses=(ArrayList<Subscription2>) msg.obj;

                        Logger2.log(logTag, "onHandled：" + responses);
                        // Replaces rather than appends, so a more load shows only the new reply's
                        // records.
                        updateUnkeys(responses);

                        view.showItems(getItems());
                        view.showEmpty(getItems().isEmpty());
                    } else {
                        view.showError(msg.arg1);
                    }
                }
            }
        });
    }

    @Override
    public void loadLatest() {
        loadLatest2();
    }

    @Override
    public void loadMore() {
        loadMore2();
    }
}
