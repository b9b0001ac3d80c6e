/*
 * Wraps an inflated progress bar, text label and close icon. setProgress updates the bar and
 * rewrites the label as the uploading string followed by the value and a percent sign. setText
 * replaces the label only until the next setProgress call.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mediaplaymodule.R;

public class ShareProgressBar extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView closeView;

    public ShareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public ShareProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.media_play_share_progress_bar_layout, this, true);

        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        textView = (TextView) findViewById(R.id.tv_text);
        closeView = (ImageView) findViewById(R.id.iv_close);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden close icon frees its space in the layout.
     */
    public void setCloseEnable(boolean closeEnable) {
        if (closeEnable) {
            closeView.setVisibility(VISIBLE);
        } else {
            closeView.setVisibility(GONE);
        }
    }

    /**
     * Changes only the bar's range; the label written by setProgress does not take this value into
     * account.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label prints the raw progress as a percentage whatever the max is; for example, max
        // 200 and progress 50 still show 50%.
        textView.setText(getResources().getString(R.string.share_uploading_video) + progress + "%");
    }

    public void setText(int stringId) {
        textView.setText(stringId);
    }

    public void setText(String t) {
        textView.setText(t);
    }
}
