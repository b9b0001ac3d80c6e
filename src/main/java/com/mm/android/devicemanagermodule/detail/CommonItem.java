package com.mm.android.devicemanagermodule.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;

/**
 * One row of the device detail screens: a title (with an optional subtitle) on the left and, on
 * the right, the row's value (name) with a red dot, a loading bar, a switch, an image and the
 * arrow (sub view). A line can be shown above the row.
 */
public class CommonItem extends LinearLayout {

    /** Told which switch was tapped; the view carries the id given to setOnSwitchClickListener. */
    public interface OnCommonTitleClickListener {
        void onCommonTitleClick(View view);
    }

    private View topLine;
    private TextView titleView;
    private TextView subtitleView;
    private TextView nameView;
    private View redDot;
    private ProgressBar loadingBar;
    private ImageView switchView;
    private ImageView imageView;
    private ImageView subView;

    public CommonItem(Context context) {
        super(context);
        init(context);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        topLine = new View(context);
        topLine.setBackgroundColor(Color.LTGRAY);
        topLine.setVisibility(GONE);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        row.setPadding(padding, dp(12), padding, dp(12));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setVisibility(GONE);
        titles.addView(titleView);
        titles.addView(subtitleView);
        row.addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.leftMargin = dp(4);
        row.addView(redDot, dotParams);

        loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadingBar.setVisibility(GONE);
        row.addView(loadingBar, new LayoutParams(dp(20), dp(20)));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(GONE);
        row.addView(imageView, new LayoutParams(dp(64), dp(40)));

        switchView = new ImageView(context);
        switchView.setImageResource(android.R.drawable.checkbox_off_background);
        switchView.setVisibility(GONE);
        row.addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subView = new ImageView(context);
        subView.setImageResource(android.R.drawable.ic_media_play);
        row.addView(subView, new LayoutParams(dp(16), dp(16)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows both parts under the title, e.g. the disk number and the channel name. */
    public void setSubtitle(String first, String second) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(first)) {
            text.append(first);
        }
        if (!TextUtils.isEmpty(second)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(second);
        }
        subtitleView.setText(text);
        subtitleView.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    public void setName(int resId) {
        setName(getResources().getString(resId));
    }

    public void setName(String name) {
        nameView.setText(name);
        nameView.setVisibility(VISIBLE);
    }

    /** The value as shown, "" when none was set. */
    public String getName() {
        return nameView.getText().toString();
    }

    public void setNameRedDot(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    /** While loading the bar replaces the value. */
    public void setLoadingVisible(boolean visible) {
        loadingBar.setVisibility(visible ? VISIBLE : GONE);
        nameView.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setSubVisible(boolean visible) {
        subView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchSelected(boolean selected) {
        switchView.setVisibility(VISIBLE);
        switchView.setSelected(selected);
        switchView.setImageResource(selected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    public boolean isSwitchSelected() {
        return switchView.isSelected();
    }

    /** Shows the switch; a tap on it reaches listener with the switch, which carries switchId. */
    public void setOnSwitchClickListener(OnCommonTitleClickListener listener, int switchId) {
        switchView.setId(switchId);
        setOnItemClickListener(listener);
    }

    /** Shows the switch; a tap on it reaches listener with the switch. */
    public void setOnItemClickListener(final OnCommonTitleClickListener listener) {
        switchView.setVisibility(VISIBLE);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonTitleClick(v);
                }
            }
        });
    }

    /** The row's picture; an encrypted picture is decrypted with key. */
    public void setImage(String url, String key) {
        imageView.setVisibility(VISIBLE);
        nameView.setVisibility(GONE);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView,
                FileImageDecoding.options(options, new EncryptedImageDecoder(key)), null);
    }

    /** Enables or disables the row, its look and its taps. */
    public void setItemEnable(boolean enable) {
        setItemEnableWithoutClickEnable(enable);
        setClickable(enable);
    }

    /** Gives the row the enabled or disabled look; taps still reach its listener. */
    public void setItemEnableWithoutClickEnable(boolean enable) {
        titleView.setEnabled(enable);
        nameView.setEnabled(enable);
        switchView.setEnabled(enable);
        subView.setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
        setEnabled(clickable);
    }

    /** The device is offline: the row shows so and takes no taps. */
    public void setOfflineState() {
        setLoadingVisible(false);
        setName(R.string.common_offline);
        setSubVisible(false);
        setItemEnable(false);
    }

    /** The device lacks the ability: the row shows so and takes no taps. */
    public void setUnsupportedState() {
        setLoadingVisible(false);
        setName(R.string.camera_vresion_not_support);
        setSubVisible(false);
        setItemEnable(false);
    }

    /** No rights on this feature (e.g. a shared device): the disabled look, taps still arrive. */
    public void showWeakState() {
        setItemEnableWithoutClickEnable(false);
        setSubVisible(false);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Shows the row again with its current texts. */
    public void refresh() {
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }
}
