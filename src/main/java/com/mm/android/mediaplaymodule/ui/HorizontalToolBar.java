/*
 * Provides one horizontal bar for both live view and playback. setLiveMode switches between the
 * live set (PTZ, definition, talk, alarm list) and the playback set (play, back-to-live, seek-bar
 * container), while sound, picture and record stay in both. Each click becomes an integer command
 * sent to toolBarControl, which is a DefaultToolBarListener until replaced: play 9, back to live
 * 11, PTZ 4, definition 1, sound 3, picture 7, talk 5, record 6 and alarm list 10. Button state is
 * held only in each view's enabled and selected flags, which the getters read back.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mediaplaymodule.R;

public class HorizontalToolBar extends LinearLayout implements View.OnClickListener {

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.horizontal_tool_bar, this);
        initViews();
        initListeners();
    }

    private ImageView alarmListView;
    private ImageView backToLiveView;
    private ImageView definitionView;
    private LinearLayout dataSeekBar;
    /**
     * Starts true, and setLiveMode acts only on a change, so a first setLiveMode(true) keeps the
     * visibilities and background from the inflated layout.
     */
    private boolean live = true;
    private ImageView playView;
    private ImageView pictureView;
    private ImageView recordView;
    private ImageView ptzView;
    private ImageView soundView;
    private ImageView talkView;
    private OnItemClickListener toolBarControl;

    private void initViews() {
        this.playView = ((ImageView) findViewById(R.id.play));
        this.dataSeekBar = ((LinearLayout) findViewById(R.id.data_seek_bar));
        this.ptzView = ((ImageView) findViewById(R.id.ptz));
        this.definitionView = ((ImageView) findViewById(R.id.definition));
        this.soundView = ((ImageView) findViewById(R.id.sound));
        this.pictureView = ((ImageView) findViewById(R.id.take_picture));
        this.talkView = ((ImageView) findViewById(R.id.talk));
        this.recordView = ((ImageView) findViewById(R.id.record_video));
        this.alarmListView = ((ImageView) findViewById(R.id.alarm_list));
        this.backToLiveView = ((ImageView) findViewById(R.id.back_to_live));

        // The minimum width is the shorter screen side. On a 1080x1920 screen that is 1080px in
        // either orientation, so the seek-bar container is never narrower than the portrait width.
        this.dataSeekBar.setMinimumWidth(Math.min(this.getResources().getDisplayMetrics().heightPixels, this.getResources().getDisplayMetrics().widthPixels));
    }

    private void initListeners() {
        toolBarControl = new DefaultToolBarListener();
        this.ptzView.setOnClickListener(this);
        this.definitionView.setOnClickListener(this);
        this.soundView.setOnClickListener(this);
        this.pictureView.setOnClickListener(this);
        this.talkView.setOnClickListener(this);
        this.recordView.setOnClickListener(this);
        this.alarmListView.setOnClickListener(this);
        this.playView.setOnClickListener(this);
        this.backToLiveView.setOnClickListener(this);
    }

    /**
     * Disables and deselects PTZ, sound, talk and record, and disables definition and picture.
     * Only stream type 257 also resets definition to value 1, which leaves it deselected; for any
     * other type the definition selection is kept.
     */
    public void resetControls(int streamType) {
        setSoundEnabled(false);
        setPTZEnabled(false);
        setDefinitionEnabled(false);
        setTalkEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);
        setPTZ(0);
        setSound(0);
        setTalk(0);
        setRecord(0);
        switch (streamType) {
            case 257:
                setDefinition(1);
                break;
            default:
                break;
        }
    }

    public void setPTZEnabled(boolean enabled) {
        this.ptzView.setEnabled(enabled);
    }

    public void setDefinitionEnabled(boolean enabled) {
        this.definitionView.setEnabled(enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundView.setEnabled(enabled);
    }

    public void setTalkEnabled(boolean enabled) {
        this.talkView.setEnabled(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        this.recordView.setEnabled(enabled);
    }

    public void setPictureEnabled(boolean enabled) {
        this.pictureView.setEnabled(enabled);
    }

    public void setAlarmListEnabled(boolean enabled) {
        this.alarmListView.setEnabled(enabled);
    }

    public ViewGroup getDataSeekBar() {
        // Returned as a plain ViewGroup so callers can add their own seek-bar content into the
        // container.
        return dataSeekBar;
    }

    public boolean getDefinition() {
        return this.definitionView.isSelected();
    }

    public boolean getPTZ() {
        return this.ptzView.isSelected();
    }

    public boolean getPTZEnable() {
        // Reads the enabled flag, unlike getPTZ, which reads the selected flag.
        return this.ptzView.isEnabled();
    }

    public boolean getRecord() {
        return this.recordView.isSelected();
    }

    public boolean getSound() {
        return this.soundView.isSelected();
    }

    public boolean getTalk() {
        return this.talkView.isSelected();
    }

    public void setPlayEnabled(boolean enabled) {
        this.playView.setEnabled(enabled);
    }

    /**
     * On every real mode change, play is deselected and re-enabled. The background is ARGB:
     * 0x7D000000 is black at alpha 0x7D (125 of 255, about 49% opaque) for live mode, and
     * 0xFF9293A4 is fully opaque for playback.
     */
    public void setLiveMode(boolean live) {
        if (this.live != live) {
            this.live = live;
            setPlay(false);
            setPlayEnabled(true);
            if (live) {
                setBackgroundColor(0x7D000000);
                this.playView.setVisibility(View.GONE);
                this.backToLiveView.setVisibility(View.GONE);
                this.dataSeekBar.setVisibility(View.GONE);
                this.ptzView.setVisibility(View.VISIBLE);
                this.definitionView.setVisibility(View.VISIBLE);
                this.talkView.setVisibility(View.VISIBLE);
                this.alarmListView.setVisibility(View.VISIBLE);
            } else {
                setBackgroundColor(0xFF9293A4);
                this.playView.setVisibility(View.VISIBLE);
                this.backToLiveView.setVisibility(View.VISIBLE);
                this.dataSeekBar.setVisibility(View.VISIBLE);
                this.ptzView.setVisibility(View.GONE);
                this.definitionView.setVisibility(View.GONE);
                this.talkView.setVisibility(View.GONE);
                this.alarmListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // -1 marks a click with no command, so views not listed here send nothing.
        int itemId = -1;
        if (viewID == R.id.play) {
            itemId = 9;
        } else if (viewID == R.id.back_to_live) {
            itemId = 11;
        } else if (viewID == R.id.ptz) {
            itemId = 4;
        } else if (viewID == R.id.definition) {
            itemId = 1;
        } else if (viewID == R.id.sound) {
            itemId = 3;
        } else if (viewID == R.id.take_picture) {
            itemId = 7;
        } else if (viewID == R.id.talk) {
            itemId = 5;
        } else if (viewID == R.id.record_video) {
            itemId = 6;
        } else if (viewID == R.id.alarm_list) {
            itemId = 10;
        }
        if (itemId != -1) {
            this.toolBarControl.onItemClick2(this, itemId);
        }
    }

    public void setDefinition(int definition) {
        // Selected means any value other than 1, so setDefinition(1) leaves getDefinition false
        // and setDefinition(0) makes it true.
        definitionView.setSelected(definition != 1);
    }

    public void setPTZ(int ptzState) {
        this.ptzView.setSelected(ptzState == 1);
    }

    public void setPTZVisibility(int visibility) {
        // Takes a View visibility constant; the next mode change in setLiveMode sets it again.
        this.ptzView.setVisibility(visibility);
    }

    public void setPlay(boolean selected) {
        this.playView.setSelected(selected);
    }


    public void setRecord(int recordingState) {
        this.recordView.setSelected(recordingState == 1);
    }

    public void setSound(int soundState) {
        this.soundView.setSelected(soundState == 1);
    }

    /**
     * Only state 1 shows talk as selected, and getTalk reads that flag back.
     */
    public void setTalk(int talkState) {
        this.talkView.setSelected(talkState == 1);
    }

    public void setToolBarControl(OnItemClickListener l) {
        // Replaces the default listener; passing null would make any later button click fail in
        // onClick.
        toolBarControl = l;
    }
}
