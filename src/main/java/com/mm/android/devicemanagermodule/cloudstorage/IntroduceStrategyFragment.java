/*
 * Shows a web page whose URL comes from PublicPagesUtils, with a buy button and a
 * service-provision link, and opens the matching screens. onCreateView embeds a WebViewFragment
 * and wires the buttons. It then reads the channel, device and storage arguments and registers for
 * events on the INIT event engine. An event adds a trial button to the web view's title bar;
 * tapping it resumes the channel and opens DefaultStrategyActivity with the outcome. A RESULT_OK
 * from the buy screen or the strategy screen finishes the host activity.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.model.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.PublicPagesUtils;
import com.mm.android.commonlib.webview.WebViewFragment;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class IntroduceStrategyFragment extends BaseFragment implements
        View.OnClickListener  {

    private String channelUuid; // 通道编号
    private String snCode; //(如果是IPC类设备)设备SN编码
    private int channelIndex; //(如果是DVR NVR类设备)通道索引值



    /**
     * Created in loadWebPage. The event handler, Back handling and the trial button all check that
     * it is non-null.
     */
    private WebViewFragment webViewFragment;

    /**
     * Obtained only when arguments exist, so onDestroy checks it for null before unregistering.
     */
    private EventEngine eventEngine;
    private UpgradeInfo storageInfo;

    /**
     * Runs on the UI thread for each event from the INIT engine. Repeated events set the same
     * text, visibility and listener again.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if(webViewFragment != null) {
                TextView rightButton = webViewFragment.getTitleRightTv();
                rightButton.setText(R.string.cloud_storage_trial);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                                "D08_homepage_cloud_intro_trail_cloud_storageStrategy",
                                "D08_homepage_cloud_intro_trail_cloud_storageStrategy");
                        queryStrategyAndOpen();
                    }
                });
            }
        }
    };

    private void readArguments() {
        if (getArguments() != null) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            Bundle bundle = getArguments();
            if(bundle.containsKey("CHANNEL_UUID")){
                channelUuid = bundle.getString("CHANNEL_UUID");
            }
            // The SN code and channel index are read only as a pair. If either key is missing,
            // both keep their defaults of null and 0, and those are the values openBuyPage sends.
            if(bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX")){
                channelIndex = bundle.getInt("CHANNEL_INDEX");
                snCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("STROAGE_INFO")) {
                storageInfo = (UpgradeInfo) (bundle.getSerializable("STROAGE_INFO"));
            }
            // Registration happens inside the arguments check, so a fragment without arguments
            // never gets the trial-button event.
            eventEngine = EventEngine.getEventEngine("INIT");
            eventEngine.register(eventHandler);
        }
    }

    private void initViews(View v) {
        loadWebPage();
        initButtons(v);
    }

    private void loadWebPage() {
        Bundle args = new Bundle();
        args.putString("url", PublicPagesUtils.getLccloudstorge(getActivity()));
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);

        // Uses the FragmentManager this fragment belongs to, not a child manager, so the web
        // fragment sits beside this one in the R.id.webview container.
        getFragmentManager().beginTransaction().replace(R.id.webview, webViewFragment).commit();
    }

    private void initButtons(View v) {
        Button open = (Button) v.findViewById(R.id.btn_open_cloud_strategy);
        open.setOnClickListener(this);
        TextView serviceProvision = (TextView) v.findViewById(R.id.tv_cloud_strategy_service_provision);
        // Underlines the service-provision text and draws it anti-aliased.
        serviceProvision.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceProvision.getPaint().setAntiAlias(true);
        serviceProvision.setOnClickListener(this);
    }

    private void queryStrategyAndOpen() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler handler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is detached or hidden is dropped, and no
                // screen opens.
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                cancleProgressDialog();
                // Once past the check above, the strategy screen always opens with default set to
                // true, and the extras tell it which case occurred. Success carries the channel,
                // the strategy and the current storage info. Code 3029 sets IS_NO_TRAIL_STAREGY.
                // Any other failure sets IS_NETWORK_ERROR and shows the error tip.
                Intent intent = new Intent();
                intent.setClass(getActivity(), DefaultStrategyActivity.class);
                intent.putExtra("default", true);
                if (msg.what == 1) {
                    intent.putExtra("CHANNEL_UUID", channelUuid);
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    intent.putExtra("cloudStorageStrategy", upgradeInfo);
                    intent.putExtra("useing_stograge_info", storageInfo);
                } else {
                    if (msg.arg1 == 3029) {
                        intent.putExtra("IS_NO_TRAIL_STAREGY", true);
                    } else {
                        intent.putExtra("IS_NETWORK_ERROR", true);
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
                // Request code 101 marks the strategy screen in onActivityResult.
                startActivityForResult(intent, 101);
            }
        };
        ProviderManager.getChannelProvider().resumeChannel(channelUuid, handler);
    }

    private void openProvisionPage(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    private void openBuyPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", snCode);
        // Request code 100 marks the buy screen in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from either screen finishes the host activity. Any other result leaves this page
        // open.
        if (resultCode == Activity.RESULT_OK && (requestCode == 100 || requestCode == 101)) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the web fragment first, so the host finishes only when that returns false.
        // Without a web fragment, the base class decides.
        if (webViewFragment != null) {
            return webViewFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_cloud_strategy) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                    "D05_homepage_cloud_intro_buy_cloud_storageStrategy",
                    "D05_homepage_cloud_intro_buy_cloud_storageStrategy");
            openBuyPage();
        } else if (id == R.id.tv_cloud_strategy_service_provision) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                    "device_enter_cloud_server_provision",
                    "device_enter_cloud_server_provision");
            openProvisionPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_introduce_storage_strategy, container, false);
        initViews(v);
        readArguments();
        return v;
    }

    @Override
    public void onDestroy() {
        // Null when the fragment had no arguments and so never registered.
        if(eventEngine != null){
            eventEngine.unregister(eventHandler);
        }
        super.onDestroy();
    }
}
