package com.mm.android.lc.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.commonlib.base.CommonWebActivity;

/**
 * Add-device help page: shows the page given as the "url_help" extra.
 */
public class AddTipWebView extends CommonWebActivity {

    /**
     * Opens the help page that the step's arguments carry as "urladdresshelp".
     */
    static void show(Fragment step) {
        Bundle args = step.getArguments();
        String url = args == null ? null : args.getString("urladdresshelp");
        Intent intent = new Intent(step.getActivity(), AddTipWebView.class);
        intent.putExtra("url_help", url == null ? "" : url);
        step.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("url_help"));
        super.onCreate(savedInstanceState);
    }
}
