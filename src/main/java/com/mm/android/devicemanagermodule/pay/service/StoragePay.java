/*
 * Pays for a cloud storage plan described by a CloudStrategy. fetchStartTime loads the start time
 * into startTime and then sets startLoaded, so that later amount changes also recompute the end
 * date from the plan's time limit times the quantity. launchAlipay creates the order through the
 * channel provider and hands the decoded pay info to the base Alipay flow. When queryPayStatus, or
 * the base WeChat result query, reports success, onPaySucceeded switches the channel to the
 * charged state and posts a CloudOpenedEvent.
 */
package com.mm.android.devicemanagermodule.pay.service;

import android.os.Message;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.CloudStrategy;
import com.android.business.model.DeviceInfo;
import com.android.business.model.OrderInfo;
import com.android.business.i.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.mobilecommon.eventbus.event.CloudOpenedEvent;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class StoragePay extends BasePay {
    private CloudStrategy plan;
    /**
     * Stays false until the first successful start-time reply and is never reset.
     */
    private boolean startLoaded;//开始时间是否已经加载完成
    private LCBusinessHandler loadHandler;//加载开始时间业务handler
    private LCBusinessHandler alipayHandler;//支付宝调起业务handler
    private LCBusinessHandler statusHandler;//支付结果查询业务handler
    public StoragePay(PayContract.PayDetailView view, String deviceId, CloudStrategy plan) {
        super(view, deviceId);
        this.plan = plan;
    }
    /**
     * days = timeLimit × quantity and the end is start − 1 + days; a 30-day plan bought 3 times
     * gives 90 days, ending 89 days after the start day.
     */
    private void calculateEndDate(CloudStrategy plan, int quantity) {
        Date startDate = new Date(startTime);
        int daysPerCloud = plan.getTimeLimit() * quantity;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, -1);
        calendar.add(Calendar.DATE, daysPerCloud);
        Date endDate = calendar.getTime();
        view.showEffectTime(startDate, endDate);
    }
    @Override
    public void onAmountChanged(int amount) {
        super.onAmountChanged(amount);
        // Without the guard the end date would be computed from startTime 0, the epoch, before the
        // real start has loaded.
        if (startLoaded) {
            calculateEndDate(plan, amount);
        }
    }
    @Override
    public void onPaySucceeded() {
        try {
            ProviderManager.getChannelProvider().applyChannelSettings(deviceId, ChannelInfo2.CsType.Charge);
            ProviderManager.getChannelProvider().applyChannelConfig(deviceId, ChannelInfo2.CsStatus.Useing);
            EventBus.getDefault().post(new CloudOpenedEvent());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected String getProductName() {
        return plan.getPicUrl();
    }
    @Override
    protected int getIconRes() {
        return R.drawable.cloudstorage_defaultpic;
    }
    @Override
    protected String getDescription() {
        return plan.getDescription();
    }
    @Override
    protected boolean isMonthlyPlan() {
        // A plan counts as monthly only when its time limit is exactly 30.
        return plan.getTimeLimit() == 30;
    }
    @Override
    protected int getPriceLabelRes() {
        return R.string.pay_num;
    }
    @Override
    protected boolean allowsQuantityChange() {
        return true;
    }
    @Override
    protected double getUnitPrice() {
        return plan.getFee();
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
                    startTime = (Long) msg.obj;
                    calculateEndDate(plan, quantity);
                    // Set only after the first dates are shown, so amount changes before then
                    // update the price alone.
                    startLoaded = true;
                } else {
                    view.showEffectTimeFailed();
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderManager.getChannelProvider().syncChannel(deviceId, loadHandler);
    }
    @Override
    protected void launchAlipay() {
        alipayHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    OrderInfo order = (OrderInfo) msg.obj;
                    orderId = order.getOrderId();
                    String encoded = order.getPayInfo();
                    String decoded = new String(Base64Utils.decode(encoded));
                    payWithMethod(decoded, "alipay");
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        // This call takes the pay method before the quantity, unlike the other subclasses' order
        // calls.
        ProviderManager.getChannelProvider().setChannelTiming(deviceId, getPlanId(), "alipay", quantity, alipayHandler);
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
                    DeviceInfo.OrderStatus status = (DeviceInfo.OrderStatus) msg.obj;
                    if (status == DeviceInfo.OrderStatus.FINISHED || status == DeviceInfo.OrderStatus.SUCCESS) {
                        reportPayResult("pay_success");
                        // The result screen is opened before the channel is switched, so it shows
                        // success even if onPaySucceeded then fails.
                        onPaySucceeded();
                    } else {
                        reportPayResult("pay_fail");
                    }
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        // Relies on orderId having been set by the launchAlipay callback.
        ProviderManager.getChannelProvider().rebootChannel(orderId, statusHandler);
    }
    @Override
    protected long getPlanId() {
        return plan.getStrategyId();
    }
    @Override
    public String getPayType() {
        return "storage";
    }
}
