/*
 * Routed host activity that picks one fragment from boolean intent extras, passes all of the
 * intent's extras to it as arguments, and forwards the back key to the fragment currently in the
 * container.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * Navigation target path registered with ARouter.
 */
@Route(path = "/DeviceManagerModule/activity/SpeechInteractionActivity")
public class SpeechInteractionActivity extends BaseFragmentActivity{

    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_interaction);
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // itself, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void init() {
        if (getIntent() == null) {
            return;
        }
        // When both flags are set, speech interaction wins; when neither is set, no fragment is
        // added and the container stays empty.
        if (getIntent().getBooleanExtra("IS_SPEECH_INTERACTION", false)) {
            mFragment = createSpeechInteractionFragment();
        } else if (getIntent().getBooleanExtra("IS_WEATHER_SETTING", false)) {
            mFragment = createWeatherSettingFragment();
        }
        if (mFragment != null) {
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, mFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    private BaseFragment createWeatherSettingFragment() {
        WeatherSettingFragment fragment = new WeatherSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    private BaseFragment createSpeechInteractionFragment() {
        SpeechInteractionFragment fragment = new SpeechInteractionFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Looks up the fragment by container id, which also finds a restored fragment. It is
            // cast to BaseFragment and the back key is consumed; with no fragment, default key
            // handling applies.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment != null) {
                ((BaseFragment)fragment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
