/*
 * Full-screen, swipeable viewer for the photos in the user's image directory. onCreate wires up
 * the title bar and buttons, then loadImageFiles scans the directory on a worker thread, fills
 * fileInfos newest first and posts a result to a main-thread handler. On success that handler
 * builds the pager adapter and opens the requested photo. The adapter, the title, and the share,
 * rename and delete actions all index fileInfos by the current pager position. Rename and delete
 * change both the file on disk and its list entry, and the screen closes if loading fails or the
 * last photo is deleted.
 */
package com.mm.android.lc.localfile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.LocalFileRenameDialog;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.commonlib.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.co.senab.photoview.PhotoView;

/**
 * 本地图片浏览Activity
 */

public class LocalPhotosViewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, CommonTitle.OnTitleClickListener {
    private final String logTag = "TAG";
    private JazzyViewPager viewPager;
    private PhotoPagerAdapter photoAdapter;
    /**
     * -1 means the intent carried no "index" extra, so the pager opens on the first photo.
     */
    private int initialIndex = -1;
    private Handler handler;
    /**
     * Message codes the loader thread sends to the handler: success builds the pager, failure
     * closes the screen.
     */
    private final int msgLoadSuccess = 1;
    private final int msgLoadFailed = 2;
    private CommonTitle titleBar;
    private LinearLayout renameButton;
    private LinearLayout shareButton;
    /**
     * Filled by the loader thread before msgLoadSuccess is posted. After that it is read and
     * changed only on the main thread, and its order matches the pager positions.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

    /**
     * Orders photos newest first by lastModified; files with equal times keep their order.
     */
    private static class FileDateComparator implements Comparator {
        /**
         * The arguments are swapped so that newer files sort first: a file at 2000 compared with
         * one at 1000 gives Long.compare(1000, 2000) = -1, which places it earlier.
         */
        public int compareByTime(FileInfo fileFirst, FileInfo fileSecond) {
            return Long.compare(fileSecond.lastModified, fileFirst.lastModified);
        }

        /**
         * Raw Comparator that casts both arguments, so the list it sorts must hold only FileInfo
         * objects.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = -1;
            result = compareByTime((FileInfo) lhs, (FileInfo) rhs);
            return result;
        }
    }

    /**
     * Name, path and modification time captured at load time. Rename later rewrites the name and
     * path in place.
     */
    private static class FileInfo {
        public String fileName;
        public String filePath;
        public long lastModified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photos_view);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.setOnTitleClickListener(this);
        // Back icon, delete selector and fixed title text. Clicks on the title bar arrive in
        // onCommonTitleClick.
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, R.string.file_manager_photo);

        shareButton = (LinearLayout) findViewById(R.id.social_share_photo_share);
        renameButton = (LinearLayout) findViewById(R.id.social_share_photo_rename);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareCurrentPhoto();
                ProviderFactory.getStatisticsProvider().onEvent(LocalPhotosViewActivity.this, "H04_me_MyFiles_PictureDetail_Share", "H04_me_MyFiles_PictureDetail_Share");
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(LocalPhotosViewActivity.this, "H03_me_MyFiles_PictureDetail_Rename", "H03_me_MyFiles_PictureDetail_Rename");
                // fileInfos stays empty until the loader thread finishes, so a tap before then
                // does nothing.
                if (fileInfos == null || fileInfos.isEmpty() || viewPager == null) {
                    return;
                }
                // The pager position indexes fileInfos directly because the adapter serves pages
                // in list order.
                String filePath = fileInfos.get(viewPager.getCurrentItem()).filePath;
                File oldFile = new File(filePath);
                showRenameDialog(oldFile);
            }
        });

        initialIndex = getIntent().getIntExtra("index", -1);
        viewPager = (JazzyViewPager) findViewById(R.id.img_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        // Created on the main thread, so handleMessage runs there even though the loader thread
        // sends the messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgLoadFailed:
                        // Reached when the image directory is missing or holds no matching files.
                        Toast.makeText(LocalPhotosViewActivity.this, R.string.share_photo_find_failed, Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case msgLoadSuccess:
                        // The adapter is built only now, so getCount already sees the complete,
                        // sorted list.
                        photoAdapter = new PhotoPagerAdapter();
                        viewPager.setAdapter(photoAdapter);
                        // 恢复选中图片
                        if (initialIndex == -1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(initialIndex);
                        }
                        renameButton.setClickable(true);
                        shareButton.setClickable(true);
                        // Uses the item the pager actually settled on, not initialIndex.
                        updateTitle(viewPager.getCurrentItem());
                        break;
                }

            }
        };

        // Must run after the handler is assigned, because the worker thread posts its result to
        // it.
        loadImageFiles();
    }

    private void loadImageFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = LocalFileManager.getUserImageDir();
                // Drops the path's last character, so a value such as "/x/images/" becomes
                // "/x/images" before the File is built.
                filePath = filePath.substring(0, filePath.length() - 1);
                File imageDir = new File(filePath);
                // A missing directory reports failure and ends the thread without touching
                // fileInfos.
                if (imageDir == null || !imageDir.exists()) {
                    Logger2.error(logTag, "IMAGE_FLODER_PATH error, activity finish!");
                    handler.sendEmptyMessage(msgLoadFailed);
                    return;
                }
                // Only names ending in lower-case ".jpg", ".png" or ".jpeg" are accepted. The
                // match is case-sensitive, so "A.JPG" is skipped.
                File[] files = imageDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String fileName = pathname.getName();
                        Logger2.debug(logTag, "FileFilter : filename " + fileName);
                        if (fileName != null) {
                            if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith
                                    (".jpeg")) {
                                return true;
                            }
                        } else {
                            return false;
                        }
                        return false;
                    }
                });
                // listFiles returns null on an I/O error. Both null and an empty result close the
                // screen through msgLoadFailed.
                if (files == null || files.length == 0) {
                    Logger2.error(logTag, "listFiles error, no image file!");
                    handler.sendEmptyMessage(msgLoadFailed);
                    return;
                }
                // Cleared before refilling so the list holds only this scan's results.
                fileInfos.clear();
                for (int i = 0; i < files.length; i++) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.fileName = files[i].getName();
                    fileInfo.filePath = files[i].getPath();
                    fileInfo.lastModified = files[i].lastModified();
                    fileInfos.add(fileInfo);
                }
                // Sorted before the success message so that pager position 0 is the most recently
                // modified photo.
                Collections.sort(fileInfos, new FileDateComparator());
                Logger2.debug(logTag, "mFileInfos size = " + fileInfos.size());
                handler.sendEmptyMessage(msgLoadSuccess);

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so a late load result does not build views for a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Decoded bitmaps are cached in memory and on disk, and each view is cleared before its
         * load starts, so a stale image is never briefly shown.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config
                .ARGB_8888).cacheOnDisk(true).cacheInMemory(true).resetViewBeforeLoading(true).build();

        @Override
        public int getCount() {
            return fileInfos == null ? 0 : fileInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager may wrap a page in an OutlineContainer. In that case the container's first
            // child is compared with the PhotoView returned by instantiateItem; otherwise the view
            // itself is compared.
            boolean result = true;
            if (view instanceof OutlineContainer) {
                if (((OutlineContainer) view).getChildAt(0) != object) {
                    result = false;
                }
            } else {
                if (view != object) {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(LocalPhotosViewActivity.this);
            // A view created on the line above normally has no tag, so the load runs and the tag
            // then records the path being shown.
            if (view.getTag() == null || (view.getTag() != null && !fileInfos.get(position).filePath.equals(view.getTag()))) {
                ImageLoadController.displayImage(LocalPhotosViewActivity.this, view, fileInfos.get(position).filePath,displayOptions);
                view.setTag(fileInfos.get(position).filePath);
            }
            container.addView(view, 0);
            // Registers the page for this position with the pager, and destroyItem clears it when
            // the page is removed.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewPager.setObjectForPosition(null, position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title in step with the photo the user swipes to.
        updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 更新标题
     *
     * @param position 当前图片的位置
     */
    private void updateTitle(int position) {
        // Skips positions outside the list, e.g. a call before loading finishes or after the last
        // entry was removed.
        if (fileInfos == null || fileInfos.size() == 0 || position >= fileInfos.size()) {
            return;
        }
        String name = fileInfos.get(position).fileName;
        titleBar.setTitleTextCenter(LocalFileManager.getTitleFromPhotoFileName(name));
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;

            case 2:
                ProviderFactory.getStatisticsProvider().onEvent(LocalPhotosViewActivity.this, "H01_me_MyFiles_PictureDetail_Delete", "H01_me_MyFiles_PictureDetail_Delete");
                // Nothing to delete before loading completes. Otherwise deletion waits for the
                // user to confirm in the dialog.
                if (fileInfos == null || fileInfos.isEmpty()) {
                    return;
                }
                showDeleteDialog();
                break;

            default:
                break;
        }
    }

    private void showDeleteDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.common_del_confirm)
                .setCheckBoxEnable(false)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean withCheck) {
                        // Only the confirm button deletes; cancel just closes the dialog.
                        deleteCurrentPhoto();
                        ProviderFactory.getStatisticsProvider().onEvent(LocalPhotosViewActivity.this, "mine_myFiles_imageDelete", "mine_myFiles_imageDelete");
                    }
                }).setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean withCheck) {

                    }
                }).create();

        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * 删除照片
     */
    private void deleteCurrentPhoto() {
        int currentIndex = viewPager.getCurrentItem();
        // The entry is removed from the list before the file itself is deleted. If the index is
        // past the end, the last entry is removed instead.
        File file = new File(fileInfos.get(currentIndex).filePath);
        if (file.exists()) {
            fileInfos.remove(currentIndex >= fileInfos.size() ? (fileInfos.size() - 1) : currentIndex);
            file.delete();
            // 删除文件成功之后，对MediaStore进行更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            ProviderFactory.getStatisticsProvider().onEvent(this, "mine_myFiles_imageDelete", "mine_myFiles_imageDelete");

            // Steps back one photo: deleting index 3 of 5 lands on index 2. Deleting index 0 stays
            // at 0, which now shows the former second photo.
            int destPosition = currentIndex == 0 ? 0 : currentIndex - 1;
            // Setting the same adapter again makes the pager rebuild its pages from the shortened
            // list.
            viewPager.setAdapter(photoAdapter);
            viewPager.setCurrentItem(destPosition);

            // Moving to index 0 may not fire onPageSelected after the adapter is reset, so the
            // title is refreshed here directly.
            if (fileInfos.size() > 0 && destPosition == 0) {
                updateTitle(destPosition);
            }
            // Deleting the last photo leaves nothing to show, so the screen closes.
            if (fileInfos.size() == 0) {
                finish();
            }
        }
    }

    private void showRenameDialog(final File file) {
        // The dialog opens with the title that LocalFileManager derives from the current file
        // name.
        String oldTitle = LocalFileManager.getTitleFromPhotoFileName(file.getName());
        LocalFileRenameDialog dialog = new LocalFileRenameDialog();
        Bundle b = new Bundle();
        b.putInt("TITLE", R.string.file_manager_photo_rename);
        b.putString("DEFAULT_NAME", oldTitle);
        b.putInt("BOTTOM_TV_LEFT", R.string.common_cancel_formatted);
        b.putInt("BOTTOM_TV_RIGHT", R.string.common_confirm_formatted);
        dialog.setArguments(b);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), getClass().getName());
        // The dialog reports back through this handler. A message with what == 2 carries the new
        // title as a String in msg.obj.
        dialog.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    // LocalFileManager builds the target path from the old path and the entered
                    // title.
                    String newFilePath = LocalFileManager.resetPhotoTitle(file.getPath(), (String) msg.obj);
                    // If renameTo fails, the file, the list entry and the title stay unchanged and
                    // only the failure toast appears.
                    if (file.renameTo(new File(newFilePath))) {
                        titleBar.setTitleTextCenter((String) msg.obj);
                        toast(R.string.file_manager_rename_success);

                        // The entry is updated so that later share, delete and rename calls use
                        // the new path.
                        fileInfos.get(viewPager.getCurrentItem()).filePath = newFilePath;
                        // The stored name is the new path with a prefix as long as the user video
                        // directory path removed and ".jpg" stripped. updateTitle reads this name
                        // when the page changes.
                        String newName = newFilePath.substring(LocalFileManager.getUserVideoDir().length()).replace(".jpg", "");
                        fileInfos.get(viewPager.getCurrentItem()).fileName = newName;
                    } else {
                        toast(R.string.common_rename_fail);
                    }
                }
            }
        });
    }

    /**
     * 分享照片
     */
    private void shareCurrentPhoto() {
        // Sharing before the list is loaded does nothing.
        if (fileInfos == null || fileInfos.isEmpty() || viewPager == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileInfos.get(viewPager.getCurrentItem()).filePath));
        share.setType("image/*");
        startActivity(Intent.createChooser(share, getString(R.string.play_module_common_share)));
    }
}
