/*
 * Shows the report strategy currently held for one report: its type, start date and end date,
 * fetched from the report provider once the view exists. Three entries lead to buying a strategy
 * (BuyReportActivity, started for a result), the trial page and the service terms page. After a
 * purchase returns RESULT_OK, the strategy is fetched again and the host activity is marked
 * RESULT_OK. The channel and report IDs come from the fragment arguments read in onCreate.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.AccountInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ReportStrategyFragment extends BaseFragment{
    private LinearLayout buyLayout;
    private LinearLayout trialLayout;
    private TextView provisionView;
    private TextView typeView;
    private TextView createTimeView;
    private TextView overTimeView;

    /**
     * Holds the strategy returned by the provider: refreshView reads the start time from
     * getPassword(), the end time from getAddress() and the type from getUsername().
     */
    private AccountInfo accountInfo;
    private String channelUuid;
    private String reportId;

    /**
     * Only the exact string "normal" gives the normal label; every other value, null included,
     * shows the VIP label.
     */
    private int getStrategyTypeText(String type) {
        if ("normal".equals(type)) {
            return R.string.device_manager_report_strategy_type_normal;
        }
        return R.string.device_manager_report_strategy_type_vip;
    }

    /**
     * A new handler is created on each request, so this field always refers to the latest one.
     */
    private LCBusinessHandler handler;
    
    
    private void bindListeners() {
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyReport();
            }
        });

        trialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrialReport();
            }
        });

        provisionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorageProvision();
            }
        });
    }
    
    private void initTitle(View rootView) {
        CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0,
                R.string.device_manager_report_strategy);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    case 0:
                        // The back button reports RESULT_OK to the caller in every case, then
                        // closes the host activity.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;

                }
            }
        });
    }
    
    

    private void openStorageProvision() {
        // 打开服务协议界面
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReportStorageServerProvisionActivity.class);
        startActivity(intent);
    }
    
    private void requestStrategy(){
        showProgressDialog(R.layout.common_progressdialog_layout);
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is dismissed before the attachment check, so it closes even when the
                // reply arrives after the fragment has left its activity.
                dissmissProgressDialog();
                if (!isAdded() || getActivity() == null){
                    return;
                }
                // what == 1 means success with an AccountInfo in obj; otherwise arg1 holds an
                // error code that ErrorMessages turns into text.
                if (msg.what == 1) {
                    accountInfo = (AccountInfo) msg.obj;
                    refreshView();
                } else {
      
                    toast(ErrorMessages.getErrorMessage(msg.arg1,
                        getActivity()));
                }
            }
        };
        ProviderFactory.getReportProvider().getReportStrategy(reportId,handler);
    }

    private void refreshView(){
        if (accountInfo != null) {
            // Both times are parsed in the compact pattern yyyyMMdd'T'HHmmss and shown as
            // year.month.day with dots.
            createTimeView.setText(TimeUtils.string2StringForReport(accountInfo.getPassword(), "yyyyMMdd'T'HHmmss", "yyyy.MM.dd"));
            overTimeView.setText(TimeUtils.string2StringForReport(accountInfo.getAddress(), "yyyyMMdd'T'HHmmss", "yyyy.MM.dd"));
            typeView.setText(getStrategyTypeText(accountInfo.getUsername()));
        }
    }

    private void openBuyReport() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyReportActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("REPORT_ID", reportId);
        // Request code 200 is the one onActivityResult checks for.
        startActivityForResult(intent, 200);

    }

    private void openTrialReport() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TrialStrategyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase (RESULT_OK for code 200) re-fetches the strategy and passes
        // RESULT_OK up to this fragment's own caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            requestStrategy();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; an absent key leaves the field null, and that null is passed on
        // to the provider and to BuyReportActivity.
        Bundle bundle = getArguments();
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }
        if (bundle.containsKey("REPORT_ID")) {
            reportId = bundle.getString("REPORT_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_report_storage, container, false);
        initTitle(view);
        
        typeView = (TextView) view.findViewById(R.id.report_strategy_type);
        createTimeView = (TextView) view.findViewById(R.id.report_strategy_creattime);
        overTimeView = (TextView) view.findViewById(R.id.report_strategy_overtime);

        buyLayout = (LinearLayout) view.findViewById(R.id.ll_buy_report_strategy);
        trialLayout = (LinearLayout) view.findViewById(R.id.ll_trial_report_strategy);
        provisionView = (TextView) view.findViewById(R.id.tv_report_strategy_service_provision);
        // Underlines the terms link text, with anti-aliasing for smooth drawing.
        provisionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        provisionView.getPaint().setAntiAlias(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here, after onCreateView has found every view that refreshView writes
        // to.
        requestStrategy();
        bindListeners();
    }
}
