/*
 * Shows a single system or personal message. onCreate sets the layout and title bar, then
 * loadDetail reads the message from the intent extras and asks the message provider for its full
 * version by id, with an anonymous presenter as the callback. Unless the activity is finishing,
 * the callback closes the progress dialog and writes the fetched message back into the intent when
 * what is 1 and arg1 is 0. It then adds the content fragment, which takes the intent extras as
 * arguments. A failed fetch still shows the fragment, built from the message the intent carried.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DetailActivity extends BaseFragmentActivity {
    private CommonTitle titleBar;
    private BaseFragment contentFragment;
    private void loadDetail() {
        BaseMessagePresenter presenter = new BaseMessagePresenter() {
            @Override
            public void dispatchMessage(Message msg) {
                // Results that arrive while the activity is finishing are dropped, so no fragment
                // transaction runs.
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        if (getIntent().getBooleanExtra("system_message_detail", false)) {
                            SystemMessage detail = (SystemMessage) msg.obj;
                            // Overwrites the extra before showContentFragment copies the extras
                            // into the fragment's arguments; doing it afterwards would leave the
                            // fragment with the old message.
                            getIntent().putExtra(SystemMessageContentFragment.EXTRA_MESSAGE, detail);
                        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
                            UserPushMessage detail = (UserPushMessage) msg.obj;
                            getIntent().putExtra(PersonalMessageContentFragment.EXTRA_MESSAGE, detail);
                        }
                    }
                    // Runs whatever the result, so on failure the fragment shows the message first
                    // passed in the intent.
                    showContentFragment();
                }
            }
        };

        // Checks the same flags in the same order as the callback, so the requested message type
        // matches the cast made there.
        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.message_module_message_center_system_news_title));
            SystemMessage message = (SystemMessage) getIntent().getSerializableExtra(SystemMessageContentFragment.EXTRA_MESSAGE);
            // Without a message extra nothing is requested, no dialog is shown and no fragment is
            // added; only the title bar appears.
            if (message == null) {
                return;
            }
            ProviderFactory.getMessageProvider().getSystemMessageAsync(message.getMessageId(), presenter);
        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.message_module_message_center_personal_news_title));
            UserPushMessage message = (UserPushMessage) getIntent().getSerializableExtra(PersonalMessageContentFragment.EXTRA_MESSAGE);
            if (message == null) {
                return;
            }
            ProviderFactory.getMessageProvider().getPushMessageAsync(message.getMessageId(), presenter);
        }
        // The presenter callback is what dismisses this dialog.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
    }
    private void initTitle(){
        titleBar=(CommonTitle) findViewById(R.id.title);
        // Starts with the system title; loadDetail and showContentFragment set the final title.
        titleBar.initView(R.drawable.mobile_common_title_back,0,R.string.message_module_message_center_system_news_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id){
                    case 0:
                        finish();
                }
            }
        });
    }
    private void showContentFragment(){
        String title=null;
        if(getIntent()!=null){
            if(getIntent().getBooleanExtra("system_message_detail",false)){
                contentFragment=new SystemMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
                title=getResources().getString(R.string.message_module_message_center_system_news_title);


            }
            else if(getIntent().getBooleanExtra("personal_message_detail",false) || getIntent().getBooleanExtra("personal_message_push",false)){
                contentFragment=new PersonalMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
                title=getResources().getString(R.string.message_module_message_center_personal_news_title);

            }
            titleBar.setTitleTextCenter(title);
            FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
            // Uses add, so each call places another fragment in the container rather than
            // replacing one.
            transaction.add(R.id.comment,contentFragment);

            transaction.commitAllowingStateLoss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        // initTitle must run first because loadDetail writes to titleBar.
        initTitle();
        loadDetail();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the starting intent and the new
        // intent's extras are never read.
        super.onNewIntent(intent);

    }
}
