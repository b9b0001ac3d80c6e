/*
 * Collects file paths from a directory tree whose names contain a given text, and reports a file's
 * size as a kilobyte label. getFilePath fills a list the caller supplies, working depth first.
 * getFileSize reads the size through a stream and returns null when that fails.
 */
package com.mm.android.lc.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {
	
    /**
     * Appends to paths and never clears it. A null path or a directory that cannot be listed adds
     * nothing. A subdirectory is entered only if its own name also passes the filter.
     */
    public static void getFilePath(String path, ArrayList<String> paths,final String suffix) {
        if(path == null)
            return;

        File file = new File(path);
        File files[] = file.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				// Only the file name is lowercased, so suffix must be given in lower case to match
				// anything.
				return pathname.getName().toLowerCase().contains(suffix);
			}
		});

        if(files == null) {
            return;
        }

        // Reverse order of paths
        Arrays.sort(files,new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Reversing the arguments sorts the entries in descending path order.
				return rhs.compareTo(lhs);
			}
		});
        for(File fi_tmp: files) {
            if(fi_tmp.isDirectory()) {
                getFilePath(fi_tmp.getPath(), paths,suffix);
            }else {
                paths.add(fi_tmp.getPath());
            }
        }
    }

    public static String getFileSize(String path) {
        File file = null;
        FileInputStream fis = null;
        String sizelabelk = null;
        try{
            file = new File(path);
            fis = new FileInputStream(file);
            DecimalFormat df = new DecimalFormat("#.##");
            // The byte count from available() is divided by 1024 and shown with up to two
            // decimals: 2560 bytes gives "2.5k".
            double ava = fis.available()/1024.0;
            fis.close();
            sizelabelk = df.format(ava) + "k";
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return sizelabelk;
    }
}
