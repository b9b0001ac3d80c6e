package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.mobilecommon.entity.message.UserPushMessage;

/**
 * The personal (user push) message list of the logged-in user: pull down reloads the first page,
 * pull up loads the next, a tap opens the message's detail.
 */
public class PersonalMessageFragment extends TextMessageListFragment<UserPushMessage> {

    @Override
    protected void reloadData() {
        apiManager.refreshPushMessages(refreshHandler());
    }

    @Override
    protected void loadMore() {
        apiManager.loadMorePushMessages(loadMoreHandler());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header row.
        UserPushMessage message = adapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("personal_message_detail", true);
        intent.putExtra(PersonalMessageContentFragment.EXTRA_MESSAGE, message);
        startActivity(intent);
    }
}
