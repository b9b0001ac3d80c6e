/*
 * Shows a dialog that renames a local file and cannot be cancelled by back press or an outside
 * tap. It requires an arguments Bundle, and DEFAULT_NAME prefills the edit box. Each edit is
 * cleaned by ListUtils.getValidName and capped at MAX_LENGTH by StringUtils.filterNameString.
 * Confirm sends the typed name as a Message with what RENAME to the Handler given through
 * setHandler and then dismisses, except when the trimmed text is empty, which shows a toast and
 * keeps the dialog open. Title, message and button labels come from the other argument keys in
 * onViewCreated.
 */
package com.mm.android.commonlib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.mobilecommon.utils.ListUtils;

public class LocalFileRenameDialog extends BaseDialogFragment {

    /**
     * Argument keys read in onViewCreated. TITLE and MESSAGE accept either an Integer string
     * resource or a String, while the two button keys must hold an int resource id.
     */
    public static final String TITLE = "TITLE";
    public static final String MESSAGE = "MESSAGE";
    public static final String BOTTOM_TV_LEFT = "BOTTOM_TV_LEFT";
    public static final String BOTTOM_TV_RIGHT = "BOTTOM_TV_RIGHT";
    public static final String DEFAULT_NAME = "DEFAULT_NAME";
    /**
     * Used as Message.what for the rename result, so the receiving Handler can tell this message
     * apart from others it handles.
     */
    public static final int RENAME = 2;
    /**
     * Character cap passed to StringUtils.filterNameString on every edit.
     */
    private int MAX_LENGTH = 20;
    private TextView mMessageTv;
    private TextView mTitleTv;
    private TextView mConfirmTv;
    private TextView mCancleTv;
    private EditText mLocalFileNameEt;
    private Handler mHandler;

    public LocalFileRenameDialog() {
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterNameString(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 过滤输入的名称
     */
    private void filterNameString(CharSequence s) {
        // The watcher is detached while filterNameString rewrites the field, so its own setText
        // does not re-enter onTextChanged and recurse. It is then reattached for the user's next
        // keystroke.
        mLocalFileNameEt.removeTextChangedListener(mTextWatcher);
        // Passes the raw length alongside the cleaned name so the helper can compare them against
        // the MAX_LENGTH cap of 20.
        StringUtils.filterNameString(s.length(), ListUtils.getValidName(s.toString()), mLocalFileNameEt, MAX_LENGTH);
        mLocalFileNameEt.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Blocks dismissal by the back key. onViewCreated also turns off dismissal by an outside
        // touch, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_message_et, container, false);
        mTitleTv = (TextView) view.findViewById(R.id.title);
        mMessageTv = (TextView) view.findViewById(R.id.title1);
        // The message row starts hidden. onViewCreated may set its text later, but it never makes
        // the row visible.
        mMessageTv.setVisibility(View.GONE);
        mLocalFileNameEt = (EditText) view.findViewById(R.id.et_user_input);
        mLocalFileNameEt.setInputType(InputType.TYPE_CLASS_TEXT);
        mLocalFileNameEt.setEms(10);
        mLocalFileNameEt.setHint("");
        mLocalFileNameEt.setVisibility(View.VISIBLE);
        mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        mCancleTv = (TextView) view.findViewById(R.id.tv_cancel);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Handler set, confirm skips both the empty check and the message and
                // simply dismisses.
                if (mHandler != null && mLocalFileNameEt != null) {
                    // Whitespace-only input such as "  " counts as empty here, but a non-empty
                    // name is sent untrimmed, so " a " reaches the Handler with its spaces.
                    if (mLocalFileNameEt.getText().toString().trim().isEmpty()) {
                        toast(R.string.my_local_file_rename_invalid_null);
                        return;
                    }
                    mHandler.obtainMessage(RENAME, mLocalFileNameEt.getText().toString()).sendToTarget();
                }
                dismiss();
            }
        });
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getArguments() is dereferenced without a null check, so the dialog must be created with
        // arguments. The default name is set before the watcher is attached at the next steps, so
        // the prefilled text is not filtered.
        mLocalFileNameEt.setText(this.getArguments().getString(DEFAULT_NAME));
        // Places the cursor after the prefilled name so typing appends to it.
        mLocalFileNameEt.setSelection(mLocalFileNameEt.getText().length());
        mLocalFileNameEt.addTextChangedListener(mTextWatcher);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(false);
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey(TITLE)) {
                Object title = this.getArguments().get(TITLE);
                // A TITLE of any type other than Integer or String leaves the layout's default
                // title text unchanged.
                if (title instanceof Integer) {
                    this.mTitleTv.setText(((Integer) title).intValue());
                } else {
                    if (title instanceof String) {
                        this.mTitleTv.setText((String) title);
                    }
                }
            } else {
                // When TITLE is absent, the title row is hidden entirely.
                this.mTitleTv.setVisibility(View.GONE);
            }

            if (this.getArguments().containsKey(MESSAGE)) {
                Object message = this.getArguments().get(MESSAGE);
                if (message instanceof Integer) {
                    this.mMessageTv.setText(((Integer) message).intValue());
                } else {
                    if (message instanceof String) {
                        this.mMessageTv.setText((String) message);
                    }
                }

            }

            if (this.getArguments().containsKey(BOTTOM_TV_LEFT)) {
                // getInt returns 0 for a value that is not an int, so the label must be an int
                // resource id.
                this.mCancleTv.setText(this.getArguments().getInt(BOTTOM_TV_LEFT));
            } else {
                // When a button key is absent, that button is hidden. Leaving out BOTTOM_TV_RIGHT
                // removes the confirm action altogether.
                this.mCancleTv.setVisibility(View.GONE);
            }

            if (this.getArguments().containsKey(BOTTOM_TV_RIGHT)) {
                this.mConfirmTv.setText(this.getArguments().getInt(BOTTOM_TV_RIGHT));
            } else {
                mConfirmTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the RENAME message on confirm. It must be set before the user taps confirm, or the
     * name is discarded.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
