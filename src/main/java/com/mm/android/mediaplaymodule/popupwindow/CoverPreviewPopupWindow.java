/*
 * Shows message cover pictures in a popup, either as a swipeable pager over a list of messages or
 * as one image in a standalone photo view, and decodes each picture with an encrypted-image
 * decoder attached to the loader options. Decoder callbacks set the decryptError flag and show or
 * hide a lock icon. While decryptError is set, tapping the lock opens a key dialog whose confirm
 * retries decoding with the typed key and, on success, records it in cryptPath and keyVerified.
 * Long-pressing a loaded page offers save or share on a background thread. setHost must come
 * before showing, because callbacks post through its activity and dialogs use its fragment
 * manager. On dismissal, recorded channel ids go to the message provider and the dismiss listener
 * receives the current message, the error flag and the verified key.
 */
package com.mm.android.mediaplaymodule.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.utils.FileUtils;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.commonlib.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.playmodule.dialog.BigPicSaveShareDialogFragment;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CoverPreviewPopupWindow extends LCNotifyDismissPopupWindow implements ViewPager.OnPageChangeListener,
        PopupWindow.OnDismissListener, VideoEncryptInputDialog.DialogClickListener {

    /**
     * Pager used in list mode; the adapter registers each page view with it, so
     * findViewFromObject(position) can later return that page's view or null.
     */
    private JazzyViewPager viewPager;
    /**
     * Standalone view for showImage and showImageUrl, also the fallback target when no page view
     * is registered for a position.
     */
    private PhotoView photoView;
    /**
     * Lock indicator, visible after a failed decode; clicking it opens the key dialog only while
     * decryptError is true.
     */
    private ImageView lockedStateView;
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Shared loader options built in the constructor; each decoded display wraps them together
     * with a decoder.
     */
    DisplayImageOptions displayOptions;
    private LCSharePopupWindow sharePopupWindow;
    private ImagePagerAdapter pagerAdapter;
    private Context context;
    private View rootView;
    private Activity activity;
    DismissListener dismissListener;
    ImageSaveCallback saveCallback;
    /**
     * Replaced by a new instance on every long-press of a loaded page.
     */
    private BigPicSaveShareDialogFragment saveShareDialog;
    private FragmentManager fragmentManager;
    /**
     * Message passed to showMessage or showMessages; its time goes into saved file names whichever
     * page is being saved.
     */
    private MessageEntity currentMessage;
    /**
     * Created lazily and set back to null on dismiss or on a successful key, so the next request
     * builds a fresh dialog.
     */
    private VideoEncryptInputDialog encryptInputDialog;
    /**
     * Key path from setCryptPath, replaced by the typed key once that key decodes; each decoder
     * gets it through normalizePath.
     */
    private String cryptPath;
    /**
     * Set by showImage; when non-empty, resolveDefaultKey uses it instead of the per-message key.
     */
    private String defaultKey;
    /**
     * Used as a set of channel ids seen on selected pages: key and value are the same id, so
     * repeat visits add nothing.
     */
    private HashMap<Long, Long> channelIds = new HashMap<>();
    private List<MessageEntity> messages = new ArrayList<>();
    /**
     * Result of the last decode for the visible image; it gates the lock click, is reported on
     * dismiss and is then reset.
     */
    private boolean decryptError = false;
    /**
     * True only after a typed key decodes; it decides whether onDismiss reports cryptPath or an
     * empty string.
     */
    private boolean keyVerified = false;
    /**
     * Single-image URL from showImage, preferred by resolveImageUrl over the message list.
     */
    private String imageUrl;

    /**
     * Attached to the standalone photo view, so a tap on its picture closes the popup.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            dismiss();
        }
    }

    /**
     * Builds one PhotoView per message page and registers it with the pager by position, which
     * lets onPageSelected and confirm find the view that belongs to a page.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        ImagePagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.d("", "instantiateItem");
            // A new view per page, so each listener below captures the position of its own page.
            final PhotoView photoView = new PhotoView(context);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-press does nothing until the load listener has tagged this view; the
                    // tag is compared by reference with the same string literal that listener
                    // sets.
                    if (photoView.getTag() != "IMAGE_LOADING_COMPLETE") {
                        return false;
                    }
                    // Save and share both act on this page's position, and only when a save
                    // callback has been registered.
                    saveShareDialog = new BigPicSaveShareDialogFragment();
                    saveShareDialog.setSaveShareListener(new BigPicSaveShareDialogFragment.OnActionListener() {
                        @Override
                        public void onSave() {
                            if (saveCallback != null) {
                                saveOrShareImage(position, false, saveCallback);
                            }

                        }

                        @Override
                        public void onShare() {
                            if (saveCallback != null) {
                                saveOrShareImage(position, true, saveCallback);
                            }

                        }
                    });
                    saveShareDialog.show(fragmentManager, saveShareDialog.getClass().getSimpleName());
                    return true;
                }
            });

            // A null message or one with no picture URLs goes to the else branch, where a null URI
            // makes the loader show the empty-URI default cover.
            if (messages.get(position) != null && messages.get(position).getPicUrls().size() != 0) {
                displayDecoded(messages.get(position).getPicUrls().get(0), photoView, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        photoView.setImageBitmap(loadedImage);
                        photoView.setTag("IMAGE_LOADING_COMPLETE");
                    }
                }, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(cryptPath), messages.get(position).getDefaultKey(),
                        new EncryptedImageDecoder.DecodeCallback() {
                            @Override
                            public void onSuccess(String savedKey) {
                                // The decode may finish after the user has swiped away, so only
                                // the page that is current at that moment updates decryptError and
                                // the lock.
                                if (position == viewPager.getCurrentItem()) {
                                    Logger2.d("", "onSuccess");
                                    decryptError = false;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lockedStateView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                if (position == viewPager.getCurrentItem()) {
                                    Logger2.d("", "onError" + errCode);
                                    decryptError = true;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lockedStateView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }));
            } else {
                ImageLoader.getInstance().displayImage(null, photoView, displayOptions);
            }
            ((JazzyViewPager) container).addView(photoView, 0);
            // Registration lets later lookups by position return this view instead of the fallback
            // photo view.
            viewPager.setObjectForPosition(photoView, position);
            return photoView;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The pager can wrap a page in an OutlineContainer, so the match is made against its
            // first child instead of the container itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.d("", "destroyItem");
            container.removeView((View) object);
            // Cleared, so lookups for a destroyed position return null and callers fall back to
            // the standalone photo view.
            viewPager.setObjectForPosition(null, position);
        }
    }

    /**
     * Focusable and outside-touchable, with this object as its own dismiss listener, so closing
     * the popup always reaches onDismiss.
     */
    public CoverPreviewPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.activity_record_pic_view, null);
        setContentView(rootView);
        initViews(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);

        setBackgroundDrawable(new BitmapDrawable());

        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888; the same default cover appears
        // while loading, for an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageOnFail(R.drawable.common_defaultcover_big)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

    }

    /**
     * Picks the cache directory for sharing or the user image directory for saving, then writes
     * the decoded first picture on a new thread using the current cryptPath and the message's
     * default key. On success the UI thread either opens the share window or reports completion;
     * on any exception it reports failure and deletes the partial file. The path is returned at
     * once, before the file is written.
     */
    private String saveOrShareImage(final int position, final boolean share, final ImageSaveCallback callback) {
        final String url = messages.get(position).getPicUrls().get(0);
        final String filePath = createSavePath(share ? LocalFileManager.getUserImageCacheDir() : LocalFileManager.getUserImageDir(), String.valueOf(currentMessage.getTime()), "L");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.save(url, filePath, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(cryptPath), messages.get(position).getDefaultKey()));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (share) {
                                try {
                                    shareImage(filePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                callback.onSaveComplete();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaveFailed();
                        }
                    });
                    FileUtils.delete(filePath);
                }
            }
        }).start();
        return filePath;
    }

    /**
     * Joins dir, a millisecond timestamp, the separator string, the message time, the separator,
     * name, the separator, then name, a two-digit year field and MMddHHmmss, ending in ".jpg".
     */
    private String createSavePath(String type, String time, String name) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat simpleDateTime = new SimpleDateFormat("MMddHHmmss");
        // getYear() counts years from 1900, so the field equals that count minus 114, padded to
        // two digits: a count of 120 gives "06".
        String year = String.format("%02d", date.getYear() - 115 + 1);
        StringBuilder builder = new StringBuilder();
        builder.append(type).append(simpleDateFormat.format(date)).append(rootView.getResources().getString(R.string.string_piece_bottomline)).append(time)
                .append(rootView.getResources().getString(R.string.string_piece_bottomline)).append(name)
                .append(rootView.getResources().getString(R.string.string_piece_bottomline)).append(name).append(year).append(simpleDateTime.format(date)).append(".jpg");

        LocalFileManager.createFilePath(null, builder.toString());
        return builder.toString();
    }

    /**
     * Returns null unless more than one distinct channel was recorded: pages from channels 5 and 7
     * yield both ids, in HashMap order, while pages only from channel 5 yield null and nothing is
     * marked read.
     */
    private List<Long> collectChannelIds() {
        List<Long> chanIds = null;
        if (channelIds != null && channelIds.size() > 1) {
            chanIds = new ArrayList<>();
            for (Long key : channelIds.keySet()) {
                chanIds.add(key);
            }
        }
        return chanIds;
    }

    /**
     * Closes the key dialog while allowing state loss, then sends channel ids before
     * super.dismiss, which leads to onDismiss.
     */
    @Override
    public void dismiss() {
        if (encryptInputDialog != null) {
            encryptInputDialog.dismissAllowingStateLoss();
            encryptInputDialog = null;
        }
        syncChannelIds();
        super.dismiss();
    }

    private void syncChannelIds() {
        List<Long> chanIds = collectChannelIds();
        if (chanIds != null) {
            // The first argument is the ordinal of AlarmMessage.ChannelKind.Channel.
            ProviderFactory.getMessageProvider().markMessagesRead(AlarmMessage.ChannelKind.Channel.ordinal(), chanIds);
        }
    }

    /**
     * Reuses any existing dialog but updates its window index each time, so confirm receives the
     * page to retry. The guard stops a second show while the dialog is added, visible or being
     * removed, and the host activity must be a BaseFragmentActivity for the cast.
     */
    private void showEncryptInputDialog(int position) {
        if (null == encryptInputDialog) {
            encryptInputDialog = new VideoEncryptInputDialog(this,
                    R.string.dev_encryption_modify_title,
                    R.string.dev_encryption_modify_content, position);
        }
        if (!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving()) {
            encryptInputDialog.setWinIndex(position);
            encryptInputDialog.show(((BaseFragmentActivity) activity).getSupportFragmentManager(), encryptInputDialog.getClass().getName());
        }
    }

    /**
     * Same load path as instantiateItem, used when a page is selected so that page's picture and
     * lock state are decoded again.
     */
    private void loadPhoto(final int position, final PhotoView photoView) {
        if (messages.get(position) == null || messages.get(position).getPicUrls().size() == 0) {
            ImageLoader.getInstance().displayImage(null, photoView, displayOptions);
            return;
        }
        displayDecoded(messages.get(position).getPicUrls().get(0), photoView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoView.setImageBitmap(loadedImage);
                photoView.setTag("IMAGE_LOADING_COMPLETE");
            }
        }, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(cryptPath), messages.get(position).getDefaultKey(),
                new EncryptedImageDecoder.DecodeCallback() {
                    @Override
                    public void onSuccess(String savedKey) {
                        if (position == viewPager.getCurrentItem()) {
                            Logger2.d("", "onSuccess");
                            decryptError = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lockedStateView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        if (position == viewPager.getCurrentItem()) {
                            Logger2.d("", "onError" + errCode);
                            decryptError = true;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lockedStateView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * The adapter created here is attached to the pager only by showMessage or showMessages.
     */
    private void initViews(View view) {
        viewPager = (JazzyViewPager) view.findViewById(R.id.img_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        pagerAdapter = new ImagePagerAdapter();
        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        lockedStateView = (ImageView) view.findViewById(R.id.iv_locked_state);
        lockedStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decryptError) {
                    showEncryptInputDialog(viewPager.getCurrentItem());
                }
            }
        });
        // The attacher gives the standalone view zoom handling and the tap-to-dismiss listener.
        photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }


    /**
     * Retries a picture with a typed key, passed through normalizePath as the decoder path, with
     * the default key alongside it. Unlike the page loads, its callbacks do not check the current
     * page.
     */
    private void decryptAndDisplay(final String imageUrl, final String key, final String defaultKey, final PhotoView photoView) {
        displayDecoded(imageUrl, photoView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoView.setImageBitmap(loadedImage);
                photoView.setTag("IMAGE_LOADING_COMPLETE");
            }
        }, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(key), defaultKey,
                new EncryptedImageDecoder.DecodeCallback() {
                    @Override
                    public void onSuccess(String savedKey) {
                        // remember the key that actually decoded the image
                        if (!savedKey.equals(defaultKey)) {
                            ProviderFactory.getDeviceProvider().saveCloudPassword(defaultKey, savedKey);
                        }
                        // The key is kept and marked verified, so onDismiss reports it and later
                        // decoders start from it.
                        cryptPath = key;
                        decryptError = false;
                        keyVerified = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lockedStateView.setVisibility(View.GONE);
                                if (encryptInputDialog != null && encryptInputDialog.isVisible()) {
                                    encryptInputDialog.hideSoftInputFromWindow();
                                    encryptInputDialog.dismissProgressBar();
                                    encryptInputDialog.dismiss();
                                    encryptInputDialog = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode) {
                        // The dialog stays open showing a password error so the user can try
                        // again, and the lock stays visible.
                        decryptError = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (encryptInputDialog != null && encryptInputDialog.isVisible()) {
                                    encryptInputDialog.showErrorTip(R.string.common_password_error_short);
                                }
                                lockedStateView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }));
    }

    /**
     * The popup-level key from showImage wins when non-empty; otherwise the message's own key, or
     * null when there is no message at that position.
     */
    private String resolveDefaultKey(int position) {
        return TextUtils.isEmpty(defaultKey) ? (messages != null && messages.get(position) != null) ? messages.get(position).getDefaultKey() : null
                : defaultKey;
    }


    /**
     * Same precedence for the URL: showImage's URL, else the message's first picture URL, else
     * null when the message is null or has no pictures.
     */
    private String resolveImageUrl(int position) {
        return TextUtils.isEmpty(imageUrl) ? (messages != null && messages.get(position) != null && messages.get(position).getPicUrls().size() != 0)
                ? messages.get(position).getPicUrls().get(0) : null
                : imageUrl;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page's channel, clears the lock state left by the previous page, then reloads
     * the picture into the registered page view, or into the standalone view when none is
     * registered.
     */
    @Override
    public void onPageSelected(int position) {
        Logger2.d("", "onPageSelected");
        if(messages.get(position) != null){
            channelIds.put(Long.valueOf(messages.get(position).getChannelId()), Long.valueOf(messages.get(position).getChannelId()));
        }
        decryptError = false;
        lockedStateView.setVisibility(View.GONE);
        PhotoView photo = (PhotoView) viewPager.findViewFromObject(position);
        if (photo != null) {
            loadPhoto(position, photo);
        } else {
            loadPhoto(position, photoView);
        }
    }

    /** The loader's display call with the request's file decoder carried in its options. */
    private static void displayDecoded(String uri, ImageView view, DisplayImageOptions options,
                                       ImageLoadingListener listener, FileImageDecoder decoder) {
        // The decoder travels inside the options returned by FileImageDecoding.options, so the
        // loader uses it for this request.
        ImageLoader.getInstance().displayImage(uri, view, FileImageDecoding.options(options, decoder), listener);
    }

    /**
     * Variant without a listener, used by showImage, so nothing tags the view as loaded.
     */
    private static void displayDecoded(String uri, ImageView view, DisplayImageOptions options, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, view, FileImageDecoding.options(options, decoder));
    }

    /**
     * Must be called before any decode callback, save or key dialog runs, since they all post
     * through this activity; the fragment manager hosts the save/share dialog.
     */
    public void setHost(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    public void setSaveCallback(ImageSaveCallback callback) {
        this.saveCallback = callback;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Appends every cached message from the message provider, selects the index of pic (by
     * equals), or page 0 when pic is absent, and attaches a fresh adapter.
     */
    public void showMessage(MessageEntity pic) {
        currentMessage = pic;
        ArrayList<MessageEntity> allpics = (ArrayList<MessageEntity>) ProviderFactory.getMessageProvider().getCachedMessages();
        messages.addAll(allpics);
        int pal = messages.indexOf(pic);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (pal == -1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(pal);
        }
        viewPager.setVisibility(View.VISIBLE);
    }

    public void setCryptPath(String path) {
        cryptPath = path;
    }

    /**
     * Single-image mode: keeps the URL and key so a later confirm can retry them, toggles the lock
     * without any page check, and hides the pager.
     */
    public void showImage(String imageUri, String defaultKey) {
        imageUrl = imageUri;
        this.defaultKey = defaultKey;
        if (!TextUtils.isEmpty(imageUri)) {
            displayDecoded(imageUri, photoView, displayOptions, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(cryptPath), defaultKey, new EncryptedImageDecoder.DecodeCallback() {
                @Override
                public void onSuccess(String s) {
                    Logger2.d("", "onSuccess");
                    decryptError = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockedStateView.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onError(int errCode) {
                    Logger2.d("", "onError" + errCode);
                    decryptError = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockedStateView.setVisibility(View.VISIBLE);
                        }
                    });

                }

            }));
        } else {
            // An empty URI shows the default cover directly and starts no decode, so the lock
            // state is left unchanged.
            photoView.setImageResource(R.drawable.common_defaultcover_big);
        }
        photoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Like showMessage, but the caller supplies the list instead of the provider cache.
     */
    public void showMessages(ArrayList<MessageEntity> messages, MessageEntity pic) {
        currentMessage = pic;
        this.messages.addAll(messages);
        int pal = this.messages.indexOf(pic);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (pal == -1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(pal);
        }
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Plain loading with no decoder, so the lock and decryptError are never changed here.
     */
    public void showImageUrl(String imageUri) {
        if (!TextUtils.isEmpty(imageUri)) {
            ImageLoader.getInstance().displayImage(imageUri, photoView, displayOptions);
        } else {
            photoView.setImageResource(R.drawable.common_defaultcover_big);
        }
        photoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Returns quietly when there is no list or pager; one share window is kept and its path
     * updated, then it is anchored to the host activity's comment view.
     */
    private void shareImage(String imagePath) throws Exception {
        if (null == messages || null == viewPager) {
            return;
        }
        if (null == sharePopupWindow) {
            sharePopupWindow = new LCSharePopupWindow(context, 2, imagePath);
        } else {
            sharePopupWindow.setShareUrl(imagePath);
        }
        sharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        sharePopupWindow.showWindow(activity.findViewById(R.id.comment));
    }

    /**
     * Dismisses the dialog but keeps the reference, so the next showEncryptInputDialog reuses it.
     */
    @Override
    public void cancel() {
        encryptInputDialog.dismiss();
    }

    /**
     * Shows the progress bar, logs a statistics event, resolves the URL and default key for the
     * dialog's page, and retries into that page's view or the standalone view.
     */
    @Override
    public void confirm(final int position, final String key) {
        encryptInputDialog.showWaitingProgressBar();
        ProviderFactory.getStatisticsProvider().onEvent(activity, "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
        final String imageUrl = resolveImageUrl(position);
        final String defaultKey = resolveDefaultKey(position);
        PhotoView photoView = (PhotoView) viewPager.findViewFromObject(position);
        if (photoView != null) {
            decryptAndDisplay(imageUrl, key, defaultKey, photoView);
        } else {
            decryptAndDisplay(imageUrl, key, defaultKey, this.photoView);
        }
    }

    /**
     * Reports the current page's message, or null when the list is empty, plus the error flag and
     * the key only if it was verified, then resets both flags for the next showing.
     */
    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            MessageEntity msg = null;
            if (null != messages && messages.size() != 0) {
                msg = messages.get(viewPager.getCurrentItem());
            }
            dismissListener.onDismissed(msg, decryptError, keyVerified ? cryptPath : "");
        }
        keyVerified = false;
        decryptError = false;
    }

    /**
     * Receives the last shown message, whether its decode failed, and the verified key or an empty
     * string.
     */
    public interface DismissListener {
        void onDismissed(MessageEntity lastShow, boolean decodeError, String cryptPath);
    }

    /**
     * Told whether a save finished; a share reports only when its save step fails.
     */
    public interface ImageSaveCallback {
        void onSaveComplete();

        void onSaveFailed();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
