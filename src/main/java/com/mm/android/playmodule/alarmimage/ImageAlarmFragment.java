/*
 * Shows one or more alarm-message pictures full screen, either in a single zoomable PhotoView or
 * in a swipeable JazzyViewPager, and lets the user unlock, save, share or switch messages.
 * Arguments are read in onCreate through loadArguments and the views are built in onCreateView.
 * refreshContent then picks the single-image or pager layout from messageSwitchSupported and
 * imageUrls. Every image load goes through an EncryptedImageDecoder built from a password and the
 * device serial; its callbacks set pageLoadFailed and show or hide lockedStateView on the UI
 * thread. Tapping the lock opens the password dialog, whose onPasswordInput reloads the page with
 * the typed password and keeps it as cloudPassword on success, while save and share download the
 * current picture on a background task.
 */
package com.mm.android.playmodule.alarmimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.EncryptDialogHelper;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements the pager's page-change listener so that selecting a page reloads it. Also implements
 * the password dialog's callback so that an entered password reloads the page the dialog was
 * opened for.
 */
public class ImageAlarmFragment extends BaseFragment implements ViewPager.OnPageChangeListener, VideoEncryptInputDialog.PasswordInputCallback {

    /**
     * Built lazily on the first getDisplayOptions call and reused by every image load afterwards.
     */
    DisplayImageOptions displayOptions;
    private JazzyViewPager viewPager;
    private PhotoView photoView;
    private PhotoViewAttacher photoViewAttacher;
    private TextView pageIndexView;
    private View rootView;
    private ImageView moreView; //右上角more图片.

    /**
     * Pictures of the current message. When non-empty and switching is supported, the pager shows
     * one page per entry and getImageUrl indexes it by page position.
     */
    private List<String> imageUrls;
    private ImagePagerAdapter pagerAdapter;
    private MessageEntity messageInfo;
    /**
     * When non-empty, getImageUrl returns this for every position, ahead of imageUrls and the
     * message's own image URL.
     */
    private String singleImageUrl;
    private String deviceSnCode;
    /**
     * Password handed to the image decoders. It is replaced when a typed password decodes
     * successfully or when the cover preview reports one.
     */
    private String cloudPassword;
    /**
     * When false, refreshContent always shows the single image, whatever imageUrls holds.
     */
    private boolean messageSwitchSupported = false;
    private ImageView lockedStateView;
    private ImageView saveView;
    private ImageView downloadView;
    /**
     * Receives save results from downloadImage. While it is null, saveOrShareImage returns at
     * once, so neither save nor share works until setPreviewCallback has been called.
     */
    private CoverPreviewPopupWindow.SaveCallback previewCallback;
    /**
     * Told onShow in onCreate and onClose in onDestroyView, so it must be set before onCreate for
     * onShow to fire.
     */
    private CoverPreviewPopupWindow.PreviewCallback lifecycleCallback;
    /**
     * Receives the cover preview's choice when the user picks a message that this screen does not
     * switch to in place.
     */
    CoverPreviewPopupWindow.ResultCallback selectListener;
    private HashMap<Long, Long> idMap = new HashMap<>();
    private ToastMessageHandler player;
    /**
     * Set by a decode error on the current page and cleared by a decode success, a page change or
     * view destruction. The lock icon's click handler opens the password dialog only while this is
     * true.
     */
    private boolean pageLoadFailed = false;//该页面是否密码出错过

    /**
     * The arguments are only stored here; they are read in onCreate through loadArguments, so the
     * keys that method reads must be in args.
     */
    public static ImageAlarmFragment newInstance(Bundle args){
        ImageAlarmFragment imageAlarmFragment = new ImageAlarmFragment();
        imageAlarmFragment.setArguments(args);
        return imageAlarmFragment;
    }

    /**
     * Appends to the directory prefix a name made of the full timestamp to milliseconds, the
     * serial, the channel twice, a two-digit tag and a second MMddHHmmss timestamp, ending in
     * .jpg. The tag is Date.getYear() minus 115 plus one, zero-padded with %02d. For serial ABC
     * and channel L the name reads <timestamp>_ABC_L_L<tag><MMddHHmmss>.jpg. The directories are
     * created with mkdirsRecursive before the path is returned.
     */
    private String buildFileName(String fileName, String deviceSnCode, String channelId) {
        Date now = new Date();
        SimpleDateFormat dateSimpleFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat partSimpleFormat = new SimpleDateFormat("MMddHHmmss");
        int numYear = now.getYear() - 115;
        String tag = String.format("%02d", numYear + 1);
        fileName += dateSimpleFormat.format(now) + "_" + deviceSnCode + "_" + channelId + "_" + channelId
                + tag + partSimpleFormat.format(now) + ".jpg";
        DownloadPaths.mkdirsRecursive((File) null, fileName);
        return fileName;
    }

    /**
     * Picks the share or save directory, builds the target path and returns it at once while the
     * download runs on TaskExecutor, so the file may not exist yet when the caller gets the path.
     * The decoder uses cloudPassword as it stands when the task runs. Results go back on the UI
     * thread: a share opens the chooser and a save calls onSaveSuccess. Any exception calls
     * onSaveFailure, for a share as well, and deletes the partly written file.
     */
    private String downloadImage(final String url, final String deviceSnCode, final boolean isShare, final CoverPreviewPopupWindow.SaveCallback callback) {
        final String fileName = isShare ? ProviderFactory.getPathProvider().getShareImageDir() : ProviderFactory.getPathProvider().getSaveImageDir();
        final String path = buildFileName(fileName, deviceSnCode, "L");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
               try {
                    FileDownloader.download(url, path, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(cloudPassword), deviceSnCode));
                    // The activity is checked again here because the fragment may have been
                    // detached while the download ran on the background thread; when it is gone,
                    // no callback is made.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isShare) {
                                    try {
                                        shareFile(path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (callback != null) {
                                    callback.onSaveSuccess();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSaveFailure();
                                }
                            }
                        });
                    }
                    // Runs whether or not the activity is still present, so the failed download's
                    // partial file is removed either way.
                    FileDownloader.deleteFile(path);
                }
            }
        });
        return path;
    }//end download Image


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fires if setLifecycleCallback was called before the fragment was created.
        if (null !=lifecycleCallback){
            lifecycleCallback.onShow();
        }
        // Passing true keeps loadArguments from calling refreshContent here. The views do not
        // exist until onCreateView, and refreshContent would dereference a null photoView or
        // viewPager; initViews calls it instead once they are built.
        loadArguments(getArguments(), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_image_alarm_layout, container, false);
        // Kept so that showCoverPreview can anchor its popup window through getRootView.
        rootView = view;
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The message is marked read when the view goes away, so a message opened here counts as
        // read even if its picture never decoded.
        markMessageRead();
        EncryptDialogHelper.dismissAllEncryptDialogs(getActivity());
        // Resetting the flag keeps an old password error from making the lock icon open the dialog
        // after the view is recreated.
        pageLoadFailed = false;
        if (null != lifecycleCallback) {
            lifecycleCallback.onClose();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }

    /**
     * Shown only while the fragment is attached. The position travels with the dialog and comes
     * back in onPasswordInput.
     */
    private void showPasswordDialog(int position) {
        if (isActivityAlive()) {
            EncryptDialogHelper.showEncryptDialog(getActivity(), this, position, false);
        }
    }

    /**
     * Reloads one pager page once it has become current. An empty URL lets ImageLoader show the
     * empty-URI placeholder from getDisplayOptions. Otherwise cloudPassword goes straight into the
     * decoder constructor. Decode results change pageLoadFailed and the lock icon only if this
     * page is still the current one, so a late result for a page the user has swiped away from is
     * dropped.
     */
    private void loadPhoto(final int position, final PhotoView photo) {
        String photoUrl = getImageUrl(position);
        if (TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(null,
                    new ImageViewAware(photo, false),
                    getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(photoUrl,
                    new ImageViewAware(photo, false),
                    getDisplayOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            photo.setImageBitmap(loadedImage);
                            // The tag records that this view now holds a loaded bitmap rather than
                            // the placeholder.
                            photo.setTag("IMAGE_LOADING_COMPLETE");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            photo.setImageResource(R.drawable.play_module_common_defaultcover_big);
                        }
                    }, new EncryptedImageDecoder(cloudPassword, deviceSnCode, new EncryptedImageDecoder.DecodeListener() {
                @Override
                public void onDecodeError(int errorCode) {
                    // Errors for a page other than the one on screen fall into the empty branch
                    // and are ignored.
                    if (position != viewPager.getCurrentItem()) {
                    } else {
                        Logger2.d("", "onError" + errorCode);
                        pageLoadFailed = true;
                        if (isActivityAlive()) {
                            // The visibility change is posted to the UI thread because the decoder
                            // callback is not assumed to run there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lockedStateView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onDecodeSuccess(String path) {
                    if (position != viewPager.getCurrentItem()) {

                    } else {
                        Logger2.d("", "onSuccess" + path);
                        pageLoadFailed = false;
                        if (isActivityAlive()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lockedStateView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }));

        }
    }

    /**
     * Looks up every view, wires the click handlers and finally calls refreshContent. That call
     * must come last because it uses viewPager, photoView and pageIndexView found above. The
     * adapter is created here but is only attached to the pager in showPager.
     */
    private void initViews(View view) {
        viewPager = (JazzyViewPager) view.findViewById(R.id.img_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        moreView = (ImageView) view.findViewById(R.id.tv_more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickGuard reports as too fast are ignored, so a double tap opens one
                // popup.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                showCoverPreview();
            }
        });
        pagerAdapter = new ImagePagerAdapter();

        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        lockedStateView = (ImageView) view.findViewById(R.id.iv_locked_state);
        lockedStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The dialog opens only after a decode error on the current page; otherwise the
                // tap on the lock does nothing.
                if (pageLoadFailed) {
                    showPasswordDialog(viewPager.getCurrentItem());
                }
            }
        });
        // Gives the standalone image view pinch-zoom and pan.
        photoViewAttacher = new PhotoViewAttacher(photoView);

        pageIndexView = (TextView) view.findViewById(R.id.tv_page_index);
        saveView = (ImageView) view.findViewById(R.id.tv_save);
        downloadView = (ImageView) view.findViewById(R.id.tv_download);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The tv_save view passes true and so takes the share path, while tv_download
                // below passes false and takes the save path.
                saveOrShareImage(true);
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                saveOrShareImage(false);
            }
        });
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.setLeftButton(R.drawable.play_module_back_white, 0, 0);
        // With no message, the title falls back to the device serial.
        title.setTitleTextCenter(messageInfo == null ? deviceSnCode : messageInfo.getTitle());
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                // Only title id 0 is handled, and it finishes the hosting activity.
                if (id == 0) {
                    getActivity().finish();
                }
            }
        });
        title.setVisibleBottom(View.GONE);
        title.setBackgroundColor(getResources().getColor(R.color.play_module_transparent));
        refreshContent();
    }

    /**
     * Uses the position the dialog was opened for, not the current page, to choose the URL. The
     * key comes from getDeviceSn, which falls back to the message's serial when no serial argument
     * was given. If the pager has no view registered at that position, as in single-image mode
     * where the pager is hidden and has no adapter, the standalone photoView is reloaded instead.
     */
    @Override
    public void onPasswordInput(int position, String pwd) {
        final String photoUrl = getImageUrl(position);
        String key = getDeviceSn();
        PhotoView photo = (PhotoView)viewPager.getViewAt(position);
        if (photo != null) {
            loadEncryptedImage(photoUrl, pwd, key, photo, position);
        } else {
            loadEncryptedImage(photoUrl, pwd, key, photoView, position);
        }
    }

    @Override
    public void onPasswordCancel() {
        EncryptDialogHelper.dismissAllEncryptDialogs(getActivity());
    }

    /**
     * Returns true only when a password dialog was open and has now been dismissed. Otherwise it
     * finishes the activity and returns false, so back either closes the dialog or leaves the
     * screen.
     */
    @Override
    public boolean onBackPressed() {
        boolean exit = false;
        if (EncryptDialogHelper.isEncryptDialogShowing(getActivity())) {
            EncryptDialogHelper.dismissAllEncryptDialogs(getActivity());
            exit = true;
        } else {
            getActivity().finish();
        }
        return exit;
    }

    /**
     * Reloads a picture with a password the user just typed. On a decode error it re-shows the
     * dialog with a short password-error title, but only if a dialog for this same position is
     * still visible, so a cancelled dialog is not reopened. On a success for the current page, it
     * saves the decoded file name under the device key when the two differ. It also adopts the
     * password as cloudPassword for later page loads and downloads, hides the lock and closes the
     * dialogs.
     */
    private void loadEncryptedImage(final String photoUrl, final String password,
                                    final String key, final PhotoView photo, final int position) {
        ImageLoader.getInstance().displayImage(photoUrl,
                new ImageViewAware(photo, false),
                getDisplayOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        photo.setImageBitmap(loadedImage);
                        photo.setTag("IMAGE_LOADING_COMPLETE");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        photo.setImageResource(R.drawable.play_module_common_defaultcover_big);
                    }
                }, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(password), key, new EncryptedImageDecoder.DecodeListener() {
                    @Override
                    public void onDecodeError(int errorCode) {
                        // A null viewPager counts as the current page, so the error is still
                        // reported.
                        if (viewPager != null && position != viewPager.getCurrentItem()) {
                        } else {
                            pageLoadFailed = true;
                            if (isActivityAlive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        VideoEncryptInputDialog dialog = EncryptDialogHelper.findEncryptDialog(getActivity());
                                        if (dialog == null || !dialog.isVisible() || dialog.getPosition() != position) {
                                            return;
                                        }
                                        EncryptDialogHelper.showEncryptDialogWithTitle(getActivity(), ImageAlarmFragment.this, position, false, R.string.play_module_common_password_error_short);
                                        lockedStateView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onDecodeSuccess(final String fileName) {
                        if (viewPager == null || position == viewPager.getCurrentItem()) {
                            // The mapping is stored only when the decoder's result differs from
                            // the key. showCoverPreview reads it back with getFilePath for the
                            // same serial.
                            if (!fileName.equals(key)) {
                                ProviderFactory.getFilePathProvider().putFilePath(key, fileName);
                            }
                            cloudPassword = password;
                            pageLoadFailed = false;
                            if (isActivityAlive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.GONE);
                                        EncryptDialogHelper.dismissAllEncryptDialogs(getActivity());
                                    }
                                });
                            }
                        }
                    }
                }));
    }

    /**
     * Resolves the URL in priority order: singleImageUrl if non-empty, for every position; then
     * imageUrls at the position; then the message's own image URL; else null. For example, with
     * singleImageUrl empty and three URLs, position 2 returns the third entry. With imageUrls
     * empty, every position returns messageInfo.getImageUrl().
     */
    private String getImageUrl(int position) {
        if (!TextUtils.isEmpty(singleImageUrl)) {
            return singleImageUrl;
        }
        String path;
        if (imageUrls == null || imageUrls.size() == 0) {
            if (messageInfo != null) {
                path = messageInfo.getImageUrl();
            } else {
                path = null;
            }
        } else {
            // There is no bounds check, so position must be below imageUrls.size(). Pager
            // positions meet this because the adapter's count is that size.
            path = imageUrls.get(position);
        }
        return path;
    }

    /**
     * pageIndexView is null until the views are built. An empty string hides the counter rather
     * than showing blank text.
     */
    private void setPageIndexText(String index){
        if (null ==pageIndexView){
            return;
        }

        if (TextUtils.isEmpty(index)) {
            pageIndexView.setVisibility(View.GONE);
        } else {
            pageIndexView.setVisibility(View.VISIBLE);
            pageIndexView.setText(index);
        }
    }


    /**
     * With a non-empty imageUrls list, downloads the current pager page, or page 0 when there is
     * no pager. With an empty list, downloads singleImageUrl. Either way the result is reported to
     * previewCallback.
     */
    private void saveOrShareImage(boolean isShare) {
        if (null ==previewCallback){
            return;
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            int position;
            if (viewPager == null){
                position = 0;
            } else {
                position = viewPager.getCurrentItem();
            }
            if (imageUrls.size() >= position) {
                downloadImage(imageUrls.get(position), deviceSnCode, isShare, this.previewCallback);
            } else {
                downloadImage(this.singleImageUrl, this.deviceSnCode, isShare, this.previewCallback);
            }
        } else {
            downloadImage(this.singleImageUrl, this.deviceSnCode, isShare, this.previewCallback);
        }
    }


    /**
     * 打开系统的分享图片
     *
     * @throws Exception
     */
    private void shareFile(String fileName) throws Exception {
        // Returns without sharing unless the activity, a message and the pager are all present, so
        // a share from a screen opened without a message ends after the download.
        if (getActivity() == null || messageInfo == null || viewPager == null) {
            return;
        }


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
        intent.setType("image/*");
        getActivity().startActivity(Intent.createChooser(intent,
                getActivity().getString(R.string.play_module_common_share)));

    }


    /**
     * Builds the options once. RGB_565 uses two bytes per pixel instead of ARGB_8888's four, EXIF
     * orientation is honoured and results are cached on disk and in memory. The default big cover
     * stands in while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big)
                    .showImageOnLoading(R.drawable.play_module_common_defaultcover_big)
                    .showImageOnFail(R.drawable.play_module_common_defaultcover_big)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();
        }
        return displayOptions;
    }

    /**
     * Does nothing without a message; otherwise opens a bottom popup over the root view. Without
     * message switching, the popup only loads singleImageUrl as a cover. With switching, it is
     * given the message itself, and its result callback decides whether this screen stays or
     * leaves.
     */
    private void showCoverPreview(){
        if (null ==messageInfo){
            return;
        }

        ProviderFactory.getStatisticsProvider().reportEvent(getActivity(), "B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");

        final CoverPreviewPopupWindow coverPreviewPopupwindow = new CoverPreviewPopupWindow(getActivity(), -1, -1, null);
        coverPreviewPopupwindow.attachActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceSnCode = messageInfo.getDeviceSn();
        // This lookup pairs with putFilePath in loadEncryptedImage, which stores an entry under
        // the same serial after a typed password decodes. When no entry is stored, the serial
        // itself is passed to setPassword.
        String path = ProviderFactory.getFilePathProvider().getFilePath(deviceSnCode);
        if (TextUtils.isEmpty(path)) {
            path = deviceSnCode;
        }
        Logger2.d("ImageAlarm", "" + messageInfo.getId());
        coverPreviewPopupwindow.setPassword(path);
        if (!messageSwitchSupported) {
            coverPreviewPopupwindow.loadCover(singleImageUrl, deviceSnCode);
        } else {
            coverPreviewPopupwindow.setMessage(messageInfo);
        }
        coverPreviewPopupwindow.setResultListener(new CoverPreviewPopupWindow.ResultCallback<MessageEntity>() {
            @Override
            public void onResult(MessageEntity messageEntity, boolean needPassword, String password) {
                Logger2.d("ImageAlarm", "" + messageEntity.getId());
                // Picking the message already shown just applies the popup's password state and
                // redraws.
                if (messageEntity != null && messageEntity.equals(messageInfo)) {
                    pageLoadFailed = needPassword;
                    cloudPassword = password;
                    refreshContent();
                } else {
                    // A different message is shown in place only if its device is a DB10 whose
                    // channel function is "picture". Any other message, or a device lookup that
                    // throws BusinessException and leaves the flag false, pops the back stack and
                    // hands the choice to selectListener.
                    boolean isDb10 = false;
                    try {
                        DeviceInfo2 deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageEntity.getDeviceSn());
                        String function = ProviderFactory.getChannelProvider().getChannelFunction(messageEntity.getDeviceSn(), messageEntity.getChannelId());
                        isDb10 = deviceInfo != null && deviceInfo.getDeviceType() == DeviceInfo2.DeviceType.DB10 && TextUtils.equals(function, "picture");
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    if (!isDb10 || messageEntity == null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        if (selectListener != null) {
                            selectListener.onResult(messageEntity, needPassword, password);

                        }
                        return;
                    }
                    // Switching in place replaces the message, password state and URL list before
                    // refreshContent rebuilds the pager from the new list.
                    messageInfo = messageEntity;
                    pageLoadFailed = needPassword;
                    cloudPassword = password;
                    imageUrls = messageInfo.getImageUrls();
                    refreshContent();
                }
            }
        });

        // Saves made from the popup report through toasts; a failure shows the common timeout
        // text.
        coverPreviewPopupwindow.setCallback(new CoverPreviewPopupWindow.SaveCallback() {
            @Override
            public void onSaveSuccess() {
                showToast(R.string.play_module_message_big_pic_save);
            }

            @Override
            public void onSaveFailure() {
                showToast(R.string.mobile_common_bec_common_timeout);
            }
        });
        coverPreviewPopupwindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The tap-guide dialog is shown only when switching is supported and the preference under
        // the guide key is not yet true.
        if (PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") || !messageSwitchSupported) {

        } else {
            MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog.Builder()
                    .setGravity(Gravity.CENTER)
                    .setMarginTop(0)
                    .setImageRes(R.mipmap.play_module_guide_videotape_slide)
                    .setGuideKey("media_play_is_cover_preview_guide_shown")
                    .build();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    // 当前，是否支持切换。（仅仅针对于消息中心的告警图片切换消息时）
    private void refreshContent() {
        // The no-switch case and an empty list both fall back to the single image. Only a
        // non-empty list with switching enabled uses the pager.
        if (!messageSwitchSupported) {
            showSingleImage();
            return;
        }

        if (imageUrls == null || imageUrls.size() == 0) {
            showSingleImage();
        } else {
            showPager();
        }
    }

    /**
     * Shows "1/N" only when there are at least two pages: three URLs give "1/3", while a single
     * URL hides the counter. Setting the adapter again makes the pager build its pages from the
     * current imageUrls, and the pager then returns to the first page.
     */
    private void showPager() {
        if (imageUrls != null && imageUrls.size() > 1) {
            setPageIndexText("1/" + imageUrls.size());
        } else {
            setPageIndexText("");
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Loads singleImageUrl into the standalone photoView with the same lock handling as the pager
     * pages. There is no current-page check because only one image is shown. An empty URL shows
     * the default cover instead. The counter is hidden and the pager is hidden.
     */
    private void showSingleImage() {
        if (!TextUtils.isEmpty(singleImageUrl)) {
            ImageLoader.getInstance().displayImage(singleImageUrl,
                    new ImageViewAware(photoView, false),
                    getDisplayOptions(),
                    new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(cloudPassword), deviceSnCode, new EncryptedImageDecoder.DecodeListener() {
                        @Override
                        public void onDecodeError(int errorCode) {
                            Logger2.d("" ,"onError" + errorCode);
                            pageLoadFailed = true;
                            if (isActivityAlive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDecodeSuccess(String path) {
                            Logger2.d("" ,"onSuccess" + path);
                            pageLoadFailed = false;
                            if (isActivityAlive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }));
        } else {
            photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
        }
        setPageIndexText("");
        photoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Marks only the current message read, passing the ordinal of AlarmMessage.ChannelKind.Channel
     * as the kind argument. Without a message nothing happens.
     */
    private void markMessageRead(){
        if (null==messageInfo){
            return;
        }

        List<Long> ids = new ArrayList<>();
        ids.add(messageInfo.getId());
        ProviderFactory.getMessageProvider().markRead(AlarmMessage.ChannelKind.Channel.ordinal(), ids);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Prefers the serial argument. When it is empty, uses the message's serial, and returns null
     * when there is no message either.
     */
    private String getDeviceSn() {
        return TextUtils.isEmpty(deviceSnCode) ? messageInfo != null ? messageInfo.getDeviceSn() : null : deviceSnCode;
    }

    /**
     * Sets the counter to position + 1 over the total, so position 0 of 4 shows "1/4". The lock
     * state is cleared before loadPhoto reloads the page, so the flag from the previous page
     * cannot carry over. The new page's own decode result then sets the lock.
     */
    @Override
    public void onPageSelected(int position) {
        if (imageUrls != null && imageUrls.size() > 1) {
            setPageIndexText((position + 1) + "/" + imageUrls.size());
        } else {
            setPageIndexText("");
        }
        Logger2.d("", "onPageSelected");
        pageLoadFailed = false;
        lockedStateView.setVisibility(View.GONE);
        PhotoView photo = (PhotoView)viewPager.getViewAt(position);
        if (photo != null) {
            loadPhoto(position, photo);
        } else {
            loadPhoto(position, photoView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves one PhotoView per entry of the fragment's imageUrls and registers each with the
     * JazzyViewPager by position. getViewAt relies on that registration to find the page later, in
     * onPageSelected and onPasswordInput.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.d("", "destroyItem");
            container.removeView((View) object);
            // Clearing the registration keeps getViewAt from returning a view that has left the
            // pager, so callers fall back to photoView.
            viewPager.setObjectForPosition(null, position);
        }

        /**
         * Reads the outer field on every call, so after showCoverPreview swaps imageUrls, the next
         * count reflects the new list.
         */
        private List<String> getImageUrls(){
          return imageUrls;
        }

        @Override
        public int getCount() {
            return getImageUrls() == null ? 0 : getImageUrls().size();
        }

        /**
         * Creates the page's view and loads it, adds it at index 0 of the container and registers
         * it for getViewAt. The pager builds neighbouring pages ahead, and their decode results
         * are ignored unless that page is current when they arrive.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.d("", "instantiateItem");
            final PhotoView photo = new PhotoView(viewPager.getContext().getApplicationContext());
            final String photoUrl = getImageUrl(position);
            if (TextUtils.isEmpty(photoUrl)) {
                ImageLoader.getInstance().displayImage(null,
                        new ImageViewAware(photo, false),
                        getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(photoUrl,
                        new ImageViewAware(photo, false),
                        getDisplayOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                photo.setImageBitmap(loadedImage);
                                photo.setTag("IMAGE_LOADING_COMPLETE");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                photo.setImageResource(R.drawable.play_module_common_defaultcover_big);
                            }
                        }, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(cloudPassword), deviceSnCode, new EncryptedImageDecoder.DecodeListener() {
                    @Override
                    public void onDecodeError(int errorCode) {
                        if (position != viewPager.getCurrentItem()) {
                        } else {
                            Logger2.d("", "onError" + errorCode);
                            pageLoadFailed = true;
                            if (null != getActivity()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onDecodeSuccess(String path) {
                        if (position != viewPager.getCurrentItem()) {

                        } else {
                            Logger2.d("", "onSuccess" + path);
                            pageLoadFailed = false;
                            if (null != getActivity()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                }));

            }
            ((JazzyViewPager) container).addView(photo, 0);
            viewPager.setObjectForPosition(photo, position);
            return photo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page may be wrapped in an OutlineContainer, so the page object is compared with
            // the container's first child rather than the container itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

    }

    // 根据arguments来更新view。 分为restore and new create
    public void loadArguments(Bundle arguments, boolean isSavedState) {
        // A null bundle closes the activity. Otherwise every field is reset from the bundle, so a
        // missing key yields false or null. imageUrls comes from the message, or is an empty list
        // when there is none. With isSavedState false the content is redrawn at once, which needs
        // the views to exist already.
        if (arguments == null) {
            getActivity().finish();
        } else {
            messageSwitchSupported = arguments.getBoolean("IS_MESSAGE_SWITCH_SUPPORT");
            deviceSnCode = arguments.getString("DEVICE_SNCODE");
            cloudPassword = arguments.getString("CLOUD_PASSWORD");
            messageInfo = (MessageEntity) arguments.getSerializable("MESSAGE_INFO");
            imageUrls = messageInfo == null ? new ArrayList<String>() : messageInfo.getImageUrls();
            singleImageUrl = arguments.getString("SINGLE_IMAGE_URL");
            if (!isSavedState) {
                refreshContent();
            }
        }
    }

    /**
     * The parameter is the playback fragment, stored as the SaveCallback for save and share
     * results.
     */
    public void setPreviewCallback(MediaAlarmMessagePlaybackFragment previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setSelectListener(CoverPreviewPopupWindow.ResultCallback<MessageEntity> callback) {
        selectListener = callback;
    }

    public View getRootView() {
        return rootView;
    }

    public void setLifecycleCallback(CoverPreviewPopupWindow.PreviewCallback callback){
        lifecycleCallback = callback;
    }

    /**
     * True only while an activity is present and the fragment is added. It is checked before
     * showing dialogs and before posting view updates to the UI thread.
     */
    public boolean isActivityAlive(){
        return getActivity()!=null && this.isAdded();
    }
}
