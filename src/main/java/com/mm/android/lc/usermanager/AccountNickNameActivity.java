/*
 * Lets the user edit their nickname. The UserInfo passed as the "USER_INFO" extra fills a
 * clearable field, and the title bar either closes the screen or validates and submits the new
 * name. An accepted name is stored in nickName and sent through AccountInfoManager.modifyNickName
 * behind a progress dialog, and NickNameSaveCallback receives the outcome.
 */
package com.mm.android.lc.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.UserInfo;
import com.example.dhcommonlib.util.PasswordUtil;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.login.InputWatcher;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener{
    
    CommonTitle commonTitle;
    ClearEditText nickNameEdit;
    String nickName;
    
    private final int maxNickNameLength = 20;
    
    private UserInfo userInfo;
    
    InputWatcher nickNameWatcher = new NickNameWatcher(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_nickname);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // loadUserInfo must run before initViews, because initViews reads the nickname from
        // userInfo.
        loadUserInfo();
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	// Dismisses the progress dialog that saveNickName may have shown, so it does not outlive
    	// the activity when the screen closes before the save answers.
    	dissmissProgressDialog();
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and only closes the screen; every other key goes
        // to the default handling.
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finishActivity();
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void loadUserInfo(){
        userInfo = (UserInfo)getIntent().getExtras().getSerializable("USER_INFO");
    }
    
    private void initViews(){
    	initTitle();
        nickNameEdit = (ClearEditText)findViewById(R.id.acc_modify_nickname_confirm);
        nickNameEdit.setText(userInfo.getNickName());
        nickNameEdit.setSelection(userInfo.getNickName().length());
        nickNameEdit.addTextChangedListener(nickNameWatcher);
    }
    
    private void initTitle(){
        commonTitle = (CommonTitle)findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.acc_modify_nn);
        commonTitle.setOnTitleClickListener(this);
    }
    
    private boolean checkNickName(){
        boolean result = false;
        nickName = nickNameEdit.getText().toString();
        // Surrounding spaces are dropped before both the check and the save, e.g. "  Tom " is
        // checked and saved as "Tom".
        nickName = nickName.trim();
        String filterStr = PasswordUtil.filterIllegalChars(nickName);
        // A name is accepted only if filtering leaves it unchanged; if any character is removed,
        // the toast is shown and nothing is saved.
        if(!nickName.equals(filterStr)){
            toast(R.string.user_info_nickname_fail_prompt);
        }else{
            result = true;
        }
        return result;
    }
    
    private void saveNickName(){
    	showProgressDialog(R.layout.progress_dialog);
        // Sends the nickName field set by checkNickName, so checkNickName must run first.
        AccountInfoManager.getInstance().modifyNickName(nickName, new NickNameSaveCallback(this));
    }
    
    final void finishActivity() {
        finish();
    }
    
    @Override
    public void onCommonTitleClick(int position) {
        switch(position){
        // Position 0 is the back button and 2 the save button set up in initTitle; other positions
        // do nothing.
        case 0:
            finishActivity();
            break;
        case 2:
            if(checkNickName()){
                saveNickName();
            }
        default:
            break;
        }
    }
}
