/*
 * Vertical bar with four-split, PTZ, definition, sound and full-screen buttons, inflated from
 * vertical_tool_bar. Each click is translated to an integer item code and sent to the
 * ToolBarListener's onToolBarClick; the listener is a DefaultToolBarControl until
 * setToolBarListener replaces it. The setters map caller state onto each button's selected or
 * enabled flag.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class VerticalToolBar extends LinearLayout implements View.OnClickListener {
    private ImageView fourSplitButton;
    private ImageView ptzButton;
    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;

    private ToolBarListener toolBarListener;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews so that its five button lookups succeed.
        // initListeners then attaches this class as the click handler for each button.
        LayoutInflater.from(context).inflate(R.layout.vertical_tool_bar, this);

        initViews();
        initListeners();
    }

    private void initViews() {
        fourSplitButton = (ImageView) findViewById(R.id.four_split);
        ptzButton = (ImageView) findViewById(R.id.ptz);
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
    }

    private void initListeners() {
        toolBarListener = new DefaultToolBarControl();

        fourSplitButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Map the clicked button to its tool item code
        int iItemId = -1;
        // Codes: four split 0, definition 1, full screen 2, sound 3, PTZ 4. An unmatched id leaves
        // -1, and no callback is made.
        switch (v.getId()) {
            case R.id.four_split:
                iItemId = 0;
                break;
            case R.id.full_screen:
                iItemId = 2;
                break;
            case R.id.ptz:
                iItemId = 4;
                break;
            case R.id.sound:
                iItemId = 3;
                break;
            case R.id.definition:
                iItemId = 1;
                break;
        }
        if (iItemId != -1) {
            toolBarListener.onToolBarClick(this, iItemId);
        }
    }

    public void setToolBarListener(ToolBarListener l) {
        // Replaces the default listener. onClick does not null-check it.
        this.toolBarListener = l;
    }

    public void setFourSplite(boolean is) {
        // Marks the four-split button selected when the argument is true.
        fourSplitButton.setSelected(is);
    }

    public void setPTZ(int nPTZEnableStatus) {
        // Only status 1 selects the PTZ button; 0 or any other value clears it.
        ptzButton.setSelected(nPTZEnableStatus == 1);
    }

    public void setPtzEnabled(boolean enable) {
        ptzButton.setEnabled(enable);
    }

    public void setDefinitionEnabled(boolean enable) {
        definitionButton.setEnabled(enable);
    }

    public void setDefinition(int nStreamType) {
        // Selected for every stream type except 1, so 0 selects it and 1 clears it.
        definitionButton.setSelected(nStreamType != 1);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton.setEnabled(enable);
    }

    public void setSound(int nSound) {
        // Only 1 selects the sound button.
        soundButton.setSelected(nSound == 1);
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }
}
