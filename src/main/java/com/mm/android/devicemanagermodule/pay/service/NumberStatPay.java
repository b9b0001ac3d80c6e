/*
 * Pays for a plan described by a SensorInfo, addressed by a separate serial number for the
 * start-time and order calls. fetchStartTime gets the start as a formatted string and
 * calculateNumberEnd turns it into the effect period from the plan's valid days and the quantity.
 * launchAlipay creates the order through the report provider and hands the decoded order string to
 * the base Alipay flow; queryPayStatus then sends orderId to the channel provider and maps the
 * returned order status to the result screen. The effect dates are computed only when the start
 * time loads, not when the amount changes.
 */
package com.mm.android.devicemanagermodule.pay.service;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.mobilecommon.entity.ReportStrategyOrder;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NumberStatPay extends BasePay {
    private SensorInfo plan;//计费套餐
    private LCBusinessHandler loadHandler;//加载开始时间业务handler
    private LCBusinessHandler alipayHandler;//支付宝调起业务handler
    private LCBusinessHandler statusHandler;//支付结果查询业务handler
    private String serialNumber;
    public NumberStatPay(PayContract.PayDetailView view, String deviceId, String sn, SensorInfo plan) {
        super(view, deviceId);
        serialNumber = sn;
        this.plan = plan;
    }
    /**
     * Coverage starts the day after the returned start; an empty start, or one that fails to
     * parse, leaves the calendar at the current time. The end is start plus validDays × quantity −
     * 1 days, so 30 valid days and quantity 1 end 29 days after the first covered day, 30 days
     * inclusive.
     */
    private void calculateNumberEnd(SensorInfo plan, String start, int quantity) {
        Calendar calendar = Calendar.getInstance();
        Date startDate = null;
        if (!TextUtils.isEmpty(start)) {
            try {
                // The pattern is parsed with the default locale and time zone.
                startDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(start);
                calendar.setTime(startDate);
                calendar.add(Calendar.DATE, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startDate = calendar.getTime();
        // getValidDays must be a decimal integer string; parseInt throws outside the try
        // otherwise.
        calendar.add(Calendar.DATE, Integer.parseInt(plan.getValidDays()) * quantity - 1);
        Date endDate = calendar.getTime();
        view.showEffectTime(startDate, endDate);
    }
    /**
     * No follow-up work after payment, both here and when the base WeChat result query succeeds.
     */
    @Override
    public void onPaySucceeded() {
    }
    @Override
    protected String getProductName() {
        return plan.getUnit();
    }
    @Override
    protected int getIconRes() {
        return R.drawable.td2_package_year;
    }
    @Override
    protected String getDescription() {
        return plan.getDescription();
    }
    @Override
    protected boolean isMonthlyPlan() {
        return false;
    }
    @Override
    protected int getPriceLabelRes() {
        return R.string.pay_num;
    }
    @Override
    protected boolean allowsQuantityChange() {
        return false;
    }
    @Override
    protected double getUnitPrice() {
        return plan.getValue();
    }
    @Override
    public void fetchStartTime() {
        loadHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideLoading();
                if (msg.what == 1) {
                    String start = (String) msg.obj;
                    calculateNumberEnd(plan, start, quantity);
                } else {
                    view.showEffectTimeFailed();
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderFactory.getReportProvider().getNumberStatStartTime(serialNumber, loadHandler);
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
                    ReportStrategyOrder order = (ReportStrategyOrder) msg.obj;
                    // The order reply comes as a ReportStrategyOrder. It holds the order id and,
                    // in its order info, the Base64 Alipay order string.
                    orderId = order.getOrderId();
                    String encoded = order.getOrderInfo();
                    // A null order info starts no payment, and progress has already been hidden.
                    if (null != encoded) {
                        String decoded = new String(Base64Utils.decode(encoded));
                        payWithMethod(decoded, "alipay");
                    }
                } else {
                    // Order-creation failures pass true, unlike the status query below.
                    view.showError(msg.arg1, true);
                }
            }
        };
        ProviderFactory.getReportProvider().createNumberStatOrder(
                serialNumber, getPlanId(), quantity, "alipay", alipayHandler);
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
        // The plan's timestamp is what is sent as the plan id when creating the order.
        return plan.getTimestamp();
    }
    @Override
    public String getPayType() {
        return "numberStat";
    }
}
