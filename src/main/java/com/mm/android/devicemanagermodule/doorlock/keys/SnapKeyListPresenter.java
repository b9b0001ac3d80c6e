/*
 * Drives the snap key list screen by calling business providers directly. Each call passes an
 * LCBusinessHandler whose handleBusiness updates the view only while view.isActive() is true. A
 * fetch reply replaces keyInfos, rebuildItems mirrors it into SnapKeyWrapper items index for
 * index, and the view gets the items plus a load-more flag. obtainSnapKey and saveSnapKey edit
 * keyInfos in place and refresh the view the same way. loadSnapKeys and loadMoreSnapKeys lead to
 * other screens through startActivityForResult2, with request codes 1 and 2.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.entity.TransferTask;
import com.android.business.facade.BusinessFacade;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyDetailActivity;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyObtainActivity;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyWrapper;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyListPresenter implements SnapKeyContract.SnapKeyPresenter2 {
    private static final String logTag = "28140-" + SnapKeyListPresenter.class.getSimpleName();
    /**
     * Receives every result; the provider callbacks check isActive before touching it.
     */
    private SnapKeyContract.SnapKeyView view;

    private String apUuid;
    private List<SnapKeyInfo> items;
    private List<TransferTask> keyInfos;

    public SnapKeyListPresenter(String apUuid, SnapKeyContract.SnapKeyView view) {
        this.apUuid = apUuid;
        this.view = view;

        items = new ArrayList<>();
        keyInfos = new ArrayList<TransferTask>();

        setupData();
        setupView();
    }

    private void setupData() {
    }

    private void setupView() {
    }

    /**
     * Shows loading, then routes the reply: a true result opens the obtain screen, a false result
     * shows an error string, and a failure shows either the empty view or the count from msg.arg1.
     */
    private void requestValidCode(final String phoneNum, final boolean isPhone) {
        view.showLoading();
        BusinessFacade.getInstance().removeByNameAsync(phoneNum, new LCBusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                if(view.isActive()){
                    // 隐藏正在加载进度
                    view.hideLoading();
                    // what == 1 marks success, and msg.obj then holds a Boolean.
                    if (msg.what == 1) {
                        boolean bRet = (boolean) msg.obj;
                        if (bRet) {
                            Intent startIntent = new Intent();
                            startIntent.putExtra("ap_uuid", apUuid);
                            // IS_SNAP_KEYS_RESET is false because this path obtains a new key
                            // rather than resetting one.
                            startIntent.putExtra("IS_SNAP_KEYS_RESET", false);
                            startIntent.putExtra("VALIDATE_PHONE_NUMBER", phoneNum);
                            startIntent.putExtra("IS_PHONE", isPhone);
                            view.startActivityForResult2(startIntent, SnapKeyObtainActivity.class, 1);
                        } else {
                            view.showErrorCode(R.string.dev_manager_snapkey_get_validcode_failed);
                        }
                    } else if (msg.arg1 == 2026) {
                        view.showEmptyView(isPhone);
                    } else {
                        // Any other failure passes msg.arg1 to showSnapKeyCount.
                        view.showSnapKeyCount(msg.arg1);
                    }
                }

            }
        });
    }

    @Override
    public void onRequest() {
        loadLatest();
    }

    public List<SnapKeyInfo> getItems() {
        return items;
    }

    private void rebuildItems() {
        if (this.keyInfos != null) {
            items.clear();
            for (final TransferTask info : keyInfos) {
                SnapKeyWrapper wrapper = new SnapKeyWrapper(info);
                items.add(wrapper);
            }
        }
    }

    @Override
    public void loadSnapKeys() {
        // Uses the phone number when set and otherwise the email. isPhone tells later steps which
        // one was sent, and nothing is requested if neither exists.
        UserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();

        String phoneNum = null;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            phoneNum = userInfo.getPhone();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            phoneNum = userInfo.getEmail();
        }

        boolean isPhone = (userInfo != null) && !TextUtils.isEmpty(userInfo.getPhone());

        if (!TextUtils.isEmpty(phoneNum)) {
            requestValidCode(phoneNum, isPhone);
        }
    }

    @Override
    public void requestValidCode() {
        loadLatest();
    }

    private void loadLatest() {
        // hideLoading runs on reply whether or not the fetch succeeded, but only while the view is
        // still active.
        ProviderManager.getSecondDoorKeyProvider().closeDoor(apUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<TransferTask> responses = (ArrayList<TransferTask>) msg.obj;
                        Logger2.log(logTag, "onHandled：" + responses);
                        updateKeys(responses);

                        view.showSnapKeys(getItems());
                        // The flag is true exactly when the rebuilt list is empty; one key makes
                        // it false.
                        view.setLoadMoreEnabled(getItems().isEmpty());
                    } else {
                        // On failure the key list is not changed; the view gets a generic error
                        // and then msg.arg1.
                        view.showError();
                        view.showSnapKeyCount(msg.arg1);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreSnapKeys(int position) {
        Intent startIntent = new Intent();
        startIntent.putExtra("ap_uuid", apUuid);
        // getItem returns null for a bad position, so the detail screen can receive a null item.
        startIntent.putExtra("SNAP_KEY_INFO_ITEM", getItem(position));
        // The id extras are added only for a valid position with a non-null task, read from
        // keyInfos at the same index as the item.
        if (keyInfos != null && position >= 0 && position < keyInfos.size() && keyInfos.get(position) != null) {
            startIntent.putExtra("SNAP_KEY_INFO_ID", keyInfos.get(position).getFileName());
            startIntent.putExtra("SNAP_KEY_INFO_RECORD_ID", keyInfos.get(position).getFileSize());
        }
        view.startActivityForResult2(startIntent, SnapKeyDetailActivity.class, 2);
    }

    @Override
    public void verifyValidCode() {
        loadMore();
    }

    public SnapKeyInfo getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    private void loadMore() {
        ProviderManager.getSecondDoorKeyProvider().lockDoor(apUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<TransferTask> responses = (ArrayList<TransferTask>) msg.obj;
                        Logger2.log(logTag, "onHandled：" + responses);
                        updateKeys(responses);

                        view.showSnapKeys(getItems());
                        view.setLoadMoreEnabled(getItems().isEmpty());
                    } else {
                        view.showError();
                        view.showSnapKeyCount(msg.arg1);
                    }
                }
            }
        });
    }

    @Override
    public void obtainSnapKey(long fileSize) {
        if (keyInfos != null) {
            for (final TransferTask info : keyInfos) {
                if (info != null && info.getFileSize() == fileSize) {
                    info.setStatus(TransferTask.Status.Expired);
                    info.setDownloadedBytes(System.currentTimeMillis());
                }
            }
            rebuildItems();
            view.showSnapKeys(getItems());
            view.setLoadMoreEnabled(getItems().isEmpty());
        }
    }

    @Override
    public void saveSnapKey(TransferTask info) {
        if (keyInfos != null && info != null) {
            keyInfos.add(0, info);
            rebuildItems();
            view.showSnapKeys(getItems());
            view.setLoadMoreEnabled(getItems().isEmpty());
        }
    }

    private void updateKeys(ArrayList<TransferTask> infos){
        if (keyInfos != null && infos != null) {
            keyInfos.clear();
            keyInfos.addAll(infos);
            rebuildItems();
        }
    }
}
