/*
 * Order confirmation page for one cloud storage strategy taken from the arguments. It shows the
 * strategy's details, the target device or channel name, the styled price and the running total.
 * At the end of initViews it embeds a CloudPayFragment in buy_cloud_framelayout. It calls
 * createCloudOrder once on creation and again whenever the quantity changes. A successful reply
 * gives the effective start time in seconds, from which the validity period is shown. Only 30-day
 * strategies show the quantity picker; its changes update the total, fire a BuyCloudNumEvent on
 * the shared engine that CloudPayFragment listens to, and request the order again.
 */
package com.mm.android.lc.buycloud;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.core.BusinessManager;
import com.android.business.entity.BusinessResult;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.CloudStrategyInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessErrorConstant;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.devicemanager.cloudstorage.BuyStrategyActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 云存储套餐详情
 */
public class DetailCloudPackageInfoFragment extends BaseFragment implements CommonTitle.OnTitleClickListener{

    //套餐详情
    CloudStrategyInfo strategy;

    //view
    TextView timeText;
    private TextView totalText;
    View loadingView;

    private BusinessHandler requestCallback;
    /**
     * Not read or written in this class.
     */
    boolean pending;
    /**
     * Effective start of the service in milliseconds, filled from the createCloudOrder reply.
     */
    long startTime;
    int quantity = 1; //购买数量
    EventEngine eventEngine;
    private boolean amountEditable;

    public static DetailCloudPackageInfoFragment newInstance(String deviceSn, int channelIndex, CloudStrategyInfo strategy, String channelUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CHANNEL_INDEX", channelIndex);
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putSerializable("strategy", strategy);
        DetailCloudPackageInfoFragment fragment = new DetailCloudPackageInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same named engine CloudPayFragment registers on, so events fired here reach it.
        eventEngine = EventEngine.getEventEngine("BUY_CLOUD_NUM_EVENT_ENGINE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_buy_cloud_detail_package_info, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        initTitle((CommonTitle)contentView.findViewById(R.id.title));
        Bundle bundle = getArguments();
        String deviceSn = bundle.getString("DEVICE_SNCODE");
        int channelIndex = bundle.getInt("CHANNEL_INDEX");
        strategy = (CloudStrategyInfo) bundle.getSerializable("strategy");
        // Only 30-day strategies allow the quantity to change; others show the fixed-quantity text
        // instead of the picker.
        amountEditable = strategy.getValidDays() == 30;

        TextView packageNameText = (TextView) contentView.findViewById(R.id.tv_buy_cloud_package_name_hz);
        packageNameText.setText(strategy.getName());

        timeText = (TextView) contentView.findViewById(R.id.tv_buy_cloud_time);
        loadingView = contentView.findViewById(R.id.pbar_buy_cloud_status_loading);
        TextView strategyTypeText = (TextView) contentView.findViewById(R.id.tv_cloud_package_name);

        strategyTypeText.setText(getStrategyTypeText(strategy));
        TextView storageLimitTimeText = (TextView)contentView.findViewById(R.id.tv_record_storage_timelimit);
        storageLimitTimeText.setText(getResources().getString(R.string.buy_cloud_effect_time, strategy.getValidDays()));

        AmountView amountWg = (AmountView) contentView.findViewById(R.id.av_cloud_num);
        // Caps the picker at 99 units.
        amountWg.setAmountMax(99);
        amountWg.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                quantity = amount;
                updateTotal(quantity);
                eventEngine.fireEvent(new BuyCloudNumEvent(quantity));
                // The order request is repeated with each new quantity, and each reply refreshes
                // the effective-time text.
                createOrder(strategy, deviceSn, String.valueOf(channelIndex), quantity);
            }
        });

        TextView amountFixedWg = (TextView) contentView.findViewById(R.id.tv_cloud_num);


        if (amountEditable) {
            amountWg.setVisibility(View.VISIBLE);
            amountFixedWg.setVisibility(View.GONE);
        } else {
            amountWg.setVisibility(View.GONE);
            amountFixedWg.setVisibility(View.VISIBLE);
        }

        TextView deviceText = (TextView) contentView.findViewById(R.id.tv_device_name);
        String device = "";
        try {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(deviceSn);
            // A missing device leaves the name empty.
            device = deviceInfo != null ? deviceInfo.getName() : "";
            // 多通道设备显示通道名称
            if (deviceInfo != null && deviceInfo.isMultiChannel()) {
                    ChannelInfo2 channelInfo  = ChannelManager.getInstance().getChannel(deviceSn, String.valueOf(channelIndex));
                    device = channelInfo != null ? channelInfo.getName() : "";
            }
        } catch (BusinessException e) {
            // On BusinessException the name keeps whatever value it had when the exception was
            // thrown.
            e.printStackTrace();
        }
        deviceText.setText(getResources().getString(R.string.buy_cloud_effect_device, device));
        TextView feeText = (TextView) contentView.findViewById(R.id.tv_buy_cloud_fee);
        // Locale.US forces a '.' decimal separator, which the indexOf(".") below depends on.
        String fee = String.format(Locale.US, "%.2f",strategy.getPrice());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("\u00A5 " +fee);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this.getActivity(), R.style.TextAppearance_13sp_buy_cloud_lc_yellow), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String moneyString = "\u00A5 " +fee;
        int index = moneyString.indexOf(".");
        // For price 9.9 the text is "¥ 9.90" and index is 3, so [0,1) "¥" and [3,6) ".90" get the
        // 13sp style, and [1,3) " 9" gets the 16sp style.
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this.getActivity(), R.style.TextAppearance_13sp_buy_cloud_lc_yellow), index , moneyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this.getActivity(), R.style.TextAppearance_16sp_buy_cloud_lc_yellow), 1 , index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feeText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        totalText = (TextView) contentView.findViewById(R.id.buy_cloud_total);
        updateTotal(quantity);
        // The first order request uses the initial quantity of 1.
        createOrder(strategy, deviceSn, String.valueOf(channelIndex), quantity);
        TextView descriptionText = (TextView) contentView.findViewById(R.id.buy_cloud_description);
        descriptionText.setText(getResources().getString(R.string.buy_cloud_package_description, strategy.getDescription()));

        // Runs on every view creation, replacing whatever is in the pay container.
        goToPay();
    }

    private void updateTotal(int quantity) {
        // For price 9.9 and quantity 3, this shows "¥ 29.70".
        totalText.setText("\u00A5 "+String.format("%.2f", strategy.getPrice() * quantity));
    }

    private String getStrategyTypeText(CloudStrategyInfo strategy) {
        // A storage-days value of 0 is displayed as 3.
        return getString(R.string.storage_strategy_type_with_data, strategy.getStorageDays() == 0 ? 3 : strategy.getStorageDays());
    }

    final void goToPay() {
        Fragment fragment = createPayFragment();
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of possibly losing it on restore.
        getFragmentManager().beginTransaction().replace(R.id.buy_cloud_framelayout, fragment).commitAllowingStateLoss();
    }

    private void initTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.buy_cloud_create_order);
        title.setOnTitleClickListener(this);
    }

    /**
     * A ClickableSpan that forwards clicks to the given listener and draws its text without an
     * underline.
     */
    class NoUnderlineClickableSpan extends ClickableSpan implements View.OnClickListener {

        private android.view.View.OnClickListener listener;

        public NoUnderlineClickableSpan(android.view.View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    private void createOrder(CloudStrategyInfo strategy, String deviceSn, String channelIndex, int quantity) {
        // The spinner stays visible until the reply hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Each call creates a new handler and stores it in requestCallback.
        requestCallback = new BusinessHandler(this) {

            @Override
            protected void onMsgCreateCloudOrder(Message msg, int seq, BusinessResult request) {
                super.onMsgCreateCloudOrder(msg, seq, request);
                loadingView.setVisibility(View.GONE);
                if (BusinessErrorConstant.SUCCESS == msg.arg1) {
                    long effectTime = (Long)(request.getExtraValue(0));
                    TextView effect = (TextView) getView().findViewById(R.id.tv_buy_cloud_effect_time);
                    if (amountEditable) {
                        effect.setVisibility(View.VISIBLE);
                        // The reply gives seconds; multiplying by 1000 gives the milliseconds that
                        // Date expects.
                        startTime = effectTime * 1000;
                        updateEffectTime(strategy, quantity);
                    } else {
                        effect.setVisibility(View.GONE);
                    }
                } else {
                        //点击确定，回到云存储界面
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With at least two back-stack entries, the stack is popped back to
                            // the BACK_STACK_NAME entry; with flag 0 that entry itself is kept.
                            // Otherwise the activity finishes with RESULT_CANCELED.
                            if (getFragmentManager().getBackStackEntryCount()>=2) {
                                getFragmentManager().popBackStackImmediate(BuyStrategyActivity.BACK_STACK_NAME, 0);
                            } else {
                                Activity activity = getActivity();
                                activity.setResult(Activity.RESULT_CANCELED);
                                activity.finish();
                            }
                        }
                    };
                    showErrorDialog(R.string.common_msg_error_reboot, R.string.common_msg_error_prompt,  R.string.common_msg_error_reboot_rebootagain, listener, null);
                }
            }
        };
        // Only the device and channel are sent; strategy and quantity are used only when the reply
        // arrives.
        BusinessManager.getInstance().createCloudOrder(deviceSn, channelIndex, requestCallback);
    }

    final void updateEffectTime(CloudStrategyInfo strategy, int quantity) {
        Date startDate = new Date(startTime);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(startDate);
        rightNow.add(Calendar.DAY_OF_MONTH, -1);
        // The end date is the start minus one day plus validDays*quantity days, so a 30-day
        // strategy bought twice ends 59 days after the start day, giving a 60-day span that counts
        // both days.
        rightNow.add(Calendar.DAY_OF_MONTH, (int)(strategy.getValidDays()) * (quantity));
        Date endDate = rightNow.getTime();
        // This local String shadows the startTime field for the rest of the method.
        String startTime = (String) DateFormat.format("yyyy/MM/dd", startDate);
        String endTime = (String) DateFormat.format("yyyy/MM/dd", endDate);
        String effectTime = getActivity().getResources().getString(R.string.buy_cloud_effect_time_description, startTime, endTime);
        timeText.setText(effectTime);
    }

    private Fragment createPayFragment() {
        String deviceSn = getArguments().getString("DEVICE_SNCODE");
        int channel = getArguments().getInt("CHANNEL_INDEX");
        // The package name shown on the pay and result pages is built from the strategy's storage
        // days.
        return CloudPayFragment.newInstance(getResources().getString(R.string.buy_cloud_package_name, strategy.getStorageDays()), deviceSn, channel, strategy.getStrategyId());
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                // With an empty back stack the back button does nothing.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStackImmediate();
                }
                break;

            default:
                break;
        }
    }
}
