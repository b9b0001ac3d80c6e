/*
 * Shows the details of a device channel's trial cloud-storage package, with a button that opens
 * the purchase screen. onCreateView finds the views and then reads the arguments into fields.
 * bindData runs later, in onActivityCreated, so both are ready when it fills the texts or the
 * network-error page. goBuy forwards the channel and device values to BuyCloudActivity, and a
 * successful purchase result closes the hosting activity.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Date;

public class TrailStrategyDetailFragment extends BaseFragment implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    /**
     * Set together with storageInfo and only when both keys exist; channelIndex and deviceSnCode
     * form a second such pair.
     */
    private String channelUuid;
    private int channelIndex;
    private String deviceSnCode;
    private UpgradeInfo storageInfo;
    private boolean networkError;

    private View scrollView;
    private TextView dayText;
    private TextView timeText;
    private TextView useText;
    private TextView useDayText;
    private TextView errorTip;

    /**
     * A non-empty name wins; otherwise the trail-day format is used, with zero storage days shown
     * as 3, e.g. 0 gives 3.
     */
    private String getTrailDayText(UpgradePackage info) {
        String default_text = getString(R.string.cloud_storage_trail_detail_day, new Object[]{Integer.valueOf(info.getStorageDays() == 0?3:info.getStorageDays())});
        return info.getName() != null && !"".equals(info.getName())?info.getName():default_text;
    }

    private void loadArguments() {
        if(getArguments() != null) {
            Bundle bundle = this.getArguments();
            // Both keys are required; if either is missing, both fields stay null and bindData
            // shows no package data.
            if(bundle.containsKey("CHANNEL_UUID") && bundle.containsKey("STROAGE_INFO")) {
                this.channelUuid = bundle.getString("CHANNEL_UUID");
                this.storageInfo = (UpgradeInfo)bundle.getSerializable("STROAGE_INFO");
            }

            if(bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX")) {
                this.channelIndex = bundle.getInt("CHANNEL_INDEX");
                this.deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("IS_NETWORK_ERROR")) {
                networkError = bundle.getBoolean("IS_NETWORK_ERROR", false);
            }
        }
    }
    private void initViews(View view) {
        this.initTitle(view);
        this.bindViews(view);
    }

    private void bindData(){
        // A network error hides the scroll content and shows the tip with the network message and
        // icon instead of package data.
        if (networkError){
            scrollView.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(networkError?R.string.cloud_storage_network_error:R.string.cloud_storage_combo_null_tip);
            errorTip.setCompoundDrawablesWithIntrinsicBounds(0, networkError?R.drawable.common_defaultpage_nonetwork:R.drawable.cloudstorage_defaultpage_noticket, 0, 0);
        }else {
            if (this.storageInfo != null && this.storageInfo.getUpgradePackage() != null) {
                dayText.setText(getTrailDayText(this.storageInfo.getUpgradePackage()));
                // Activated: the end date and the date from getSize joined by the string_piece_zhi
                // text, then a days-left label and count.
                if(this.storageInfo.getUpgradePackage().isActivated()) {
                    String time = TimeDataHelper.getDateYMD(storageInfo.getEndTime());
                    String size = TimeDataHelper.getDateYMD(storageInfo.getSize());

                    timeText.setText(getString(R.string.cloud_storage_trail_detail_time,time + getString(R.string.string_piece_zhi) + size));
                    useText.setText(R.string.cloud_storage_trail_detail_left);
                    // Start time as seconds, cut to whole days, e.g. 86400 gives 1.
                    useDayText.setText(String.valueOf(storageInfo.getStartTime()/3600L/24L));
                } else {
                    timeText.setText(getString(R.string.cloud_storage_trail_detail_time, getString(R.string.cloud_storage_trail_detail_immediate)));
                    useText.setText(R.string.cloud_storage_trail_detail_use);
                    // Counts whole days from the end time (milliseconds) to now, plus one, so the
                    // first day reads 1; e.g. a difference of 90,000,000 ms gives 1 + 1 = 2.
                    useDayText.setText(String.valueOf((new Date().getTime()-storageInfo.getEndTime())/1000L/3600L/24L + 1L));
                }
            }
        }
    }

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle)view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_trail_detail);
        title.setOnTitleClickListener(this);
    }

    private void exitPage() {
        // Result 0 (RESULT_CANCELED) tells the caller nothing was bought.
        this.getActivity().setResult(0);
        this.getActivity().finish();
    }

    public void onCommonTitleClick(int id) {
        // Id 0 exits; 1 and every other id are ignored.
        switch(id) {
            case 0:
                this.exitPage();
                break;
            case 1:
                break;
            default:
        }

    }

    private void bindViews(View view) {
        Button buyButton = (Button)view.findViewById(R.id.btn_trail_detail_buy);
        buyButton.setOnClickListener(this);
        this.scrollView = view.findViewById(R.id.scrollview);
        this.dayText = (TextView)view.findViewById(R.id.tv_trail_strategy_day);
        this.timeText = (TextView)view.findViewById(R.id.tv_trail_strategy_time);
        this.useText = (TextView)view.findViewById(R.id.tv_trail_strategy_use);
        this.useDayText = (TextView)view.findViewById(R.id.tv_trail_strategy_use_day);
        this.errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_trail_detail_buy) {
            ProviderFactory.getStatisticsProvider().onEvent(this.getActivity(), "D04_homepage_cloud_trail_buy_cloud_storageStrategy", "D04_homepage_cloud_trail_buy_cloud_storageStrategy");
            this.goBuy();
        }

    }

    private void goBuy() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", this.channelUuid);
        intent.putExtra("CHANNEL_INDEX", this.channelIndex);
        intent.putExtra("DEVICE_SNCODE", this.deviceSnCode);
        // Request code 100 is matched in onActivityResult.
        this.startActivityForResult(intent, 100);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) for request 100 closes this page; a cancelled purchase leaves it
        // open.
        if(resultCode == -1 && requestCode == 100) {
            this.getActivity().finish();
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe to bind here because onCreateView has already found the views and loaded the
        // arguments.
        this.bindData();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trail_strategy_detail, container, false);
        this.initViews(view);
        // Arguments are read after the views are found; bindData needs both and runs later.
        this.loadArguments();
        return view;
    }
}
