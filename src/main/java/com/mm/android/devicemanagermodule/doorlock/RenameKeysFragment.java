/*
 * Lets the user rename a door-lock key picked by group and child positions from the arguments,
 * using the shared KeyListController fetched in onCreate. The name is loaded from the controller
 * into an EditText. The EditText's watcher strips filtered characters, trims the text to a byte
 * length of 10 and enables the save item only when the text differs from originalName. Saving
 * posts a rename-click action with the positions and the new name. renameListener reacts to
 * rename-keys actions with a progress dialog, a result toast and closing the activity. The
 * listener is added in onCreate and removed in onDestroy.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.KeyListController;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public class RenameKeysFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + RenameKeysFragment.class.getSimpleName();

    /**
     * The watcher removes itself while it rewrites the text, because setText and setSelection
     * would otherwise call onTextChanged again from inside itself.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence inStr, int arg1, int arg2, int arg3) {

        }

        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence inStr, int arg1, int arg2, int arg3) {
            keyRenameText.removeTextChangedListener(textWatcher);
            // diff is how many characters filterInput dropped; for example, 8 typed characters
            // filtered down to 6 give diff 2.
            String formatedStr = ListUtils.filterInput(inStr.toString());
            int diff = inStr.length() - formatedStr.length();
            int cursorPos = keyRenameText.getSelectionStart();
            // The box is rewritten only when something was removed and it does not already hold
            // the filtered text. The cursor moves back by diff, so a cursor at 8 lands at 6; it is
            // left where it was if that position falls outside the new text.
            if (diff > 0 && !formatedStr.equals(keyRenameText.getText().toString())) {
                keyRenameText.setText(formatedStr);
                if (cursorPos - diff >= 0 && cursorPos - diff <= formatedStr.length()) {
                    keyRenameText.setSelection(cursorPos - diff);
                    cursorPos -= diff;
                }
            }
            int byteLen = ListUtils.byteLength(formatedStr);
            // process records whether trimming is needed, so the box is rewritten a second time
            // only in that case.
            boolean process = false;
            if (byteLen > 10) {
                process = true;
            }
            // drop characters before the cursor (or from the end) until the name fits the length limit
            while (byteLen > 10 && formatedStr.length() > 0) {
                // With the cursor at the start or past the end, the last character goes; otherwise
                // the one just before the cursor goes. For example, cursor 5 removes index 4 and
                // the cursor becomes 4. The loop stops once byteLength is 10 or less, or the text
                // is empty.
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
                // Trimming from the end can drive cursorPos below zero, so the selection is set
                // only for a position inside the text.
                if (cursorPos >= 0 && cursorPos <= formatedStr.length()) {
                    keyRenameText.setSelection(cursorPos);
                }
            }
            // The watcher is re-registered only after all rewrites, so later user edits are
            // watched again.
            keyRenameText.addTextChangedListener(textWatcher);
            Logger2.log("TAG", "onTextChanged");
            // Enables the title item at position 2, the one onCommonTitleClick treats as save,
            // only while the text differs from originalName.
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

    private KeyListController keysController;
    private int keyGroupPosition;
    private int keyChildPosition;
    private String originalName;
    private EmptyListener renameListener;

    private void bindViews(View view) {
        titleView = (CommonTitle) view.findViewById(R.id.title);
        keyRenameText = (EditText) view.findViewById(R.id.key_rename_text);
    }

    private void initController() {
        // The controller is looked up by class name and shared. It supplies key names and receives
        // the rename-click action.
        keysController = (KeyListController) Controller.getCommand(KeyListController.class.getName());
        renameListener = new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                // Only the rename-keys action is handled here; other actions on the same
                // controller are ignored by this listener.
                return "lc.devicemanager.doorlock.ACTION_RENAME_KEYS".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                Logger2.log(logTag, "onWillHandle");
                showProgressDialog(R.layout.common_progressdialog_layout);

                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                Logger2.log(logTag, "onHandled");
                boolean bRet = false;

                // The result can arrive after the fragment is detached, so in that case nothing
                // touches the activity or the dialog.
                if (!isAdded() || getActivity() == null) {
                    return bRet;
                }
                dissmissProgressDialog();

                if (!action.hasError()) {
                    // The action value is read as a Boolean success flag, and either outcome
                    // closes the screen. An error action instead keeps the screen open and shows a
                    // tip for its error code.
                    toast(((Boolean)action.getValue()).booleanValue() ? R.string.dev_manager_key_rename_success : R.string.dev_manager_key_rename_failed);
                    getActivity().finish();
                } else {
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), getActivity()));
                }

                bRet = true;
                return bRet;
            }
        };
        keysController.addListener(renameListener);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // A missing key leaves its position at 0.
        if (arguments.containsKey("KEYS_GROUP_POSITION")) {
            keyGroupPosition = arguments.getInt("KEYS_GROUP_POSITION", 0);
        }
        if (arguments.containsKey("KEYS_CHILD_POSITION")) {
            keyChildPosition = arguments.getInt("KEYS_CHILD_POSITION", 0);
        }
    }

    private void initData() {
        // originalName is read from the box before fillKeyName puts the key's name in. The watcher
        // is attached first, so the fill runs through it.
        originalName = keyRenameText.getText().toString();
        keyRenameText.addTextChangedListener(textWatcher);
        fillKeyName();
        // Puts the cursor at the end of the loaded name.
        keyRenameText.setSelection(keyRenameText.getText().length());
    }

    private void initTitle() {
        titleView.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_keys_rename);
        // Save starts disabled. Because initTitle runs after initData in onCreateView, this
        // overrides whatever the watcher set during the fill.
        titleView.setEnabled(false, 2);
        titleView.setOnTitleClickListener(this);
    }

    private void fillKeyName() {
        keyRenameText.setText(keysController.getKeyName(keyGroupPosition, keyChildPosition));
    }

    public void onCommonTitleClick(int position) {
        switch (position) {
        case 0:
            getActivity().finish();
            break;
        case 2:
            // An empty name is refused with a toast. Otherwise the positions and the text go to
            // the controller, and renameListener handles the outcome.
            if (keyRenameText.getText().toString().isEmpty()) {
                toast(R.string.dev_manager_key_rename_null);
            } else {
                keysController.postAction(new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_KEYS_RENAME_CLICK")
                    .withArgs(keyGroupPosition, keyChildPosition, keyRenameText.getText().toString()).build());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and the controller are set up here, before onCreateView, because fillKeyName
        // needs both.
        readArguments();
        initController();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rename_keys, container, false);
        bindViews(view);
        initData();
        initTitle();

        return view;
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops the shared controller from calling into this destroyed
        // fragment.
        if (keysController != null && renameListener != null) {
            keysController.removeListener(renameListener);
        }
        super.onDestroy();
    }
}
