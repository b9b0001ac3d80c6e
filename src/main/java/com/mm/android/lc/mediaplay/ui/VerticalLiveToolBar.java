/*
 * Vertical bar with definition, sound and full-screen buttons, inflated from
 * vertical_live_tool_bar. A click is mapped to an integer item code and handed to the
 * ToolBarListener's onToolBarClick; the listener is a DefaultToolBarControl until
 * setToolBarListener swaps it. The setters reflect stream, sound and screen state onto the
 * buttons' selected and enabled flags.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class VerticalLiveToolBar extends LinearLayout implements View.OnClickListener {
    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;

    private ToolBarListener toolBarListener;

    public VerticalLiveToolBar(Context context) {
        this(context, null);
    }

    public VerticalLiveToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLiveToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews so that the button lookups find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.vertical_live_tool_bar, this);

        initViews();
        initListeners();
    }

    private void initViews() {
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
    }

    private void initListeners() {
        toolBarListener = new DefaultToolBarControl();

        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Map the clicked button to its tool item code
        int iItemId = -1;
        // Codes: definition 1, full screen 2, sound 3. Any other id leaves -1, and nothing is
        // reported.
        switch (v.getId()) {
            case R.id.full_screen:
                iItemId = 2;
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
        // onClick calls this listener without a null check, so a non-null listener is expected.
        this.toolBarListener = l;
    }

    public void setDefinitionEnabled(boolean enable) {
        definitionButton.setEnabled(enable);
    }

    public void setDefinition(int nStreamType) {
        // Selected for every stream type except 1. For example, 0 selects the button and 1 clears
        // it.
        definitionButton.setSelected(nStreamType != 1);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton.setEnabled(enable);
    }

    public void setSound(int nSound) {
        // Only 1 selects the button; any other value clears it.
        soundButton.setSelected(nSound == 1);
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }
}
