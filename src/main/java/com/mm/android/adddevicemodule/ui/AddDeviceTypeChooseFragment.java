/*
 * Shows a grid of device types to pick from when adding a device, and reports the choice over the
 * "adddialog" event engine. Loading happens in two stages. loadData passes a handler to the
 * provider's cancelSearch, and a successful reply fills the grid. That reply then starts
 * searchDevices behind a progress dialog, provided the fragment is still attached. Title events
 * posted in initViews hide the right title and set the centre title, and exitPage posts the
 * opposite pair when it pops back to the previous page.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.business.model.LinkInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mm.android.adddevicemodule.ui.adapter.CoverGridAdapter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeChooseFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        CoverGridAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {
    private PullToRefreshGridView deviceTypeListView;
    private GridView gridView;
    private TextView emptyText;
    /**
     * Holds the last list from the provider plus the blank LinkInfo that refreshAdapter appends;
     * grid positions index into it.
     */
    private List<LinkInfo> deviceTypes;
    private View failedLayout;
    private TextView refreshText;
    private CoverGridAdapter adapter;
    /**
     * Looked up by the name "adddialog"; all title changes and the chosen type are posted to it.
     */
    private EventEngine eventEngine;
    private final String tag = "AddDeviceTypeChooseFragment";

    private void loadData() {
        queryDeviceTypeFromCache();
    }

    private void initViews(View contentView) {
        deviceTypeListView = (PullToRefreshGridView) contentView.findViewById(R.id.device_type_listview);
        gridView = deviceTypeListView.getRefreshableView();
        deviceTypeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        float oneDp = getResources().getDisplayMetrics().density;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Each column gets a quarter of the screen width, so a 1080px screen gives 270px columns.
        int cellWidth = widthPixels / 4;
        gridView.setColumnWidth(cellWidth);
        // Half a dp of spacing truncates to whole pixels: it is 1px at density 3 and 0 at density
        // 1.
        gridView.setHorizontalSpacing((int) (0.5 * oneDp));
        gridView.setVerticalSpacing((int) (0.5 * oneDp));
        emptyText = (TextView) contentView.findViewById(R.id.tv_device_type_null);
        failedLayout = contentView.findViewById(R.id.ll_device_type_failed);
        refreshText = (TextView) contentView.findViewById(R.id.tv_device_type_refresh);
        refreshText.setOnClickListener(this);


        eventEngine = EventEngine.getEventEngine("adddialog");

        Event event = Event.obtain(R.id.add_device_type_choose_right_title_visibilty);
        event.putBoolean("ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY", false);
        eventEngine.post(event);

        event = Event.obtain(R.id.add_device_type_choose_set_center_title);
        event.putInt("ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE", R.string.add_device_type_choose);
        eventEngine.post(event);

    }

    private void queryDeviceTypeFromCache() {
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Logger2.debug(tag, "********queryDeviceTypeFromCache what:" + msg.what);
                // Replies can arrive after the fragment has left its activity; this check stops
                // the UI work and the follow-up query in that case.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (msg.what == 1) {
                    deviceTypes = (List<LinkInfo>) msg.obj;
                    refreshAdapter();
                }
                // Runs whether or not the first reply succeeded, so a failed first stage still
                // falls through to the search.
                queryDeviceType();
            }
        };
        ProviderManager.getAddDeviceProvider().cancelSearch(handler);
    }

    private void queryDeviceType() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Logger2.debug(tag, "********queryDeviceType what:" + msg.what);
                // The dialog is dismissed before the attachment check, so it closes even when the
                // result is thrown away.
                dissmissProgressDialog();
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (msg.what == 1) {
                    deviceTypes = (List<LinkInfo>) msg.obj;
                    refreshAdapter();
                } else {
                    toast(R.string.add_device_query_type_failed);
                }
            }
        };
        ProviderManager.getAddDeviceProvider().searchDevices(handler);
    }

    private void refreshAdapter() {
        if (deviceTypes == null) {
            deviceTypes = new ArrayList<LinkInfo>();
        }
        // A blank LinkInfo is appended at the end of the list each time this runs.
        deviceTypes.add(new LinkInfo());
        // The adapter is built once and bound to the grid; later refreshes hand it the list and
        // redraw.
        if (adapter == null) {
            adapter = new CoverGridAdapter(R.layout.list_item_add_device_type_choose, deviceTypes, getActivity());
            gridView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            adapter.replaceData(deviceTypes);
            adapter.notifyDataSetChanged();
        }
    }

    private void exitPage() {
        // More than one back-stack entry means an earlier page exists, so it is popped and its
        // titles restored. With one or zero entries, the whole activity finishes.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
            Event event = Event.obtain(R.id.add_device_type_choose_right_title_visibilty);
            event.putBoolean("ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY", true);
            eventEngine.post(event);
            event = Event.obtain(R.id.add_device_type_choose_set_center_title);
            event.putInt("ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE", R.string.add_devices);
            eventEngine.post(event);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps in quick succession are ignored so one type is not posted twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // Bounds and null checks reject positions outside the list; the blank trailing entry
        // passes these checks too.
        if (deviceTypes != null && position >= 0 && position < deviceTypes.size() && deviceTypes.get(position) != null) {
            Event event = Event.obtain(R.id.add_device_get_device_type);
            event.putString("ADD_DEVICE_DEVICE_TYPE", deviceTypes.get(position).getTitle());
            eventEngine.post(event);
        }
    }

    @Override
    public boolean onBackPressed() {
        exitPage();
        // exitPage has already popped the page or finished the activity; the super result decides
        // whether the press counts as handled.
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_device_type_refresh) {
            queryDeviceType();
        }
    }

    @Override
    public void onCommonTitleClick(int action) {
        switch (action) {
            // Action 0 is handled the same way as Back.
            case 0:
                exitPage();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_add_device_type_choose, container, false);
        initViews(contentView);
        // Views are looked up before loadData because its replies write to the grid.
        loadData();
        return contentView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the root keeps taps from reaching views that lie under this
        // fragment.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

}
