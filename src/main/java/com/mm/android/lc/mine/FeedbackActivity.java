/*
 * Collects free-text feedback and an optional email and submits them through BusinessFacade. A
 * watcher caps the feedback at 240 units as counted by ListUtils.countUnits and shows how many
 * remain. It also enables the title bar's save button (id 2) only while the box holds text. Save
 * checks the inputs and sends them asynchronously, and it clears both fields on success.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.facade.BusinessFacade;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.ListUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;

    private TextView wordCountText;
    private TextView selectTipText;
    private EditText feedbackEdit;
    private EditText emailEdit;

    /**
     * Limit in countUnits units. The remaining count shown is half of the unused units, so a fresh
     * screen shows 120.
     */
    private final int maxLength = 240;

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.about_option);
        titleBar.setOnTitleClickListener(this);
        // Save (id 2) starts disabled until the feedback box holds text.
        titleBar.setEnabled(false, 2);
    }

    private void initViews() {
        wordCountText = (TextView) findViewById(R.id.word_count_tv);
        selectTipText = (TextView) findViewById(R.id.select_tip);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        // Initial remaining count is 240 / 2 = 120.
        wordCountText.setText(getResources().getString(R.string.about_feedback_connect, maxLength / 2));

        bindListeners();
    }

    private void bindListeners() {
        emailEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                selectTipText.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        feedbackEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Removes itself before rewriting the text in onTextChanged and adds itself back afterwards,
     * so the setText inside does not re-enter this watcher.
     */
    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {

        @Override
        public void afterTextChanged(Editable s) {
            //是否能提交
            titleBar.setEnabled(feedbackEdit.getText().toString().length() > 0, 2);

            // Half the unused units, plus one before integer division. With 3 units used, (240 - 3
            // + 1) / 2 = 119; with 4 used, 237 / 2 = 118.
            int leastWordCount = (maxLength - ListUtils.countUnits((CharSequence) feedbackEdit.getText().toString()) + 1) / 2;
            wordCountText.setText(getResources().getString(R.string.about_feedback_connect, leastWordCount));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            feedbackEdit.removeTextChangedListener(textWatcher);

            String editable = s.toString();
            int selection = feedbackEdit.getSelectionStart();
            boolean textShorten = false;
            // Records whether any trimming is needed, since the text and cursor are rewritten only
            // in that case.
            if (ListUtils.countUnits((CharSequence) editable) > maxLength) {
                textShorten = true;
            }
            // Drops one char per pass until the text is within the limit. While the cursor is
            // inside the text, the char just before the cursor goes; otherwise the last char goes.
            // The cursor moves back one on each pass.
            while (ListUtils.countUnits((CharSequence) editable) > maxLength && editable.length() > 0) {
                if (selection > 0 && selection <= editable.length()) {
                    String str = editable;
                    //删除指定位置字符
                    editable = str.substring(0, selection - 1) + str.substring(selection, str.length());
                } else {
                    editable = editable.substring(0, editable.length() - 1);
                }
                selection--;
            }

            if (textShorten) {
                feedbackEdit.setText(editable);
                // The cursor is restored only while it still lies within the trimmed text.
                if (selection >= 0 && selection <= editable.length()) {
                    feedbackEdit.setSelection(selection);
                }
            }
            feedbackEdit.addTextChangedListener(textWatcher);
        }
    };

    private void submitFeedback() {
        String content = feedbackEdit.getText().toString().trim();
        String mail = emailEdit.getText().toString().trim();
        // An empty trimmed text gets the empty tip. An empty or valid email is submitted, and a
        // non-empty invalid email gets the failure tip.
        if (TextUtils.isEmpty(content)) {
            toast(R.string.about_option_empty_tip);
        } else if (!(mail.length() > 0 && !ScheduleUtils.isValidEmail(mail))) {
            //邮箱正确性判断
            showProgressDialog(R.layout.progress_dialog);
            // arg1 of 0 means success; any other value is turned into a message by
            // BusinessErrorTip.
            BusinessFacade.getInstance().updatePasswordAsync(content, mail, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Returns before touching views once the activity is destroyed.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (0 == msg.arg1) {
                        toast(R.string.about_con_more_option_success);
                        // Clearing the box fires the watcher, which disables save again and resets
                        // the count to (240 - 0 + 1) / 2 = 120.
                        feedbackEdit.setText("");
                        emailEdit.setText("");
                    } else {
                        String tip = BusinessErrorTip.getErrorTip(msg.arg1, FeedbackActivity.this);
                        toast(tip);
                    }
                }
            });
        } else {
            toast(R.string.about_con_more_option_fail);
        }
    }


    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
            case 2:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_feedback);
        initViews();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog left showing by a pending submit before the activity goes away.
        dissmissProgressDialog();
        super.onDestroy();
    }
}
