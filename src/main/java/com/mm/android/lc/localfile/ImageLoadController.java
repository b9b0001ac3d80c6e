package com.mm.android.lc.localfile;

import android.content.Context;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadController {

    /**
     * Holds back queued loads on the shared loader until resumeLoading is called.
     */
    public static void pauseLoading() {
        ImageLoader.getInstance().pause();
    }

    public static void resumeLoading() {
        ImageLoader.getInstance().resume();
    }

    public static void initImageLoader(Context context) {
        // One sixteenth of the maximum heap: a 256 MB heap gives 16 MB. The log divides by 1024
        // twice with integer division, so a value under 1 MB prints as 0.
        float maxRunTime = 1f / 16;
        int memoryCache = (int) (Runtime.getRuntime().maxMemory() * maxRunTime);
        Logger2.debug("ImageLoaderInit", "ImageLoaderInit memoryCache =" + (memoryCache / 1024 / 1024) + "MB");
        // LIFO order means the image requested last, such as the page just swiped to, is decoded
        // before older queued requests.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16L)))
                .memoryCacheExtraOptions(600, 400)
                .diskCacheExtraOptions(600, 400, null)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context)).imageDecoder(new FileImageDecoding.Decoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                .build();

        // The singleton keeps this configuration, and every later display call through this class
        // depends on it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 显示图片
     */
    public static void displayImage(Context context, ImageView imageView, String filepath,DisplayImageOptions displayOptions) {
        ImageLoader.getInstance().displayImage("file://" + filepath, imageView, displayOptions);
    }

    /**
     * 回调显示图片
     */
    public static void displayImageWithListener(Context context, ImageView imageView, String filepath,DisplayImageOptions displayOptions, SimpleImageLoadingListener simpleImageLoadingListener, FileImageDecoder fileImageDecoder) {
        // Passes the caller's options through FileImageDecoding.options with the given decoder
        // before the request is queued. The listener receives the loading callbacks for this one
        // view.
        ImageLoader.getInstance().displayImage("file://" + filepath, imageView, FileImageDecoding.options(displayOptions, fileImageDecoder), simpleImageLoadingListener);
    }

}
