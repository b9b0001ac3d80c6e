package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;

/**
 * Detail screen opened from a notification: "system_message_push" or "personal_message_push" with
 * the message under the matching EXTRA_MESSAGE. It loads and shows the message like DetailActivity
 * does for a tap in the message lists.
 */
public class PushDetailActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("system_message_push", false)) {
            getIntent().putExtra("system_message_detail", true);
        } else if (getIntent().getBooleanExtra("personal_message_push", false)) {
            getIntent().putExtra("personal_message_detail", true);
        }
        super.onCreate(savedInstanceState);
    }
}
