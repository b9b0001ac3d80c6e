/*
 * Static helpers for the playback screen; most manage one password dialog kept in the activity's
 * fragment manager under the tag VIDEO_ENCRYPT_DIALOG, switched between encryption-password and
 * RTSP-auth wording and tied to a window index. Show, update and dismiss all look it up through
 * findEncryptDialog, so they act on whichever instance is attached. The rest are stand-alone
 * checks and conversions: time of day, touch area, share state, gesture to PTZ direction, delayed
 * handler messages and duration formatting.
 */
package com.mm.android.mediaplaymodule.playback;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PtzCommand;
import com.lorreno.videoview.GestureDirection;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.utils.HandlerUtil;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.commonlib.utils.UIUtils;

import java.util.Calendar;

public class PlayerDialogHelper {
    /**
     * Dismisses only if the dialog belongs to this window, and keeps the typed password.
     */
    public static void hideDialogForWindow(final FragmentActivity activity, final int windowIndex)
    {
        dismissDialogForWindow(activity, windowIndex, false);
    }

    /**
     * Does nothing unless the dialog is visible and its window index equals windowIndex; then
     * shows the error and resets title, message and input mode for isRTSPAuth.
     */
    public static void updateDialogErrorTip(FragmentActivity activity, int windowIndex, int errorTextId, boolean isRTSPAuth)
    {
        if (isDialogVisible(activity))
        {
            VideoEncryptInputDialog dialog = findEncryptDialog(activity);

            if (dialog != null && dialog.getWinIndex() == windowIndex)
            {
                int titleId = isRTSPAuth ? R.string.dev_rtsp_auth_password_title : R.string.dev_encryption_modify_title;
                int contentId = isRTSPAuth ? R.string.dev_rtsp_auth_password_content : R.string.dev_encryption_modify_content;

                dialog.showErrorTip(errorTextId);

                dialog.switchToRTSPAuthPassword(isRTSPAuth);
                dialog.setTitleContent(titleId);
                dialog.setMessageContent(contentId);
            }
        }
    }

    public static void updateDialogWithDefaultError(FragmentActivity activity, int windowIndex, boolean isRTSPAuth)
    {
        updateDialogErrorTip(activity, windowIndex, R.string.common_password_error_short, isRTSPAuth);
    }

    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.DialogClickListener DialogClickListener, int winIndex, boolean isRTSPAuth)
    {
        showEncryptDialog(activity, DialogClickListener, winIndex, isRTSPAuth, 0);
    }

    /**
     * An already attached dialog is reused, so the listener and winIndex given here are not
     * applied to it; if it is added, visible or being removed, the call returns with no change. An
     * errorTextId of 0 shows no initial tip.
     */
    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.DialogClickListener DialogClickListener, int winIndex, boolean isRTSPAuth, int errorTextId)
    {
        if (activity                            == null) return;

        VideoEncryptInputDialog dialog          = findEncryptDialog(activity);

        int titleId = isRTSPAuth ? R.string.dev_rtsp_auth_password_title : R.string.dev_encryption_modify_title;
        int contentId = isRTSPAuth ? R.string.dev_rtsp_auth_password_content : R.string.dev_encryption_modify_content;

        if (dialog                              == null)
        {
            dialog                              = new VideoEncryptInputDialog(DialogClickListener, titleId, contentId, winIndex);
        }

        if (dialog.isAdded()                    ||
            dialog.isVisible()                  ||
            dialog.isRemoving())                return;

        dialog.switchToRTSPAuthPassword(isRTSPAuth);
        dialog.setTitleContent(titleId);
        dialog.setMessageContent(contentId);

        if (errorTextId != 0)
        {
            dialog.showInitedErrorTip(errorTextId);
        }

        dialog.show(activity.getSupportFragmentManager(), "VIDEO_ENCRYPT_DIALOG");
    }

    /**
     * Null entries are skipped; a null or empty array does nothing.
     */
    public static void setClickListeners(View.OnClickListener listener, View... views)
    {
        if (views ==  null ||
            views.length == 0    ) return;

        for (View view : views)
        {
            if (view != null)
            {
                view.setOnClickListener(listener);
            }
        }
    }

    public static boolean isDaytime()
    {
        Calendar        c       = Calendar.getInstance();
        int             hour    = c.get(Calendar.HOUR_OF_DAY);
        int             minute  = c.get(Calendar.MINUTE);
        // Minutes since midnight, so 180..1080 is 03:00 to 18:00 with both ends included. Example:
        // 18:00 gives 1080 and is daytime, 18:01 gives 1081 and is not.
        hour                    = hour * 60 + minute;
        return (hour >= 180 && hour <= 1080);
    }

    public static boolean isDialogVisible(FragmentActivity activity)
    {
        boolean result          = false;
        VideoEncryptInputDialog dialog = null;

        if (activity         != null)
        {
            dialog              = findEncryptDialog(activity);
            result              = dialog != null && dialog.isVisible();
        }

        return result;
    }

    /**
     * Sizes are in dp and converted to px. The horizontal band is w wide and centred; the vertical
     * band reaches h above and below the centre, so it is 2h tall. Example: a 1000x600 view with
     * w=200 and h=100 px accepts x 400..600 and y 200..400.
     */
    public static boolean isTouchInCenterArea(View media, float centerAreaWidth, float centerAreaHeight, float touchX, float touchY)
    {
        int w                   = UIUtils.dp2px(media.getContext(), centerAreaWidth);
        int h                   = UIUtils.dp2px(media.getContext(), centerAreaHeight);

        return touchX >= media.getWidth() / 2 - w / 2 &&
               touchX <= media.getWidth() / 2 + w / 2 &&
               touchY >= media.getHeight() / 2 - h &&
               touchY <= media.getHeight() / 2 + h;
    }

    public static boolean hasPlaybackTime(ChannelInfo2 channel)
    {
        // True only for a positive playback time; zero or negative gives false.
        return channel != null && channel.getPlaybackTime() * 1000L > 0L;
    }

    /** A channel has a live share while its share time (seconds left) has not run out. */
    public static boolean hasLiveShare(ChannelInfo2 channel) {
        return channel != null && channel.getShareTimeout() > 0;
    }

    public static boolean isSpecialDevice(DeviceInfo device)
    {
        return device != null && device.getDeviceType() == DeviceInfo.DeviceType.IHG;
    }

    public static VideoEncryptInputDialog findEncryptDialog(FragmentActivity activity) {
        return activity == null ? null : (VideoEncryptInputDialog) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG");
    }

    /**
     * Posts message 8193 with a 6000 ms delay for the handler to act on.
     */
    public static void postDialogAutoDismiss(Handler handler)
    {
        HandlerUtil.sendMsg(handler, 8193, 6000L, true);
    }

    public static void postErrorTipDismiss(Handler handler)
    {
        postErrorTipDismiss(handler, true);
    }

    /**
     * Posts message 8192 after 4000 ms; the one-argument form passes true for highFrequencyClient.
     */
    public static void postErrorTipDismiss(Handler handler, boolean highFrequencyClient)
    {
        HandlerUtil.sendMsg(handler, 8192, 4000L, highFrequencyClient);
    }

    /**
     * Diagonal gestures collapse to Left or Right; any other value yields null, and a null
     * direction throws NullPointerException at the switch.
     */
    public static PtzCommand.PtzDirection toDirection(GestureDirection direction)
    {
        PtzCommand.PtzDirection result = null;
        switch (direction) {
            case Up:
                result = PtzCommand.PtzDirection.Up;
                break;
            case Down:
                result = PtzCommand.PtzDirection.Down;
                break;
            case Left:
            case Left_up:
            case Left_down:
                result = PtzCommand.PtzDirection.Left;
                break;
            case Right:
            case Right_up:
            case Right_down:
                result = PtzCommand.PtzDirection.Right;
                break;
            default:
                break;
        }
        return result;
    }
    /**
     * windowIndex -1 matches any window. An IllegalStateException from dismissing is swallowed and
     * not passed on.
     */
    public static void dismissDialogForWindow(FragmentActivity activity, int windowIndex, boolean clearPassword)
    {
        if (activity                                     == null) return;

        VideoEncryptInputDialog dialog = findEncryptDialog(activity);

        if (dialog                                      == null ||
            !dialog.isVisible()                                 ||
           (windowIndex != dialog.getWinIndex() &&  windowIndex != -1))
                                                                 return;
        try
        {
            if (clearPassword)
            {
                dialog.clearPassword();
            }
            dialog.dismissAllowingStateLoss();
        }
        catch (IllegalStateException ignored)
        {

        }
    }

    public static void hideAllDialogs(FragmentActivity activity)
    {
        dismissDialogForWindow(activity, -1, false);
    }

    /**
     * duration is in seconds and scaled to milliseconds; the result is HH:MM with hours taken
     * modulo 24, and seconds only round a sub-minute value up. Example: 3725 s gives hours 1,
     * minutes 2 and "01:02"; 30 s gives "00:01"; 90000 s gives "01:00".
     */
    public static String formatDuration(long duration){
        duration          *= 1000;

        long hours              = ((duration - 0) % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes            =  (duration - 0) % (1000 * 60 * 60) / (1000 * 60);
        long seconds            =  (duration - 0) % (1000 * 60)      / (1000);

        StringBuilder builder       = new StringBuilder("");

        if (hours               >= 10){
            builder.append(hours);
        }
        else if (hours          >= 0){
            builder.append("0").append(hours);
        }
        else{
            // Reached only for a negative duration.
            builder.append("00");
        }

        builder.append(":");

        if (minutes             >= 10){
            builder.append(minutes);
        }
        else if (minutes        >   0){
            builder.append("0").append(minutes);
        }
        else if (hours          ==  0 &&
                 minutes        ==  0 &&
                 seconds        >   0){
            // Under one minute but above zero shows as one minute rather than 00:00.
            builder.append("01");
        }
        else{
            builder.append("00");
        }

        return builder.toString();
    }
}
