/*
 * Shows an after-sales service screen with two rows. One row opens a repair web page built from
 * the user's account, and the other opens the unbind application screen. Each row checks the
 * account provider in order: if a WeChat binding is needed it starts binding, otherwise if logged
 * in it opens the target, otherwise it starts login for a result. onActivityResult refreshes user
 * info when any of the four request codes returns RESULT_OK, and also posts a binding-refresh
 * event for codes 1 and 2. A handler registered in onCreate and removed in onDestroy keeps the
 * unread-unbind badge current, and onResume refreshes it as well.
 */
package com.mm.android.lc.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.business.facade.AppPrefs;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.unbinddevice.UnbindApplyActivity;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 售后服务页面
 */

public class ServiceCenterActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener{

    private CommonTitle titleBar;
    /**
     * Request codes matched in onActivityResult. The repair row uses 1 for binding and 3 for
     * login; the unbind row uses 2 for binding and 4 for login.
     */
    private final int repairRequestCode = 1;
    private final int weixinBindRequestCode = 2;
    private final int unbindRequestCode = 3;
    private final int unbindWeixinRequestCode = 4;

    RelativeLayout reserveRepairLayout;
    RelativeLayout unbindDeviceLayout;
    ImageView newMessageErrorTip;

    /**
     * Runs on the UI thread, so it can set the badge view directly. Only the new-unbind-message
     * event is acted on; other ids are ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_message_new_unbind_message:
                    refreshNewMessageTip();
                    break;
            }
        }
    };


    /**
     * Reads the unread flag from prefs on each call rather than from the event, so the badge
     * matches stored state whether this is called from the event or from onResume.
     */
    private void refreshNewMessageTip() {
        boolean hasNewUnreadUnbindMsg = AppPrefs.hasUnreadUnbind();
        newMessageErrorTip.setVisibility(hasNewUnreadUnbindMsg ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);

        // The matching unregister is in onDestroy and uses the same engine key.
        EventEngine.getEventEngine(MessageConstants.SERVICE_RECEIVER).register(eventHandler);

        initViews();
    }

    private void initViews() {

        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0,  R.string.my_service_center);
        titleBar.setOnTitleClickListener(this);

        reserveRepairLayout = (RelativeLayout) findViewById(R.id.rl_reserve_repair_item);
        unbindDeviceLayout = (RelativeLayout) findViewById(R.id.rl_device_unbind_item);

        newMessageErrorTip = (ImageView) findViewById(R.id.settting_new_message_error_tip);

        reserveRepairLayout.setOnClickListener(this);
        unbindDeviceLayout.setOnClickListener(this);

    }

    private void startServiceAction(int requestCode) {
        ProviderFactory.getAccountProvider().startWeixinBind(this, requestCode);
    }

    private void startLoginAction(int requestCode) {
        ProviderFactory.getAccountProvider().startLoginForResult(this, requestCode);
    }

    private void openRepairWebsite() {
        String account = ProviderFactory.getAccountProvider().getUserAccount();

        // The repair-website resource is a format string; the account is substituted into it, and
        // the result reaches the web activity under the "url" extra.
        String openUrl = getResources().getString(R.string.repair_website, account);
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("url", openUrl);
        startActivity(intent);

    }

    private void openUnbindApply() {
        Intent intent = new Intent(this, UnbindApplyActivity.class);
        startActivity(intent);
    }

    private void loadBusinessInfo() {
        // The reply handler is empty: the call only asks the account provider to reload user info,
        // and the message is never inspected.
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, or an unmatched request code, falls through every branch
        // and does nothing.
        if (requestCode == repairRequestCode
                && resultCode == Activity.RESULT_OK) {

            loadBusinessInfo();

            // The binding flows (codes 1 and 2) also post the refresh event on the
            // WEIXIN_BIND_REFRESH engine, so listeners there can update.
            Event event = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
        } else if (requestCode == unbindRequestCode
                && resultCode == Activity.RESULT_OK){

            loadBusinessInfo();

        } else if (requestCode == weixinBindRequestCode
                && resultCode == Activity.RESULT_OK) {

            loadBusinessInfo();

            Event event = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
        } else if (requestCode == unbindWeixinRequestCode
                && resultCode == Activity.RESULT_OK) {

            loadBusinessInfo();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_reserve_repair_item:
                // The binding check comes before the login check, so a user who needs binding is
                // sent to binding even when logged in. After any of these flows returns, the user
                // must tap the row again to reach the target.
                if (ProviderFactory.getAccountProvider().needBindWeixin()) {
                    startServiceAction(repairRequestCode);
                } else if (ProviderFactory.getAccountProvider().isLogin()) {
                    openRepairWebsite();
                } else {
                    startLoginAction(unbindRequestCode);
                }
                break;
            case R.id.rl_device_unbind_item:
                if (ProviderFactory.getAccountProvider().needBindWeixin()) {
                    startServiceAction(weixinBindRequestCode);
                } else if (ProviderFactory.getAccountProvider().isLogin()){
                    openUnbindApply();
                } else {
                    startLoginAction(unbindWeixinRequestCode);
                }
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 closes the screen; other title clicks do nothing.
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the handler registered in onCreate from the same engine.
        EventEngine.getEventEngine(MessageConstants.SERVICE_RECEIVER).unregister(eventHandler);

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Re-reading on every resume picks up unbind messages that were read on other screens
        // while this one was hidden.
        refreshNewMessageTip();

        super.onResume();
    }
}
