package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.message.SystemMessage;

/**
 * The system message list: pull down reloads the first page, pull up loads the next. A tap opens
 * the message's web page when it has a url, else its detail.
 */
public class SystemMessageFragment extends TextMessageListFragment<SystemMessage> {

    @Override
    protected void reloadData() {
        apiManager.loadMessages(refreshHandler());
    }

    @Override
    protected void loadMore() {
        apiManager.refreshMessages(loadMoreHandler());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header row.
        SystemMessage message = adapter.getItem(position - 1);
        if (TextUtils.isEmpty(message.getUrl())) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE, message);
            startActivity(intent);
        } else {
            ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                    .withString("url", message.getUrl())
                    .navigation(getActivity());
        }
    }
}
