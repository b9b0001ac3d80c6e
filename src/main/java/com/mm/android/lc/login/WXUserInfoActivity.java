/*
 * Shows the Weixin user's nickname and head image and, on submit, logs in with the Weixin identity
 * and saves the nickname. onCreate sets up the title and views before loadLoginInfo, because the
 * fetch started there fills nicknameEdit and headImage from UserInfoCallback. Submit chains two
 * calls, login and then updateNickname, through WeixinRegisterCallback and NicknameCheckCallback.
 * The static callbacks and the watcher reach the activity through an owner reference and its
 * package-private fields.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.WeixinLoginInfo;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import com.android.business.entity.UserInfo;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WXUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

    EditText nicknameEdit;
    TextView submitButton;
    ImageView headImage;
    private WeixinLoginInfo loginInfo;
    /**
     * The upper bound WXNicknameWatcher applies; longer input is cut back to this many characters.
     */
    private final int maxNicknameLength = 20;
    /**
     * Created along with the instance, so it already exists when initViews attaches it.
     */
    InputWatcher nicknameWatcher = new WXNicknameWatcher(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_userinfo);

        initTitle();
        initViews();
        loadLoginInfo();
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(0, 0, R.string.weixin_userinfo_title);
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.head_img);
        nicknameEdit = (EditText) findViewById(R.id.acc_modify_nickname_confirm);
        submitButton = (TextView) findViewById(R.id.submit);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        // Sets the starting state, since the watcher runs only when the text changes; an empty
        // field starts with submit disabled.
        submitButton.setEnabled(nicknameEdit.getText().toString().length() > 0);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen.
    }

    private void loadLoginInfo() {
        try {
            // Any failure reading the extras, such as missing extras or a value of the wrong type,
            // finishes the screen.
            loginInfo = (WeixinLoginInfo)getIntent().getExtras().getSerializable("WEIXIN_LOGIN_INFO");
        } catch (Exception e) {
            finish();
        }
        if (loginInfo == null) {
            finish();
        }
        loadUserInfo();
    }



    private void loadUserInfo() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().getUserInfo(new UserInfoCallback(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit :
                submitNickname();
                break;
            default:
                break;
        }
    }

    private void submitNickname() {
        // The login account is the login type's enum name, a slash and the user id, with the
        // access token as password. For example, type T and user id 42 give "T/42".
        String account = loginInfo.getLoginType().name() + "/" + loginInfo.getUserId();
        String password = loginInfo.getAccessToken();
        registerWeixinUser(account, password);
    }

    private void registerWeixinUser(String account, String password) {
        // This dialog stays up across the login and the nickname save. WeixinRegisterCallback
        // closes it only when the login fails, and NicknameCheckCallback closes it otherwise.
        showProgressDialog(R.layout.progress_dialog);
        AccountInfoManager.getInstance().login(account, password, true, new WeixinRegisterCallback(this));
    }

    /**
     * Sends the nickname through updateNickname, and the callback receives the value that was
     * sent.
     */
    final void saveNickname(String nicknameValue) {
        AccountInfoManager.getInstance().updateNickname(nicknameValue, new NicknameCheckCallback(this, nicknameValue));
    }

    /** Keeps the nickname within its maximum length and enables submit while one is entered. */
    static class WXNicknameWatcher extends InputWatcher {
        private final WXUserInfoActivity owner;

        WXNicknameWatcher(WXUserInfoActivity owner) {
            this.owner = owner;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > owner.maxNicknameLength) {
                // For example, 23 characters typed or pasted lose the last 3, leaving 20. The
                // delete fires this watcher again, which then finds 20 and changes nothing.
                s.delete(owner.maxNicknameLength, s.length());
            }
            // Recomputed on every change, so clearing the field disables submit again.
            owner.submitButton.setEnabled(s.length() > 0);
        }
    }

    /** The account's info prefills the nickname and shows the head image. */
    static class UserInfoCallback extends LCBusinessHandler {
        private final WXUserInfoActivity owner;

        UserInfoCallback(WXUserInfoActivity owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            owner.dissmissProgressDialog();
            // A success whose payload is not a UserInfo is ignored; only a failed call shows an
            // error.
            if (msg.what == 1 && msg.obj instanceof UserInfo) {
                UserInfo info = (UserInfo) msg.obj;
                // An empty nickname from the server leaves the field as it is; a filled one puts
                // the cursor at its end.
                if (!TextUtils.isEmpty(info.getNickName())) {
                    owner.nicknameEdit.setText(info.getNickName());
                    owner.nicknameEdit.setSelection(owner.nicknameEdit.getText().length());
                }
                ImageLoader.getInstance().displayImage(info.getHeadIconUrl(), owner.headImage);
            } else if (msg.what != 1) {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner));
            }
        }
    }

    /** Logged in with the Weixin account: the nickname is saved next. */
    static class WeixinRegisterCallback extends LCBusinessHandler {
        private final WXUserInfoActivity owner;

        WeixinRegisterCallback(WXUserInfoActivity owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                // The nickname is read when the login succeeds, not when submit was tapped, so the
                // field's current text is what gets saved.
                owner.saveNickname(owner.nicknameEdit.getText().toString());
            } else {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner));
            }
        }
    }

    /** The nickname is saved: the screen closes with RESULT_OK, which ends the binding flow. */
    static class NicknameCheckCallback extends LCBusinessHandler {
        private final WXUserInfoActivity owner;

        /** nickname is the value that was sent. */
        NicknameCheckCallback(WXUserInfoActivity owner, String nickname) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            owner.dissmissProgressDialog();
            if (msg.what == 1) {
                // RESULT_OK is what ValidateStepActivity checks together with request code 4000.
                owner.setResult(RESULT_OK);
                owner.finish();
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner));
            }
        }
    }
}
