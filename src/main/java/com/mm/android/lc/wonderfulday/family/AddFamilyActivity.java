/*
 * Screen for adding a family member. It shows the image from the launching intent's data Uri and
 * lets the user type a name. On confirm it sends a Base64 JPEG of the image and the trimmed name
 * to the user provider's addFamily. The name watcher removes what ListUtils.filterSpecialChars
 * drops and trims the text to maxNameLength as measured by ListUtils.getTextLength, while keeping
 * the cursor near where it was. Confirm is enabled only while the field is non-empty. The activity
 * ends with RESULT_OK after a successful add, or RESULT_CANCELED from back.
 */
package com.mm.android.lc.wonderfulday.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AddFamilyActivity extends BaseFragmentActivity {
    /**
     * Compared against ListUtils.getTextLength, not against String.length.
     */
    private final int maxNameLength = 20;

    private ImageView backButton;
    private ImageView iconView;
    private ClearEditText nameEdit;
    private TextView confirmButton;
    /**
     * Decoded image from the intent. It stays null when decoding fails, and then submit returns
     * without doing anything.
     */
    private Bitmap bitmap;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.btn_confirm:
                    submit();
                    break;
            }
        }
    };

    private SimpleTextChangedListener nameWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, so it sees the text after onTextChanged has applied
            // its corrections.
            confirmButton.setEnabled(nameEdit.getText().toString().length() > 0);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is detached while the text is rewritten, so the setText calls below do
            // not re-enter it. It is re-attached at the end.
            nameEdit.removeTextChangedListener(nameWatcher);
            String curContent = s.toString();
            curContent = ListUtils.filterSpecialChars(curContent);
            // Number of characters the filter removed. If two are dropped from a 6-character text
            // with the cursor at 6, difference is 2 and the cursor moves to 4.
            int difference = s.length() - curContent.length();
            int cursor = nameEdit.getSelectionStart();
            // The field is rewritten only when something was removed and it does not already hold
            // the filtered text.
            if (difference > 0 && !curContent.equals(nameEdit.getText().toString())) {
                nameEdit.setText(curContent);
                // The cursor is moved only if the shifted position still lies within the filtered
                // text.
                if (cursor - difference >= 0 && (cursor - difference) <= curContent.length()) {
                    nameEdit.setSelection(cursor - difference);
                    cursor = cursor - difference;
                }
            }
            boolean isCorrected = false;
            if (ListUtils.getTextLength(curContent) > maxNameLength) {
                isCorrected = true;
            }
            // Each pass deletes the character just before the cursor, or the last character when
            // the cursor is 0 or past the end, until the measured length fits. With a limit of 20,
            // each character counting 1, 22 characters and the cursor at 10, indexes 9 then 8 are
            // removed and the cursor ends at 8.
            while (ListUtils.getTextLength(curContent) > maxNameLength && curContent.length() > 0) {
                if (cursor > 0 && cursor <= curContent.length()) {
                    curContent = curContent.substring(0, cursor - 1)
                            + curContent.substring(cursor, curContent.length());
                } else {
                    curContent = curContent.substring(0, curContent.length() - 1);
                }
                // The cursor also decreases in the else branch and may go negative, which is why
                // setSelection below is bounds-checked.
                cursor = cursor - 1;
            }
            if (isCorrected) {
                nameEdit.setText(curContent);
                if (cursor >= 0 && cursor <= curContent.length()) {
                    nameEdit.setSelection(cursor);
                }
            }
            nameEdit.addTextChangedListener(nameWatcher);
        }
    };

    /**
     * Passes the image Uri as the intent data. The caller receives the outcome in onActivityResult
     * under requestCode.
     */
    public static void start(Activity context, Uri imagePath, int requestCode) {
        Intent starter = new Intent(context, AddFamilyActivity.class);
        starter.setData(imagePath);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_family);

        initViews();
        loadIntentImage();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        iconView = (ImageView) findViewById(R.id.img_icon);
        nameEdit = (ClearEditText) findViewById(R.id.edt_name);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setEnabled(false);

        nameEdit.addTextChangedListener(nameWatcher);
        backButton.setOnClickListener(this.clickListener);
        confirmButton.setOnClickListener(this.clickListener);
    }

    private void loadIntentImage() {
        bitmap = loadBitmap(getIntent().getData());
        if (bitmap != null) {
            this.iconView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the Uri cannot be opened, which is the FileNotFoundException case, or when
     * BitmapFactory cannot decode the stream.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void submit() {
        // Without a decoded image nothing is sent and no message is shown.
        if (this.bitmap == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);

        final String name = this.nameEdit.getText().toString().trim();
        // The image is sent as Base64 text of a quality-100 JPEG, together with the name with
        // surrounding whitespace trimmed.
        ProviderFactory.getUserProvider().addFamily(Base64Utils.encode(bitmapToBytes(this.bitmap)), name,
                new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results arriving while the activity is finishing are ignored. what == 1 is
                // handled as success, and any other value shows the error text looked up from
                // arg1.
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }

    /**
     * Compresses into memory at JPEG quality 100. Closing a ByteArrayOutputStream has no effect on
     * its buffer, so toByteArray still returns the data.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

}
