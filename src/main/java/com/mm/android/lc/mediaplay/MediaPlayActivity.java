/*
 * Hosts a single media playback screen and chooses which fragment fills it from boolean flags in
 * the launching intent. initFragment checks the flags in a fixed order, and the first one that is
 * true picks a factory method. That method copies the extras the fragment needs into an arguments
 * bundle, or returns null when a required extra is missing. The chosen fragment replaces the
 * content of R.id.comment and is kept in currentFragment, so the back key can ask it first whether
 * it handles the press. A new intent sent to a running instance repeats the same selection.
 */
package com.mm.android.lc.mediaplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.business.entity.ChannelInfo;
import com.example.dhcommonlib.util.LogHelper;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.MediaAlarmMesssagePlaybackFragment;
import com.mm.android.lc.mediaplay.fragment.MediaDeviceRecordPlaybackFragment;
import com.mm.android.lc.mediaplay.fragment.MediaDiscoveryDetailFragment;
import com.mm.android.lc.mediaplay.fragment.MediaDiscoveryHistoryFragment;
import com.mm.android.lc.mediaplay.fragment.MediaLinkageVideoFragment;
import com.mm.android.lc.mediaplay.fragment.MediaLivePreviewFragment;
import com.mm.android.lc.mediaplay.fragment.MediaLocalFilePlaybackFragment;
import com.mm.android.lc.mediaplay.fragment.MediaPlayBaseFragment;
import com.mm.android.lc.mediaplay.fragment.MediaPublicCloudRecordPlaybackFragment;
import com.mm.android.lc.mediaplay.fragment.MediaShareRecordPlaybackFragment;
import com.mm.android.lc.mediaplay.fragment.MediaVideoCaptureFragment;

public class MediaPlayActivity extends BaseFragmentActivity {
	private final String TAG = "MediaPlayActivity";
	/**当前使用的Fragment**/
	private MediaPlayBaseFragment currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘不改变activity大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_media_play);
		// On recreation the fragment manager restores the earlier fragment itself, so a second one
		// is not added; currentFragment then remains null and back finishes directly.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		// Only the first true flag counts, so an intent carrying both IS_VIDEO_ONLINE and
		// IS_RECORD_PLAY_BACK opens live preview. When no flag matches, currentFragment keeps
		// whatever value it already had.
		if (getIntent() != null) {
			// 进入直播
			if (getIntent().getBooleanExtra("IS_VIDEO_ONLINE", false)) {
				currentFragment = createLivePreviewFragment();
			// 进入抓图
			} else if (getIntent().getExtras().getBoolean("IS_VIDEO_CAPTURE")) {
				currentFragment = createVideoCaptureFragment();
			// 进入回放
			} else if (getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false)) {
				currentFragment = createRecordPlaybackFragment();
			// 进入本地播放
			} else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false) ) {
				currentFragment = createLocalFilePlaybackFragment();
			// 进入告警回放
			} else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
				currentFragment = createAlarmMessagePlaybackFragment();
			// 进入联动视频
			} else if (getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
				currentFragment = createLinkageVideoFragment();
			// 进入分享回放
			} else if (getIntent().getBooleanExtra("IS_SHARE_RECORD", false)) {
				currentFragment = createShareRecordPlaybackFragment();
			// 发现详情
			} else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_BEING", false)) {
				currentFragment = createDiscoveryDetailFragment();
			}  else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_HISTORY", false)) {
				currentFragment = createDiscoveryHistoryFragment();
			}
			if (currentFragment != null) { 
				// commitAllowingStateLoss lets the replace go through even when it runs after the
				// state has been saved, for example from onNewIntent.
				getSupportFragmentManager().beginTransaction().replace(R.id.comment, currentFragment).commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * 创建直播Fragment
	 */
	private MediaPlayBaseFragment createLivePreviewFragment() {
		// Either the single-UUID or the array extra is enough; with neither, no fragment is shown.
		if (!getIntent().hasExtra("CHANNEL_UUID")
				&& !getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
			return null;
		}
		MediaPlayBaseFragment Fragment = new MediaLivePreviewFragment();
		Bundle bundle = new Bundle();
		// The array takes precedence, so an intent carrying both extras passes only
		// CHANNEL_UUID_ARRAY on to the fragment.
		if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
			bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
		} else if (getIntent().hasExtra("CHANNEL_UUID")) {
			bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
		}
		Fragment.setArguments(bundle);
		return Fragment;
	}

	private MediaPlayBaseFragment createLinkageVideoFragment() {
		if (!getIntent().hasExtra("CHANNEL_UUID")) {
			return null;
		}
		MediaPlayBaseFragment Fragment = new MediaLinkageVideoFragment();
		Bundle bundle = new Bundle();
		// Only CHANNEL_UUID is checked; the other four extras are copied as they are and may be
		// null.
		bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
		bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
		bundle.putSerializable("linkage_info", getIntent().getSerializableExtra("linkage_info"));
		bundle.putString("link_device_name", getIntent().getStringExtra("link_device_name"));
		bundle.putString("ap_name", getIntent().getStringExtra("ap_name"));
		
		Fragment.setArguments(bundle);
		return Fragment;
	}
	
	/**
	 * 创建抓图Fragment
	 */
	private MediaPlayBaseFragment createVideoCaptureFragment() {
		if (!getIntent().hasExtra("CHANNEL_UUID")) {
			return null;
		}
		MediaPlayBaseFragment Fragment = new MediaVideoCaptureFragment();
		Bundle bundle = new Bundle();
		bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
		Fragment.setArguments(bundle);
		return Fragment;
	}

	/**
	 * 创建回放Fragment
	 */
	private MediaPlayBaseFragment createRecordPlaybackFragment() {
		if(!getIntent().hasExtra("MediaPlayBackRecordItem")) {
			return null;
		}
		MediaPlayBaseFragment Fragment;
		ChannelInfo channelInfo = (ChannelInfo) getIntent().getSerializableExtra("MediaPlayBackRecordItem");
		// PublicCloud storage gets the cloud playback fragment, and every other storage type gets
		// the device playback fragment. The same ChannelInfo is handed to either one.
		if (channelInfo.getStorageType() == ChannelInfo.StorageType.PublicCloud) {
			Fragment = new MediaPublicCloudRecordPlaybackFragment();
		} else {
			Fragment = new MediaDeviceRecordPlaybackFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("MediaPlayBackRecordItem", channelInfo);
		// CHANNEL_UUID is not required here, so the fragment can receive a null UUID.
		bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
		Fragment.setArguments(bundle);
		return Fragment;
	}
	
	/**
	 * 创建本地回放Fragment
	 */
	private MediaPlayBaseFragment createLocalFilePlaybackFragment() {
		if (getIntent().hasExtra("file_path")) {
			MediaPlayBaseFragment Fragment = new MediaLocalFilePlaybackFragment();
			Bundle bundle = new Bundle();
			bundle.putString("file_path", getIntent().getStringExtra("file_path"));
			Fragment.setArguments(bundle);
			return Fragment;
		}
		return null;
	}
	
	/**
	 * 创建告警回放Fragment
	 */
	private MediaPlayBaseFragment createAlarmMessagePlaybackFragment() {
		if (!getIntent().hasExtra("MESSAGE_INFO")) {
			return null;
		}
		MediaPlayBaseFragment Fragment = new MediaAlarmMesssagePlaybackFragment();
		// Starts from the intent's full extras rather than an empty bundle, so every other extra
		// the caller set also reaches the fragment.
		Bundle bundle = getIntent().getExtras();
		bundle.putSerializable("MESSAGE_INFO", getIntent().getSerializableExtra("MESSAGE_INFO"));
		if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
			bundle.putSerializable("ALARM_MESSAGE_LIST", getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
		}
		// Written back with an explicit false default so the fragment always finds the key, even
		// when the caller left it out.
		bundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));
		Fragment.setArguments(bundle);
		return Fragment;
	}
	
	private MediaPlayBaseFragment createShareRecordPlaybackFragment() {
		MediaPlayBaseFragment Fragment = new MediaShareRecordPlaybackFragment();
		Bundle bundle = new Bundle();
		// This fragment has no required extra, and a fixed long is used when SHARE_RECORD_TIME is
		// absent.
		bundle.putLong("SHARE_RECORD_TIME", getIntent().getLongExtra("SHARE_RECORD_TIME", 20160101l));
		bundle.putString("SHARE_RECORD_URL", getIntent().getStringExtra("SHARE_RECORD_URL"));
		bundle.putString("SHARE_RECORD_COVER_URL", getIntent().getStringExtra("SHARE_RECORD_COVER_URL"));
		Fragment.setArguments(bundle);
		return Fragment;
	}

	private MediaPlayBaseFragment createDiscoveryDetailFragment() {
		MediaPlayBaseFragment Fragment = new MediaDiscoveryDetailFragment();
		Bundle bundle = new Bundle();
		if (getIntent().hasExtra("ACTIVITY_ID")) {
			// The key is added only when present, so the fragment can tell an absent id from -1.
			bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
		}
		Fragment.setArguments(bundle);
		return Fragment;
	}
	
	private MediaPlayBaseFragment createDiscoveryHistoryFragment() {
		MediaPlayBaseFragment Fragment = new MediaDiscoveryHistoryFragment();
		Bundle bundle = new Bundle();
		if (getIntent().hasExtra("ACTIVITY_ID")) {
			bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
		}
		
		Fragment.setArguments(bundle);
		return Fragment;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogHelper.debug(TAG, "MediaPlayActivity onNewIntent");
		// setIntent must come before initFragment, because the factory methods read getIntent()
		// and would otherwise see the old extras.
		setIntent(intent);
		initFragment();
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment gets the first chance; if it returns false, or there is no fragment,
			// the activity finishes. The back key is always consumed here, and other keys go to
			// the default handling.
			if (currentFragment == null || !currentFragment.onBackPressed()) {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
