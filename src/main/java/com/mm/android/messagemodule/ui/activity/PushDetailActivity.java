/*
 * Shows the full text of one pushed message that arrives in the launching intent, either a
 * personal or a system message. loadMessage reads the intent flags and sends the message id to the
 * message provider with a detail handler as callback, then shows a progress dialog. showMessage is
 * package-visible and turns a fetched message into a content fragment: a web fragment when the
 * message has a URL, otherwise a native fragment. The back key goes to that fragment first.
 * eventHandler is registered with the "PushDetailTag" engine for the activity's lifetime.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.BaseWebFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.messagemodule.R;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.DisplayUtils;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PushDetailActivity extends BaseFragmentActivity {

    private View commentView;
    private BaseFragment contentFragment;
    CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registered here and unregistered in onDestroy with the same engine name, so the handler
        // is not left on the engine after the activity is gone.
        EventEngine.getEventEngine("PushDetailTag").register(eventHandler);
        initViews();
        loadMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch intent, and loadMessage
        // would fetch the old message again instead of the new push.
        setIntent(intent);
        loadMessage();
    }

    @Override
    protected void onDestroy() {
        EventEngine.getEventEngine("PushDetailTag").unregister(eventHandler);
        super.onDestroy();
    }

    private void loadMessage() {
        // The personal flag is checked first, so an intent with both flags loads only the personal
        // message. With neither flag the method returns before the progress dialog is shown.
        if (getIntent().getBooleanExtra("personal_message_push", false)) {
            loadPersonalMessage();
        } else if (getIntent().getBooleanExtra("system_message_push", false)) {
            loadSystemMessage();
        } else {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    private void loadSystemMessage() {
        // Only the id of the passed message is used; the full message is fetched again from the
        // provider.
        SystemMessage sysMsg = (SystemMessage) getIntent().getSerializableExtra(SystemMessageContentFragment.EXTRA_MESSAGE);
        if (sysMsg != null) {
            SystemMessageDetailHandler callback = new SystemMessageDetailHandler(this, sysMsg);
            ProviderFactory.getMessageProvider().getSystemMessageAsync(sysMsg.getId(), callback);
        }
    }

    private void loadPersonalMessage() {
        UserPushMessage personalMsg = (UserPushMessage) getIntent().getSerializableExtra(PersonalMessageContentFragment.EXTRA_MESSAGE);
        if (personalMsg != null) {
            PersonalMessageDetailHandler callback = new PersonalMessageDetailHandler(this, personalMsg);
            ProviderFactory.getMessageProvider().getPushMessageAsync(personalMsg.getId(), callback);
        }
    }

    private void initViews() {
        commentView = findViewById(R.id.comment);
        title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, 0);
        // Clicks on the title go to a separate listener that is given this activity.
        title.setOnTitleClickListener(new PushDetailTitleClickListener(this));
    }

    /**
     * Does nothing for null. A SystemMessage with a non-empty URL gets a BaseWebFragment, the
     * title is hidden and the container margin is 0. Any other case, including every
     * UserPushMessage because url stays null here, gets a native fragment, a visible title and a
     * 10 dp top margin.
     */
    final void showMessage(MessageCategory msg) {
        String url = null;
        String messageTitle = null;
        boolean supportShare = false;
        FragmentTransaction transaction = null;

        if (null != msg) {
            if (msg instanceof SystemMessage) {
                SystemMessage sysMsg = (SystemMessage) msg;
                url = sysMsg.getUrl();
                // The platform's system messages carry no category: each is a system message,
                // which allows no sharing.
                messageTitle = getResources().getString(R.string.system_message_notification_title);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SystemMessageContentFragment.EXTRA_MESSAGE, sysMsg);
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(bundle);
            } else if (msg instanceof UserPushMessage) {
                UserPushMessage personalMsg = (UserPushMessage) msg;
                messageTitle = getResources().getString(R.string.message_personal_notification_title);
                Bundle bundle = new Bundle();
                bundle.putSerializable(PersonalMessageContentFragment.EXTRA_MESSAGE, personalMsg);
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(bundle);
            }
            // The web fragment replaces the native fragment just built for the system message, so
            // that fragment is never added.
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // supportShare is never set in this method, so this always stores false.
                if (supportShare) {
                    bundle.putBoolean("IS_SUPORT_SHARE", true);
                } else {
                    bundle.putBoolean("IS_SUPORT_SHARE", false);
                }
                contentFragment = new BaseWebFragment();
                contentFragment.setArguments(bundle);

                title.setVisibility(View.GONE);
                ActivityUtils.setMargins(commentView, 0, 0, 0, 0);
            } else {
                title.setVisibility(View.VISIBLE);
                // The 10 dp margin is converted to pixels for this screen before being applied to
                // the container.
                int titleHeight = DisplayUtils.dpToPx(this, 10);
                ActivityUtils.setMargins(commentView, 0, titleHeight, 0, 0);
            }

            // The title text is set even when the title bar is hidden.
            title.setTitleTextCenter(messageTitle);

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, contentFragment);
            // commitAllowingStateLoss lets the transaction go through when the async result
            // arrives after the activity's state has been saved, where commit would throw.
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Built when the activity is constructed, so it already exists when onCreate registers it.
     */
    private EventHandler eventHandler = new PushDetailEventHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment == null
                    || !contentFragment.onBackPressed()) {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
