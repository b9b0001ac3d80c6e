/*
 * Lists the alarm-message channels and keeps the list in step with other screens through the
 * message event engine. A pull-down refresh, the first view creation and any unread-change event
 * from another poster all go through downRefresh, which asks the message module for the latest
 * channel messages. A successful load while resumed posts its own unread-change event, tagged with
 * this class name so this fragment skips it. Tapping a row opens the channel's alarm messages, and
 * the swipe menu deletes a channel asynchronously, removing it from the adapter only after
 * success.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.message.MessageModuleProxy;
import com.example.dhcommonlib.util.LogUtil;
import com.example.dhcommonlib.util.Statistics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.common.CommonSwipeAdapter;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.messagecenter.MessageEvent;
import com.mm.android.lc.messagecenter.adapter.AlarmMessageChannelAdapter;
import com.mm.android.lc.utils.Utils;

import java.util.ArrayList;

public class AlarmMessageChannelFragment extends BaseMessageFragment<ChannelAlarmMessageInfo> implements AdapterView.OnItemClickListener,
        CommonSwipeAdapter.OnMenuItemCllickLinstener {

    /**
     * Registered in onCreateView and unregistered in onDestroy, so refreshes can be triggered
     * while the fragment exists.
     */
    private EventHandler mEventHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_message_unread_change:
                    String posterId = event.getPosterId();
                    // Ignore events this fragment posted itself
                    if (!AlarmMessageChannelFragment.this.getClass().getName().equals(posterId)) {
                        downRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the first refresh and reused by every later one.
     */
    private LCBussinessHandler mDownRefrasHandler;

    @Override
    protected CommonSwipeAdapter<ChannelAlarmMessageInfo> initAdapt(ArrayList<ChannelAlarmMessageInfo> data) {
        return new AlarmMessageChannelAdapter(R.layout.listitem_alarm_msg_channel, data, getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventEngine.getEventEngine(MessageEvent.TAG).register(mEventHandler);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewElement(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventEngine.getEventEngine(MessageEvent.TAG).unregister(mEventHandler);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops taps that arrive too quickly after the previous one, so one double tap does not
        // start two activities.
        if (!Utils.isFastDoubleClick()) {
            // The pull-to-refresh list has a header row, so positions are shifted by one
            ChannelAlarmMessageInfo info = mAdapter.getItem(position - 1);
            Intent intent = new Intent();
            intent.setClass(getActivity(), AlarmMessageActivity.class);
            intent.putExtra(AlarmMessageFragment.CHANNEL_NUM, info.getChannelId());
            intent.putExtra(AlarmMessageFragment.DEVICE_UUID, info.getDeviceId());
            intent.putExtra("CHANNEL_NAME", info.getName());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onMenuItemClick(int menuId, int subMenuId, int position) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Unlike onItemClick, this position comes from the swipe adapter callback and is used
        // without the header shift.
        ChannelAlarmMessageInfo info = mAdapter.getItem(position);
        MessageModuleProxy.instance().delChannelAlarmMessage(info.getDeviceId(), info.getChannelId(), new LCBussinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left the screen; touching views or
                // the dialog then is skipped.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                cancleProgressDialog();
                // What 1 means success: the deleted channel leaves the list, which is then redrawn
                // and checked for emptiness.
                if (msg.what == 1) {
                    // The captured item is removed by object equality, so a list refreshed
                    // meanwhile still loses the right entry if it is present.
                    mAdapter.getData().remove(info);
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getCount() == 0) {
                        showEmptyTipView();
                    }
                } else {
                    LogUtil.debugLog("Message", "error code:" + BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    toast(R.string.message_delete_failed);
                }
            }
        });
        // Recorded when the delete is requested, whatever the outcome.
        Statistics.statistics(getActivity(), "message_alarmMessage_delete", "message_alarmMessage_delete");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the list once the base class has built its views.
        downRefresh();
    }

    private void initViewElement(View view) {
        initListView(view);
    }

    private void initListView(View view) {
        // Only pull-down refresh is enabled; pull-up loading does nothing here.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = mPullRefreshListView.getRefreshableView();
        // A cache hint of 0 is transparent, so scrolling does not paint a solid colour behind the
        // rows.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_list_item_divider));
        listView.setDividerHeight(1);
    }
    
    private void downRefresh(){
        if (mDownRefrasHandler == null) {
            mDownRefrasHandler = new LCBussinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    onPullDownResult(msg);
                    // Tell other listeners that the unread count may have changed
                    if (isResumed() && msg.what == 1 && msg.arg1 == 0) {
                        Event event = Event.obtain(R.id.event_message_unread_change);
                        // Without this poster id the fragment would receive its own event, refresh
                        // again and post again without end.
                        event.setPosterId(AlarmMessageChannelFragment.this.getClass().getName());
                        EventEngine.getEventEngine(MessageEvent.TAG).post(event);
                    }
                }
            };
        }
        // The result comes back asynchronously through the shared handler.
        MessageModuleProxy.instance().getLatestChannelAlarmMessage(mDownRefrasHandler);
    }

    @Override
    protected void pullDownRefresh() {
        downRefresh();
    }

    @Override
    protected void pullUpRefresh() {
    }
}
