/*
 * Shows activity-type system messages in a pull-to-refresh list that can only be extended from the
 * bottom. Once the view exists, the first query goes to MessageManager with one handler, and each
 * later page request goes through a second handler; each handler is created on first use and then
 * reused. fillData appends the list carried in a Message's obj to the adapter. Tapping a row opens
 * either an in-app detail screen or a web page, depending on whether the message has a link URL.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.entity.SystemMessage;
import com.android.business.manager.MessageManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonWebActivity;
import com.mm.android.lc.messagecenter.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterFragment extends BaseMessageFragment<SystemMessage> implements AdapterView.OnItemClickListener
{

    /**
     * Handler for the first activity-message query; it is created on first use and reused for
     * later calls.
     */
    private BusinessHandler systemListener;

    /**
     * Handler for follow-up page queries, kept apart from the first-query handler.
     */
    private BusinessHandler alarmListener;

    private void initEmptyState()
    {
    }

    private void initViews(View contentView)
    {
        setupListView(contentView);
    }

    private void setupListView(View contentView)
    {
        // Only a pull past the last row is allowed, not a pull at the top, so the list grows by
        // paging.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListView listView = refreshListView.getRefreshableView();
        // Color 0 is transparent, so scrolling shows no cached background color behind the rows.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        // A ColorDrawable with no color draws nothing, so rows have no visible divider line.
        listView.setDivider(new ColorDrawable());
    }

    private void registerSystemListener()
    {
        // Lazily created and kept, so repeated calls reuse one handler instance.
        if (systemListener == null)
        {
            systemListener = new SystemMessageListener(this);
        }

        MessageManager.getInstance().queryActivityMessages(systemListener);
    }

    private void registerAlarmListener()
    {
        if (alarmListener == null)
        {
            alarmListener = new MessageListener(this);
        }
        MessageManager.getInstance().queryMoreActivityMessages(alarmListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the refreshable list has a header row before the first item
        SystemMessage systemMessage = adapter.getItem(position - 1);

        Intent intent = new Intent();
        // An empty or null link means the message is shown in-app; any link sends the user to the
        // web view instead.
        if (TextUtils.isEmpty(systemMessage.getLinkUrl()))
        {
            intent.setClass(getActivity(), DetailActivity.class);
            // Tells DetailActivity to show the system-message detail; the whole message goes in
            // under the content fragment's key.
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.extraKey, systemMessage);
        }
        else
        {
            intent.setClass(getActivity(), CommonWebActivity.class);
            intent.putExtra("IS_SUPORT_SHARE", true);
            intent.putExtra("url", systemMessage.getLinkUrl());
        }

        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initEmptyState();
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        registerSystemListener();
    }

    @Override
    protected int getLayoutResId()
    {
        return 0;
    }

    @Override
    protected void loadFirstPage()
    {
    }

    @Override
    protected void loadNextPage()
    {
        registerAlarmListener();
    }

    @Override
    protected void fillData(Message msg)
    {
        // msg.obj must be a List of SystemMessage; new items are appended after existing ones, not
        // swapped in.
        adapter.addItems((List<SystemMessage>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ActionMenu<SystemMessage> createAdapter(ArrayList<SystemMessage> lists)
    {
        // Each row uses the activity-message item layout.
        return new MessageListAdapter(R.layout.listitem_activity_msg, lists, getActivity());
    }
}
