/*
 * Adapts a TransferTask to SnapKeyInfo by mapping its status to display values. Three statuses are
 * recognised: Used, Expired and Unused. Each resource getter picks a string, drawable or colour
 * for one of them and returns 0 for any other status or a null task. Time texts use either a fixed
 * pattern or TimeUtils, chosen by the useSlash flag, and getStatusTimeText routes to the time
 * getter that fits the current status, so callers need not branch on status themselves.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import com.android.business.entity.TransferTask;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.devicemanagermodule.R;

import java.text.SimpleDateFormat;

public class SnapKeyWrapper implements SnapKeyInfo {

    private TransferTask info;
    private SimpleDateFormat dateFormat;

    public SnapKeyWrapper(TransferTask info) {
        this.info = info;

        // Fixed two-digit-year pattern used by every time getter when useSlash is true.
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public String getTitle() {
        return info==null ? "" : info.getLocalPath();
    }

    // Picks the time that matches the key's current status
    @Override
    public String getStatusTimeText(boolean useSlash) {
        // Used shows the end time and Unused the start time; any status outside the three
        // recognised ones gives an empty string.
        return info==null ? "" : (info.getStatus() == TransferTask.Status.Used ? getUsedTimeText(useSlash)
                : (info.getStatus()==TransferTask.Status.Expired ? getExpiredTimeText(useSlash) 
                : (info.getStatus()==TransferTask.Status.Unused ? getUnusedTimeText(useSlash) : "")));
    }

    @Override
    public int getStatusTextRes() {
        // 0 is the fallback for a null task or an unrecognised status, so callers must treat 0 as
        // "no resource".
        int res = 0;
        if(info!=null) {
            if(info.getStatus()==TransferTask.Status.Expired) {
                res = R.string.dev_manager_snapkey_status_expired;
            } else if(info.getStatus()==TransferTask.Status.Used) {
                res = R.string.dev_manager_snapkey_status_used;
            } else if(info.getStatus()==TransferTask.Status.Unused) {
                res = R.string.dev_manager_snapkey_status_unused;
            }
        }
        return res;
    }

    @Override
    public String getUnusedTimeText(boolean useSlash) {
        // Unused keys show their start time; useSlash true applies the fixed pattern, while false
        // hands the value to TimeUtils.displayTime with HH:mm and yy/MM/dd patterns.
        return info==null ? "" : (useSlash ? dateFormat.format(info.getStartTime()) : TimeUtils.displayTime(info.getStartTime(), "HH:mm", null, "yy/MM/dd"));
    }

    @Override
    public String getUsedTimeText(boolean useSlash) {
        // Used keys show their end time, formatted in the same two ways as the start time.
        return info==null ? "" : (useSlash ? dateFormat.format(info.getEndTime()) : TimeUtils.displayTime(info.getEndTime(), "HH:mm", null, "yy/MM/dd"));
    }

    @Override
    public String getExpiredTimeText(boolean useSlash) {
        return info==null ? "" : (useSlash ? dateFormat.format(info.getDownloadedBytes()) : TimeUtils.displayTime(info.getDownloadedBytes(), "HH:mm", null, "yy/MM/dd"));
    }

    @Override
    public int getIconRes() {
        // Same status mapping as the text resource; SnapKeyAdapter only sets the icon when this is
        // non-zero.
        int res = 0;
        if(info!=null) {
            if(info.getStatus()==TransferTask.Status.Expired) {
                res = R.drawable.defaultpage_temporarykey_failure;
            } else if(info.getStatus()==TransferTask.Status.Used) {
                res = R.drawable.defaultpage_temporarykey_used;
            } else if(info.getStatus()==TransferTask.Status.Unused) {
                res = R.drawable.defaultpage_temporarykey_unused;
            }
        }
        return res;
    }

    @Override
    public int getColorRes() {
        // SnapKeyAdapter applies this colour to both the title and the time text, and skips both
        // when it is 0.
        int res = 0;
        if(info!=null) {
            if(info.getStatus()==TransferTask.Status.Expired) {
                res = R.color.lc_color_c3c3c8;
            } else if(info.getStatus()==TransferTask.Status.Used) {
                res = R.color.lc_color_737380;
            } else if(info.getStatus()==TransferTask.Status.Unused) {
                res = R.color.lc_color_f67e3c;
            }
        }
        return res;
    }

    @Override
    public int getBackgroundRes() {
        // Same status mapping, here for the larger background image of the row.
        int res = 0;
        if(info!=null) {
            if(info.getStatus()==TransferTask.Status.Expired) {
                res = R.drawable.pic_defaultpage_temporarykey_failure;
            } else if(info.getStatus()==TransferTask.Status.Used) {
                res = R.drawable.pic_defaultpage_temporarykey_used;
            } else if(info.getStatus()==TransferTask.Status.Unused) {
                res = R.drawable.pic_defaultpage_temporarykey_unused;
            }
        }
        return res;
    }

    @Override
    public boolean isUnused() {
        // A null task counts as neither unused nor expired.
        return info!=null && info.getStatus()==TransferTask.Status.Unused;
    }

    @Override
    public boolean isExpired() {
        return info!=null && info.getStatus()==TransferTask.Status.Expired;
    }
}
