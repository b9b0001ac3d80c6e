/*
 * Shows a modal rename box. onCreateView fills an EditText with the "DEFAULT_NAME" argument, and
 * onViewCreated reads "TITLE", "MESSAGE", "BOTTOM_TV_LEFT" and "BOTTOM_TV_RIGHT" from the same
 * arguments. A TextWatcher passes every edit through the length limiter. Pressing confirm with
 * non-blank text sends the raw text as a Message with what 2 to the Handler given by setHandler,
 * then dismisses. Arguments must be set before the view is created, and setHandler must be called
 * before confirm is pressed, or the name is not sent.
 */
package com.mm.android.mobilecommon.dialog;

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

import com.mm.android.mobilecommon.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.SecretKeyUtils;

public class LocalFileRenameDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView messageView;
    private EditText inputEdit;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * Cap passed to SecretKeyUtils.limitInputLength, together with the char count and the
     * ListUtils.getTextLength count of the same text.
     */
    private int maxInputLength = 20;

    /**
     * Receives the rename result; while it is null, confirm closes the dialog without checking or
     * sending the text.
     */
    private Handler handler;

    // Applies the length limit while the watcher is detached, so the edit does not re-trigger it.
    private void updateInputLength(CharSequence s) {
        inputEdit.removeTextChangedListener(textWatcher);
        int length = ListUtils.getTextLength(s.toString());
        SecretKeyUtils.limitInputLength(s.length(), length, inputEdit, maxInputLength);
        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Only onTextChanged acts; the watcher is attached after the default name is set, so the
     * prefilled name itself is not cut.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateInputLength(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turns off closing by the back key; together with setCanceledOnTouchOutside(false) in
        // onViewCreated, the buttons are the way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_rename_dialog, container, false);


        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.title1);
        messageView.setVisibility(View.GONE);
        inputEdit = (EditText) view.findViewById(R.id.et_user_input);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Single-line text, about ten characters wide; the hint shows while the field is empty.
        inputEdit.setEms(10);
        inputEdit.setHint(R.string.mobile_common_file_video_rename_hint);
        inputEdit.setVisibility(View.VISIBLE);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler != null && inputEdit != null) {
                    // Whitespace-only names count as empty: the toast shows and the return skips
                    // dismiss, so the user can try again.
                    if (inputEdit.getText().toString().trim().isEmpty()) {
                        toast(R.string.mobile_common_file_rename_invalid_null);
                        return;
                    }
                    // The untrimmed text goes as obj, so leading or trailing spaces reach the
                    // handler; sendToTarget queues the message on the handler's thread.
                    handler.obtainMessage(2, inputEdit.getText().toString()).sendToTarget();
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        String curFileName = getArguments().getString("DEFAULT_NAME");
        inputEdit.setText(curFileName);
        // Places the cursor after the prefilled name; a missing DEFAULT_NAME key yields null,
        // which the EditText shows as empty.
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.addTextChangedListener(textWatcher);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        if (getArguments() == null) {
            return;
        }

        // TITLE may be a string resource id (Integer) or literal text; any other type leaves the
        // layout's text, and a missing key hides the title.
        if (getArguments().containsKey("TITLE")) {
            Object obj = getArguments().get("TITLE");
            if (obj instanceof Integer) {
                titleView.setText((Integer) obj);
            } else if (obj instanceof String) {
                titleView.setText((String) obj);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (getArguments().containsKey("MESSAGE")) {
            Object obj = getArguments().get("MESSAGE");
            if (obj instanceof Integer) {
                messageView.setText((Integer) obj);
            } else if (obj instanceof String) {
                messageView.setText((String) obj);
            }
        }

        // Button labels must be string resource ids; a missing key hides that button, and without
        // BOTTOM_TV_RIGHT there is no way to send a name.
        if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
            int bottomTvLeftId = getArguments().getInt("BOTTOM_TV_LEFT");
            cancelView.setText(bottomTvLeftId);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
            int bottomTvRightId = getArguments().getInt("BOTTOM_TV_RIGHT");
            confirmView.setText(bottomTvRightId);
        } else {
            confirmView.setVisibility(View.GONE);
        }
    }
}
