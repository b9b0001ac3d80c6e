/*
 * Reports whether external storage is mounted and how many bytes are free on it, and checks the
 * free space against a recording threshold.
 */
package com.mm.android.commonlib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtil {
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; hasEnoughFreeSpace compares against this value only.
     */
    public static final long RECORD_MIN_MEM_SPACE = 20 * 1024 * 1024;
    public static final long PICTURE_MIN_MEM_SPACE = 10 * 1024 * 1024;


    public static boolean hasSDCardExist(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static File getSDCardPath(){
        return Environment.getExternalStorageDirectory();
    }

    public static long getSDCardRemainSize(){
        long remainSize = 0;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long avaliableBlocks = statFs.getAvailableBlocks();
            // Both factors are long, so large volumes do not overflow: 1,000,000 blocks of 4096
            // bytes give 4,096,000,000, beyond int range.
            remainSize = avaliableBlocks * blockSize;
        } catch (IllegalArgumentException e) {

        }
        return remainSize;
    }

    public static boolean hasEnoughFreeSpace(){
        return getSDCardRemainSize() >= RECORD_MIN_MEM_SPACE;
    }

}
