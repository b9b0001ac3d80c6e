/*
 * Shows one device, fitting, channel or access point, lets the user rename it, and lets the user
 * replace a channel's cover picture. readArguments fills the device, fitting, channel and ap
 * fields from the intent extras. Each init method then picks which of those fields to show
 * according to displayType, and uses the channel state check to decide how each row is drawn.
 * Results come back through onActivityResult, which rereads the extras before acting. A rename
 * redraws the name row; a picked picture goes through cropImage and a shared temp file and is then
 * uploaded as JPEG bytes.
 */
package com.mm.android.lc.devicemanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.BitmapUtils;
import com.example.dhcommonlib.util.LogUtils;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.LayoutUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class DeviceDetailMsgActivity extends BaseFragmentActivity {
    /**
     * Each launch looks up only one of device, fitting, channel or ap, chosen by which uuid extra
     * is present. The device and channel launches can fill both device and channel.
     */
    DeviceDetailFragment.DeviceType displayType;
    DeviceInfo device;
    FittingInfo fitting;
    ChannelInfo2 channel;
    boolean online = false;
    ApInfo ap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_msg);
        // readArguments must run before the init methods, because every one of them reads the
        // fields it fills.
        readArguments();
        initTitle();
        initCoverView();
        initNameView();
        initTypeView();
        initSerialView();
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_msg);
        title.setOnTitleClickListener(new DetailMsgTitleClickListener(this));
    }

    /**
     * The uuid keys are tried in a fixed order: DEVICE_UUID, FITTING_UUID, CHANNEL_UUID, then
     * ap_uuid. Only the first one present is used, so an intent carrying two of them shows the
     * earlier one. A BusinessException from any lookup finishes the activity. onActivityResult
     * also calls this method so that a renamed entity is fetched again.
     */
    final void readArguments() {
        Bundle argument = getIntent().getExtras();
        try {
            displayType = (DeviceDetailFragment.DeviceType) argument.getSerializable("displayType");
            online = argument.getBoolean("online");
            if (argument.containsKey("DEVICE_UUID")) {
                String deviceUuid = argument.getString("DEVICE_UUID");
                device = DeviceManager.getInstance().getDevice(deviceUuid);
                // A device that can no longer be found shows a toast saying it was deleted and
                // finishes the activity.
                if (device == null) {
                    toast(R.string.dev_msg_has_deleted);
                    finish();
                }
                // For a device launch, the first channel in the device's list becomes the channel
                // used for the cover and the state check. A null or empty list leaves channel
                // null.
                ArrayList<ChannelInfo2> channels = ChannelManager.getInstance().getChannelList(deviceUuid);
                if (null != device && null != channels && channels.size() > 0) {
                    channel = channels.get(0);
                }
            } else if (argument.containsKey("FITTING_UUID")) {
                String fittingUuid = argument.getString("FITTING_UUID");
                fitting = FittingManager.getInstance().getFitting(fittingUuid);
            } else if (argument.containsKey("CHANNEL_UUID")) {
                String channelUuid = argument.getString("CHANNEL_UUID");
                channel = ChannelManager.getInstance().getChannel(channelUuid);
                // A channel launch also fills device with the device that owns the channel.
                device = ChannelManager.getInstance().getDeviceByChannel(channelUuid);
            } else if (argument.containsKey("ap_uuid")) {
                String apUuid = argument.getString("ap_uuid");
                ap = ApManager.getInstance().getAp(apUuid);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The cover row is first drawn from the channel state check. It is then hidden for the
     * FITTING, MULTI, AP and ARC types. Every other type loads the channel's cover URL
     * asynchronously, or falls back to the default small cover when channel is null or the URL is
     * empty.
     */
    final void initCoverView() {
        final RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.cam_image_layout);
        TextView coverSub = (TextView) findViewById(R.id.cam_image_sub);
        boolean state = ActivityUtils.checkChannelState(channel, 2);
        if (state) {
            LayoutUtils.updateItemLayout(true, coverLayout, coverSub);
        } else {
            LayoutUtils.updateItemLayout(false, coverLayout, coverSub);
        }
        if (displayType == DeviceDetailFragment.DeviceType.FITTING
          || displayType == DeviceDetailFragment.DeviceType.MULTI
          || displayType == DeviceDetailFragment.DeviceType.AP
          || displayType == DeviceDetailFragment.DeviceType.ARC) {
            coverLayout.setVisibility(View.GONE);
        } else {
            ImageView coverImage = (ImageView) findViewById(R.id.cam_image_edit);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.cam_image_loading);
            String imageUri = null;
            if (channel != null) {
                imageUri = channel.getCoverUrl();
            }
            if (!TextUtils.isEmpty(imageUri)) {
                // The listener hides the spinner on failure, on completion and on cancellation, so
                // it cannot stay visible after the load ends.
                ImageLoader.getInstance().displayImage(imageUri, coverImage, new
                        ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                coverImage.setBackgroundResource(R.drawable.common_defaultcover_small);
            }
            // The cover click listener is attached only on the branch where the row stays visible.
            coverLayout.setOnClickListener(new DetailMsgCoverClickListener(this));
        }
    }

    /**
     * For ARC, AP and FITTING, updateItemLayout gets true whatever the channel state is; other
     * types pass the state check result. The serial text comes from fitting for FITTING and the
     * row is hidden for CHANNEL. Otherwise device is tried before ap, so for example a SINGLE
     * launch with a device shows the device's serial code.
     */
    private void initSerialView() {
        RelativeLayout serialLayout = (RelativeLayout) findViewById(R.id.cam_serial_layout);
        TextView serialEdit = (TextView) findViewById(R.id.cam_serial_edit);
        boolean state = ActivityUtils.checkChannelState(channel, 2);
        if (displayType == DeviceDetailFragment.DeviceType.ARC
          || displayType == DeviceDetailFragment.DeviceType.AP
          || displayType == DeviceDetailFragment.DeviceType.FITTING
          || state) {
            LayoutUtils.updateItemLayout(true, serialLayout, null);
        } else {
            LayoutUtils.updateItemLayout(false, serialLayout, null);
        }
        if (displayType == DeviceDetailFragment.DeviceType.FITTING && fitting != null) {
            serialEdit.setText(fitting.getSnCode());
        } else if (displayType == DeviceDetailFragment.DeviceType.CHANNEL) {
            serialLayout.setVisibility(View.GONE);
        } else if (device != null) {
            serialEdit.setText(device.getSnCode());
        } else if (ap != null) {
            serialEdit.setText(ap.getSnCode());
        }
    }

    /**
     * Row layout follows the same rule as the serial row. The text depends on displayType, and
     * several cases fall back to a serial code when the name is empty. For example, a fitting
     * named "" shows its serial code, and a SINGLE or TP1S channel with no name shows the device's
     * serial code. The AP case also hides the line3 divider.
     */
    private void initNameView() {
        RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.cam_name_layout);
        TextView nameSub = (TextView) findViewById(R.id.cam_name_sub);
        TextView nameEdit = (TextView) findViewById(R.id.cam_name_edit);
        boolean state = ActivityUtils.checkChannelState(channel, 2);
        if (displayType == DeviceDetailFragment.DeviceType.ARC
          || displayType == DeviceDetailFragment.DeviceType.AP
          || displayType == DeviceDetailFragment.DeviceType.FITTING
          || state) {
            LayoutUtils.updateItemLayout(true, nameLayout, nameSub);
        } else {
            LayoutUtils.updateItemLayout(false, nameLayout, nameSub);
        }
        if (displayType == DeviceDetailFragment.DeviceType.CHANNEL && channel != null) {
            nameEdit.setText(channel.getName());
        } else if (displayType == DeviceDetailFragment.DeviceType.FITTING && fitting != null) {
            nameEdit.setText(TextUtils.isEmpty(fitting.getName()) ? fitting.getSnCode() : fitting.getName());
        } else if (displayType == DeviceDetailFragment.DeviceType.MULTI && device != null) {
            nameEdit.setText(device.getName());
        } else if ((displayType == DeviceDetailFragment.DeviceType.SINGLE
          || displayType == DeviceDetailFragment.DeviceType.TP1S) && channel != null
          && device != null) {
            nameEdit.setText(TextUtils.isEmpty(channel.getName()) ? device.getSnCode()
              : channel.getName());
        } else if (displayType == DeviceDetailFragment.DeviceType.AP && ap != null) {
            findViewById(R.id.line3).setVisibility(View.GONE);
            nameEdit.setText(TextUtils.isEmpty(ap.getName()) ? ap.getSnCode() : ap.getName());
        } else if (displayType == DeviceDetailFragment.DeviceType.ARC && device != null) {
            nameEdit.setText(device.getName());
        }
        // The name click listener is attached for every display type, including types whose name
        // text was never set.
        nameLayout.setOnClickListener(new DetailMsgNameClickListener(this));
    }

    /**
     * FITTING and AP types show their own type string, and CHANNEL hides the row. Any other type
     * with a device model asks DeviceManager for the model name. DetailMsgTypeHandler holds
     * typeEdit so that it can fill the text when the answer arrives.
     */
    private void initTypeView() {
        RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.cam_type_layout);
        TextView typeEdit = (TextView) findViewById(R.id.cam_type_edit);
        boolean state = ActivityUtils.checkChannelState(channel, 2);
        if (displayType == DeviceDetailFragment.DeviceType.ARC
          || displayType == DeviceDetailFragment.DeviceType.AP
          || displayType == DeviceDetailFragment.DeviceType.FITTING
          || state) {
            LayoutUtils.updateItemLayout(true, typeLayout, null);
        } else {
            LayoutUtils.updateItemLayout(false, typeLayout, null);
        }
        if (displayType == DeviceDetailFragment.DeviceType.FITTING && fitting != null) {
            String strType = fitting.getFittingType();
            typeEdit.setText(strType.isEmpty() ? "" : fitting.getFittingType());
        } else if (displayType == DeviceDetailFragment.DeviceType.AP && ap != null) {
            typeEdit.setText(ap.getApType());
        } else if (displayType == DeviceDetailFragment.DeviceType.CHANNEL) {
            typeLayout.setVisibility(View.GONE);
        } else if (device != null && device.getDeviceModel() != null) {
            DeviceManager.getInstance().queryDeviceModelName(device.getDeviceModel(),
                    new DetailMsgTypeHandler(this, typeEdit));
        }
    }

    @SuppressWarnings("unused")
    private void startDeviceRename(DeviceInfo device) {
        if (device != null) {
            Intent intent = new Intent();
            intent.setClass(DeviceDetailMsgActivity.this, CamreaReNameActivity2.class);
            intent.putExtra("DEVICE_UUID", device.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    @SuppressWarnings("unused")
    private void startDeviceChannelRename(int ChannelId) {
        if (device != null) {
            Intent intent = new Intent();
            intent.setClass(DeviceDetailMsgActivity.this, CamreaReNameActivity2.class);
            intent.putExtra("DEVICE_UUID", device.getUuid());
            intent.putExtra("channelNum", ChannelId);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * A fitting rename uses request code 99. onActivityResult handles 99 the same way as 100.
     */
    private void startFittingRename(FittingInfo fittingInfo) {
        if (fittingInfo != null) {
            Intent intent = new Intent();
            intent.setClass(DeviceDetailMsgActivity.this, CamreaReNameActivity2.class);
            intent.putExtra("FITTING_UUID", fittingInfo.getUuid());
            startActivityForResult(intent, 99);
        }
    }

    /**
     * Passes the channel uuid to the rename screen with request code 100. This matches the
     * CHANNEL_UUID key that readArguments handles.
     */
    private void startChannelRename(ChannelInfo2 channelInfo2) {
        if (channelInfo2 != null) {
            Intent intent = new Intent();
            intent.setClass(DeviceDetailMsgActivity.this, CamreaReNameActivity2.class);
            intent.putExtra("CHANNEL_UUID", channelInfo2.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    @SuppressWarnings("unused")
    private void startApRename(ApInfo apInfo) {
        if (apInfo != null) {
            Intent intent = new Intent();
            intent.setClass(DeviceDetailMsgActivity.this, CamreaReNameActivity2.class);
            intent.putExtra("ap_uuid", apInfo.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            readArguments();
            // After a rename, the name row is redrawn and RESULT_OK is passed on to this
            // activity's own caller.
            if (requestCode == 100 || requestCode == 99) {     // 更改名字返回
                initNameView();
                setResult(RESULT_OK);
            } else if (requestCode == 2004) {
                // The 2004 branch crops the Uri held in the imageUri field, but only when that
                // field is non-null.
                if (imageUri != null) {
                    cropImage(imageUri);
                }
            } else if (requestCode == 2006) {
                // For 2006, the Uri returned in the result data is sent to the crop step.
                Uri uri = data.getData();
                if (uri != null) {
                    cropImage(uri);
                }
            } else if (requestCode == 2005) {
                // For 2005, the result must carry a non-empty "file_path" extra and channel must
                // be set. The picture is then uploaded straight from that file, without cropping.
                if (data != null) {
                    String path = data.getStringExtra("file_path");
                    if (!TextUtils.isEmpty(path) && null != channel) {
                        uploadCover(channel.getUuid(), true, path, null);
                        setResult(RESULT_OK);
                    }
                }
            } else if (requestCode == 2007) {
                // Request 2007 is the crop started by cropImage, which wrote its output into the
                // temp file. The file is decoded into memory first and deleted before the upload.
                // getTempImageFile creates it again the next time it is needed.
                Uri uri = Uri.fromFile(getTempImageFile());
                Bitmap bitmap = decodeUri(uri);
                File file = getTempImageFile();
                if (file.exists()) {
                    file.delete();
                }
                if (bitmap != null && null != channel) {
                    uploadCover(channel.getUuid(), false, null, bitmap);
                    setResult(RESULT_OK);
                }
            }
        }
    }

    /**
     * Returns null when the Uri cannot be opened. BitmapFactory.decodeStream also returns null
     * when the stream cannot be decoded.
     */
    private Bitmap decodeUri(Uri uri) {
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Asks the system crop activity for a 16:9 crop scaled to 480x270, which is 16:9 as well. With
     * return-data false, the JPEG is written to the temp file rather than placed in the result
     * intent. The result comes back to onActivityResult as request 2007.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 270);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 2007);
    }

    /**
     * Every call uses the same path under ActivityUtils.getImagePath(). If the file is missing, it
     * tries to create it empty and ignores an IOException. The File is returned either way,
     * whether or not it exists.
     */
    private File getTempImageFile() {
        String newPath = ActivityUtils.getImagePath() + "/temp_image_copy.jpg";
        File newFile = new File(newPath);
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return newFile;
    }

    DeviceThumbSelectDialog thumbSelectDialog = new DetailMsgThumbSelectDialog(this);
    /**
     * The 2004 result branch reads this field.
     */
    Uri imageUri;

    /**
     * Shows the progress dialog before any decoding starts. When mFromFile is true, the bitmap is
     * decoded from path; otherwise the passed bitmap is compressed, if it is non-null. The result
     * is encoded as JPEG at quality 70 and the bytes go to setChannelCover, with
     * DetailMsgCoverUploadHandler receiving the reply.
     */
    private void uploadCover(String uuid, boolean mFromFile, String path, Bitmap bitmap) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap mBitmap = null;
        if (mFromFile) {
            mBitmap = BitmapUtils.decodeFile(path);
        } else {
            if (bitmap != null) {
                mBitmap = BitmapUtils.compressBitmap(bitmap);
            }
        }
        byte[] bit = null;
        if (null != mBitmap) {
            // 将图片压缩为jpeg格式的流
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            bit = baos.toByteArray();
        } else {
            // When no bitmap could be produced, only a debug line is logged and nothing is
            // uploaded.
            LogUtils.debug("", "mBitmap == null");
        }
        if (null != bit) {
            ChannelManager.getInstance().setChannelCover(uuid, bit, new DetailMsgCoverUploadHandler(this));
        }
    }
}
