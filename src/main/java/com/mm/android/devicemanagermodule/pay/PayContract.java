/*
 * Declares the two sides of the pay-detail screen. The view interface receives display calls such
 * as totals, names, effect time and navigation. The presenter interface receives user actions such
 * as amount changes, the chosen pay method, retries and payment outcomes.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;

import com.mm.android.devicemanagermodule.callback.ValidCodeCallback;

import java.util.Date;

public interface PayContract {
    /**
     * This extends ValidCodeCallback, which is why the fragment can call onRequest on it.
     */
    interface PayDetailPresenter extends ValidCodeCallback {
        void retryEffectTime();

        void onAmountChanged(int amount);

        void onPayMethodSelected(String payType);

        void onPayFailed();

        void onPaySucceeded();

    }

    interface PayDetailView {

        void showLoading();

        void showTotal(double currentTotal);

        void showNumName(int numNameRid);

        void showError(int errCode, boolean local);

        void showDeviceName(String deviceName);

        void showImage(String imageUrl, int placeholding);

        void showEffectTime(Date startTime, Date endTime);

        void showWechatOption(boolean show);

        void hideLoading();

        void showToast(int msgRid);

        void showDescription(String description);

        void showAmount(boolean showView);

        void showEffectTimeFailed();

        void navigateToResult(String payStatus);

        boolean isViewActive();

        Activity getHostActivity();

        void showProgress();

        void hideProgress();

    }
}
