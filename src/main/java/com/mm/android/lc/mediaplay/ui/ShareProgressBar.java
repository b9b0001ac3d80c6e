/*
 * Compound view of a progress bar, a text label and a close icon, inflated from a layout, which
 * shows upload progress as a percentage label beside the bar, with a close button the caller can
 * show or hide and listen to.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class ShareProgressBar extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView closeButton;

    public ShareProgressBar(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public ShareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public ShareProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // With attachToRoot true the inflated children become children of this view, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.media_play_share_progress_bar_layout, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        textView = (TextView) findViewById(R.id.tv_text);
        closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Overwrites any text set earlier; for example, progress 40 shows the uploading_video
        // string followed by "40%".
        textView.setText(getResources().getString(R.string.uploading_video) + progress + "%");
    }

    public void setCloseEnable(boolean enable) {
        if(enable) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the icon's space in the layout, unlike INVISIBLE.
            closeButton.setVisibility(View.GONE);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
