/*
 * Builds a landscape live-view strip with definition and sound buttons. The constructor inflates
 * the layout into this LinearLayout, binds both buttons, installs a DefaultToolBarControl and
 * handles the clicks itself. onClick turns sound into code 3 and definition into code 1 and passes
 * the code to the current ToolBarListener. The setters store state in each ImageView's enabled and
 * selected flags, and the getters read the selected flag back.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class HorizontalLiveToolBar extends LinearLayout implements View.OnClickListener {
    private ImageView definitionButton;
    private ImageView soundButton;

    private ToolBarListener toolBarControl;

    public HorizontalLiveToolBar(Context context) {
        this(context, null);
    }

    public HorizontalLiveToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLiveToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.horizontal_live_tool_bar, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
    }

    private void setupListeners() {
        // A default listener so that clicks work before setToolBarControl is called; onClick does
        // not check for null.
        toolBarControl = new DefaultToolBarControl();
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = -1;
        // Views other than sound and definition leave id at -1 and are ignored.
        switch (v.getId()) {
            case R.id.sound:
                id = 3;
                break;
            case R.id.definition:
                id = 1;
                break;
        }

        if (id != -1) {
            toolBarControl.onToolBarClick(this, id);
        }
    }

    public void setToolBarControl(ToolBarListener c) {
        toolBarControl = c;
    }

    public void setDefinitionEnabled(boolean enabled) {
        definitionButton.setEnabled(enabled);
    }

    public void setDefinition(int def) {
        // The reverse of setSound: a value of 1 leaves the button unselected, and any other value,
        // such as 0 or 2, selects it.
        definitionButton.setSelected(def != 1);
    }

    public boolean getDefinition() {
        // Returns true only when the last setDefinition value was not 1, or when the selected
        // state was set elsewhere.
        return definitionButton.isSelected();
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setSound(int sound) {
        // Only 1 selects the button.
        soundButton.setSelected(sound == 1);
    }

    public boolean getSound() {
        return soundButton.isSelected();
    }

}
