/*
 * Provides a horizontal bar for live view with a definition button and a sound button. Clicks
 * become the commands 1 and 3 and go to an OnItemClickListener, which is a DefaultToolBarListener
 * until setToolBarControl replaces it. Setters store the state in each button's enabled or
 * selected flag, and the getters read the selected flag back.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mediaplaymodule.R;

public class HorizontalLiveToolBar extends LinearLayout implements View.OnClickListener {

    public HorizontalLiveToolBar(Context context) {
        this(context, null);
    }

    public HorizontalLiveToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLiveToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.horizontal_live_tool_bar, this);
        initViews();
        initListeners();
    }

    private ImageView definitionView;
    private ImageView soundView;
    private OnItemClickListener toolBarControl;

    private void initViews() {
        this.definitionView = ((ImageView) findViewById(R.id.definition));
        this.soundView = ((ImageView) findViewById(R.id.sound));
    }

    private void initListeners() {
        toolBarControl = new DefaultToolBarListener();
        this.definitionView.setOnClickListener(this);
        this.soundView.setOnClickListener(this);
    }

    public void setDefinitionEnabled(boolean enabled) {
        this.definitionView.setEnabled(enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundView.setEnabled(enabled);
    }

    public boolean getDefinition() {
        return this.definitionView.isSelected();
    }

    public boolean getSound() {
        return this.soundView.isSelected();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // -1 marks a click with no command, so nothing is sent for views other than the two
        // buttons.
        int itemId = -1;
        if (viewID == R.id.definition) {
            itemId = 1;
        } else if (viewID == R.id.sound) {
            itemId = 3;
        }
        if (itemId != -1) {
            this.toolBarControl.onItemClick2(this, itemId);
        }
    }

    public void setDefinition(int definition) {
        // Selected means any value other than 1. For example, 1 leaves the button deselected and
        // getDefinition returns false, while 0 selects it and getDefinition returns true.
        definitionView.setSelected(definition != 1);
    }

    public void setSound(int soundState) {
        // Only state 1 selects the sound button, so getSound returns true only after setSound(1)
        // or a selection made elsewhere.
        this.soundView.setSelected(soundState == 1);
    }


    public void setToolBarControl(OnItemClickListener l) {
        toolBarControl = l;
    }
}
