/*
 * Shows an update prompt decided by comparing the installed app version with the forced and latest
 * versions in an UpdateInfo, which arrives as the serializable argument "updateInfo". onCreate
 * sets updateLevel, and onCreateDialog later builds the matching AlertDialog from it, so the level
 * must be set before the dialog is created. When no prompt is needed, or the user closes an
 * optional prompt, the fragment dismisses itself and calls the onUpdateSkipped hook. Either update
 * button starts UpdateDownService with the download URL under "URL_TAG", and dismissal is passed
 * on to an optional listener.
 */
package com.mm.android.lc.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.common.App;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.mine.AboutUsActivity;
import com.mm.android.mobilecommon.entity.update.UpdateInfo;
import com.mm.android.mobilecommon.utils.Logger2;

public class UpdateDialog extends BaseDialogFragment {

    /**
     * Optional callback run from onDismiss after the fragment's own handling; when it is null,
     * nothing extra happens.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private UpdateInfo updateInfo;
    /**
     * Stays 0 when no prompt is needed, 1 for an optional update and 2 for a forced one; only
     * onCreate changes it.
     */
    private int updateLevel = 0;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be closed with back or an outside tap, so the user has to choose one
        // of its buttons.
        setCancelable(false);
        if (getArguments() != null) {
            if (getArguments().containsKey("updateInfo")) {
                updateInfo = (UpdateInfo) getArguments().getSerializable("updateInfo");
            }
        }

        if (updateInfo == null) {
            // No dialog is made without an update, so none is shown.
            setShowsDialog(false);
            dismiss();
            // The hook still runs so the caller learns that the check ended without a prompt.
            onUpdateSkipped();
            return;
        }

        // If the package lookup fails, versionName stays null and is handed to parseVersionNumber
        // unchanged.
        PackageManager packageManager = getActivity().getApplication().getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity()
                            .getApplication().getPackageName(),
                    0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // All three versions are compared as the integers parseVersionNumber returns.
        int installedVersionNumber = ScheduleUtils.parseVersionNumber(versionName);
        int forceVersionNumber = ScheduleUtils.parseVersionNumber(updateInfo.getForceVersion());
        int latestVersionNumber = ScheduleUtils.parseVersionNumber(updateInfo.getLatestVersion());

        // The forced check comes first, so it wins. With parsed values installed 10, forced 12 and
        // latest 15, the level is 2; with installed 12 it is 1; with installed 15 it stays 0.
        if (installedVersionNumber < forceVersionNumber) {
            updateLevel = 2;
        } else if (installedVersionNumber < latestVersionNumber) {
            updateLevel = 1;
        }

        // This hides the fragment the same way as the missing-info case, and nothing else follows
        // in the method.
        if (updateLevel == 0) {
            setShowsDialog(false);
            dismiss();
            onUpdateSkipped();
        }
    }

    /**
     * Empty hook for subclasses. It runs when there is no update info, when the app is up to date,
     * or after either optional-update button, but never from the forced dialog.
     */
    public void onUpdateSkipped() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        // The forced dialog shows a fixed tip and no server description.
        if (updateLevel == 2) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.NoTitleAppBaseTheme)
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.app_update_tip)
                    .setPositiveButton(R.string.about_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download service is started before the host activity finishes,
                            // so the download continues after the screen closes.
                            Intent intent = new Intent(getActivity(), UpdateDownService.class);
                            intent.putExtra("URL_TAG", updateInfo.getDownloadUrl());
                            getActivity().startService(intent);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining a forced update closes the host: a SplashActivity finishes
                            // and an AboutUsActivity finishes with a result. Any other host gets
                            // no action here.
                            if (getActivity() instanceof SplashActivity) {
                                getActivity().finish();
                            } else if (getActivity() instanceof AboutUsActivity) {
                                ((AboutUsActivity) getActivity()).finishWithResult();
                            }
                        }
                    }).create();
        } else if (updateLevel == 1) {
            // The message is the title string followed directly by the server description, with no
            // separator.
            StringBuffer sb = new StringBuffer();
            sb.append(App.getApplication().getResources().getString(R.string.about_update_app_title));
            sb.append(updateInfo.getDescription());
            dialog = new AlertDialog.Builder(getActivity(), R.style.NoTitleAppBaseTheme)
                    .setTitle(R.string.app_update_title)
                    .setMessage(sb.toString())
                    .setPositiveButton(R.string.about_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes and the hook runs before the download starts, so
                            // the host can continue while the service downloads.
                            dismiss();
                            onUpdateSkipped();
                            Logger2.log("AppInfo", updateInfo.getDownloadUrl());
                            Intent intent = new Intent(getActivity(), UpdateDownService.class);
                            intent.putExtra("URL_TAG", updateInfo.getDownloadUrl());
                            getActivity().startService(intent);
                        }
                    })
                    .setNegativeButton(R.string.app_update_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                            onUpdateSkipped();
                        }
                    }).create();
        }
        // Null when updateLevel is 0, the case onCreate already hid with setShowsDialog(false).
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first, then the external listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the window is sized to full width and half the height of the host's
        // default display. This is skipped when no dialog exists.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, dm.heightPixels / 2);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
