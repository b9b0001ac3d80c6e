/*
 * Drives a purchase screen for a device plan: it fills a detail view from product data that
 * subclasses supply, tracks the chosen quantity and total price, and starts either an Alipay or a
 * WeChat payment. On the Alipay path the subclass's launchAlipay creates an order, sets orderId
 * and hands the decoded order string to payWithMethod; runAlipay then runs the Alipay SDK on a
 * worker thread and posts the result to payHandler, which calls the subclass's queryPayStatus. On
 * the WeChat path requestOrder creates the order, startPayQuery prepares it and startWechatPay
 * sends the request to the WeChat app, while onPayFailed asks the server for the order result.
 * Every network step replies through an LCBusinessHandler whose callback does nothing once the
 * view is no longer active.
 */
package com.mm.android.devicemanagermodule.pay.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.devicemanagermodule.pay.PayResult;
import com.mm.android.mobilecommon.entity.pay.PayOrder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class BasePay implements PayContract.PayDetailPresenter {
    /**
     * Shared state: orderId is written by the order-creation callbacks and read by the later
     * status queries, and startTime is set by subclasses when they load the effect start time.
     */
    protected PayContract.PayDetailView view;
    protected String deviceId;//设备序列号
    protected int quantity;//购买数目，默认都是一个的
    protected long startTime;
    protected String orderId;
    /**
     * Each handler field is replaced with a new instance on every call of its method.
     */
    private LCBusinessHandler prepareHandler;//获取支付方式及请求支付的业务handler
    private LCBusinessHandler wechatHandler;//调起微信支付前的业务handler
    private LCBusinessHandler confirmHandler;//待确认查询业务handler
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this presenter; runAlipay's worker thread posts here so the result is handled on
     * that thread.
     */
    protected Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The payment may finish after the screen has gone, so the result is dropped instead
            // of touching a dead view.
            if (!view.isViewActive()) {
                return;
            }
            switch (msg.what) {
                // 1 is the only code runAlipay puts in msg.what.
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both 9000 and 8000 lead to the same server-side status query; any other
                        // result status does nothing here.
                        view.showProgress();
                        queryPayStatus();
                    }
                    else if (TextUtils.equals(resultStatus, "8000")) {
                        view.showProgress();
                        queryPayStatus();
                        // 该笔订单的支付结果，可能会延迟到账，最终支付成功以服务端异步通知为准。
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Quantity starts at 1, so the first total shown is the unit price.
     */
    public BasePay(PayContract.PayDetailView view, String deviceId) {
        this.view = view;
        this.deviceId = deviceId;
        this.quantity = 1;
    }
    /**
     * First WeChat step: creates the order on the server with the given quantity and, on success,
     * moves to startPayQuery.
     */
    private void requestOrder(final long productId, final String productType, int quantity) {
        view.showProgress();
        prepareHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    PayOrder order = (PayOrder) msg.obj;
                    if (null != order) {
                        // orderId is stored before the next step so onPayFailed can later query
                        // this order; a null order only hides the progress.
                        orderId = order.getOrderId();
                        startPayQuery(order, deviceId, productType);
                    }
                } else {
                    // Order-creation errors pass true as the second argument, while the later
                    // WeChat steps pass false.
                    view.showError(msg.arg1, true);
                }
            }
        };
        ProviderFactory.getOrderProvider().createOrder(productId, productType, quantity, prepareHandler);
    }
    /**
     * Second WeChat step: the server prepares the created order for this device and product type,
     * and only a successful reply launches the WeChat app.
     */
    private void startPayQuery(final PayOrder order, String deviceId, final String productType) {
        view.showProgress();
        wechatHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    startWechatPay(order);
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderFactory.getOrderProvider().prepareOrder(order.getOrderId(), deviceId, productType, wechatHandler);
    }
    /**
     * Registers the app id before checking for the WeChat app; when it is missing only a toast is
     * shown and no request is sent.
     */
    private void startWechatPay(PayOrder order) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(view.getHostActivity(), "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            view.showToast(R.string.pay_weixin_install_tip);
        } else {
            // The signing fields all come from the server-side order, and packageValue is a fixed
            // string.
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = order.getPartnerId();
            req.prepayId = order.getPrepayId();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = order.getNonceStr();
            req.timeStamp = order.getTimeStamp();
            req.sign = order.getSign();
            msgApi.sendReq(req);
        }
    }
    /**
     * Queries by the orderId saved from the last order, which is still null if no order was
     * created in this presenter.
     */
    @Override
    public void onPayFailed() {
        queryPayResult(orderId, getPayType());
    }
    /**
     * Only OrderStatus.SUCCESS counts here; every other status reports "pay_fail". On success the
     * result screen is opened before onPaySucceeded runs.
     */
    private void queryPayResult(String orderId, String productType) {
        view.showProgress();
        confirmHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideProgress();
                if (msg.what == 1) {
                    DeviceInfo.OrderStatus status = (DeviceInfo.OrderStatus) msg.obj;
                    if (status == DeviceInfo.OrderStatus.SUCCESS) {
                        reportPayResult("pay_success");
                        onPaySucceeded();
                    } else {
                        reportPayResult("pay_fail");
                    }
                } else {
                    view.showError(msg.arg1, false);
                }
            }
        };
        ProviderFactory.getOrderProvider().queryOrderResult(orderId, productType, confirmHandler);
    }
    /**
     * 在子线程中调起支付宝支付
     */
    private void runAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; if the view is already gone, no payment is started at
                // all.
                if (!view.isViewActive()) {
                    return;
                }
                PayTask alipay = new PayTask(view.getHostActivity());
                // pay blocks until the Alipay flow returns, which is why it cannot run on the
                // thread payHandler handles messages on.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @Override
    public void retryEffectTime() {
        view.showLoading();
        fetchStartTime();
    }
    @Override
    public void onRequest() {
        if (view != null) {
            view.showImage(getProductName(), getIconRes());
            view.showDeviceName(getDeviceName(deviceId));
            view.showDescription(getDescription());
            view.showAmount(isMonthlyPlan());
            view.showNumName(getPriceLabelRes());
            // The WeChat option is shown or hidden by allowsQuantityChange.
            view.showWechatOption(allowsQuantityChange());
            updateTotalPrice();
            retryEffectTime();
        }
    }
    @Override
    public void onAmountChanged(int amount) {
        quantity = amount;
        updateTotalPrice();
    }
    protected void updateTotalPrice() {
        // Total is unit price times quantity in double arithmetic, e.g. 12.5 × 3 = 37.5.
        view.showTotal(getUnitPrice() * quantity);
    }
    @Override
    public void onPayMethodSelected(String method) {
        if ("alipay".equals(method)) {
            view.showProgress();
            launchAlipay();
        } else if ("wechat".equals(method)) {
            requestOrder(getPlanId(), getPayType(), quantity);
        }
    }
    /**
     * Only "alipay" does anything; method must not be null because equals is called on it.
     */
    protected void payWithMethod(String res, String method) {
        if (method.equals("alipay")) {
            runAlipay(res);
        }
    }
    /**
     * Looks the device up by its rebuilt uuid and uses its name; when the device has Wi-Fi enabled
     * the channel found by the raw serial is used instead, with "" if that channel is missing.
     */
    protected String getDeviceName(String sn) {
        String deviceName = "";
        try {
            DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(
                    DeviceDataConverter.rebuildUuid(sn));
            deviceName = deviceInfo != null ? deviceInfo.getName() : "";
            if (deviceInfo != null && deviceInfo.isWifiEnabled()) {
                ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().findChannel(sn);
                deviceName = channelInfo != null ? channelInfo.getName() : "";
            }
        } catch (BusinessException e) {
            // A BusinessException keeps whatever name was set before it was thrown, so "" if the
            // device lookup failed.
            e.printStackTrace();
        }
        return deviceName;
    }
    /**
     * Opens the result screen with either "pay_success" or "pay_fail".
     */
    protected void reportPayResult(String result) {
        view.navigateToResult(result);
    }
    @Override
    public abstract void onPaySucceeded();
    protected abstract String getProductName();
    protected abstract int getIconRes();
    protected abstract String getDescription();
    protected abstract boolean isMonthlyPlan();
    protected abstract int getPriceLabelRes();
    protected abstract boolean allowsQuantityChange();
    protected abstract double getUnitPrice();
    protected abstract void fetchStartTime();
    protected abstract void launchAlipay();
    /**
     * Called from payHandler after Alipay reports 9000 or 8000; implementations read orderId.
     */
    protected abstract void queryPayStatus();
    protected abstract long getPlanId();
    /**
     * Also passed as the product type when creating, preparing and querying the WeChat order.
     */
    public abstract String getPayType();
}
