/*
 * Keeps the app's splash image, launch advert, logos and home-list advert: their image URLs,
 * links, titles, ids and times are stored in preferences and mirrored in instance fields read once
 * at construction, and the images are shown or prefetched through the shared ImageLoader. There
 * are two advert sets: a default one filled by applyAdvertResponse and an operator one filled by
 * applyCsConfig. The notUserOtherAdv flag picks which set is used. A display method picks the
 * AdMode, so the getCurrent* accessors report that advert's time, link, id and title only after
 * displayAdAndLogo or displayAdAndLogoTracked has run. The operator's name and logos live in a
 * JSON file in the external cache directory, not in preferences.
 */
package com.mm.android.lc.main;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.business.devicemap.ServiceLocator;
import com.android.business.model.AppVersion;
import com.android.business.model.MediaItem;
import com.google.gson.Gson;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.entity.record.RecordInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class AdManager {

    /**
     * Resolved when the class loads, so App.getAppContext() must already return a context by the first use of
     * AdManager.
     */
    private static final String shareTitle = App.getAppContext().getString(R.string.share_lorreno_title);

    /**
     * Lazily created singleton; the volatile write makes a fully built instance visible to threads
     * that pass the unlocked null check in getInstance.
     */
    private static volatile AdManager instance = null;

    /** Source of the advert currently shown: bundled in the package, default online one, or operator specific. */
    public enum AdMode {
        /**
         * pack is the bundled drawable with a fixed time of 5 and id -1, online is the default
         * advert set, and orientation is the operator set; the getCurrent* methods map each mode
         * to its values.
         */
        pack, online, orientation
    }

    /**
     * Holds the mode last chosen by a display method; it starts as pack, so the getCurrent*
     * accessors return the bundled values until a display method has run.
     */
    private AdMode adMode = AdMode.pack;

    /**
     * Every options object caches in memory and on disk, leaves the image unscaled, and falls back
     * to a bundled drawable both on failure and for an empty URI; the display methods rely on this
     * to show a default by passing an empty address.
     */
    private DisplayImageOptions splashOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.splash).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.splash).build();
    private DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.splash).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.splash).build();
    private DisplayImageOptions logoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.logo).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.logo).build();
    /**
     * Options for the selected tab icon; displayCheckLogo picks between these and
     * uncheckedLogoOptions.
     */
    private DisplayImageOptions checkedLogoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_click).considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE).showImageForEmptyUri(R.drawable.tab_icon_lorreno_click).build();
    private DisplayImageOptions uncheckedLogoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_nor).considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE).showImageForEmptyUri(R.drawable.tab_icon_lorreno_nor).build();
    /**
     * Options for the about-screen logo, also used when preloadCsLogos prefetches csLogo.
     */
    private DisplayImageOptions aboutLogoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.mine_about_logo).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.mine_about_logo).build();

    /**
     * Options for the home-list advert, used both when it is shown and when cacheAdImage
     * prefetches it; the fallback is home_ad_default.
     */
    private DisplayImageOptions homeAdOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.home_ad_default).considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE).showImageForEmptyUri(R.drawable.home_ad_default).build();

    /**
     * Inverse of the stored IS_USER_OTHER_ADV flag: true selects the default advert set, false the
     * operator set. This field and the ones below, down to csUncheckedLogo, are read from storage
     * once, when the singleton is built. The apply* methods and setUserOtherAdv update both field
     * and storage, but the static setters write storage only, so the running instance keeps its
     * old values.
     */
    private boolean notUserOtherAdv = !isUserOtherAdv();

    private String splashAddress = getSplashAddress();

    /**
     * The operator advert fields, advAddress through logoAddress, are replaced by applyCsConfig.
     */
    private String advAddress = getAdvAddress();

    private String advWebAddress = getAdWebAddress();

    private String advWebTitle = getAdWebTitle();

    private long advId = getAdvId();

    private int advTime = getAdvTime();

    private String logoAddress = getLogoAddress();

    /**
     * The default advert fields, defaultAdvAddress through defaultLogoAddress, are replaced by
     * applyAdvertResponse.
     */
    private String defaultAdvAddress = getDefaultAdvAddress();

    private String defaultAdvWebAddress = getDefaultAdWebAddress();

    private String defaultAdvWebTitle = getDefaultAdWebTitle();

    private long defaultAdvId = getDefaultAdvId();

    private int defaultAdvTime = getDefaultAdvTime();

    private String defaultLogoAddress = getDefaultLogoAddress();

    /**
     * The three operator logo fields each call a getter that reads and parses the JSON file again,
     * so building the instance reads the file three times.
     */
    private String csLogo = getCsLogo();

    private String csCheckedLogo = getCsCheckedLogo();

    private String csUncheckedLogo = getCsUncheckedLogo();

    private AdManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Writes the preference only; the advTime field of an existing instance is not changed.
     */
    public static void setAdvTime(int advTime) {
        PreferenceHelper.getInstance(App.getAppContext()).putInt("ADV_TIME", advTime);
    }

    public static void setAdvId(long advId) {
        PreferenceHelper.getInstance(App.getAppContext()).putLong("ADV_ID", advId);
    }

    public static void setAdvAddress(String advAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("ADV_ADDRESS",
                advAddress);
    }

    public static void setDefaultAdvTime(int defaultAdvTime) {
        PreferenceHelper.getInstance(App.getAppContext()).putInt(
                "DEFAULT_ADV_TIME", defaultAdvTime);
    }

    public static void setDefaultAdvId(long defaultAdvId) {
        PreferenceHelper.getInstance(App.getAppContext()).putLong(
                "DEFAULT_ADV_ID", defaultAdvId);
    }

    // Persists the operator's name and logos as JSON in the external cache directory.
    private void saveCsInfo(MediaItem mediaItem) {
        // readCsInfo builds the same directory and file name from ServiceLocator.getAppDirName(),
        // so the two methods must stay in step.
        String path = App.getAppContext().getExternalCacheDir() + "/" + ServiceLocator.getAppDirName() ;
        GetAdvertMessage.ResponseData.CsInfo csInfo = new GetAdvertMessage.ResponseData.CsInfo();
        // MediaItem fields are reused here: category holds the operator name, tags the logo,
        // source the checked logo and extra the unchecked logo, the same mapping applyCsConfig
        // uses.
        csInfo.name = mediaItem.getCategory();
        csInfo.logo = mediaItem.getTags();
        csInfo.checkedLogo = mediaItem.getSource();
        csInfo.uncheckedLogo = mediaItem.getExtra();

        Gson gson = new Gson();
        ServiceLocator.writeFile(gson.toJson(csInfo), path, "cs" + ServiceLocator.getAppDirName() + ".json");
    }

    private GetAdvertMessage.ResponseData.CsInfo readCsInfo() {
        Gson gson = new Gson();
        String path = App.getAppContext().getExternalCacheDir() + "/" + ServiceLocator.getAppDirName() ;
        GetAdvertMessage.ResponseData.CsInfo csInfo = null;
        // Any failure while reading or parsing gives null. The getCs* methods then return an empty
        // string, but a field absent from the JSON still comes back as null.
        try {
            csInfo = gson.fromJson(
                    ServiceLocator.readFile(path, "cs" + ServiceLocator.getAppDirName() + ".json"),
                    GetAdvertMessage.ResponseData.CsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return csInfo;
    }

    private void cacheAdImage(RecordInfo recordInfo) {
        // With no picture URL there is nothing to prefetch.
        if (recordInfo == null || TextUtils.isEmpty(recordInfo.getPath())) {
            return;
        }

        if (!isImageCached(recordInfo.getPath())) {
            // loadImage with a null listener only fills the caches; nothing is displayed.
            ImageLoader.getInstance().loadImage(recordInfo.getPath(), homeAdOptions, null);
        }
    }

    public static void setAdWebAddress(String adWebAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "ADV_WEB_ADDRESS", adWebAddress);
    }

    public static boolean isUserOtherAdv() {
        // Defaults to false when the flag was never stored, so a first run uses the default advert
        // set.
        return PreferenceHelper.getInstance(App.getAppContext()).getBoolean(
                "IS_USER_OTHER_ADV", false);
    }

    public static String getAdvAddress() {
        return PreferenceHelper.getInstance(App.getAppContext())
                .getString("ADV_ADDRESS");
    }

    private void saveHomeListAdvert(RecordInfo recordInfo) {
        // The record's duration is stored as the advert id, its path as the picture URL and its
        // thumbnail as the link URL; the presence flag is written last, after all three.
        PreferenceHelper.getInstance(App.getAppContext()).putLong(
                "HOME_LIST_ADVERTISE_ID", recordInfo.getDuration());
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "HOME_LIST_ADVERTISE_PIC_URL", recordInfo.getPath());
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "HOME_LIST_ADVERTISE_URL", recordInfo.getThumbnail());
        setHomeListAdvertHas(true);
    }

    public static void setSplashAddress(String splashAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "SPLASH_ADDRESS", splashAddress);
    }

    public static String getAdWebAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "ADV_WEB_ADDRESS");
    }

    public static void setLogoAddress(String logoAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("LOGO_ADDRESS",
                logoAddress);
    }

    public static long getAdvId() {
        return PreferenceHelper.getInstance(App.getAppContext()).getLong("ADV_ID");
    }

    public static void setAdWebTitle(String advWebTitle) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "ADV_WEB_TITLE", advWebTitle);
    }

    public static int getAdvTime() {
        return PreferenceHelper.getInstance(App.getAppContext()).getInt("ADV_TIME");
    }

    public static void setDefaultAdvAddress(String defaultAdvAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "DEFAULT_ADV_ADDRESS", defaultAdvAddress);
    }

    public static String getSplashAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "SPLASH_ADDRESS");
    }

    public static void setDefaultAdWebAddress(String defaultAdvWebAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "DEFAULT_ADV_WEB_ADDRESS", defaultAdvWebAddress);
    }

    public static String getLogoAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "LOGO_ADDRESS");
    }

    public static void setDefaultLogoAddress(String defaultLogoAddress) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "DEFAULT_LOGO_ADDRESS", defaultLogoAddress);
    }

    public static String getAdWebTitle() {
        return PreferenceHelper.getInstance(App.getAppContext())
                .getString("ADV_WEB_TITLE");
    }

    public static void setDefaultAdWebTitle(String defaultAdvWebTitle) {
        PreferenceHelper.getInstance(App.getAppContext()).putString(
                "DEFAULT_ADV_WEB_TITLE", defaultAdvWebTitle);
    }

    public static String getDefaultAdvAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "DEFAULT_ADV_ADDRESS");
    }

    private boolean isImageCached(String uri) {
        // Returns true only if the disk cache holds an existing file for this URI; the memory
        // cache is not checked. A missing cache, a miss or any exception gives false, and callers
        // treat that as not downloaded.
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                File cacheFile = diskCache.get(uri);
                if (cacheFile != null && cacheFile.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static String getDefaultAdWebAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "DEFAULT_ADV_WEB_ADDRESS");
    }

    public static long getDefaultAdvId() {
        return PreferenceHelper.getInstance(App.getAppContext()).getLong(
                "DEFAULT_ADV_ID");
    }

    public static int getDefaultAdvTime() {
        return PreferenceHelper.getInstance(App.getAppContext()).getInt(
                "DEFAULT_ADV_TIME");
    }

    public static String getDefaultLogoAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "DEFAULT_LOGO_ADDRESS");
    }

    public static String getDefaultAdWebTitle() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "DEFAULT_ADV_WEB_TITLE");
    }

    public void preloadCsLogos() {
        // Prefetches the three operator logos with the about, checked and unchecked options,
        // skipping empty URLs and those already on disk.
        if (!TextUtils.isEmpty(csLogo) && !isImageCached(csLogo)) {
            ImageLoader.getInstance().loadImage(csLogo, aboutLogoOptions, null);
        }
        if (!TextUtils.isEmpty(csCheckedLogo) && !isImageCached(csCheckedLogo)) {
            ImageLoader.getInstance().loadImage(csCheckedLogo, checkedLogoOptions, null);
        }
        if (!TextUtils.isEmpty(csUncheckedLogo) && !isImageCached(csUncheckedLogo)) {
            ImageLoader.getInstance().loadImage(csUncheckedLogo, uncheckedLogoOptions, null);
        }
    }

    /**
     * Example: if displayAdAndLogo chose online and the stored default time is 3, this returns 3;
     * in pack mode it returns the fixed 5.
     */
    public int getCurrentAdTime() {
        int time = 0;
        if (adMode == AdMode.pack) {
            time = 5;
        } else if (adMode == AdMode.online) {
            time = defaultAdvTime;
        } else if (adMode == AdMode.orientation) {
            time = advTime;
        }

        return time;
    }

    public String getCurrentAdWebAddress() {
        String address = "";
        // The bundled advert has no link, so an empty string is returned.
        if (adMode == AdMode.pack) {
            address = "";
        } else if (adMode == AdMode.online) {
            address = defaultAdvWebAddress;
        } else if (adMode == AdMode.orientation) {
            address = advWebAddress;
        }

        return address;
    }

    public long getCurrentAdId() {
        // -1 is returned for pack mode and for any mode not matched below.
        long id = -1;
        if (adMode == AdMode.pack) {
            id = -1;
        } else if (adMode == AdMode.online) {
            id = defaultAdvId;
        } else if (adMode == AdMode.orientation) {
            id = advId;
        }

        return id;
    }

    public String getCurrentAdWebTitle() {
        String title = "";
        if (adMode == AdMode.pack) {
            // The bundled advert borrows the share title resolved when the class loaded.
            title = shareTitle;
        } else if (adMode == AdMode.online) {
            title = defaultAdvWebTitle;
        } else if (adMode == AdMode.orientation) {
            title = advWebTitle;
        }

        return title;
    }

    public boolean hasHomeListAdvert() {
        // Stays false until saveHomeListAdvert or setHomeListAdvertHas stores the flag.
        return PreferenceHelper.getInstance(App.getAppContext()).getBoolean(
                "HOME_LIST_ADVERTISE_HAS", false);
    }

    public long getHomeListAdvertId() {
        return PreferenceHelper.getInstance(App.getAppContext()).getLong(
                "HOME_LIST_ADVERTISE_ID");
    }

    public String getHomeListAdvertPicUrl() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "HOME_LIST_ADVERTISE_PIC_URL");
    }

    public String getHomeListAdvertUrl() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString(
                "HOME_LIST_ADVERTISE_URL");
    }

    public void displaySplash(ImageView imageView) {
        // Uses the downloaded splash only when it is already on disk, so no download starts here;
        // otherwise the bundled splash is set directly.
        if (isSplashCached()) {
            ImageLoader.getInstance().displayImage(splashAddress, imageView, splashOptions);
        } else {
            imageView.setImageResource(R.drawable.splash);
        }
    }

    public void displayAdAndLogo(ImageView imageView, ImageView logo) {
        String adAddress = "";
        String logoAddress = "";
        // The chosen set's advert is used only if its image is already on disk; otherwise the mode
        // drops to pack with an empty address. Example: the operator set is active but advAddress
        // is not cached, so the mode becomes pack and the empty URI makes adOptions show
        // R.drawable.splash.
        if (notUserOtherAdv) {
            if (isOnlineAdCached()) {
                adAddress = defaultAdvAddress;
                adMode = AdMode.online;
            } else {
                adMode = AdMode.pack;
            }
        } else {
            if (isOrientationAdCached()) {
                adAddress = advAddress;
                adMode = AdMode.orientation;
            } else {
                adMode = AdMode.pack;
            }
        }

        // The logo follows the same set but is chosen apart from the advert and only if cached, so
        // an uncached logo shows R.drawable.logo even when the advert is online or orientation.
        if (notUserOtherAdv) {
            if (isImageCached(defaultLogoAddress)) {
                logoAddress = defaultLogoAddress;
            }
        } else {
            if (isImageCached(this.logoAddress)) {
                logoAddress = this.logoAddress;
            }
        }

        ImageLoader.getInstance().displayImage(adAddress, imageView, adOptions);
        ImageLoader.getInstance().displayImage(logoAddress, logo, logoOptions);

    }
    
    public void displayHomeAd(ImageView imageView) {
        // An empty or missing stored URL makes homeAdOptions show home_ad_default.
        String adAddress = getHomeListAdvertPicUrl();

        ImageLoader.getInstance().displayImage(adAddress, imageView, homeAdOptions);
    }

    public void displayAboutLogo(ImageView logo, String defaultHomeAddLogoAddress) {
        // The address comes from the caller, not from csLogo.
        ImageLoader.getInstance().displayImage(defaultHomeAddLogoAddress, logo, aboutLogoOptions);
    }

    public void displayCheckLogo(ImageView logo, String defaultLogoAddress, boolean isCheck) {
        ImageLoader.getInstance().displayImage(defaultLogoAddress, logo,
                isCheck ? checkedLogoOptions : uncheckedLogoOptions);
    }

    public void applyAdvertResponse(AppVersion version) {
        // Each value goes into both the field and preferences, so this instance and later launches
        // agree. getVersion carries the splash URL. The platform MediaItem carries the default
        // advert: summary is the image, author the link, title the title, duration the id, status
        // the time and cover path the logo.
        splashAddress = version.getVersion();
        setSplashAddress(splashAddress);

        MediaItem mediaItem = version.getPlatform();
        defaultAdvAddress = mediaItem.getSummary();
        setDefaultAdvAddress(defaultAdvAddress);

        defaultAdvWebAddress = mediaItem.getAuthor();
        setDefaultAdWebAddress(defaultAdvWebAddress);

        defaultAdvWebTitle = mediaItem.getTitle();
        setDefaultAdWebTitle(defaultAdvWebTitle);

        defaultAdvId = mediaItem.getDuration();
        setDefaultAdvId(defaultAdvId);

        defaultAdvTime = mediaItem.getStatus();
        setDefaultAdvTime(defaultAdvTime);

        defaultLogoAddress = mediaItem.getCoverPath();
        setDefaultLogoAddress(defaultLogoAddress);
    }

    public void applyCsConfig(MediaItem mediaItem) {
        // An empty summary means the operator sends no advert image, so the default set is used;
        // for example, summary "" sets notUserOtherAdv to true and stores IS_USER_OTHER_ADV as
        // false.
        notUserOtherAdv = TextUtils.isEmpty(mediaItem.getSummary());
        setUserOtherAdv(!notUserOtherAdv);

        advAddress = mediaItem.getSummary();
        setAdvAddress(advAddress);

        advWebAddress = mediaItem.getAuthor();
        setAdWebAddress(advWebAddress);

        advWebTitle = mediaItem.getTitle();
        setAdWebTitle(advWebTitle);

        advId = mediaItem.getDuration();
        setAdvId(advId);

        advTime = mediaItem.getStatus();
        setAdvTime(advTime);

        logoAddress = mediaItem.getCoverPath();
        setLogoAddress(logoAddress);

        // The operator logos update only these fields and the JSON file, not preferences, and are
        // not prefetched here; preloadCsLogos does that.
        csLogo = mediaItem.getTags();
        csCheckedLogo = mediaItem.getSource();
        csUncheckedLogo = mediaItem.getExtra();
        saveCsInfo(mediaItem);
    }

    public void saveAndCacheHomeAdvert(RecordInfo recordInfo) {
        // Stores the home-list advert first, then prefetches its picture if it is not yet on disk.
        saveHomeListAdvert(recordInfo);
        cacheAdImage(recordInfo);
    }

    public void setUserOtherAdv(boolean userOtherAdv) {
        // The field keeps the negation while the preference keeps the flag as given, so both
        // always describe the same choice.
        this.notUserOtherAdv = !userOtherAdv;
        PreferenceHelper.getInstance(App.getAppContext()).putBoolean(
                "IS_USER_OTHER_ADV", userOtherAdv);
    }

    // The mode only switches away from pack once the advert image has actually loaded.
    public void displayAdAndLogoTracked(ImageView imageView, ImageView logo) {
        // Unlike displayAdAndLogo, this does not require cached images: any non-empty address is
        // displayed, and the operator set falls back to the default set before the bundled one.
        String adAddress = "";
        String logoAddress = "";
        // Final so the listener can capture it; each branch assigns it exactly once.
        final AdMode mode;
        // Reset here, so a failed load leaves the getCurrent* accessors on the bundled values even
        // if an earlier call had chosen another mode.
        adMode = AdMode.pack;
        if (notUserOtherAdv) {
            if (!TextUtils.isEmpty(defaultAdvAddress)) {
                adAddress = defaultAdvAddress;
                logoAddress = defaultLogoAddress;
                mode = AdMode.online;
            } else {
                mode = AdMode.pack;
            }
        } else {
            if (!TextUtils.isEmpty(advAddress)) {
                adAddress = advAddress;
                logoAddress = this.logoAddress;
                mode = AdMode.orientation;
            } else if (!TextUtils.isEmpty(defaultAdvAddress)) {
                adAddress = defaultAdvAddress;
                logoAddress = defaultLogoAddress;
                mode = AdMode.online;
            } else {
                mode = AdMode.pack;
            }
        }

        ImageLoader.getInstance().displayImage(adAddress, new ImageViewAware(imageView),
                adOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        adMode = mode;
                    }
                });

        // The logo follows the same set as the advert; in pack mode the empty address shows
        // R.drawable.logo.
        ImageLoader.getInstance().displayImage(logoAddress, logo, logoOptions);

    }

    public void applyAdvertResponseAndCache(AppVersion version) {
        applyAdvertResponse(version);
        // Prefetches the new splash so that a later displaySplash finds it on disk; an empty
        // splash URL is skipped.
        if (!TextUtils.isEmpty(splashAddress)) {
            ImageLoader.getInstance().loadImage(splashAddress, splashOptions, null);
        }
    }

    public void setHomeListAdvertHas(boolean has) {
        PreferenceHelper.getInstance(App.getAppContext()).putBoolean(
                "HOME_LIST_ADVERTISE_HAS", has);
    }

    public String getCsName() {
        // Each of these getters parses the JSON file again; a missing or unreadable file gives an
        // empty string.
        String csName = "";
        GetAdvertMessage.ResponseData.CsInfo csInfo = readCsInfo();
        if (csInfo != null) {
            csName = csInfo.name;
        }

        return csName;
    }

    public String getCsLogo() {
        String csLogo = "";
        GetAdvertMessage.ResponseData.CsInfo csInfo = readCsInfo();
        if (csInfo != null) {
            csLogo = csInfo.logo;
        }

        return csLogo;
    }

    public String getCsCheckedLogo() {
        String csCheckedLogo = "";
        GetAdvertMessage.ResponseData.CsInfo csInfo = readCsInfo();
        if (csInfo != null) {
            csCheckedLogo = csInfo.checkedLogo;
        }

        return csCheckedLogo;
    }

    public String getCsUncheckedLogo() {
        String csUncheckedLogo = "";
        GetAdvertMessage.ResponseData.CsInfo csInfo = readCsInfo();
        if (csInfo != null) {
            csUncheckedLogo = csInfo.uncheckedLogo;
        }

        return csUncheckedLogo;
    }

    public void resetUserOtherAdv() {
        setUserOtherAdv(false);
    }

    public boolean isOnlineAdCached() {
        // Only the disk cache counts; these checks decide the mode in displayAdAndLogo.
        return isImageCached(defaultAdvAddress);
    }

    public boolean isOrientationAdCached() {
        return isImageCached(advAddress);
    }

    public boolean isSplashCached() {
        return isImageCached(splashAddress);
    }

    public void preloadAds() {
        // Prefetches whichever set notUserOtherAdv selects, so that a later displayAdAndLogo can
        // find it cached instead of falling back to pack.
        if (notUserOtherAdv) {
            preloadOnlineAds();
        } else {
            preloadOrientationAds();
        }
    }

    public void preloadOnlineAds() {
        // Empty addresses and images already on disk are skipped, so repeated calls do not fetch
        // again.
        if (!TextUtils.isEmpty(defaultAdvAddress) && !isImageCached(defaultAdvAddress)) {
            ImageLoader.getInstance().loadImage(defaultAdvAddress, adOptions, null);
        }
        if (!TextUtils.isEmpty(defaultLogoAddress) && !isImageCached(defaultLogoAddress)) {
            ImageLoader.getInstance().loadImage(defaultLogoAddress, logoOptions, null);
        }
    }

    public void preloadOrientationAds() {
        if (!TextUtils.isEmpty(advAddress) && !isImageCached(advAddress)) {
            ImageLoader.getInstance().loadImage(advAddress, adOptions, null);
        }

        // The operator logo is fetched with logoOptions, the same options displayAdAndLogo uses to
        // show it.
        if (!TextUtils.isEmpty(logoAddress) && !isImageCached(logoAddress)) {
            ImageLoader.getInstance().loadImage(logoAddress, logoOptions, null);
        }
    }

}
