/*
 * Hosts PlugTimePlanEditFragment for adding or editing a plug timing plan, passing it the intent's
 * "result_object" bundle as arguments and showing the edit title when that bundle holds an
 * existing plan.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public class PlugTimePlanEditActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    
    public static String TITLE_EXTRA = "title_str";
    
    /**
     * Static, so it refers to the last fragment created by any instance of this activity.
     */
    private static PlugTimePlanBaseFragment fragment;

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the left back button; other ids are ignored.
            case 0: // 点击左边
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtimingplan);
        titleBar = (CommonTitle)findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.ap_manager_add_timing_plan);
        titleBar.setOnTitleClickListener(this);
        // Any exception here, such as a missing bundle, leaves the add title in place.
        try {
            if(getIntent().getBundleExtra("result_object").containsKey("result_object2")) {
                titleBar.setTitleTextCenter(R.string.ap_manager_edit_timing_plan);
            }
        } catch (Exception e) {
        }
        
        // On recreation the fragment manager restores the fragment, so a new one is added only on
        // first creation.
        if (savedInstanceState == null) {
            fragment = new PlugTimePlanEditFragment();
            fragment.setArguments(getIntent().getBundleExtra("result_object"));
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment)
                  .commitAllowingStateLoss();
            }
        }
    }
}
