/*
 * Hosts one fragment chosen from boolean intent extras, either the speech interaction screen or
 * the weather settings screen, and hands the back key to whatever fragment sits in the content
 * container.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 语音交互界面
 */
public class SpeechInteractionActivity extends BaseFragmentActivity {
    private BaseFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech_interaction);
        // On recreation the fragment manager restores the fragment it held, so adding one again
        // here would put a duplicate on top.
        if (savedInstanceState == null) {
            init();
        }
	}

    private void init(){
        if(getIntent() != null){
            // The speech flag wins when both extras are true. With neither flag set, no fragment
            // is added.
            if(getIntent().getBooleanExtra("IS_SPEECH_INTERACTION", false)){
                mFragment = createSpeechInteractionFragment();
            } else if(getIntent().getBooleanExtra("IS_WEATHER_SETTING", false)){
                mFragment = createWeatherSettingFragment();
            }
            if (mFragment != null) {
                // commitAllowingStateLoss lets the add go through even after state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_fragment, mFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    private BaseFragment createSpeechInteractionFragment(){
        SpeechInteractionFragment tempFragment = new SpeechInteractionFragment();
        // All intent extras are passed on as the fragment's arguments.
        tempFragment.setArguments(getIntent().getExtras());
        return tempFragment;
    }

    private BaseFragment createWeatherSettingFragment(){
        WeatherSettingFragment tempFragment = new WeatherSettingFragment();
        tempFragment.setArguments(getIntent().getExtras());
        return tempFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While any fragment occupies the container, the key is consumed and that fragment's
        // onBackPressed decides what happens. The fragment must be a BaseFragment, or the cast
        // fails.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment != null) {
                ((BaseFragment)fragment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
