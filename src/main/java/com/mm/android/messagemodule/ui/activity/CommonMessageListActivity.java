/*
 * Hosts one message list fragment, chosen by the first true boolean extra in the launching intent,
 * and sets the title to match. The intent's extras become the fragment's arguments. When a login
 * returns, the matching no-login extra is switched to its logged-in counterpart, the fragment is
 * rebuilt from the updated intent, and a refresh event is posted on EventBus. Result 10089 is
 * passed back to the caller and the activity closes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;
import com.mm.android.commonlib.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * The route path lets the router open this activity by path instead of by class.
 */
@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity {
    private CommonTitle titleBar;
    private BaseFragment contentFragment;
    private void initView(){
        initTitle();
    }
    private void initTitle(){
        titleBar=(CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,0,R.string.message_module_message_center_system_news_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 finishes the activity; any other id does nothing.
                switch (id){
                    case 0:
                        finish();
                }
            }
        });
    }
    private void showContentFragment(){
        // The flags are tested in this order and the first true one wins, so an intent with both
        // system_message and video_message opens the system list. If none is true on the first
        // call, contentFragment stays null and nothing is shown.
        if(getIntent()!=null){
            String title=null;
            if(getIntent().getBooleanExtra("system_message",false)){
                contentFragment=new SystemMessageFragment();
                title=getResources().getString(R.string.message_module_message_center_system_news_title);
            }
            else if(getIntent().getBooleanExtra("personal_message",false)){
                contentFragment=new PersonalMessageFragment();
                title=getResources().getString(R.string.message_module_message_center_personal_news_title);
            }
            else if(getIntent().getBooleanExtra("personal_no_login_message",false)){
                contentFragment=new PersonalMessageNologinFragment();
                title=getResources().getString(R.string.message_module_message_center_personal_news_title);
            }
            else if(getIntent().getBooleanExtra("video_message",false)){
                contentFragment=new PushVideoMessageFragment();
                title=getResources().getString(R.string.message_module_message_center_video_message_title);
            }
            else if(getIntent().getBooleanExtra("videomsg_no_login_message",false)){
                // The video no-login case reuses the personal no-login fragment; only the title
                // differs.
                contentFragment=new PersonalMessageNologinFragment();
                title=getResources().getString(R.string.message_module_message_center_video_message_title);
            }
            if(contentFragment!=null){
                // The fragment receives every extra, including the flag that selected it.
                contentFragment.setArguments(getIntent().getExtras());
                titleBar.setTitleTextCenter(title);
                FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
                // The transaction uses replace rather than add, so calling this again after login
                // swaps out the old fragment.
                transaction.replace(R.id.comment,contentFragment);

                // Allows the commit even after the activity state has been saved, at the risk of
                // the change being lost if the activity is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086/10087: returning from a successful login, switch the no-login page to the logged-in one
        if (requestCode==10086&&resultCode == 10087){
            // The intent itself is rewritten so that showContentFragment, which reads only the
            // intent, takes the logged-in branch.
            if(getIntent().getBooleanExtra("personal_no_login_message",false)){
                getIntent().putExtra("personal_message",true);
                getIntent().putExtra("personal_no_login_message",false);
                showContentFragment();
                // Tells other screens subscribed to EventBus that the message center should
                // refresh.
                EventBus.getDefault().post(new MessageCenterEvent("event_message_push_center_refresh"));
            }
            else if(getIntent().getBooleanExtra("videomsg_no_login_message",false)){
                getIntent().putExtra("video_message",true);
                getIntent().putExtra("videomsg_no_login_message",false);
                showContentFragment();
                EventBus.getDefault().post(new MessageCenterEvent("event_message_push_center_refresh"));
            }
        }else if(resultCode ==10089){
            // Passes result 10089 on to the caller unchanged and closes.
            setResult(10089);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title and container ids; initView runs first because
        // showContentFragment sets the title on titleBar.
        setContentView(R.layout.message_module_activity_message);
        initView();
        showContentFragment();

    }
}
