package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file reads and writes. Reads return null when the file cannot be read; writes report
 * success.
 */
public class FileUtils {

    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            Logger2.error("FileUtils", "read " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] readFile(String path) {
        return readBytes(path);
    }

    public static boolean writeBytes(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger2.error("FileUtils", "write " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        return writeBytes(path, data);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
