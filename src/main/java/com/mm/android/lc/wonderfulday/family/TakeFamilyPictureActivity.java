/*
 * Takes a photo with the CameraView, crops it and passes the result on to AddFamilyActivity. The
 * camera callback writes the JPEG bytes to a file on a background HandlerThread. It then posts
 * that File to CropHandler on the main thread, which starts a crop intent. The cropped file's URI
 * is handed to AddFamilyActivity, and when that returns OK this activity reports RESULT_OK and
 * finishes. photoFile and cropOutputFile are shared between these steps and kept in the saved
 * instance state, so the temporary files can still be deleted after the activity is recreated.
 */
package com.mm.android.lc.wonderfulday.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.lc.wonderfulday.camera.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class TakeFamilyPictureActivity extends BaseFragmentActivity {

    /**
     * Used only to build CropHandler, which reads the referent once in its constructor.
     */
    private WeakReference<TakeFamilyPictureActivity> lc;
    private CameraView cameraView;
    /**
     * Created in onCreate on the main thread, so the implicit Handler constructor binds it to the
     * main looper and handleMessage runs there.
     */
    private CropHandler cropHandler;
    /**
     * Stays null until the first picture is taken; onDestroy stops its looper and clears it.
     */
    private Handler backgroundHandler;
    /**
     * The raw capture, set when CropHandler receives it, and deleted once the crop succeeds.
     */
    private File photoFile;
    /**
     * The file the crop activity writes into, created by startCrop and deleted after
     * AddFamilyActivity returns.
     */
    private File cropOutputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_family_layout);
        lc = new WeakReference<TakeFamilyPictureActivity>(this);
        cropHandler = new CropHandler(lc);
        initViews();
        // Results may be delivered to a recreated instance, so both paths are read back here for
        // onActivityResult to delete.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("photoFile");
            String cropPath = savedInstanceState.getString("cropOutputFile");
            photoFile = photoPath != null ? new File(photoPath) : null;
            cropOutputFile = cropPath != null ? new File(cropPath) : null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null paths are stored; a missing key is restored as null.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
        if (cropOutputFile != null) {
            outState.putString("cropOutputFile", cropOutputFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            // On SDK above 18, quitSafely lets messages that are already due, such as a pending
            // file write, finish first; quit drops them.
            if (Build.VERSION.SDK_INT > 18) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            // Cleared so that a later getBackgroundHandler call would start a new thread.
            backgroundHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(cameraView != null){
            cameraView.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure to start is only printed, which leaves the screen without a preview;
            // onPause stops the camera again.
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 comes from startCrop and request 3 from AddFamilyActivity.start. After a
        // successful crop the raw photo is removed and only the cropped file goes on. Request 3
        // with any other result deletes the cropped file but keeps this screen open, so the user
        // can shoot again.
        if (requestCode == 2 && resultCode == RESULT_OK) { // crop success
            // delete photo file
            deleteFile(photoFile);
            AddFamilyActivity.start(TakeFamilyPictureActivity.this, Uri.fromFile(cropOutputFile), 3);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // delete crop photo file
            deleteFile(cropOutputFile);
            // The caller that used start() receives this under its request code 1.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 3) {
            deleteFile(cropOutputFile);
        }
    }

    /**
     * Runs on the main looper and handles only what 1, whose obj is the written photo File; the
     * activity is taken from the weak reference once, at construction.
     */
    static class CropHandler extends Handler {

        private TakeFamilyPictureActivity activity;

        public CropHandler(WeakReference<TakeFamilyPictureActivity> activity){
            this.activity = activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activity != null && msg.what == 1){
                File cropFile = (File) msg.obj;
                // A missing file is ignored, and no crop starts.
                if(cropFile.exists()) {
                    // Stored so that the crop-success branch can delete the raw capture.
                    activity.photoFile = cropFile;
                    Uri uri = Uri.fromFile(cropFile);
                    activity.startCrop(uri);
                }
            }
        }
    }

    /**
     * Creates an empty output file, then asks whichever app handles the crop action to write a
     * square JPEG into it instead of returning the bitmap in the intent (return-data false); the
     * result comes back as request 2.
     */
    public void startCrop(Uri uri) {
        // create crop output file
        cropOutputFile = createMediaFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // With aspect 1:1 the output is 270 by 270, and scale plus scaleUpIfNeeded let a smaller
        // selection be enlarged to that size.
        int width = 270;
        int height = 270;
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 2);
    }

    /**
     * The name is the current time in milliseconds, for example time 1000 gives "<media
     * path>/1000.jpg". A creation failure is swallowed and the File is returned anyway, and a
     * second call in the same millisecond returns the same existing file.
     */
    private File createMediaFile() {
        String fileName = LocalFileManager.getMediaSavePath() + "/" + System.currentTimeMillis() + ".jpg";
        File imgFile = new File(fileName);
        if (!imgFile.exists()) {
            try {
                imgFile.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return imgFile;
    }

    private void initViews() {
        // All three buttons share clickListener, which branches on the view id.
        findViewById(R.id.take_picture).setOnClickListener(clickListener);
        findViewById(R.id.switch_camera).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        cameraView = (CameraView) findViewById(R.id.camera);
        if(cameraView != null){
            cameraView.addCallback(cameraListener);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.switch_camera:
                    if (cameraView != null) {
                        int facing = cameraView.getFacing();
                        // Switches facing between 1 and 0; any value other than 1 becomes 1.
                        cameraView.setFacing(facing == 1 ? 0 : 1);
                    }
                    break;
                case R.id.take_picture:
                    takePicture();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The open and close callbacks only delegate to super; onPictureTaken is where the save, crop
     * and add pipeline starts.
     */
    private CameraView.Callback cameraListener = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            // write the picture off the UI thread, then hand it over for cropping
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The raw capture goes under the no-media path, apart from the crop output,
                    // which createMediaFile places under the media path.
                    File imgFile = new File(LocalFileManager.getNoMediaSavePath(), System.currentTimeMillis() + ".jpg");
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(imgFile);
                        os.write(data);
                        os.close();
                        // Sent only after the write and close succeed; on an IOException nothing
                        // is sent, so no crop starts.
                        cropHandler.obtainMessage(1, imgFile).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Covers the case where write threw before the close in the try block; a
                        // second close of an already closed FileOutputStream does nothing.
                        if (os != null)
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                    }
                }
            });
        }
    };

    /**
     * Starts one HandlerThread on the first call and reuses it after that, so picture writes run
     * one at a time in posting order.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TakeFamilyPictureActivity.class);
        // Request code 1; the caller gets RESULT_OK only after the whole take, crop and add
        // sequence completes.
        activity.startActivityForResult(intent, 1);
    }

    private void takePicture() {
        // Any exception is swallowed; on success the bytes arrive later through onPictureTaken.
        try {
            if(cameraView != null){
                cameraView.takePicture();
            }
        } catch (Exception e) {

        }
    }

    private void deleteFile(File file) {
        // Deletes only an existing file and ignores the result of delete.
        if(file.exists()){
            file.delete();
        }
    }
}
