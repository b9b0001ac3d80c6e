package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.mediaplaymodule.R;

/**
 * The live screen's portrait tool bar: the shared live tool bar (four split 0, definition 1, full
 * screen 2, sound 3, PTZ 4) plus the play button of recorded playback, reported as item 9.
 */
public class VerticalToolBar extends com.mm.android.lc.mediaplay.ui.VerticalToolBar {
    private View playButton;
    private ToolBarListener listener;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            listener.onToolBarClick(this, 9);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setToolBarListener(ToolBarListener l) {
        super.setToolBarListener(l);
        this.listener = l;
    }

    public void setPlay(boolean playing) {
        playButton.setSelected(playing);
    }

    public void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    /** The stream-dependent controls (PTZ, definition) follow whether the window is playing. */
    public void setControlEnabled(boolean enabled) {
        setPtzEnabled(enabled);
        setDefinitionEnabled(enabled);
    }

    /**
     * Disables and clears every stream-dependent control, as the landscape bar's resetControls
     * does; the definition shows the main stream only for state 257.
     */
    public void updateState(int state) {
        setPtzEnabled(false);
        setDefinitionEnabled(false);
        setSoundEnabled(false);
        setPTZ(0);
        setSound(0);
        if (state == 257) {
            setDefinition(1);
        }
    }

    /** Only live windows can switch between the main and the assist stream. */
    public void setStreamSwitchVisible(boolean visible) {
        findViewById(R.id.definition).setVisibility(visible ? VISIBLE : GONE);
    }
}
