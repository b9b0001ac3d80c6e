/*
 * Screen showing one friend's profile, with tabs that switch between the friend's shared-device
 * and authorized-device fragments. onCreate binds views, reads the Friend and FRIEND_OPERABLE from
 * the intent, fills the header and opens the share tab; when no Friend was passed it finishes and
 * stops there. Both fragments are created lazily on first selection, given the friend's user id,
 * the shown name and the operable flag, and afterwards only hidden and shown. Renaming returns
 * through onActivityResult, which reloads the friend from FriendManager and redraws the header;
 * deleting asks for confirmation, calls FriendManager and broadcasts a change before closing.
 */
package com.mm.android.lc.friendmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

@Route(path = "/app/activity/MyFriendDetailActivity")
public class MyFriendDetailActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Friend passed in FRIEND_INFO, replaced by a fresh copy from FriendManager when another
     * screen returns a result.
     */
    private Friend friendInfo;
    /**
     * Defaults to false when FRIEND_OPERABLE is absent; when false the alias and delete buttons
     * are hidden and the fragments disable swipe actions.
     */
    private boolean operable = false;

    private Fragment shareFragment;

    private Fragment authorFragment;

    CommonTitle titleBar;

    TextView aliasButton;

    TextView deleteButton;

    FrameLayout detailLayout;

    ImageView headIcon;

    TextView nicknameText;

    TextView aliasText;

    TextView accountText;

    TextView leftTag;

    TextView rightTag;

    LinearLayout deviceSwitchLayout;

    /**
     * Hides every non-null fragment in the transaction, so it can run before either tab fragment
     * exists.
     */
    private void hideFragments(FragmentTransaction ft, Fragment... fms) {
        for (Fragment fm : fms) {
            if (ft != null && fm != null) {
                ft.hide(fm);
            }
        }
    }

    /**
     * With no alias, the alias line shows the original nickname and the nickname line is hidden;
     * with an alias, the alias is the main line and the nickname appears in a tip. For the account
     * line a phone wins over an email, and the line is hidden when both are empty; INVISIBLE keeps
     * its space, so the layout doesn't shift.
     */
    private void showFriendInfo(String oldNickName, String newNickName, String phone, String email) {
        if (TextUtils.isEmpty(newNickName)) {
            nicknameText.setVisibility(View.INVISIBLE);
            aliasText.setText(oldNickName);
        } else {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(getString(R.string.common_account_nickname_tip, oldNickName));
            aliasText.setText(newNickName);
        }

        if (!TextUtils.isEmpty(phone)) {
            accountText.setText(getResources().getString(R.string.common_account_phone_tip, phone));
            accountText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(email)) {
            accountText.setText(getString(R.string.common_account_email_tip, email));
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        aliasButton = (TextView) findViewById(R.id.alias_friend_btn);
        deleteButton = (TextView) findViewById(R.id.delete_friend_btn);
        detailLayout = (FrameLayout) findViewById(R.id.friend_detail_layout);
        headIcon = (ImageView) findViewById(R.id.friend_head_icon);
        nicknameText = (TextView) findViewById(R.id.friend_nickname);
        aliasText = (TextView) findViewById(R.id.friend_alias);
        accountText = (TextView) findViewById(R.id.friend_account);
        leftTag = (TextView) findViewById(R.id.tag_left);
        rightTag = (TextView) findViewById(R.id.tag_right);
        deviceSwitchLayout = (LinearLayout) findViewById(R.id.device_switch_layout);
        // The two tags act as tabs: the left one opens the share list, the right one the
        // authorization list.
        deleteButton.setOnClickListener(this);
        aliasButton.setOnClickListener(this);
        leftTag.setOnClickListener(this);
        rightTag.setOnClickListener(this);
    }

    private void setupViews() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.friend_detail);
        titleBar.setOnTitleClickListener(this);
        // Posted so the switch bar has been measured by the time its height is read.
        deviceSwitchLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = deviceSwitchLayout.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
                int originHeight = params.height;
                // Integer division comes first: a bar height of 86 gives 86 / 43 = 2, times 19 =
                // 38 added to the detail area's height; any height under 43 adds 0.
                int temp = (height / 43 * 19);

                params.height = originHeight + temp;
            }
        });

        ImageLoader.getInstance().displayImage(this.friendInfo.getAvatar(), headIcon, DisplayOptions.getDefaultOptions());
        // The friend's extra and tag values are passed as the phone and email shown in the account
        // line.
        showFriendInfo(friendInfo.getNickname(), friendInfo.getAlias(), friendInfo.getExtra(), friendInfo.getTag());
        if (!operable) {
            aliasButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * A missing FRIEND_INFO or a null value finishes the activity; the operable flag is read only
     * when a friend was found.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("FRIEND_INFO")) {
            this.friendInfo = (Friend) bundle.getSerializable("FRIEND_INFO");
        }
        if (this.friendInfo == null) {
            finish();
        } else if (bundle.containsKey("FRIEND_OPERABLE")) {
            operable = bundle.getBoolean("FRIEND_OPERABLE");
        }
    }

    /**
     * Looks the friend up again by platform account; on an exception or a null result the current
     * friendInfo is kept.
     */
    private void refreshFriendInfo() {
        Friend tmp = null;
        try {
            tmp = FriendManager.getInstance().getFriend(friendInfo.getPlatformAccount());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (tmp != null) {
            this.friendInfo = tmp;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        bindViews();
        readIntentExtras();
        // finish() was already called in readIntentExtras; returning here keeps setupViews from
        // using a null friend.
        if (this.friendInfo == null) {
            return;
        }
        setupViews();

        // The share tab is the first one shown; its left tag is not disabled here, only
        // selectShareTab does that.
        showShareFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides both tabs, then adds the share fragment on first use or shows the existing one,
     * committing even after state is saved. The nickname argument is the alias text at creation
     * time, so a later rename doesn't reach a fragment that already exists.
     */
    private void showShareFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_left);

        hideFragments(ft, shareFragment, authorFragment);

        if (this.shareFragment == null) {
            this.shareFragment = new MyFriendDeviceShareDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FRIEND_ID", friendInfo.getUserId());
            bundle.putString("FRIEND_NICKNAME", aliasText.getText().toString());
            bundle.putBoolean("FRIEND_OPERABLE", operable);
            shareFragment.setArguments(bundle);
            ft.add(R.id.comment, shareFragment, MyFriendDeviceShareDetailFragment.class.getName());
        } else {
            ft.show(this.shareFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Mirror of showShareFragment for the author fragment, with the opposite slide animations.
     */
    private void showAuthorFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_left);

        hideFragments(ft, shareFragment, authorFragment);

        if (this.authorFragment == null) {
            this.authorFragment = new MyFriendDeviceAuthorDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FRIEND_ID", friendInfo.getUserId());
            bundle.putString("FRIEND_NICKNAME", aliasText.getText().toString());
            bundle.putBoolean("FRIEND_OPERABLE", operable);
            authorFragment.setArguments(bundle);
            ft.add(R.id.comment, authorFragment, MyFriendDeviceAuthorDetailFragment.class.getName());
        } else {
            ft.show(this.authorFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs for any request and result code, including a cancelled alias edit, so the header is
     * always rebuilt from the latest FriendManager data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshFriendInfo();
        // 更新UI界面
        showFriendInfo(friendInfo.getNickname(), friendInfo.getAlias(), friendInfo.getExtra(), friendInfo.getTag());
    }

    /**
     * The handler ignores replies once the activity is finishing. A code of 1 with a true result
     * broadcasts DEVICE_LIST_CHANGED and closes the screen; 1 with false only dismisses the
     * progress dialog; any other code shows the error tip for arg1.
     */
    private void deleteFriend() {
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (MyFriendDetailActivity.this.isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        Intent intent = new Intent("DEVICE_LIST_CHANGED");
                        sendBroadcast(intent);
                        finish();
                    }
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, MyFriendDetailActivity.this));
                }
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().deleteFriendAsync(friendInfo.getPlatformAccount(), handler);
    }

    /**
     * Uses the tip1 message when the friend still has devices, tip2 otherwise.
     */
    public void confirmDeleteFriend() {
        int tip = R.string.friend_delete_tip2;
        if (this.friendInfo.getDeviceCount() > 0) {
            tip = R.string.friend_delete_tip1;
        }
        showDeleteConfirm(tip);
    }

    public void showDeleteConfirm(int msg) {
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this).setTitle(msg).setCancelButton(R.string.friend_cancel, null).
            setConfirmButton(R.string.friend_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog alertDialog, int id, boolean isTip) {
                deleteFriend();
            }

        }).create();
        lcAlertDialog.show(getSupportFragmentManager(), lcAlertDialog.getClass().getName());
    }

    /**
     * Opens the alias editor with the platform account and the name now shown; request code 1000
     * leads back to onActivityResult.
     */
    public void openAliasEditor() {
        Intent editIntent = new Intent(MyFriendDetailActivity.this, MyFriendAliasActivity.class);
        editIntent.putExtra("FRIEND_ID", friendInfo.getPlatformAccount());
        editIntent.putExtra("FRIEND_NICKNAME", aliasText.getText());
        startActivityForResult(editIntent, 1000);
    }

    /**
     * The selected tag is disabled so tapping it again does nothing, and the other tag is enabled.
     */
    public void selectShareTab() {
        leftTag.setEnabled(false);
        rightTag.setEnabled(true);
        showShareFragment();
    }

    public void selectAuthorTab() {
        leftTag.setEnabled(true);
        rightTag.setEnabled(false);
        showAuthorFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_friend_btn:
                confirmDeleteFriend();
                break;
            case R.id.alias_friend_btn:
                openAliasEditor();
                break;
            case R.id.tag_left:
                selectShareTab();
                break;
            case R.id.tag_right:
                selectAuthorTab();
                break;
            default:
                break;
        }
    }

    /**
     * Only title id 0 is handled, and it closes the screen.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }

    }
}
