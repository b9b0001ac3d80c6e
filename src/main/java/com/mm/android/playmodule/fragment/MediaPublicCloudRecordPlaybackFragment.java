/*
 * Plays one cloud-stored recording in an LCVideoView, on top of MediaRecordPlaybackBaseFragment.
 * onActivityCreated builds a CloudRecordCamera source from playbackRecord and sets the toolbars'
 * time range and durationSeconds; onPrepared and loadCoverImage then set the source password and
 * the cover image. A password the user enters comes back through onWindowError, and the windowId
 * value set beforehand (101 by onPasswordRequest, 104 by onDecryptClick) picks what is done with
 * it. Downloads go through the shared ProcessDownloadManager: each queued or running task gets a
 * DownloadCallback that posts its events to the UI thread to drive downloadProgressBar.
 * onViewCreated rebuilds the saved download state on a background thread and hands it to
 * handleDownloadMessage on the UI thread.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.EmptyRecordEvent;
import com.mm.android.playmodule.cover.BasicCoverManager;
import com.mm.android.playmodule.cover.CoverManager;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.scheduler.DownloadStateListener;
import com.mm.android.playmodule.downloadmanager.scheduler.ProcessDownloadManager;
import com.mm.android.playmodule.media.CameraFeatureChecker;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.ProgressSeekBar;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Through CoverPreviewPopupWindow.ResultCallback, onResult receives the outcome of the cover
 * preview popup. Through DownloadProgressBar.DownloadProgressListener, taps on the download bar
 * arrive as onDownloadClick, onDownloadStart, onDownloadCancel and onDecryptClick.
 */
public class MediaPublicCloudRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.ResultCallback, DownloadProgressBar.DownloadProgressListener {
    /**
     * onDownloadTaskAdded fills this list and onDownloadPrepare walks it to detach each callback
     * from the manager. Entries stay in the list after they are detached, so later
     * onDownloadPrepare calls go over them again.
     */
    private List<DownloadCallback> downloadCallbacks = new LinkedList<>();
    /**
     * Record length in whole seconds, set in onActivityCreated as (end - start) / 1000 with
     * integer division: a record from 1,000,000 ms to 1,065,500 ms gives 65. It stays 0 when there
     * is no playbackRecord, and the seek code measures its three-second margin from it.
     */
    private int durationSeconds;

    /**
     * Relays the manager's events for one DownloadTask to this fragment. Events can arrive off the
     * main thread, so every UI change is posted with runOnUiThread and skipped once the fragment
     * has no activity. onDownloadPrepare uses the task field as the key when it removes this
     * listener.
     */
    class DownloadCallback implements DownloadStateListener {
        private DownloadTask task;

        public DownloadCallback(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onFinished() {
            // The task gets 1 through b before the activity check, so it is updated even when the
            // fragment is detached; only the progress bar update depends on the activity.
            this.task.b(1);
            if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaPublicCloudRecordPlaybackFragment.this.downloadProgressBar.f();
                    }
                });
            }
        }

        @Override
        public void onStopped() {
            if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        /**
         * Unlike onFinished and onFailed, the write to the task happens inside the posted
         * runnable. It is therefore lost if the activity is already gone.
         */
        @Override
        public void onStarted() {
            if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadCallback.this.task.b(0);
                    }
                });
            }
        }

        @Override
        public void onError(final int errorCode) {
            Logger2.log("PublicCloudFragment", "onDownloadError errorCode = " + errorCode);
            if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderFactory.getAppProvider().d();
                        // Only codes 5001 and 11 get a reaction here; any other code is only
                        // logged above. For 5001 a toast shows the text ErrorMessages maps the
                        // code to.
                        if (errorCode == 5001) {
                            Toast.makeText(context, ErrorMessages.getMessage(errorCode, context), 0).show();
                        } else if (errorCode == 11) {
                            VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(MediaPublicCloudRecordPlaybackFragment.this.getActivity());
                            // The dialog is flagged only in the decrypt flow (windowId 104) and
                            // only while it is showing. The code is passed to the task through c
                            // either way.
                            if (MediaPublicCloudRecordPlaybackFragment.this.windowId == 104 && dialog != null && dialog.isVisible()) {
                                dialog.d(R.string.play_module_common_password_error_short);
                            }
                            DownloadCallback.this.task.c(errorCode);
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final long finishedSize, final long totalSize, int speed) {
            // The fraction sent to the UI comes from these two sizes, so a totalSize of 0 leads to
            // a NaN or infinite value and not to an exception.
            Logger2.log("PublicCloudFragment", "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            final int statusCode = this.task.i();
            // The value read through i() is checked here on the calling thread and again inside
            // the runnable, because it can change between posting and running. Only 2 and 0 let
            // progress through.
            if ((statusCode == 2 || statusCode == 0) && MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 查询下载记录的状态字段是否正确
                        int currentStatus = DownloadCallback.this.task.i();
                        if (currentStatus == 2 || currentStatus == 0) {
                            DownloadCallback.this.task.b(0);
                            // The division is done in double and then narrowed: 25,000,000 of
                            // 100,000,000 bytes gives 0.25, which is stored on the task and shown
                            // on the bar.
                            float f = (float) (((double) finishedSize) / totalSize);
                            DownloadCallback.this.task.a(f);
                            MediaPublicCloudRecordPlaybackFragment.this.downloadProgressBar.a(finishedSize, f);
                            MediaPublicCloudRecordPlaybackFragment.this.downloadProgressBar.a();
                            // Once more than 10% has arrived (f > 0.1) during the decrypt flow, a
                            // visible password dialog is run through f() and e() and then
                            // dismissed.
                            if (f > 0.1 && MediaPublicCloudRecordPlaybackFragment.this.windowId == 104) {
                                VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(MediaPublicCloudRecordPlaybackFragment.this.getActivity());
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.f();
                                    dialog.e();
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * The task gets 3 on the calling thread. The bar then shows e() when the task's w() code
         * is 11 and d() otherwise, the same split handleDownloadMessage makes for status 3.
         */
        @Override
        public void onFailed() {
            Logger2.log("PublicCloudFragment", "onDownloadFail");
            this.task.b(3);
            if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadCallback.this.task.w() == 11) {
                            MediaPublicCloudRecordPlaybackFragment.this.downloadProgressBar.e();
                        } else {
                            MediaPublicCloudRecordPlaybackFragment.this.downloadProgressBar.d();
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps a seek target at least three seconds before the end. With durationSeconds 60, progress
     * 58 or 59 becomes 57, while 56 passes through unchanged.
     */
    private int clampSeekPosition(int i) {
        return i >= this.durationSeconds + -3 ? this.durationSeconds - 3 : i;
    }

    /**
     * Does nothing without a playbackRecord. The password given to the popup is what the device
     * provider's b returns for the record's i(), or i() itself when that lookup is empty. This
     * fragment receives the popup's result in onResult, and onPreviewDismissed runs when the popup
     * closes.
     */
    private void showCoverPreview() {
        if (this.playbackRecord != null) {
            prepareForPreview();
            CoverPreviewPopupWindow coverPreviewPopupWindow = new CoverPreviewPopupWindow(getActivity(), -1, -1, new CoverPreviewPopupWindow.PreviewCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onClose() {
                    MediaPublicCloudRecordPlaybackFragment.this.onPreviewDismissed();
                }
            });
            coverPreviewPopupWindow.attachActivity(getActivity().getSupportFragmentManager(), getActivity());
            String recordPassword = this.playbackRecord.i();
            String savedPassword = ProviderFactory.getDeviceProvider().b(recordPassword);
            coverPreviewPopupWindow.setPassword(!TextUtils.isEmpty(savedPassword) ? savedPassword : recordPassword);
            // TextUtils.isEmpty is true for null as well as "", so loadCover gets "" and never
            // null when the record has no h() value.
            if (TextUtils.isEmpty(this.playbackRecord.h())) {
                coverPreviewPopupWindow.loadCover("", this.playbackRecord.i());
            } else {
                coverPreviewPopupWindow.loadCover(this.playbackRecord.h(), this.playbackRecord.i());
            }
            coverPreviewPopupWindow.setResultListener(this);
            coverPreviewPopupWindow.setCallback(new CoverPreviewPopupWindow.SaveCallback() {
                @Override
                public void onSaveSuccess() {
                    MediaPublicCloudRecordPlaybackFragment.this.showMessage(R.string.play_module_message_big_pic_save);
                }

                @Override
                public void onSaveFailure() {
                    MediaPublicCloudRecordPlaybackFragment.this.showMessage(R.string.mobile_common_bec_common_timeout);
                }
            });
            coverPreviewPopupWindow.showAtLocation(getRootView(), 83, 0, 0);
        }
    }

    /**
     * When part is 0 the value is returned as it is; any other value goes through the device
     * provider's b. Unlike onPrepared, there is no fallback when that lookup comes back empty.
     * loadCoverImage passes the record's n() as part.
     */
    private String decryptIfNeeded(String cloudId, int part) {
        if (part == 0) {
            return cloudId;
        }
        return ProviderFactory.getDeviceProvider().b(cloudId);
    }

    /**
     * Turns the task that onViewCreated looked up into a bar state. A null task resets the bar
     * through c(). Otherwise the value from i() chooses: 0 restores sizes and progress and then
     * calls a(), 3 splits on code 11 as onFailed does, 1 calls c(), and 2 shows zero progress and
     * calls b().
     */
    private void handleDownloadMessage(Message message) {
        DownloadTask downloadTask = (DownloadTask) message.obj;
        if (downloadTask == null) {
            this.downloadProgressBar.c();
        } else {
            Logger2.log("PublicCloudFragment", "onUpdateDownloadProgressBar: " + downloadTask.i());
            int status = downloadTask.i();
            if (status == 0) {
                this.downloadProgressBar.a(downloadTask.s(), downloadTask.t(), downloadTask.r());
                this.downloadProgressBar.a();
            } else if (status == 3) {
                if (downloadTask.w() == 11) {
                    this.downloadProgressBar.e();
                } else {
                    this.downloadProgressBar.d();
                }
            } else if (status == 1) {
                this.downloadProgressBar.c();
            } else if (status == 2) {
                this.downloadProgressBar.a(0L, 0.0f, downloadTask.r());
                this.downloadProgressBar.b();
            }
            // Every non-null task reaches onDownloadTaskAdded, but that method attaches a listener
            // only for 2 or 0, so finished or failed tasks stay unobserved.
            onDownloadTaskAdded(downloadTask);
        }
    }

    private void showPasswordInput(int winId, int messageId) {
        PlayerUiUtils.showEncryptDialogWithTitle(getActivity(), this, winId, false, messageId);
    }

    /**
     * Applies str as the source setting only when all of these hold: str is non-empty, window g()
     * has a camera, a record is loaded, and str equals what the device provider's b returns for
     * the record's i(). Nothing is returned either way.
     */
    private void hasPendingLoad(String str) {
        if (!TextUtils.isEmpty(str) && this.videoView.isCameraExist(g()) && hasRecord() && TextUtils.equals(str, ProviderFactory.getDeviceProvider().b(this.playbackRecord.i()))) {
            this.videoView.setSourceSetting(g(), str);
        }
    }

    /**
     * The window id and cover URL are captured before the asynchronous load, so refreshCover runs
     * on the window current at call time. The putBooleanProperty and showLockBtn calls read g()
     * again when the callback fires.
     */
    private void loadCoverImage() {
        final String password = decryptIfNeeded(this.playbackRecord.i(), this.playbackRecord.n());
        final int winId = g();
        final String coverUrl = this.playbackRecord.h();
        // Without a cover URL, the default drawable is set and shown and no decoding is attempted,
        // so neither decode callback runs.
        if (TextUtils.isEmpty(coverUrl)) {
            this.player.setWindowMode(winId, R.drawable.play_module_common_defaultcover_big);
            this.player.refreshCover(winId);
            return;
        }
        // The record's i() is handed to the decoder, along with a pass-through of the value from
        // decryptIfNeeded. On success the property named by the cover URL is set to false and the
        // cover refreshed; on failure it is set to true and the lock button shown.
        this.player.loadCover(winId, coverUrl, this.imageLoadingListener, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(password), this.playbackRecord.i(), new EncryptedImageDecoder.DecodeListener() {
            @Override
            public void onDecodeSuccess(String str) {
                Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onSuccess" + str);
                // The decode can finish after the fragment went inactive or the record was
                // dropped, so the property write is guarded. The UI post only needs an activity.
                if (MediaPublicCloudRecordPlaybackFragment.this.isActive() && MediaPublicCloudRecordPlaybackFragment.this.hasRecord()) {
                    MediaPublicCloudRecordPlaybackFragment.this.videoView.putBooleanProperty(MediaPublicCloudRecordPlaybackFragment.this.g(), coverUrl, false);
                }
                if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                    MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaPublicCloudRecordPlaybackFragment.this.player.refreshCover(winId);
                        }
                    });
                }
            }

            @Override
            public void onDecodeError(int i) {
                Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onError" + i);
                if (MediaPublicCloudRecordPlaybackFragment.this.isActive() && MediaPublicCloudRecordPlaybackFragment.this.hasRecord()) {
                    MediaPublicCloudRecordPlaybackFragment.this.videoView.putBooleanProperty(MediaPublicCloudRecordPlaybackFragment.this.g(), coverUrl, true);
                }
                if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                    MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaPublicCloudRecordPlaybackFragment.this.player.showLockBtn(MediaPublicCloudRecordPlaybackFragment.this.g());
                        }
                    });
                }
            }
        }));
    }

    /**
     * Sets windowId to 101 so that the password from the detail page is handled by onWindowError's
     * cover-decode branch. The winId argument is ignored in favour of g().
     */
    @Override
    public void onPasswordRequest(int winId) {
        this.windowId = 101;
        openDetailPage(g());
    }

    /**
     * Resets the toolbars for a freshly prepared window, picks the source password, fills the
     * title from cached channel data, and reloads the cover.
     */
    @Override
    public void onPrepared(int winId) {
        String str = "";
        this.verticalToolBar.a(false);
        this.verticalToolBar.b(true);
        this.secondIcon.setSelected(false);
        this.secondIcon.setEnabled(false);
        this.bottomToolBar.a(false);
        this.bottomToolBar.d(true);
        this.bottomToolBar.b(false);
        // With n() == 1 the device provider's value for i() is used, falling back to i() when it
        // is empty. With n() == 0, i() is used directly. Any other n() leaves "" as the source
        // setting.
        if (this.playbackRecord.n() == 1) {
            str = ProviderFactory.getDeviceProvider().b(this.playbackRecord.i());
            if (TextUtils.isEmpty(str)) {
                str = this.playbackRecord.i();
            }
        } else if (this.playbackRecord.n() == 0) {
            str = this.playbackRecord.i();
        }
        this.videoView.setSourceSetting(winId, str);
        DeviceState deviceState = null;
        // A CommonException from the channel cache is only printed. deviceState then stays null,
        // the titles keep their old text, and the feature check below receives null.
        try {
            deviceState = (DeviceState) ProviderFactory.getChannelCacheProvider().b(this.channelUuid);
            if (deviceState != null) {
                this.videoView.putSerializableProperty(g(), "channelInfo", deviceState);
                getTitleBar().setTitleTextCenter(deviceState.c());
                this.titleText.setText(deviceState.c());
            }
        } catch (CommonException e) {
            e.printStackTrace();
        }
        getTitleBar().setTitleTextRight(R.drawable.play_module_nav_icon_delete_selector);
        // When hasShareFunction rejects the channel state with 64, the title's right button, the
        // third icon and the download bar are disabled, and the bar is dimmed to 30% alpha.
        if (!CameraFeatureChecker.hasShareFunction(deviceState, 64)) {
            getTitleBar().a(false, 2);
            this.thirdIcon.setEnabled(false);
            this.downloadProgressBar.setEnabled(false);
            this.downloadProgressBar.setAlpha(0.3f);
        }
        this.player.refreshCover(g());
        loadCoverImage();
        ((BasicCoverManager) this.player).setCoverVisible(g(), true);
    }

    @Override
    public void onWindowTouched(int winId, float velX, float velY) {
        super.onWindowTouched(winId, velX, velY);
    }

    /**
     * Both toolbars get the same time, so the vertical and bottom layouts stay in step whichever
     * one is showing.
     */
    @Override
    public void onTimeChanged(int winId, long ms) {
        this.verticalToolBar.setCurrentTime(ms);
        this.bottomToolBar.setCurrentTime(ms);
    }

    /**
     * msg is used as the password the user entered. The base handler runs first, then the branch
     * follows windowId; a value not listed here does nothing more.
     */
    @Override
    public void onWindowError(final int winId, final String msg) {
        super.onWindowError(winId, msg);
        // Without a record there is nothing to unlock, so every password dialog is closed.
        if (this.playbackRecord == null) {
            PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
        } else if (this.windowId == 101) {
            ProviderFactory.getStatisticsProvider().a(getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            // The cover image is decoded using msg, so a successful decode is what accepts the
            // typed password before anything is played.
            this.player.loadCover(winId, this.playbackRecord.h(), this.imageLoadingListener, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(msg), this.playbackRecord.i(), new EncryptedImageDecoder.DecodeListener() {
                @Override
                public void onDecodeSuccess(final String str) {
                    if (MediaPublicCloudRecordPlaybackFragment.this.loadingStatus != null) {
                        MediaPublicCloudRecordPlaybackFragment.this.loadingStatus.put(MediaPublicCloudRecordPlaybackFragment.this.playbackRecord.h(), false);
                    }
                    // The decoded key is saved against the record's i() and applied to the source
                    // only when it differs from i(). CAN_PLAY is turned on at the same time.
                    // loadingStatus, keyed by the cover URL, records false on success and true on
                    // failure.
                    if (!TextUtils.equals(str, MediaPublicCloudRecordPlaybackFragment.this.playbackRecord.i())) {
                        ProviderFactory.getDeviceProvider().b(MediaPublicCloudRecordPlaybackFragment.this.playbackRecord.i(), str);
                        MediaPublicCloudRecordPlaybackFragment.this.videoView.setSourceSetting(MediaPublicCloudRecordPlaybackFragment.this.g(), str);
                        MediaPublicCloudRecordPlaybackFragment.this.videoView.putBooleanProperty(MediaPublicCloudRecordPlaybackFragment.this.g(), "lc.player.property.CAN_PLAY", true);
                    }
                    if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                        MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The cover is hidden and then refreshed so the window redraws
                                // without it. After that, any visible password dialog is closed
                                // the same way as in the download progress path.
                                MediaPublicCloudRecordPlaybackFragment.this.player.hideCoverView(winId);
                                MediaPublicCloudRecordPlaybackFragment.this.player.refreshCover(winId);
                                VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(MediaPublicCloudRecordPlaybackFragment.this.getActivity());
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.f();
                                    dialog.e();
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onDecodeError(int i) {
                    if (MediaPublicCloudRecordPlaybackFragment.this.loadingStatus != null) {
                        MediaPublicCloudRecordPlaybackFragment.this.loadingStatus.put(MediaPublicCloudRecordPlaybackFragment.this.playbackRecord.h(), true);
                    }
                    if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                        MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed decode leaves the dialog open with a password error and
                                // shows the lock button on the current window.
                                PlayerUiUtils.showPasswordError(MediaPublicCloudRecordPlaybackFragment.this.getActivity(), winId, false);
                                MediaPublicCloudRecordPlaybackFragment.this.player.showLockBtn(MediaPublicCloudRecordPlaybackFragment.this.g());
                            }
                        });
                    }
                }
            }));
        } else if (this.windowId == 102) {
            ProviderFactory.getStatisticsProvider().a(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            // For 102, msg is applied directly and playback starts at once; unlike 101, nothing
            // checks it against the cover first.
            this.videoView.setSourceSetting(winId, msg);
            this.videoView.putBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            this.videoView.play(winId);
        } else if (this.windowId == 104 && this.playbackRecord != null) {
            // For 104, the record's i() and the typed password go to confirmAndDownload.
            confirmAndDownload(this.playbackRecord.i(), msg);
        }
    }

    /**
     * Any status report for the current window closes its password dialog; msg and state are not
     * examined.
     */
    @Override
    public void onWindowStatus(int winId, String msg, int state) {
        if (winId == g()) {
            PlayerUiUtils.dismissEncryptDialog(getActivity(), winId);
        }
    }

    /**
     * Changes the cover only when the selected window is paused or has no state yet. Orientation
     * value 1 (Configuration.ORIENTATION_PORTRAIT) shows it and any other orientation hides it.
     * While playing or stopped, rotating leaves the cover as it was.
     */
    @Override
    protected void updateOrientationLayout(Configuration configuration) {
        super.updateOrientationLayout(configuration);
        PlayState playState = this.videoView.getPlayState(this.videoView.getSelectedWinID());
        if (playState == null || playState == PlayState.PAUSE) {
            ((BasicCoverManager) this.player).setCoverVisible(g(), configuration.orientation == 1);
        }
    }

    /**
     * Id 9 toggles play and pause here, and super still receives every id, including 9.
     */
    @Override
    public void onToolBarClick(View view, int id) {
        if (id == 9) {
            togglePlayPause();
        }
        super.onToolBarClick(view, id);
    }

    /**
     * Calls onDownloadPrepare first, so every listener this fragment registered earlier is
     * detached before the new one is attached. A task whose i() is neither 2 nor 0 gets no
     * listener.
     */
    @Override
    protected void onDownloadTaskAdded(DownloadTask task) {
        onDownloadPrepare();
        if (task.i() == 2 || task.i() == 0) {
            DownloadCallback downloadCallback = new DownloadCallback(task);
            ProcessDownloadManager.getInstance().addListener(task, downloadCallback);
            this.downloadCallbacks.add(downloadCallback);
        }
    }

    /**
     * Called when a seek ends. When nothing is playing (null, STOPPED or FINISHED), playback is
     * restarted. While paused or playing, the window seeks in place.
     */
    @Override
    public void onSeekProgress(ProgressSeekBar seekBar, int progress) {
        int winId = g();
        PlayState playState = this.videoView.getPlayState(winId);
        if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            CloudRecordCamera playerSource = (CloudRecordCamera) this.videoView.getPlayerSource(winId);
            // A drag into the last three seconds sets the source's c to its g() minus 3 before
            // playWindow starts it.
            if (playerSource != null && progress >= this.durationSeconds - 3) {
                playerSource.c(playerSource.g() - 3);
            }
            playWindow(winId);
        } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
            // Progress 0 becomes 1, and any other value is clamped: with durationSeconds 60,
            // progress 59 seeks to 57.
            this.videoView.seek(g(), progress == 0 ? 1 : clampSeekPosition(progress));
        }
    }

    /**
     * The cover is reloaded first. passed true shows the lock button, and false hides and redraws
     * the cover. The popup's password is then offered to hasPendingLoad, which applies it only if
     * it matches.
     */
    @Override
    public void onResult(Object model, boolean passed, String password) {
        loadCoverImage();
        if (passed) {
            this.player.showLockBtn(g());
        } else {
            this.player.hideCoverView(g());
            this.player.refreshCover(g());
        }
        hasPendingLoad(password);
    }

    /**
     * Status 2 also reports an event to the statistics provider before the base class handles it.
     */
    @Override
    public void onStatusChanged(int status) {
        if (status == 2) {
            ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        }
        super.onStatusChanged(status);
    }

    /**
     * The cover manager is created with a listener that opens the preview popup on a cover tap,
     * ignoring taps that ClickGuard flags as too fast.
     */
    @Override
    protected CoverManager createPlayer(LCVideoView videoView) {
        return new BasicCoverManager(videoView, this, new CoverView.CoverListener() {
            @Override
            public void onCoverClick(int winId) {
                if (!ClickGuard.isFastClick()) {
                    MediaPublicCloudRecordPlaybackFragment.this.showCoverPreview();
                }
            }
        });
    }

    /**
     * Disables every control on both toolbars, but only for the current window; events for other
     * windows are ignored. onWindowDismissed ends up here too.
     */
    @Override
    public void onWindowClosed(int winId) {
        if (winId == g()) {
            this.secondIcon.setEnabled(false);
            this.firstIcon.setEnabled(false);
            this.verticalToolBar.a(false);
            this.verticalToolBar.b(false);
            this.verticalToolBar.setRecordProgressBarTouchable(false);
            this.bottomToolBar.b(false);
            this.bottomToolBar.c(false);
            this.bottomToolBar.a(false);
            this.bottomToolBar.d(false);
            this.bottomToolBar.setRecordProgressBarTouchable(false);
        }
    }

    /**
     * Reloads the cover, turns off CAN_PLAY, and then asks for a password again; the exist flag is
     * not used. At the end the cover is shown only outside full screen.
     */
    @Override
    public void onPasswordFailed(int winId, boolean exist) {
        loadCoverImage();
        this.videoView.putBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(getActivity());
        // With no visible dialog, an empty lookup for the record's i() opens the detail page, and
        // a non-empty one opens the dialog with the short password error. A visible dialog just
        // gets that message through d.
        if (dialog == null || !dialog.isVisible()) {
            String s = ProviderFactory.getDeviceProvider().b(this.playbackRecord.i());
            if (TextUtils.isEmpty(s)) {
                openDetailPage(winId);
            } else {
                showPasswordInput(winId, R.string.play_module_common_password_error_short);
            }
        } else {
            dialog.d(R.string.play_module_common_password_error_short);
        }
        ((BasicCoverManager) this.player).setCoverVisible(g(), !this.isFullScreen);
    }

    /**
     * While the user drags, only the source's c is updated and no seek happens; the real seek
     * waits for onSeekProgress.
     */
    @Override
    public void onSeekPreview(ProgressSeekBar seekBar, int progress) {
        CloudRecordCamera playerSource = (CloudRecordCamera) this.videoView.getPlayerSource(g());
        if (playerSource != null) {
            playerSource.c(progress);
        }
    }

    @Override
    public void onDownloadClick() {
        downloadRecord();
    }

    /**
     * The statistics event is sent before the fast-click check, so it is counted even for ignored
     * taps.
     */
    @Override
    public void onDownloadStart() {
        ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (!ClickGuard.isFastClick()) {
            DownloadTask taskForCloud = ProviderFactory.getDownloadDbProvider().a(this.playbackRecord.a());
            // With no stored task for the record's a(), a new download is started from the
            // record's i(). When playbackRecord is null, nothing happens.
            if (taskForCloud == null) {
                if (this.playbackRecord != null) {
                    downloadRecord(this.playbackRecord.i());
                    return;
                }
                return;
            }
            // An existing task is reset with 2 through b and 0.0 through a, queued again, and
            // given a fresh listener; onDownloadTaskAdded detaches the old listeners again.
            onDownloadPrepare();
            taskForCloud.b(2);
            taskForCloud.a(0.0f);
            ProcessDownloadManager.getInstance().queueTask(taskForCloud);
            onDownloadTaskAdded(taskForCloud);
        }
    }

    /**
     * Pauses the manager's task for this record if there is one, resets the bar through g(), and
     * detaches all listeners, so progress from the paused task no longer reaches the bar.
     */
    @Override
    public void onDownloadCancel() {
        DownloadTask findTask = ProcessDownloadManager.getInstance().findTask(this.playbackRecord);
        if (findTask != null) {
            ProcessDownloadManager.getInstance().pauseDownload(findTask);
        }
        this.downloadProgressBar.g();
        onDownloadPrepare();
    }

    /**
     * Sets windowId to 104 so that the password from the detail page reaches onWindowError's
     * confirmAndDownload branch and the progress and error paths of DownloadCallback.
     */
    @Override
    public void onDecryptClick() {
        this.windowId = 104;
        openDetailPage(g());
    }

    /**
     * Unlike onDownloadStart, this skips the download-database lookup and always starts from the
     * record's i() when a record exists.
     */
    public void downloadRecord() {
        ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (!ClickGuard.isFastClick()) {
            if (this.playbackRecord != null) {
                downloadRecord(this.playbackRecord.i());
            }
        }
    }

    /**
     * Runs after the base class, and only when a record is loaded.
     */
    @Override
    public void onStreamStarted(int winId) {
        super.onStreamStarted(winId);
        if (hasRecord()) {
            String recordPassword = this.playbackRecord.i();
            CloudRecordCamera playerSource = (CloudRecordCamera) this.videoView.getPlayerSource(winId);
            String sourcePassword;
            // When the stream starts with a password (the source's i()) that differs from the
            // record's i(), the pair goes to the device provider's two-argument b, the same call
            // onWindowError makes after a successful decode.
            if (playerSource != null) {
                sourcePassword = playerSource.i();
                if (!TextUtils.equals(recordPassword, sourcePassword)) {
                    ProviderFactory.getDeviceProvider().b(recordPassword, sourcePassword);
                }
            }
            ((BasicCoverManager) this.player).setCoverVisible(g(), false);
            PlayerUiUtils.dismissEncryptDialog(getActivity(), winId);
        }
    }

    @Override
    protected void onVideoClick() {
        ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C13_video_Record", "C13_video_Record");
        super.onVideoClick();
    }

    /**
     * For the current window, the source's c is set to 0, the cover is hidden, and both toolbars
     * are reset through c().
     */
    @Override
    public void onRecordStopped(int winId) {
        if (winId == g()) {
            CloudRecordCamera playerSource = (CloudRecordCamera) this.videoView.getPlayerSource(g());
            if (playerSource != null) {
                playerSource.c(0);
            }
            ((BasicCoverManager) this.player).setCoverVisible(g(), false);
            this.verticalToolBar.c();
            this.bottomToolBar.c();
        }
    }

    /**
     * Both toolbars get 1 when sound is open and 0 otherwise.
     */
    @Override
    public void onAudioStateChanged(int winId) {
        if (winId == g()) {
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
            this.bottomToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
        }
    }

    /**
     * The statistics event is sent before the record check, so it is counted even without a
     * record.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.downloadProgressBar.setVisibility(View.VISIBLE);
        this.downloadProgressBar.setDownloadProgressBarListener(this);
        this.videoView.setNeedSelectedPoint(true);
        ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C07_CloudPlayBack", "C07_CloudPlayBack");
        if (this.playbackRecord != null) {
            // Builds the cloud source from the record's fields and registers it on window g(). The
            // toolbars use the record's f() and g() as absolute start and end times.
            CloudRecordCamera playerCommand = new CloudRecordCamera(this.playbackRecord.i(), Integer.valueOf(this.playbackRecord.j()).intValue());
            playerCommand.a(this.playbackRecord.a());
            playerCommand.b(5);
            playerCommand.b(true);
            playerCommand.b(this.playbackRecord.o());
            playerCommand.e(this.playbackRecord.l());
            playerCommand.a(this.playbackRecord.k().a());
            this.videoView.addCloudRecordCamera(g(), playerCommand);
            this.verticalToolBar.setAbsoluteStartTime(this.playbackRecord.f());
            this.verticalToolBar.setAbsoluteEndTime(this.playbackRecord.g());
            this.bottomToolBar.setAbsoluteStartTime(this.playbackRecord.f());
            this.bottomToolBar.setAbsoluteEndTime(this.playbackRecord.g());
            // durationSeconds comes from the same f() and g() values, so the seek margin matches
            // the toolbar range.
            this.durationSeconds = (int) ((this.playbackRecord.g() - this.playbackRecord.f()) / 1000L);
        }
    }

    /**
     * Detaches every download listener before the view goes away, so manager events no longer
     * reach callbacks that update downloadProgressBar.
     */
    @Override
    public void onDestroyView() {
        onDownloadPrepare();
        super.onDestroyView();
    }

    /**
     * Runs on the main thread through EventBus: on an EmptyRecordEvent the bar shows d() and all
     * password dialogs are closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptyRecordEvent errorEvent) {
        this.downloadProgressBar.d();
        PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
    }

    /**
     * A record that is already downloaded shows the finished bar at once. Otherwise the manager is
     * initialised on the main thread, the database and manager are queried on TaskExecutor, and
     * the result comes back to the UI thread.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.playbackRecord != null) {
            if (isRecordDownloaded()) {
                this.downloadProgressBar.f();
            } else {
                // initInstance is called before the background task so that getInstance there can
                // return the manager; if it returns null, nothing is posted.
                ProcessDownloadManager.initInstance(getActivity().getApplicationContext());
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                            ProcessDownloadManager instance = ProcessDownloadManager.getInstance();
                            if (instance != null) {
                                DownloadTask downloadTask = ProviderFactory.getDownloadDbProvider().a(MediaPublicCloudRecordPlaybackFragment.this.playbackRecord.a());
                                if (downloadTask != null) {
                                    // The branch order matters: the second test only sees tasks
                                    // for which isTaskRunning returned false. A running task takes
                                    // its progress from the manager's copy through g().
                                    if (instance.isTaskRunning(downloadTask)) {
                                        downloadTask.b(0);
                                        downloadTask.a(instance.findTask(MediaPublicCloudRecordPlaybackFragment.this.playbackRecord).g());
                                    } else if (instance.isTaskQueuedOrRunning(downloadTask)) {
                                        downloadTask.b(2);
                                    } else if (downloadTask.c() != 1) {
                                        downloadTask.a(3);
                                    }
                                }
                                // The Message only carries the task to handleDownloadMessage; it
                                // is passed directly and not sent through a Handler. The activity
                                // is checked again because the fragment may have detached during
                                // the query.
                                final Message message = Message.obtain();
                                message.obj = downloadTask;
                                if (MediaPublicCloudRecordPlaybackFragment.this.getActivity() != null) {
                                    MediaPublicCloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaPublicCloudRecordPlaybackFragment.this.handleDownloadMessage(message);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Events for other windows are ignored, and the base class is not called for them either.
     */
    @Override
    public void onPlayPauseChanged(int winId) {
        if (winId == g()) {
            BasicCoverManager basicCoverManager = (BasicCoverManager) this.player;
            int g = g();
            // The cover is shown only when the window is paused and the fragment is not in full
            // screen. Playing, or any full-screen state, hides it.
            boolean z = !this.isFullScreen && PlayState.PAUSE == this.videoView.getPlayState(winId);
            basicCoverManager.setCoverVisible(g, z);
            super.onPlayPauseChanged(winId);
        }
    }

    /**
     * After the base class prepares playback, the cover is reloaded and shown unless in full
     * screen, the same rule onPasswordFailed applies.
     */
    @Override
    protected void onPlaybackPrepared() {
        super.onPlaybackPrepared();
        loadCoverImage();
        ((BasicCoverManager) this.player).setCoverVisible(g(), !this.isFullScreen);
    }

    /**
     * The manager instance is checked on each pass, and removal is skipped when it has none. The
     * list itself is left unchanged.
     */
    @Override
    protected void onDownloadPrepare() {
        for (DownloadCallback downloadCallback : this.downloadCallbacks) {
            if (ProcessDownloadManager.getInstance() != null) {
                ProcessDownloadManager.getInstance().removeListener(downloadCallback.task, downloadCallback);
            }
        }
    }

    @Override
    protected void takeSnapshot() {
        // The statistics event is sent before the base class takes the snapshot.
        ProviderFactory.getStatisticsProvider().a(getActivity().getApplicationContext(), "C14_video_snapshot", "C14_video_snapshot");
        super.takeSnapshot();
    }

    @Override
    public void onWindowDismissed(int winId) {
        // Treated the same as a close: the controls are disabled for the current window.
        onWindowClosed(winId);
    }

    @Override
    public void onWindowTouchStop(int winId) {
        // Restarts playback through playWindow once a touch on the window ends.
        playWindow(winId);
    }

    @Override
    protected String getSubtitle() {
        // Returns the same h() value that loadCoverImage uses as the cover URL; with no
        // playbackRecord this throws a NullPointerException.
        return this.playbackRecord.h();
    }

    @Override
    public void onRecordReset(int winId) {
        if (winId == g()) {
            // An active recording is stopped before the toolbars are reset, so the reset does not
            // run while recording continues.
            if (this.videoView.isRecording(winId)) {
                this.videoView.stopRecord(winId);
            }
            // Both toolbars are reset through d() and their progress bars made touchable again,
            // the first and second icons are disabled, and the cover is hidden.
            this.verticalToolBar.d();
            this.verticalToolBar.setRecordProgressBarTouchable(true);
            this.firstIcon.setEnabled(false);
            this.secondIcon.setEnabled(false);
            this.bottomToolBar.d();
            this.bottomToolBar.setRecordProgressBarTouchable(true);
            ((BasicCoverManager) this.player).setCoverVisible(g(), false);
        }
    }
}
