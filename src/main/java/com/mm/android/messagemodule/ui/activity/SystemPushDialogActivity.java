/*
 * Reads a SystemMessage from the launching intent and shows it as a pop-up built in code, with a
 * title and two buttons. Either button, and the hide event, finishes the activity. The "view"
 * button first calls openMessage, which picks the screen to open by whether the message has a url.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;

/**
 * Pop-up for a new system message (EXTRA_MESSAGE): its title, "view" opens the message (its web
 * page when it has a url, else its detail) and "close" dismisses it. It also closes on the
 * "event_message_hide_system_message_dialog" message event.
 */
public class SystemPushDialogActivity extends BaseFragmentActivity {
    public static final String EXTRA_MESSAGE = "SYSTEM_PUSH_MESSAGE";

    /**
     * Set in onCreate and non-null afterwards, since a missing extra finishes the activity before
     * any view is built.
     */
    private SystemMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (SystemMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // Without a message there is nothing to show, so the activity finishes before
        // setContentView, and buildContent never reads the null field.
        if (message == null) {
            finish();
            return;
        }
        // Touches outside the pop-up do not close it; only the buttons or the hide event do.
        setFinishOnTouchOutside(false);
        setContentView(buildContent());
    }

    private View buildContent() {
        // 20dp converted to pixels, used around the content and between the buttons.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(message.getTitle());
        root.addView(titleView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding, 0, 0);
        TextView closeView = new TextView(this);
        closeView.setText(R.string.common_button_close);
        closeView.setPadding(padding, 0, padding, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "view" button, labelled with the shared confirm text.
        TextView viewView = new TextView(this);
        viewView.setText(R.string.common_button_confirm);
        viewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen is started before this pop-up finishes.
                openMessage();
                finish();
            }
        });
        // Close is added first, so with END gravity the pair sits at the right, with close to the
        // left of view.
        buttons.addView(closeView);
        buttons.addView(viewView);
        root.addView(buttons);
        return root;
    }

    private void openMessage() {
        // A null or empty url opens DetailActivity flagged as a system message detail; any other
        // url opens the common web screen through the router.
        if (TextUtils.isEmpty(message.getUrl())) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE, message);
            startActivity(intent);
        } else {
            ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                    .withString("url", message.getUrl())
                    .navigation(this);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first; after that, only the hide event type closes the
        // pop-up.
        super.onMessageEvent(event);
        if (event instanceof MessageEvent
                && "event_message_hide_system_message_dialog".equals(((MessageEvent) event).getEventType())) {
            finish();
        }
    }
}
