/*
 * Builds, parses and rewrites the names of per-user capture and recording files on external
 * storage, and keeps in-memory lists of the current user's photos and videos. Names built here are
 * underscore-separated fields: a yyyyMMddHHmmssSSS stamp, the device serial, the channel id, for
 * videos a record length, then a title. The getX and resetX methods read or replace one field by
 * position after cutting off the per-user directory prefix. Directories are created on demand each
 * time a path is asked for. The singleton's lists are filled by updateData, which the selection
 * and delete methods rely on, with thumb paths index-aligned to video paths.
 */
package com.mm.android.commonlib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LocalFileManager {
	private static final String TAG = "LC_LocalFileManager";

	public static final String PIC_FOLDER_NO_SHOW_NAME = ".lorreno";
	public static final String PIC_FOLDER_NAME = "LorreNo";
	public static final String SOURCE_LOCAL = "L";
	public static final String SOURCE_CLOUD = "C";

	public static final String PHOTO_END = ".jpg";
	public static final String VIDEO_END = ".mp4";
	public static final String IMAGE_PATH = "/IMAGE/";
	public static final String VIDEO_PATH = "/VIDEO/";
	/**
	 * Read once when the class loads; LC_PATH, LC_TMPPATH and LC_IMAGE_CACHE_PATH are all fixed
	 * from it at that point.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String LC_PATH = SDCARD + "/LorreNo/";
	public static final String LC_TMPPATH = SDCARD + "/LorreNoDownloadTmp/";
	public static final String LC_IMAGE_CACHE_PATH = SDCARD + "/LorreNo/ImageCache/";
	private static LocalFileManager instance;
	/**
	 * Filled by updateData; getSelectedPhotos maps BitSet index i to entry i, so reorder this list
	 * only together with the selection state.
	 */
	private ArrayList<String> mPhotoPaths = new ArrayList<String>();
	private ArrayList<String> mVideoPaths = new ArrayList<String>();
	/**
	 * Kept parallel to mVideoPaths: entry i is the .jpg cover path of video i.
	 */
	private ArrayList<String> mVideoThumbs = new ArrayList<String>();

	/**
	 * Lazily creates the single shared instance; synchronized so two first callers cannot build
	 * two instances.
	 */
	public static synchronized LocalFileManager get() {
		if (instance == null) {
			instance = new LocalFileManager();
		}
		return instance;
	}

	/**
	 * 缓存 图片存储地址
	 */
	private static String getAccountCachePath() {
		return LC_PATH + getCacheUserId();
	}

	/**
	 * Queried on every call, so each derived directory follows whatever account is signed in at
	 * that moment.
	 */
	private static String getCacheUserId() {
		return String.valueOf(ProviderFactory.getAccountProvider().getUserId());
	}

	/**
	 * Builds a .jpg path named stamp_serial_channel_title, where the title is the channel id, a
	 * two-digit year and MMddHHmmss; the directories are created but the file itself is not.
	 */
	public static String getCapturePath(String deviceSN, String channelId) {
		Date curDate = new Date();
		// 取日期做文件名
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		SimpleDateFormat titleFormatter = new SimpleDateFormat("MMddHHmmss");
		// getYear counts years since 1900, so a getYear of 120 gives 120 - 115 + 1 = 6, written as
		// 06; createTitle and getVideoAndCoverPath use the same rule.
		String year = String.format("%02d", curDate.getYear() - 115 + 1);
		String filePath = getUserImageDir() + formatter.format(curDate) + "_" + deviceSN + "_" + channelId + "_"
		        + channelId + year + titleFormatter.format(curDate) + LocalFileManager.PHOTO_END;

		createFilePath(null, filePath);
		return filePath;
	}

	public static String getCoverPathOfVideo(String videoPath) {
		// Replaces every .mp4 occurrence in the path, giving the cover image that
		// getVideoAndCoverPath paired with the video.
		return videoPath.replace(LocalFileManager.VIDEO_END, LocalFileManager.PHOTO_END);
	}

	public static String getDateFromFileName(String fileName) {
		String[] partOfFileName = fileName.split("_");
		// The first underscore field, the 17-digit stamp; a name with no underscore comes back
		// whole.
		return partOfFileName[0];
	}

	public static String getDateFromFilePath(String path) {
		// Cuts the per-user video directory prefix by length only; photo paths work too because
		// /IMAGE/ and /VIDEO/ have equal length, but a path under another root is cut at the wrong
		// place.
		path = path.substring(getUserVideoDir().length());
		return getDateFromFileName(path);
	}

	public static String getDeviceSNFromVideoFileName(String fileName) {
		String deviceSN = "";
		String[] partOfFileName = fileName.split("_");
		if (partOfFileName.length > 1) {
			deviceSN = partOfFileName[1];
		}
		return deviceSN;
	}

	public static String getDeviceSNFromVideoFilePath(String videoFilePath) {
		videoFilePath = videoFilePath.substring(getUserVideoDir().length());
		return getDeviceSNFromVideoFileName(videoFilePath);
	}

	public static long getFileLastModifyTime(String filepath) {
		File file = new File(filepath);
		// Falls back to the current time when the file is missing, so callers always get a usable
		// timestamp.
		long modifyTime = new Date().getTime();
		if (file.exists()) {
			modifyTime = file.lastModified();
			Logger2.debug(TAG, new Date(modifyTime).toString());
		}
		return modifyTime;
	}

	public static String getMediaSavePath() {
		String displayPath = Environment.getExternalStorageDirectory().getPath() + "/" + LocalFileManager.PIC_FOLDER_NAME;
		File path = new File(displayPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		return displayPath;
	}

	/**
	 * Nested inside the media folder; both levels are created if absent.
	 */
	public static String getNoMediaSavePath() {
		String displayPath = getMediaSavePath() + "/" + LocalFileManager.PIC_FOLDER_NO_SHOW_NAME;
		File path = new File(displayPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		return displayPath;
	}

	public static int getRecordLengthFromVideoFileName(String fileName) {
		int recordLength = 0;
		String[] partOfFileName = fileName.split("_");
		if (partOfFileName.length > 3) {
			// The fourth field is the record length, written as 0 by getVideoAndCoverPath; a
			// non-numeric field throws NumberFormatException.
			recordLength = Integer.valueOf(partOfFileName[3]);
		}
		return recordLength;
	}

	public static int getRecordLengthFromVideoFilePath(String videoFilePath) {
		videoFilePath = videoFilePath.substring(getUserVideoDir().length());
		return getRecordLengthFromVideoFileName(videoFilePath);
	}

	/**
	 * Returns the third underscore field, which in names built here is the channel id, or
	 * SOURCE_LOCAL when the name has fewer than three fields.
	 */
	public static String getSourceFromFilePath(String path) {
		path = path.substring(getUserVideoDir().length());
		path = path.replace(LocalFileManager.PHOTO_END, "");
		String source = SOURCE_LOCAL;
		String[] partsOfFileName = path.split("_");
		if (partsOfFileName.length > 2) {
			source = partsOfFileName[2];
		}
		return source;
	}

	public static String getTitleFromPhotoFileName(String fileName) {
		String title = "";
		fileName = fileName.replace(LocalFileManager.PHOTO_END, "");
		String[] partOfFileName = fileName.split("_");
		StringBuffer buffer = new StringBuffer();
		// Photo titles start at the fourth field and later underscores are rejoined, so a title
		// containing _ survives; for example stamp_SN_1_a_b.jpg gives a_b.
		if (partOfFileName.length > 3) {
			for (int i = 3; i < partOfFileName.length; i++) {
				buffer.append(partOfFileName[i] + "_");
			}
		}
		if (buffer.length() > 0) {
			title = buffer.substring(0, buffer.length() - 1);
		}
		return title;
	}

	public static String getTitleFromVideoFileName(String fileName) {
		String title = "";
		fileName = fileName.replace(LocalFileManager.VIDEO_END, "");
		String[] partOfFileName = fileName.split("_");
		StringBuffer buffer = new StringBuffer();
		// Videos carry an extra record-length field, so the title starts at the fifth field.
		if (partOfFileName.length > 4) {
			for (int i = 4; i < partOfFileName.length; i++) {
				buffer.append(partOfFileName[i] + "_");
			}
		}
		if (buffer.length() > 0) {
			title = buffer.substring(0, buffer.length() - 1);
		}
		return title;
	}

	public static String getTitleFromVideoFilePath(String videoFilePath) {
		videoFilePath = videoFilePath.substring(LocalFileManager.getUserVideoDir().length());
		return getTitleFromVideoFileName(videoFilePath);
	}

	public static ArrayList<String> getTitleListFromVideoFilePaths(String path, String end) {
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> filePaths = new ArrayList<String>();
		// FileUtils.getFilePath fills filePaths; titles are then parsed with the video rule
		// whatever the end suffix is.
		FileUtils.getFilePath(path, filePaths, end);
		titles = getTitleListFromVideoFilePaths(filePaths);
		return titles;
	}

	public static ArrayList<String> getTitleListFromVideoFilePaths(ArrayList<String> filePaths) {
		ArrayList<String> titles = new ArrayList<String>();
		for (String path : filePaths) {
			titles.add(getTitleFromVideoFilePath(path));
		}
		return titles;
	}

	public static String getUserImageCacheDir() {
		// Lives under LorreNo/ImageCache rather than directly under LorreNo, so it never shares a
		// folder with getUserImageDir.
		String imagePath = LC_IMAGE_CACHE_PATH + getCacheUserId() + IMAGE_PATH;
		File file = new File(imagePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return imagePath;
	}

	public static String getUserImageDir() {
		String path = LC_PATH + getCacheUserId() + IMAGE_PATH;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getUserVideoDir() {
		String path = LC_PATH + getCacheUserId() + VIDEO_PATH;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String[] getVideoAndCoverPath(String deviceSN, String channelId) {
		String[] pathAndCover = new String[2];
		Date curDate = new Date();
		// 取日期做文件名
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		SimpleDateFormat titleFormatter = new SimpleDateFormat("MMddHHmmss");
		String year = String.format("%02d", curDate.getYear() - 115 + 1);
		// Example for serial ABC and channel 1: <stamp>_ABC_1_0_1<year><MMddHHmmss>.mp4, with the
		// record length field at 0 until resetVideoRecordLenth rewrites it.
		String prefix = getUserVideoDir() + formatter.format(curDate) + "_" + deviceSN + "_" + channelId + "_" + "0"
		        + "_" + channelId + year + titleFormatter.format(curDate);
		pathAndCover[0] = prefix + VIDEO_END;
		pathAndCover[1] = prefix + PHOTO_END;

		// Each call creates the directory chain up to the file name; video and cover share one
		// directory, so the second call only finds it present.
		createFilePath(null, pathAndCover[0]);
		createFilePath(null, pathAndCover[1]);
		return pathAndCover;
	}

	/**
	 * Same naming as the two-argument form, but stamp and title come from startTime in
	 * milliseconds instead of the current time, so repeated calls with one startTime yield the
	 * same paths.
	 */
	public static String[] getVideoAndCoverPath(String deviceSN, String channelId, long startTime) {
		String[] pathAndCover = new String[2];
		Date startTimeDate = new Date(startTime);
		Date curDate = new Date(startTime);
		// 取日期做文件名
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		SimpleDateFormat titleFormatter = new SimpleDateFormat("MMddHHmmss");
		String year = String.format("%02d", curDate.getYear() - 115 + 1);
		String prefix = getUserVideoDir() + formatter.format(startTimeDate) + "_" + deviceSN + "_" + channelId + "_"
		        + "0" + "_" + channelId + year + titleFormatter.format(curDate);
		pathAndCover[0] = prefix + VIDEO_END;
		pathAndCover[1] = prefix + PHOTO_END;

		createFilePath(null, pathAndCover[0]);
		createFilePath(null, pathAndCover[1]);
		return pathAndCover;
	}

	public static String resetPhotoTitle(String oldPath, String title) {
		// The .jpg is stripped from the name but stays in oldPath, so the replace at the end keeps
		// the extension.
		String oldFileName = oldPath.substring(getUserVideoDir().length()).replace(PHOTO_END, "");
		String[] partOfFile = oldFileName.split("_");
		StringBuffer buffer = new StringBuffer();
		// Keeps stamp, serial and channel and appends the new title; a name with fewer than three
		// fields throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 3; i++) {
			buffer.append(partOfFile[i] + "_");
		}
		buffer.append(title);
		String newFileName = buffer.substring(0);
		return oldPath.replace(oldFileName, newFileName);
	}

	public static String resetVideoRecordLenth(String videoFilePath, int recordLength) {
		String newVideoFilePath = "default";
		int prefixLength = getUserVideoDir().length();
		// A null path returns the literal default instead of throwing.
		if (videoFilePath == null) {
			return newVideoFilePath;
		}
		// The .mp4 is not stripped here, so it stays attached to the last field and survives the
		// rejoin; X_ABC_1_0_T.mp4 with 30 becomes X_ABC_1_30_T.mp4.
		String fileName = videoFilePath.substring(prefixLength);
		String[] partOfFileNames = fileName.split("_");
		// Needs at least four fields, else ArrayIndexOutOfBoundsException.
		partOfFileNames[3] = String.valueOf(recordLength);
		StringBuffer buffer = new StringBuffer();
		for (String namePart : partOfFileNames) {
			buffer.append(namePart + "_");
		}
		String newFileName = buffer.substring(0, buffer.length() - 1);
		newVideoFilePath = videoFilePath.replace(fileName, newFileName);
		return newVideoFilePath;
	}

	public static String resetVideoTitle(String oldPath, String title) {
		String oldFileName = oldPath.substring(getUserVideoDir().length()).replace(VIDEO_END, "");
		String[] partOfFile = oldFileName.split("_");
		StringBuffer buffer = new StringBuffer();
		// Keeps the first four fields, including the record length, before the new title.
		for (int i = 0; i < 4; i++) {
			buffer.append(partOfFile[i] + "_");
		}
		buffer.append(title);
		String newFileName = buffer.substring(0);
		return oldPath.replace(oldFileName, newFileName);
	}

	/**
	 * 保存位图到本地
	 * 
	 * @param bitmap
	 * @param file
	 *        本地路径
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String file) {
		boolean outputSuccess = false;
		// Nothing is written and false is returned unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 检查sd是否可用
		{
			FileOutputStream fos = null;
			File file_c = null;
			try {
				// Passes only the directory part, up to and including the last slash, so every
				// folder is created and the file name is not.
				if (createFilePath(null, file.substring(0, file.lastIndexOf('/') + 1))) {

				}
				file_c = new File(file);

				fos = new FileOutputStream(file_c);
				// A null bitmap or a failed JPEG encode removes the partly written file, so a
				// false result leaves no empty file behind.
				if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					outputSuccess = true;
				} else {
					file_c.delete();
				}

			} catch (FileNotFoundException e) {
				if (file_c != null) {
					file_c.delete();
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (file_c != null) {
					file_c.delete();
				}
				e.printStackTrace();
			} finally {
				// Runs after success and failure alike; close errors are only printed.
				try {
					if (null != fos) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return outputSuccess;
	}

	/**
	 * Walks the path one segment at a time: makes the directory before the first slash under dir,
	 * then recurses on the rest; a last segment without a slash counts as a file and is not
	 * created, so a/b/c.jpg makes a and a/b. The result reflects only the first segment; deeper
	 * failures are ignored.
	 */
	public static boolean createFilePath(File dir, String filePathName) {
		int index = filePathName.indexOf("/");
		if (index == -1)// 不是文件夹
			return false;
		// A leading slash is dropped before splitting, so the first segment is built without it.
		if (index == 0) {
			filePathName = filePathName.substring(1, filePathName.length());
			index = filePathName.indexOf("/");
		}

		File file = null;
		if (dir == null) {
			file = new File(filePathName.substring(0, index));
		} else {
			file = new File(dir.getPath() + "/" + filePathName.substring(0, index));
		}
		if (file.exists() || file.mkdir()) {
			// Stops when the slash is the last character, so a trailing slash does not recurse on
			// an empty name.
			if (index < filePathName.length() - 1)
				createFilePath(file, filePathName.substring(index + 1, filePathName.length()));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same title form as getCapturePath: source, two-digit year, then MMddHHmmss.
	 */
	public static String createTitle(String source) {
		Date curDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
		String year = String.format("%02d", curDate.getYear() - 115 + 1);
		return source + year + formatter.format(curDate);
	}

	public void deletePhotos(ArrayList<String> photoPaths) {
		for (String path : photoPaths) {
			File file = new File(path);
			if (file.exists()) {
				// Only entries whose file still exists are dropped from the list.
				mPhotoPaths.remove(path);
				file.delete();
			}
		}
	}

	public void deleteVideo(String path) {
		File file = new File(path);
		File thumb = new File(path.replace(VIDEO_END, PHOTO_END));
		// Unlike deletePhotos, the list entries are dropped even when the files are already gone.
		mVideoPaths.remove(path);
		mVideoThumbs.remove(path.replace(LocalFileManager.VIDEO_END, LocalFileManager.PHOTO_END));
		if (file.exists()) {
			file.delete();
		}
		if (thumb.exists()) {
			thumb.delete();
		}
	}

	public void deleteVideos(ArrayList<String> videoPaths) {
		for (String path : videoPaths) {
			this.deleteVideo(path);
		}
	}

	public ArrayList<String> getPhotoPaths() {
		return mPhotoPaths;
	}

	public ArrayList<String> getSelectedPhotos(BitSet selectedPhotos) {
		// BitSet.size() is the allocated bit capacity, a multiple of 64, not the count of set
		// bits, so this only rejects a set smaller than the list; selected paths come back in
		// descending index order.
		if (selectedPhotos.size() < mPhotoPaths.size()) {
			throw new IllegalStateException("exception compare selected state size & path list size");
		} else {
			ArrayList<String> selected = new ArrayList<String>();
			for (int i = (mPhotoPaths.size() - 1); i >= 0; i--) {
				if (selectedPhotos.get(i)) {
					selected.add(mPhotoPaths.get(i));
				}
			}
			return selected;
		}
	}

	public ArrayList<String> getSelectedVideos(BitSet selectedVideos) {
		if (selectedVideos.size() < mVideoPaths.size()) {
			throw new IllegalStateException("exception compare selected state size & path list size");
		} else {
			ArrayList<String> selected = new ArrayList<String>();
			for (int i = (mVideoPaths.size() - 1); i >= 0; i--) {
				if (selectedVideos.get(i)) {
					selected.add(mVideoPaths.get(i));
				}
			}
			return selected;
		}
	}

	public ArrayList<String> getVideoPaths() {
		return mVideoPaths;
	}

	public ArrayList<String> getVideoThumbPaths() {
		return mVideoThumbs;
	}

	public void updateData() {
		mPhotoPaths.clear();
		mVideoPaths.clear();
		mVideoThumbs.clear();
		FileUtils.getFilePath(getUserImageDir(), mPhotoPaths, LocalFileManager.PHOTO_END);
		FileUtils.getFilePath(getUserVideoDir(), mVideoPaths, LocalFileManager.VIDEO_END);
		// Sorts newest first by last-modified time; a pair where either file is missing compares
		// as equal.
		Collections.sort(mVideoPaths, new Comparator<String>() {
			@Override
			public int compare(String path1, String path2) {
				int result = 0;
				File file1 = new File(path1);
				File file2 = new File(path2);
				if (file1.exists() && file2.exists()) {
					result = -new Date(getFileLastModifyTime(file1.getPath())).compareTo(new Date(
					        getFileLastModifyTime(file2.getPath())));
				}
				return result;
			}

		});

		// Built after sorting so each cover path lines up with its video by index.
		for (String path : mVideoPaths) {
			mVideoThumbs.add(path.replace(LocalFileManager.VIDEO_END, LocalFileManager.PHOTO_END));
		}
	}
	
	public static void clearDeviceCoverImageCache(String deviceSn) {
		LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
		LruMemoryCache memoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
		// Returns early only when both caches are absent; each removal below is guarded on its
		// own.
		if (diskCache == null && memoryCache == null) {
			return;
		}
		try {
			ArrayList<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceSn);
			if (channels == null || channels.size() == 0) {
				return;
			}
			for (ChannelInfo2 channelInfo : channels) {
				if (channelInfo != null) {
					// The image loader caches a cover under its URL (in memory under the URL plus the
					// shown size), so the URL removes both.
					String key = channelInfo.getCoverUrl();
					if (diskCache != null) {
						diskCache.remove(key); // 从硬盘缓存中除去封面图片
					}
					if (memoryCache != null) {
						MemoryCacheUtils.removeFromCache(key, memoryCache); // 从内存缓存中除去封面图片
					}
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches title exactly against titles parsed with the video rule from the files under path
	 * with suffix fileType.
	 */
	public static boolean containsTitleFileName(String path, String title, String fileType) {
		boolean isContain = false;
		ArrayList<String> titles = LocalFileManager.getTitleListFromVideoFilePaths(path, fileType);
		if (titles == null) {
			return isContain;
		}
		isContain = titles.contains(title);
		return isContain;
	}
}
