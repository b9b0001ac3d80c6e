/*
 * Dialog-styled activity that shows a configurable fingerprint prompt. The caller passes the icon,
 * texts, button labels and a "Flag" string in the "HELP_TO_ACT" bundle, and the flag decides what
 * each button does. Outcomes reach other screens as events posted on the named EventEngine
 * channels "first" or "two", not as activity results. The "third" flag sends the user to system
 * settings, and onActivityResult handles the return from there. Whenever the activity is destroyed
 * it records "device_finger_guide" as true in preferences.
 */
package com.mm.android.lc.mainpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class FingerprintGuideActivity extends BaseFragmentActivity
{
    private TextView titleView;

    private TextView messageView;

    private ImageView iconView;

    private TextView openFpView;

    private TextView cancelFpView;

    /**
     * Copied from the bundle's "Flag" entry; both click handlers switch on it, and it stays null
     * when no bundle was passed.
     */
    private String guideFlag;

    // 9：从系统设置返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9, started by the "third" branch, is handled. Coming back from
        // settings counts as opening fingerprint, so the same event as the "first" open button is
        // posted.
        if (requestCode == 9) {

            EventEngine.getEventEngine("first").post(Event.obtain(R.id.fp_first_open_dialog));
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Defaults to true, so callers that pass nothing get a portrait dialog.
        boolean isNeedPortrait = this.getIntent().getBooleanExtra("ACTIVITY_SCREEN", true);
        if (isNeedPortrait)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Dims the screen behind the activity so it reads as a modal dialog.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //设置y坐标
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // A negative y moves the window up from its gravity position, here by 100/3 dp.
        float y = -(100.0F * ScreenUtils.getDensity((Context) this) / 3.0F);
        // Example: at density 3.0 the offset is -(100 * 3 / 3) = -100 pixels.
        wl.y = (int) y;
        getWindow().setAttributes(wl);


        // Half the display width, e.g. 540 pixels on a 1080-pixel-wide screen, with the height
        // following the content.
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.setContentView(R.layout.activity_main_guide_fingerprint);
        // Touching outside does not close it, so the user must pick one of the buttons.
        this.setFinishOnTouchOutside(false);
        this.initViews();
        this.bindGuideData();
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.fp_tv_title);
        messageView = (TextView) findViewById(R.id.fp_tv_message);
        iconView = (ImageView) findViewById(R.id.fp_icon);
        openFpView = (TextView) findViewById(R.id.tv_open_fp);
        cancelFpView = (TextView) findViewById(R.id.tv_cancel_fp);
    }

    private void setTextOrHide(TextView textView, String text){
        if (TextUtils.isEmpty(text)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Returns early when no bundle is passed, leaving the layout's defaults on screen and no click
     * listeners bound.
     */
    private void bindGuideData(){
        Bundle data = this.getIntent().getBundleExtra("HELP_TO_ACT");
        if (data == null){
            return;
        }
        int icon = data.getInt("commonIcon");
        String title = data.getString("commonTitle");
        String tips = data.getString("commonTips");
        String leftBtnText = data.getString("commonLeftBtnText");
        String rightBtnText = data.getString("commonRightBtnText");
        guideFlag = data.getString("Flag");
        // getInt yields 0 for a missing key, so an absent icon shows the title slot instead.
        if (icon == 0){
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            iconView.setImageResource(icon);
        }
        // This runs after the icon check, so a non-empty title is made visible even when an icon
        // is shown, and an empty one is hidden either way.
        setTextOrHide(titleView, title);
        setTextOrHide(messageView, tips);
        setTextOrHide(cancelFpView, leftBtnText);
        setTextOrHide(openFpView, rightBtnText);

        bindClickListeners();
    }

    private void bindClickListeners(){
        cancelFpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        openFpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenClicked();
            }
        });
    }

    private void onCancelClicked(){
        // Only "first" posts a cancel event; every other flag simply closes.
        switch(guideFlag) {
            case "first":
                EventEngine eventEngine = EventEngine.getEventEngine("first");
                eventEngine.post(Event.obtain(R.id.fp_to_cancel_dialog));
                break;
            default:
                break;
        }
        finish();
    }

    private void onOpenClicked(){
        switch(guideFlag) {
            case "first":
                EventEngine eventEngine = EventEngine.getEventEngine("first");
                eventEngine.post(Event.obtain(R.id.fp_first_open_dialog));
                finish();
                break;
            case "second":
                finish();
                break;
            case "third":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // The activity stays open here so it can receive the settings result with request
                // code 9.
                startActivityForResult(intent, 9);
                break;
            case "FORBIT_FINGERPRINT":
                EventEngine twoEventing = EventEngine.getEventEngine("two");
                twoEventing.post(Event.obtain(R.id.fp_forbit_fp));
                finish();
                break;
            // finish() only schedules the close, so the event below is still posted.
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                finish();
                EventEngine eventxxxEngine = EventEngine.getEventEngine("first");
                eventxxxEngine.post(Event.obtain(R.id.fp_to_login_activity));
                break;
            default:
                finish();
                break;
        }
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Written on every destroy, whichever button or path closed the activity.
        PreferenceHelper.getInstance(this).putBoolean("device_finger_guide", true);
        super.onDestroy();
    }
}
