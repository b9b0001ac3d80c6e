/*
 * Static helpers for local file operations, external storage checks, asset reading and downloading
 * a URL into a file. The download path runs from save into getStreamFromNetwork, which opens
 * connections through createConnection and follows up to three redirects, then copies the body to
 * the target path and can overwrite it with a decoded copy. saveBitmapToSDCard wraps save without
 * decoding and swallows its I/O errors. The remaining methods stand alone and share no state.
 * Several of them report failure by printing, returning null, an empty string or false, or by
 * doing nothing, instead of throwing.
 */
package com.mm.android.commonlib.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The annotation only silences lint for the API 18 StatFs getters; the SDK_INT check in
 * getAvailableBlockSize is what guards them at run time.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FileUtils {
    public static HttpURLConnection createConnection(String url) throws IOException {
        // Alphanumerics and the listed characters pass through unchanged, so an already-formed URL
        // keeps its separators and existing percent escapes, while anything else such as a space
        // is percent-encoded, e.g. "a b" becomes "a%20b".
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        // openConnection only creates the connection object; nothing is sent until the response
        // code or input stream is requested.
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        return conn;
    }

    /**
     * A missing path is a no-op, and the boolean result of delete is discarded, so callers cannot
     * tell whether removal succeeded.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 修改文件名
     *
     * @param filePath 原文件路径
     * @param newFilePath 新文件路径
     */
    public static void fileRename(String filePath, String newFilePath) {
        // The renameTo result is dropped; renameFile is the variant that returns it.
        File file = new File(filePath);
        file.renameTo(new File(newFilePath));
    }

    public static final void forTransfer(File from, File to) throws Exception {
        FileInputStream inStream = new FileInputStream(from);
        FileChannel in = inStream.getChannel();
        // Opening with "rw" creates the target if needed but does not truncate it, so it is
        // truncated explicitly to drop any existing content.
        FileChannel out = new RandomAccessFile(to, "rw").getChannel();
        out.truncate(0);
        // Copies in 1 KB chunks until read returns -1 at end of file.
        ByteBuffer buf = ByteBuffer.allocate(1024);
        int i = in.read(buf);
        while (i != -1) {
            // flip limits the buffer to the bytes just read so write sends exactly those, and
            // clear then resets it for the next read.
            buf.flip();
            out.write(buf);
            buf.clear();
            i = in.read(buf);
        }
        IoUtils.closeSilently(inStream);
        IoUtils.closeSilently(in);
        IoUtils.closeSilently(out);
    }

    /**
     * Returns the free bytes available on external storage, or 0 when the storage is not mounted.
     */
    public static long getAvailableBlockSize() {
        String state = Environment.getExternalStorageState();
        long availableBlockSize = 0L;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= 18) {
                long blockSize = stat.getBlockSizeLong();
                // The product is computed in long because blockSize is long, e.g. 4096 * 1,000,000
                // = 4,096,000,000, which would exceed the int range.
                availableBlockSize = blockSize * stat.getAvailableBlocksLong();
            } else {
                @SuppressWarnings("deprecation")
                long blockSize = stat.getBlockSize();
                availableBlockSize = blockSize * stat.getAvailableBlocks();
            }
        }
        return availableBlockSize;
    }

    /**
     * Recursively appends to filelist the paths of files whose lower-cased name contains contian.
     * The filter also applies to directories, so a directory is descended into only if its own
     * name matches. contian is compared against the lower-cased name, so a value with upper-case
     * letters matches nothing. A null path does nothing, and any exception is swallowed, leaving
     * whatever was already added.
     */
    public static void getFilePath(String path, ArrayList<String> filelist, final String contian) {
        if (path != null) {
            try {
                File dir = new File(path);
                File[] files = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String fileName = file.getName();
                        fileName = fileName.toLowerCase();
                        if (fileName.contains(contian)) {
                            return true;
                        }
                        return false;
                    }
                });
                // listFiles returns null when the path is not a readable directory.
                if (files != null) {
                    // Sorts each directory's entries in reverse path order, so ".../b.mp4" is
                    // added before ".../a.mp4".
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            return f2.compareTo(f1);
                        }
                    });

                    for (File file : files) {
                        if (file.isDirectory()) {
                            getFilePath(file.getPath(), filelist, contian);
                        } else {
                            filelist.add(file.getPath());
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 读取一个文件大小
     *
     * @param filePath
     * @return String 大小
     */
    public static String getFileSize(String filePath) {

        // Returns null if the file cannot be opened or read.
        String FileSize = null;
        FileInputStream fis = null;

        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            DecimalFormat df = new DecimalFormat("#.##");

            // available() is taken as the byte length and shown in KB with at most two decimals,
            // e.g. 1536 bytes gives "1.5k" and 1000 bytes gives "0.98k".
            FileSize = df.format(fis.available() / 1024.0) + "k";
            fis.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (fis != null)
                    fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FileSize;
    }

    protected static InputStream getStreamFromNetwork(String url) throws IOException {
        HttpURLConnection conn = createConnection(url);
        int redirectCount = 0;
        // Follows 3xx responses through the Location header at most three times; after that,
        // whatever response the last connection gives is read as the body.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 3) {
            conn = createConnection(conn.getHeaderField("Location"));
            redirectCount++;
        }
        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // Drain the error stream before rethrowing
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null)
                IoUtils.readAndCloseStream(errorStream);

            throw e;
        }
        // getContentLength returns -1 when the server does not declare a length, and that value is
        // passed on as is.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, 1024), conn.getContentLength());
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return true/false
     */
    public static boolean isExistFile(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * 判断外部存储是否可用
     *
     * @return 是否可用
     */
    public static boolean isExternalStorageStateAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the whole asset as UTF-8, sizing the buffer from available() and filling it with a
     * single read; it returns "" on any failure and logs the full content on success.
     */
    public static String readAssert(Context context, String filename) {
        String resultString = "";
        try {
            InputStream is = context.getResources().getAssets()
                    .open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            resultString = new String(buffer, "utf-8");
            is.close();
            Logger2.log("data", "readAssert resultString = " + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("data", "readAssert Exception = ");
        }
        return resultString;
    }

    /**
     * Returns the renameTo result, so false means the file was not moved.
     */
    public static boolean renameFile(String resFilePath, String newFilePath) {
        File resFile = new File(resFilePath);
        File newFile = new File(newFilePath);
        return resFile.renameTo(newFile);
    }

    /**
     * 保存图片到SD卡
     *
     * @param url           图片链接
     * @param hashcodePath  保存的文件路径
     * @param fileImageDecoder 解码类
     * @throws IOException
     */
    public static void save(String url, String hashcodePath, FileImageDecoder fileImageDecoder) throws IOException {
        InputStream is = getStreamFromNetwork(url);
        File f = new File(hashcodePath);
        // createNewFile leaves an existing file alone; the FileOutputStream below truncates it
        // anyway.
        f.createNewFile();
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(f), 1024);
            IoUtils.copyStream(is, os, null, 1024);
            // Closing here flushes the 1 KB buffer, so the decoder below sees the complete
            // download.
            IoUtils.closeSilently(os);
        } finally {
            IoUtils.closeSilently(is);
            // This sits in the finally block, so decoding also runs when the copy above threw. The
            // decoded temp file's bytes are copied over hashcodePath and the temp file is then
            // renamed onto that path.
            if (fileImageDecoder != null) {
                File tempFile = fileImageDecoder.fileImageDecode(f);
                FileInputStream finputsream = new FileInputStream(tempFile);
                FileOutputStream foutputstream = new FileOutputStream(hashcodePath);
                IoUtils.copyStream(finputsream, foutputstream, null);
                tempFile.renameTo(new File(hashcodePath));
                IoUtils.closeSilently(finputsream);
                IoUtils.closeSilently(foutputstream);
            }
            if (os != null) {
                os.close();
            }
        }

    }

    /**
     * 保存图片到SD卡
     *
     * @param url           图片链接
     * @param filePath 保存的文件路径
     */
    public static void saveBitmapToSDCard(final String url, final String filePath) {
        try {
            // Passing a null decoder stores the raw download, and errors are only printed, so the
            // caller cannot tell whether the file was written.
            save(url, filePath, null);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
