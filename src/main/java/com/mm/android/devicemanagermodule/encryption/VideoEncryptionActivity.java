/*
 * Router-registered host that places VideoEncryptionFragment in R.id.comment with the intent
 * extras as its arguments. It adds the fragment only on a fresh create, since on recreation the
 * fragment manager restores the existing one.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        if (savedInstanceState == null) {
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
