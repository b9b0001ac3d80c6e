/*
 * Shows which permissions a shared or authorized channel grants, and the user on the other side of
 * it. onViewCreated looks up the channel from the CHANNEL_UUID argument and the sharing user from
 * that channel. It then builds the permission list, fills the title, header and tips, and asks
 * FriendManager for friend details; if no channel is found the host activity finishes. The list
 * feeds a grid through the inner PowerAdapter, and title clicks come back through
 * onCommonTitleClick to close the screen or open friend details.
 */
package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.PowerItem;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager;
import com.android.business.manager.DeviceManager;
import com.android.business.manager.UserInfoManager;
import com.example.dhcommonlib.util.ImageOptions;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BaseListAdapter;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.friendmanager.MyFriendDetailActivity;
import com.mm.android.lc.utils.AuthorityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DevicePowerDetailFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    @Bind(R.id.title)
    CommonTitle mTitle;
    @Bind(R.id.my_friend_image)
    ImageView mFriendHead;
    @Bind(R.id.share_people)
    TextView mFriendName;
    @Bind(R.id.share_account)
    TextView mFriendAccount;
    @Bind(R.id.share_name)
    TextView mFriendAlias;
    @Bind(R.id.power_grid)
    GridView mPowerGridView;
    @Bind(R.id.power_layout)
    TextView mPowerTip;
    @Bind(R.id.share_layout)
    TextView mSharePeople;

    /**
     * Picks between the share wording and the authorized wording of the title, permission tip and
     * people label; it is true only when the SHARE_STATE argument equals 1.
     */
    private boolean isShare;
    private ChannelInfo channel;
    private UserInfo userInfo;
    private String shareUserIcon;
    private String shareUserName;
    private String shareUserNickname;
    /**
     * Package-visible and never assigned in this class; while they stay null, updateFriendViews
     * shows only the nickname and hides the account line, and openFriendDetail passes nulls.
     */
    String friendAlias;
    String friendPhone;
    String friendEmail;
    /**
     * Filled by buildPowerItems and handed by reference to PowerAdapter, so it must be complete
     * before setupViews creates the adapter.
     */
    private List<PowerItem> powerItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing key gives an empty uuid rather than null, so the lookup still runs; if it
        // throws, channel stays null.
        String uuid = args.containsKey("CHANNEL_UUID") ? args.getString("CHANNEL_UUID") : "";
        try {
            channel = DeviceManager.getInstance().getChannel(uuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // A BusinessException and an unknown uuid both end here with channel null, which closes
        // the host activity instead of rendering an empty screen.
        if (channel == null) {
            getActivity().finish();
            return;
        }

        try {
            userInfo = UserInfoManager.getInstance().getUserInfo(channel.getShareUserId());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // Without user info nothing below runs, so the views keep their inflated defaults and no
        // friend query is sent.
        if (userInfo != null) {
            shareUserNickname = (String) userInfo.getExtra(UserInfo.ExtraKey.ShareUserNcikName.name());
            shareUserName = (String) userInfo.getExtra(UserInfo.ExtraKey.ShareUserName.name());
            shareUserIcon = (String) userInfo.getExtra(UserInfo.ExtraKey.ShareUserIcon.name());
            // Order matters: the items and isShare must be ready before setupViews reads them, and
            // the header is drawn once from the nickname before the friend query goes out.
            buildPowerItems();
            isShare = args.getInt("SHARE_STATE") == 1;
            setupViews();
            loadFriendInfo();
        }
    }

    private void loadFriendInfo() {
        // No query is sent for an empty account name, so the header stays as setupViews drew it.
        if (!TextUtils.isEmpty(shareUserName)) {
            FriendManager.getInstance().queryFriendInfo(shareUserName, new FriendInfoLoadHandler(this));
        }
    }

    // Each authority flag of the channel adds one item to the grid
    private void buildPowerItems() {
        // The order of these checks, not the flag values, sets the grid order: a channel holding
        // only 1 and 16 shows the real-time item first, then video monitor. Items are only
        // appended; the list is never cleared here.
        if (AuthorityUtils.hasAuthority(channel, 16)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookvideo, R.string.power_realtime, 16, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 1)) {
            powerItems.add(new PowerItem(R.drawable.rights_controlvideo, R.string.power_video_monitor, 1, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 4)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookmessges, R.string.power_alarm_msg, 4, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 8)) {
            powerItems.add(new PowerItem(R.drawable.rights_lookcloudvideo, R.string.power_video_record, 8, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 2)) {
            powerItems.add(new PowerItem(R.drawable.rights_devicemanage, R.string.power_configure, 2, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 64)) {
            powerItems.add(new PowerItem(R.drawable.rights_cloudvideomanage, R.string.power_cloud_record_manager, 64, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 32)) {
            powerItems.add(new PowerItem(R.drawable.rights_looklocalvideo, R.string.power_local_vedio_record, 32, true));
        }
        if (AuthorityUtils.hasAuthority(channel, 128)) {
            powerItems.add(new PowerItem(R.drawable.share_rights_vipseeting, R.string.power_senior_configure, 128, true));
        }
    }

    private void setupViews() {
        int titleResId = isShare ? R.string.power_share_detail_title
                : R.string.power_authoritied_detail_title;
        mTitle.initView(R.drawable.common_title_back, R.drawable.friend_detail_bg, titleResId);
        mTitle.setOnTitleClickListener(this);

        ImageLoader.getInstance().displayImage(shareUserIcon, mFriendHead, ImageOptions.getDefaultOptions());

        updateFriendViews();

        int powerTipId = isShare ? R.string.power_share_detail_tip
                : R.string.power_authoritied_detail_tip;
        mPowerTip.setText(powerTipId);

        int shareTipId = isShare ? R.string.power_share_people
                : R.string.power_author_people;
        mSharePeople.setText(shareTipId);

        mPowerGridView.setAdapter(new PowerAdapter(R.layout.item_select_power, powerItems, getActivity()));
    }

    final void updateFriendViews() {
        // With an alias, the main line shows the alias and the second line shows the nickname
        // through a format string. Without one, the main line shows the nickname and the alias
        // line turns INVISIBLE, keeping its layout space.
        if (TextUtils.isEmpty(friendAlias)) {
            mFriendAlias.setVisibility(View.INVISIBLE);
            mFriendName.setText(shareUserNickname);
        } else {
            mFriendAlias.setVisibility(View.VISIBLE);
            mFriendAlias.setText(getString(R.string.common_account_nickname_tip, shareUserNickname));
            mFriendName.setText(friendAlias);
        }

        // A phone number wins over an email: with both set, only the phone is shown. With neither,
        // the account line is hidden but keeps its space.
        if (!TextUtils.isEmpty(friendPhone)) {
            mFriendAccount.setText(getResources().getString(R.string.common_account_phone_tip, friendPhone));
            mFriendAccount.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(friendEmail)) {
            mFriendAccount.setText(getString(R.string.common_account_email_tip, friendEmail));
            mFriendAccount.setVisibility(View.VISIBLE);
        } else {
            mFriendAccount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 closes the host activity and id 2 opens friend details; case 2 falls through to
            // default, which only breaks, and other ids do nothing.
            case 0:
                getActivity().finish();
                break;
            case 2:
                openFriendDetail();
            default:
                break;
        }
    }

    private void openFriendDetail() {
        // Rebuilds a FriendInfo from this fragment's fields and opens the friend detail screen
        // with FRIEND_OPERABLE false; any field still null is passed as null.
        Intent intent = new Intent(getActivity(), MyFriendDetailActivity.class);
        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setAccount(shareUserName);
        friendInfo.setAlias(friendAlias);
        friendInfo.setNickname(shareUserNickname);
        friendInfo.setIcon(shareUserIcon);
        friendInfo.setEmail(friendEmail);
        friendInfo.setPhone(friendPhone);

        Bundle args = new Bundle();
        args.putSerializable("FRIEND_INFO", friendInfo);
        args.putBoolean("FRIEND_OPERABLE", false);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Non-static, so each adapter holds a reference to this fragment; it draws one icon and one
     * name per PowerItem from resource ids.
     */
    public class PowerAdapter extends BaseListAdapter {

        public PowerAdapter(int pLayoutResId, List<PowerItem> pDatas, Context pContext) {
            super(pLayoutResId, pDatas, pContext);
        }

        public void bindItem(ViewHolder pHolder, PowerItem pData, int pPosition, ViewGroup pParent) {
            ImageView img = (ImageView) pHolder.getView(R.id.img);
            img.setImageResource(pData.getIconResId());
            TextView name = (TextView) pHolder.getView(R.id.type);
            name.setText(pData.getNameResId());
        }

        @Override
        public void convert(ViewHolder pViewHolder, Object pData, int pPosition, ViewGroup pParent) {
            bindItem(pViewHolder, (PowerItem) pData, pPosition, pParent);
        }
    }
}
