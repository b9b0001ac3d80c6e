/*
 * Lets the user choose between the default and the extended push-sound length, stored per user as
 * a boolean under the user id followed by "pus_sound_length". A checkmark icon marks the stored
 * choice. The extended option is refused with a toast while the saved sound index is 0.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PushSoundLengthActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    ImageView defaultIcon, exIcon;
    RelativeLayout defaultLayout, exLayout;
    CommonTitle titleBar;
    
    private void bindViews() {
        defaultIcon = (ImageView) findViewById(R.id.defualt_length_icon);
        exIcon = (ImageView) findViewById(R.id.ex_length_icon);
        defaultLayout = (RelativeLayout) findViewById(R.id.defualt_length_layout);
        exLayout = (RelativeLayout) findViewById(R.id.ex_length_layout);
        titleBar = (CommonTitle) findViewById(R.id.title);
    }
    
    private void initTitle() {
        CommonTitle titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.my_setting_push_sound_length);
        titleBar.setOnTitleClickListener(this);
    }
    
    private void setListeners() {
        defaultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                setSoundLength(true);
            }
        });
        exLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Reads the same per-user sound index that PushSoundActivity saves, with 0 when no
                // index is stored.
                String key = ProviderFactory.getAccountProvider().getUserId() + "push_sound_Index";
                int soundIndex = PreferenceHelper.getInstance(mContext).getInt(key, 0);
                // The default system sound only supports the default length
                if(soundIndex == 0) {
                    toast(R.string.my_setting_push_sound_defualt_tip);
                    return;
                }
                setSoundLength(false);
            }
        });
    }
    
    public void updateIcons(){
        String key = ProviderFactory.getAccountProvider().getUserId() + "pus_sound_length";
        // A missing key counts as the default length.
        boolean isDefault = PreferenceHelper.getInstance(mContext).getBoolean(key, true);
        // Only the icon for the stored choice is made visible here, and neither icon is hidden.
        if (isDefault) {
            defaultIcon.setVisibility(View.VISIBLE);
        }else {
            exIcon.setVisibility(View.VISIBLE);
        }
    }
    
    public void setSoundLength(boolean isDefault){
        String key = ProviderFactory.getAccountProvider().getUserId() + "pus_sound_length";
        // The value is saved first, then both icons are set together, so exactly one checkmark
        // shows afterwards.
        PreferenceHelper.getInstance(mContext).putBoolean(key, isDefault);
        defaultIcon.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        exIcon.setVisibility(isDefault ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onCommonTitleClick(int viewId) {
        switch (viewId) {
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_length);
        bindViews();
        initTitle();
        setListeners();
        updateIcons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
