/*
 * Hosts VideoEncryptionFragment and hands it the intent extras as arguments. The fragment is added
 * only on first creation, since on recreation the fragment manager restores it, and it is not put
 * on the back stack.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class VideoEncryptionActivity extends BaseFragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        if (savedInstanceState == null)
        {
            VideoEncryptionFragment encryptionFragment = new VideoEncryptionFragment();
            encryptionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, encryptionFragment).commit();
        }
    }
}
