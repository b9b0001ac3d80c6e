/*
 * Lists the push notification sounds from a string array, with the user's saved choice
 * highlighted. Tapping a row saves the index per user, plays that sound on the notification stream
 * and moves the highlight. One MediaPlayer is created lazily, reused for each preview and released
 * in onDestroy. Opening the screen also calls AppPrefs.hidePushSound.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.facade.AppPrefs;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class PushSoundActivity extends BaseFragmentActivity
        implements CommonTitle.OnTitleClickListener {

    private ListView soundList;
    private PushSoundAdapter soundAdapter;
    private List<String> soundNames;
    /**
     * Created on the first preview, reset between previews, and released and nulled in onDestroy.
     */
    private MediaPlayer player;

    private void initTitle() {
        CommonTitle titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.setting_message_sound);
        titleBar.setOnTitleClickListener(this);
    }

    private void playSound(int index) {
        Uri uri;
        try {
            uri = getSoundUri(index);
            if (player == null) {
                player = new MediaPlayer();
            } else {
                // reset returns the reused player to its idle state, which setDataSource needs
                // before it can be called again.
                player.reset();
            }
            player.setDataSource(this, uri);
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // Only play when the notification stream is not muted
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                // When the stream is muted, the data source is still set but the player is never
                // prepared. The next call resets it anyway.
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                player.prepare();
                player.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Uri getSoundUri(int index) {
        // Index 0 is the system's default notification sound. Any other index is turned into an
        // android.resource URI from the ScheduleUtils.soundIds entry at that same index.
        if (index == 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + ScheduleUtils.soundIds.get(index ));
            return uri;
        }
    }

    private void initList() {
        final String preferenceKey = ProviderFactory.getAccountProvider().getUserId() + "push_sound_Index";
        int selectedIndex = PreferenceHelper.getInstance(mContext).getInt(preferenceKey, 0);

        String[] names = getResources().getStringArray(R.array.push_sound_display_list);
        soundNames = Arrays.asList(names);
        soundList = (ListView) findViewById(R.id.lv_push_sound);
        soundAdapter = new PushSoundAdapter(R.layout.list_item_push_sound, soundNames, this, selectedIndex);
        soundList.setAdapter(soundAdapter);
        soundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Taps within 500 ms of the previous tap are ignored.
                if (!UIUtils.isFastDoubleClick(500L)) {

                    ProviderFactory.getStatisticsProvider().onEvent(PushSoundActivity.this, "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");

                    // Picking sound 0 forces the length back to default, because
                    // PushSoundLengthActivity refuses the extended length while the index is 0.
                    if (arg2 == 0) {
                        String key = ProviderFactory.getAccountProvider().getUserId() + "pus_sound_length";
                        PreferenceHelper.getInstance(mContext).putBoolean(key, true);
                    }
                    // The choice is saved before playing, so a playback failure does not lose it.
                    PreferenceHelper.getInstance(mContext).putInt(preferenceKey, arg2);
                    playSound(arg2);
                    soundAdapter.setSelectedPosition(arg2);
                    soundAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        switch (viewId) {
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_sound);
        // NewMessagePushActivity re-reads the matching flag when it refreshes the sound row after
        // this screen returns.
        AppPrefs.hidePushSound();
        initTitle();
        initList();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }

        super.onDestroy();
    }

}
