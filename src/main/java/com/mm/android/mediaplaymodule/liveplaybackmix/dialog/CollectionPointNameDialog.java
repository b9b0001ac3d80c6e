/*
 * Shows a dialog with one text field and confirm and cancel buttons, prefilled from the
 * "DEFAULT_NAME" or "NAME" argument. Every edit goes from the text watcher into enforceMaxLength,
 * which filters the text with ListUtils.filterText and trims it to maxLength. Confirm passes the
 * current text to the caller's listener as the clicked view's tag, and cancel only dismisses. The
 * listener is cleared on dismiss, destroy and detach, so a fragment shown again needs
 * setConfirmListener called again.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;

public class CollectionPointNameDialog extends BaseDialogFragment {

    private ClearEditText nameInput;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Compared against ListUtils.getTextLength(...), not against String.length().
     */
    private int maxLength = 20;

    private View.OnClickListener confirmListener;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NORMAL;
        setStyle(style, R.style.checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_collection_name_layout, container, false);
        nameInput = (ClearEditText) v.findViewById(R.id.et_user_input);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setEms(10);
        nameInput.setVisibility(View.VISIBLE);
        confirmView = (TextView) v.findViewById(R.id.tv_confirm);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, confirm does nothing; this handler never dismisses, so
                // closing the dialog is up to the listener.
                if(null != confirmListener){
                    // The listener reads the entered text back with view.getTag() as a String.
                    view.setTag(nameInput.getText().toString());
                    confirmListener.onClick(view);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (null != getArguments()) {
            // An argument bundle without this key gives null, which leaves the field empty.
            nameInput.setText(getArguments().getString("DEFAULT_NAME"));
        }
        // Puts the cursor at the end; the watcher is attached after the prefill, so this text
        // skips enforceMaxLength.
        nameInput.setSelection(nameInput.getText().length());
        nameInput.addTextChangedListener(textWatcher);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops the fragment from holding the caller's object after it is
        // gone.
        this.setConfirmListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.setConfirmListener(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideKeyboard();
        super.onDismiss(dialog);
        this.setConfirmListener(null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Runs after onCreateView, so a "NAME" argument replaces the "DEFAULT_NAME" text, and
        // because the watcher is attached by now this text passes through enforceMaxLength.
        if (getArguments() != null && getArguments().containsKey("NAME")) {
            String name = getArguments().getString("NAME");
            nameInput.setText(name);
        }
    }

    private void hideKeyboard() {
        // Both checks matter because dismissal can come with no attached activity or before the
        // view was inflated.
        if (null != getActivity() && null != nameInput) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }

    private void enforceMaxLength(CharSequence s) {
        // Detached so that the setText calls below do not re-enter this method; it is re-attached
        // at the end.
        nameInput.removeTextChangedListener(textWatcher);
        String rep = s.toString();
        rep = ListUtils.filterText(rep);
        // Number of characters the filter removed; the cursor is moved back by that much, e.g. 12
        // characters filtered to 10 with the cursor at 7 puts it at 5.
        int lenDiff = s.length() - rep.length();
        int lastCursorPos = nameInput.getSelectionStart();
        if (lenDiff > 0) {
            //过滤后字符串变短时,把过滤后的字符串写回输入框
            //并且重新设置光标
            if (!rep.equals(nameInput.getText().toString())) {
                nameInput.setText(rep);
                if (lastCursorPos - lenDiff >= 0 && lastCursorPos - lenDiff <= rep.length()) {
                    nameInput.setSelection(lastCursorPos - lenDiff);
                    lastCursorPos -= lenDiff;
                }
            }
        }
        //如果当前text的长度大于maxLength
        //光标在文本内时逐个删除光标前一位的字符
        //否则删除末尾的字符
        boolean needSetText = false;
        if (ListUtils.getTextLength(rep) > maxLength)
            needSetText = true;
        // Example: maxLength 20, reported length 22, cursor 5; if each removal lowers the length
        // by one, the characters at index 4 and then 3 are removed and the cursor ends at 3.
        while (ListUtils.getTextLength(rep) > maxLength && rep.length() > 0) {
            if (lastCursorPos > 0 && lastCursorPos <= rep.length()) {
                rep = rep.substring(0, lastCursorPos - 1) + rep.substring(lastCursorPos, rep.length());
            } else {
                rep = rep.substring(0, rep.length() - 1);
            }
            // The cursor drops in both branches, so in the tail branch it can reach -1 and the
            // bounds check below then skips setSelection.
            --lastCursorPos;
        }
        // Text is only rewritten when the trimming loop ran, so the normal typing path makes no
        // extra setText call.
        if (needSetText) {
            nameInput.setText(rep);
            if (lastCursorPos >= 0 && lastCursorPos <= rep.length()) {
                nameInput.setSelection(lastCursorPos);
            }
        }
        nameInput.addTextChangedListener(textWatcher);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            enforceMaxLength(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
