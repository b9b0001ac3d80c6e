/*
 * Bridges the order operations of the PlaybackControl interface onto the SaaS provider from
 * ProviderFactory, and onto the ProviderManager channel cache when binding. Each of the three
 * order methods builds a BusinessRunnable with the caller's Handler. Inside execute() it makes one
 * provider call and posts the outcome as a message with what=1. Only prepareOrder catches a
 * BusinessException itself and reports it as what=2; a CommonException from the other calls leaves
 * execute() and is left to BusinessRunnable. init and release are empty, and no state is kept
 * between calls.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.pay.PayOrder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.playback.PlaybackControl;

@Route(path = "/apiModule/provider/OrderProvider")
public class OrderProvider implements PlaybackControl {
    @Override
    public void release() {

    }

    @Override
    public void createOrder(long userId, String token, int serviceId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The returned PayOrder becomes the message object. With a null handler the order
                // is still created, but no message is posted.
                PayOrder payOrder = ProviderFactory.getSaasProvider().createWechatPayOrder(userId, token, serviceId, 5000);
                if (handler != null)
                    handler.obtainMessage(1, payOrder).sendToTarget();
            }
        };
    }

    @Override
    public void queryOrderResult(String orderId, String transactionId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                String state = ProviderFactory.getSaasProvider().queryOrderState(orderId, transactionId, 5000);
                DeviceInfo.OrderStatus orderStatus = DeviceInfo.OrderStatus.UNKNOW;
                // Matching is by substring and in this order, so a state containing both "success"
                // and "wait_pay" maps to SUCCESS, and any other text stays UNKNOW. A null state
                // throws NullPointerException at contains().
                if (state.contains("success"))
                    orderStatus = DeviceInfo.OrderStatus.SUCCESS;
                else if (state.contains("wait_pay"))
                    orderStatus = DeviceInfo.OrderStatus.WAIT_PAY;
                if (handler != null) {
                    handler.obtainMessage(1, orderStatus).sendToTarget();
                }
            }
        };
    }

    @Override
    public void prepareOrder(final String transactionId, String deviceSerial, String channelSeries, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    // The channel is looked up in the cache by deviceSerial. The binding then
                    // sends the channel's own serial and its channel id as a string, for example
                    // channel 2 as "2". If no channel is cached, no message is posted at all.
                    ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().findChannel(deviceSerial);
                    if (channelInfo != null) {
                        boolean isOK = ProviderFactory.getSaasProvider().orderBindDev(transactionId, channelInfo.getDeviceSerial(), String.valueOf(channelInfo.getChannelId()), channelSeries, 5000);
                        if (handler != null) {
                            handler.obtainMessage(1, Boolean.valueOf(isOK)).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Failure is posted as what=2 with arg1 and arg2 both 1, not with the
                        // exception's code.
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }


    @Override
    public void init(Context context) {
    }
}
