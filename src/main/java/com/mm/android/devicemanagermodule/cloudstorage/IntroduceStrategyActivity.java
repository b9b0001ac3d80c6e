/*
 * Hosts an IntroduceStrategyFragment, reachable through its ARouter path, in a translucent window.
 * On Back it lets the fragment act first and finishes only if the fragment does not.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/IntroduceStrategyActivity")
public class IntroduceStrategyActivity extends BaseFragmentActivity {

    /**
     * Set only on first creation. After the activity is recreated it stays null, and Back then
     * finishes straight away.
     */
    IntroduceStrategyFragment strategyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The SDK level is parsed from the string Build.VERSION.SDK. A parse failure is caught and
        // logged, so creation continues without the flag.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(0x01000000, 0x01000000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_introduce_storage_strategy);
        if (savedInstanceState == null) {
            strategyFragment = new IntroduceStrategyFragment();
            Bundle arguments = getIntent().getExtras();
            strategyFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, strategyFragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Finishes when there is no fragment or the fragment does not consume Back. Either way
            // the key is reported as handled.
            if (strategyFragment == null || !strategyFragment.onBackPressed()) {
                finish();
            }
            return  true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
