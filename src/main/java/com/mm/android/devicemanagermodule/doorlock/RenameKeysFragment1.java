/*
 * Renames a door-lock key that arrives in the arguments as an Attachment together with an ap_uuid,
 * and saves it straight through the door key provider. The edit box uses the same watcher logic as
 * the other rename fragment: filtered characters are stripped, the text is trimmed to a byte
 * length of 10, and save is enabled only when the text differs from the key's original title. On
 * save, the new title is written into keyInfo and sent along with apUuid. The handler then shows a
 * result toast, returns the updated keyInfo as RESULT_OK and finishes, or shows an error tip.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.business.entity.Attachment;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public class RenameKeysFragment1 extends BaseFragment implements CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + RenameKeysFragment1.class.getSimpleName();

    /**
     * The watcher detaches itself while rewriting and removes filtered characters, moving the
     * cursor back by their count. It then deletes characters before the cursor, or from the end,
     * until byteLength is 10 or less.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence inStr, int arg1, int arg2, int arg3) {

        }

        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence inStr, int arg1, int arg2, int arg3) {
            keyRenameText.removeTextChangedListener(textWatcher);
            String formatedStr = ListUtils.filterInput(inStr.toString());
            int diff = inStr.length() - formatedStr.length();
            int cursorPos = keyRenameText.getSelectionStart();
            if (diff > 0 && !formatedStr.equals(keyRenameText.getText().toString())) {
                keyRenameText.setText(formatedStr);
                if (cursorPos - diff >= 0 && cursorPos - diff <= formatedStr.length()) {
                    keyRenameText.setSelection(cursorPos - diff);
                    cursorPos -= diff;
                }
            }
            int byteLen = ListUtils.byteLength(formatedStr);
            boolean process = false;
            if (byteLen > 10) {
                process = true;
            }
            // drop characters before the cursor (or from the end) until the name fits the length limit
            while (byteLen > 10 && formatedStr.length() > 0) {
                if((cursorPos <= 0 || cursorPos > formatedStr.length())) {
                    formatedStr = formatedStr.substring(0, formatedStr.length()-1);
                } else {
                    formatedStr = formatedStr.substring(0, cursorPos - 1) + formatedStr.substring(cursorPos, formatedStr.length());
                }
                byteLen = ListUtils.byteLength(formatedStr);
                cursorPos--;
            }

            if (process) {
                keyRenameText.setText(formatedStr);
                if (cursorPos >= 0 && cursorPos <= formatedStr.length()) {
                    keyRenameText.setSelection(cursorPos);
                }
            }
            keyRenameText.addTextChangedListener(textWatcher);
            Logger2.log("TAG", "onTextChanged");
            // The comparison is against the key's original title, so after fillKeyName loads that
            // title the save item stays disabled until the user changes it.
            if (originalName.equals(keyRenameText.getText().toString())) {
                titleView.setEnabled(false, 2);
            } else {
                titleView.setEnabled(true, 2);
            }

        }

        public void afterTextChanged(Editable inStr) {
            Logger2.log("TAG", "afterTextChanged");
        }
    };

    public CommonTitle titleView;
    EditText keyRenameText;

    private String originalName;
    private String apUuid;
    /**
     * keyInfo is both the source of the name and the object sent to the provider and returned in
     * the result.
     */
    private Attachment keyInfo;

    private void prepare() {
    }

    private void bindViews(View view) {
        titleView = (CommonTitle) view.findViewById(R.id.title);
        keyRenameText = (EditText) view.findViewById(R.id.key_rename_text);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments.containsKey("ap_uuid")) {
            apUuid = arguments.getString("ap_uuid");
        }
        // Without KEYS_KEY_INFO, keyInfo stays null and the box shows an empty name.
        if (arguments.containsKey("KEYS_KEY_INFO")) {
            keyInfo = (Attachment)arguments.getSerializable("KEYS_KEY_INFO");
        }
    }

    private void setupInput() {
        // A null key or a null title counts as an empty original name.
        originalName = (keyInfo != null && keyInfo.getTitle() != null) ? keyInfo.getTitle() : "";
        // The watcher is attached before the fill, so loading the title runs the comparison and
        // sets the save item's state.
        keyRenameText.addTextChangedListener(textWatcher);
        fillKeyName();
        keyRenameText.setSelection(keyRenameText.getText().length());
    }

    private void initTitle() {
        titleView.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_keys_rename);
        titleView.setEnabled(false, 2);
        titleView.setOnTitleClickListener(this);
    }

    private void fillKeyName() {
        String name = (keyInfo != null && keyInfo.getTitle() != null) ? keyInfo.getTitle() : "";
        keyRenameText.setText(name);
    }

    private void submitRename() {
        // The dialog stays up until the handler runs.
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getSecondDoorKeyProvider().saveDoorKey(apUuid, keyInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may come after the fragment is detached; in that case the dialog and
                // the activity are left untouched.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();

                // A msg.what of 1 is the success path, with msg.obj read as a Boolean result. Any
                // other value takes the error code from msg.arg1.
                if (msg.what == 1) {
                    boolean ret = (Boolean) msg.obj;
                    toast(ret ? R.string.dev_manager_key_rename_success : R.string.dev_manager_key_rename_failed);

                    Intent intent = new Intent();
                    // The caller receives keyInfo already carrying the new title.
                    intent.putExtra("KEYS_KEY_INFO", keyInfo);
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }

        });
    }

    public void onCommonTitleClick(int position) {
        switch (position) {
        case 0:
            getActivity().finish();
            break;
        case 2:
            if (keyRenameText.getText().toString().isEmpty()) {
                toast(R.string.dev_manager_key_rename_null);
            } else {
                // The title is set on keyInfo before the request, so the provider saves the edited
                // object.
                keyInfo.setTitle(keyRenameText.getText().toString());
                submitRename();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        prepare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rename_keys, container, false);
        bindViews(view);
        // initTitle runs first, so titleView is ready when the watcher fires during the fill.
        initTitle();
        setupInput();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
