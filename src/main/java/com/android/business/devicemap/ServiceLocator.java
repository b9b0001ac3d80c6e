package com.android.business.devicemap;

import android.text.TextUtils;

import com.android.business.AppContextHolder;
import com.android.business.BusinessManager;
import com.android.business.BusinessModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds the running hub's modules by name and its configuration, and keeps the small JSON cache
 * files (device list, device models, operator info) the business layer writes to app storage.
 */
public class ServiceLocator {

	private static final String CACHE_NAME = "deviceList";
	private static final String APP_DIR_NAME = "business";
	private static final String LOCATION_SEPARATOR = ",";

	private ServiceLocator() {
	}

	/**
	 * The configuration the business layer was started with (BusinessManager.init).
	 */
	public static AppContextHolder getInstance() {
		return BusinessManager.getInstance().getConfig();
	}

	/**
	 * The module registered in the hub under name, or null for an unknown name.
	 */
	public static BusinessModule getService(String name) {
		return BusinessManager.getInstance().getHub().getService(name);
	}

	public static BusinessModule get(String name) {
		return getService(name);
	}

	public static BusinessModule getModule(String name) {
		return getService(name);
	}

	/** Base name of the device-list cache file and of its folder. */
	public static String getCacheName() {
		return CACHE_NAME;
	}

	/** Folder name the app uses under its cache directories. */
	public static String getAppDirName() {
		return APP_DIR_NAME;
	}

	/**
	 * Joins the three parts of a place (country or province, city, district) into one stored value.
	 */
	public static String buildLocation(String first, String second, String third) {
		return nullToEmpty(first) + LOCATION_SEPARATOR + nullToEmpty(second) + LOCATION_SEPARATOR
				+ nullToEmpty(third);
	}

	/**
	 * The stored value for display: its non-empty parts joined by a space; "" for null.
	 */
	public static String formatLocation(String location) {
		if (TextUtils.isEmpty(location)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : location.split(LOCATION_SEPARATOR)) {
			if (!TextUtils.isEmpty(part.trim())) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Writes data (UTF-8) to folder/fileName, creating the folder; false when it cannot be written.
	 */
	public static boolean saveToFile(String data, String folder, String fileName) {
		if (data == null || folder == null || fileName == null) {
			return false;
		}
		File dir = new File(folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean writeFile(String data, String folder, String fileName) {
		return saveToFile(data, folder, fileName);
	}

	/**
	 * The content of folder/fileName, or null when the file is missing or unreadable.
	 */
	public static String readFile(String folder, String fileName) {
		File file = new File(folder, fileName);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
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
