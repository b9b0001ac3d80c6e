/*
 * Lists the compressed cloud recordings for one device channel, which comes from the intent
 * extras. Recordings load when the screen is created, on a pull-to-refresh, and when a new nice
 * day event arrives, and each response replaces the adapter data. Tapping a row converts its
 * RecordInfo into a RecordFile. The media player is then opened by route path, with the channel's
 * UUID from the channel cache.
 */
package com.mm.android.lc.wonderfulday.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.MessageKindQuery;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.lc.messagecenter.ui.PullToRefreshStickyListHeadersListView;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class NiceDayVedioActivity extends BaseFragmentActivity {

    private CommonTitle titleBar;

    private PullToRefreshStickyListHeadersListView refreshLayout;
    private ListView listView;
    private LinearLayout emptyLayout;

    /**
     * Read from the extras in onCreate; each is null when the extras or its key is missing.
     */
    private String deviceSncode;
    private String channelIndex;
    private String deviceName;

    private List<RecordInfo> items;
    private VideoDayAdapter  adapter;
    private boolean refreshing;

    /**
     * The keys match the ones written by start().
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceSncode = bundle.getString("DEVICE_SNCODE");
            channelIndex = bundle.getString("CHANNEL_INDEX");
            deviceName = bundle.getString("DEVICE_NAME");
        }
    }

    public static void start(Activity activity, String deviceId, String channelIndex, String deviceName) {
        Intent intent = new Intent(activity, NiceDayVedioActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", deviceId);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_NAME", deviceName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nice_day_video);
        // Registered before the first load and unregistered in onDestroy.
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE).register(eventHandler);
        // The extras must be read before setupContent, which titles the screen with deviceName,
        // and before loadVideos, which queries by sncode and channel.
        readIntentExtras();
        bindViews();
        setupContent();
        loadVideos();
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.nice_day_title);
        titleBar.setOnTitleClickListener(titleClickListener);
        refreshLayout = (PullToRefreshStickyListHeadersListView)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The inner list receives the adapter and item clicks, while the outer view handles the
        // pull and the touch block.
        listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
    }

    private void setupContent(){
        titleBar.setTitleTextCenter(deviceName);
        items = new ArrayList<>();
        adapter = new VideoDayAdapter(R.layout.item_nice_day_video, items, this);
        listView.setAdapter(adapter);
        updateEmptyView();
        setupTouchBlock();
    }

    private void loadVideos(){
        refreshing = true;
        // The query is keyed by the device sncode and channel index from the extras.
        ProviderFactory.getRecordProvider().queryCompressedRecords(deviceSncode, channelIndex, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                // Responses that arrive after finish() are dropped so that views are not touched
                // during teardown.
                if(isFinishing()){
                    return;
                }

                finishRefresh();

                if(msg.what == 1){
                    // what 1 carries the list, which replaces both the field and the adapter data,
                    // so playItem indexes the list that is shown.
                    items = (List<RecordInfo>)msg.obj;
                    adapter.replaceData(items);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                } else {
                    // On failure the error for arg1 is shown and the old items stay.
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }

                finishRefresh();
            }
        });
    }

    private void finishRefresh(){
        // Records the time of this refresh under the NiceDay message kind.
        MessageHelper.saveTime(MessageKindQuery.MessageKind.NiceDay.name(), System.currentTimeMillis(), this);
        dissmissProgressDialog();
        refreshing = false;
        refreshLayout.onRefreshComplete();
    }


    private void updateEmptyView(){
        // A null list and an empty list both show the empty layout.
        if(items == null || items.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    // swallow touches while a refresh is running
    private void setupTouchBlock(){
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so pulls and taps are ignored while
                // refreshing.
                return refreshing;
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE).unregister(eventHandler);
        super.onDestroy();
    }




    private EventHandler  eventHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            // Other events on the same engine are ignored.
            if(event.getEventId() == R.id.event_message_new_nice_day){
                loadVideos();
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadVideos();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            playItem(i);
        }
    };

    /**
     * The sncode comes from this activity, not from the record. Storage is fixed to public cloud
     * with the CloudNiceDay query type. Begin and end both get the start time, parsed from a
     * four-digit year, month, day, a literal T, then hour, minute and second, converted to
     * milliseconds. The file length is 0.
     */
    public RecordFile toPlaybackItem(RecordInfo info){
        RecordFile item = new RecordFile();
        item.setRecordId(info.getRecordId());
        item.setRegion(info.getRegion());
        item.setDeviceSnCode(deviceSncode);
        item.setChannelId(info.getChannelId());
        item.setThumbUrl(info.getThumbUrl());
        item.setStorageType(RecordFile.StorageType.PublicCloud);
        item.setQueryType(RecordFile.QueryType.CloudNiceDay);
        long time = TimeUtils.stringToDate(info.getStartTime(), "yyyyMMdd'T'HHmmss").getTime();
        item.setBeginTime(time);
        item.setEndTime(time);
        item.setRecordType(info.getRecordType());
        item.setFileLength(0L);
        item.setSourceId(info.getId());

        return item;
    }

    public void playItem(int index){

        // If the cache lookup throws, the error is printed and channelInfo stays null, which sends
        // an empty UUID.
        ChannelInfo2 channelInfo = null;
        try {
            channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(deviceSncode, channelIndex);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        RecordInfo item = items.get(index);
        Bundle bundle = new Bundle();
        // These three keys make up the bundle handed to the player route.
        bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
        bundle.putSerializable("MediaPlayBackRecordItem", toPlaybackItem(item));
        bundle.putString("CHANNEL_UUID", channelInfo == null ? "" :  channelInfo.getUuid());
        // The player is opened by route path, not by class, so its module is reached only through
        // the router.
        ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int i) {
            // Only index 0 is handled, and it closes the screen.
            switch (i) {
                case 0:
                    finish();
                    break;
            }
        }
    };

}
