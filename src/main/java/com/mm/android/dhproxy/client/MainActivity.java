/*
 * Activity that sets its content from a resource on creation and inflates an options menu,
 * returning true so that the menu is shown.
 */
package com.mm.android.dhproxy.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.mm.android.lc.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.mipmap.ic_launcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.string.abc_action_bar_home_description, menu);
        return true;
    }
}
