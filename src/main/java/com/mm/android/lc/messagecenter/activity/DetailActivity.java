/*
 * A screen for one message's detail, reached either from a push or from a list. For a push it
 * fetches the detail of the MessageInfo passed in the intent through MessageManager and shows a
 * progress dialog. Otherwise it adds a content fragment chosen by boolean extras and passes the
 * intent's extras to it.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.business.entity.MessageInfo;
import com.android.business.manager.MessageManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class DetailActivity extends BaseFragmentActivity {

    private BaseFragment contentFragment;
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initTitle();
        // The push flag takes priority over the detail flags that showDetailFragment checks.
        if(getIntent().getBooleanExtra("personal_message_push", false)){
            showPushDetail();
        }else{
            showDetailFragment();
        }
    }

    private void showPushDetail(){
        titleBar.setTitleTextCenter(getResources().getString(R.string.message_personal_notification_title));
        // The MessageInfo is read under the key that PersonalMessageContentFragment defines.
        // Without it nothing is requested, and only the title is set.
        MessageInfo messageInfo = (MessageInfo) getIntent().getSerializableExtra(PersonalMessageContentFragment.messageInfoKey);
        if (messageInfo != null){
            PushDetailCallback callback = new PushDetailCallback(this);
            // The request carries only the message id, and its result goes to PushDetailCallback,
            // which holds this activity.
            MessageManager.getInstance().getMessageDetail(messageInfo.getId(), callback);
            // The dialog is shown after the request starts, and nothing in this class dismisses
            // it.
            showProgressDialog(R.layout.common_progressdialog_layout);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initTitle() {
        titleBar = (CommonTitle)findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.system_message_notification_title);
        titleBar.setOnTitleClickListener(new DetailTitleListener(this));
    }

    final void showDetailFragment(){
        String title = null;
        if(getIntent() != null){
            // The system flag is checked before the personal flag, so it wins if both are set.
            if(getIntent().getBooleanExtra("system_message_detail", false)) {
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
                title = getResources().getString(R.string.system_message_notification_title);
            } else if(getIntent().getBooleanExtra("personal_message_detail", false)){
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
                title = getResources().getString(R.string.message_personal_notification_title);
            }
            titleBar.setTitleTextCenter(title);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Add rather than replace, because this runs once from onCreate into an empty
            // container.
            fragmentTransaction.add(R.id.comment, contentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
