/*
 * Static helpers for the player screen. They map swipe gestures to PTZ directions, format play
 * time, schedule polling messages on a Handler, and find, show, update and dismiss the password
 * dialog. Every dialog helper looks the dialog up by the fragment tag "VIDEO_ENCRYPT_DIALOG", the
 * same tag showEncryptDialogWithTitle shows it under, so each call acts on the instance found
 * under that tag. Every method that takes an activity does nothing, or returns null or false, when
 * the activity is null.
 */
package com.mm.android.playmodule.media;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.GestureDirection;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.mobilecommon.utils.HandlerUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;

public class PlayerUiUtils {

    /**
     * Returns null for a null gesture. Without diagonal PTZ support, a diagonal collapses to its
     * horizontal part, so Left_up becomes Left and Right_down becomes Right. With support, each
     * gesture maps to the direction of the same name.
     */
    public static PtzControl.Direction convertDirection(GestureDirection gestureDir) {
        PtzControl.Direction direction = null;
        if (null != gestureDir) {
            if (!ProviderFactory.getFuncControlProvider().isPtzDiagonalSupported()) {
                switch (gestureDir) {
                    case Down:
                        direction = PtzControl.Direction.Down;
                        break;
                    case Up:
                        direction = PtzControl.Direction.Up;
                        break;
                    case Left_up:
                    case Left_down:
                    case Left:
                        direction = PtzControl.Direction.Left;
                        break;
                    case Right_up:
                    case Right_down:
                    case Right:
                        direction = PtzControl.Direction.Right;
                        break;
                }
            } else {
                switch (gestureDir) {
                    case Down:
                        direction = PtzControl.Direction.Down;
                        break;
                    case Up:
                        direction = PtzControl.Direction.Up;
                        break;
                    case Left:
                        direction = PtzControl.Direction.Left;
                        break;
                    case Left_up:
                        direction = PtzControl.Direction.Left_up;
                        break;
                    case Left_down:
                        direction = PtzControl.Direction.Left_down;
                        break;
                    case Right:
                        direction = PtzControl.Direction.Right;
                        break;
                    case Right_up:
                        direction = PtzControl.Direction.Right_up;
                        break;
                    case Right_down:
                        direction = PtzControl.Direction.Right_down;
                        break;
                }
            }
        }
        return direction;
    }

    /**
     * Treats time as seconds and returns " HH:MM" with a leading space, dropping the seconds. For
     * example, 3725 gives hours 1 and minutes 2, so the result is " 01:02". A positive time under
     * a minute, such as 45, shows as " 00:01". Negative hours print "00", and hours of 100 or more
     * print in full.
     */
    public static String formatDuration(long time) {
        int seconds = (int) time;
        int hours = seconds / 60 / 60;
        int minutes = (seconds - 60 * 60 * hours) / 60;
        int second = seconds % 60;
        StringBuilder sb = new StringBuilder(" ");
        if (hours >= 10) {
            sb.append(hours);
        } else if (hours < 0) {
            sb.append("00");
        } else {
            sb.append("0").append(hours);
        }


        sb.append(":");

        if (minutes >= 10) {
            sb.append(minutes);
        } else if (minutes > 0) {
            sb.append("0").append(minutes);
        } else if (hours == 0 && minutes == 0 && second > 0) {
            sb.append("01");
        } else {
            sb.append("00");
        }

        return sb.toString();
    }

    // Panorama

    public static void openPanoramaUrl(Context context){
        // Appending the current user id scopes the preference key to that user.
        PreferenceHelper.open(context, "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId());
    }

    public static void openPanoramaUrlWithParams(Context context,String mailcated,String linkedCoverChaned){
        PreferenceHelper.open(context, "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId(),mailcated,linkedCoverChaned);
    }

    /**
     * Passes two message codes, 8192 and 8194, to HandlerUtils.sendMessageDelayed on the same
     * handler, each with a 4000 ms delay and the flag.
     */
    public static void startPollingWithFlag(Handler pollingHandler, boolean playWithoutSubStream) {
        HandlerUtils.sendMessageDelayed(pollingHandler, 8192, 4000L, playWithoutSubStream);
        PlayerUiUtils.startStatusPolling(pollingHandler, playWithoutSubStream);
    }

    public static void startPolling(Handler pollingHandler) {
        startPollingWithFlag(pollingHandler, true);
    }

    /**
     * Works like the status poll, but with code 8193, a 6000 ms delay and the flag fixed at true.
     */
    public static void startSlowPolling(Handler pollingHandler) {
        HandlerUtils.sendMessageDelayed(pollingHandler, 8193, 6000L, true);
    }

    public static void startStatusPolling(Handler pollingHandler, boolean playWithoutSubStream) {
        HandlerUtils.sendMessageDelayed(pollingHandler, 8194, 4000L, playWithoutSubStream);
    }

    /**
     * Dismisses the visible dialog only if it belongs to channelId, and does not cancel its input.
     */
    public static void dismissEncryptDialog(FragmentActivity activity, int channelId) {
        dismissEncryptDialogIfMatch(activity, channelId, false);
    }

    /**
     * @param channelId channelId of the dialog to be updated
     * @param stringId res id of the string to be displayed
     * @param isRtsp If true the dialog shows the RTSP auth texts
     */
    public static void updateEncryptDialog(FragmentActivity activity, int channelId, int stringId, boolean isRtsp) {
        // Acts only on a visible dialog whose channel matches. Title and content follow the same
        // RTSP rule used when showing, and stringId becomes the error tip.
        if (isEncryptDialogShowing(activity)) {
            VideoEncryptInputDialog videoEncryptInputDialog = findEncryptDialog(activity);
            if (videoEncryptInputDialog != null && videoEncryptInputDialog.getChannelId() == channelId) {
                int resTitle;
                int resContent;

                if(isRtsp){
                    resTitle = R.string.play_module_dev_rtsp_auth_password_title;
                    resContent = R.string.play_module_dev_rtsp_auth_password_content;
                } else {
                    resTitle = R.string.play_module_dev_encryption_modify_title;
                    resContent = R.string.play_module_dev_encryption_modify_content;
                }
                videoEncryptInputDialog.setErrorTip(stringId);
                videoEncryptInputDialog.setRtsp(isRtsp);
                videoEncryptInputDialog.setTitleRes(resTitle);
                videoEncryptInputDialog.setContentRes(resContent);
            }
        }
    }


    public static void showPasswordError(FragmentActivity activity, int channelId, boolean isRtsp) {
        updateEncryptDialog(activity, channelId, R.string.play_module_common_password_error_short, isRtsp);
    }

    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputCallback callback, int channelId, boolean isRtsp) {
        showEncryptDialogWithTitle(activity, callback, channelId, isRtsp, 0);
    }

    /**
     * @param title        force a title to be shown on display
     */
    public static void showEncryptDialogWithTitle(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputCallback callback, int channelId, boolean isRtsp, int title) {
        if (activity != null) {
            // A dialog already attached under the tag is reused and keeps the callback and channel
            // id it was built with; only the RTSP flag and the texts are refreshed.
            VideoEncryptInputDialog videoEncryptInputDialog = findEncryptDialog(activity);

            int resTitle;
            int resContent;

            if(isRtsp){
                resTitle = R.string.play_module_dev_rtsp_auth_password_title;
                resContent = R.string.play_module_dev_rtsp_auth_password_content;
            } else {
                resTitle = R.string.play_module_dev_encryption_modify_title;
                resContent = R.string.play_module_dev_encryption_modify_content;
            }

            if (videoEncryptInputDialog == null) {
                videoEncryptInputDialog = new VideoEncryptInputDialog(
                        callback, resTitle, resContent, channelId);
            }
            // Showing is skipped while the fragment is added, visible or being removed, so the
            // same fragment is never added to the FragmentManager twice.
            if (!videoEncryptInputDialog.isAdded() && !videoEncryptInputDialog.isVisible() && !videoEncryptInputDialog.isRemoving()) {
                videoEncryptInputDialog.setRtsp(isRtsp);
                videoEncryptInputDialog.setTitleRes(resTitle);
                videoEncryptInputDialog.setContentRes(resContent);
                // A title of 0 means no forced title.
                if (title != 0) {
                    videoEncryptInputDialog.setForcedTitle(title);
                }
                videoEncryptInputDialog.show(activity.getSupportFragmentManager(), "VIDEO_ENCRYPT_DIALOG");
            }
        }
    }


    public static boolean isDaytime(){
        Calendar c = Calendar.getInstance();
        // Minutes since midnight; 180 to 1080 inclusive, that is 03:00 to 18:00, counts as
        // daytime.
        int hhmmtime = c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE);
        if (hhmmtime<180 || hhmmtime>1080){
            return false;
        } else {
            return true;
        }

    }

    /**
     * Convenience method to call {@link VideoEncryptInputDialog#isVisible()}" of {@link VideoEncryptInputDialog} without redundant null checks
     */
    public static boolean isEncryptDialogShowing(FragmentActivity activity) {
        // Returns false for a null activity, when no dialog exists, or when the dialog is attached
        // but not visible.
        if (activity != null) {
            VideoEncryptInputDialog videoEncryptInputDialog = findEncryptDialog(activity);
            if (videoEncryptInputDialog != null && videoEncryptInputDialog.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience method to call {@link Fragment#isVisible()} of a {@link Fragment} without redundant null checks
     */
    public static boolean isFragmentVisible(FragmentActivity activity, String tag) {
        if (activity != null) {
            final Fragment fragmentByTag = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragmentByTag != null && fragmentByTag.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasValidSize(DeviceState state) {
        return state != null && state.getLastTime() > 0;
    }

    public static boolean isIhgDevice(DeviceInfo2 deviceInfo2) {
        return deviceInfo2 != null && deviceInfo2.getCategory() == DeviceInfo2.DeviceCategory.IHG;
    }

    public static boolean shouldShowIhg(DeviceInfo2 deviceInfo2, DeviceState deviceState) {
        // Both arguments must be non-null, unlike isIhgDevice. The result is true for any IHG
        // device, and for any other device when either the state or the device info reports
        // enabled.
        final boolean isIhgDevice = deviceInfo2.getCategory() == DeviceInfo2.DeviceCategory.IHG;
        final boolean shouldShow = deviceState.isEnabled() || deviceInfo2.isEnabled();
        return isIhgDevice || shouldShow;
    }

    /**
     * Convenience method to get a Fragment from the arguments passed and cast it to a {@link BaseFragment}  with visible check
     */
    public static BaseFragment findVisibleFragment(FragmentActivity activity, String tag) {
        BaseFragment resultFragment;
        try {
            // If the fragment under the tag is not a BaseFragment, the cast throws; the exception
            // is caught and turned into null.
            resultFragment = activity == null ? null : (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (resultFragment != null && resultFragment.isVisible()) {
                return resultFragment;
            }
        } catch (ClassCastException e) {
            return null;
        }
        return null;
    }

    public static VideoEncryptInputDialog findEncryptDialog(FragmentActivity  activity) {
        // Expects only a VideoEncryptInputDialog to be added under this tag, since this cast is
        // not caught.
        return activity == null ? null : (VideoEncryptInputDialog) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG");
    }

    public static void dismissEncryptDialogIfMatch(FragmentActivity activity, int toBeDismissed, boolean stopPlayer) {
        if (activity != null) {
            VideoEncryptInputDialog videoEncryptInputDialog = findEncryptDialog(activity);
            if (videoEncryptInputDialog != null && videoEncryptInputDialog.isVisible()) {
                // A toBeDismissed of -1 matches any channel; dismissAllEncryptDialogs relies on
                // this.
                if (toBeDismissed == videoEncryptInputDialog.getChannelId() || toBeDismissed == -1) {
                    try {
                        if (stopPlayer) {
                            videoEncryptInputDialog.cancelInput();
                        }
                        // dismissAllowingStateLoss allows dismissal after the activity has saved
                        // its state. Any IllegalStateException from cancelInput or the dismissal
                        // is ignored, so the caller keeps running.
                        videoEncryptInputDialog.dismissAllowingStateLoss();
                    } catch (IllegalStateException ignored) {
                    }
                }
            }
        }
    }
    public static void dismissAllEncryptDialogs(FragmentActivity activity) {
        dismissEncryptDialogIfMatch(activity, -1, false);
    }
}
