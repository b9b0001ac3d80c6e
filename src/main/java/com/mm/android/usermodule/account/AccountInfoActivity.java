/*
 * Shows the signed-in user's account page and lets the user edit the avatar, nickname, country or
 * phone, email and one third-party binding. onCreate loads userInfo from the account provider or
 * from saved state, then refreshViews builds every row. loginType, read from the app provider,
 * decides which rows appear: 0 gets the phone and WeChat rows, and any other value gets the
 * country and Facebook rows. Taps on a row open other screens or dialogs with request codes, and
 * onActivityResult routes each result back, either reloading userInfo and rebuilding rows or
 * moving an avatar through capture or album, crop, encode and upload. Third-party unbinding sends
 * the provider an auth code that arrives through the EventBus subscriber methods on the main
 * thread.
 */
package com.mm.android.usermodule.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.eventbus.event.user.BindAccountEvent;
import com.mm.android.mobilecommon.eventbus.event.user.ChangeAccountEvent;
import com.mm.android.mobilecommon.eventbus.event.user.FacebookAuthEvent;
import com.mm.android.mobilecommon.eventbus.event.user.WeiXinAuthEvent;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.ImageOptionsUtils;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.VerificationHelper;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Other modules open this screen through ARouter by this path string rather than by class, so
 * changing the path breaks those callers.
 */
@Route(path = "/UserModule/activity/UserInfoActivity")
public class AccountInfoActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Each view field is looked up again by findViewById inside its init method on every refresh,
     * so these fields only hold the latest lookups, and every click listener is replaced each
     * time.
     */
    private RelativeLayout headImageLayout;
    private ImageView headImage;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    /**
     * Holds the phone row's action label: its text, selected state and click listener switch
     * between bind and change according to the phone bind state.
     */
    private TextView bindPhoneText;

    private RelativeLayout emailLayout;
    private TextView emailText;
    private TextView bindEmailText;

    /**
     * WeChat and Facebook share one row: weixinText and bindWeixinText also carry the Facebook
     * name and unbind action when loginType is not 0.
     */
    private RelativeLayout thirdLayout;
    private TextView thirdTypeText;
    private TextView weixinText;
    private TextView bindWeixinText;

    /**
     * The current user snapshot, set in initUserInfo and replaced after a refresh, an avatar
     * upload or a returning screen. It is saved under "USER_INFO" in onSaveInstanceState. Most
     * init methods dereference it, so onCreate stops before the layout is set when it is null.
     */
    private UserInfo userInfo;

    /**
     * Becomes true only when thirdPartyAuth returns 0, and is cleared when either auth event
     * arrives. While it is true, confirming a WeChat unbind again starts no second authorisation.
     */
    private boolean weixinAuthInProgress;

    /**
     * Holds the FileProvider URI of the camera output before the capture starts. startCrop then
     * overwrites it with whatever source it crops, including an album URI. It is not written to
     * the saved-instance bundle.
     */
    private Uri captureUri;
    /**
     * Comes from getAppType. 0 selects the phone and WeChat rows and hides email when none is
     * bound. 1 also makes a successful unbind log out, and makes a returning user-change post
     * ChangeAccountEvent.
     */
    private int loginType;

    /**
     * onActivityResult switches on these codes, so each must be distinct and must not equal a code
     * the account custom provider expects. A match would send that provider's result into one of
     * these cases instead of the default branch. requestCountry is handed to goToCountryList.
     */
    private final int requestBindAccount=1;
    private final int requestNickName=2;
    private final int requestTakePicture=3;
    private final int requestPickAlbum=4;
    private final int requestCrop=5;
    private final int requestVerifyChange=6;
    private final int requestUserChange=7;
    private final int requestReserved=8;
    private final int requestCountry=2004;

    /**
     * Reads back the crop output from the temp file and decodes it, deletes the file, then
     * re-encodes the bitmap as PNG bytes for uploadAvatar. It returns null when decoding fails,
     * for example when the crop wrote nothing and getTempImageFile has just created an empty file.
     */
    private byte[] readCapturedImageBytes() {
        File file = getTempImageFile();
        Uri cropImageUri = Uri.fromFile(file);
        Bitmap bitmap = decodeBitmapFromUri(cropImageUri);
        // The file is deleted after decoding so a later crop that writes nothing finds no file.
        // The next read then decodes an empty file, gets null, and does not upload this old image
        // again.
        file = getTempImageFile();
        if(file.exists()) {
            file.delete();
        }
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap = BitmapUtils.convertBitmap(bitmap);
            // PNG is lossless, so Android ignores the quality value 70 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
            data = bos.toByteArray();
            bitmap.recycle();
        }
        return data;
    }

    /**
     * Builds a three-entry bottom menu: take picture, pick from album and cancel. The click
     * handler tells the entries apart by string resource id, and cancel matches neither branch, so
     * its click starts nothing.
     */
    private void showAvatarPickerDialog() {
        List<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        CommonMenu4Lc buttonKey1 = new CommonMenu4Lc();
        buttonKey1.setStringId(R.string.user_account_info_take_picture);
        buttonKey1.setColorId(R.color.user_module_common_text_color_black);
        buttonKey1.setDrawId(R.drawable.user_module_greyline_btn);
        buttonKey1.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        list.add(buttonKey1);

        CommonMenu4Lc buttonKey2 = new CommonMenu4Lc();
        buttonKey2.setStringId(R.string.user_account_info_select_from_album);
        buttonKey2.setColorId(R.color.user_module_common_text_color_black);
        buttonKey2.setDrawId(R.drawable.user_module_greyline_btn);
        buttonKey2.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        list.add(buttonKey2);

        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(R.string.common_button_cancel);
        cancel.setColorId(R.color.user_module_common_text_color_black);
        cancel.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        cancel.setMargins(0,getResources().getDimensionPixelSize(R.dimen.user_module_dp_10), 0, 0);
        cancel.setDrawId(R.drawable.user_module_greyline_btn);
        list.add(cancel);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                // The string resource id doubles as the entry's key, so the two action entries
                // must keep distinct string ids.
                int key = item.getStringId();
                if (key == R.string.user_account_info_take_picture) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to the capture file, while the crop writes to the separate
                    // temp file. This keeps the crop's source and destination on different paths.
                    File file = getCaptureFile();
                    // captureUri is stored before launch because the camera returns no data.
                    // requestTakePicture crops whatever the camera wrote to this file. Another app
                    // gets the file through the app's own content address, not a file:// one.
                    captureUri = FileProvider.getUriForFile(AccountInfoActivity.this, getPackageName() + ".fileprovider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    try {
                        startActivityForResult(intent, requestTakePicture);
                    } catch (ActivityNotFoundException e) {
                        toast(R.string.user_account_info_not_found_picture_applicaiton_tip);
                    }
                } else if (key == R.string.user_account_info_select_from_album) {
                    // The picker returns the chosen image's content URI in the result intent,
                    // which requestPickAlbum reads with data.getData.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, requestPickAlbum);
                }
            }
        });

        // BottomMenuDialog reads its entries from arguments under "BUTTON_KEY_LIST". The cast
        // holds because list was created as an ArrayList, and it relies on CommonMenu4Lc being
        // Parcelable.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(
                "BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) list);
        dialog.setArguments(bundle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    /**
     * Returns the camera target in the provider's temp directory and creates it as an empty file
     * if it is missing. An IOException is swallowed, so the returned File may still not exist.
     */
    private File getCaptureFile() {
        String fileName = ProviderFactory.getAccountCustomProvider().getTempFileDir() + "/temp_image_capture1.jpg";
        File file = new File(fileName);
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }

    /**
     * Returns the crop output file, which readCapturedImageBytes reads. Like getCaptureFile, it
     * creates the file when missing and swallows creation failures.
     */
    private File getTempImageFile() {
        String fileName = ProviderFactory.getAccountCustomProvider().getTempFileDir() + "/temp_image_capture.jpg";
        File file = new File(fileName);
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }

    /**
     * Starts a WeChat authorisation through the account custom provider with an empty type string.
     * Only a return of 0 marks an authorisation as running. Codes other than 0, 22002 and 22003
     * show nothing.
     */
    private void authorizeWeixin() {
        if (!weixinAuthInProgress) {
            int errorCode = ProviderFactory.getAccountCustomProvider().thirdPartyAuth(this, "");
            // 22003: WeChat version too low, 22002: WeChat not installed
            if (errorCode == 0) {
                weixinAuthInProgress = true;
            } else if (errorCode == 22003) {
                toast(R.string.user_third_login_weixin_low_version);
            } else if (errorCode == 22002) {
                toast(R.string.user_third_login_weixin_not_installed);
            }
        }
    }

    /**
     * Calls thirdPartyAuth with "facebook_unbind" and ignores its return value, and unlike
     * authorizeWeixin it does not touch weixinAuthInProgress. The only call here of
     * unbindThirdAccount with KeyType.Facebook is in acceptFacebookAuthCode.
     */
    private void unbindFacebook() {
        ProviderFactory.getAccountCustomProvider().thirdPartyAuth(this, "facebook_unbind");
    }

    /**
     * Returns the account provider's cached user without a network call. It is used on first
     * creation and after the country list returns.
     */
    private UserInfo getUserInfoFromManager() {
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    /**
     * Asks the account provider for fresh user data behind a progress dialog. A reply with what ==
     * 1 and a UserInfo object replaces userInfo and rebuilds every row. Any other what is treated
     * as a failure whose obj is a CommonException. Replies that arrive while the activity is
     * finishing are dropped.
     */
    private void fetchUserInfo() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().refreshUserInfo(new ToastMessageBase() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        if (msg.obj instanceof UserInfo) {
                            userInfo = (UserInfo) msg.obj;
                            refreshViews();
                        }
                    } else {
                        CommonException error = (CommonException) msg.obj;
                        String errorMsg = BecErrorMessages.getErrorMessage(error, AccountInfoActivity.this);
                        toast(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Sets a back icon on the left and no right icon (0). Title clicks come to onCommonTitleClick,
     * where position 0 finishes the screen.
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_account_info);
        title.setOnTitleClickListener(this);
    }

    /**
     * Sends the image to the system crop action. The extras ask for a 1:1 crop scaled to 200x200
     * pixels and written as JPEG to the temp file instead of returned in the intent, because
     * return-data is false. The read-permission flag lets the crop app open a FileProvider or
     * album content URI.
     */
    private void startCrop(Uri uri) {
        captureUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, requestCrop);
    }

    /**
     * A fresh start takes the user from the provider, and a recreation takes the snapshot saved in
     * onSaveInstanceState. loginType is read again in both cases. A null user finishes the
     * activity, and onCreate checks for the same null so it stops early.
     */
    private void initUserInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            userInfo = getUserInfoFromManager();
        } else {
            userInfo = (UserInfo) savedInstanceState.getSerializable("USER_INFO");
        }
        loginType = ProviderFactory.getAppProvider().getAppType();
        if (userInfo == null) {
            finish();
        }
    }

    /**
     * Calls the account provider's unbindThirdAccount. On success, loginType 1 logs out and goes
     * to the login screen. Other login types return 8002 to the caller, the same result code that
     * requestUserChange sets.
     */
    private void unbindThirdAccount(AccountInfo.KeyType type, String accessToken) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindThirdAccount(type, accessToken, new ToastMessageBase() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies that arrive after the activity starts finishing are ignored, including
                // the progress dialog dismissal.
                if (!AccountInfoActivity.this.isFinishing()) {
                    dissmissProgressDialog();

                    if (msg.what == 1) {
                        toast(R.string.user_account_info_unbind_account_success);
                        if (loginType == 1) {
                            ProviderFactory.getAccountCustomProvider().logout(1);
                            ProviderFactory.getAppProvider().goToLogin(AccountInfoActivity.this, null);
                        } else {
                            AccountInfoActivity.this.setResult(8002);
                            finish();
                        }
                    } else {
                        CommonException error = (CommonException) msg.obj;
                        String message = BecErrorMessages.getErrorMessage(error, AccountInfoActivity.this);
                        toast(message);
                    }
                }
            }
        });
    }

    /**
     * Picks the dialog message by account type, where Phone gets the phone text and any other type
     * the email text. Confirming calls verifyAccountChange. requestCode here receives the value
     * built by VerificationHelper.buildAction, and verifyAccountChange uses it as its action.
     */
    private void confirmChangeAccount(final AccountInfo account, final int requestCode) {
        int stringId;
        if (account.getAccountType() == AccountInfo.AccountType.Phone) {
            stringId = R.string.user_account_info_do_you_confirm_to_change_phone_number;
        } else {
            stringId = R.string.user_account_info_do_you_confirm_to_change_email_address;
        }
        new LCAlertDialog.Builder(mContext)
                .setMessage(stringId)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_change, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int selectBtnTag, boolean selectCkTag) {
                        verifyAccountChange(account, requestCode);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Base64-encodes the image bytes and sends them to modifyUserIcon. Success is read from
     * msg.arg1 == 0, not msg.what, and it must carry a UserInfo object. arg1 0 without one shows
     * the update-failed toast. Only the head image is redrawn after an update.
     */
    private void uploadAvatar(byte[] imgData) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        String base64 = Base64Utils.encode(imgData);
        ProviderFactory.getAccountProvider().modifyUserIcon(base64, new ToastMessageBase() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (!isActivityDestroyed()) {
                    if (msg.arg1 == 0) {
                        if (msg.obj != null && msg.obj instanceof UserInfo) {
                            toast(R.string.user_account_info_update_success);
                            userInfo = (UserInfo) msg.obj;
                            initHeadImage();
                        } else {
                            toast(R.string.user_account_info_update_failed);
                        }
                    } else {
                        CommonException error = (CommonException) msg.obj;
                        String message = BecErrorMessages.getErrorMessage(error, AccountInfoActivity.this);
                        toast(message);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the URI cannot be opened. BitmapFactory.decodeStream also returns null for
     * data it cannot decode, such as an empty file.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Rebuilds every row from userInfo, so calling it again after userInfo changes redraws the
     * whole page. Only one of the phone and country rows is set up and made visible here, chosen
     * by loginType.
     */
    private void refreshViews() {
        initHeadImage();
        initNickName();
        initEmailBinding();
        initThirdParty();
        if (loginType == 0) {
            initPhoneBinding();
        } else {
            initCountry();
        }
    }

    /**
     * Has the same shape as confirmChangeAccount with unbind wording. In this class it is reached
     * only from showEmailUnbindPrompt, and confirming leads to the same verifyAccountChange check.
     */
    private void confirmUnbindAccount(final AccountInfo account, final int requestCode) {
        int stringId;
        if (account.getAccountType() == AccountInfo.AccountType.Phone) {
            stringId = R.string.user_account_info_do_you_confirm_to_unbind_phone_number;
        } else {
            stringId = R.string.user_account_info_do_you_confirm_to_unbind_email_adress;
        }
        new LCAlertDialog.Builder(mContext)
                .setMessage(stringId)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int selectBtnTag, boolean selectCkTag) {
                        verifyAccountChange(account, requestCode);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * A null nickname from the editor is stored as an empty string. Only the local userInfo and
     * the label change here, with no provider call.
     */
    private void updateNickName(String nickName) {
        if (nickName != null) {
            userInfo.setNickName(nickName);
        } else {
            userInfo.setNickName("");
        }
        nicknameText.setText(userInfo.getNickName());
    }

    /**
     * Runs the provider's checkAccount before any change. Success opens UserChangeActivity with
     * the action and account under requestUserChange. Error code 2026 instead shows an image
     * verification-code dialog, whose type string is the phone one when getAccountType(action) is
     * 0 and the email one otherwise. Any other error is shown as a toast.
     */
    private void verifyAccountChange(final AccountInfo account, final int action) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().checkAccount(account, new ToastMessageBase() {
            @Override
            public void handleBusiness(Message msg) {
                if (!AccountInfoActivity.this.isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        UserChangeActivity.startWithParameter(AccountInfoActivity.this, action, account, requestUserChange);
                    } else {
                        CommonException error = (CommonException) msg.obj;
                        if (error.code == 2026) {
                            LCAlertDialogUtil.showLCImageValidCodeDialog(AccountInfoActivity.this,
                                    VerificationHelper.getAccountType(action) == 0 ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            String message = BecErrorMessages.getErrorMessage(error, AccountInfoActivity.this);
                            toast(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the icon URL only when getIcon is non-null. Otherwise the ImageView keeps whatever it
     * already shows. Tapping the row opens the avatar picker menu.
     */
    private void initHeadImage() {
        headImage = (ImageView) this.findViewById(R.id.head_img);
        if (userInfo.getIcon() != null) {
            ImageLoader.getInstance().displayImage(userInfo.getIconUrl(), headImage, ImageOptionsUtils.getDisplayOptions());
        }

        headImageLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarPickerDialog();
            }
        });
    }

    private void initNickName() {
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        nicknameText.setText(userInfo.getNickName());

        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNickNameEditor();
            }
        });
    }

    /**
     * Passes the current userInfo under "USER_INFO". The editor's result comes back under
     * requestNickName with the new name in "USER_MODULE_NICK_NAME".
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        AccountInfoActivity.this.startActivityForResultWithAnimation(intent, requestNickName);
    }

    /**
     * A null country name leaves the label's previous text. On return from the country list, the
     * screen re-reads the provider's cached user, so the new country shows only if that screen
     * updated the provider.
     */
    private void initCountry() {
        countryText = (TextView) findViewById(R.id.country_tv);
        String country = CountryUtils.getCountryName(userInfo.getCountry());
        if (country != null) {
            countryText.setText(country);
        }

        countryLayout = (RelativeLayout) findViewById(R.id.country_layout);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getAppProvider().goToCountryList(AccountInfoActivity.this, requestCountry, false);
            }
        });
    }

    /**
     * Chooses the phone row's mode from getPhoneBindState: 2 gives bind, 5 gives change with the
     * number shown, and 3 gives rebind. Any other value leaves the label, visibility and listener
     * as they were.
     */
    private void initPhoneBinding() {
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
        phoneLayout.setVisibility(View.VISIBLE);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);

        int action = VerificationHelper.getPhoneBindState(userInfo.getPhoneNumber(), userInfo.getEmail());
        if (action == 2) {
            showPhoneBindPrompt();
        } else if (action == 5) {
            showPhoneChangePrompt();
        } else if (action == 3) {
            showPhoneRebindPrompt();
        }
    }

    /**
     * Bind goes straight to UserChangeActivity with buildAction(0, 2), and its result under
     * requestBindAccount reloads the user.
     */
    private void showPhoneBindPrompt() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int action = VerificationHelper.buildAction(0, 2);
                UserChangeActivity.start(AccountInfoActivity.this, action, requestBindAccount);
            }
        });
    }

    /**
     * Shows the formatted number. Change goes through a confirmation and the checkAccount step
     * first, with buildAction(0, 6) as the action.
     */
    private void showPhoneChangePrompt() {
        bindPhoneText.setText(R.string.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(ListUtils.formatPhone(userInfo.getPhoneNumber()));
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int action = VerificationHelper.buildAction(0, 6);
                AccountInfo account = AccountInfo.createPhoneAccount(userInfo.getPhoneNumber(),
                        AccountInfo.AccountAction.ChangeAccount);
                AccountInfoActivity.this.confirmChangeAccount(account, action);
            }
        });
    }

    /**
     * Uses requestVerifyChange rather than requestBindAccount, so its return also posts
     * BindAccountEvent before reloading.
     */
    private void showPhoneRebindPrompt() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int action = VerificationHelper.buildAction(0, 3);
                UserChangeActivity.start(AccountInfoActivity.this, action, requestVerifyChange);
            }
        });
    }

    private void initEmailBinding() {
        // For loginType 0 with no email, the method returns before touching the row, so the email
        // row keeps the visibility it already had.
        if (loginType == 0 && TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }

        emailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        emailLayout.setVisibility(View.VISIBLE);
        emailText = (TextView) findViewById(R.id.tv_email);
        bindEmailText = (TextView) findViewById(R.id.tv_bind_email);

        // getEmailBindState also takes loginType. State 2 gives bind, 5 gives change, 4 gives
        // unbind and 3 gives rebind, and other values leave the row unchanged.
        int action = VerificationHelper.getEmailBindState(userInfo.getEmail(), userInfo.getPhoneNumber(), loginType);
        if (action == 2) {
            showEmailBindPrompt();
        } else if (action == 5) {
            showEmailChangePrompt();
        } else if (action == 4) {
            showEmailUnbindPrompt();
        } else if (action == 3) {
            showEmailRebindPrompt();
        }
    }

    private void showEmailBindPrompt() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email prompts pass 1073741824 as buildAction's first argument where phone
                // prompts pass 0, with the same second-argument values for each mode.
                int action = VerificationHelper.buildAction(1073741824, 2);
                UserChangeActivity.start(AccountInfoActivity.this, action, requestBindAccount);
            }
        });
    }

    private void showEmailChangePrompt() {
        bindEmailText.setText(R.string.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(ListUtils.formatEmail(userInfo.getEmail()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a fast second tap, so two confirmation dialogs are not stacked.
                if(ClickGuard.isFastDoubleClick()) {
                    return;
                }
                int action = VerificationHelper.buildAction(1073741824, 6);
                AccountInfo account = AccountInfo.createEmailAccount(userInfo.getEmail(),
                        AccountInfo.AccountAction.ChangeAccount);
                AccountInfoActivity.this.confirmChangeAccount(account, action);
            }
        });
    }

    private void showEmailUnbindPrompt() {
        bindEmailText.setText(R.string.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(ListUtils.formatEmail(userInfo.getEmail()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ClickGuard.isFastDoubleClick()) {
                    return;
                }
                // Unbind builds an email account with UnBindAccount and goes through the same
                // checkAccount step as a change.
                int action = VerificationHelper.buildAction(1073741824, 4);
                AccountInfo account = AccountInfo.createEmailAccount(userInfo.getEmail(),
                        AccountInfo.AccountAction.UnBindAccount);
                AccountInfoActivity.this.confirmUnbindAccount(account, action);
            }
        });
    }

    private void showEmailRebindPrompt() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action and request code as promptBindEmail, so both email-binding entries
                // return through requestVerifyChange.
                int action = VerificationHelper.buildAction(1073741824, 3);
                UserChangeActivity.start(AccountInfoActivity.this, action, requestVerifyChange);
            }
        });
    }

    /**
     * Finds the shared third-party row, then fills it for WeChat when loginType is 0 and for
     * Facebook otherwise.
     */
    private void initThirdParty() {
        thirdLayout = (RelativeLayout) findViewById(R.id.rl_bind_third);
        thirdTypeText = (TextView) findViewById(R.id.tv_third_type);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        bindWeixinText = (TextView) findViewById(R.id.tv_bind_weixin);

        if (loginType == 0) {
            initWeixinBinding();
        } else {
            initFacebookBinding();
        }
    }

    /**
     * The row is hidden when no WeChat name is bound, and only an unbind action is offered here.
     * Tapping it shows the confirmation that starts the authorisation.
     */
    private void initWeixinBinding() {
        String weixinName = userInfo.getWeixinName();
        if (TextUtils.isEmpty(weixinName)) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
            bindWeixinText.setText(R.string.user_account_info_unbind);
            bindWeixinText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(weixinName);
            thirdTypeText.setText(R.string.user_account_info_wechat);
            bindWeixinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmUnbindWeixin();
                }
            });
        }
    }

    /**
     * Fills the shared row with the Facebook name. The tap branches on the cached device list and
     * the email: with 0 devices, or with any email, it confirms the unbind, while with 3 devices
     * and no email it asks for an email binding.
     */
    private void initFacebookBinding() {
        String facebookName = userInfo.getFacebookName();
        if (TextUtils.isEmpty(facebookName)) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
            bindWeixinText.setText(R.string.user_account_info_unbind);
            bindWeixinText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(facebookName);
            thirdTypeText.setText(R.string.user_account_info_facebook);
            bindWeixinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With devices and no email, an email must be bound before unbinding Facebook
                    if (ProviderFactory.getDeviceCacheProvider().getCachedDevices(true, true).size() == 0
                            || !TextUtils.isEmpty(userInfo.getEmail())) {
                        confirmUnbindFacebook();
                    } else {
                        promptBindEmail();
                    }
                }
            });
        }
    }

    /**
     * Confirming the WeChat unbind starts an authorisation first. The auth code that comes back in
     * acceptWeiXinAuthCode is what unbindThirdAccount sends to the account provider.
     */
    private void confirmUnbindWeixin() {
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_wechat)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int selectBtnTag, boolean selectCkTag) {
                        authorizeWeixin();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming calls unbindFacebook, which hands the request to the account custom provider.
     */
    private void confirmUnbindFacebook() {
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_facebook)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int selectBtnTag, boolean selectCkTag) {
                        unbindFacebook();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * The confirm button uses the unbind label but starts an email binding, with the same action
     * and request code as showEmailRebindPrompt.
     */
    private void promptBindEmail() {
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_please_bind_email_for_normal_use)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int selectBtnTag, boolean selectCkTag) {
                        int action = VerificationHelper.buildAction(1073741824, 3);
                        UserChangeActivity.start(AccountInfoActivity.this, action, requestVerifyChange);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Position 0 is the back icon set in initTitle, and other positions are ignored.
     */
    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
        }
    }

    /**
     * Facebook auth events typed "facebook_login" are ignored, so only other types reach the
     * unbind. The event also clears weixinAuthInProgress. An empty auth code unbinds nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthEvent event) {
        if ("facebook_login".equals(event.getType())) {
            return;
        }
        weixinAuthInProgress = false;
        String authCode = event.getAuthCode();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(AccountInfo.KeyType.Facebook, authCode);
        }
    }

    /**
     * Every WeiXinAuthEvent clears the in-progress flag, even one with an empty code, so the user
     * can start the authorisation again. Only a non-empty code is sent to unbindThirdAccount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthEvent event) {
        weixinAuthInProgress = false;
        String authCode = event.getAuthCode();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(AccountInfo.KeyType.Weixin, authCode);
        }
    }

    /**
     * Only RESULT_OK runs the switch. A cancelled capture or album pick reopens the picker. Every
     * other case goes to the account custom provider, for example a cancelled crop, which is
     * requestCrop with RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestBindAccount:
                    // The cached user is drawn at once, then fetchUserInfo replaces it with server
                    // data and draws the page again.
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    refreshViews();
                    fetchUserInfo();
                    break;
                case requestNickName:
                    // A RESULT_OK from the nickname editor is expected to carry an intent, since
                    // data is read without a null check.
                    String nickName = data.getStringExtra("USER_MODULE_NICK_NAME");
                    updateNickName(nickName);
                    break;
                case requestTakePicture:
                    // captureUri is null after a recreation because it is not saved, and in that
                    // case the crop is skipped.
                    if (captureUri != null) {
                        startCrop(captureUri);
                    }
                    break;
                case requestPickAlbum:
                    Uri uri = data.getData();
                    startCrop(uri);
                    break;
                case requestCrop:
                    // The crop wrote to the temp file rather than returning data. Null bytes mean
                    // nothing could be decoded, so there is no upload.
                    byte[] imgData = readCapturedImageBytes();
                    if (imgData != null) {
                        uploadAvatar(imgData);
                    }
                    break;
                case requestVerifyChange:
                    // Posts a BindAccountEvent with an empty string so other subscribers learn of
                    // the binding, then reloads the same way as requestBindAccount.
                    EventBus.getDefault().post(new BindAccountEvent(""));
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    refreshViews();
                    fetchUserInfo();
                    break;
                case requestUserChange:
                    // Sets the same 8002 result that unbindThirdAccount uses for non-1 login
                    // types. loginType 1 also posts ChangeAccountEvent, and the screen closes in
                    // both cases.
                    setResult(8002);
                    if (AccountInfoActivity.this.loginType == 1) {
                        EventBus.getDefault().post(new ChangeAccountEvent(""));
                    }
                    finish();
                    break;
                case requestCountry:
                    // Re-reads the provider's cached user and redraws only the country row.
                    userInfo = getUserInfoFromManager();
                    initCountry();
                    break;
                default:
                    // Any RESULT_OK with an unknown request code goes to the account custom
                    // provider.
                    ProviderFactory.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else if ((requestCode == requestTakePicture || requestCode == requestPickAlbum) && resultCode == RESULT_CANCELED) {
            // Reopen the picker when capturing or picking was cancelled
            showAvatarPickerDialog();
        } else {
            ProviderFactory.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * initUserInfo may call finish when there is no user. The early return then skips
     * setContentView and refreshViews, which would otherwise dereference the null userInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserInfo(savedInstanceState);
        if (userInfo == null) {
            return;
        }
        setContentView(R.layout.user_module_activity_user_info_layout);
        initTitle();
        refreshViews();
    }

    /**
     * Stores userInfo under the same "USER_INFO" key that initUserInfo reads on recreation.
     * captureUri and weixinAuthInProgress are not stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("USER_INFO", userInfo);
    }

}
