/*
 * Shows a splash screen by building an ImageView in code, giving it the splash drawable as
 * background and making it the activity's only content.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.widget.ImageView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class WelcomeActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.splash);
        setContentView(iv);
    }
}
