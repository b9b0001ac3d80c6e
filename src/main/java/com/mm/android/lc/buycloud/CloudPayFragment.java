/*
 * The final payment step for a cloud storage order. The user picks a payment method, and submit
 * calls purchaseCloudOrder with the device, channel, strategy and quantity. If the returned
 * order's pay method is "alipay", AlipayHelper runs on a background thread, and both its success
 * and failure lead to PayResultFragment. The quantity follows the detail page through the
 * "BUY_CLOUD_NUM_EVENT_ENGINE" event engine: the handler is registered in onCreate and
 * unregistered in onDestroy. queryOrder polls the order status every 1500 ms until it is no longer
 * 0.
 */
package com.mm.android.lc.buycloud;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.android.business.core.BusinessManager;
import com.android.business.entity.BusinessResult;
import com.android.business.entity.Order;
import com.android.business.exception.BusinessErrorConstant;
import com.example.dhcommonlib.analytics.EventTracker;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.utils.ActivityUtils;

public class CloudPayFragment extends BaseFragment implements View.OnClickListener{

    private RadioGroup payGroup;
    /**
     * Starts at 1 and is overwritten by each BuyCloudNumEvent; it is sent with the order and
     * passed to the result page.
     */
    int quantity = 1;
    private BusinessHandler purchaseCallback;
    String payType;
    private BusinessHandler payCallback;
    private FragmentNavigator host;

    String deviceSn;
    String channelUuid;
    int channelIndex;

    /**事件引擎**/
    private EventEngine eventEngine;
    /**
     * Set when the view is created; onClick refuses to submit once 20 hours have passed since
     * then.
     */
    private long startTime;
    /**事件响应监听**/
    private EventHandler eventHandler = new EventHandler() {
        // Any event is acknowledged with true, but only BuyCloudNumEvent changes the quantity.
        public boolean onEventNotify(Event e) {
            if (e instanceof BuyCloudNumEvent) {
                quantity = ((BuyCloudNumEvent)e).getMsg();
            }
            return true;
        }
    };

    /**
     * Everything except the pay type and quantity travels in the arguments bundle, which onClick
     * and showPayResult read later.
     */
    public static CloudPayFragment newInstance(String packageName, String deviceSn, int channelIndex, long strategyId) {
        CloudPayFragment fragment = new CloudPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("buy_cloud_package_name", packageName);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CHANNEL_INDEX", channelIndex);
        bundle.putLong("buy_cloud_strategy", strategyId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (FragmentNavigator)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Resets on each view creation, so returning to this fragment restarts the 20-hour window.
        startTime = System.currentTimeMillis();
        View contentView = inflater.inflate(R.layout.fragment_buy_cloud_pay, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventEngine = EventEngine.getEventEngine("BUY_CLOUD_NUM_EVENT_ENGINE");
        eventEngine.register(eventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventEngine.unregister(eventHandler);
    }

    private void bindViews(View contentView) {
        payGroup = (RadioGroup)contentView.findViewById(R.id.buy_cloud_group);
        contentView.findViewById(R.id.buy_cloud_pay_submit).setOnClickListener(this);
    }

    private void submitOrder(String deviceSn, int channelIndex, long strategyId, int quantity) {
        purchaseCallback = new BusinessHandler(this) {
            @Override
            protected void onMsgPurchaseCloudOrder(Message msg, int seq, BusinessResult request) {
                stopProgressDialog();
                // A success code can still carry a service error in the bundle's "code"; any value
                // other than 0 is shown as a toast, and payment does not start.
                if (BusinessErrorConstant.SUCCESS == msg.arg1) {
                    // handle errors returned from the service
                    Bundle bundle = request.getBundle();
                    int code = bundle.getInt("code", 0);
                    if (code != 0) {
                        toast(BusinessErrorConstant.getErrorCodeStr(code));
                        return;
                    }

                    // The created order is read from extra index 1; its id and pay method decide
                    // which payment flow runs.
                    Order order = (Order) (request.getExtraValue(1));
                    payByType(String.valueOf(order.getId()), order.getPayMethod());
                } else {
                    // Error 213116 gets a network-error message; other codes are turned into text
                    // by BusinessErrorConstant.
                    if (msg.arg1 == 213116) {
                        toast(R.string.storage_fault_net_error);
                    }else {
                        toast(BusinessErrorConstant.getErrorCodeStr(msg.arg1));
                    }

                }
            }
        };
        // get pay way
        if (payGroup.getCheckedRadioButtonId() == R.id.buy_cloud_alipay) {
            payType = "alipay";
        } else {  // only two choices
            payType = "wechat";
        }
        BusinessManager.getInstance().purchaseCloudOrder(deviceSn, channelIndex, strategyId, payType, quantity, purchaseCallback);
    }

    final void payByType(final String orderId, String payType) {
        // execute different sdk according to payType
        if (payType.equals("alipay")) {
            startAlipay(orderId);
        }
    }

    private void startAlipay(final String orderId) {
        // The Alipay call runs on a new thread, not the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Success and failure both open the result page with the order id.
                AlipayHelper alipayHelper = new AlipayHelper(getActivity(), new PayCallback() {
                    @Override
                    public void onSuccess() {
                        showPayResult(orderId);
                    }

                    @Override
                    public void onFail() {
                        showPayResult(orderId);
                    }
                });
                alipayHelper.pay(orderId);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    final void queryOrder(final String orderId) {
        payCallback = new BusinessHandler(this) {
            @Override
            protected void onMsgGetCloudOrderStatus(Message msg, int seq, BusinessResult request) {
                stopProgressDialog();
                if (BusinessErrorConstant.SUCCESS != msg.arg1) {
                    showPayResult(null);
                    return;
                }
                int status = ((Order) (request.getExtraValue(0))).getStatus();
                // Status 2, which is 1<<1, gives (2>>1) = 1, so "1" is passed as the order id; any
                // other non-zero status passes null.
                if (status != 0) {  // status "0" means waiting
                    showPayResult(status == (1<<1) ? String.valueOf((status>>1)) : null);  // 2 means pay success
                    return;
                }
                // wait and then fetch order status again
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        };
        BusinessManager.getInstance().getCloudOrderStatus(orderId, payCallback);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-issues the status query with the current payCallback, so each reply either ends
            // the poll or schedules the next one.
            BusinessManager.getInstance().getCloudOrderStatus((String) (msg.obj), payCallback);
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_cloud_pay_submit:
                EventTracker.onEvent(getActivity(), "device_buy_cloud_storageStrategy", "device_buy_cloud_storageStrategy");
                // 20*3600*1000 = 72,000,000 ms, which fits in an int.
                if ((System.currentTimeMillis() - startTime)>20*3600*1000){ //超过20小时
                    toast(R.string.cloud_storage_buy_expried);
                } else {
                    if (!ActivityUtils.isFastClick()) {
                        // While the order is being placed, the progress dialog cannot be
                        // dismissed; the purchase callback closes it.
                        setProgressDialogCancelable(false);
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        // Also stored in the fields deviceSn and channelIndex.
                        deviceSn = getArguments().getString("DEVICE_SNCODE");
                        channelIndex = getArguments().getInt("CHANNEL_INDEX");
                        long strategyId = getArguments().getLong("buy_cloud_strategy");
                        submitOrder(deviceSn, channelIndex, strategyId, quantity);
                    }
                }

                break;

            default:
                break;
        }
    }

    final void showPayResult(String orderId) {
        PayResultFragment targetFragment = PayResultFragment.newInstance(getArguments().getString("buy_cloud_package_name"), orderId, getArguments().getString("CHANNEL_UUID"), quantity);
        // The fragment to replace is looked up by BuyCloudActivity.FRAGMENT_TAG, not taken as
        // this.
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(BuyCloudActivity.FRAGMENT_TAG);
        host.switchFragment(fragment, targetFragment);
    }
}
