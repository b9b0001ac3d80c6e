/*
 * Shows who shared or authorized a device channel with the user and which powers that channel
 * grants, laid out as an icon grid. onViewCreated drives the flow: it resolves the channel from
 * the CHANNEL_UUID argument and its device from the cache, reads the sharer's name, nickname and
 * icon from the device extras, fills powerItems, binds the views, and then fetches friend details
 * asynchronously. The friend callback writes accountName, phone and email, which updateAccountInfo
 * and openFriendDetail read, so the header is first drawn with only the nickname and is redrawn
 * when the details arrive. SHARE_STATE chooses between shared and authorized wording.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendManager;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PowerItem;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DevicePowerDetailFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    /**
     * True only when SHARE_STATE is 1; it selects the title, tip and label strings.
     */
    private boolean isShared;
    /**
     * Filled once by addPowerItems before the adapter is built, and the adapter is given this same
     * list.
     */
    private List<PowerItem> powerItems = new ArrayList<>();

    private ChannelInfo2 channel;
    private DeviceInfo device;

    /**
     * Sharer identity read from the device extras; shareUserName is also the key for the friend
     * lookup.
     */
    private String shareUserName, shareUserNickName, shareUserIcon;
    /**
     * Set by the friend lookup and null until it returns, which updateAccountInfo treats as empty.
     */
    private String accountName, phone, email;

    CommonTitle titleBar;
    ImageView friendImage;
    TextView sharePeople;
    TextView shareAccount;
    TextView shareName;
    GridView powerGrid;
    TextView powerTip;
    TextView sharePeopleLabel;

    private void bindViews(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        friendImage = (ImageView) rootView.findViewById(R.id.my_friend_image);
        sharePeople = (TextView) rootView.findViewById(R.id.share_people);
        shareAccount = (TextView) rootView.findViewById(R.id.share_account);
        shareName = (TextView) rootView.findViewById(R.id.share_name);
        powerGrid = (GridView) rootView.findViewById(R.id.power_grid);
        powerTip = (TextView) rootView.findViewById(R.id.power_layout);
        sharePeopleLabel = (TextView) rootView.findViewById(R.id.share_layout);
    }

    /**
     * Does nothing when no sharer user name is known. The callback drops the result once the
     * fragment is detached or its activity is finishing, because updateAccountInfo touches views
     * and resources; isAdded is tested first so that getActivity is not read after detach.
     */
    private void loadFriendInfo() {
        if (!TextUtils.isEmpty(shareUserName)) {
            FriendManager.getInstance().getFriendInfoAsync(shareUserName, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!DevicePowerDetailFragment.this.isAdded()
                            || DevicePowerDetailFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    // Only msg.what 1 carries a Friend in msg.obj; any other result leaves the
                    // nickname-only header.
                    if (msg.what == 1) {
                        Friend friend = (Friend) msg.obj;
                        accountName = friend.getAlias();
                        phone = friend.getExtra();
                        email = friend.getTag();
                        updateAccountInfo();
                    }
                }
            });
        }
    }

    /**
     * Adds one grid entry for each ability the channel has, in this fixed display order rather
     * than in order of ability value. Each value is passed both to hasAbility and into the
     * PowerItem, and a channel with none of these abilities gives an empty grid.
     */
    private void addPowerItems() {
        if (UIUtils.hasAbility(channel, 16)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookvideo, R.string.share_power_real_time, 16, true));
        }
        if (UIUtils.hasAbility(channel, 1)) {
            powerItems.add(new PowerItem(R.drawable.rights_controlvideo, R.string.share_power_video_monitor, 1, true));
        }

        if (UIUtils.hasAbility(channel, 4)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookmessges, R.string.share_power_alarm_msg, 4, true));
        }
        if (UIUtils.hasAbility(channel, 8)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookcloudvideo, R.string.share_power_video_record, 8, true));
        }

        if (UIUtils.hasAbility(channel, 2)) {
            powerItems.add(new PowerItem(R.drawable.rights_devicemanage, R.string.share_power_configure, 2, true));
        }
        if (UIUtils.hasAbility(channel, 64)) {
            powerItems.add(new PowerItem(R.drawable.rights_cloudvideomanage, R.string.share_power_cloud_record_manager, 64, true));
        }
        if (UIUtils.hasAbility(channel, 32)) {
            powerItems.add(new PowerItem(R.drawable.rights_looklocalvideo, R.string.share_power_local_video_record, 32, true));
        }
        if (UIUtils.hasAbility(channel, 128)) {
            powerItems.add(new PowerItem(R.drawable.share_rights_vipseeting, R.string.share_power_senior_configure, 128, true));
        }
    }

    /**
     * Must run after addPowerItems because the adapter is created here over powerItems. The
     * account info is drawn here before the friend lookup returns.
     */
    private void setupViews() {
        int titleRes = isShared ? R.string.share_power_share_detail_title : R.string.share_power_authoritied_detail_title;
        titleBar.initView(R.drawable.common_title_back, R.drawable.friend_detail_bg, titleRes);
        titleBar.setOnTitleClickListener(this);

        ImageLoader.getInstance().displayImage(shareUserIcon, friendImage, DisplayOptions.getDefaultOptions());

        updateAccountInfo();
        int hintRes = isShared ? R.string.share_power_share_detail_tip : R.string.share_power_authoritied_detail_tip;
        powerTip.setText(hintRes);

        int peopleRes = isShared ? R.string.share_power_share_people : R.string.share_power_author_people;
        sharePeopleLabel.setText(peopleRes);

        PowerItemAdapter adapter = new PowerItemAdapter(R.layout.item_select_power, powerItems, getActivity());
        powerGrid.setAdapter(adapter);
    }

    /**
     * Without an alias, the nickname is the main name and the secondary line is hidden; with an
     * alias, the alias is the main name and the nickname moves to the secondary line. The contact
     * line prefers phone over email, so when both are set the phone is shown, and when neither is
     * set the line is made invisible but keeps its space.
     */
    private void updateAccountInfo() {
        if (TextUtils.isEmpty(accountName)) {
            shareName.setVisibility(View.INVISIBLE);
            sharePeople.setText(shareUserNickName);
        } else {
            shareName.setVisibility(View.VISIBLE);
            shareName.setText(getString(R.string.common_account_nickname_tip, shareUserNickName));
            sharePeople.setText(accountName);
        }

        if (!TextUtils.isEmpty(phone)) {
            shareAccount.setText(getResources().getString(R.string.common_account_phone_tip, phone));
            shareAccount.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(email)) {
            shareAccount.setText(getString(R.string.common_account_email_tip, email));
            shareAccount.setVisibility(View.VISIBLE);
        } else {
            shareAccount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a Friend from the fields collected so far, so alias, phone and email are empty if the
     * lookup has not returned. FRIEND_OPERABLE false is sent with it to the friend detail route.
     */
    private void openFriendDetail() {
        Friend friend = new Friend();
        friend.setPlatformAccount(shareUserName);
        friend.setAlias(accountName);
        friend.setNickname(shareUserNickName);
        friend.setAvatar(shareUserIcon);
        friend.setTag(email);
        friend.setExtra(phone);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRIEND_INFO", friend);
        bundle.putBoolean("FRIEND_OPERABLE", false);
        ARouter.getInstance().build("/app/activity/MyFriendDetailActivity").with(bundle).navigation();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Title id 0 closes the activity and id 2 opens the sharer's friend detail; other ids are
        // ignored.
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                openFriendDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false so the fragment manager attaches the view; the views
        // are bound here and filled in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_power_detail, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are required here. A missing CHANNEL_UUID leaves an empty uuid for the lookup.
        Bundle bundle = getArguments();
        String channelUuid = "";
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }

        try {
            channel = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // Without a channel there is nothing to show, so the activity is closed and the rest of
        // the setup is skipped.
        if (channel == null) {
            getActivity().finish();
            return;
        }

        try {
            device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // With no device, the method stops here, leaving the views unfilled and the activity open.
        if (device == null) {
            return;
        }

        // The extras are looked up by ShareField enum names and cast to String.
        shareUserNickName = (String) device.getExtra(DeviceInfo.ShareField.ShareUserNcikName.name());
        shareUserName = (String) device.getExtra(DeviceInfo.ShareField.ShareUserName.name());
        shareUserIcon = (String) device.getExtra(DeviceInfo.ShareField.ShareUserIcon.name());

        addPowerItems();
        // A missing SHARE_STATE reads as 0, so both that case and any value other than 1 select
        // the authorized wording.
        isShared = bundle.getInt("SHARE_STATE") == 1;

        setupViews();
        loadFriendInfo();
    }

    /**
     * Grid adapter over a raw list; every item must be a PowerItem because convert casts it.
     */
    public static class PowerItemAdapter extends CommonAdapter {

        public PowerItemAdapter(int layoutId, List datas, Context context) {
            super(layoutId, datas, context);
        }

        /**
         * Fills the icon and the title from the item's resource ids.
         */
        public void bindPowerItem(ViewHolder viewHolder, PowerItem powerItem, int position, ViewGroup parent) {
            ImageView imageView = (ImageView) viewHolder.getChildView(R.id.img);
            imageView.setImageResource(powerItem.getIconRes());

            TextView titleView = (TextView) viewHolder.getChildView(R.id.type);
            titleView.setText(powerItem.getTitleRes());
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
            bindPowerItem(holder, (PowerItem) item, position, parent);
        }
    }
}
