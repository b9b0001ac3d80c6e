/*
 * Same rename screen built as the view half of an MVP pair: the Activity handles input and
 * display, while MsgPresenterImpl, built from the intent extras, handles loading and saving. The
 * presenter drives the screen through the MsgContract.MsgView callbacks for progress, errors,
 * toasts, the shown name and finishing. The TextWatcher filters and trims edits and enables save
 * only while the text differs from originalName, which onCreate captures after
 * presenter.onRequest().
 */
package com.mm.android.devicemanagermodule.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CamreaReNameActivity1 extends BaseFragmentActivity implements MsgContract.MsgView{
    private EditText nameInput;
    private CommonTitle titleBar;
    /**
     * Receives this view at construction; the save button hands it the typed name through
     * saveName.
     */
    private MsgContract.MsgPresenter presenter;
    private String originalName;

    private TextWatcher nameWatcher = new TextWatcher() {


        public void afterTextChanged(Editable s) {
            Logger2.debug("TAG", "afterTextChanged");
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached during the setText calls below so they do not re-enter this method; it is
            // re-attached before the save button is updated.
            nameInput.removeTextChangedListener(nameWatcher);
            String input = s.toString();
            input = ListUtils.filterInvalidChars(input);
            int span = s.length() - input.length();
            int selection = nameInput.getSelectionStart();
            if (span > 0 && !input.equals(nameInput.getText().toString())) {
                nameInput.setText(input);
                if(selection-span>=0 && selection- span<=input.length()){
                    selection = selection - span;
                    nameInput.setSelection(selection);
                }
            }

            // trim characters before the cursor until the name fits the length limit
            boolean uplimit = ListUtils.getTextLength((CharSequence)input) > 20 ;
            // Each pass deletes the character left of the cursor, or the last one once the cursor
            // is at 0 or past the end, until getTextLength reports 20 or less; the cursor moves
            // left by one per pass.
            while(ListUtils.getTextLength((CharSequence)input)>20 && input.length()>0){
                if(selection>0&&selection<=input.length()) {
                    input = input.substring(0, selection - 1) + input.substring(selection, input.length());
                }else {
                    input = input.substring(0, input.length() - 1);
                }
                selection--;
            }

            if(uplimit){
                nameInput.setText(input);
                if(selection>=0&&selection<=input.length()) {
                    nameInput.setSelection(selection);
                }
            }

            nameInput.addTextChangedListener(nameWatcher);
            Logger2.debug("TAG", "onTextChanged");
            // Save (button code 2) is enabled only while the filtered field differs from the name
            // captured in onCreate.
            if (originalName.equals(nameInput.getText().toString())) {
                titleBar.setEnabled(false, 2);
            }else {
                titleBar.setEnabled(true, 2);
            }
        }

    };

    private void initViews(){
        nameInput = (EditText) findViewById(R.id.camera_rename_text);
        titleBar = (CommonTitle) findViewById(R.id.title);
    }

    private void initTitle(){
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_rename);
        titleBar.setEnabled(false, 2);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int statue) {
                switch (statue) {
                    case 0:
                        // Leaving through the title back button never reports RESULT_OK.
                        finishWithResult(false);
                        break;
                    case 2:

                        ProviderFactory.getStatisticsProvider().onEvent(CamreaReNameActivity1.this, "E20_device_deviceDetail_setName", "E20_device_deviceDetail_setName");
                        // Empty names are stopped here with a toast; any other text goes to the
                        // presenter.
                        if (nameInput.getText().toString().isEmpty()) {
                            showToast(R.string.dev_manager_preview_group_name_null);
                        } else {
                            presenter.saveName(nameInput.getText().toString());
                        }
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void showProgress() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void showError(int errorCode) {
        // Maps a business error code to its message through BusinessErrorTip.
        toast(BusinessErrorTip.getErrorTip(errorCode, mContext));
    }

    @Override
    public void showDeviceName(String name) {
        // A call made during onCreate's onRequest comes before the watcher is attached, so it
        // neither filters the name nor enables save.
        nameInput.setText(name);
    }

    @Override
    public void finishWithResult(boolean success) {
        if (success) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void hideProgress() {
        dissmissProgressDialog();
    }

    @Override
    public void showToast(int resId) {
        toast(resId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_rename);
        // The presenter is built before initViews, but onRequest runs after it, so a
        // showDeviceName call from onRequest finds nameInput already set.
        presenter = new MsgPresenterImpl(this,getIntent().getExtras());
        initViews();
        initTitle();
        presenter.onRequest();
        nameInput.setSelection(nameInput.getText().length());
        // Read after onRequest and before the watcher is attached, so it holds the name onRequest
        // put in the field.
        originalName = nameInput.getText().toString();
        nameInput.addTextChangedListener(nameWatcher);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes without RESULT_OK and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
