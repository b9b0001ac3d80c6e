/*
 * Builds, parses and rewrites the names of downloaded recording files. These files sit in the app
 * provider's download path and their names are underscore-separated fields: a timestamp, a device
 * id, a source tag, an index, then a trailing name. buildRecordPaths creates a matching .mp4 and
 * .jpg pair with index 0. setIndexInPath, setSuffixInPath and the parse helpers later read or
 * replace single fields by position. Most methods cut the download path off by its length before
 * splitting, so they expect absolute paths that start with exactly that path.
 */
package com.mm.android.playmodule.media;

import android.os.Environment;

import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 下载录像本地文件名
 */
public class DownloadPaths {
	/**
	 * Resolved once, when the class loads, from the external storage root.
	 */
	public static final String externalDir = Environment.getExternalStorageDirectory().getPath();
	public static final String tmpDownloadDir = externalDir + "/LorreNoDownloadTmp/";

    /**
     * Returns the provider's download path and first creates the directory if it is missing. The
     * result of mkdirs is not checked, so the path is returned either way.
     */
    public static String getDownloadDir() {
        String downloadDir = ProviderFactory.getAppProvider().getDownloadPath();
        File sdDirFile = new File(downloadDir);
        if (!sdDirFile.exists()) {
        	sdDirFile.mkdirs();
        }
        return downloadDir;
    }

    public static String getTmpDir() {
        // Drops the last character of the download path, which is expected to be a separator, and
        // appends "DownloadTmp". For example, "/sdcard/LorreNo/" becomes
        // "/sdcard/LorreNoDownloadTmp".
        return ProviderFactory.getAppProvider().getDownloadPath().substring(0, ProviderFactory.getAppProvider().getDownloadPath().length()-1)+"DownloadTmp";
    }
    
    
    /**
     * Replaces field 3 of the file name with index. For example, dir + "t_dev_tag_0_x.mp4" with
     * index 5 becomes dir + "t_dev_tag_5_x.mp4". A null path yields "default". A name with fewer
     * than four fields makes splits[3] throw ArrayIndexOutOfBoundsException.
     */
    public static String setIndexInPath(String path,int index){
    	int dirLength = getDownloadDir().length();
    	if(path == null)
    		return "default";
    	String fileName = path.substring(dirLength);
    	
    	String [] splits = fileName.split("_");
    	splits[3] = String.valueOf(index);
    	StringBuffer sb = new StringBuffer();
    	
    	int splitSize = splits.length;
    	for(int i=0;i<splitSize;i++){
    		sb.append(splits[i]+"_");
    	}
    	// Drops the trailing underscore the loop added, then swaps in the new name; String.replace
    	// changes every occurrence of the old name in path.
    	return path.replace(fileName, sb.substring(0, sb.length()-1));
    }
    
    public static int getIndexOfPath(String path){
    	String fileName = path.substring(ProviderFactory.getAppProvider().getDownloadPath().length());
    	
    	return parseIndex(fileName);
    }
    
    /**
     * Reads field 3 as an int: "t_dev_tag_7_x" gives 7. Fewer than four fields, or a non-numeric
     * field, gives 0.
     */
    public static int parseIndex(String filename){
    	int index = 0;
    	String[] fileMsg = filename.split("_");
    	if(fileMsg.length > 3){
    		try {
				index = Integer.valueOf(fileMsg[3]);
			} catch (NumberFormatException e) {
			}
    	}
    	return index;
    }
    
    public static ArrayList<String> toRelativeNames(ArrayList<String> absolutePaths){
    	ArrayList<String> names = new ArrayList<String>();
    	
    	for(String each : absolutePaths){
    		names.add(toRelativePath(each));
    	}
    	return names;
    }

    /**
     * Returns field 1, for example "dev" from "t_dev_tag_0", or "" when the name has no
     * underscore.
     */
    public static String extractSecondField(String filename) {
        String[] fileMsg = filename.split("_");
        if (fileMsg.length>1) {
            return fileMsg[1];
        }
        return "";
    }

    public static String getDeviceIdFromPath(String path) {
        String fileName = path.substring(ProviderFactory.getAppProvider().getDownloadPath().length());
        return extractSecondField(fileName);
        
    }
    
    /**
     * Collects paths through FileDownloader.listFiles for downloadDir and filter, then returns
     * their trailing names in the same order instead of full paths.
     */
    public static ArrayList<String> listDownloadFiles(String downloadDir,String filter){
    	ArrayList<String> files = new ArrayList<String>();
    	FileDownloader.listFiles(downloadDir, files, filter);
    	return toRelativeNames(files);
    }
    
    /**
     * Lists the .mp4 files in the download path and returns the first absolute path whose text
     * contains fileName, or "" when none does.
     */
    public static String findFileContaining(String fileName){
    	ArrayList<String> files = new ArrayList<String>();
    	FileDownloader.listFiles(ProviderFactory.getAppProvider().getDownloadPath(), files, ".mp4");
    	for(String each : files){
    		if(each.contains(fileName))
    			return each;
    	}
    	return "";
    }
    
    /**
     * mk recursive directory
     */
    public static boolean mkdirsRecursive(File curPath,String dir) {
        boolean result = false;
        // Each call handles one directory level. It strips a leading slash, takes the text up to
        // the next slash, creates that directory under curPath, then recurses on the rest. The
        // segment after the final slash counts as a file name and is never created, so a file path
        // yields only its parent directories. The returned value is decided at this first level
        // alone.
        int index = dir.indexOf("/");
        if (index != -1) {
	        if (index == 0) {
	            dir = dir.substring(index + 1, dir.length());
	            index = dir.indexOf("/");
	        }
	        String subDir = dir.substring(0, index);
	        if(curPath == null){
	        	curPath = new File(subDir);
	        }
	        else{
	        	curPath = new File(curPath.getPath() + "/" + subDir);
	        }
	        if(!curPath.exists() && !curPath.mkdir()){
	        	result = false;
	        }
	        else{
	        	result = true;
	        	if(index < dir.length()-1){
	        		mkdirsRecursive(curPath,dir.substring(index+1,dir.length()));
	        	}
	        }
        }
        return result;
    }

    public static String[] buildRecordPaths(String deviceId, String sourceTag, long time) {
        String[] paths = new String[2];
        Date date = new Date(time);
        Date timeDate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat timesdf = new SimpleDateFormat("MMddHHmmss");
        // Counts years with 2015 as 1 and pads to two digits, so a year one after 2015 gives "02".
        String encDay = String.format("%02d", date.getYear() + 1900 - 2015 + 1);
        // Name layout: time_deviceId_sourceTag_0_ followed by sourceTag, encDay and MMddHHmmss. The
        // "0" sits in field 3, the field that parseIndex and setIndexInPath use.
        String prefix = ProviderFactory.getAppProvider().getDownloadPath() + sdf.format(date) + "_" + deviceId + "_" + sourceTag
                +"_0_" + sourceTag
                + encDay + timesdf.format(timeDate);
        paths[0] = prefix + ".mp4";
        paths[1] = prefix + ".jpg";
        // Creates the parent directories of both files; the last path segment is left as the file
        // name.
        mkdirsRecursive(null,paths[0]);
        mkdirsRecursive(null,paths[1]);
        return paths;
    }

    /**
     * Replaces every ".mp4" in the path, not only the extension.
     */
    public static String toJpgPath(String mp4Path) {
        return mp4Path.replace(".mp4", ".jpg");
    }

    public static String toRelativePath(String absolutePath) {
        // For dir + "t_dev_tag_0_ab_cd.mp4" this yields "ab_cd".
        String fileName = absolutePath.substring(ProviderFactory.getAppProvider().getDownloadPath().length());
        //cut path and suffix
        return extractTrailingName(fileName);
    }

    /**
     * Drops ".mp4" and the first four fields (time, deviceId, sourceTag, index). Returns "" when
     * there are four fields or fewer.
     */
    public static String extractTrailingName(String filePath) {
        String[] fileMsg = filePath.replace(".mp4", "").split("_");
        StringBuffer sb = new StringBuffer();
        for(int i=4; i<fileMsg.length; i++){
        	sb.append(fileMsg[i]+"_");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }
    
    /**
     * Keeps the first four fields, replaces everything after them with suffx, and leaves the .mp4
     * extension in place. For example, dir + "t_dev_tag_0_old.mp4" with "new" gives dir +
     * "t_dev_tag_0_new.mp4". The name needs at least four fields.
     */
    public static String setSuffixInPath(String origin , String suffx){
    	String fileName = origin.substring(getDownloadDir().length());
    	fileName = fileName.replace(".mp4", "");
    	String[] names = fileName.split("_");
    	StringBuffer sb = new StringBuffer(); 
    			for(int i=0;i<4;i++){
    				sb.append(names[i]+"_");
    			}
    	return origin.replace(fileName, sb.append(suffx).substring(0));
    }
}
