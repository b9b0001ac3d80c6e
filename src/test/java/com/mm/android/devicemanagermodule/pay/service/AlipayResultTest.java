package com.mm.android.devicemanagermodule.pay.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.mm.android.devicemanagermodule.pay.PayContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * What the pay screen does with the Alipay client's answer (BasePay.payHandler, read through
 * PayResult): only "9000" (paid) and "8000" (being processed) go on to ask the server for the
 * order's status; the billing stand-in answers unpaid, which asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayResultTest {

    /** The pay screen, counting the progress it is asked to show. */
    private static class PayScreen implements PayContract.PayDetailView {
        int progress;

        @Override public void showProgress() { progress++; }
        @Override public boolean isViewActive() { return true; }
        @Override public void showLoading() { }
        @Override public void showTotal(double currentTotal) { }
        @Override public void showNumName(int numNameRid) { }
        @Override public void showError(int errCode, boolean local) { }
        @Override public void showDeviceName(String deviceName) { }
        @Override public void showImage(String imageUrl, int placeholding) { }
        @Override public void showEffectTime(Date startTime, Date endTime) { }
        @Override public void showWechatOption(boolean show) { }
        @Override public void hideLoading() { }
        @Override public void showToast(int msgRid) { }
        @Override public void showDescription(String description) { }
        @Override public void showAmount(boolean showView) { }
        @Override public void showEffectTimeFailed() { }
        @Override public void navigateToResult(String payStatus) { }
        @Override public Activity getHostActivity() { return null; }
        @Override public void hideProgress() { }
    }

    private int queries;

    /** Hands the answer to the presenter as runAlipay does; returns how often it asked the server. */
    private int queriesAfter(String alipayAnswer) {
        queries = 0;
        PayScreen screen = new PayScreen();
        SharePay pay = new SharePay(screen, "CAM00001", null) {
            @Override
            public void queryPayStatus() {
                queries++;
            }
        };
        pay.payHandler.obtainMessage(1, alipayAnswer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(queries, screen.progress);
        return queries;
    }

    @Test
    public void onlyPaidOrProcessingAnswersAskForTheOrderStatus() {
        assertEquals(0, queriesAfter(new PayTask(null).pay("order", true)));
        assertEquals(1, queriesAfter("resultStatus={9000};memo={};result={ok}"));
        assertEquals(1, queriesAfter("resultStatus={8000};memo={};result={}"));
        assertEquals(0, queriesAfter("resultStatus={6001};memo={user cancelled};result={}"));
        assertEquals(0, queriesAfter("memo={no status}"));
    }
}
