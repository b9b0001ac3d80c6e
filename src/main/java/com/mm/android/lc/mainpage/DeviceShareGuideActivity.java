/*
 * Shows a one-time guide for device sharing with two exits. The detail button opens the sharing
 * web page, and the close icon just leaves. Both first store true under the "device_share_guide"
 * preference, which marks the guide as seen.
 */
package com.mm.android.lc.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.utils.PublicPagesUtils;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class DeviceShareGuideActivity extends BaseFragmentActivity
{
    /**
     * Preference key written by both buttons; renaming it stores the seen flag under a different
     * name.
     */
    private String prefKey = "device_share_guide";

    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_device_share);
        final Button goDetailButton = (Button)this.findViewById(R.id.share_go_detail);
        final ImageView closeView = (ImageView)this.findViewById(R.id.share_close);
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this.getApplicationContext());
        goDetailButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The flag is saved before leaving, so it is recorded even if the web page never
                // loads.
                preferenceHelper.putBoolean(prefKey, true);
                String url = PublicPagesUtils.getLcdeviceshare(DeviceShareGuideActivity.this);
                Intent intent = new Intent(DeviceShareGuideActivity.this, CommonWebActivity.class);
                intent.putExtra("url", url);
                // The web page starts with request code 1420 and this activity finishes at once,
                // so the guide does not stay on the back stack behind the page.
                DeviceShareGuideActivity.this.startActivityForResult(intent, 1420);
                DeviceShareGuideActivity.this.finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                preferenceHelper.putBoolean(prefKey, true);
                DeviceShareGuideActivity.this.dismissGuide();
                DeviceShareGuideActivity.this.finish();
            }
        });
    }

    private void dismissGuide(){

    }
}
