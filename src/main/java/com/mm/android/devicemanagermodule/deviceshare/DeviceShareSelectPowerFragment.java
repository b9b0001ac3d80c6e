/*
 * Lets the user pick which permissions to grant on one channel to a group of friends, then sends a
 * single share request for all of them. onViewCreated reads the channel uuid and friend ids from
 * the arguments, fills powerItems and binds it through PowerItemAdapter. Taps in onItemClick flip
 * an item's selected state and redraw the list. The share button calls sharePower, which merges
 * the selected items' flags into one value and sends it for every friend; on success the host
 * finishes with RESULT_OK. onItemClick indexes powerItems by list position, so the order built in
 * buildPowerItems must match the header positions in PowerItemAdapter.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.model.FriendInfo;
import com.android.business.model.PowerItem;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareSelectPowerFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    ListView powerListView;
    TextView shareButton;

    /**
     * Rows in display order, with section headers at indexes 0, 3 and 7 and permission rows
     * elsewhere; each row's selected state lives here and is what sharePower reads.
     */
    private List<PowerItem> powerItems = new ArrayList<>();
    private PowerItemAdapter powerAdapter;

    /**
     * Account ids from the DEVICE_SHARE_FRIEND argument; sharePower builds one FriendInfo per id.
     */
    private List<String> friendIds;
    private String channelUuid;

    private void initViews(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);

        powerListView = (ListView) v.findViewById(R.id.power_listview);
        // The footer is added here, in onCreateView, before onViewCreated sets the adapter, so it
        // is part of the list from the first draw.
        View footView = getActivity().getLayoutInflater().inflate(R.layout.select_power_40_list_footer, null);
        powerListView.addFooterView(footView);
        shareButton = (TextView)v.findViewById(R.id.tv_share_ok);
        shareButton.setOnClickListener(this);
    }

    /**
     * Header rows carry icon 0 and flag 0 and sit at indexes 0, 3 and 7, the same positions
     * getItemViewType treats as titles, so moving a row here means updating those positions too.
     * The flags 1, 2, 4, 8, 16, 32 and 64 are each a different single bit.
     */
    private void buildPowerItems() {
        powerItems.add(new PowerItem(0, R.string.share_power_video_related, 0, false));
        powerItems.add(new PowerItem(R.drawable.rights_lookvideo_select, R.string.share_power_real_time, 16, true));
        powerItems.add(new PowerItem(R.drawable.rights_controlvideo_select, R.string.share_power_video_monitor, 1, true));
        powerItems.add(new PowerItem(0, R.string.share_power_ms_related, 0, false));
        powerItems.add(new PowerItem(R.drawable.rights_lookmessges_select, R.string.share_power_alarm_msg, 4, true));
        powerItems.add(new PowerItem(R.drawable.rights_lookcloudvideo_select, R.string.share_power_video_record, 8, true));
        powerItems.add(new PowerItem(R.drawable.rights_looklocalvideo_select, R.string.share_power_local_video_record, 32, false));
        powerItems.add(new PowerItem(0, R.string.share_power_manager_related, 0, false));
        powerItems.add(new PowerItem(R.drawable.rights_devicemanage_select, R.string.share_power_configure, 2, false));
        powerItems.add(new PowerItem(R.drawable.rights_cloudvideomanage_select, R.string.share_power_cloud_record_manager, 64, false));
    }


    public void sharePower() {
        // Starts at 0, so with nothing selected every friend is sent 0; selecting the rows with
        // flags 16 and 4 passes each in turn to mergeFeatureFlag.
        int permissionFlag = 0;
        for (PowerItem powerItem : powerItems) {
            if (powerItem.isSelected()) {
                permissionFlag = DeviceDataConverter.mergeFeatureFlag(powerItem.getPermissionFlag(), permissionFlag);
            }
        }
        final List<FriendInfo> friendList = new ArrayList<>();
        for (String friendID : friendIds) {
            FriendInfo friendInfo = new FriendInfo();
            // Share time is in whole seconds, for example 12345 ms becomes 12.
            friendInfo.setShareTime(System.currentTimeMillis() / 1000);
            friendInfo.setUserName(friendID);
            friendInfo.setShareFunction(permissionFlag);
            friendInfo.setAction(FriendInfo.FriendAction.add);
            friendList.add(friendInfo);
        }
        // The dialog stays up until the reply below arrives and is only dismissed if the fragment
        // is still attached.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().setChannelStreams(channelUuid, friendList, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can come after the fragment is detached or the activity is closing,
                // when getActivity may be null, so no view is touched then.
                if (isAdded() && !getActivity().isFinishing()) {
                    dissmissProgressDialog();
                    // what == 1 means success: RESULT_OK is set on the host before it finishes;
                    // any other value only shows a failure toast and keeps the screen open.
                    if (msg.what == 1) {
                        toast(R.string.share_device_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        toast(R.string.share_device_fail);
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_share_ok) {
            sharePower();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; data, adapter and listeners are attached in
        // onViewCreated.
        View v = inflater.inflate(R.layout.fragment_select_power, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter listAdapter = parent.getAdapter();
        int itemViewType = listAdapter.getItemViewType(position);
        // Header and footer rows and position 1 (real-time view, always shared: its status icon is
        // hidden) are not toggled. Otherwise the position indexes powerItems directly, since the
        // list has no header views.
        if (itemViewType != 0 || position == 1) {
            return;
        }
        // Only the tapped item changes; notifyDataSetChanged makes bindItem redraw its status
        // image.
        PowerItem powerItem = powerItems.get(position);
        boolean selected = powerItem.isSelected();
        powerItems.get(position).setSelected(selected ? false : true);
        powerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without CHANNEL_UUID the screen cannot share, so the host activity is finished.
        if (args.containsKey("CHANNEL_UUID")) {
            friendIds = (List<String>) args.getSerializable("DEVICE_SHARE_FRIEND");
            channelUuid = args.getString("CHANNEL_UUID");
        } else {
            getActivity().finish();
        }
        // Items are built before the adapter is created so the first draw already has all ten
        // rows.
        buildPowerItems();
        titleBar.initView(R.drawable.common_title_back, 0, R.string.share_select_power_title);
        titleBar.setOnTitleClickListener(this);
        powerAdapter = new PowerItemAdapter(powerItems, getActivity());
        powerListView.setOnItemClickListener(this);
        powerListView.setAdapter(powerAdapter);
    }

    /**
     * Two row layouts, a section title and a selectable permission row, chosen by position.
     */
    public class PowerItemAdapter extends CommonAdapter {

        public PowerItemAdapter(List<PowerItem> list, Context context) {
            super(0, list, context);
        }

        public void bindItem(ViewHolder holder, PowerItem item, int position, ViewGroup parent) {
            // Permission rows show icon, title and a status image mirroring the item's selected
            // state; title rows only set their text.
            if (getItemViewType(position) == 0) {
                boolean selected = item.isSelected();
                ((ImageView) holder.getChildView(R.id.img)).setImageResource(item.getIconRes());
                ((TextView) holder.getChildView(R.id.type)).setText(item.getTitleRes());
                ImageView statusImageView = (ImageView) holder.getChildView(R.id.iv_select_status);
                statusImageView.setSelected(selected);
                // Visibility is set in both branches because row views are recycled, and a reused
                // view could otherwise keep INVISIBLE.
                if (item.getPermissionFlag() == 16) {
                    statusImageView.setVisibility(View.INVISIBLE);
                } else {
                    statusImageView.setVisibility(View.VISIBLE);
                }
            } else {
                ((TextView) holder.getChildView(R.id.title)).setText(item.getTitleRes());
            }
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
            bindItem(holder, (PowerItem) item, position, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int itemViewType;
            // Besides returning the type, this sets the inherited mLayoutId, so every call changes
            // which layout the next view is built from. Example: position 4 gives type 0 and the
            // permission row layout, position 3 gives type 1 and the title layout.
            if (position == 0 || position == 3 || position == 7) {
                mLayoutId = R.layout.item_select_power_40_title;
                itemViewType = 1;
            } else {
                mLayoutId = R.layout.item_select_power_40;
                itemViewType = 0;
            }
            return itemViewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // selects the item layout for this position before the view is built
            getItemViewType(position);

            return super.getView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

}
