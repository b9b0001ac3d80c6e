/*
 * Reads a whole file into an array sized by its length, and writes an array over a file after
 * creating any missing parent folders; readFile and writeFile only forward to these.
 */
package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file reads and writes. A file that can't be read or written throws IOException, which the
 * decoders report as an internal error.
 */
public class FileUtils {

    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                // read may return fewer bytes than asked, so the loop keeps reading at off until
                // the array is full.
                int n = in.read(data, off, data.length - off);
                // End of stream before the array fills ends the loop, and the unread tail of the
                // array stays zero.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }

    public static byte[] readFile(String path) throws IOException {
        return readBytes(path);
    }

    public static boolean writeBytes(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // FileOutputStream fails when the folder is missing, so parents are created first; a bare
        // file name has no parent and skips this.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening the stream truncates an existing file, so the new bytes replace its contents.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            // A failed write throws instead of returning false, so true means the whole array was
            // written.
            return true;
        } finally {
            out.close();
        }
    }

    public static boolean writeFile(String path, byte[] data) throws IOException {
        return writeBytes(path, data);
    }
}
