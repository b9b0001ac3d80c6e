package com.mm.android.mobilecommon.utils;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads pictures to files (decrypting them with the given decoder) and moves, renames,
 * lists and deletes local media files. Downloads, free space and listing are those of
 * com.mm.android.commonlib.utils.FileUtils.
 */
public class FileDownloader {

    public static void download(String url, String path, FileImageDecoder decoder) throws IOException {
        com.mm.android.commonlib.utils.FileUtils.save(url, path, decoder);
    }

    public static void downloadFile(String url, String path, FileImageDecoder decoder) throws IOException {
        download(url, path, decoder);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            com.mm.android.commonlib.utils.FileUtils.delete(path);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursively(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static boolean renameFile(String from, String to) {
        return com.mm.android.commonlib.utils.FileUtils.renameFile(from, to);
    }

    public static boolean rename(String from, String to) {
        return renameFile(from, to);
    }

    /** Moves a file; across file systems it is copied and the source deleted. */
    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dest = new File(to);
        if (src.renameTo(dest)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger2.error("FileDownloader", "move " + from, e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return src.delete();
    }

    /** Free bytes on external storage, or 0 when it is not mounted. */
    public static long getAvailableSpace() {
        return com.mm.android.commonlib.utils.FileUtils.getAvailableBlockSize();
    }

    /** Adds to files the paths under dir whose names contain filter (for example ".mp4"). */
    public static void listFiles(String dir, ArrayList<String> files, String filter) {
        com.mm.android.commonlib.utils.FileUtils.getFilePath(dir, files, filter);
    }
}
