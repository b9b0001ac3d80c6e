package com.mm.android.devicemanagermodule.sd;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * Hosts the SD card screen of one channel. InitDeviceSDFragment reads CHANNEL_UUID from this
 * activity's intent and sets RESULT_OK once the card was formatted.
 */
public class InitDeviceSDActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // On recreation the fragment manager restores the fragment.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, new InitDeviceSDFragment()).commit();
        }
    }
}
