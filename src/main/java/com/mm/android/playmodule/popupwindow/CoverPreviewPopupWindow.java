/*
 * Shows message pictures full screen in a popup. It works either as a single cover image in a
 * PhotoView or as a swipeable JazzyViewPager with one page per message, and each picture is
 * decoded through EncryptedImageDecoder with the current password. When decoding fails on the page
 * in view, a lock icon appears; tapping it opens a password dialog, and the entered password
 * reloads that page and is kept on success. Save and share buttons download the current picture on
 * a background task. On dismiss, viewed message ids go to markAsRead and loadFailed plus the kept
 * password go to the result listener. attachActivity must come before any load or save, because
 * the decode and save callbacks post to the UI through that activity.
 */
package com.mm.android.playmodule.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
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
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The popup is its own pager listener, dismiss listener and password-dialog callback, so page
 * changes, closing and password entry all arrive here and share the fields below.
 */
public class CoverPreviewPopupWindow extends LCNotifyDismissPopupWindow implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, VideoEncryptInputDialog.PasswordInputCallback {
    private Context context;
    private Activity activity;
    private View rootView;
    private String coverUrl;
    private String coverPath;
    private MessageEntity currentMessage;
    private List<MessageEntity> messages = new ArrayList();
    /**
     * Used as a set: each selected page stores its id as both key and value, so a page viewed
     * twice is recorded once.
     */
    private HashMap<Long, Long> selectedIds = new HashMap();
    /**
     * Set when the page in view fails to decode and cleared on success or page change; the lock
     * icon only opens the password dialog while this is true.
     */
    private boolean loadFailed = false;
    /**
     * Becomes true only after a password typed into the dialog decodes a picture, so onDismiss
     * reports that password and otherwise reports an empty string.
     */
    private boolean passwordSaved = false;
    private String password;
    SaveCallback callback;
    ResultCallback resultListener;
    private PreviewCallback dismissCallback;
    private PhotoViewAttacher photoViewAttacher;
    private PreviewPagerAdapter pagerAdapter;
    private JazzyViewPager viewPager;
    private PhotoView photoView;
    private ImageView lockedIcon;
    private ImageView saveButton;
    private ImageView downloadButton;
    private VideoEncryptInputDialog passwordDialog;
    DisplayImageOptions displayOptions;

    /**
     * Same as the three-argument constructor, plus a listener whose onClose runs at the end of
     * onDismiss.
     */
    public CoverPreviewPopupWindow(Context context, int width, int height, PreviewCallback dismissCallback) {
        this(context, width, height);
        this.dismissCallback = dismissCallback;
    }

    /**
     * Inflates the layout and wires the views before anything can be loaded, then registers this
     * object as its own dismiss listener so onDismiss runs whenever the popup closes.
     */
    public CoverPreviewPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.play_module_activity_record_pic_view, (ViewGroup) null);
        this.setContentView(this.rootView);
        this.initViews(this.rootView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setOnDismissListener(this);
        // A non-null background is what lets a PopupWindow react to outside touches and the back
        // key on older platform versions, so setOutsideTouchable alone would not close it there.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds the full target path and creates its directories. The name is the folder, a 17-digit
     * millisecond timestamp, "_", the channel id, "_", ext, "_", ext again, a zero-padded
     * two-digit value from date.getYear(), the MMddHHmmss time and ".jpg". For ext "L" and channel
     * "abc", the result has the shape <folder><timestamp>_abc_L_L<yy><MMddHHmmss>.jpg.
     */
    private String buildFileName(String path, String channelId, String ext) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat shortSdf = new SimpleDateFormat("MMddHHmmss");
        String shortYear = String.format("%02d", date.getYear() - 115 + 1);
        StringBuilder builder = new StringBuilder();
        builder.append(path).append(sdf.format(date)).append("_").append(channelId).append("_").append(ext).append("_").append(ext).append(shortYear).append(shortSdf.format(date)).append(".jpg");
        DownloadPaths.mkdirsRecursive((File) null, builder.toString());
        return builder.toString();
    }

    /**
     * Returns the destination path at once, while the download and decode run later on
     * TaskExecutor. Sharing writes into the share folder and opens the share chooser; saving
     * writes into the save folder and reports to the listener. Completion is posted to the UI
     * thread because both shareImage and the callbacks touch views or start activities.
     */
    private String saveOrShareImage(final String source, final String key, final boolean share, final SaveCallback listener) {
        final String dest = this.buildFileName(share ? ProviderFactory.getAppProvider().getShareImagePath() : ProviderFactory.getAppProvider().getSaveImagePath(), key, "L");
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // The decoder gets the popup's current password, so a password accepted
                    // earlier in the dialog is used here too.
                    FileDownloader.download(source, dest, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(CoverPreviewPopupWindow.this.password), key));
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (share) {

                                try {
                                    CoverPreviewPopupWindow.this.shareImage(dest);
                                } catch (Exception shareError) {
                                    shareError.printStackTrace();
                                }
                            } else if (listener != null) {
                                listener.onSaveSuccess();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onSaveFailure();
                            }

                        }
                    });
                    // A failed download or decode deletes the partly written file, so no broken
                    // image is left in the gallery folder.
                    FileDownloader.deleteFile(dest);
                }

            }
        });
        return dest;
    }

    /**
     * Returns null unless more than one id was recorded, so a session that only ever showed its
     * first selected page reports nothing.
     */
    private List<Long> getSelectedIds() {
        List<Long> ids = null;
        if (this.selectedIds != null && this.selectedIds.size() > 1) {
            ids = new ArrayList();
            Iterator<Long> iterator = this.selectedIds.keySet().iterator();

            while (iterator.hasNext()) {
                Long id = iterator.next();
                ids.add(id);
            }
        }

        return ids;
    }

    /**
     * The dialog is created once and reused; only its position is updated for each show. The
     * added, visible and removing checks stop a second show of a fragment already in the
     * FragmentManager, which would throw. The activity must be a BaseFragmentActivity for the
     * cast.
     */
    private void showPasswordDialog(int currentIndex) {
        if (this.passwordDialog == null) {
            this.passwordDialog = new VideoEncryptInputDialog(this, R.string.play_module_dev_encryption_modify_title, R.string.play_module_dev_encryption_modify_content, currentIndex);
        }

        if (!this.passwordDialog.isAdded() && !this.passwordDialog.isVisible() && !this.passwordDialog.isRemoving()) {
            this.passwordDialog.setPosition(currentIndex);
            this.passwordDialog.show(((BaseFragmentActivity) this.activity).getSupportFragmentManager(), this.passwordDialog.getClass().getName());
        }

    }

    /**
     * Reloads one page's picture into the given view. Decode results only change loadFailed and
     * the lock icon when position is still the pager's current item, so late results for
     * neighbouring pages cannot flip the state of the page on screen.
     */
    private void loadPageImage(final int position, final PhotoView photoView) {
        String url = this.getPageUrl(position);
        if (TextUtils.isEmpty(url)) {
            // With no URL, the loader shows the empty-URI placeholder from the display options.
            ImageLoader.getInstance().displayImage((String) null, new ImageViewAware(photoView, false), this.getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView, false), this.getDisplayOptions(), new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    photoView.setImageBitmap(loadedImage);
                    // The tag marks a view whose bitmap has arrived, for code that checks whether
                    // a page finished loading.
                    photoView.setTag("IMAGE_LOADING_COMPLETE");
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
                }
            }, new EncryptedImageDecoder(CoverPreviewPopupWindow.this.password, ((MessageEntity) CoverPreviewPopupWindow.this.messages.get(position)).getDeviceId(), new EncryptedImageDecoder.DecodeListener() {
                public void onError(int error) {
                    if (position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                        Logger2.debug("", "onError" + error);
                        CoverPreviewPopupWindow.this.loadFailed = true;
                        CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                }

                public void onSuccess(String picPath) {
                    if (position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                        Logger2.debug("", "onSuccess" + picPath);
                        CoverPreviewPopupWindow.this.loadFailed = false;
                        CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }));
        }

    }

    /**
     * Wires the pager, the single cover view, the lock icon and the two action buttons. ClickGuard
     * drops rapid repeat taps so one press cannot start two dialogs or two downloads.
     */
    private void initViews(View rootView) {
        this.viewPager = (JazzyViewPager) rootView.findViewById(R.id.img_pager);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        this.pagerAdapter = new PreviewPagerAdapter();
        this.photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        this.lockedIcon = (ImageView) rootView.findViewById(R.id.iv_locked_state);
        this.lockedIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickGuard.isFastDoubleClick() && CoverPreviewPopupWindow.this.loadFailed) {
                    CoverPreviewPopupWindow.this.showPasswordDialog(CoverPreviewPopupWindow.this.viewPager.getCurrentItem());
                }

            }
        });
        this.photoViewAttacher = new PhotoViewAttacher(this.photoView);
        this.photoViewAttacher.setOnPhotoTapListener(new PhotoTapHandler());
        this.saveButton = (ImageView) rootView.findViewById(R.id.tv_save);
        this.downloadButton = (ImageView) rootView.findViewById(R.id.tv_download);
        // The save button passes true, which takes the share path in saveOrShareImage; the
        // download button passes false and saves to the gallery folder.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickGuard.isFastDoubleClick()) {
                    CoverPreviewPopupWindow.this.saveCurrentImage(true);
                }

            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickGuard.isFastDoubleClick()) {
                    CoverPreviewPopupWindow.this.saveCurrentImage(false);
                }

            }
        });
    }

    /**
     * Retries one picture with a password typed into the dialog. On success it adopts that
     * password, sets passwordSaved and closes the dialog. On error it shows a short error tip in
     * the dialog and keeps the lock icon visible. The null viewPager check lets results through
     * when no pager is present.
     */
    private void loadEncryptedImage(String url, final String password, final String path, final PhotoView photoView, final int position) {
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView, false), this.getDisplayOptions(), new SimpleImageLoadingListener() {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoView.setImageBitmap(loadedImage);
                photoView.setTag("IMAGE_LOADING_COMPLETE");
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
            }
        }, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(password), path, new EncryptedImageDecoder.DecodeListener() {
            public void onError(int error) {
                if (CoverPreviewPopupWindow.this.viewPager == null || position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                    CoverPreviewPopupWindow.this.loadFailed = true;
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (CoverPreviewPopupWindow.this.passwordDialog != null && CoverPreviewPopupWindow.this.passwordDialog.isVisible()) {
                                CoverPreviewPopupWindow.this.passwordDialog.showErrorTip(R.string.play_module_common_password_error_short);
                            }

                            CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

            public void onSuccess(String picPath) {
                if (CoverPreviewPopupWindow.this.viewPager == null || position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                    // The decoder can report a path other than the key it was given; the device
                    // provider's key is then updated from the old path to the new one.
                    if (!picPath.equals(path)) {
                        ProviderFactory.getDeviceProvider().updateKey(path, picPath);
                    }

                    CoverPreviewPopupWindow.this.password = password;
                    CoverPreviewPopupWindow.this.loadFailed = false;
                    CoverPreviewPopupWindow.this.passwordSaved = true;
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.GONE);
                            if (CoverPreviewPopupWindow.this.passwordDialog != null && CoverPreviewPopupWindow.this.passwordDialog.isVisible()) {
                                CoverPreviewPopupWindow.this.passwordDialog.hideLoading();
                                CoverPreviewPopupWindow.this.passwordDialog.hideSoftKeyboard();
                                CoverPreviewPopupWindow.this.passwordDialog.dismiss();
                                // Clearing the reference makes the next showPasswordDialog build a
                                // fresh dialog rather than reuse a dismissed one.
                                CoverPreviewPopupWindow.this.passwordDialog = null;
                            }

                        }
                    });
                }

            }
        }));
    }

    /**
     * Does nothing without a SaveCallback. It picks the current pager page, or index 0 with no
     * pager, and uses that message's first picUrls entry or else picUrl, keyed by device id. With
     * no message at that index, as in cover mode, it uses coverUrl and coverPath.
     */
    private void saveCurrentImage(boolean shouldShare) {
        if (this.callback != null) {
            int currentIndex;
            if (this.viewPager == null) {
                currentIndex = 0;
            } else {
                currentIndex = this.viewPager.getCurrentItem();
            }

            MessageEntity message;
            if (this.messages != null && this.messages.size() > currentIndex) {
                message = (MessageEntity) this.messages.get(currentIndex);
                if (message.getPicUrls() != null && message.getPicUrls().size() > 0) {
                    this.saveOrShareImage((String) message.getPicUrls().get(0), message.getDeviceId(), shouldShare, this.callback);
                } else {
                    this.saveOrShareImage(message.getPicUrl(), message.getDeviceId(), shouldShare, this.callback);
                }
            } else {
                this.saveOrShareImage(this.coverUrl, this.coverPath, shouldShare, this.callback);
            }
        }

    }

    /**
     * Built lazily once and shared by every load. RGB_565 uses 2 bytes per pixel instead of 4, and
     * the same default cover is shown for empty URLs, while loading and on failure.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (this.displayOptions == null) {
            this.displayOptions = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big).showImageOnLoading(R.drawable.play_module_common_defaultcover_big).showImageOnFail(R.drawable.play_module_common_defaultcover_big).considerExifParams(true).cacheOnDisk(true).cacheInMemory(true).build();
        }

        return this.displayOptions;
    }

    /**
     * Decoder key for a page: coverPath when set, otherwise the device id of the message at
     * position. position must be inside messages.
     */
    private String getPageKey(int position) {
        return TextUtils.isEmpty(this.coverPath) ? (this.messages != null && this.messages.get(position) != null ? ((MessageEntity) this.messages.get(position)).getDeviceId() : null) : this.coverPath;
    }

    private void shareImage(String dest) throws Exception {
        if (this.messages != null && this.viewPager != null) {
            Intent share = new Intent("android.intent.action.SEND");
            Uri uri = Uri.parse("file://" + dest);
            share.putExtra("android.intent.extra.STREAM", uri);
            share.setType("image/*");
            this.activity.startActivity(Intent.createChooser(share, this.activity.getString(R.string.play_module_common_share)));
        }

    }

    /**
     * A cover URL takes precedence over messages. Otherwise the first entry of picUrls is used,
     * falling back to picUrl when that list is null or empty: picUrls ["a","b"] gives "a", and an
     * empty list gives picUrl.
     */
    private String getPageUrl(int position) {
        String url = null;
        if (TextUtils.isEmpty(this.coverUrl)) {
            if (this.messages != null && this.messages.get(position) != null) {
                url = ((MessageEntity) this.messages.get(position)).getPicUrls() != null && ((MessageEntity) this.messages.get(position)).getPicUrls().size() != 0 ? (String) ((MessageEntity) this.messages.get(position)).getPicUrls().get(0) : ((MessageEntity) this.messages.get(position)).getPicUrl();
            }
        } else {
            url = this.coverUrl;
        }

        return url;
    }

    /**
     * Passes the recorded message ids to the message provider together with the ordinal of the
     * Channel kind.
     */
    private void reportSelectedIds() {
        List<Long> selectedIds = this.getSelectedIds();
        if (selectedIds != null) {
            ProviderFactory.getMessageProvider().markAsRead(AlarmMessage.ChannelKind.Channel.ordinal(), selectedIds);
        }

    }

    /**
     * Called by the dialog with the page it was opened for. It shows the dialog's loading state
     * and retries that page with the typed password. The page view registered by the adapter is
     * preferred, and the single cover view is used when the pager has none for that position, as
     * in cover mode.
     */
    public void onPasswordEntered(final int position, String password) {
        this.passwordDialog.showLoading();
        ProviderFactory.getStatisticsProvider().onEvent(this.activity, "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
        final String url = this.getPageUrl(position);
        final String path = this.getPageKey(position);
        final PhotoView photoView = (PhotoView) this.viewPager.findViewFromObject(position);
        if (photoView != null) {
            this.loadEncryptedImage(url, password, path, photoView, position);
        } else {
            this.loadEncryptedImage(url, password, path, this.photoView, position);
        }

    }

    public void attachActivity(FragmentManager fm, Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends the provider's full message list to the existing one, so a second call keeps earlier
     * entries. It then opens the pager at the last message whose id matches, or at page 0 when
     * none does. message must not be null if the list has entries.
     */
    public void setCurrentMessage(MessageEntity message) {
        this.currentMessage = message;
        ArrayList allMessages = (ArrayList) ProviderFactory.getMessageProvider().getMessageList();
        if (allMessages != null) {
            this.messages.addAll(allMessages);
        }

        int position = -1;

        MessageEntity msg;
        for (Iterator iterator = this.messages.iterator(); iterator.hasNext(); ) {
            msg = (MessageEntity) iterator.next();
            if (msg.getId() == this.currentMessage.getId()) {
                position = this.messages.indexOf(msg);
            }
        }

        this.pagerAdapter = new PreviewPagerAdapter();
        // A new adapter is set each time so the pager rebuilds its pages from the grown list
        // before the current item is chosen.
        this.viewPager.setAdapter(this.pagerAdapter);
        if (position == -1) {
            this.viewPager.setCurrentItem(0);
        } else {
            this.viewPager.setCurrentItem(position);
        }

        this.viewPager.setVisibility(View.VISIBLE);
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void setResultListener(ResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Cover mode: shows one picture in the standalone PhotoView and hides the pager. Its decode
     * results are not checked against a page index, so they always update loadFailed and the lock
     * icon. An empty URL shows the default cover without decoding.
     */
    public void loadCover(String coverUrl, String coverPath) {
        this.coverUrl = coverUrl;
        this.coverPath = coverPath;
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().displayImage(coverUrl, new ImageViewAware(this.photoView, false), this.getDisplayOptions(), new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(this.password), coverPath, new EncryptedImageDecoder.DecodeListener() {
                public void onError(int error) {
                    Logger2.debug("", "onError" + error);
                    CoverPreviewPopupWindow.this.loadFailed = true;
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }

                public void onSuccess(String picPath) {
                    Logger2.debug("", "onSuccess" + picPath);
                    CoverPreviewPopupWindow.this.loadFailed = false;
                    CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.GONE);
                        }
                    });
                }
            }));
        } else {
            this.photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
        }

        this.photoView.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.GONE);
    }

    /**
     * Like setCurrentMessage, but it takes the list from the caller and finds the start page with
     * indexOf, which relies on MessageEntity equality rather than id.
     */
    public void setMessages(ArrayList<MessageEntity> messages, MessageEntity currentMessage) {
        this.currentMessage = currentMessage;
        this.messages.addAll(messages);
        int position = this.messages.indexOf(this.currentMessage);
        this.pagerAdapter = new PreviewPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        if (position == -1) {
            this.viewPager.setCurrentItem(0);
        } else {
            this.viewPager.setCurrentItem(position);
        }

        this.viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the password dialog on request.
     */
    public void dismissCallback() {
        this.passwordDialog.dismiss();
    }

    /**
     * Closes the password dialog first, allowing state loss because the host may already have
     * saved its state. It then reports viewed ids before the window itself closes and fires
     * onDismiss.
     */
    public void dismiss() {
        if (this.passwordDialog != null) {
            this.passwordDialog.dismissAllowingStateLoss();
            this.passwordDialog = null;
        }

        this.reportSelectedIds();
        super.dismiss();
    }

    /**
     * Reports the message on the current page, or null when there are none, plus whether its
     * picture failed to decode and the confirmed password. Both flags are then reset so a reopened
     * popup starts clean.
     */
    public void onDismiss() {
        if (this.resultListener != null) {
            MessageEntity messageEntity = this.messages != null && this.messages.size() != 0 ? (MessageEntity) this.messages.get(this.viewPager.getCurrentItem()) : null;
            this.resultListener.onResult(messageEntity, this.loadFailed, this.passwordSaved ? this.password : "");
        }

        this.passwordSaved = false;
        this.loadFailed = false;
        if (this.dismissCallback != null) {
            this.dismissCallback.onClose();
        }

    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Records the newly shown message as viewed and clears the previous page's lock state. It then
     * reloads the page, because its earlier decode may have finished while it was off screen, and
     * such results are ignored by the current-item check.
     */
    public void onPageSelected(int position) {
        MessageEntity message = (MessageEntity) this.messages.get(position);
        if (message != null) {
            this.selectedIds.put(message.getId(), message.getId());
            this.currentMessage = message;
        }

        this.loadFailed = false;
        this.lockedIcon.setVisibility(View.GONE);
        View photoView = this.viewPager.findViewFromObject(position);
        if (photoView instanceof PhotoView) {
            if (photoView != null) {
                this.loadPageImage(position, (PhotoView) photoView);
            } else {
                this.loadPageImage(position, this.photoView);
            }
        }

    }

    /**
     * Creates one PhotoView per message on demand and registers it with the JazzyViewPager by
     * position, so findViewFromObject can return it later for reloads and password retries.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        private PreviewPagerAdapter() {
        }

        /**
         * JazzyViewPager may wrap a page in an OutlineContainer, so when the view is a container
         * its first child is compared with the page object instead.
         */
        public boolean isViewFromObject(View view, Object object) {
            boolean target = true;
            if (view instanceof OutlineContainer) {
                if (((OutlineContainer) view).getChildAt(0) != object) {
                    target = false;
                }
            } else if (view != object) {
                target = false;
            }

            return target;
        }

        public int getCount() {
            return CoverPreviewPopupWindow.this.messages == null ? 0 : CoverPreviewPopupWindow.this.messages.size();
        }

        /**
         * Unregisters the page as it is removed, so findViewFromObject returns null for positions
         * no longer held.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.debug("", "destroyItem");
            container.removeView((View) object);
            CoverPreviewPopupWindow.this.viewPager.setObjectForPosition((View) null, position);
        }

        /**
         * Builds a page that closes the popup on tap and starts loading its picture with the
         * current password. As in loadPageImage, decode results only change the lock state while
         * this position is the current item.
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.debug("", "instantiateItem");
            final PhotoView pageView = new PhotoView(CoverPreviewPopupWindow.this.context);
            pageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                public void onViewTap(View view, float x, float y) {
                    CoverPreviewPopupWindow.this.dismiss();
                }
            });
            String url = CoverPreviewPopupWindow.this.getPageUrl(position);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage((String) null, new ImageViewAware(pageView, false), CoverPreviewPopupWindow.this.getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(pageView, false), CoverPreviewPopupWindow.this.getDisplayOptions(), new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pageView.setImageBitmap(loadedImage);
                        pageView.setTag("IMAGE_LOADING_COMPLETE");
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pageView.setImageResource(R.drawable.play_module_common_defaultcover_big);
                    }
                }, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(CoverPreviewPopupWindow.this.password), ((MessageEntity) CoverPreviewPopupWindow.this.messages.get(position)).getDeviceId(), new EncryptedImageDecoder.DecodeListener() {
                    public void onError(int error) {
                        if (position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                            Logger2.debug("", "onError" + error);
                            CoverPreviewPopupWindow.this.loadFailed = true;
                            CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }

                    public void onSuccess(String picPath) {
                        if (position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                            Logger2.debug("", "onSuccess" + picPath);
                            CoverPreviewPopupWindow.this.loadFailed = false;
                            CoverPreviewPopupWindow.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    CoverPreviewPopupWindow.this.lockedIcon.setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                }));
            }

            ((JazzyViewPager) container).addView(pageView, 0);
            CoverPreviewPopupWindow.this.viewPager.setObjectForPosition(pageView, position);
            return pageView;
        }
    }

    /**
     * Tapping the picture in the single cover view closes the popup, matching the tap-to-close on
     * pager pages.
     */
    private class PhotoTapHandler implements PhotoViewAttacher.OnPhotoTapListener {
        private PhotoTapHandler() {
        }

        public void onPhotoTap(View view, float x, float y) {
            CoverPreviewPopupWindow.this.dismiss();
        }
    }

    /**
     * Hooks around the popup's visibility; onClose runs at the end of every onDismiss when a
     * callback was given to the constructor.
     */
    public interface PreviewCallback {
        void onShow();

        void onClose();
    }

    /**
     * Receives the last shown message, whether its picture failed to decode, and the password
     * confirmed through the dialog, or an empty string if none was confirmed.
     */
    public interface ResultCallback<T> {
        void onResult(T message, boolean loadFailed, String password);
    }

    /**
     * Reports the outcome of a gallery save; sharing instead opens the chooser and only a failed
     * download reaches onSaveFailure.
     */
    public interface SaveCallback {
        void onSaveSuccess();

        void onSaveFailure();
    }
}
