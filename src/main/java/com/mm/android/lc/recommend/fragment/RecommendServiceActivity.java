/*
 * Hosts a web page for a recommended paid service together with a purchase panel whose text and
 * buttons depend on an integer service type code. Callers launch it through start with a URL and a
 * code, typically one produced by getTypeCode from a home slot category. onCreate reads both back
 * from the intent extras, fills the panel through updateServiceView, and hands the whole extras
 * bundle to a BaseWebFragment. The panel's action button forwards the same code to
 * SelectDeviceActivity, so the two activities must agree on the codes 0, 1 and 3. The back key is
 * offered to the web fragment before the activity finishes.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.HomeConfig;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.BaseWebFragment;
import com.mm.android.devicemanagermodule.cloudstorage.CloudStorageServerProvisionActivity;
import com.mm.android.devicemanagermodule.report.strategy.ReportStorageServerProvisionActivity;
import com.mm.android.lc.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class RecommendServiceActivity extends BaseFragmentActivity {
    private BaseWebFragment webFragment;
    /**
     * Service type code from the "TYPE" extra; codes 0, 1 and 3 get a configured panel and a buy
     * button, while any other value hides the description block and shows the wait text.
     */
    private int serviceType;
    public LinearLayout functionDesLayout;
    public TextView serviceText;
    public TextView contentText;
    public TextView actionButton;
    public RelativeLayout functionLayout;
    public View shadowView;

    /**
     * Maps a slot category to the code used by this screen and by SelectDeviceActivity: Cloud
     * gives 0, PassengerFlow 1 and Share 3, and every other category falls to 2, which neither
     * activity has a branch for.
     */
    public static int getTypeCode(HomeConfig.Slot.SlotItem.SlotCategory category) {
        switch (category) {
            default:
                return 2;
            case Cloud:
                return 0;
            case PassengerFlow:
                return 1;
            case Share:
                return 3;
        }
    }

    private void bindViews() {
        functionDesLayout = (LinearLayout) this.findViewById(R.id.function_des);
        serviceText = (TextView) this.findViewById(R.id.function_des_service);
        contentText = (TextView) this.findViewById(R.id.function_des_content);
        actionButton = (TextView) this.findViewById(R.id.function_button);
        functionLayout = (RelativeLayout) this.findViewById(R.id.function_layout);
        shadowView = this.findViewById(R.id.shadow);
    }

    /**
     * The extras carry "url" and "TYPE"; onCreate passes this same bundle to the web fragment as
     * its arguments, so any key added here also reaches the fragment.
     */
    public static void start(Activity activity, String url, int type) {
        Intent intent = new Intent(activity, RecommendServiceActivity.class);
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putInt("TYPE", type);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * In simple mode the panel and its shadow are hidden and no listeners are set. Otherwise each
     * known code sets the tip text, a service text that opens a provision page when tapped, and an
     * action button that opens device selection with the current code.
     */
    private void updateServiceView() {
        if (!ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            functionLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            if (serviceType == 0) {
                contentText.setText(R.string.cloud_storage_open_tip);
                serviceText.setText(R.string.cloud_storage_service_provision_new);
                functionDesLayout.setVisibility(View.VISIBLE);
                serviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCloudStorageProvision();
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectDeviceActivity.start((Activity) mContext, serviceType);
                    }
                });
            } else if (serviceType == 1) {
                contentText.setText(R.string.report_buy_straregy_open_tip);
                serviceText.setText(R.string.report_buy_straregy_service_provision_new);
                functionDesLayout.setVisibility(View.VISIBLE);
                serviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReportStorageProvision();
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectDeviceActivity.start((Activity) mContext, serviceType);
                    }
                });

            } else if (serviceType == 3) {
                contentText.setText(R.string.share_strategy_open_tip);
                serviceText.setText(R.string.share_strategy_service_provision_new);
                functionDesLayout.setVisibility(View.VISIBLE);
                serviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReportStorageProvision();
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectDeviceActivity.start((Activity) mContext, serviceType);
                    }
                });
            } else {
                functionDesLayout.setVisibility(View.GONE);
            }
            // Set for every code, including unknown ones, because getButtonText has a fallback
            // label.
            actionButton.setText(getButtonText());
        } else {
            functionLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开云存储套餐页面
     */
    private void openCloudStorageProvision() {
        Intent intent = new Intent();
        intent.setClass(this, CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the report provision page; the service text calls it for both code 1 and code 3.
     */
    private void openReportStorageProvision() {
        Intent intent = new Intent();
        intent.setClass(this, ReportStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    /**
     * Returns a string resource id rather than text: the buy label for codes 0, 1 and 3 and the
     * wait label otherwise, so code 2 from an unmatched category gives recommend_wait.
     */
    private int getButtonText() {
        switch (serviceType) {
            case 0:
            case 1:
            case 3:
                return R.string.recommend_buy;
            default:
                return R.string.recommend_wait;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // hardware acceleration on API 11+
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                // Mask and flags are both FLAG_HARDWARE_ACCELERATED, so only that bit is turned
                // on; if parsing the SDK string throws, the trace is printed and creation
                // continues without the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every create sets up the views, but only a fresh start adds the web fragment: after a
        // restore the fragment manager brings it back itself, and webFragment stays null, so the
        // back key finishes the activity directly.
        setContentView(R.layout.activity_recommend_service);
        bindViews();
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, neither the panel nor the web fragment is set up, leaving only
        // the bare layout.
        if (bundle != null) {
            // Without a "TYPE" key updateServiceView is skipped, so the panel keeps whatever state
            // the layout declares.
            if (bundle.containsKey("TYPE")) {
                serviceType = bundle.getInt("TYPE");
                updateServiceView();
            }
            if (savedInstanceState == null) {
                webFragment = new BaseWebFragment();
                webFragment.setArguments(bundle);
                // replace drops any fragment already in the R.id.comment container before adding
                // this one.
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, webFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, whether the web fragment consumes it or the
        // activity finishes; all other keys go to the superclass.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webFragment != null && webFragment.onBackPressed()) {
            } else {
                finish();
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
