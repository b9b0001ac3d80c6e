/*
 * Shows one friend looked up by the FRIEND_ID argument and lets the user rename or delete that
 * friend. onViewCreated reads the friend from FriendManager and either fills the views or closes
 * the activity when none is found. Tapping the alias row opens MyFriendAliasActivity with request
 * code 1000, and an OK result reloads and redraws the friend. Tapping delete picks a message by
 * the friend's status and shows a confirm dialog. A confirm starts an asynchronous delete whose
 * callback closes the screen or shows the error.
 */
package com.mm.android.lc.friendmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.sound.ScheduleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class MyFriendDetailFragment extends BaseFragment implements
        CommonTitle.OnTitleClickListener {

    @Bind(R.id.title)
    CommonTitle mTitle;
    @Bind(R.id.user_face)
    ImageView mUserIcon;
    @Bind(R.id.user_alias)
    TextView mAlias;
    @Bind(R.id.user_nickname)
    TextView mNickName;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.delete_btn)
    TextView mDeleteBtn;
    @Bind(R.id.alias_setting_layout)
    RelativeLayout mAliasLayout;

    /**
     * Null until loadFriend finds a match; a lookup that throws leaves the previous value in
     * place, so a failed reload keeps showing the old data.
     */
    private Friend friend;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_friend_detail, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound in onCreateView, which runs before this, so showFriendInfo can write to
        // them.
        loadFriend();
        if (friend == null) {
            getActivity().finish();
        } else {
            showFriendInfo();
        }
    }

    private void loadFriend() {
        final Bundle args = getArguments();
        if (args == null) {
            getActivity().finish();
            return;
        }
        // Without a FRIEND_ID key, friend stays null and onViewCreated closes the activity.
        if (args.containsKey("FRIEND_ID")) {
            String id = args.getString("FRIEND_ID");
            try {
                friend = FriendManager.getInstance().getFriend(id);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    private void showFriendInfo() {
        mTitle.initView(R.drawable.common_title_back_bg, 0, R.string.my_friend_detail_title);
        mTitle.setOnTitleClickListener(this);
        ImageLoader.getInstance().displayImage(friend.getAvatar(), mUserIcon, DisplayOptions.getDefaultOptions());
        mNickName.setText(friend.getNickname());
        String userName = friend.getUserId();
        // only show the user name when it is a phone number
        if (userName.length() == 11 && ScheduleUtils.isValidPhoneNumber(userName)) {
            // Both checks must pass: a userId of 5 characters is skipped without calling
            // isValidPhoneNumber, and mUserName then keeps its earlier text.
            mUserName.setText(friend.getUserId());
        }
        mAlias.setText(friend.getAlias());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    // The alias screen is given only the user id, so the new alias is read back by
                    // looking the friend up again rather than from data.
                    loadFriend();
                    if (friend != null) {
                        showFriendInfo();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @OnClick(R.id.alias_setting_layout)
    public void setAliasName() {
        Intent intent = new Intent(getActivity(), MyFriendAliasActivity.class);
        // The user id goes under FRIEND_ID, the same key loadFriend reads, and request code 1000
        // is what onActivityResult matches.
        intent.putExtra("FRIEND_ID", friend.getUserId());
        startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.delete_btn)
    public void delete() {
        int msgId;
        // Example: status 1 selects dialog_delete_friend_unapprove; status 0 or any negative value
        // selects dialog_delete_friend_approved.
        if (friend.getStatus() > 0) msgId = R.string.dialog_delete_friend_unapprove;
        else msgId = R.string.dialog_delete_friend_approved;
        showDeleteConfirm(msgId);
    }

    public void showDeleteConfirm(int resId) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(resId)
                .setLeftButton(R.string.dialog_cancel_button, null)
                .setRightButton(R.string.dialog_delete_button,
                        new DeleteConfirmListener(this))
                .create();
        dialog.show(getActivity().getSupportFragmentManager(), dialog
                .getClass().getName());
    }

    final void deleteFriend() {
        DeleteFriendCallback listener = new DeleteFriendCallback(
                this);
        // The progress dialog stays up until DeleteFriendCallback dismisses it, which happens when
        // the reply arrives while the fragment is still attached.
        showProgressDialog(R.layout.px96_size_progress_dialog);
        FriendManager.getInstance().deleteFriendAsync(friend.getUserId(), listener);
    }


    /** The delete button of the confirm dialog. */
    static class DeleteConfirmListener implements LCAlertDialog.ButtonClickListener {
        /**
         * Held explicitly because the nested class is static and has no reference to the fragment
         * otherwise.
         */
        private final MyFriendDetailFragment owner;

        DeleteConfirmListener(MyFriendDetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            owner.deleteFriend();
        }
    }

    /** A deleted friend closes the detail screen with RESULT_OK; a failure is shown as its error. */
    static class DeleteFriendCallback extends LCBusinessHandler {
        private final MyFriendDetailFragment owner;

        DeleteFriendCallback(MyFriendDetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            // A reply that arrives after the fragment has left its activity is dropped, since both
            // branches below use the activity.
            if (owner.getActivity() == null) {
                return;
            }
            owner.dissmissProgressDialog();
            // msg.what of 1 is the success case; any other value is failure, and msg.arg1 is the
            // code that BusinessErrorTip turns into text.
            if (msg.what == 1) {
                // A caller that started this activity for a result receives RESULT_OK.
                owner.getActivity().setResult(Activity.RESULT_OK);
                owner.getActivity().finish();
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
