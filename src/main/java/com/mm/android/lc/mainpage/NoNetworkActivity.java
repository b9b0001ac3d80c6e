/*
 * Presents a no-network notice as a small, dimmed, dialog-style window that stays open until its
 * single button is tapped.
 */
package com.mm.android.lc.mainpage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class NoNetworkActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "ACTIVITY_SCREEN" extra picks the orientation and defaults to portrait when it is
        // absent.
        if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Raises the window by a third of 100dp; at density 3 this gives y = -100px.
        lp.y = (int) -(100.0F * ScreenUtils.getDensity(this) / 3.0F);
        getWindow().setAttributes(lp);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // The window is half the screen width (e.g. 540px on a 1080px screen), and its height
        // wraps the content.
        getWindow().setLayout(w/2, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_main_no_net_dialog);
        // Touches outside the window are ignored, so the button is the only way to close it.
        setFinishOnTouchOutside(false);
        TextView btn = (TextView)findViewById(R.id.tv_single_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
