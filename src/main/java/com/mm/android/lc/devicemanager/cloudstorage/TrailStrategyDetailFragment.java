/*
 * Shows the details of a cloud storage trial plan for one device channel and lets the user go on
 * to buy a plan. onCreateView inflates the layout and caches its views, then copies the channel,
 * device and storage info out of the fragment arguments. onActivityCreated then renders either an
 * error tip or the plan's name, validity period and day count from those fields. The buy button
 * starts BuyCloudActivity for a result with the same channel and device identifiers; a successful
 * purchase closes the host activity, while the title back button closes it with RESULT_CANCELED.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.entity.CloudComboInfo;
import com.android.business.entity.CloudStorageInfo;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.TimeFormatter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.buycloud.BuyCloudActivity;
import com.mm.android.lc.common.CommonTitle;

import java.util.Date;

public class TrailStrategyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener
{
    private TextView dayView;

    private TextView timeView;

    private TextView useView;

    private TextView useDayView;

    /**
     * Trial details passed in by the caller; when null, or when it has no combo info,
     * refreshContent leaves the detail text views as the layout defines them.
     */
    private CloudStorageInfo storageInfo;

    private String channelUuid;

    private String deviceSncode;
    
    private int channelIndex;

    private TextView errorTipView;

    /**
     * When true, refreshContent hides the details and shows only the network error tip, whatever
     * storageInfo holds.
     */
    private boolean networkError;
    
    private View scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_trail_strategy_detail, container, false);
        // Views are bound before the arguments are read, and both must happen before
        // onActivityCreated calls refreshContent, which writes into these views using the argument
        // fields.
        initViews(v);
        readArguments();
        return v;
    }

    private void readArguments()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            // Each pair of keys is read only when both are present, so a bundle holding just one
            // key of a pair leaves both fields at their defaults (null, or 0 for channelIndex).
            if (bundle.containsKey("CHANNEL_UUID") && bundle.containsKey("STROAGE_INFO"))
            {
                channelUuid = bundle.getString("CHANNEL_UUID");
                storageInfo = (CloudStorageInfo) bundle.getSerializable("STROAGE_INFO");
            }
            if (bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX"))
            {
                channelIndex = bundle.getInt("CHANNEL_INDEX");
                deviceSncode = bundle.getString("DEVICE_SNCODE");
            }
            // A missing key keeps networkError false, so the details path is taken.
            if (getArguments().containsKey("IS_NETWORK_ERROR"))
            {
                networkError = getArguments().getBoolean("IS_NETWORK_ERROR", false);
            }
        }
    }

    private void initViews(View v)
    {
        initTitleBar(v);
        bindViews(v);
    }

    private void initTitleBar(View v)
    {
        CommonTitle title = (CommonTitle) v.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_trail_detail);
        title.setOnTitleClickListener(this);
    }

    private void bindViews(View v)
    {
        ((Button) v.findViewById(R.id.btn_trail_detail_buy)).setOnClickListener(this);
        scrollView = v.findViewById(R.id.scrollview);
        dayView = (TextView) v.findViewById(R.id.tv_trail_strategy_day);
        timeView = (TextView) v.findViewById(R.id.tv_trail_strategy_time);
        useView = (TextView) v.findViewById(R.id.tv_trail_strategy_use);
        useDayView = (TextView) v.findViewById(R.id.tv_trail_strategy_use_day);
        errorTipView = (TextView) v.findViewById(R.id.tv_error_tip);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        refreshContent();
    }

    /*
     * display the data
     */
    private void refreshContent()
    {
        // The error branch hides the scroll view that holds the details and shows the tip text
        // with an icon drawn above it.
        if (networkError)
        {
            scrollView.setVisibility(View.GONE);
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(networkError ? R.string.cloud_storage_network_error : R.string.cloud_storage_combo_null_tip);
            errorTipView.setCompoundDrawablesWithIntrinsicBounds(0, networkError ? R.drawable.common_defaultpage_nonetwork : R.drawable.cloudstorage_defaultpage_noticket, 0, 0);
        }
        else if (storageInfo != null && storageInfo.getComboInfo() != null)
        {
            dayView.setText(buildStrategyText(storageInfo.getComboInfo()));
            // Time-limited plans show a start-to-end date range and the days remaining; other
            // plans show that they start immediately and how many days they have been in use.
            if (storageInfo.getComboInfo().isTimeLimited())
            {
                timeView.setText(getString(R.string.cloud_storage_trail_detail_time,
                        TimeFormatter.formatDate(storageInfo.getStartTime()) + " 至 " + TimeFormatter.formatDate(storageInfo.getEndTime())));
                useView.setText(R.string.cloud_storage_trail_detail_left);
                // getLeftTime is divided by 3600 and then by 24, so it is read as seconds and
                // floored to whole days: 259200 gives 3, and 259199 gives 2.
                useDayView.setText(String.valueOf(storageInfo.getLeftTime() / 3600L / 24L));
            }
            else
            {
                timeView.setText(getString(R.string.cloud_storage_trail_detail_time, getString(R.string.cloud_storage_trail_detail_immediate)));
                useView.setText(R.string.cloud_storage_trail_detail_use);
                // Elapsed milliseconds since the start time are floored to whole days, plus one so
                // that the start day counts as day 1: a plan started 36 hours ago gives 1 + 1 = 2.
                long availableTime = (new Date().getTime() - storageInfo.getStartTime()) / 1000 / 60 / 60 / 24 + 1;
                useDayView.setText(String.valueOf(availableTime));
            }
        }
    }

    private String buildStrategyText(CloudComboInfo cloudComboInfo)
    {
        // A days value of 0 is shown as 3, and a non-empty combo name replaces this day text
        // entirely.
        String text = getString(R.string.cloud_storage_trail_detail_day, cloudComboInfo.getDays() == 0 ? 3 : cloudComboInfo.getDays());
        if (cloudComboInfo.getName() != null && !"".equals(cloudComboInfo.getName()))
        {
            text = cloudComboInfo.getName();
        }
        return text;
    }

    private void cancelAndFinish()
    {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void onCommonTitleClick(int i)
    {
        switch (i)
        {
            // Id 0 is the back button set up in initTitleBar; any other id is ignored.
            case 0:
                cancelAndFinish();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_trail_detail_buy:
                EventTracker.onEvent(getActivity(), "device_enter_cloud_list_buy", "device_enter_cloud_list_buy");
                openBuyCloud();
                break;
        }
    }

    private void openBuyCloud()
    {
        Intent i = new Intent();
        i.setClass(getActivity(), BuyCloudActivity.class);
        i.putExtra("CHANNEL_UUID", channelUuid);
        i.putExtra("CHANNEL_INDEX", channelIndex);
        i.putExtra("DEVICE_SNCODE", deviceSncode);
        // Request code 100 is matched in onActivityResult. The extras carry the channel and device
        // identifiers read from the arguments, which stay null or 0 if their keys were missing.
        startActivityForResult(i, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the buy request finishes the host activity; a cancelled
        // purchase leaves this screen showing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100)
        {
            getActivity().finish();
        }
    }
}
