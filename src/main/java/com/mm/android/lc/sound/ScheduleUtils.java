/*
 * Static helpers for alarm-style schedules, app and process state, input validation and file
 * deletion. The schedule helpers work on comma-separated strings of day keys read from string
 * resources. compressWeekDays folds complete sets of days into the everyday, weekend, workday or
 * once keys, and expandWeekDays unfolds them again. localizeWeekDays maps the keys to display
 * names and sorts them, caching the name map in a static field. isScheduleConflict expands both
 * schedules and checks them for a shared day key. Other helpers parse version strings, validate
 * phone numbers and email addresses, escape URLs, evict images from the image loader's memory
 * cache, and delete files or folder trees recursively.
 */
package com.mm.android.lc.sound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.business.BusinessManager;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.SwitchPair;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class ScheduleUtils {
    protected static HashMap<String, String> dayNames;
    /**
     * Index 0 holds 0 instead of a resource id. Indexes 1–3 hold raw sound resources, and
     * soundIds30 keeps the same order, so one index selects the matching sound in either list.
     */
    public static final List<Integer> soundIds = new ArrayList<>();

    public static final List<Integer> soundIds30 = new ArrayList<>();

    static {
        soundIds.add(0);
        soundIds.add(R.raw.classical);
        soundIds.add(R.raw.alarmbell);
        soundIds.add(R.raw.moming);

        soundIds30.add(0);
        soundIds30.add(R.raw.classical_30);
        soundIds30.add(R.raw.alarmbell_30);
        soundIds30.add(R.raw.moming_30);
    }

    /**
     * The dots and every "v" or "V" are removed and the remaining digits are read as one integer.
     * "v1.2.3" gives 123 and "1.10.0" gives 1100. Null or unparseable input returns -1.
     */
    public static int parseVersionNumber(String versionStr) {
        int versionNum = -1;
        if (versionStr == null) {
            return versionNum;
        }
        try {
            versionNum = Integer.parseInt(versionStr.replace(".", "").replace("v", "").replace("V", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNum;
    }

    /**
     * Returns "" if the package lookup throws.
     */
    public static String getAppVersionName(Context c) {
        String version = "";
        try {
            PackageManager pm = c.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Scans the running app processes for a matching pid. Returns null if the list is unavailable
     * or no process has that pid.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (i.next());
            if (info.pid == pid)
                return info.processName;

        }
        return null;
    }

    // Translates comma-separated day keys into display names, sorted Monday..Sunday first
    public static String localizeWeekDays(String date, Context context) {
        String dealDate = date;
        String[] dates;
        // The map from key to display name is built once from the first caller's context and then
        // reused by every later call. Each entry pairs a key string resource with its value string
        // resource.
        if (dayNames == null) {
            HashMap<String, String> tempNames = new HashMap<String, String>();
            tempNames.put(context.getString(R.string.ap_manager_once_key),
                    context.getString(R.string.ap_manager_once_value));
            tempNames.put(context.getString(R.string.ap_manager_everyday_key),
                    context.getString(R.string.ap_manager_everyday_value));
            tempNames.put(context.getString(R.string.ap_manager_workday_key),
                    context.getString(R.string.ap_manager_workday_value));
            tempNames.put(context.getString(R.string.ap_manager_weekend_key),
                    context.getString(R.string.ap_manager_weekend_value));
            tempNames.put(context.getString(R.string.ap_manager_monday_key),
                    context.getString(R.string.ap_manager_monday_value));
            tempNames.put(context.getString(R.string.ap_manager_tuesday_key),
                    context.getString(R.string.ap_manager_tuesday_value));
            tempNames.put(context.getString(R.string.ap_manager_wednesday_key),
                    context.getString(R.string.ap_manager_wednesday_value));
            tempNames.put(context.getString(R.string.ap_manager_thursday_key),
                    context.getString(R.string.ap_manager_thursday_value));
            tempNames.put(context.getString(R.string.ap_manager_friday_key),
                    context.getString(R.string.ap_manager_friday_value));
            tempNames.put(context.getString(R.string.ap_manager_saturday_key),
                    context.getString(R.string.ap_manager_saturday_value));
            tempNames.put(context.getString(R.string.ap_manager_sunday_key),
                    context.getString(R.string.ap_manager_sunday_value));
            tempNames.put(context.getString(R.string.ap_manager_unknown_key),
                    context.getString(R.string.ap_manager_unknown_value));
            dayNames = tempNames;
        }
        // Null or empty input returns "".
        if (TextUtils.isEmpty(dealDate)) {
            dealDate = "";
        } else {
            dates = dealDate.split(",");
            StringBuffer daySb = new StringBuffer();
            for (String old : dates) {
                String key = old;
                if (dayNames.containsKey(key)) {
                    if (daySb.length() == 0) {
                        daySb.append(dayNames.get(key));
                    } else {
                        daySb.append("," + dayNames.get(key));
                    }
                } else {
                    // A key that is not in the map becomes "(key)" followed by the unknown value.
                    // For example "xyz" becomes "(xyz)" plus the unknown display name.
                    if (daySb.length() == 0) {
                        daySb.append("(" + key + ")"
                                + dayNames.get(context.getString(R.string.ap_manager_unknown_key)));
                    } else {
                        daySb.append(",(" + key + ")"
                                + dayNames.get(context
                                .getString(R.string.ap_manager_unknown_key)));
                    }
                }

            }
            dealDate = daySb.toString();

            // The joined display names are split again so that each one can be ranked by comparing
            // it with the names in the map.
            dates = dealDate.split(",");
            List<SortItem> sortItemList = new ArrayList<SortItem>();
            for (String old : dates) {
                SortItem sortItem = new SortItem();
                sortItem.setName(old);
                // Orders are 1–7 for Monday to Sunday, then 8 weekend, 9 workday, 10 everyday and
                // 11 once. Names that match none of these, such as the "(key)" entries, keep the
                // order a new SortItem starts with, and SortItemComparator decides where they go.
                if (old.equals(dayNames.get(context.getString(R.string.ap_manager_monday_key)))) {
                    sortItem.setOrder(1);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_tuesday_key)))) {
                    sortItem.setOrder(2);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_wednesday_key)))) {
                    sortItem.setOrder(3);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_thursday_key)))) {
                    sortItem.setOrder(4);
                } else if (old.equals(dayNames
                        .get(context.getString(R.string.ap_manager_friday_key)))) {
                    sortItem.setOrder(5);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_saturday_key)))) {
                    sortItem.setOrder(6);
                } else if (old.equals(dayNames
                        .get(context.getString(R.string.ap_manager_sunday_key)))) {
                    sortItem.setOrder(7);
                } else if (old.equals(dayNames
                        .get(context.getString(R.string.ap_manager_weekend_key)))) {
                    sortItem.setOrder(8);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_workday_key)))) {
                    sortItem.setOrder(9);
                } else if (old.equals(dayNames.get(context
                        .getString(R.string.ap_manager_everyday_key)))) {
                    sortItem.setOrder(10);
                } else if (old.equals(dayNames
                        .get(context.getString(R.string.ap_manager_once_key)))) {
                    sortItem.setOrder(11);
                }
                sortItemList.add(sortItem);
            }
            Collections.sort(sortItemList, new SortItemComparator());
            daySb.delete(0, daySb.length());
            for (SortItem sort : sortItemList) {
                if (daySb.length() == 0) {
                    daySb.append(sort.getName());
                } else {
                    daySb.append("," + sort.getName());
                }
            }
            dealDate = daySb.toString();
        }
        return dealDate;
    }

    /**
     * Checks the arguments in reverse order and returns the first non-null, non-empty one. str1 is
     * returned as a fallback even if it is null or empty.
     */
    public static String pickNonEmpty(String str1, String str2, String str3) {
        if (str3 != null && !"".equals(str3)) {
            return str3;
        } else if (str2 != null && !"".equals(str2)) {
            return str2;
        } else {
            return str1;
        }
    }

    // Replaces complete sets of day keys with the once/everyday/weekend/workday keys
    public static String compressWeekDays(String date,
                                          boolean isContainWeekend, Context context) {
        String dealDate = date;
        String[] dates;
        if (TextUtils.isEmpty(dealDate)) {
            dealDate = "";
        } else {
            StringBuffer daySb = new StringBuffer();
            dates = dealDate.split(",");
            List<String> dateList = new ArrayList<String>();
            for (String old : dates) {
                dateList.add(old);
            }
            // Only the first matching branch applies. Once overrides every other day, and all
            // seven days become everyday before the weekend or workday rules are tried.
            if (dateList.contains(context.getString(R.string.ap_manager_once_key))) {
                daySb.append(context.getString(R.string.ap_manager_once_key));
            } else if (dateList.contains(context
                    .getString(R.string.ap_manager_monday_key))
                    && dateList.contains(context.getString(R.string.ap_manager_tuesday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_wednesday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_thursday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_friday_key))
                    && dateList
                    .contains(context.getString(R.string.ap_manager_saturday_key))
                    && dateList
                    .contains(context.getString(R.string.ap_manager_sunday_key))) {
                daySb.append(context.getString(R.string.ap_manager_everyday_key));
            } else if (dateList.contains(context
                    .getString(R.string.ap_manager_saturday_key))
                    && dateList
                    .contains(context.getString(R.string.ap_manager_sunday_key))
                    && isContainWeekend) {
                // This branch runs only when the caller allows the weekend key. The weekend key
                // comes first, followed by the other days in input order. For example Saturday,
                // Sunday and Monday give "weekend,Monday".
                daySb.append(context.getString(R.string.ap_manager_weekend_key));
                for (String day : dateList) {
                    if (day.equals(context.getString(R.string.ap_manager_saturday_key))) {
                        continue;
                    }
                    if (day.equals(context.getString(R.string.ap_manager_sunday_key))) {
                        continue;
                    }
                    daySb.append("," + day);
                }
            } else if (dateList.contains(context
                    .getString(R.string.ap_manager_monday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_tuesday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_wednesday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_thursday_key))
                    && dateList.contains(context
                    .getString(R.string.ap_manager_friday_key))) {
                // Monday to Friday become the workday key, and any Saturday or Sunday entry is
                // added after it. Monday to Saturday give "workday,Saturday".
                daySb.append(context.getString(R.string.ap_manager_workday_key));
                for (String day : dateList) {
                    if (day.equals(context.getString(R.string.ap_manager_saturday_key))
                            || day.equals(context.getString(R.string.ap_manager_sunday_key))) {
                        daySb.append("," + day);
                        continue;
                    }
                }

            } else {
                // No complete set was found, so the split entries are joined back unchanged.
                for (String old : dates) {
                    if (daySb.length() == 0) {
                        daySb.append(old);
                    } else {
                        daySb.append("," + old);
                    }
                }
            }
            dealDate = daySb.toString();
        }
        return dealDate;
    }

    public static void evictImageFromMemoryCache(String url_oss, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The cast requires ImageLoader to be configured with an LruMemoryCache. Any other cache
        // type throws a ClassCastException.
        LruMemoryCache lruMemoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
        if (lruMemoryCache == null) {
            return;
        }
        ImageViewAware imageViewAware = new ImageViewAware(imageView);
        ImageSize imageSize = new ImageSize(imageView.getWidth(), imageView.getHeight());
        // Builds the key the loader uses for this URL at the view's target size. An image cached
        // at another size has a different key and stays cached.
        String memoryCacheKey = MemoryCacheUtils.generateKey(url_oss, ImageSizeUtils.defineTargetSizeForView(imageViewAware, imageSize));
        if (lruMemoryCache != null) {
            lruMemoryCache.remove(memoryCacheKey);
        }
    }


    /**
     * Releases the business layer and resets the exit and mobile-data prompt flags. If needExit is
     * true, System.exit ends the process right after.
     */
    public static void clearAppStateAndExit(boolean needExit) {
        BusinessManager.getInstance().release();
        NetworkChangeEvent.exiting = true;
        AppConstants.askBeforeMobileDataDownload = true;
        AppConstants.askBeforeMobileDataShare = true;
        if (needExit) {
            System.exit(0);
        }
    }


    /**
     * True when the two bitmasks share any set bit. For example 6 (binary 110) with flag 2 gives
     * true, and with flag 1 gives false.
     */
    public static boolean hasFlag(int switchId, int flag) {
        return (switchId & flag) != 0;
    }

    // Two different switches with matching names conflict when their expanded day lists overlap
    public static boolean isScheduleConflict(SwitchPair switch1, SwitchPair switch2, BaseFragment fragment) {

        DeviceDetail2.SwitchState ss = switch1.getPrimarySwitch();
        String key1 = switch1.getSecondaryLabel();

        String sName = switch1.getPrimaryLabel();
        boolean conflict = false;
        // Any missing primary switch or empty primary label means no conflict. Two equal primary
        // switch values never conflict.
        if (switch2 == null || ss == null) {
            conflict = false;
        } else if (switch2.getPrimarySwitch() == null) {
            conflict = false;
        } else if (ss.equals(switch2.getPrimarySwitch())) {
            conflict = false;
        } else if (TextUtils.isEmpty(sName)) {
            conflict = false;
        } else if (TextUtils.isEmpty(switch2.getPrimaryLabel())) {
            conflict = false;
        } else if (sName.equals(switch2.getPrimaryLabel()) || sName.contains(switch2.getPrimaryLabel()) || switch2.getPrimaryLabel().contains(sName)) {
            if (TextUtils.isEmpty(key1)) {
                conflict = false;
            } else if (TextUtils.isEmpty(switch2.getSecondaryLabel())) {
                conflict = false;
            } else {

                // Both schedules are expanded before the once check. The fragment must have an
                // activity, because expandWeekDays reads strings through it.
                String days1 = ScheduleUtils.expandWeekDays(key1, fragment.getActivity());
                String days2 = ScheduleUtils.expandWeekDays(switch2.getSecondaryLabel(), fragment.getActivity());
                // The literal "once" on either side counts as a conflict, whatever the other days
                // are.
                if (switch2.getSecondaryLabel().equals("once") || key1.equals("once")) {
                    conflict = true;
                } else {
                    String[] week = days1.split(",");
                    for (String w : week) {
                        // This is a substring test against the expanded second list. For example a
                        // workday schedule and a Friday-only schedule share the Friday key and
                        // conflict.
                        if (days2.contains(w)) {
                            conflict = true;
                            break;
                        }
                    }
                }

            }

        } else {
            conflict = false;
        }

        return conflict;
    }

    /**
     * Same as compressWeekDays with the weekend key allowed.
     */
    public static String compactWeekDays(String date, Context context) {
        return compressWeekDays(date, true, context);
    }


    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Only the process named after the package is checked, and the first such process decides
        // the result. The app counts as in the foreground only at IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }


    /**
     * A path that doesn't exist returns false. A file is deleted directly, and a folder is deleted
     * recursively.
     */
    public static boolean deletePath(String path) {
        boolean bool = false;
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                bool = deleteFile(path);
            } else
                bool = deleteDirectory(path);
        }
        return bool;
    }

    // Expands the everyday/weekend/workday keys into the single day keys they stand for
    public static String expandWeekDays(final String date, final Context context) {
        String dealDate = date;
        String[] dates;
        if (TextUtils.isEmpty(dealDate)) {
            dealDate = "";
        } else {
            StringBuffer daySb = new StringBuffer();
            dates = dealDate.split(",");
            List<String> dateList = new ArrayList<String>();
            for (String old : dates) {
                dateList.add(old);
            }

            // If everyday appears, the result is all seven day keys from Monday to Sunday, and
            // every other entry is dropped.
            if (dateList.contains(context
                    .getString(R.string.ap_manager_everyday_key))) {
                daySb.append(context.getString(R.string.ap_manager_monday_key));
                daySb.append(",");
                daySb.append(context.getString(R.string.ap_manager_tuesday_key));
                daySb.append(",");
                daySb.append(context.getString(R.string.ap_manager_wednesday_key));
                daySb.append(",");
                daySb.append(context.getString(R.string.ap_manager_thursday_key));
                daySb.append(",");
                daySb.append(context.getString(R.string.ap_manager_friday_key));
                daySb.append("," + context.getString(R.string.ap_manager_saturday_key) + "," + context.getString(R.string.ap_manager_sunday_key) + "");
            } else if (dateList.contains(context
                    .getString(R.string.ap_manager_weekend_key))) {
                // The weekend key is replaced in place by Saturday and Sunday, and the other
                // entries keep their order. A workday key next to it is passed through unexpanded,
                // because only one branch runs.
                for (String day : dateList) {
                    if (day.equals(context.getString(R.string.ap_manager_weekend_key))) {
                        if (daySb.length() == 0) {
                            daySb.append(context.getString(R.string.ap_manager_saturday_key) + "," + context.getString(R.string.ap_manager_sunday_key));
                        } else {
                            daySb.append("," + context.getString(R.string.ap_manager_saturday_key) + "," + context.getString(R.string.ap_manager_sunday_key));
                        }

                    } else {
                        if (daySb.length() == 0) {
                            daySb.append(day);
                        } else {
                            daySb.append("," + day);
                        }
                    }
                }
            } else if (dateList.contains(context
                    .getString(R.string.ap_manager_workday_key))) {
                // The workday key is replaced in place by the Monday to Friday keys, and the other
                // entries are copied through. Duplicates are not removed.
                for (String day : dateList) {
                    if (day.equals(context.getString(R.string.ap_manager_workday_key))) {
                        if (daySb.length() == 0) {
                            daySb.append(context.getString(R.string.ap_manager_monday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_tuesday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_wednesday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_thursday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_friday_key));

                        } else {
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_monday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_tuesday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_wednesday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_thursday_key));
                            daySb.append(",");
                            daySb.append(context.getString(R.string.ap_manager_friday_key));

                        }

                    } else {
                        if (daySb.length() == 0) {
                            daySb.append(day);
                        } else {
                            daySb.append("," + day);
                        }
                    }
                }
            } else {
                // No group key was found, so entries such as the once key pass through as they
                // are.
                for (String day : dateList) {
                    if (daySb.length() == 0) {
                        daySb.append(day);
                    } else {
                        daySb.append("," + day);
                    }
                }
            }
            dealDate = daySb.toString();
        }
        return dealDate;
    }

    public static boolean isMediaPlayScreenShowing(Context context) {
        // Checks the activity tracked by the app's own screen manager, not the platform
        // ActivityManager.
        Activity activity = com.mm.android.commonlib.base.ActivityManager.getScreenManager().currentActivity();
        if (activity instanceof MediaPlayActivity) {
            return true;
        }
        return false;
    }

    public static boolean isValidPhoneNumber(String mobileNumber) {
        boolean isValid = false;
        // matches() requires the whole input to fit: an optional "+digits" prefix, then 1, one of
        // 3, 4, 5, 7 or 8, and nine more digits. An 11-digit number starting with 13 passes, and
        // so does the same number with a "+" and country code in front.
        String expression = "(\\+\\d+)?1[34578]\\d{9}$";
        CharSequence inputStr = mobileNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isValidEmail(String email) {
        // Local part: letters, digits, underscore, hyphen and dot. Domain: either labels that each
        // end in a dot, or a bracketed three-octet prefix. It then ends with 2–4 letters or 1–3
        // digits, plus an optional closing bracket.
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    public static String encodeUrlChars(String urlString) {
        String res = urlString;
        if (!TextUtils.isEmpty(res)) {
            for (int i = 0; i < res.length(); i++) {
                String c = res.substring(i, i + 1);
                if (c.matches("[\u0391-\uffe5\\$]")) {
                    res = res.replace(c, Uri.encode(c));
                }
            }

            // Spaces are escaped last, after the character loop.
            res = res.replace(" ", "%20");
        }
        return res;
    }

    public static String ensureHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
        }
        return url;
    }

    private static boolean deleteFile(String filePath) {
        boolean bool = false;
        File f = new File(filePath);
        // Returns true once an existing regular file has been asked to delete itself. A folder or
        // a missing path returns false.
        if (f.isFile() && f.exists()) {
            f.delete();
            bool = true;
        }
        return bool;
    }

    private static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // A separator is added at the end so that the path always names the folder itself.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        flag = true;
        // Deletes depth-first and stops at the first child that fails, leaving the folder in
        // place. An empty folder skips the loop and is deleted directly.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;

        // Returns true only if the now-empty folder itself was removed.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

}
