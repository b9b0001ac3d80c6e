/*
 * Compound view that shows a device cover image and a device name, switching between a read-only
 * label and an editable field. Tapping the label opens the editor with the label's text and raises
 * the keyboard. showCameraNameMode copies the edited text back to the label and hides the
 * keyboard. One shared TextWatcher is detached whenever the code rewrites the field itself, so
 * only user edits reach it. filterName cleans the text by removing invalid characters and trimming
 * it to maxNameLength, and tries to keep the cursor where it was.
 */
package com.mm.android.lc.adddevice.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dhcommonlib.util.PasswordUtil;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DeviceInfoDisplayView extends LinearLayout implements View.OnClickListener {

    private ClearEditText nameEditText;
    private ImageView coverImage;
    private TextView cameraNameText;
    /**
     * The limit is checked against PasswordUtil.getTextLength, not String.length, so its unit is
     * whatever that method counts.
     */
    private final int maxNameLength = 20;

    /**
     * This package-visible flag is set by the setClickable override and cleared when the right
     * drawable is removed; View's own clickable state is left untouched.
     */
    boolean clickable = true;

    /**
     * A single instance is kept so removeTextChangedListener and addTextChangedListener act on the
     * same watcher.
     */
    private final TextWatcher nameWatcher = new NameTextWatcher(this);

    public DeviceInfoDisplayView(Context context) {
        this(context, null);
    }

    public DeviceInfoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.add_device_info_display_view_layout, this);
        // The layout is inflated into this view before initViews, because initViews looks up child
        // ids on this view.
        initViews();
    }

    public DeviceInfoDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private DisplayImageOptions getOptions() {
        // A new options object is built on each call; loading, empty URL and failure all show the
        // default cover, and results are cached in memory and on disk.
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

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setCameraNameTvRightDrawable(Drawable d) {
        // A null drawable also disables clicking, but a non-null one does not turn it back on.
        if (d == null) {
            clickable = false;
        }
        if (cameraNameText != null) {
            cameraNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    private void initViews() {
        cameraNameText = (TextView) findViewById(R.id.add_device_success_camera_name);
        nameEditText = (ClearEditText) findViewById(R.id.add_device_success_rename);
        coverImage = (ImageView) findViewById(R.id.add_device_success_device_cover_img);
        cameraNameText.setOnClickListener(this);
        cameraNameText.setOnTouchListener(new CameraNameTouchListener(this));
        nameEditText.setOnKeyListener(new NameKeyListener(this));
        // The editor starts empty with the cursor at 0 and the watcher attached.
        setDeviceNameUI("");
    }

    public void loadCover(String url) {
        ImageLoader.getInstance().displayImage(url, coverImage, getOptions());
    }

    public void setImageBackground(int id) {
        coverImage.setImageResource(id);
    }

    public void setDeviceName(String deviceName) {
        cameraNameText.setText(deviceName);
        // Unlike setDeviceNameUI, this sets the field while the watcher is attached, so the
        // watcher sees this text.
        nameEditText.setText(deviceName);
    }

    public ClearEditText getNameEt() {
        return nameEditText;
    }

    public String getNameEtText() {
        return nameEditText.getText().toString();
    }

    private void setDeviceNameUI(String deviceName) {
        // The watcher is detached around setText so this programmatic text does not go through it;
        // the cursor is then placed at the end.
        nameEditText.removeTextChangedListener(nameWatcher);
        nameEditText.setText(deviceName);
        nameEditText.setSelection(deviceName.length());
        nameEditText.addTextChangedListener(nameWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_device_success_camera_name:
            showNameEditor();
            break;
        }
    }

    final void showCameraNameMode() {
        cameraNameText.setVisibility(View.VISIBLE);
        nameEditText.setVisibility(View.GONE);
        // An empty field gives an empty label.
        cameraNameText.setText(TextUtils.isEmpty(nameEditText.getText()) ? "" : nameEditText.getText().toString());
        hideKeyboard();
    }
    private void showNameEditor() {
        cameraNameText.setVisibility(View.GONE);
        nameEditText.setVisibility(View.VISIBLE);
        setDeviceNameUI(cameraNameText.getText().toString());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showSoftInput, because the input method attaches to the
        // focused view.
        nameEditText.requestFocus();
        imm.showSoftInput(nameEditText, 0);
    }

    // Strips invalid characters and trims the name to the maximum length, keeping the cursor in place
    private void filterName(CharSequence s) {
        nameEditText.removeTextChangedListener(nameWatcher);
        // differ is the number of characters the filter removed; for example, 6 characters
        // filtered to 5 gives differ 1.
        String str = ActivityUtils.filterInvalidChars(s.toString());
        int differ = s.length() - str.length();
        int cursorIndex = nameEditText.getSelectionStart();
        if ((differ > 0) && (!str.equals(nameEditText.getText().toString()))) {
            nameEditText.setText(str);
            // The cursor moves back by the full removed count, but only if the new position is
            // within 0 to the new length; for example, cursor 6 with differ 1 becomes 5.
            if ((cursorIndex - differ >= 0) && (cursorIndex - differ <= str.length())) {
                nameEditText.setSelection(cursorIndex - differ);
                cursorIndex -= differ;
            }
        }

        // The flag is set before the loop so the field is rewritten only when trimming was needed.
        boolean bNeedSetText = false;
        if (PasswordUtil.getTextLength((CharSequence) str) > this.maxNameLength) {
            bNeedSetText = true;
        }
        // Each pass deletes the character just before the cursor, or the last character when the
        // cursor is at 0 or past the end, and then moves the cursor back one. For example, with
        // the cursor at 10, two passes delete index 9 and then index 8, leaving the cursor at 8.
        while ((PasswordUtil.getTextLength((CharSequence) str) > this.maxNameLength) && (str.length() > 0)) {
            if ((cursorIndex > 0) && (cursorIndex <= str.length()))
                str = str.substring(0, cursorIndex - 1) + str.substring(cursorIndex, str.length());
            else
                str = str.substring(0, str.length() - 1);
            cursorIndex--;
        }
        if (bNeedSetText) {
            nameEditText.setText(str);
            // The cursor can go negative after deletions from the end, in which case the selection
            // is left as setText placed it.
            if ((cursorIndex >= 0) && (cursorIndex <= str.length())) {
                nameEditText.setSelection(cursorIndex);
            }
        }
        // The watcher is reattached only after all rewrites, so none of them goes through it.
        nameEditText.addTextChangedListener(nameWatcher);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the edit field's window token, whether or not the field has
        // focus.
        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
    }
}
