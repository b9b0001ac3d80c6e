/*
 * Lets the user choose which permissions to grant the chosen friends, then submits the share. The
 * arguments carry the channel id and friend ids. A fixed list of power items, each with an icon, a
 * label, a mask value and a starting selected flag, is shown in a grid, where each cell's enabled
 * state mirrors its item's selection. Tapping a cell flips that item's flag and the cell state in
 * place. Pressing OK merges the selected mask values and sends one add entry per friend to
 * ChannelManager with a ShareResultCallback.
 */
package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.business.channel.ChannelManager;
import com.android.business.entity.SharePower;
import com.android.business.entity.ShareInfo;
import com.android.business.util.PowerMaskUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BaseListAdapter;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareSelectPowerFragment extends BaseFragment implements AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener
{
    /**
     * Friend ids from the arguments; null if the channel key was missing.
     */
    private List<String> friendIds;

    @Bind(R.id.power_grid)
    GridView mGridView;

    @Bind(R.id.title)
    CommonTitle mTitle;

    private String channelUuid;

    private List<SharePower> powerItems = new ArrayList();

    /**
     * Shows one SharePower per grid cell; BaseListAdapter passes each item to convert as an
     * Object, which convert casts.
     */
    public class PowerItemAdapter extends BaseListAdapter
    {
        public PowerItemAdapter(int layoutId, List<SharePower> items, Context context)
        {
            super(layoutId, items, context);
        }

        public void convert(ViewHolder holder, Object itemData, int position, ViewGroup parent)
        {
            bindPowerItem(holder, (SharePower)itemData, position, parent);
        }

        /**
         * Selection is shown only through the content container's enabled state, the same state
         * onItemClick sets directly.
         */
        public void bindPowerItem(ViewHolder holder, SharePower powerItem, int position, ViewGroup parent)
        {
            boolean isSelect = powerItem.isSelected();
            ((ImageView)holder.getView(R.id.img)).setImageResource(powerItem.getIconRes());
            ((TextView)holder.getView(R.id.type)).setText(powerItem.getName());
            ((LinearLayout)holder.getView(R.id.content)).setEnabled(isSelect);
        }
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_select_power, container, false);
        ButterKnife.bind(this, localView);
        return localView;
    }

    public void onDestroy()
    {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void onViewCreated(View paramView, Bundle paramBundle)
    {
        super.onViewCreated(paramView, paramBundle);
        Bundle localBundle = getArguments();
        // finish only asks the activity to close, so the setup below still runs in this call even
        // without the channel key.
        if (localBundle.containsKey("CHANNEL_UUID"))
        {
            this.friendIds = ((List)localBundle.getSerializable("DEVICE_SHARE_FRIEND"));
            this.channelUuid = localBundle.getString("CHANNEL_UUID");
        }
        else
        {
            getActivity().finish();
        }
        // The items must exist before the adapter is built, because the adapter is given this same
        // list.
        initPowerItems();
        this.mTitle.setLeftButton(R.drawable.common_title_back, 0, R.string.share_select_power_title);
        this.mTitle.setOnTitleClickListener(this);
        this.mGridView.setOnItemClickListener(this);
        this.mGridView.setAdapter(new PowerItemAdapter(R.layout.item_select_power_40, this.powerItems, getActivity()));
    }

    private void initPowerItems()
    {
        // List order sets grid positions. Position 0 is this realtime item, which onItemClick
        // never toggles, so it stays selected. The first four items start selected and the last
        // three do not.
        this.powerItems.add(new SharePower(R.drawable.share_rights_lookvideo, R.string.power_realtime, 16, true));
        this.powerItems.add(new SharePower(R.drawable.select_power_video_monitor, R.string.power_video_monitor, 1, true));
        this.powerItems.add(new SharePower(R.drawable.select_power_alarm_msg, R.string.power_alarm_msg, 4, true));
        this.powerItems.add(new SharePower(R.drawable.select_power_video_record, R.string.power_video_record, 8, true));
        this.powerItems.add(new SharePower(R.drawable.select_power_configure, R.string.power_configure, 2, false));
        this.powerItems.add(new SharePower(R.drawable.select_power_cloud_record_manager, R.string.power_cloud_record_manager, 64, false));
        this.powerItems.add(new SharePower(R.drawable.select_power_local_video_record, R.string.power_local_vedio_record, 32, false));
    }

    @OnClick({R.id.tv_share_ok})
    public void shareDevice()
    {
        // Starting from 0, each selected item's mask value is folded in through
        // PowerMaskUtils.mergePower; item 0 is always selected, so its value is always included.
        int i = 0;
        for (SharePower sharePower : this.powerItems) {
            if (sharePower.isSelected()) {
                i = PowerMaskUtils.mergePower(sharePower.getPower(), i);
            }
        }
        List<ShareInfo> listShareInfo = new ArrayList();
        // Every entry gets the same mask and the add operation; an empty friend list still sends
        // an empty list.
        for (String friendId : this.friendIds)
        {
            ShareInfo localShareInfo = new ShareInfo();
            // Time is in whole seconds and is read again for each entry, so entries in one share
            // can differ by a second.
            long currentTime = System.currentTimeMillis() / 1000L;
            localShareInfo.setTime(currentTime);
            localShareInfo.setFriendId(friendId);
            localShareInfo.setPower(i);
            localShareInfo.setOperation(ShareInfo.OperationType.add);
            listShareInfo.add(localShareInfo);
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The progress dialog is shown first, and the callback receives this fragment to handle
        // the outcome.
        ChannelManager.getInstance().shareChannel(this.channelUuid, listShareInfo, new ShareResultCallback(this));
    }

    public void onCommonTitleClick(int resid)
    {
        switch (resid)
        {
            // 0 is the second argument passed to setLeftButton, so it is handled as back and
            // closes the host activity.
            case 0:
                getActivity().finish();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the first power item cannot be toggled
        if (position != 0)
        {
            // The flag is read before it is flipped, and the cell is set to the new value
            // directly, so the grid updates without refreshing the adapter while staying in step
            // with bindPowerItem.
            boolean enable = this.powerItems.get(position).isSelected();
            ((SharePower)this.powerItems.get(position)).setSelected(enable ? false : true);
            view.findViewById(R.id.content).setEnabled(enable ? false : true);
        }
    }
}
