/*
 * Static helpers used across the app: input checks by regular expression, network, storage and
 * foreground-state checks, folder creation, file copy, rename and recursive delete, bitmap
 * down-sampling and JPEG compression, timestamped capture and video paths, and view helpers for
 * toasts, fades, full screen and listeners that call handlers by name through reflection. A group
 * of methods works on comma-separated repeat periods: unAnalyze expands everyday, weekend and
 * workday keys into day keys, analyze collapses day keys back into them, repeatStr turns keys into
 * sorted display text, and both isConflict overloads compare two plans through unAnalyze. Shared
 * static state is lastClickTime, used by both double-click checks, and the hash map that repeatStr
 * fills on its first call. Most methods depend only on their arguments and on Android services
 * reached through a Context or App.
 */
package com.mm.android.lc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.Business;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.ScenePlanInfo;
import com.dh.mm.android.client.ProtocolHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.localfile.LocalFileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.mm.android.commonlib.utils.UIUtils;

/**
 * createTitle, getCapturePath and getVideoAndCoverPath build SimpleDateFormat with an explicit
 * pattern and the default locale; the annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class Utils {
    /**
     * Result codes of checkInput: ALL_NUM for digits only (the empty string included), OK for
     * letters, digits, @, dot and underscore, DEFIND_CHAR for anything else.
     */
    public static final int ALL_NUM = 0;
    /**
     * Key-to-display map filled by repeatStr on its first call from that call's Context; later
     * calls reuse it as first loaded, even when they pass another Context.
     */
    protected static HashMap<String, String> hash;
    public final static String VIDEO_END = ".mp4";
    public final static String PHOTO_END = ".jpg";
    public static final String PIC_FOLDER_NAME = "LorreNo";
    private static final String NAME_REG_EX = "^[A-Za-z0-9\u4e00-\u9fa5\\-\\_\\@]{1,16}$";
    public static final int DEFIND_CHAR = 1;
    public static final int OK = 2;
    /**
     * Time of the last click that isFastDoubleClick accepted; both overloads read and write it,
     * and a click reported as a double click leaves it unchanged.
     */
    private static long lastClickTime;
    public static boolean mbChatNotify = true;

    public static final String SOURCE_CLOUD = "C";
    public static final String SOURCE_LOCAL = "L";

    /**
     * The digits-only test runs first because every all-digit string also matches the wider
     * pattern. Examples: "123" gives ALL_NUM, "a.b@c" gives OK, and "a b" gives DEFIND_CHAR
     * because of the space. An empty string matches [0-9]* and counts as ALL_NUM; a null argument
     * throws in matcher.
     */
    public static int checkInput(String o) {
        Pattern number_pattern = Pattern.compile("[0-9]*");
        Matcher num = number_pattern.matcher(o);
        Pattern alpha_pattern = Pattern.compile("[0-9A-Za-z\\@._]*");
        Matcher alpha = alpha_pattern.matcher(o);
        if (num.matches()) {
            return ALL_NUM;
        } else if (alpha.matches()) {
            return OK;
        } else {
            return DEFIND_CHAR;
        }
    }

    /**
     * Same classification as checkInput, returned as a string resource id for an error message, or
     * null when the input is acceptable, so callers test for null before using the id.
     */
    public static Integer checkInput1(String o) {
        Pattern number_pattern = Pattern.compile("[0-9]*");
        Matcher num = number_pattern.matcher(o);
        Pattern alpha_pattern = Pattern.compile("[0-9A-Za-z\\@._]*");
        Matcher alpha = alpha_pattern.matcher(o);
        if (num.matches()) {
            return R.string.register_username_invalidate_allNum;
        } else if (alpha.matches()) {
            return null;
        } else {
            return R.string.register_username_invalidate_error;
        }
    }

    /**
     * Returns the ConnectivityManager type constant of the first network reported as CONNECTED, in
     * the order getAllNetworkInfo lists them, or -1 when there is no manager or no network is
     * connected.
     */
    public static int checkNetwork(Context context) {
        int type = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return type;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return info[i].getType();
                }
            }
        }
        return type;
    }

    /**
     * Eleven characters: a 1, one character from the bracket class, any digit, then eight more
     * digits; matches() needs the whole string, so a leading + or any extra character fails.
     */
    public static boolean checkPhone(String o) {
        String reg = "^1[3|4|5|7|8][0-9]\\d{8}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher patter = pattern.matcher(o);
        return patter.matches();
    }

    /**
     * An optional + and digits, an optional three- or four-digit area code with an optional
     * hyphen, then seven or eight digits. Example: "0123-1234567" and "12345678" both match.
     */
    public static boolean checkPhone2(String phoneNumber) {
        return Pattern.matches("(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$", phoneNumber);
    }

    /**
     * Like checkPhone but with an optional +digits prefix in front: a 1, one of 3, 4, 5, 7 or 8,
     * then nine digits.
     */
    static public boolean checkMobile(String mobileNumber) {
        return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", mobileNumber);
    }

    /**
     * True only when external storage is mounted and more than 30 MiB (31,457,280 bytes) is free.
     * Block count and block size are multiplied as longs, so large cards do not overflow the
     * product.
     */
    public static boolean checkSDCard() {
        boolean isOk = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availbleSize = availableBlocks * blockSize;
            if (availbleSize > 1024 * 1024 * 30) {
                isOk = true;
            }

        }
        return isOk;
    }

    /**
     * One or more letters, digits, hyphens, CJK ideographs, underscores or @ signs; the +
     * quantifier makes an empty string fail.
     */
    public static boolean checkValidValue(String o) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+");
        Matcher m = p.matcher(o);
        return m.matches();
    }

    /**
     * When no view has focus getCurrentFocus returns null, and the exception from calling
     * getWindowToken on it is swallowed, so the call then does nothing.
     */
    public static void closeInputMethod(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-encodes as JPEG with quality falling by 10 per pass until the encoded size, in whole KB,
     * is at most 200, then decodes those bytes into a new Bitmap. The size test divides by 1024
     * with truncation, so up to 204,799 bytes passes. Because options drops only after each
     * compress, the first pass in the loop encodes at 100 again; a large image is tried at 100,
     * 100, 90, 80 and so on.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Creates each folder named before a '/' in str, one level per recursive call, under fileDirs
     * or, when it is null, from the bare segment name. Text after the last '/' is treated as a
     * file name and not created. Returns false when str has no '/' or the first level cannot be
     * made, and true once the first level exists. Example: "/a/b/c.jpg" drops the leading slash,
     * makes "a", recurses with "b/c.jpg" under it and makes "a/b", then the call for "c.jpg" finds
     * no slash and stops.
     */
    public static boolean createFilePath(File fileDirs, String str) {
        int cur_location = str.indexOf("/");
        if (cur_location == -1)
            return false;

        // A leading slash would give an empty first segment, so it is cut off and the next '/' is
        // searched again.
        if (cur_location == 0) {
            cur_location++;
            str = str.substring(cur_location, str.length());

            cur_location = str.indexOf("/");
        }
        String cur_dir = str.substring(0, cur_location);

        File file;
        if (fileDirs == null)
            file = new File(cur_dir);
        else
            file = new File(fileDirs.getPath() + "/" + cur_dir);

        if (!file.exists()) {
            boolean ret = file.mkdir();
            if (!ret)
                return false;
        }

        // Recurse only when text remains after this '/'; "a/" ends here, "a/b/" goes one level
        // deeper.
        if (cur_location < str.length() - 1) {
            cur_location++;
            String left_str = str.substring(cur_location, str.length());
            createFilePath(file, left_str);
        }

        return true;
    }

    public static String createTitle(String string) {
        // One Date feeds both the year counter and the ten MMddHHmmss digits, so the result is the
        // prefix followed by twelve digits that agree with each other.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
        // two-digit year counter, 01 for 2015
        String total = string + String.format("%02d", date.getYear() - 115 + 1) + dateFormat.format(date);
        return total;
    }

    /**
     * Depth-first delete: files go through deleteFile and subfolders through recursion, stopping
     * at the first failure and leaving the remaining entries in place. The folder itself is
     * deleted only after every child succeeded. Returns false when the path is not an existing
     * directory.
     */
    private static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever the path is an existing regular file, whatever File.delete returns;
     * folders and missing paths give false.
     */
    private static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * Single entry point for both kinds of path: a file goes to deleteFile, a folder to the
     * recursive deleteDirectory, and a missing path gives false.
     */
    public static boolean DeleteFolder(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(filePath);
            } else {
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * Percent-encodes, one at a time with Uri.encode, the characters that match the bracket class,
     * then turns spaces into %20. Each hit replaces every copy of that character, and the index
     * keeps moving along the now longer string. Null or empty input comes back unchanged.
     */
    public static String encode(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                String reg = "[Α-￥$]";
                boolean ni = s1.matches(reg);
                if (ni) {
                    String s = Uri.encode(s1);
                    encodePwd = encodePwd.replace(s1, s);
                }
            }
            encodePwd = encodePwd.replace(" ", "%20");
        }
        return encodePwd;
    }

    /**
     * Non-empty input is passed through ProtocolHelper.GetPicKey; null or empty input is returned
     * as given.
     */
    public static String encodeKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = ProtocolHelper.GetPicKey(url);
        }

        return url;
    }

    /**
     * Uninitialises the Business singleton and clears the image loader's memory cache, then ends
     * the process with System.exit(0) only when exit is true.
     */
    public static void finishApp(boolean exit) {
        Business.getInstance().uninit();
        ImageLoader.getInstance().clearMemoryCache();
        if (exit) {
            System.exit(0);
        }
    }

    /**
     * Copies source to target with FileChannel.transferTo in chunks of at most 20 MiB and returns
     * the elapsed milliseconds. Errors opening the streams propagate to the caller; errors during
     * the copy are printed and the method returns 0, because elapsed is set only after both
     * channels close. Example: a 50 MiB file is copied as 20, 20 and 10 MiB.
     */
    public final static long forTransfer(File source, File target) throws Exception {
        long s = new Date().getTime();
        long elapsed = 0;
        FileInputStream inputStream = new FileInputStream(source);
        FileOutputStream outputStream = new FileOutputStream(target);
        try {
            FileChannel inChannel = inputStream.getChannel();
            FileChannel outChannel = outputStream.getChannel();
            int buffSize = 1024 * 1024 * 20;
            while (inChannel.position() != inChannel.size()) {
                int count = buffSize;
                // The last chunk is shortened to the bytes left, so transferTo is never asked past
                // the end.
                if ((inChannel.size() - inChannel.position()) < buffSize) {
                    count = (int) (inChannel.size() - inChannel.position());
                }
                inChannel.transferTo(inChannel.position(), count, outChannel);
                // transferTo with an explicit position does not move the channel's own position,
                // so it is advanced here; without this step position never reaches size and the
                // loop does not end.
                inChannel.position(inChannel.position() + count);
            }
            inChannel.close();
            outChannel.close();
            elapsed = new Date().getTime() - s;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
        }
        return elapsed;
    }

    /**
     * Drops the last three characters of a non-empty string, e.g. "hh:mm:ss" becomes "hh:mm". A
     * non-empty string shorter than three characters throws StringIndexOutOfBoundsException.
     */
    public static String formatLoginHisDate(String loginTime) {
        if (!TextUtils.isEmpty(loginTime)) {
            loginTime = loginTime.substring(0, loginTime.length() - 3);
        }
        return loginTime;
    }

    /**
     * Builds a JPEG path in the user image folder from a millisecond timestamp, sn and channelID,
     * then channelID again followed by the year counter and MMddHHmmss time as in createTitle. Two
     * captures of the same channel in the same millisecond get the same path.
     */
    public static String getCapturePath(String sn, String channelID) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMddHHmmss");
        String total = LocalFileManager.getUserImageDir() + dateFormat.format(date) + "_" + sn + "_" + channelID + "_" + channelID + String.format("%02d", date.getYear() - 115 + 1) + dateFormat1.format(date)
                + PHOTO_END;
        // The whole path is passed in; its last segment, the file name, has no trailing slash, so
        // only the folders before it are created.
        createFilePath(null, total);
        return total;
    }

    public static void getDeviceScene(Context ctx, String type) {
    }

    /**
     * Upper-cases the version and, when it has a dot, rebuilds it from four parts: the last two
     * characters of the first part (empty when that part has two characters or fewer), the second
     * part, the second-to-last part and the last part. Example: "ipc2.800.0000.1" gives
     * "C2.800.0000.1", and "abc.7" gives "BC.7.ABC.7". A version with no dot comes back only
     * upper-cased.
     */
    public static String getDeviceVersion(String version) {
        String ret = version.toUpperCase();

        StringBuffer buffer = new StringBuffer();
        String prefix = "";
        String module = "R";
        String[] items = ret.split("\\.");
        if (items.length > 1) {
            prefix = (items[0].length() > 2) ? items[0].substring(items[0].length() - 2, items[0].length()) : "";
            module = items[1];
            String build = items[items.length - 1];
            String platform = items.length >= 2 ? items[items.length - 2] : module;
            buffer.append(prefix).append(".").append(module).append(".").append(platform).append(".").append(build);
        } else {
            buffer.append(ret);
        }
        return buffer.toString();
    }

    /**
     * Reads metrics of the default display through the application context, so no Activity is
     * needed.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        Context mContext = App.getApplication().getApplicationContext();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, read the same way as
     * getDisplayMetrics.
     */
    public static int[] getDisplayScreenSize() {
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        Context mContext = App.getApplication().getApplicationContext();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    /**
     * Fades from full to 30% opacity over 100 ms; with fill enabled and fill-after set the view
     * stays at 30% when the animation ends instead of returning to full opacity.
     */
    public static Animation getEnableAlpha() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Rounds to two decimals using the third decimal only: the value is truncated to thousandths,
     * and any non-zero thousandth moves the hundredths up by one. Example: 1.231 becomes 1231,
     * then 124, then 1.24, while 1.230 becomes 1.23. For negatives the step goes toward zero:
     * -1.231 gives -1231, remainder -1, then -122, so -1.22.
     */
    public static float getFloatWith2(float val) {
        int temp = (int)(val * 1000);
        int retval = temp % 10 == 0 ? temp / 10 : temp / 10 + 1;
        float ret = retval * 1.0f / 100;
        return ret;
    }

    /**
     * Opens a POST connection with a 10 s connect and 15 s read timeout and returns the response
     * body stream only for HTTP 200; any other status, a malformed URL or an I/O error gives null.
     * The caller owns the returned stream.
     */
    public static InputStream getInputStream(String urlPath) {
        InputStream is = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlPath).openConnection();
            connection.setRequestMethod("POST");
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(10000);
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
            }
        } catch (MalformedURLException e) {
            is = null;
            e.printStackTrace();
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }

    /**
     * External storage root plus the PIC_FOLDER_NAME folder; the folder is not created here.
     */
    public static String getMediaSavePath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + Utils.PIC_FOLDER_NAME;
        return path;
    }

    /**
     * Formats the countdown string resource with the seconds and colours only the character at
     * index 2 with the fixed ARGB value; the offsets are fixed, so they rely on that resource's
     * wording.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(long second) {
        String time = String.format(App.getContext().getResources()
                .getString(R.string.splash_count_down_timer, second));
        SpannableStringBuilder spannable = new SpannableStringBuilder(time);
        spannable.setSpan(new ForegroundColorSpan(0xffffa939), 2, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Reads versionCode of this app's own package; 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads versionName of this app's own package; "" when the lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * One base name is shared by an .mp4 video and its .jpg cover, so the pair can be matched by
     * name. Unlike getCapturePath, the base puts a literal 0 between the two channel ids. Both
     * paths share a folder, so the second createFilePath call finds it already made.
     */
    public static String[] getVideoAndCoverPath(String sn, String channelID) {
        String[] videoAndCoverPath = new String[2];

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMddHHmmss");

        String path = LocalFileManager.getUserVideoDir() + dateFormat.format(date) + "_"

                + sn + "_" + channelID + "_" + 0 + "_" + channelID + String.format("%02d", date.getYear() - 115 + 1) + dateFormat1.format(date);
        videoAndCoverPath[0] = path + VIDEO_END;
        videoAndCoverPath[1] = path + PHOTO_END;

        createFilePath(null, videoAndCoverPath[0]);
        createFilePath(null, videoAndCoverPath[1]);

        return videoAndCoverPath;
    }

    /**
     * Two-pass decode: the first pass reads only the size, then an integer inSampleSize shrinks
     * landscape images toward 480 px wide or portrait images toward 800 px high, and the result
     * goes through compressImage. Example: 3000x2000 gives be = (int)(3000 / 480) = 6. Square
     * images, and images already within these bounds, decode at full size.
     */
    public static Bitmap getimage(String uri) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; it is cleared before the real decode.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(uri, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(uri, newOpts);
        return compressImage(bitmap);

    }

    /**
     * Two plans conflict when both operations are non-null and differ, both times are non-empty
     * and one equals or contains the other, and both periods are non-empty, with either period
     * exactly "once" or the expanded day lists sharing a day. Periods are expanded by unAnalyze
     * with the fragment's Activity as the Context.
     */
    public static boolean isConflict(FittingPlanInfo info, FittingPlanInfo info1, BaseFragment fragment) {
        info.getAction();
        FittingInfo.State state = info.getOperation();
        String repeat = info.getPeriod();
        String beginTime = info.getTime();

        if (null != info1 && null != state && null != info1.getOperation() && !state.equals(info1.getOperation()) && !TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(info1.getTime()) && (beginTime.equals(info1.getTime()) || beginTime.contains(info1.getTime()) || info1.getTime().contains(beginTime)) && !TextUtils.isEmpty(repeat) && !TextUtils.isEmpty(info1.getPeriod())) {
            String strRepeat = unAnalyze(repeat, fragment.getActivity());
            String strRepeat1 = unAnalyze(info1.getPeriod(), fragment.getActivity());
            if (info1.getPeriod().equals("once") || repeat.equals("once")) {
                return true;
            } else {
                // Each day key of the first plan is searched as a substring of the second plan's
                // expanded list; e.g. expanded lists "a,b" and "c,b" share "b" and conflict.
                String[] old_repeat = strRepeat.split(",");
                if (null != old_repeat && old_repeat.length > 0) {
                    for (int i = 0; i < old_repeat.length; i++) {
                        if (strRepeat1.contains(old_repeat[i])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the FittingPlanInfo overload, using begin times and comparing the two modes
     * with != instead of operations with equals; both plans are null-checked here.
     */
    public static boolean isConflict(ScenePlanInfo oldPlanInfo, ScenePlanInfo modifiedPlanInfo, Context mContext) {
        if (null != oldPlanInfo && null != modifiedPlanInfo && null != oldPlanInfo.getMode() && null != modifiedPlanInfo.getMode() && oldPlanInfo.getMode() != modifiedPlanInfo.getMode() && !TextUtils.isEmpty(oldPlanInfo.getBeginTime()) && !TextUtils.isEmpty(modifiedPlanInfo.getBeginTime())
                && (oldPlanInfo.getBeginTime().equals(modifiedPlanInfo.getBeginTime()) || oldPlanInfo.getBeginTime().contains(modifiedPlanInfo.getBeginTime())
                        || modifiedPlanInfo.getBeginTime().contains(oldPlanInfo.getBeginTime())) && !TextUtils.isEmpty(oldPlanInfo.getPeriod()) && !TextUtils.isEmpty(modifiedPlanInfo.getPeriod())) {

            String strRepeat = unAnalyze(oldPlanInfo.getPeriod(), mContext);
            String strRepeat1 = unAnalyze(modifiedPlanInfo.getPeriod(), mContext);
            if (oldPlanInfo.getPeriod().equals("once") || modifiedPlanInfo.getPeriod().equals("once")) {
                return true;
            } else {
                String[] old_repeat = strRepeat.split(",");
                if (null != old_repeat && old_repeat.length > 0) {
                    for (int i = 0; i < old_repeat.length; i++) {
                        if (strRepeat1.contains(old_repeat[i])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEmail(String email) {
        String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * True when less than 800 ms have passed since the last accepted click. A rejected click does
     * not move lastClickTime, so taps kept inside the window are all measured from the first one.
     * A zero or negative gap fails the 0 < timeD test and is accepted as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same rule with a caller-chosen window in milliseconds; it shares lastClickTime with the 800
     * ms version.
     */
    public static boolean isFastDoubleClick(long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Finds this app's process by package name and reports whether its importance is
     * IMPORTANCE_FOREGROUND; no process with that name gives false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the type of the active network, not whether it is connected.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * Uses a limit of 16 length units.
     */
    public static boolean isNameValid(String name) {
        if (!isNameValid(name, 16)) {
            return false;
        }
        return true;
    }

    /**
     * Rejects null and empty names, then requires NAME_REG_EX, then counts length with the early
     * exit as soon as limitLength is exceeded. Example with limit 16: eight CJK characters count
     * 16 and pass, nine count 18 and fail, though the regex alone allows sixteen. The regex caps
     * names at sixteen characters, so a limit above 16 does not allow longer names.
     */
    public static boolean isNameValid(String name, int limitLength) {
        if (name == null || name.length() == 0) {
            return false;
        }
        Pattern pAccount = Pattern.compile(NAME_REG_EX);
        Matcher mAccount = pAccount.matcher(name);
        if (!mAccount.find()) {
            return false;
        }

        // non-ASCII characters count as two
        int length = 0;
        for (int i = 0; i < name.length(); ++i) {
            if (name.charAt(i) < 128) {
                ++length;
            } else {
                length += 2;
            }
            if (length > limitLength) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when any network in getAllNetworkInfo is connected, not only the active one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the active network is Wi-Fi; a missing manager or no active network gives
     * false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Removes every character in the three listed code-point ranges. At the first hit it deletes
     * all copies of that character and starts again on the shorter string by recursion, so each
     * distinct match costs one more scan and one more stack frame. Null or empty input comes back
     * unchanged.
     */
    public static String passWordFilter(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                String reg = "[\u2E80-\uA4CF]";
                boolean ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uF900-\uFAFF]";
                ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uFE30-\uFE4F]";
                ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
            }
        }
        return encodePwd;
    }

    /**
     * Same tests as passWordFilter; after the first hit the rest of the work goes to
     * passWordFilter, so both give the same result.
     */
    public static String passWordFilter2(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                String reg = "[\u2E80-\uA4CF]";
                boolean ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uF900-\uFAFF]";
                ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uFE30-\uFE4F]";
                ni = s1.matches(reg);
                if (ni) {
                    return passWordFilter(encodePwd.replace(s1, ""));
                }
            }
        }
        return encodePwd;
    }

    /**
     * Clears FLAG_FULLSCREEN in the window attributes, undoing setFullScreen, and also clears
     * FLAG_LAYOUT_NO_LIMITS, which setFullScreen does not set.
     */
    public static void quitFullScreen(Activity activity) {
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Calls a method declared on the runtime class of object by name: with v null, a no-argument
     * method; otherwise one taking (View, Object), given v and o. setAccessible lets private
     * handlers run. getDeclaredMethod does not search superclasses, so the handler has to be
     * declared on that exact class. Lookup and call errors are printed and ignored.
     */
    private static void refectMethod(Object object, String methodName, View v, Object o) {
        if (v == null) {
            Method method = null;
            try {
                method = object.getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
                method.invoke(object);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            Method method;
            try {
                method = object.getClass().getDeclaredMethod(methodName, View.class, Object.class);
                method.setAccessible(true);
                method.invoke(object, v, o);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns the result of File.renameTo; no folders are created for the new name.
     */
    public static boolean renameFile(String oldname, String newname) {
        File oldfile = new File(oldname);
        File newfile = new File(newname);
        return oldfile.renameTo(newfile);
    }

    /**
     * Turns comma-separated period keys into display text. Each known key maps to its value in
     * hash; an unknown key becomes "(key)" followed by the unknown value. Each display value then
     * gets a rank: Monday to Sunday 1 to 7, weekend 8, workday 9, everyday 10, once 11, with no
     * rank set for unknown entries. The list is sorted with DateComp and joined with commas. Empty
     * input gives "".
     */
    public static String repeatStr(String repeat, Context context) {
        // The map is filled only once, with keys and values from the string resources of the first
        // Context passed in.
        if (null == hash) {
            hash = new HashMap<String, String>();
            hash.put(context.getString(R.string.once_key), context.getString(R.string.once_value));
            hash.put(context.getString(R.string.everyday_key), context.getString(R.string.everyday_value));
            hash.put(context.getString(R.string.workday_key), context.getString(R.string.workday_value));
            hash.put(context.getString(R.string.weekend_key), context.getString(R.string.weekend_value));
            hash.put(context.getString(R.string.Monday_key), context.getString(R.string.Monday_value));
            hash.put(context.getString(R.string.Tuesday_key), context.getString(R.string.Tuesday_value));
            hash.put(context.getString(R.string.Wednesday_key), context.getString(R.string.Wednesday_value));
            hash.put(context.getString(R.string.Thursday_key), context.getString(R.string.Thursday_value));
            hash.put(context.getString(R.string.Friday_key), context.getString(R.string.Friday_value));
            hash.put(context.getString(R.string.Saturday_key), context.getString(R.string.Saturday_value));
            hash.put(context.getString(R.string.Sunday_key), context.getString(R.string.Sunday_value));
            hash.put(context.getString(R.string.unknow_key), context.getString(R.string.unknow_value));
        }
        if (TextUtils.isEmpty(repeat)) {
            return "";
        }
        String[] repeatArray = repeat.split(",");
        StringBuffer sb = new StringBuffer();
        for (String s : repeatArray) {
            if (hash.containsKey(s)) {
                if (sb.length() == 0) {
                    sb.append(hash.get(s));
                } else {
                    sb.append("," + hash.get(s));
                }
            } else {
                if (sb.length() == 0) {
                    sb.append("(" + s + ")" + hash.get(context.getString(R.string.unknow_key)));
                } else {
                    sb.append("," + "(" + s + ")" + hash.get(context.getString(R.string.unknow_key)));
                }
            }
        }
        // This second pass works on display values, not keys, so ranks are found by comparing each
        // item with hash values.
        String str = sb.toString();
        String[] temp_array = str.split(",");
        List<DatePer> s = new ArrayList<DatePer>();
        for (String st : temp_array) {
            DatePer datePer = new DatePer();
            datePer.setDate(st);
            if (st.equals(hash.get(context.getString(R.string.Monday_key)))) {
                datePer.setRank(1);
            } else if (st.equals(hash.get(context.getString(R.string.Tuesday_key)))) {
                datePer.setRank(2);
            } else if (st.equals(hash.get(context.getString(R.string.Wednesday_key)))) {
                datePer.setRank(3);
            } else if (st.equals(hash.get(context.getString(R.string.Thursday_key)))) {
                datePer.setRank(4);
            } else if (st.equals(hash.get(context.getString(R.string.Friday_key)))) {
                datePer.setRank(5);
            } else if (st.equals(hash.get(context.getString(R.string.Saturday_key)))) {
                datePer.setRank(6);
            } else if (st.equals(hash.get(context.getString(R.string.Sunday_key)))) {
                datePer.setRank(7);
            } else if (st.equals(hash.get(context.getString(R.string.weekend_key)))) {
                datePer.setRank(8);
            } else if (st.equals(hash.get(context.getString(R.string.workday_key)))) {
                datePer.setRank(9);
            } else if (st.equals(hash.get(context.getString(R.string.everyday_key)))) {
                datePer.setRank(10);
            } else if (st.equals(hash.get(context.getString(R.string.once_key)))) {
                datePer.setRank(11);
            }
            s.add(datePer);
        }
        Collections.sort(s, new DateComp());
        StringBuffer sbb = new StringBuffer();
        for (DatePer dateStr : s) {
            if (sbb.length() == 0) {
                sbb.append(dateStr.getDate());
            } else {
                sbb.append("," + dateStr.getDate());
            }
        }
        return sbb.toString();
    }

    /**
     * Escapes the five XML special characters; e.g. a<b&" becomes a&lt;b&amp;&quot;. Empty input
     * gives "" and null throws.
     */
    public static String replaceString(String str) {
        if (str.length() > 0) {
            // "&" must be escaped first. Otherwise the "&" in the entities added below would be
            // escaped again, and "<" would end up as "&amp;lt;".
            String rplStr = str.replaceAll("&", "&amp;");
            rplStr = rplStr.replaceAll("\"", "&quot;");
            rplStr = rplStr.replaceAll("'", "&apos;");
            rplStr = rplStr.replaceAll("<", "&lt;");
            rplStr = rplStr.replaceAll(">", "&gt;");
            return rplStr;
        }
        return "";
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, only when external storage is mounted, after
     * creating the folders of filePath. A null bitmap or a failed compress deletes the file just
     * opened and returns false. The finally block closes the stream on every path, the early
     * return included.
     */
    public static boolean saveBitmapToSDCard(Bitmap bitmap, String filePath) {
        boolean ret = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream out = null;
            File filePictures = null;
            try {
                // The substring keeps the trailing slash, so createFilePath makes every folder and
                // no file: "a/b/c.jpg" passes "a/b/" and creates "a" and "a/b".
                boolean result = createFilePath(null, filePath.substring(0, filePath.lastIndexOf('/') + 1));
                if (!result) {

                }
                filePictures = new File(filePath);
                out = new FileOutputStream(filePictures);
                if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    ret = true;
                } else {
                    if (null != filePictures) {
                        filePictures.delete();
                    }
                }
                return ret;
            } catch (FileNotFoundException e) {
                if (null != filePictures) {
                    filePictures.delete();
                }
                e.printStackTrace();
            } catch (Exception e) {
                if (null != filePictures) {
                    filePictures.delete();
                }
                e.printStackTrace();
            } finally {
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Scales both axes by the same factor into a new filtered bitmap; null gives null. Example:
     * 200x100 at scale 0.5 gives 100x50.
     */
    public static Bitmap scaleImage(Bitmap org, float scale) {
        if (org == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * With isParameter true, each focus change calls method(View, Object) on obj with the view and
     * the boxed focus flag; otherwise a no-argument method runs only when focus is lost. The
     * handler is looked up by reflection on every event. setOnFocusChangeListener replaces any
     * listener already on the view.
     */
    public static void setFocusChangeListener(View view, final Object obj, final String method, final boolean isParameter) {
        view.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isParameter) {
                    refectMethod(obj, method, v, hasFocus);
                } else {
                    if (!hasFocus) {
                        refectMethod(obj, method, null, null);
                    }
                }

            }
        });
    }

    /**
     * Sets FLAG_FULLSCREEN on the window; quitFullScreen clears it.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only an EditText with exactly three names is wired; otherwise nothing happens. Index 0 names
     * the onTextChanged handler, 1 beforeTextChanged and 2 afterTextChanged, and a null entry
     * skips that callback. Each handler takes (View, Object) and gets the view and the text.
     * addTextChangedListener adds rather than replaces, so a second call makes every handler run
     * twice.
     */
    public static void setTextChangedListener(final View view, final Object obj, final String... method) {
        if (view instanceof EditText && method.length == 3) {
            ((EditText) view).addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (null != method[2]) {
                        refectMethod(obj, method[2], view, s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (null != method[1]) {
                        refectMethod(obj, method[1], view, s);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != method[0]) {
                        refectMethod(obj, method[0], view, s);
                    }
                }
            });
        }
    }

    /**
     * Removes every character outside letters, digits, hyphen, CJK ideographs, underscore and @,
     * the set checkValidValue accepts, restarting by recursion after each distinct character
     * removed. Example: "cam 1#" loses the space, then '#', giving "cam1".
     */
    public static String strDeviceNameFilter(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                boolean ni = s1.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+");
                if (!ni) {
                    return strDeviceNameFilter(encodePwd.replace(s1, ""));
                }
            }
        }
        return encodePwd;
    }

    /**
     * Same rule and same recursion as strDeviceNameFilter.
     */
    public static String strFilter(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                boolean ni = s1.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+");
                if (!ni) {
                    return strFilter(encodePwd.replace(s1, ""));
                }
            }
        }
        return encodePwd;
    }

    /**
     * True when none of the listed punctuation characters occurs; find() searches the whole
     * string, so one match anywhere gives false. Example: "a-b_c" gives true, "a,b" gives false.
     */
    public static boolean stringFilter(String str) {
        String regEx = "[!$&*()+=\\/'\"<>,~\\[\\]#@%^:?]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return !m.find();
    }

    /**
     * Joins the UTF-16 code of each char as a decimal number with commas; "Ab" gives "65,98" and
     * an empty string gives "".
     */
    public static String stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }

    /**
     * Resolves the message resource, then styles the toast as the String overload does.
     */
    public static void toastWithImg(Context mContext, int msgId, int imgId) {
        toastWithImg(mContext, mContext.getString(msgId), imgId);
    }

    /**
     * Restyles the default toast: centred on screen, white 17 sp centred text, padding from
     * activity_content_padding and a rounded background on the container. It casts the default
     * toast view to LinearLayout and looks up android.R.id.message inside it. An imgId of 0 or
     * less adds no image.
     */
    public static void toastWithImg(Context mContext, String msg, int imgId) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        TextView tv = (TextView) mToast.getView().findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setLineSpacing(0, 1.2f);
        // Removes the text view's own background so only the container's rounded shape shows.
        tv.setBackgroundResource(0);

        int hPadding = (int) mContext.getResources().getDimension(R.dimen.activity_content_padding);
        int vPadding = (int) mContext.getResources().getDimension(R.dimen.activity_content_padding);
        LinearLayout toastView = (LinearLayout) mToast.getView();
        toastView.setPadding(hPadding, vPadding, hPadding, vPadding);
        toastView.setBackgroundResource(R.drawable.shape_round_bg);

        if (imgId > 0) {
            ImageView img = new ImageView(mContext);
            img.setImageResource(imgId);
            // Index 0 puts the image before the message text in the container.
            toastView.addView(img, 0);
        }
        mToast.show();
    }

    /**
     * Expands shorthand period keys into day keys so two periods can be compared day by day.
     * everyday wins and yields all seven day keys, dropping every other item. Otherwise weekend is
     * replaced in place by Saturday and Sunday, or else workday by Monday to Friday. Only one kind
     * of shorthand is expanded per call: with weekend and workday both present, workday is copied
     * as it is. Duplicates stay, so weekend plus Sunday gives Saturday, Sunday, Sunday.
     */
    public static String unAnalyze(String destStr, Context ctx) {
        if (TextUtils.isEmpty(destStr)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String[] destStrArray = destStr.split(",");
        List<String> s = new ArrayList<String>();
        for (String st : destStrArray) {
            s.add(st);
        }

        if (s.contains(ctx.getString(R.string.everyday_key))) {
            sb.append(ctx.getString(R.string.Monday_key));
            sb.append(",");
            sb.append(ctx.getString(R.string.Tuesday_key));
            sb.append(",");
            sb.append(ctx.getString(R.string.Wednesday_key));
            sb.append(",");
            sb.append(ctx.getString(R.string.Thursday_key));
            sb.append(",");
            sb.append(ctx.getString(R.string.Friday_key));
            sb.append("," + ctx.getString(R.string.Saturday_key) + "," + ctx.getString(R.string.Sunday_key));
        } else if (s.contains(ctx.getString(R.string.weekend_key))) {
            for (String st : s) {
                if (st.equals(ctx.getString(R.string.weekend_key))) {
                    if (sb.length() == 0) {
                        sb.append(ctx.getString(R.string.Saturday_key) + "," + ctx.getString(R.string.Sunday_key));
                    } else {
                        sb.append("," + ctx.getString(R.string.Saturday_key) + "," + ctx.getString(R.string.Sunday_key));
                    }
                } else {
                    if (sb.length() == 0) {
                        sb.append(st);
                    } else {
                        sb.append("," + st);
                    }
                }
            }
        } else if (s.contains(ctx.getString(R.string.workday_key))) {
            for (String st : s) {
                if (st.equals(ctx.getString(R.string.workday_key))) {
                    if (sb.length() == 0) {
                        sb.append(ctx.getString(R.string.Monday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Tuesday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Wednesday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Thursday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Friday_key));
                    } else {
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Monday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Tuesday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Wednesday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Thursday_key));
                        sb.append(",");
                        sb.append(ctx.getString(R.string.Friday_key));
                    }
                } else {
                    if (sb.length() == 0) {
                        sb.append(st);
                    } else {
                        sb.append("," + st);
                    }
                }
            }
        } else {
            for (String st : s) {
                if (sb.length() == 0) {
                    sb.append(st);
                } else {
                    sb.append("," + st);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Calls the full form with isSimple true, so Saturday and Sunday may collapse into weekend.
     */
    public static String analyze(String destStr, Context ctx) {
        return analyze(destStr, true, ctx);
    }

    /**
     * Reverse of unAnalyze; the first matching rule wins. once anywhere gives only once; all seven
     * days give everyday; with isSimple, Saturday plus Sunday gives weekend followed by the other
     * items; all five weekdays give workday followed by any Saturday or Sunday, other items
     * dropped; otherwise items are joined as given. Example: Monday to Friday plus Sunday gives
     * the workday key, then the Sunday key.
     */
    public static String analyze(String destStr, boolean isSimple, Context ctx) {
        if (TextUtils.isEmpty(destStr)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String[] destStrArray = destStr.split(",");
        List<String> s = new ArrayList<String>();
        for (String st : destStrArray) {
            s.add(st);
        }
        if (s.contains(ctx.getString(R.string.once_key))) {
            sb.append(ctx.getString(R.string.once_key));
        } else if (s.contains(ctx.getString(R.string.Monday_key)) && s.contains(ctx.getString(R.string.Tuesday_key)) && s.contains(ctx.getString(R.string.Wednesday_key)) && s.contains(ctx.getString(R.string.Thursday_key)) && s.contains(ctx.getString(R.string.Friday_key)) && s.contains(ctx.getString(R.string.Saturday_key)) && s.contains(ctx.getString(R.string.Sunday_key))) {
            sb.append(ctx.getString(R.string.everyday_key));
        } else if (s.contains(ctx.getString(R.string.Saturday_key)) && s.contains(ctx.getString(R.string.Sunday_key)) && isSimple) {
            sb.append(ctx.getString(R.string.weekend_key));
            for (String st : s) {
                if (!st.equals(ctx.getString(R.string.Saturday_key)) && !st.equals(ctx.getString(R.string.Sunday_key))) {
                    sb.append("," + st);
                }
            }
        } else if (s.contains(ctx.getString(R.string.Monday_key)) && s.contains(ctx.getString(R.string.Tuesday_key)) && s.contains(ctx.getString(R.string.Wednesday_key)) && s.contains(ctx.getString(R.string.Thursday_key)) && s.contains(ctx.getString(R.string.Friday_key))) {
            sb.append(ctx.getString(R.string.workday_key));
            for (String st : s) {
                if (st.equals(ctx.getString(R.string.Saturday_key)) || st.equals(ctx.getString(R.string.Sunday_key))) {
                    sb.append("," + st);
                }
            }
        } else {
            for (String st : s) {
                if (sb.length() == 0) {
                    sb.append(st);
                } else {
                    sb.append("," + st);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same removal as passWordFilter, but the recursion calls wifiPwdFilter itself.
     */
    public static String wifiPwdFilter(String encodePwd) {
        if (!TextUtils.isEmpty(encodePwd)) {
            for (int i = 0; i < encodePwd.length(); i++) {
                String s1 = encodePwd.substring(i, i + 1);
                String reg = "[\u2E80-\uA4CF]";
                boolean ni = s1.matches(reg);
                if (ni) {
                    return wifiPwdFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uF900-\uFAFF]";
                ni = s1.matches(reg);
                if (ni) {
                    return wifiPwdFilter(encodePwd.replace(s1, ""));
                }
                reg = "[\uFE30-\uFE4F]";
                ni = s1.matches(reg);
                if (ni) {
                    return wifiPwdFilter(encodePwd.replace(s1, ""));
                }
            }
        }
        return encodePwd;
    }

    /** Turns off copy and cut on the text field (see UIUtils.UnCopyAble). */
    public static void UnCopyAble(EditText editText) {
        UIUtils.UnCopyAble(editText);
    }

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String readAssetFile(Context context, String fileName) {
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1 and decodes only at the end, so a
            // multi-byte UTF-8 character split across two chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable asset gives "", the same result as an empty file.
            return "";
        } finally {
            // The finally block closes the stream after either return; a failure to close is
            // ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** The name without the first of the suffixes it ends with (e.g. a province's "省"). */
    public static String filterSuffix(String name, java.util.List<String> suffixes) {
        if (name == null) {
            return null;
        }
        // Suffixes are tried in list order and only the first match is removed: with "ab" then
        // "b", "xab" gives "x", but with "b" then "ab" it gives "xa". An empty suffix matches
        // every name and removes nothing.
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
