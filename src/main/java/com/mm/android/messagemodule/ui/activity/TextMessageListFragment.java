package com.mm.android.messagemodule.ui.activity;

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
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A message list whose rows show each message's title, content and time (the system and the
 * personal message lists): pull down reloads the first page, pull up loads the next. Subclasses
 * send the two requests with refreshHandler() and loadMoreHandler() and open a tapped message.
 */
public abstract class TextMessageListFragment<T extends MessageCategory> extends BaseMessageFragment<T>
        implements AdapterView.OnItemClickListener {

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
    protected BaseListAdapter<T> createAdapter(ArrayList<T> messageList) {
        return new BaseListAdapter<T>(R.layout.listitem_sys_msg, messageList, getActivity()) {
            @Override
            public void bindView(CommonViewHolder holder, T item, int position, ViewGroup parent) {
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
        adapter.setData((List<T>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    /** A handler that passes a first-page result to handleRefreshResult. */
    protected Handler refreshHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleRefreshResult(msg);
            }
        };
    }

    /** A handler that passes a next-page result to handleLoadMoreResult. */
    protected Handler loadMoreHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleLoadMoreResult(msg);
            }
        };
    }
}
