/*
 * Collects an unbind application (name, phone contact, device serial and four photos), checks it,
 * uploads the photos and submits it. Each photo slot is filled from the camera or the gallery
 * through onActivityResult, which scales, rotates and re-saves the image to that slot's fixed temp
 * file and marks the slot as selected. The submit button runs validateAndSubmit, which starts a
 * chain of uploads through FileShareService. Each success event from the "Share" EventEngine
 * stores the returned URL and starts the next upload, and the last one calls submitApply. The
 * server reply then switches among three panels: apply form, failure and success.
 */
package com.mm.android.lc.unbinddevice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.util.IOUtils;
import com.android.business.device.ServiceProxy;
import com.android.business.i.BusinessException;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.model.AddressInfo;
import com.android.business.model.CardInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.share.FileShareService;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment listens to itself for clicks, focus changes, touches, ClearEditText focus and text
 * changes and title clicks, and routes each view id to the matching handler below.
 */
public class UnbindApplyAddFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, ClearEditText.IFocusChangeListener, ClearEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    /**
     * View references found in initViews. Every other method assumes initViews has already run
     * from onCreateView.
     */
    public CommonTitle titleBar;
    public ScrollView contentScroll;
    public ClearEditText inputName;
    public ClearEditText inputContact;
    public ClearEditText inputSn;
    public ImageView devicePic;
    public ImageView cardCorrectPic;
    public ImageView cardOpposePic;
    public ImageView guaranteePic;
    public TextView unbindApplyBtn;
    public TextView errorTipName;
    public TextView errorTipContact;
    public TextView errorTipSn;
    public RelativeLayout nameLayout;
    public RelativeLayout contactLayout;
    public RelativeLayout deviceSnLayout;
    public RelativeLayout devicePicLayout;
    public RelativeLayout cardCorrectLayout;
    public RelativeLayout cardOpposeLayout;
    public RelativeLayout guaranteeLayout;
    public LinearLayout applyLayout;
    public LinearLayout failLayout;
    public LinearLayout successLayout;
    public TextView showDeviceSn;

    /**
     * Buttons on the failure and success panels. initViews wires them to onClick.
     */
    private View hotWireFail;
    private View hotWireSuccess;
    private View unbindApplyBtnAgain;

    /**
     * File URI of the temp file the camera writes into. onActivityResult reads it back, and it is
     * kept in the instance state so it survives the fragment being recreated while the camera app
     * is in front.
     */
    private Uri photoUri;
    /**
     * The "Share" event engine and the handler registered with it. onDestroy unregisters the same
     * handler instance.
     */
    private EventEngine eventEngine;
    private EventHandler eventHandler;

    /**
     * Target bounds for decoding a picked photo. calculateInSampleSize swaps them for portrait
     * images.
     */
    private final int maxWidth = 600;
    private final int maxHeight = 600;
    /**
     * One flag per photo slot, set only after that slot's image was decoded and saved. The
     * check*Valid methods read these flags.
     */
    private boolean devicePicSelected = false;
    private boolean cardCorrectSelected = false;
    private boolean cardOpposeSelected = false;
    private boolean guaranteeSelected = false;
    /**
     * Fixed per-slot temp files. The same path is the camera's output, the target of the scaled
     * copy, and the source that is uploaded.
     */
    private String devicePicPath = LocalFileManager.getNoMediaSavePath() + "/temp_image_device_sn.jpg";
    private String cardCorrectPath = LocalFileManager.getNoMediaSavePath() + "/temp_image_card_correct.jpg";
    private String cardOpposePath = LocalFileManager.getNoMediaSavePath() + "/temp_image_card_oppose.jpg";
    private String guaranteePath = LocalFileManager.getNoMediaSavePath() + "/temp_image_guarantee.jpg";
    /**
     * Upload order and keys into uploadedPaths. onUploadSuccess walks 0, 1, 2, 3 and then submits.
     */
    private final int indexDevicePic = 0;
    private final int indexCardCorrect = 1;
    private final int indexCardOppose = 2;
    private final int indexGuarantee = 3;
    /**
     * URLs returned by the uploads, keyed by the upload index as a string. A retry overwrites the
     * same keys.
     */
    private Map<String, String> uploadedPaths = new HashMap<>();

    /**
     * Restores the camera output URI saved by onSaveInstanceState, so a camera result that arrives
     * after recreation still finds its file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
    }

    /**
     * Inflates the layout and wires it. initViews must come first, since every later call uses the
     * view fields. bindListeners ends by showing the apply panel.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unbind_apply_add, container, false);
        this.initViews(rootView);
        this.registerUploadEvent();
        this.initTitle();
        this.bindListeners();
        this.setupInputFilters();
        return rootView;
    }

    /**
     * Picks the decode sample size as the smaller of the rounded height and width ratios, so the
     * decoded image is still at least about the requested size on one side. Example: a 3000x4000
     * image against 600x600 gives heightRatio round(6.67)=7 and widthRatio 5, so 5 is chosen.
     * Images already within bounds keep 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // For a portrait image the requested width and height swap. This has no effect while both
        // are 600.
        if (height > width) {
            int tmp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = tmp;
        }
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * Packs a photo slot number and a camera marker bit into one request code. Example: slot 3
     * from the camera is withFlag(3, 0x100) = 0x103. getFlag then returns 0x100 and clearFlag
     * returns 3. A gallery pick withFlag(3, 0) is plain 3.
     */
    public static class RequestCodes {
        private static final int FLAG_CAMERA = 0x00000100;

        public static int getFlag(int rawCode) {
            return rawCode & FLAG_CAMERA;
        }

        public static int withFlag(int rawCode, int flag) {
            // Only the marker bit of flag is kept, so any other flag value cannot disturb the slot
            // bits.
            return (rawCode & ~FLAG_CAMERA) | (flag & FLAG_CAMERA);
        }

        public static int clearFlag(int rawCode) {
            return rawCode & ~FLAG_CAMERA;
        }
    }

    /**
     * Returns a copy rotated by the given degrees. If memory runs out it falls back to the
     * unrotated bitmap.
     */
    private Bitmap rotateBitmap(int rotate, Bitmap rawBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // Ignore
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = rawBitmap;
        }

        // The original is recycled only when a distinct bitmap was produced. createBitmap can hand
        // back the same instance, and recycling that would destroy the result.
        if (rotatedBitmap != rawBitmap) {
            rawBitmap.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to size inSampleSize, and the second
     * decodes the scaled pixels. It then applies the EXIF rotation and writes a quality 90 JPEG to
     * the temp path of slot inortance (1 to 4). It returns null if that save fails, including when
     * inortance matches no slot and the path stays empty.
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight, int inortance) {
        String savePath = "";
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int rotate = readExifRotation(filePath);
        if (rotate != 0) {
            bitmap = rotateBitmap(rotate, bitmap);
        }
        switch (inortance) {
            case 1:
                savePath = devicePicPath;
                break;
            case 2:
                savePath = cardCorrectPath;
                break;
            case 3:
                savePath = cardOpposePath;
                break;
            case 4:
                savePath = guaranteePath;
                break;
        }
        // The decoded bitmap is already in memory, so saving over the same file the camera wrote
        // is fine.
        return saveBitmap(bitmap, savePath, 90) ? bitmap : null;
    }

    /**
     * Handles both sources after the user picks a photo. A request code without the camera bit is
     * a gallery pick, whose path comes from the returned intent. A code with the bit is a camera
     * shot, read back from photoUri. Cancelled results are ignored, and a slot is marked only when
     * the decode-and-save returned a bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int flag = RequestCodes.getFlag(requestCode);
            int index = RequestCodes.clearFlag(requestCode);
            if (flag == 0) {
                Uri imageUri = data.getData();
                String imagePath = imageUri == null ? null : getPathFromUri(imageUri);
                // A gallery item with no resolvable file path cannot be decoded from disk, so the
                // user gets the file-failure toast.
                if (imagePath == null) {
                    toast(R.string.device_unbind_file_fail);
                } else {
                    Bitmap decodeSampledBitmap = decodeSampledBitmap(imagePath, maxWidth, maxHeight, index);
                    if (decodeSampledBitmap != null) {
                        switch (index) {
                            case 1:
                                devicePicSelected = true;
                                devicePic.setImageBitmap(decodeSampledBitmap);
                                break;
                            case 2:
                                cardCorrectSelected = true;
                                cardCorrectPic.setImageBitmap(decodeSampledBitmap);
                                break;

                            case 3:
                                cardOpposeSelected = true;
                                cardOpposePic.setImageBitmap(decodeSampledBitmap);
                                break;

                            case 4:
                                guaranteeSelected = true;
                                guaranteePic.setImageBitmap(decodeSampledBitmap);
                                break;
                        }
                    }
                }
            } else if (flag == RequestCodes.FLAG_CAMERA) {
                Bitmap decodeSampledBitmap = decodeSampledBitmap(getPathFromUri(photoUri), maxWidth, maxHeight, index);
                if (decodeSampledBitmap != null) {
                    switch (index) {
                        case 1:
                            devicePicSelected = true;
                            devicePic.setImageBitmap(decodeSampledBitmap);
                            break;
                        case 2:
                            cardCorrectSelected = true;
                            cardCorrectPic.setImageBitmap(decodeSampledBitmap);
                            break;
                        case 3:
                            cardOpposeSelected = true;
                            cardOpposePic.setImageBitmap(decodeSampledBitmap);
                            break;
                        case 4:
                            guaranteeSelected = true;
                            guaranteePic.setImageBitmap(decodeSampledBitmap);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Resolves an image URI to a file path by querying the MediaStore DATA column. It returns null
     * when the cursor has no row or no such column.
     */
    private String getPathFromUri(Uri imageUri) {
        Cursor cursor = getActivity().getContentResolver().query(imageUri, null, null, null, null);
        // A URI without a content provider, such as the file URI of the camera's picture, yields
        // no cursor; its path is then taken from the URI itself.
        if (cursor == null) {
            return imageUri.getPath();
        } else {
            String filePath = null;
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index >= 0) {
                    filePath = cursor.getString(index);
                }
            }
            cursor.close();
            return filePath;
        }
    }

    /**
     * Any failed upload ends the whole chain. The progress dialog closes and the failure panel
     * offers a retry from the first photo.
     */
    private void onUploadFailed(int info_arg1) {
        dissmissProgressDialog();
        showFailLayout();
    }

    /**
     * Stores the URL under the finished index and starts the next photo in fixed order. Example:
     * the success event for index 1 stores its URL and uploads cardOpposePath as index 2. Only
     * index 3 leads to submitApply.
     */
    private void onUploadSuccess(int index, String imageUrl) {
        uploadedPaths.put(String.valueOf(index), imageUrl);
        if (index == indexDevicePic) {
            startUploadService(indexCardCorrect, cardCorrectPath);
        } else if (index == indexCardCorrect) {
            startUploadService(indexCardOppose, cardOpposePath);
        } else if (index == indexCardOppose) {
            startUploadService(indexGuarantee, guaranteePath);
        } else if (index == indexGuarantee) {
            submitApply();
        }
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        contentScroll = (ScrollView) rootView.findViewById(R.id.content);
        inputName = (ClearEditText) rootView.findViewById(R.id.input_name);
        inputContact = (ClearEditText) rootView.findViewById(R.id.input_contact);
        inputSn = (ClearEditText) rootView.findViewById(R.id.input_sn);
        devicePic = (ImageView) rootView.findViewById(R.id.add_device_pic);
        cardCorrectPic = (ImageView) rootView.findViewById(R.id.add_card_correct_pic);
        cardOpposePic = (ImageView) rootView.findViewById(R.id.add_card_oppose_pic);
        guaranteePic = (ImageView) rootView.findViewById(R.id.add_guarantee_pic);
        unbindApplyBtn = (TextView) rootView.findViewById(R.id.unbind_apply_btn);
        errorTipName = (TextView) rootView.findViewById(R.id.error_tip_name);
        errorTipContact = (TextView) rootView.findViewById(R.id.error_tip_contac);
        errorTipSn = (TextView) rootView.findViewById(R.id.error_tip_sn);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.name_layout);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.contact_layout);
        deviceSnLayout = (RelativeLayout) rootView.findViewById(R.id.device_sn_layout);
        devicePicLayout = (RelativeLayout) rootView.findViewById(R.id.device_pic_layout);
        cardCorrectLayout = (RelativeLayout) rootView.findViewById(R.id.card_correct_layout);
        cardOpposeLayout = (RelativeLayout) rootView.findViewById(R.id.card_oppose_layout);
        guaranteeLayout = (RelativeLayout) rootView.findViewById(R.id.guarantee_layout);
        applyLayout = (LinearLayout) rootView.findViewById(R.id.apply_layout);
        failLayout = (LinearLayout) rootView.findViewById(R.id.fail_layout);
        successLayout = (LinearLayout) rootView.findViewById(R.id.success_layout);
        showDeviceSn = (TextView) rootView.findViewById(R.id.show_device_sn);

        hotWireFail = rootView.findViewById(R.id.hot_wire_fail);
        hotWireSuccess = rootView.findViewById(R.id.hot_wire_success);
        unbindApplyBtnAgain = rootView.findViewById(R.id.unbind_apply_btn_again);
        // These three are the only views wired here to onClick. The photo views and the submit
        // button act through onTouch.
        hotWireFail.setOnClickListener(this);
        hotWireSuccess.setOnClickListener(this);
        unbindApplyBtnAgain.setOnClickListener(this);
    }

    /**
     * Switches to the success panel and shows the submitted serial, formatted by
     * CardInfo.groupDigits.
     */
    private void showApplySuccess(String inputSn) {
        showDeviceSn.setText(CardInfo.groupDigits(inputSn));
        applyLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any existing file at savePath with the JPEG. It returns false and shows the
     * file-failure toast if opening or compressing throws. The stream is closed in every case.
     */
    private boolean saveBitmap(Bitmap bitmap, String savePath, int quality) {
        File f = new File(savePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(new File(savePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fo);
        } catch (Exception e) {
            toast(R.string.device_unbind_file_fail);
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(fo);
        }
        return true;
    }

    /**
     * Returns the File whether or not creation succeeded. An IOException is dropped here.
     */
    private File createFileIfAbsent(String path) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
        }
        return f;
    }

    /**
     * Shows a bottom menu with camera, gallery and cancel for photo slot index (1 to 4). Each
     * choice starts an activity whose request code carries the slot, and a camera choice also sets
     * the camera bit.
     */
    private void showPhotoPicker(final int index) {
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        CommonMenu4Lc button1 = new CommonMenu4Lc();
        button1.setStringId(R.string.dev_get_photo_from_camera);
        button1.setColorId(R.color.common_text_color_black);
        button1.setDrawId(R.drawable.greyline_btn);
        button1.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        buttonList.add(button1);
        CommonMenu4Lc button2 = new CommonMenu4Lc();
        button2.setStringId(R.string.dev_get_photo_from_photo);
        button2.setColorId(R.color.common_text_color_black);
        button2.setDrawId(R.drawable.greyline_btn);
        button2.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        buttonList.add(button2);
        CommonMenu4Lc button3 = new CommonMenu4Lc();
        button3.setStringId(R.string.common_cancel);
        button3.setColorId(R.color.common_text_color_black);
        button3.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        button3.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        button3.setDrawId(R.drawable.greyline_btn);
        buttonList.add(button3);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuListener(new BottomMenuDialog.MenuListener() {

            @Override
            public void onMenuItemClick(CommonMenu4Lc item) {
                // Menu items are matched by their string resource id, so each button's string id
                // must stay unique.
                switch (item.getStringId()) {
                    case R.string.dev_get_photo_from_camera:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String picturePath = "";
                        switch (index) {
                            case 1:
                                picturePath = devicePicPath;
                                break;
                            case 2:
                                picturePath = cardCorrectPath;
                                break;
                            case 3:
                                picturePath = cardOpposePath;
                                break;
                            case 4:
                                picturePath = guaranteePath;
                                break;
                        }
                        // A slot outside 1 to 4 leaves the path empty, and then the camera is not
                        // launched.
                        if (!TextUtils.isEmpty(picturePath)) {
                            File f = new File(picturePath);
                            if (f.exists()) {
                                f.delete();
                            }
                            // The slot's file is deleted and recreated empty, then handed to the
                            // camera as its output, through the app's own content address. The
                            // camera result is later read back through photoUri, not through the
                            // returned intent.
                            photoUri = Uri.fromFile(createFileIfAbsent(picturePath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(picturePath)));
                            try {
                                int requestCode = RequestCodes.withFlag(index, RequestCodes.FLAG_CAMERA);
                                startActivityForResult(cameraIntent, requestCode);
                            } catch (ActivityNotFoundException e) {
                                toast(R.string.share_can_not_find_app_for_take_pic);
                            }
                        }
                        break;
                    case R.string.dev_get_photo_from_photo:
                        // Gallery picks use a request code without the camera bit, so
                        // onActivityResult takes the intent-data branch.
                        Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        int requestCode = RequestCodes.withFlag(index, 0);
                        startActivityForResult(photoIntent, requestCode);
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        // The button list travels to the dialog through its arguments under "BUTTON_KEY_LIST".
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList) buttonList);
        menuDialog.setArguments(bundle);
        menuDialog.setCancelOnTouchOutside(true);
        menuDialog.show(getChildFragmentManager().beginTransaction(), menuDialog.getClass().getSimpleName());
    }

    /**
     * Asks FileShareService to upload one file. IMAGE_INDEX is the index that comes back in the
     * success event's arg2, which is what lets onUploadSuccess know which step finished.
     */
    private void startUploadService(int index, String picturePath) {
        Intent serviceIntent = new Intent(getActivity(), FileShareService.class);
        serviceIntent.putExtra("share_platform", 6);
        serviceIntent.putExtra("file_path", picturePath);
        serviceIntent.putExtra("IMAGE_INDEX", index);
        getActivity().startService(serviceIntent);
    }

    /**
     * Maps the EXIF orientation to degrees. Only the 90, 180 and 270 rotation tags are handled,
     * while mirrored orientations, a missing tag or an unreadable file all give 0.
     */
    private int readExifRotation(String filePath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            switch (exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Listens on the "Share" engine for upload results on the UI thread. Events arriving after the
     * fragment is detached are dropped, because the handlers touch views and dialogs.
     */
    private void registerUploadEvent() {
        eventEngine = EventEngine.getEventEngine("Share");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                if (!isActivityActive()) {
                    return;
                }
                int what = event.getEventId();
                switch (what) {
                    case R.id.share_upload_file_success_event:
                        onUploadSuccess(event.getArg2(), (String) event.getObject());
                        break;
                    case R.id.share_upload_file_failed_event:
                        onUploadFailed(event.getArg1());
                        break;
                }
            }
        };
        eventEngine.register(eventHandler);
    }

    /**
     * Sends the form and the four uploaded URLs to the server. The AddressInfo fields are reused
     * as carriers, in order: name, contact, upper-cased serial, then the device, card-front,
     * card-back and guarantee URLs.
     */
    private void submitApply() {
        final String name = inputName.getText().toString();
        final String contact = inputContact.getText().toString();
        final String sn = inputSn.getText().toString().toUpperCase();
        String imagUrl1 = uploadedPaths.get(String.valueOf(indexDevicePic));
        String imagUrl2 = uploadedPaths.get(String.valueOf(indexCardCorrect));
        String imagUrl3 = uploadedPaths.get(String.valueOf(indexCardOppose));
        String imagUrl4 = uploadedPaths.get(String.valueOf(indexGuarantee));

        AddressInfo info = new AddressInfo();
        info.setProvince(name);
        info.setCity(contact);
        info.setDistrict(sn);
        info.setStreet(imagUrl1);
        info.setCommunity(imagUrl2);
        info.setBuilding(imagUrl3);
        info.setRoom(imagUrl4);

        ServiceProxy.getInstance().matchesQuery(info, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies arriving after detachment are ignored. arg1 0 means success, which shows
                // the success panel and sets RESULT_OK on the host activity.
                if (isActivityActive()) {
                    dissmissProgressDialog();
                    if (msg.arg1 == 0) {
                        showApplySuccess(sn);
                        getActivity().setResult(Activity.RESULT_OK);
                    } else {
                        // Code 3003 also shows the same toast that checkSnNotBound uses before the
                        // failure panel.
                        if (msg.arg1 == 3003) {
                            toast(R.string.bec_device_not_unbind_device_form_mine);
                        }
                        showFailLayout();
                    }
                }
            }
        });
    }

    /**
     * True only while the fragment is added and still has an activity.
     */
    private boolean isActivityActive() {
        return !(getActivity() == null || !isAdded());
    }

    /**
     * InpuType文本过滤限制
     */
    private void setupInputFilters() {
        setProgressDialogCancelable(false);
        // The contact field takes a RegexInputFilter with a non-digit pattern and is capped at 11
        // characters. checkContactValid rejects anything shorter than 11.
        inputContact.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        inputSn.setTextChangeListener(this);
        // afterChanged is registered only for the serial field, and the serial filter pattern
        // covers ASCII letters and digits.
        inputSn.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]")});
    }

    /**
     * 设置监听器
     */
    private void bindListeners() {
        inputName.setClearTextFocusChange(this);
        inputContact.setClearTextFocusChange(this);
        inputSn.setClearTextFocusChange(this);
        // The photo views validate on focus loss, while touches open the picker. onTouch also
        // handles the submit button.
        devicePic.setOnFocusChangeListener(this);
        cardCorrectPic.setOnFocusChangeListener(this);
        cardOpposePic.setOnFocusChangeListener(this);
        guaranteePic.setOnFocusChangeListener(this);
        devicePic.setOnTouchListener(this);
        cardCorrectPic.setOnTouchListener(this);
        cardOpposePic.setOnTouchListener(this);
        guaranteePic.setOnTouchListener(this);
        unbindApplyBtn.setOnTouchListener(this);
        devicePic.setClickable(true);
        cardCorrectPic.setClickable(true);
        cardOpposePic.setClickable(true);
        guaranteePic.setClickable(true);
        unbindApplyBtn.setClickable(true);
        inputSn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // Focus starts on the submit button and the apply panel is shown first.
        unbindApplyBtn.requestFocus();
        showApplyLayout();
    }

    /**
     * Exactly one of the three panels is visible at a time, and these two methods and
     * showApplySuccess each set all three.
     */
    private void showApplyLayout() {
        applyLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showFailLayout() {
        applyLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBar.initView(
                R.drawable.common_title_back,
                0, R.string.device_unbind_apply_title);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * 提交申请之前验证输入合法性
     */
    private void validateAndSubmit() {

        // The bound-device check comes first, so a serial already in the local device cache is
        // reported before the field checks run.
        if (!checkSnNotBound()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + deviceSnLayout.getTop());
        } else if (!checkNameValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY());
        } else if (!checkContactValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + contactLayout.getTop());
        } else if (!checkSnValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + deviceSnLayout.getTop());
        } else if (!checkDevicePicValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + devicePicLayout.getTop());
        } else if (!checkCardCorrectValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + cardCorrectLayout.getTop());
        } else if (!checkCardOpposeValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + cardOpposeLayout.getTop());
        } else if (!checkGuaranteeValid()) {
            contentScroll.scrollBy(0, -contentScroll.getScrollY() + guaranteeLayout.getTop());
        } else {
            showProgressDialog(R.layout.common_progressdialog_layout);
            startUploadService(indexDevicePic, devicePicPath);
        }
    }

    private void stopUploadService() {
        Intent serviceIntent = new Intent(getActivity(), FileShareService.class);
        getActivity().stopService(serviceIntent);
    }

    /**
     * The handler is unregistered so later upload events no longer reach this fragment. Then any
     * running upload service is stopped.
     */
    @Override
    public void onDestroy() {
        eventEngine.unregister(eventHandler);
        stopUploadService();
        super.onDestroy();
    }

    /**
     * 弹出呼叫服务框
     */
    private void showCallServiceDialog() {
        // The confirm button opens the dialler with the service number from resources, and cancel
        // just closes the dialog.
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).
                setTitle(R.string.about_custom_service_phone_call).
                setCancelButton(R.string.common_cancel, null).
                setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int index, boolean isChecked) {
                        String phone = getString(R.string.about_custom_service_phone1);
                        // ACTION_DIAL opens the dialler with the number.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                }).create();
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }

    /**
     * 验证输入设备的SN号码是否被绑定了
     *
     * @return true如果没有被绑定
     */
    private boolean checkSnNotBound() {
        String deviceSn = inputSn.getText().toString().toUpperCase();
        if (!TextUtils.isEmpty(deviceSn)) {
            try {
                String buildUuid = DeviceDataConverter.buildUuid(deviceSn, String.valueOf(4));
                if (ProviderManager.getDeviceCacheProvider().getDevice(buildUuid) != null) {
                    toast(R.string.bec_device_not_unbind_device_form_mine);
                    return false;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 验证输入设备的联系人合法性
     *
     * @return true如果是合法的
     */
    private boolean checkNameValid() {
        String name = inputName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            errorTipName.setText(R.string.common_input_name_tip);
            errorTipName.setVisibility(View.VISIBLE);
            inputName.setSelected(true);
            return false;
        }
        errorTipName.setText("");
        errorTipName.setVisibility(View.GONE);
        inputName.setSelected(false);
        return true;
    }

    /**
     * 验证输入的设备联系方式是否合法
     *
     * @return true如果是合法的联系方式
     */
    private boolean checkContactValid() {
        String contact = inputContact.getText().toString().trim();
        // A valid contact must be at least 11 characters after trimming and pass
        // ScheduleUtils.isValidPhoneNumber. With the 11-character input cap, that means exactly
        // 11.
        if (TextUtils.isEmpty(contact) || contact.length() < 11
                || !ScheduleUtils.isValidPhoneNumber(contact)) {
            errorTipContact.setText(R.string.common_contact_error_tip);
            errorTipContact.setVisibility(View.VISIBLE);
            inputContact.setSelected(true);
            return false;
        }
        errorTipContact.setText("");
        errorTipContact.setVisibility(View.GONE);
        inputContact.setSelected(false);
        return true;
    }

    /**
     * 点击失败页热线按钮处理动作
     */
    public void onHotWireFailClick() {
        this.showCallServiceDialog();
    }

    /**
     * 文本框内容改修改之后的动作处理
     *
     * @param view
     * @param editable
     */
    @Override
    public void afterChanged(EditText view, Editable editable) {
        selectionStart = inputSn.getSelectionStart();
        if (editable.toString().contains("i") || editable.toString().contains("o") || editable.toString().contains("I") || editable.toString().contains("O")) {
            toast(R.string.device_unbind_illegal_serialNumber);
            editable.delete(selectionStart - 1, selectionStart);
            inputSn.setText(editable);
            inputSn.setSelection(editable.length());
        }
    }

    /**
     * 点击成功页热线按钮处理动作
     */
    public void onHotWireSuccessClick() {
        this.showCallServiceDialog();
    }

    /**
     * 文本框内容将要修改之前的动作处理
     *
     * @param view
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {

    }

    /**
     * 提交申请失败后，重新开始上传
     */
    public void retryUpload() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        startUploadService(indexDevicePic, devicePicPath);
    }

    /**
     * Cursor position read in afterChanged to find the character to remove.
     */
    int selectionStart;

    /**
     * @return true如果设备SN号码是合法的
     */
    public boolean checkSnValid() {
        String deviceSn = inputSn.getText().toString().trim();
        if (TextUtils.isEmpty(deviceSn)) {
            errorTipSn.setText(R.string.common_device_sn_error_tip);
            errorTipSn.setVisibility(View.VISIBLE);
            inputSn.setSelected(true);
            return false;
        } else {
            errorTipSn.setText("");
            errorTipSn.setVisibility(View.GONE);
            inputSn.setSelected(false);
            return true;
        }
    }

    /**
     * @return true如果设备标签照片存在
     */
    public boolean checkDevicePicValid() {
        // The selected state marks a missing photo, so it is set only when the slot has no image.
        // The three checks below follow the same rule.
        devicePic.setSelected(!devicePicSelected);
        return devicePicSelected;
    }

    public boolean checkCardCorrectValid() {
        cardCorrectPic.setSelected(!cardCorrectSelected);
        return cardCorrectSelected;
    }

    public boolean checkCardOpposeValid() {
        cardOpposePic.setSelected(!cardOpposeSelected);
        return cardOpposeSelected;
    }

    public boolean checkGuaranteeValid() {
        guaranteePic.setSelected(!guaranteeSelected);
        return guaranteeSelected;
    }

    @Override
    public void onClearTextFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.input_name:
                    checkNameValid();
                    break;
                case R.id.input_contact:
                    checkContactValid();
                    break;
                case R.id.input_sn:
                    checkSnValid();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.input_name:
                    errorTipName.setVisibility(View.GONE);
                    inputName.setSelected(false);
                    break;
                case R.id.input_contact:
                    errorTipContact.setVisibility(View.GONE);
                    inputContact.setSelected(false);
                    break;
                case R.id.input_sn:
                    errorTipSn.setVisibility(View.GONE);
                    inputSn.setSelected(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hot_wire_fail) {
            onHotWireFailClick();
        } else if (id == R.id.hot_wire_success) {
            onHotWireSuccessClick();
        } else if (id == R.id.unbind_apply_btn_again) {
            retryUpload();
        }
    }

    @Override
    public void onCommonTitleClick(int clickPosition) {
        switch (clickPosition) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.add_device_pic:
                    checkDevicePicValid();
                    break;
                case R.id.add_card_correct_pic:
                    checkCardCorrectValid();
                    break;
                case R.id.add_card_oppose_pic:
                    checkCardOpposeValid();
                    break;
                case R.id.add_guarantee_pic:
                    checkGuaranteeValid();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.add_device_pic:
                    devicePic.setSelected(false);
                    break;
                case R.id.add_card_correct_pic:
                    cardCorrectPic.setSelected(false);
                    break;
                case R.id.add_card_oppose_pic:
                    cardOpposePic.setSelected(false);
                    break;
                case R.id.add_guarantee_pic:
                    guaranteePic.setSelected(false);
                    break;
            }
        }
    }

    @Override
    public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

    }

    /**
     * Acts on ACTION_UP only, opening the picker for slots 1 to 4 or submitting. It returns false
     * so the views still get their normal click and focus handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.add_device_pic) {
                showPhotoPicker(1);
            } else if (id == R.id.add_card_correct_pic) {
                showPhotoPicker(2);
            } else if (id == R.id.add_card_oppose_pic) {
                showPhotoPicker(3);
            } else if (id == R.id.add_guarantee_pic) {
                showPhotoPicker(4);
            } else if (id == R.id.unbind_apply_btn) {
                validateAndSubmit();
            }

        }
        return false;
    }
}
