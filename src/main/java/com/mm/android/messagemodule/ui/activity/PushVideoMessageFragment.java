package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The video messages of one device channel ("DEVICE_SNCODE" and "CHANNEL_INDEX" in the
 * arguments, "" when missing): pull down reloads the first page, pull up loads the next, a tap
 * plays the message's video.
 */
public class PushVideoMessageFragment extends BaseMessageFragment<VideoMessage> implements AdapterView.OnItemClickListener {
    private String deviceSnCode = "";
    private String channelIndex = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = bundle.getString("CHANNEL_INDEX");
            }
        }
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BaseListAdapter<VideoMessage> createAdapter(ArrayList<VideoMessage> messageList) {
        return new BaseListAdapter<VideoMessage>(R.layout.listitem_sys_msg, messageList, getActivity()) {
            @Override
            public void bindView(CommonViewHolder holder, VideoMessage item, int position, ViewGroup parent) {
                ((TextView) holder.getView(R.id.system_msg_title_tv)).setText(R.string.message_module_message_video_item_title);
                ((TextView) holder.getView(R.id.system_msg_content_tv)).setText(item.getDeviceId());
                ((TextView) holder.getView(R.id.system_msg_time_tv)).setText(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getTime())));
            }
        };
    }

    /** The message's list replaces the adapter's rows (load-more results hold every page so far). */
    @Override
    protected void handleMessage(Message msg) {
        adapter.setData((List<VideoMessage>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void reloadData() {
        apiManager.requestMessageDetail(deviceSnCode, channelIndex, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleRefreshResult(msg);
            }
        });
    }

    @Override
    protected void loadMore() {
        apiManager.requestMessageSummary(deviceSnCode, channelIndex, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleLoadMoreResult(msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header row.
        VideoMessage message = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putLong("message_id", message.getId());
        bundle.putSerializable("MESSAGE_INFO", message);
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation(getActivity());
    }
}
