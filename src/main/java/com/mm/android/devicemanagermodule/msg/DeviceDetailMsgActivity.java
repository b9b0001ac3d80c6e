/*
 * Shows a detail screen for one device, fitting, channel or AP, chosen by which UUID key the
 * launching intent carries. loadDevice resolves that object from the caches into fields and sets
 * deviceType and online. The setup*Item methods then read those fields to fill the image, name,
 * type and serial rows, so loadDevice has to run first. Tapping the name row starts
 * CamreaReNameActivity1 for a result. Tapping the image row opens DeviceThumbSelectDialog, whose
 * callbacks start a gallery, camera or device capture. onActivityResult reloads the object, sends
 * camera and gallery pictures through a crop step, and uploads the final JPEG with
 * sendChannelData.
 */
package com.mm.android.devicemanagermodule.msg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.j.DeviceFacade;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.mobilecommon.utils.ImageUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DeviceDetailMsgActivity extends BaseFragmentActivity {
    /**
     * Request codes for the thumbnail flows. They differ from the rename codes 100 and 99, so
     * onActivityResult can tell every result apart.
     */
    private final int PIC_FROM_CAMERA = 2004;
    private final int PIC_FROM_DEVICE = 2005;
    private final int PIC_FROM_GALLERY = 2006;
    private final int PIC_CROP = 2007;
    private DeviceInfo device;
    private ChannelInfo2 channel;
    private DeviceDetail2 fitting;
    private Device ap;
    private DetailBaseFragment.DeviceType deviceType;
    /**
     * One dialog instance is reused for every tap on the image row. Only the first listener it
     * receives is kept, but that listener reads this activity's fields at call time, so it still
     * sees current values.
     */
    private DeviceThumbSelectDialog thumbSelectDialog = new DeviceThumbSelectDialog();
    /**
     * Set when the camera is launched and read back in onActivityResult. A camera given an output
     * file may return no data Intent, so this field is the only route to the picture.
     */
    private Uri captureUri;
    /**
     * Starts from the "online" extra and is overwritten by the real state once loadDevice finds
     * the object. The image dialog shows its device-camera option only when this is true.
     */
    private boolean online = false;

    public DeviceDetailMsgActivity() {
    }

    private void setupTitle() {
        CommonTitle title = (CommonTitle)this.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_msg);
        // A click reported with index 0 closes the screen. Every other index falls through to
        // default and does nothing.
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            public void onCommonTitleClick(int index) {
                switch(index) {
                case 0:
                    DeviceDetailMsgActivity.this.finish();
                default:
                }
            }
        });
    }

    /**
     * Passes the device UUID together with channelNum. MsgPresenterImpl sees a channelNum other
     * than -1 and renames the channel at that index instead of the device. Request code 100 is
     * handled in onActivityResult the same way as 99.
     */
    private void startRenameWithChannel(int channelNo) {
        if(this.device != null) {
            Intent countryIntent = new Intent();
            countryIntent.setClass(this, CamreaReNameActivity1.class);
            countryIntent.putExtra("DEVICE_UUID", this.device.getUuid());
            countryIntent.putExtra("channelNum", channelNo);
            this.startActivityForResult(countryIntent, 100);
        }

    }

    private void startRenameAp(Device ap) {
        if(ap != null) {
            Intent countryIntent = new Intent();
            countryIntent.setClass(this, CamreaReNameActivity1.class);
            countryIntent.putExtra("ap_uuid", ap.getUuid());
            this.startActivityForResult(countryIntent, 100);
        }

    }

    private void startRenameChannel(ChannelInfo2 channel) {
        if(channel != null) {
            Intent countryIntent = new Intent();
            countryIntent.setClass(this, CamreaReNameActivity1.class);
            countryIntent.putExtra("CHANNEL_UUID", channel.getUuid());
            this.startActivityForResult(countryIntent, 100);
        }

    }

    private void startRenameDevice(DeviceInfo device) {
        if(device != null) {
            Intent countryIntent = new Intent();
            countryIntent.setClass(this, CamreaReNameActivity1.class);
            countryIntent.putExtra("DEVICE_UUID", device.getUuid());
            this.startActivityForResult(countryIntent, 100);
        }

    }

    /**
     * Only the fitting rename uses request code 99. onActivityResult treats it exactly like 100.
     */
    private void startRenameFitting(DeviceDetail2 fitting) {
        if(fitting != null) {
            Intent countryIntent = new Intent();
            countryIntent.setClass(this, CamreaReNameActivity1.class);
            countryIntent.putExtra("FITTING_UUID", fitting.getUuid());
            this.startActivityForResult(countryIntent, 99);
        }

    }

    /**
     * The bitmap comes from filePath when isPicFromDevice is true, otherwise from btp after
     * ImageUtils.compressBitmap. If neither source yields a bitmap, the byte array stays null and
     * nothing is sent.
     */
    private void uploadThumbnail(String uuid, boolean isPicFromDevice, String filePath, Bitmap btp) {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        byte[] imageByteArray = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        if(isPicFromDevice) {
            bitmap = ImageUtils.decodeBitmap(filePath);
        } else if(btp != null) {
            bitmap = ImageUtils.compressBitmap(btp);
        }

        if(bitmap != null) {
            // Every upload is re-encoded as JPEG at quality 70, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            imageByteArray = baos.toByteArray();
        } else {
            Logger2.debug("", "mBitmap == null");
        }

        if(imageByteArray != null) {
            ProviderManager.getChannelProvider().sendChannelData(uuid, imageByteArray, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    DeviceDetailMsgActivity.this.dissmissProgressDialog();
                    // On what == 1, the object is reloaded from the caches and the image row is
                    // rebuilt, so the row picks up the channel's new image URL and key.
                    if(msg.what == 1) {
                        DeviceDetailMsgActivity.this.loadDevice();
                        DeviceDetailMsgActivity.this.setupImageItem();
                    } else {
                        DeviceDetailMsgActivity.this.toast(R.string.share_upload_failed);
                    }

                }
            });
        }

    }

    /**
     * Returns null when the URI cannot be opened. BitmapFactory.decodeStream also returns null
     * when the stream holds no decodable image, so callers must check the result.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The keys are tested in a fixed order: DEVICE_UUID, FITTING_UUID, CHANNEL_UUID, then ap_uuid.
     * The first key present decides the type, and the later keys are never read. Any exception
     * inside the block, including one thrown when there are no extras at all, finishes the
     * activity.
     */
    private void loadDevice() {
        Bundle bundle = this.getIntent().getExtras();

        try {
            // getBoolean gives false when the key is absent. Each branch below replaces this value
            // with the live state once it finds its object.
            this.online = bundle.getBoolean("online");
            if(bundle.containsKey("DEVICE_UUID")) {
                String uuid = bundle.getString("DEVICE_UUID");
                this.device = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
                if(this.device == null) {
                    this.toast(R.string.dev_manager_has_deleted);
                    this.finish();
                } else {
                    // A standalone device is MULTI when it is multi-channel and ARC otherwise.
                    // This differs from the channel branch, where an ARC-type parent maps to TP1S.
                    this.deviceType = this.device.isMultiChannel()?DetailBaseFragment.DeviceType.MULTI:DetailBaseFragment.DeviceType.ARC;
                    this.online = this.device.getOnlineState() == DeviceInfo.OnlineState.Online;
                }
            } else if(bundle.containsKey("FITTING_UUID")) {
                String uuid = bundle.getString("FITTING_UUID");
                this.fitting = DeviceFacade.getInstance().getInfo(uuid);
                if(this.fitting == null) {
                    this.toast(R.string.dev_manager_has_deleted);
                    this.finish();
                } else {
                    this.deviceType = DetailBaseFragment.DeviceType.FITTING;
                    this.online = this.fitting.getOnlineState() == DeviceInfo.OnlineState.Online;
                }
            } else if(bundle.containsKey("CHANNEL_UUID")) {
                String uuid = bundle.getString("CHANNEL_UUID");
                this.channel = ProviderManager.getChannelCacheProvider().findChannel(uuid);
                this.device = ProviderManager.getDeviceCacheProvider().getDevice(this.channel.getDeviceUuid());
                if(this.device != null && this.channel != null) {
                    // The channel's type comes from its parent device. For example, a channel on a
                    // non-multi-channel device whose type is ARC becomes TP1S, one on any other
                    // single-channel device becomes SINGLE, and one on a multi-channel device
                    // becomes CHANNEL.
                    if(this.device.isMultiChannel()) {
                        this.deviceType = DetailBaseFragment.DeviceType.CHANNEL;
                    } else if(this.device.getDeviceType() == DeviceInfo.DeviceType.ARC) {
                        this.deviceType = DetailBaseFragment.DeviceType.TP1S;
                    } else {
                        this.deviceType = DetailBaseFragment.DeviceType.SINGLE;
                    }
                    this.online = this.device.getOnlineState() == DeviceInfo.OnlineState.Online;
                } else {
                    this.toast(R.string.dev_manager_has_deleted);
                    this.finish();
                }
            } else if(bundle.containsKey("ap_uuid")) {
                String uuid = bundle.getString("ap_uuid");
                this.ap = ProviderManager.getApCacheProvider().getAp(uuid);
                if(this.ap == null) {
                    this.toast(R.string.dev_manager_has_deleted);
                    this.finish();
                } else {
                    this.deviceType = DetailBaseFragment.DeviceType.AP;
                    this.online = this.ap.getOnlineState() == com.android.business.model.Device.OnlineState.online;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.finish();
        }

    }

    private void setupImageItem() {
        final CommonItem imageItem = (CommonItem)this.findViewById(R.id.item_image);
        imageItem.setTitle(R.string.dev_manager_detail_image);
        imageItem.setTopLineVisible(true);
        // hasAbility is checked with 2 against the channel. When there is no channel, the result
        // depends entirely on what UIUtils does with it.
        if(UIUtils.hasAbility(this.channel, 2)) {
            imageItem.setItemEnable(true);
        } else {
            imageItem.setItemEnable(false);
        }

        // The image row is shown only for the remaining types, which are CHANNEL, SINGLE and TP1S.
        // These types resolve a channel that owns the thumbnail. FITTING, MULTI, AP and ARC hide
        // the row.
        if(this.deviceType != DetailBaseFragment.DeviceType.FITTING && this.deviceType != DetailBaseFragment.DeviceType.MULTI && this.deviceType != DetailBaseFragment.DeviceType.AP && this.deviceType != DetailBaseFragment.DeviceType.ARC) {
            String imageUrl = null;
            String imageKey = null;
            if(this.channel != null) {
                imageUrl = this.channel.getImageUrl();
                imageKey = this.channel.getImageKey();
            }

            imageItem.setImage(imageUrl, imageKey);
            imageItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(DeviceDetailMsgActivity.this, "E19_device_deviceDetail_setImage", "E19_device_deviceDetail_setImage");
                    Bundle bundle = new Bundle();
                    // The device's online flag decides whether the dialog offers capture from the
                    // device camera.
                    bundle.putBoolean("isVisibleDeviceCamera", DeviceDetailMsgActivity.this.online);
                    DeviceDetailMsgActivity.this.thumbSelectDialog.setArguments(bundle);
                    DeviceDetailMsgActivity.this.thumbSelectDialog.setOnThumbSelectListener(new DeviceThumbSelectDialog.OnThumbSelectListener() {
                        @Override
                        public void onPickFromGallery() {
                            // The picked image comes back as data.getData() under PIC_FROM_GALLERY
                            // and is then cropped.
                            Intent getImage = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            getImage.setType("image/*");
                            DeviceDetailMsgActivity.this.startActivityForResult(getImage, DeviceDetailMsgActivity.this.PIC_FROM_GALLERY);
                        }

                        @Override
                        public void onCaptureFromCamera() {
                            Intent getImage = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera always writes to the same fixed file. The file is created
                            // in advance if it is missing, and an IOException at this step is
                            // ignored.
                            String filePath = LocalFileManager.getMediaSavePath() + "/temp_image_capture.jpg";
                            File imageFile = new File(filePath);
                            if(!imageFile.exists()) {
                                try {
                                    imageFile.createNewFile();
                                } catch (IOException ignored) {
                                    ;
                                }
                            }

                            DeviceDetailMsgActivity.this.captureUri = Uri.fromFile(imageFile);
                            // "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera saves
                            // the full picture to captureUri rather than returning it in the
                            // Intent.
                            getImage.putExtra("output", DeviceDetailMsgActivity.this.captureUri);

                            try {
                                // When no app can handle the capture action, the user gets a toast
                                // and captureUri keeps the value just set.
                                DeviceDetailMsgActivity.this.startActivityForResult(getImage, DeviceDetailMsgActivity.this.PIC_FROM_CAMERA);
                            } catch (ActivityNotFoundException ex) {
                                DeviceDetailMsgActivity.this.toast(R.string.share_can_not_find_app_for_take_pic);
                            }

                        }

                        @Override
                        public void onCaptureFromDevice() {
                            if(DeviceDetailMsgActivity.this.channel != null) {
                                // Opens MediaPlayActivity through ARouter for the current channel
                                // in capture mode. onActivityResult expects that screen to return
                                // the saved picture's path under "file_path".
                                ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity")
                                        .withString("CHANNEL_UUID",DeviceDetailMsgActivity.this.channel.getUuid())
                                        .withBoolean("IS_VIDEO_CAPTURE",true)
                                        .navigation(DeviceDetailMsgActivity.this, DeviceDetailMsgActivity.this.PIC_FROM_DEVICE);
                            }

                        }
                    });
                    // The dialog is tagged with its simple class name in the support fragment
                    // manager.
                    DeviceDetailMsgActivity.this.thumbSelectDialog.show(DeviceDetailMsgActivity.this.getSupportFragmentManager(), DeviceDetailMsgActivity.this.thumbSelectDialog.getClass().getSimpleName());
                }
            });
        } else {
            imageItem.setVisibility(View.GONE);
        }

    }

    private void setupSerialItem() {
        CommonItem serialItem = (CommonItem)this.findViewById(R.id.item_serial);
        serialItem.setTitle(R.string.dev_manager_detail_serial);
        // The same condition enables the name and type rows. Here a matching type makes the row
        // unclickable, while any other type disables it.
        if(this.deviceType == DetailBaseFragment.DeviceType.ARC || this.deviceType == DetailBaseFragment.DeviceType.AP || this.deviceType == DetailBaseFragment.DeviceType.FITTING || this.deviceType == DetailBaseFragment.DeviceType.MULTI || UIUtils.hasAbility(this.channel, 2)) {
            serialItem.setItemClickable(false);
        } else {
            serialItem.setItemEnable(false);
        }

        // CHANNEL hides the serial row. SINGLE and TP1S fall through to the parent device's
        // serial, because loadDevice sets device for those types.
        if(this.deviceType == DetailBaseFragment.DeviceType.FITTING && this.fitting != null) {
            serialItem.setName(this.fitting.getSerialNumber());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.CHANNEL) {
            serialItem.setVisibility(View.GONE);
        } else if(this.device != null) {
            serialItem.setName(this.device.getSerialNumber());
        } else if(this.ap != null) {
            serialItem.setName(this.ap.getSerialNumber());
        }

    }

    private void setupNameItem() {
        CommonItem nameItem = (CommonItem)this.findViewById(R.id.item_name);
        nameItem.setTitle(R.string.dev_manager_detail_name);
        // Unlike the serial and type rows, this row is enabled for the matching types, so it can
        // start a rename.
        if(this.deviceType == DetailBaseFragment.DeviceType.ARC || this.deviceType == DetailBaseFragment.DeviceType.AP || this.deviceType == DetailBaseFragment.DeviceType.FITTING || this.deviceType == DetailBaseFragment.DeviceType.MULTI || UIUtils.hasAbility(this.channel, 2)) {
            nameItem.setItemEnable(true);
        } else {
            nameItem.setItemEnable(false);
        }

        if(this.deviceType == DetailBaseFragment.DeviceType.CHANNEL && this.channel != null) {
            nameItem.setName(this.channel.getName());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.FITTING && this.fitting != null) {
            // A name that is empty falls back to a serial number. For example, a fitting with an
            // empty name shows its own serial, and a SINGLE or TP1S channel with an empty name
            // shows its parent device's serial.
            nameItem.setName(TextUtils.isEmpty(this.fitting.getName())?this.fitting.getSerialNumber():this.fitting.getName());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.MULTI && this.device != null) {
            nameItem.setName(this.device.getName());
        } else if((this.deviceType == DetailBaseFragment.DeviceType.SINGLE || this.deviceType == DetailBaseFragment.DeviceType.TP1S) && this.channel != null && this.device != null) {
            nameItem.setName(TextUtils.isEmpty(this.channel.getName())?this.device.getSerialNumber():this.channel.getName());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.AP && this.ap != null) {
            // An AP is labeled by its MAC address, or by its serial when the MAC is empty.
            // MsgPresenterImpl.getDisplayName also uses the MAC for an AP.
            nameItem.setName(TextUtils.isEmpty(this.ap.getMacAddress())?this.ap.getSerialNumber():this.ap.getMacAddress());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.ARC && this.device != null) {
            nameItem.setName(this.device.getName());
        }

        nameItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch(DeviceDetailMsgActivity.this.deviceType) {
                case SINGLE:
                case TP1S:
                    // SINGLE and TP1S rename channel index 0 of the device through channelNum, not
                    // through the channel's UUID as CHANNEL does.
                    DeviceDetailMsgActivity.this.startRenameWithChannel(0);
                    break;
                case FITTING:
                    DeviceDetailMsgActivity.this.startRenameFitting(DeviceDetailMsgActivity.this.fitting);
                    break;
                case MULTI:
                case ARC:
                    DeviceDetailMsgActivity.this.startRenameDevice(DeviceDetailMsgActivity.this.device);
                    break;
                case CHANNEL:
                    DeviceDetailMsgActivity.this.startRenameChannel(DeviceDetailMsgActivity.this.channel);
                    break;
                case AP:
                    DeviceDetailMsgActivity.this.startRenameAp(DeviceDetailMsgActivity.this.ap);
                }

            }
        });
    }

    private void setupTypeItem() {
        final CommonItem typeItem = (CommonItem)this.findViewById(R.id.item_type);
        typeItem.setTitle(R.string.dev_manager_detail_type);
        if(this.deviceType == DetailBaseFragment.DeviceType.ARC || this.deviceType == DetailBaseFragment.DeviceType.AP || this.deviceType == DetailBaseFragment.DeviceType.FITTING || this.deviceType == DetailBaseFragment.DeviceType.MULTI || UIUtils.hasAbility(this.channel, 2)) {
            typeItem.setItemClickable(false);
        } else {
            typeItem.setItemEnable(false);
        }

        if(this.deviceType == DetailBaseFragment.DeviceType.FITTING && this.fitting != null) {
            // A fitting's type row shows its serverId, an AP's shows its model, and a CHANNEL
            // hides the row.
            typeItem.setName(this.fitting.getServerId().isEmpty()?"":this.fitting.getServerId());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.AP && this.ap != null) {
            typeItem.setName(this.ap.getModel());
        } else if(this.deviceType == DetailBaseFragment.DeviceType.CHANNEL) {
            typeItem.setVisibility(View.GONE);
        } else if(this.device != null && this.device.getIpAddress() != null) {
            // A device with an IP address shows a spinner while pingDevice runs in the background.
            // A device without one leaves the row's name unset.
            typeItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().pingDevice(this.device.getIpAddress(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    typeItem.setLoadingVisible(false);
                    // On success the row shows the name from the returned DeviceConnectInfo,
                    // falling back to the IP address when that name is empty. Any other result
                    // shows the common failure text.
                    if(msg.what == 1) {
                        DeviceConnectInfo info = (DeviceConnectInfo)msg.obj;
                        typeItem.setName(TextUtils.isEmpty(info.getName())?DeviceDetailMsgActivity.this.device.getIpAddress():info.getName());
                    } else {
                        typeItem.setName(R.string.common_failed);
                    }

                }
            });
        }

    }

    /**
     * Always returns the same fixed file path, creating the file if it is missing and ignoring
     * IOException. The crop flow calls it three times: once to name the crop output, once to read
     * it back, and once to delete it.
     */
    private File createTempCopyFile() {
        String filePath = LocalFileManager.getMediaSavePath() + "/temp_image_copy.jpg";
        File imageFile = new File(filePath);
        if(!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException ignored) {
                ;
            }
        }

        return imageFile;
    }

    // Crops the image to a 16:9 thumbnail written into the temporary copy file.
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // 480 by 270 matches the 16:9 aspect ratio set just above.
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 270);
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the crop result is not put in the Intent. onActivityResult reads
        // it from the "output" file instead.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(this.createTempCopyFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        this.startActivityForResult(intent, PIC_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including cancelled picks, crops and renames.
        if(resultCode == RESULT_OK) {
            // The object is reloaded before each branch, so a rename or upload works on fresh
            // cached data. A deleted object makes loadDevice finish the screen.
            this.loadDevice();
            // 100 and 99 come back from the rename screen
            if(requestCode == 100 || requestCode == 99) {
                this.setupNameItem();
                this.setResult(RESULT_OK);
            } else if(requestCode == PIC_FROM_CAMERA) {
                // Camera and gallery pictures both pass through cropImage, and their upload
                // happens only when the PIC_CROP result arrives.
                if(this.captureUri != null) {
                    this.cropImage(this.captureUri);
                }
            } else if(requestCode == PIC_FROM_GALLERY) {
                Uri uri = data.getData();
                if(uri != null) {
                    this.cropImage(uri);
                }
            } else if(requestCode == PIC_FROM_DEVICE) {
                if(data != null) {
                    // A device capture skips cropping. Its file path goes straight to
                    // uploadThumbnail with isPicFromDevice set to true.
                    String filePath = data.getStringExtra("file_path");
                    if(!TextUtils.isEmpty(filePath) && this.channel != null) {
                        this.uploadThumbnail(this.channel.getUuid(), true, filePath, (Bitmap)null);
                        this.setResult(RESULT_OK);
                    }
                }
            } else if(requestCode == PIC_CROP) {
                // The cropped image is decoded into memory before the temp file is deleted, so the
                // upload uses the bitmap rather than the file.
                Bitmap bitmap = this.decodeBitmapFromUri(Uri.fromFile(this.createTempCopyFile()));
                File imageFile = this.createTempCopyFile();
                if(imageFile.exists()) {
                    imageFile.delete();
                }

                if(bitmap != null && this.channel != null) {
                    this.uploadThumbnail(this.channel.getUuid(), false, (String)null, bitmap);
                    this.setResult(RESULT_OK);
                }
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_detail_msg);
        // loadDevice has to run before the setup methods, because they all read deviceType and the
        // object fields it fills.
        this.loadDevice();
        this.setupTitle();
        this.setupImageItem();
        this.setupNameItem();
        this.setupTypeItem();
        this.setupSerialItem();
    }
}
