package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The personal (user push) message list of the logged-in user: pull down reloads the first page,
 * pull up loads the next, a tap opens the message's detail.
 */
public class PersonalMessageFragment extends BaseMessageFragment<UserPushMessage> implements AdapterView.OnItemClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BaseListAdapter<UserPushMessage> createAdapter(ArrayList<UserPushMessage> messageList) {
        return new BaseListAdapter<UserPushMessage>(R.layout.listitem_sys_msg, messageList, getActivity()) {
            @Override
            public void bindView(CommonViewHolder holder, UserPushMessage item, int position, ViewGroup parent) {
                ((TextView) holder.getView(R.id.system_msg_title_tv)).setText(item.getTitle());
                ((TextView) holder.getView(R.id.system_msg_content_tv)).setText(item.getContent());
                ((TextView) holder.getView(R.id.system_msg_time_tv)).setText(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getTime())));
            }
        };
    }

    /** The message's list replaces the adapter's rows (load-more results hold every page so far). */
    @Override
    protected void handleMessage(Message msg) {
        adapter.setData((List<UserPushMessage>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void reloadData() {
        apiManager.queryMessageStatus(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleRefreshResult(msg);
            }
        });
    }

    @Override
    protected void loadMore() {
        apiManager.syncMessages(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleLoadMoreResult(msg);
            }
        });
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
