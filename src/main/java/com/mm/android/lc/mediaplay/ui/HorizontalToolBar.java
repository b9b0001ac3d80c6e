/*
 * Builds the full landscape live-view strip with PTZ, definition, sound, picture, talk and record
 * buttons. The constructor inflates the layout into this LinearLayout, binds all six buttons,
 * installs a DefaultToolBarControl and handles every click itself. onClick maps each button to an
 * integer code for the current ToolBarListener. The int setters store state as the button's
 * selected flag, and the getters read that flag back.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class HorizontalToolBar extends LinearLayout implements View.OnClickListener {
    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView talkButton;
    private ImageView pictureButton;
    private ImageView recordButton;
    private ImageView ptzButton;

    private ToolBarListener toolBarControl;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.horizontal_tool_bar, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        ptzButton = (ImageView) findViewById(R.id.ptz);
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        pictureButton = (ImageView) findViewById(R.id.take_picture);
        talkButton = (ImageView) findViewById(R.id.talk);
        recordButton = (ImageView) findViewById(R.id.record_video);
    }

    private void setupListeners() {
        // The default listener covers clicks made before setToolBarControl; onClick calls the
        // listener without a null check.
        toolBarControl = new DefaultToolBarControl();

        ptzButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = -1;
        // Codes: sound 3, definition 1, PTZ 4, picture 7, talk 5, record 6; any other view leaves
        // -1 and sends nothing.
        switch (v.getId()) {
            case R.id.sound:
                id = 3;
                break;
            case R.id.definition:
                id = 1;
                break;
            case R.id.ptz:
                id = 4;
                break;
            case R.id.take_picture:
                id = 7;
                break;
            case R.id.talk:
                id = 5;
                break;
            case R.id.record_video:
                id = 6;
                break;
        }

        if (id != -1) {
            toolBarControl.onToolBarClick(this, id);
        }
    }

    public void setToolBarControl(ToolBarListener c) {
        toolBarControl = c;
    }

    public void setPtzEnabled(boolean enabled) {
        ptzButton.setEnabled(enabled);
    }

    public void setPTZ(int ptz) {
        // Only 1 selects the button; 0 or any other value clears it.
        ptzButton.setSelected(ptz == 1);
    }

    public boolean getPTZ() {
        return ptzButton.isSelected();
    }

    public void setDefinitionEnabled(boolean enabled) {
        definitionButton.setEnabled(enabled);
    }

    public void setDefinition(int definition) {
        // Inverted compared with the other buttons: 1 leaves definition unselected, and any other
        // value selects it.
        definitionButton.setSelected(definition != 1);
    }

    public boolean getDefinition() {
        return definitionButton.isSelected();
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setSound(int sound) {
        soundButton.setSelected(sound == 1);
    }

    public boolean getSound() {
        return soundButton.isSelected();
    }

    public void setTalkEnabled(boolean enabled) {
        talkButton.setEnabled(enabled);
    }

    public void setTalk(int talk) {
        talkButton.setSelected(talk == 1);
    }

    public boolean getTalkEnable() {
        // Returns the talk button's selected flag, not its enabled flag.
        return talkButton.isSelected();
    }

    public void setRecordEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void setRecord(int record) {
        recordButton.setSelected(record == 1);
    }

    public boolean getRecord() {
        return recordButton.isSelected();
    }

    /**
     * The picture button only gets an enabled setter here; its selected state is not managed by
     * this class.
     */
    public void setPictureEnabled(boolean enabled) {
        pictureButton.setEnabled(enabled);
    }
}
