/*
 * A lazily loaded fragment that lists the devices returned by getNiceDayDevices. A load starts the
 * first time the fragment is visible, on a pull-to-refresh, or when a new nice day event arrives.
 * Each response replaces the adapter data, updates the empty view and records a load time. The
 * refreshing flag blocks touches while a request is running. Tapping a row opens
 * NiceDayVedioActivity for that device's channel.
 */
package com.mm.android.lc.wonderfulday.video;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.model.MessageKindQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.RxLazyFragment;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class NiceDayDeviceFragment extends RxLazyFragment {

    /**
     * Set in initView; initData uses it right away, so initView must already have run.
     */
    PullToRefreshListView refreshLayout;
    ListView listView;
    LinearLayout emptyLayout;
    private List<DeviceInfo> devices;
    private NiceDayDeviceAdapter deviceAdapter;
    /**
     * True from the start of a request until finishLoading, and read by the touch listener.
     */
    private boolean refreshing;

    @Override
    public void initData(Bundle savedInstanceState) {
        initRefreshLayout();
        initViews();
        // Set before onVisible so the first load runs immediately if the fragment is already
        // visible. onVisible clears the flag, so the first load happens only once.
        isLoaded = true;
        onVisible();
    }

    @Override
    protected void initView(View rootView) {
        // Registered here and unregistered in onDestroy; eventHandler reloads on new nice day
        // events.
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE).register(eventHandler);
        refreshLayout = (PullToRefreshListView)rootView.findViewById(R.id.refresh_layout);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.empty_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nice_day_device;
    }

    private void initViews() {
        listView = refreshLayout.getRefreshableView();
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setDivider(getResources().getDrawable(R.drawable.message_list_item_divider));
        listView.setDividerHeight(1);
        // Starts empty so updateEmptyView shows the empty layout until the first response.
        devices = new ArrayList<>();
        deviceAdapter = new NiceDayDeviceAdapter(R.layout.item_nice_day_device, devices, getActivity());
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(itemClickListener);
        updateEmptyView();
        setupTouchBlock();
    }

    @Override
    protected void loadData() {
        // The progress dialog is shown only on this first-visibility path; finishLoading dismisses
        // it.
        showProgressDialog();
        loadDevices();
    }

    private void loadDevices(){
        refreshing = true;
        ProviderFactory.getDeviceProvider().getNiceDayDevices(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                // A response that arrives after the fragment has detached is ignored, since
                // finishLoading needs the context and the views.
                if(!isAdded() || getActivity() == null){
                    return;
                }

                if(msg.what == 1){
                    // what 1 carries the list, which replaces both the field and the adapter data,
                    // so item clicks index the same list that is shown.
                    devices = (List<DeviceInfo>)msg.obj;
                    deviceAdapter.replaceData(devices);
                    deviceAdapter.notifyDataSetChanged();
                    updateEmptyView();
                } else {
                    // On failure the error text for arg1 is shown and the previous list stays.
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }

                finishLoading();
            }
        });
    }

    private void finishLoading() {
        // Records the time of this load under the NiceDay message kind, after both success and
        // failure.
        MessageHelper.saveTime(MessageKindQuery.MessageKind.NiceDay.name(), System.currentTimeMillis(), getContext());
        dissmissProgressDialog();
        refreshing = false;
        refreshLayout.onRefreshComplete();
    }

    private void updateEmptyView(){
        // A null list and an empty list both show the empty layout.
        if(devices == null || devices.size() == 0){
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
                // Returning true consumes the event, so pulls and taps are ignored until the load
                // finishes.
                return refreshing;
            }
        });
    }

    @Override
    protected void onVisible() {
        // isLoaded is cleared before loading, so later visibility changes do not reload; after
        // that, reloads come only from a pull or an event.
        if (isLoaded && isVisibleToUser) {
            isLoaded = false;
            loadData();
        }

    }

    private void initRefreshLayout() {
        // Only pulling down from the top starts a refresh.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onDestroy() {
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE).unregister(eventHandler);
        super.onDestroy();
    }


    private EventHandler eventHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            if(event.getEventId() == R.id.event_message_new_nice_day){
                // Reloads without the progress dialog, because loadDevices is called directly
                // instead of loadData.
                loadDevices();
            }
        }
    };

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadDevices();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // the pull-to-refresh header takes the first position
            DeviceInfo deviceInfo = devices.get(i - 1);
            // Passes the id, channel and name under the extras that
            // NiceDayVedioActivity.readIntentExtras reads.
            NiceDayVedioActivity.start(getActivity(), deviceInfo.getDeviceId(), deviceInfo.getChannelId(), deviceInfo.getDeviceName());
        }
    };
}
