package com.mm.android.lc.devicemanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * SD card initialisation of the channel named by the "CHANNEL_UUID" extra.
 */
public class InitDeviceSDActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new InitDeviceSDFragment())
                    .commit();
        }
    }
}
