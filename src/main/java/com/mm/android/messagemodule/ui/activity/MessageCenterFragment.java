/*
 * Builds the message tab in code: three clickable entries, a plain alarm header, and a channel
 * list that fills the rest of the screen. On each resume it loads the channel rows from two
 * sources: the channel cache, through a subscription, and a cloud request for the latest alarm of
 * each cached device. Both sources feed showChannels, which replaces the adapter's rows. A tap on
 * an entry routes to the common message list with the entry's view id, and a tap on a channel
 * starts AlarmMessageActivity with that channel's ids and name.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageConstants;
import com.mm.android.messagemodule.display.MessageDisplayHelper;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The message tab: entries for system, personal and video messages, then one row per device
 * channel with its latest alarm. An entry opens the message list through the route
 * "/MessageModule/activity/CommonMessageListActivity" with its row id under
 * MessageConstants.catalogName; MessageRouteInterceptor turns that into the list to show. A
 * channel row opens that channel's alarm messages.
 */
public class MessageCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView and the only source of rows for both the list and onItemClick;
     * showChannels swaps its data wholesale.
     */
    private CommonAdapter<AlarmMessage> channelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // These view ids become the catalog value in onClick, so changing one changes which list
        // opens.
        root.addView(entry(R.id.system_news, R.string.message_module_message_center_system_news_title));
        root.addView(entry(R.id.personal_news, R.string.message_module_message_center_personal_news_title));
        root.addView(entry(R.id.video_news_layout, R.string.message_module_message_center_video_message_title));
        // With View.NO_ID, entry adds no click listener, so this header is a plain label and never
        // reaches onClick.
        root.addView(entry(View.NO_ID, R.string.message_module_message_center_alarm_title));

        channelAdapter = new CommonAdapter<AlarmMessage>(android.R.layout.simple_list_item_2, new ArrayList<AlarmMessage>(), getActivity()) {
            @Override
            public void bindView(CommonViewHolder holder, AlarmMessage item, int position, ViewGroup parent) {
                ((TextView) holder.getView(android.R.id.text1)).setText(item.getName());
                String title = MessageDisplayHelper.getMessageTitle(getActivity(), item);
                // The unread count is appended only when it is positive: a title "Motion" with 3
                // unread reads "Motion (3)", and with 0 it reads just "Motion".
                int unread = item.getUnreadCount();
                ((TextView) holder.getView(android.R.id.text2)).setText(unread > 0 ? title + " (" + unread + ")" : title);
            }
        };
        ListView channelList = new ListView(getActivity());
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);
        // A height of 0 with weight 1 lets the list take all the height left below the four
        // entries and scroll within it.
        root.addView(channelList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private View entry(int id, int textRes) {
        // 16dp converted to pixels and truncated: density 1.5 gives 24, and density 2.75 gives 44.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getActivity());
        view.setId(id);
        view.setPadding(padding, padding, padding, padding);
        view.setText(textRes);
        if (id != View.NO_ID) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChannels();
    }

    /**
     * Shows the channels from the message cache (or, when it is empty, the database), then asks the
     * cloud for the latest alarm of each channel of the cached devices, keeps those and shows them.
     */
    private void loadChannels() {
        List<DeviceAlarmQuery> queries = new ArrayList<>();
        // One query per cached device, built from the channel cache with the device's AP-gateway
        // flag; with no devices the query list is empty.
        for (DeviceInfo2 device : ProviderFactory.getDeviceCacheProvider().getCachedDevices(true, true)) {
            queries.add(ProviderFactory.getChannelCacheProvider().findChannelMessage(device.getDeviceId(),
                    ProviderFactory.getDeviceCacheProvider().isApGateway(device)));
        }
        ProviderFactory.getMessageProvider().requestLatestAlarmMessages(queries, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 with a non-null list is used, and that list is saved through the
                // message provider before it is shown. Any other result leaves the rows as they
                // were.
                if (msg.what == 1 && msg.obj != null) {
                    List<AlarmMessage> channels = (List<AlarmMessage>) msg.obj;
                    ProviderFactory.getMessageProvider().saveChannels(channels);
                    showChannels(channels);
                }
            }
        });
        // Each call to showChannels replaces the rows, so whichever of this and the cloud reply
        // arrives last decides what is shown.
        ProviderFactory.getMessageProvider().subscribeChannels(new Subscriber<List<AlarmMessage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged; the list keeps its current rows.
                e.printStackTrace();
            }

            @Override
            public void onNext(List<AlarmMessage> channels) {
                showChannels(channels);
            }
        });
    }

    private void showChannels(List<AlarmMessage> channels) {
        // Results that arrive after the fragment is detached are dropped here.
        if (isAdded()) {
            // The adapter gets its own copy, so later changes to the caller's list do not reach
            // it.
            channelAdapter.setData(new ArrayList<>(channels));
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // v.getId() is the entry's id from onCreateView; only the three clickable entries get
        // here.
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstants.catalogName, v.getId())
                .navigation(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header row is added to this ListView, so position indexes the adapter directly.
        AlarmMessage channel = channelAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, channel.getChannelId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, channel.getDeviceId());
        intent.putExtra(AlarmMessageFragment.childNameKey, channel.getName());
        // The name goes under both the fragment's child-name key and "CHANNEL_NAME".
        intent.putExtra("CHANNEL_NAME", channel.getName());
        // The kind is compared as an ordinal; only the Ap kind adds a deviceType extra, which
        // holds the enum name.
        if (channel.getChannelKind() == AlarmMessage.ChannelKind.Ap.ordinal()) {
            intent.putExtra("deviceType", AlarmMessage.ChannelKind.Ap.name());
        }
        startActivity(intent);
    }
}
