/*
 * Reads the friend id from whatever serializable extra was passed and fills the box with the
 * nickname extra, when one is present. Cancel simply finishes, and save runs saveAlias. saveAlias
 * rejects a blank alias after trimming it, then shows a progress dialog until the server replies.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.friend.FriendManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;

/**
 * Edits the alias (remark) of one friend. FRIEND_ID names the friend's account; FRIEND_NICKNAME,
 * when given, fills the box. Save sends the alias and closes with RESULT_OK once the server took
 * it; the caller reloads the friend from FriendManager either way.
 */
public class MyFriendAliasActivity extends BaseFragmentActivity {
    private EditText aliasEdit;
    private String friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lechat_setremarkname);
        // String.valueOf turns a missing extra into the text "null", not a null reference.
        friendId = String.valueOf(getIntent().getSerializableExtra("FRIEND_ID"));
        aliasEdit = (EditText) findViewById(R.id.editBox);
        CharSequence nickname = getIntent().getCharSequenceExtra("FRIEND_NICKNAME");
        if (nickname != null) {
            aliasEdit.setText(nickname);
            // Puts the cursor at the end of the filled text, ready for editing.
            aliasEdit.setSelection(nickname.length());
        }
        TextView left = (TextView) findViewById(R.id.title_left);
        left.setText(R.string.lechat_set_remarkname_cancel);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult leaves the default RESULT_CANCELED.
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(R.string.lechat_set_remarkname);
        TextView right = (TextView) findViewById(R.id.title_right);
        right.setText(R.string.lechat_set_remarkname_ok);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlias();
            }
        });
    }

    private void saveAlias() {
        // Trimming makes an all-space entry count as blank, and the alias is sent without outer
        // spaces.
        String alias = aliasEdit.getText().toString().trim();
        if (TextUtils.isEmpty(alias)) {
            toast(R.string.lechat_insert_remarkname);
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().setRemarkAsync(friendId, alias, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The activity may already be closing when the reply comes, so the dialog and
                // toast are skipped.
                if (isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                // If what is 1 but obj is false, the dialog closes and the screen stays open with
                // no message, so the user can try again.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.what != 1) {
                    // The error tip is chosen by the business code in arg1.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, MyFriendAliasActivity.this));
                }
            }
        });
    }
}
