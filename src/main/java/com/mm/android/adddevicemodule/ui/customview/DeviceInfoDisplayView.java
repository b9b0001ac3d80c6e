/*
 * Shows a device cover image and a name that switches between a read-only label and an edit field.
 * Tapping the label copies its text into the edit field and opens the keyboard; pressing Enter
 * copies the edit text back to the label and hides the keyboard. A text watcher on the edit field
 * removes special characters and trims the name to a display length of 20, detaching itself while
 * it rewrites the text. Renaming can be blocked through the clickable flag, which a touch listener
 * checks before a click can reach onClick.
 */
package com.mm.android.adddevicemodule.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DeviceInfoDisplayView extends LinearLayout implements View.OnClickListener {

    private ImageView coverView;
    private TextView nameText;
    private EditText nameEdit;

    /**
     * When false, the label's touch listener consumes every touch, so onClick and startRename
     * never run; it is cleared by setClickable(false) or a null drawable in
     * setCameraNameTvRightDrawable.
     */
    private boolean clickable = true;


    /**
     * The (Context) and (Context, AttributeSet) constructors inflate the layout and find the child
     * views; the three-argument constructor leaves them null.
     */
    public DeviceInfoDisplayView(Context context) {
        this(context, null);
    }

    public DeviceInfoDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the children directly to this layout, and initViews
        // has to come after because it looks them up by id.
        inflater.inflate(R.layout.add_device_info_display_view_layout, this);
        initViews();
    }

    public DeviceInfoDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The watcher is removed first because the setText calls below would fire onTextChanged again
     * and re-enter this method; it is attached again at the end.
     */
    private void limitName(CharSequence s) {
        nameEdit.removeTextChangedListener(nameWatcher);
        String str = ListUtils.filterInput(s.toString());
        //SPECIAL SIGN CHARACTERS
        int specialLength = s.length() - str.length();
        int index = nameEdit.getSelectionStart();
        // The text is only rewritten when filtering removed something.
        if (specialLength > 0 && !str.equals(nameEdit.getText().toString())) {
            nameEdit.setText(str);
            if (index - specialLength >= 0 && index - specialLength <= str.length()) {
                nameEdit.setSelection(index - specialLength);
                index = index - specialLength;
            }
        }
        //OVER LENGTH: limit display length to 20
        boolean setFlag = false;
        // The overflow is recorded before the loop shortens str, so the field is only rewritten
        // when trimming happens.
        if (ListUtils.getDisplayLength(str) > 20) {
            setFlag = true;
        }
        int maxLen = 20;
        // Each pass removes the character just before the cursor, or the last character when the
        // cursor is at 0 or out of range; with the cursor at 5, the character at 4 goes and the
        // cursor moves to 4. The length check ends the loop on an empty string.
        while (ListUtils.getDisplayLength(str) > maxLen && str.length() > 0) {
            if (index > 0 && index <= str.length()) {
                str = str.substring(0, index - 1) + str.substring(index, str.length());
            } else {
                str = str.substring(0, str.length() - 1);
            }
            index -= 1;
        }
        if (setFlag) {
            nameEdit.setText(str);
            // Once the index has dropped below 0, the cursor position is left to setText.
            if (index >= 0 && index <= str.length()) {
                nameEdit.setSelection(index);
            }
        }
        nameEdit.addTextChangedListener(nameWatcher);
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.add_device_success_camera_name);
        nameEdit = (EditText) findViewById(R.id.add_device_success_rename);
        coverView = (ImageView) findViewById(R.id.add_device_success_device_cover_img);

        nameText.setOnClickListener(this);

        nameText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the click listener does not get it while
                // renaming is disabled.
                return !clickable;
            }
        });
        nameEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showNameText();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        // Starts with an empty edit field and attaches the watcher for the first time.
        setDeviceNameUI("");
    }

    private void showNameText() {
        nameText.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.GONE);
        // An empty edit field leaves the label empty.
        nameText.setText(TextUtils.isEmpty(nameEdit.getText()) ? "" : nameEdit.getText().toString());
        hideKeyboard();
    }

    private void startRename() {
        nameText.setVisibility(View.GONE);
        nameEdit.setVisibility(View.VISIBLE);
        // The label text goes through setDeviceNameUI, so it is filtered and trimmed on the way
        // into the edit field.
        setDeviceNameUI(nameText.getText().toString());
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showSoftInput, which needs a focused view to show the keyboard
        // for.
        nameEdit.requestFocus();
        inputManager.showSoftInput(nameEdit, 0);
    }

    /**
     * Same settings as elsewhere, but with the large default cover for loading, empty and failed
     * states.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                .showImageOnFail(R.drawable.common_defaultcover_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    private void setDeviceNameUI(String name) {
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
        // Removing before adding keeps the watcher attached exactly once; adding it twice would
        // run limitName twice per change.
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only this callback acts; the other two are empty.
            limitName(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    public void loadCover(String coverUrl, String devId) {
        // The file decoder comes from the decode provider and is keyed by devId.
        ImageLoader.getInstance().displayImage(coverUrl, coverView, FileImageDecoding.options(getOptions(), ProviderFactory.getDecodeProvider().createImageDecoder(devId)), null);
    }

    public EditText getNameEt() {
        return nameEdit;
    }

    public String getNameEtText() {
        // Returns what the edit field holds now, already filtered and trimmed, which may differ
        // from the label.
        return nameEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_device_success_camera_name) {
            startRename();
        }

    }

    public void setCameraNameTvRightDrawable(Drawable right) {
        if (null == right) {
            // A null drawable turns renaming off; a non-null one does not turn it back on.
            clickable = false;
        }
        // nameText is null when the view was built with the three-argument constructor.
        if (null != nameText) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        }
    }

    /**
     * Only stores the flag read by the touch listener; the View's own clickable state is not
     * passed to super.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * The label gets the raw name, while the edit field's setText may run the watcher and trim it,
     * so the two can differ.
     */
    public void setDeviceName(String name) {
        nameText.setText(name);
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.addTextChangedListener(nameWatcher);

    }


    /**
     * Sets the image content, not the view background.
     */
    public void setImageBackground(int resId) {
        coverView.setImageResource(resId);
    }
}
