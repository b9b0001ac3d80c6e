package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The system message list: pull down reloads the first page, pull up loads the next. A tap opens
 * the message's web page when it has a url, else its detail.
 */
public class SystemMessageFragment extends BaseMessageFragment<SystemMessage> implements AdapterView.OnItemClickListener {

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
    protected BaseListAdapter<SystemMessage> createAdapter(ArrayList<SystemMessage> messageList) {
        return new BaseListAdapter<SystemMessage>(R.layout.listitem_sys_msg, messageList, getActivity()) {
            @Override
            public void bindView(CommonViewHolder holder, SystemMessage item, int position, ViewGroup parent) {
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
        adapter.setData((List<SystemMessage>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void reloadData() {
        apiManager.loadMessages(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleRefreshResult(msg);
            }
        });
    }

    @Override
    protected void loadMore() {
        apiManager.refreshMessages(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleLoadMoreResult(msg);
            }
        });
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
