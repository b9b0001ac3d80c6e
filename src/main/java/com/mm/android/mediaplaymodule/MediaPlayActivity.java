/*
 * Hosts one media-play fragment picked from boolean flags in the launching intent:
 * showFragmentFromIntent checks the flags in a fixed order, and the matching create method copies
 * the needed extras into a new fragment's arguments or returns null when a required extra is
 * missing. The chosen fragment goes into currentFragment and replaces whatever is in R.id.comment.
 * A later intent delivered through onNewIntent repeats the same path. The activity also sends
 * back-key presses and certain activity results to currentFragment. Shared players are released on
 * destroy once the base activity reports no fragments.
 */
package com.mm.android.mediaplaymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mediaplaymodule.fragment.MediaAlarmMessagePlaybackFragment;
import com.mm.android.mediaplaymodule.fragment.MediaDeviceRecordPlaybackFragment;
import com.mm.android.mediaplaymodule.fragment.MediaDiscoveryDetailFragment;
import com.mm.android.mediaplaymodule.fragment.MediaDiscoveryHistoryFragment;
import com.mm.android.mediaplaymodule.fragment.MediaLinkageVideoFragment;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.mm.android.mediaplaymodule.fragment.MediaLocalFilePlaybackFragment;
import com.mm.android.mediaplaymodule.fragment.MediaPlayBaseFragment;
import com.mm.android.mediaplaymodule.fragment.MediaPublicCloudRecordPlaybackFragment;
import com.mm.android.mediaplaymodule.fragment.MediaRemindRegionFragment;
import com.mm.android.mediaplaymodule.fragment.MediaShareRecordPlaybackFragment;
import com.mm.android.mediaplaymodule.fragment.MediaVideoCaptureFragment;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.eventbus.event.NewIntentEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MediaPlayModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {

    private final String TAG = "MediaPlayActivity";

    /**
     * Set by showFragmentFromIntent or, after recreation, taken from the fragment restored into
     * R.id.comment; back-key handling and onActivityResult read it, and null means no fragment was
     * built.
     */
    private MediaPlayBaseFragment currentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These four request codes reach the fragment only when it is a live preview, so other
        // fragment types never see them.
        if (requestCode == 513 || requestCode == 515 || requestCode == 516 || requestCode == 514) {
            if (currentFragment != null && currentFragment instanceof MediaLivePreviewFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 17 && currentFragment != null && currentFragment instanceof MediaPlayBaseFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10086 && currentFragment != null && currentFragment instanceof MediaPlayBaseFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        // On recreation the fragment manager restores the fragment it saved, so building one here
        // would add a second copy. On this path currentFragment is taken from the restored fragment.
        if (savedInstanceState == null) {
            showFragmentFromIntent();
        } else if (getSupportFragmentManager().findFragmentById(R.id.comment) instanceof MediaPlayBaseFragment) {
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released only when the base activity returns a non-null, empty fragment
        // list; a null list skips the release.
        if (getBaseFragments() != null && getBaseFragments().size() == 0) {
            LCVideoView.releasePlayers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled. The activity closes unless the current
        // fragment consumes the press by returning true from onBackPressed.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null || !currentFragment.onBackPressed()) {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.debug(TAG,"MediaPlayActivity onNewIntent");
        // Subscribers are notified before the intent is swapped and the new fragment is built, so
        // they still see the old fragment in place.
        EventBus.getDefault().post(new NewIntentEvent());
        // setIntent must come first because showFragmentFromIntent reads extras through
        // getIntent(); without it the previous intent's flags would choose the fragment again.
        setIntent(intent);
        showFragmentFromIntent();
        super.onNewIntent(intent);
    }

    /**
     * The first flag that is true wins. For example, an intent with both IS_VIDEO_ONLINE and
     * IS_RECORD_PLAY_BACK gets the live preview. currentFragment is not cleared beforehand, so
     * when no flag matches or a factory returns null, the field keeps its earlier value.
     */
    private void showFragmentFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("IS_VIDEO_ONLINE", false)) {
                currentFragment = createLivePreviewFragment();
            } else if (getIntent().getBooleanExtra("IS_VIDEO_CAPTURE", false)) {
                currentFragment = createVideoCaptureFragment();
            } else if(getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false)) {
                currentFragment = createPlaybackRecordFragment();
            } else if(getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
                currentFragment = createLocalFilePlaybackFragment();
            }else if(getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
                currentFragment = createAlarmMessagePlaybackFragment();
            }else if(getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
                currentFragment = createLinkageVideoFragment();
            } else if(getIntent().getBooleanExtra("IS_SHARE_RECORD", false)) {
                currentFragment = createShareRecordPlaybackFragment();
            } else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_BEING", false)) {
                currentFragment = createDiscoveryDetailFragment();
            } else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_HISTORY", false)) {
                currentFragment = createDiscoveryHistoryFragment();
            } else if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                currentFragment = createRemindRegionFragment();
            }

            if (null != currentFragment) {
                // commitAllowingStateLoss lets the replace run even after state has been saved,
                // which onNewIntent can hit; in that case the change may not survive recreation.
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, currentFragment).commitAllowingStateLoss();
            }
        }
    }

    private MediaPlayBaseFragment createLivePreviewFragment() {
        MediaPlayBaseFragment fragment = null;
        // Either extra is enough to build the fragment. When both are present, only the array is
        // passed on.
        if (getIntent().hasExtra("CHANNEL_UUID") || getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            fragment = new MediaLivePreviewFragment();
            Bundle bundle = new Bundle();
            if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
                bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
            } else if (getIntent().hasExtra("CHANNEL_UUID")) {
                bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createLinkageVideoFragment() {
        MediaPlayBaseFragment fragment = null;
        // Only CHANNEL_UUID is required. The other four extras are copied whether or not they
        // exist, so missing ones reach the fragment as null values.
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaLinkageVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
            bundle.putSerializable("linkage_info", getIntent().getSerializableExtra("linkage_info"));
            bundle.putString("link_device_name", getIntent().getStringExtra("link_device_name"));
            bundle.putString("ap_name", getIntent().getStringExtra("ap_name"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createRemindRegionFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaRemindRegionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createVideoCaptureFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaVideoCaptureFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createPlaybackRecordFragment() {
        MediaPlayBaseFragment fragment = null;
        // The record's storage type picks the fragment: PublicCloud records get the cloud playback
        // fragment, and every other type gets the device playback fragment. CHANNEL_UUID is passed
        // along even if it is absent.
        if (getIntent().hasExtra("MediaPlayBackRecordItem")) {
            RecordFile recordFile = (RecordFile) getIntent().getSerializableExtra("MediaPlayBackRecordItem");
            if (recordFile.getStorageType() == RecordFile.StorageType.PublicCloud) {
                fragment = new MediaPublicCloudRecordPlaybackFragment();
            } else {
                fragment = new MediaDeviceRecordPlaybackFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("MediaPlayBackRecordItem", recordFile);
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createLocalFilePlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("file_path")) {
            fragment = new MediaLocalFilePlaybackFragment();
            Bundle bundle = new Bundle();
            bundle.putString("file_path", getIntent().getStringExtra("file_path"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createAlarmMessagePlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("MESSAGE_INFO")) {
            fragment = new MediaAlarmMessagePlaybackFragment();
            // The arguments start from all of the intent's extras, so every extra passes through.
            // The listed keys are then written again, and is_message_switch_support becomes false
            // when it is absent.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("MESSAGE_INFO", getIntent().getSerializableExtra("MESSAGE_INFO"));
            if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
                bundle.putSerializable("ALARM_MESSAGE_LIST", getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
            }
            bundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createShareRecordPlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        // No extra is required here, so this fragment is always built. A missing SHARE_RECORD_TIME
        // falls back to the literal default, and missing URLs arrive as null.
        fragment = new MediaShareRecordPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("SHARE_RECORD_TIME", getIntent().getLongExtra("SHARE_RECORD_TIME", 20160101l));
        bundle.putString("SHARE_RECORD_URL", getIntent().getStringExtra("SHARE_RECORD_URL"));
        bundle.putString("SHARE_RECORD_COVER_URL", getIntent().getStringExtra("SHARE_RECORD_COVER_URL"));
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createDiscoveryDetailFragment() {
        MediaPlayBaseFragment fragment = null;
        fragment = new MediaDiscoveryDetailFragment();
        Bundle bundle = new Bundle();
        // ACTIVITY_ID is copied only when present, so without it the fragment finds no key at all
        // rather than -1.
        if (getIntent().hasExtra("ACTIVITY_ID")) {
            bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createDiscoveryHistoryFragment() {
        MediaPlayBaseFragment fragment = null;
        fragment = new MediaDiscoveryHistoryFragment();
        Bundle bundle = new Bundle();
        // As in the detail fragment, the key is left out entirely when the intent lacks it.
        if (getIntent().hasExtra("ACTIVITY_ID")) {
            bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
