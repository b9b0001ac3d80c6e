/*
 * Hosts a single LocalFileFragment that lists local photos and videos, and carries out the file
 * actions the FileOperationHandler interface asks for: viewing a photo, playing a video and
 * deleting files. onCreate adds the fragment under the tag "LocalFileFragment" and passes on
 * whether the image tab shows first. onKeyDown finds the fragment by that same tag to handle the
 * back key. Deletion waits for a confirm dialog and then reports completion through the caller's
 * Handler.
 */
package com.mm.android.lc.localfile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/app/activity/LocalFileActivity")
public class LocalFileActivity extends BaseFragmentActivity implements FileOperationHandler {

    /**
     * Builds and shows a confirm dialog. Nothing is deleted until the user confirms, and cancel
     * does nothing, so deleteFinish receives no message in that case. paths must hold at least one
     * entry, because the whole batch is sorted by its first path.
     */
    private void showDeleteConfirm(final ArrayList<String> paths, final Handler deleteFinish) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.common_del_confirm)
                .setCheckBoxEnable(false)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean isCheckBoxChecked) {
                        // If the first path ends in ".jpg", every path goes to deletePhotos.
                        // Otherwise the whole batch goes to deleteVideos, so a mixed list is
                        // handled by the type of its first element.
                        if (paths.get(0).endsWith(".jpg")) {
                            LocalFileManager.get().deletePhotos(paths);
                            // Asks the media scanner to scan the user image directory after the
                            // photos are removed.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(LocalFileManager.getUserImageDir()));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            ProviderFactory.getStatisticsProvider().onEvent(LocalFileActivity.this, "mine_myFiles_imageDelete", "mine_myFiles_imageDelete");
                        } else {
                            LocalFileManager.get().deleteVideos(paths);
                            ProviderFactory.getStatisticsProvider().onEvent(LocalFileActivity.this, "mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
                        }
                        // Sent only after the confirmed delete call returns, so the handler's
                        // owner can refresh its list.
                        deleteFinish.sendEmptyMessage(11);
                    }
                }).setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean isCheckBoxChecked) {
                    }
                })
                .create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void openPhoto(int position) {
        Intent intent = new Intent(this, LocalPhotosViewActivity.class);
        // The viewer receives the tapped position under "index" and no list of paths.
        intent.putExtra("index", position);
        startActivity(intent);
        ProviderFactory.getStatisticsProvider().onEvent(this, "mine_myFiles_imageDetail", "mine_myFiles_imageDetail");
    }

    @Override
    public void playVideo(String path) {
        Bundle elb = new Bundle();
        // Marks the playback as a local file and passes its path under "file_path" to the routed
        // player activity.
        elb.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
        elb.putString("file_path", path);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(elb).navigation();
        ProviderFactory.getStatisticsProvider().onEvent(this, "mine_myFiles_record_play", "mine_myFiles_record_play");
    }

    @Override
    public void deleteFiles(ArrayList<String> paths, Handler deleteFinish) {
        showDeleteConfirm(paths, deleteFinish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the tagged fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            LocalFileFragment localFileFragment = new LocalFileFragment();
            Bundle bundle = new Bundle();
            // Without extras, or without the key, this defaults to true. The extra's value is
            // copied only when it is present and false, so true always shows the photo tab first
            // and false shows the video tab first.
            if (getIntent().getExtras() == null || getIntent().getExtras().getBoolean("IS_DEFAULT_SHOW_IMAGE", true)) {
                bundle.putBoolean("IS_DEFAULT_SHOW_IMAGE", true);
            } else {
                bundle.putBoolean("IS_DEFAULT_SHOW_IMAGE", getIntent().getExtras().getBoolean("IS_DEFAULT_SHOW_IMAGE"));
            }
            localFileFragment.setArguments(bundle);
            ft.add(R.id.container, localFileFragment, "LocalFileFragment");
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is always consumed here, even when no fragment is found. Finishing the activity
            // is left to the fragment's onBackPressed.
            case KeyEvent.KEYCODE_BACK: {
                LocalFileFragment f = (LocalFileFragment) getSupportFragmentManager().findFragmentByTag("LocalFileFragment");
                if (f != null) {
                    f.getVideoFragment();
                    f.onBackPressed();
                }
                result = true;
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
