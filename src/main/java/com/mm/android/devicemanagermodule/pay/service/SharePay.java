/*
 * Pays for a sharing plan described by a StrategyInfo, where the quantity is a number of people
 * and may be changed. fetchStartTime gets the start as a Long from the channel provider, stores it
 * in startTime and derives the end date from the plan's valid time alone. launchAlipay receives an
 * order id and a Base64 order string as a StringPair and hands the decoded string to the base
 * Alipay flow; queryPayStatus sends orderId to the channel provider and gets a Boolean paid flag
 * back.
 */
package com.mm.android.devicemanagermodule.pay.service;

import android.os.Message;

import com.android.business.model.StrategyInfo;
import com.android.business.model.StringPair;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.util.Calendar;
import java.util.Date;

public class SharePay extends BasePay {
    private StrategyInfo shareInfo;//分享套餐
    private LCBusinessHandler loadHandler;//加载开始时间业务handler
    private LCBusinessHandler alipayHandler;//支付宝调起业务handler
    private LCBusinessHandler statusHandler;//支付结果查询业务handler
    public SharePay(PayContract.PayDetailView view, String deviceId, StrategyInfo shareInfo) {
        super(view, deviceId);
        this.shareInfo = shareInfo;
    }
    /**
     * The end is start − 1 + validTime days, so 30 days of validity end 29 days after the start
     * day, both days included. Quantity is not used, so changing the number of people changes only
     * the price.
     */
    private void calculateShareEnd(StrategyInfo plan) {
        Date startDate = new Date(startTime);
        int dayLimit = plan.getValidTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, -1);
        calendar.add(Calendar.DATE, dayLimit);
        Date endDate = calendar.getTime();
        view.showEffectTime(startDate, endDate);
    }
    @Override
    public void onPaySucceeded() {
    }
    @Override
    protected String getProductName() {
        // The picture URL is what showImage receives as the product name.
        return shareInfo.getPicUrl();
    }
    @Override
    protected int getIconRes() {
        return R.drawable.share_package_default;
    }
    @Override
    protected String getDescription() {
        return shareInfo.getDescription();
    }
    @Override
    protected boolean isMonthlyPlan() {
        // Always reports true, so showAmount is always given true for this plan.
        return true;
    }
    @Override
    protected int getPriceLabelRes() {
        return R.string.pay_people_num;
    }
    @Override
    protected boolean allowsQuantityChange() {
        return true;
    }
    @Override
    protected double getUnitPrice() {
        return shareInfo.getFee();
    }
    @Override
    protected void fetchStartTime() {
        loadHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideLoading();
                if (msg.what == 1) {
                    // The reply must be a Long; it is kept in startTime because calculateShareEnd
                    // reads the field, not a parameter.
                    startTime = (Long) msg.obj;
                    calculateShareEnd(shareInfo);
                } else {
                    view.showEffectTimeFailed();
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderManager.getChannelProvider().disableChannelAudio(deviceId, loadHandler);
    }
    @Override
    public void launchAlipay() {
        alipayHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    // The first value is the order id and the second is the Base64 order string
                    // that is decoded for Alipay.
                    StringPair order = (StringPair) msg.obj;
                    orderId = order.getFirst();
                    String encoded = order.getSecond();
                    String decoded = new String(Base64Utils.decode(encoded));
                    payWithMethod(decoded, "alipay");
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderManager.getChannelProvider().setChannelSchedule(deviceId, getPlanId(), quantity, "alipay", alipayHandler);
    }
    @Override
    public void queryPayStatus() {
        statusHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    // The reply must be a Boolean; true opens the success result, false the
                    // failure result.
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        reportPayResult("pay_success");
                    } else {
                        reportPayResult("pay_fail");
                    }
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        // Relies on orderId having been set by the launchAlipay callback.
        ProviderManager.getChannelProvider().enableChannelAudio(orderId, statusHandler);
    }
    @Override
    protected long getPlanId() {
        return shareInfo.getStrategyId();
    }
    @Override
    public String getPayType() {
        return "share";
    }
}
