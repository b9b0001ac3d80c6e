/*
 * Holds the per-user photo and video folders on external storage and parses and rewrites the
 * underscore-separated file names that carry each clip's fields. It also caches the photo, video
 * and thumbnail path lists. updateData rescans both folders and rebuilds the lists, the delete
 * methods remove files together with their cached entries, and the getSelected methods turn a
 * BitSet of list positions into paths. Folder names come from the cached user name, with "default"
 * as the fallback. A video's thumbnail is the same path with .mp4 swapped for .jpg.
 */
package com.mm.android.lc.localfile;

import android.os.Environment;

import com.android.business.user.UserModuleProxy;
import com.mm.android.lc.common.App;
import com.mm.android.lc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;

public class LocalFileManager {
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    public static final String IMAGE_PATH = "/IMAGE/";
    private static LocalFileManager instance;
    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * Root folder for the app's files; each user gets LC_PATH + user name + IMAGE_PATH or
     * VIDEO_PATH.
     */
    public static final String LC_PATH = SDCARD + "/LorreNo/";
    public static final String PHOTO_END = ".jpg";
    public static final String VIDEO_END = ".mp4";
    public static final String VIDEO_PATH = "/VIDEO/";
    private ArrayList<String> mPhotoPaths;
    private ArrayList<String> mVideoPaths;
    private ArrayList<String> mVideoThumbs;

    public LocalFileManager() {
        mPhotoPaths = new ArrayList<>();
        mVideoPaths = new ArrayList<>();
        mVideoThumbs = new ArrayList<>();
    }

    /**
     * Lazily created shared instance; the method is synchronized so that concurrent first calls
     * create only one.
     */
    public static synchronized LocalFileManager get() {
        if (null == instance) {
            instance = new LocalFileManager();
        }
        return instance;
    }

    /**
     * Maps a video path to its cover image by swapping .mp4 for .jpg, so a/b.mp4 becomes a/b.jpg.
     */
    public static String getCoverPathOfVideo(String pathPhoto) {
        return pathPhoto.replace(VIDEO_END, PHOTO_END);
    }

    /**
     * The date is the text before the first underscore, or the whole name if there is no
     * underscore.
     */
    public static String getDateFromFileName(String name) {
        String[] strings = name.split("_");
        return strings[0];
    }

    public static String getDateFromFilePath(String path) {
        // The path variants strip the user's video folder prefix first, so the path must start
        // with getUserVideoDir().
        return getDateFromFileName(path.substring(getUserVideoDir().length()));
    }

    /**
     * Video names read date_SN_source_length_title.mp4. For D_SN_SRC_35_My_Clip.mp4 this returns
     * SN, the source getter gives SRC, the length getter 35 and the title getter My_Clip; a
     * missing field gives an empty string.
     */
    public static String getDeviceSNFromVideoFileName(String name) {
        String[] split = name.split("_");
        if (split.length > 1) {
            return split[1];
        }
        return "";
    }

    public static String getDeviceSNFromVideoFilePath(String path) {
        return getDeviceSNFromVideoFileName(path.substring(getUserVideoDir().length()));
    }

    public static int getRecordLengthFromVideoFileName(String name) {
        String[] split = name.split("_");
        if (split.length > 3) {
            // Non-numeric text in the fourth field makes Integer.valueOf throw
            // NumberFormatException; fewer than four fields give 0.
            return Integer.valueOf(split[3]).intValue();
        }
        return 0;
    }

    public static int getRecordLengthFromVideoFilePath(String path) {
        return getRecordLengthFromVideoFileName(path.substring(getUserVideoDir().length()));
    }

    public static String getSourceFromVideoFileName(String name) {
        String[] split = name.split("_");
        if (split.length > 2) {
            return split[2];
        }
        return "";
    }

    public static String getSourceFromVideoFilePath(String path) {
        return getSourceFromVideoFileName(path.substring(getUserVideoDir().length()));
    }

    /**
     * A photo title is everything after the first three fields, rejoined with underscores once
     * .jpg is removed; a name with no fourth field gives an empty title.
     */
    public static String getTitleFromPhotoFileName(String name) {
        String[] strings = name.replace(PHOTO_END, "").split("_");
        StringBuffer sb = new StringBuffer();
        for (int i = 3; i < strings.length; i++) {
            sb.append(strings[i] + "_");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public static String getTitleFromPhotoFilePath(String path) {
        // The video folder's length is used here too; IMAGE_PATH and VIDEO_PATH are both seven
        // characters, so it strips the image folder prefix as well.
        return getTitleFromPhotoFileName(path.substring(getUserVideoDir().length()));
    }

    public static String getTitleFromVideoFileName(String name) {
        String[] strings = name.replace(VIDEO_END, "").split("_");
        StringBuffer sb = new StringBuffer();
        // The title starts at the fifth field and the remaining parts are rejoined, so underscores
        // inside a title survive: My_Clip comes back intact.
        for (int i = 4; i < strings.length; i++) {
            sb.append(strings[i] + "_");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public static String getTitleFromVideoFilePath(String path) {
        return getTitleFromVideoFileName(path.substring(getUserVideoDir().length()));
    }

    public static String getUserImageDir() {
        return LC_PATH + getUserName() + IMAGE_PATH;
    }

    private static String getUserName() {
        // An empty or missing cached user name maps every path to the default folder.
        String userName = UserModuleProxy.instance().getCacheUserName(App.getContext());
        if (null == userName || "".equals(userName)) {
            userName = "default";
        }
        return userName;
    }

    public static String getUserVideoDir() {
        return LC_PATH + getUserName() + VIDEO_PATH;
    }

    public static String resetPhotoTitle(String path, String title) {
        // Keeps the first three fields of the stem and appends the new title; the .jpg extension
        // stays because only the stem is replaced. Fewer than three fields throw
        // ArrayIndexOutOfBoundsException.
        String photoName = path.substring(getUserVideoDir().length()).replace(".jpg", "");
        String[] split = photoName.split("_");
        StringBuffer photoNameBuffer = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            photoNameBuffer.append(split[i] + "_");
        }
        photoNameBuffer.append(title);
        return path.replace(photoName, photoNameBuffer.substring(0));
    }

    public static String resetVideoRecordLenth(String videoPath, int lenth) {
        String videoName = videoPath.substring(getUserVideoDir().length());
        String[] split = videoName.split("_");
        // Overwrites only the length field, so D_SN_SRC_35_Clip.mp4 with 60 becomes
        // D_SN_SRC_60_Clip.mp4; the trailing underscore added by the loop is dropped below.
        split[3] = String.valueOf(lenth);
        StringBuffer videoNameBuffer = new StringBuffer();
        for (String it : split) {
            videoNameBuffer.append(it + "_");
        }
        return videoPath.replace(videoName, videoNameBuffer.substring(0, videoNameBuffer.length() - 1));
    }

    public static String resetVideoTitle(String path, String title) {
        String videoName = path.substring(getUserVideoDir().length()).replace(".mp4", "");
        String[] split = videoName.split("_");
        StringBuffer videoNameBuffer = new StringBuffer();
        // Keeps the four fields from date through length before appending the new title.
        for (int i = 0; i < 4; i++) {
            videoNameBuffer.append(split[i] + "_");
        }
        videoNameBuffer.append(title);
        return path.replace(videoName, videoNameBuffer.substring(0));
    }

    public void deletePhotos(ArrayList<String> set) {
        for (String it : set) {
            File file = new File(it);
            // A path whose file is already gone stays in mPhotoPaths.
            if (file.exists()) {
                mPhotoPaths.remove(it);
                file.delete();
            }
        }
    }

    public void deleteVideo(String path) {
        File file = new File(path);
        File thumb = new File(path.replace(".mp4", ".jpg"));
        // Cache entries are removed even when the files no longer exist; the thumbnail is the same
        // path ending in .jpg.
        mVideoPaths.remove(path);
        mVideoThumbs.remove(path.replace(".mp4", ".jpg"));
        if (file.exists()) {
            file.delete();
        }
        if (thumb.exists()) {
            thumb.delete();
        }
    }

    public void deleteVideos(ArrayList<String> set) {
        for (String it : set) {
            deleteVideo(it);
        }
    }

    public void exportVideos(BitSet selected) {
    }

    public ArrayList<String> getPhotoPaths() {
        // Returns the live list, so later updateData or delete calls change what callers hold.
        return mPhotoPaths;
    }

    public ArrayList<String> getSelectedPhotos(BitSet selected) {
        // BitSet.size() counts allocated bits, a multiple of 64, so it is at least the list size
        // when the set was created for that many items; bit i marks list position i. Scanning from
        // the end returns the selected paths in reverse list order.
        if (selected.size() >= mPhotoPaths.size()) {
            ArrayList<String> result = new ArrayList<>();
            for (int i = mPhotoPaths.size() - 1; i >= 0; i--) {
                if (selected.get(i)) {
                    result.add(mPhotoPaths.get(i));
                }
            }
            return result;
        }
        throw new IllegalStateException("exception compare selected state size & path list size");
    }

    public ArrayList<String> getSelectedVideos(BitSet selected) {
        // Same rule as getSelectedPhotos, applied to mVideoPaths.
        if (selected.size() >= mVideoPaths.size()) {
            ArrayList<String> result = new ArrayList<>();
            for (int i = mVideoPaths.size() - 1; i >= 0; i--) {
                if (selected.get(i)) {
                    result.add(mVideoPaths.get(i));
                }
            }
            return result;
        }
        throw new IllegalStateException("exception compare selected state size & path list size");
    }

    public ArrayList<String> getVideoPaths() {
        return mVideoPaths;
    }

    public ArrayList<String> getVideoThumbPaths() {
        return mVideoThumbs;
    }

    public void updateData() {
        // The lists are cleared in place rather than replaced, so references handed out by the
        // getters stay valid.
        mPhotoPaths.clear();
        mVideoPaths.clear();
        mVideoThumbs.clear();
        FileUtils.getFilePath(getUserImageDir(), mPhotoPaths, ".jpg");
        FileUtils.getFilePath(getUserVideoDir(), mVideoPaths, ".mp4");
        // Thumbnails are derived in the same order, so mVideoThumbs.get(i) belongs to
        // mVideoPaths.get(i).
        for (String it : mVideoPaths) {
            mVideoThumbs.add(it.replace(".mp4", ".jpg"));
        }
    }
}
