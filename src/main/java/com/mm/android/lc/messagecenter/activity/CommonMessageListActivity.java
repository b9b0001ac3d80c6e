/*
 * A host screen that picks one message list fragment from boolean intent extras, sets the matching
 * title and places the fragment in the R.id.comment container. When a specific activity result
 * comes back, it flips the intent's no-login flag to the logged-in flag, builds the list again and
 * posts a refresh event on the "LOGIN_REFRESH" event engine. For another result code it passes
 * that code back to its caller and finishes.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class CommonMessageListActivity extends BaseFragmentActivity {

    private BaseFragment contentFragment;
    private CommonTitle titleBar;

    private EventEngine eventEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Refresh events are posted on this engine only after the screen changes over to a
        // logged-in list.
        eventEngine = EventEngine.getEventEngine("LOGIN_REFRESH");

        initUi();
        showContentFragment();
    }

    private void initUi(){
        initTitle();
    }

    private void initTitle() {
        titleBar = (CommonTitle)findViewById(R.id.title);
        // This title is a default, and showContentFragment replaces it whenever a fragment is
        // chosen.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.system_message_notification_title);
        titleBar.setOnTitleClickListener(new CommonListTitleListener(this));
    }

    /**
     * The flags are tested in a fixed order and the first true one wins. For example, if both
     * personal_message and video_message are true, the result is PersonalMessageFragment. If none
     * is set, no fragment is shown and the default title stays.
     */
    private void showContentFragment(){
        String title = null;
        if(getIntent() != null){
            if(getIntent().getBooleanExtra("system_message", false)) {
                contentFragment = new SystemMessageFragment();
                title = getResources().getString(R.string.system_message_notification_title);
            } else if(getIntent().getBooleanExtra("personal_message", false)) {
                contentFragment = new PersonalMessageFragment();
                title = getResources().getString(R.string.message_personal_notification_title);
            } else if(getIntent().getBooleanExtra("activity_message", false)) {
                contentFragment = new ActivityCenterFragment();
                title = getResources().getString(R.string.message_activity_center_title);
            } else if(getIntent().getBooleanExtra("personal_no_login_message", false)) {
                contentFragment = new PersonalMessageNologinFragment();
                title = getResources().getString(R.string.message_personal_notification_title);
            } else if(getIntent().getBooleanExtra("video_message", false)) {
                contentFragment = new PushVideoMessageFragment();
                title = getResources().getString(R.string.message_video_center_title);
            } else if(getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                // Both no-login flags use the same fragment class and differ only in title.
                contentFragment = new PersonalMessageNologinFragment();
                title = getResources().getString(R.string.message_video_center_title);
            }

            if(contentFragment != null){
                // The fragment gets all of the intent's extras, including the flag that chose it.
                contentFragment.setArguments(getIntent().getExtras());
                titleBar.setTitleTextCenter(title);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Replace, not add, so a second call swaps the existing list out instead of
                // stacking a second one on top.
                fragmentTransaction.replace(R.id.comment, contentFragment);
                // The commit is allowed after the state is saved, because this method also runs
                // from onActivityResult. Such a commit may be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // after logging in, the no-login list is replaced by the logged-in one
        if(requestCode == 10086 && resultCode == 10087) {
            if(getIntent().getBooleanExtra("personal_no_login_message", false)) {
                // The flags must be flipped before showContentFragment, because it re-reads them
                // from getIntent(). The new fragment replaces the old one in the same
                // container.
                getIntent().putExtra("personal_message", true);
                // With personal_message set to true, the first branch of showContentFragment now
                // matches.
                getIntent().putExtra("personal_no_login_message", false);
                showContentFragment();
                Event event = Event.obtain(R.id.event_message_push_center_refresh);
                // Posted after the swap, so listeners see the logged-in list already in place.
                eventEngine.post(event);
            }
            else if(getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                // The same swap as above for the video list, so video_message now matches ahead of
                // videomsg_no_login_message.
                getIntent().putExtra("video_message", true);
                getIntent().putExtra("videomsg_no_login_message", false);
                showContentFragment();
                Event event = Event.obtain(R.id.event_message_push_center_refresh);
                eventEngine.post(event);
            }

        } else if(resultCode == 10089){
            // pass the result on to the caller and close
            setResult(10089);
            finish();
        }
    }
}
