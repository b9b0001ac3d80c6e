/*
 * Shows the signed-in user's profile page: the nickname, the avatar, a day or night header
 * background, badge icons, and entries that open other screens. onCreateView inflates the layout,
 * binds the views and sets this fragment as the click listener for each entry. onResume loads the
 * cached user info, or fetches it, and redraws the badges from stored preferences. Changing the
 * avatar runs as a chain of activity results: the menu starts the camera or the gallery,
 * onActivityResult passes the picture to a crop screen, then reads the cropped file, compresses it
 * and uploads it Base64-encoded. A broadcast filter and an event handler keep the friend badge,
 * the service badge and the background current while the fragment lives.
 */
package com.mm.android.lc.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.j.DeviceFacade;
import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.common.LogTag;
import com.mm.android.lc.friendmanager.MyFriendActivity;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.wonderfulday.family.MyFamilyActivity;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.ImageOptionsUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static int REQUEST_CODE = 1003;

    /**
     * Profile taken from the account provider's cache or from a refresh. It stays null until one
     * of them yields a value, and applyUserInfo stops early while it is null.
     */
    private UserInfo userInfo;

    private TextView nickNameText;
    private TextView accountText;
    private ImageView headPic;
    private RelativeLayout downloadLayout;
    private RelativeLayout localFileLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout friendLayout;
    private LinearLayout deviceManagerLayout;
    private LinearLayout userInfoLayout;
    private ImageView deviceErrorTip;
    private LinearLayout shopLayout;
    private ImageView newFriendTip;
    private ImageView versionErrorTip;
    private LinearLayout serviceCenterLayout;
    private ImageView serviceErrorTip;
    private RelativeLayout familyLayout;

    private View rootView;

    private EventEngine exitEventEngine;

    private RelativeLayout topBackground;
    private ImageView arrowView;

    /**
     * Content address of the camera's output file, set when the take-picture item is chosen.
     * startCrop overwrites it with whatever image it crops, and onActivityResult starts a crop
     * from it only when it is non-null.
     */
    private Uri imageUri;

    /**
     * Set from the extras of any returned result and used once by applyUserInfo, which then clears
     * it.
     */
    private boolean clearHeaderCache = false; // 是否需要清空头像缓存
    /**
     * Tracks which header drawable is shown, so the per-minute tick swaps it only when the day or
     * night state changes.
     */
    private boolean isNightMode = false; // 是否是夜间模式
    /**
     * Day is the half-open range from dayStartHour up to dayEndHour. With 6 and 18, hour 17 is
     * day, while hour 18 and hour 5 are night.
     */
    private int dayStartHour = 6; // 白天开始的小时数（24小时制）
    private int dayEndHour = 18; // 白天结束的小时数（24小时制）

    /**
     * Registered with the message engine in onCreate and removed in onDestroy. On a new-unbind
     * message it redraws the service badge only while the fragment is visible to the user;
     * onResume redraws it through refreshAll in any case.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {

            switch (event.getEventId()) {

            case R.id.event_message_new_unbind_message:
                if (getUserVisibleHint()) {
                    updateServiceTip();
                }
                break;

            default:
                break;
            }
        }
    };
    /**
     * Refreshes devices, logs out, cancels any cloud download tasks, then posts the re-login event
     * on the exit engine. onActivityResult calls it when request 8001 returns result 8002.
     * exitEventEngine is set only in onCreate, so this depends on onCreate having run.
     */
    private void relogin() {
        ProviderManager.getDeviceProvider().refreshAllDevices();
        ProviderFactory.getAccountProvider().logout();
        // The download provider can be absent, so its tasks are cancelled only when one is
        // returned.
        if (ProviderFactory.getCloudRecordDownloadProvider() != null) {
            ProviderFactory.getCloudRecordDownloadProvider().cancelAllTasks();
        }
        //发送重新登录事件
        Event event = Event.obtain(R.id.event_re_login);
        exitEventEngine.post(event);
    }

    /**
     * Asks the provider to reload the user info after a bind. The handler ignores the reply, so
     * the fragment's own userInfo field is not updated here.
     */
    private void refreshBindState() {
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // 只刷新用户信息，不处理结果
            }
        });
    }

    private void setNewFriendTipVisible(boolean isVisible) {
        newFriendTip.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    // 上传头像
    private void uploadHeadImage(byte[] pic) {

        // 200 << 10 is 204800 bytes. A 204800-byte image is uploaded, while a 204801-byte one only
        // shows the too-big toast.
        long imageSizeLimit = 200 << 10;
        if (pic.length > imageSizeLimit) {
            toast(R.string.user_info_head_img_to_big);

        } else {
            showProgressDialog(R.layout.user_module_common_progressdialog_layout);
            String photo = Base64Utils.encode(pic);
            ProviderFactory.getAccountProvider().modifyUserIcon(photo, new ToastMessageBase() {

                @Override
                public void onResult(Message msg) {
                    // The reply can arrive after the fragment is detached. Returning early avoids
                    // touching views and resources with no activity, and in that case the progress
                    // dialog is not dismissed here.
                    if (!MineFragment.this.isAdded() || MineFragment.this.getActivity() == null) {
                        return;
                    }
                    MineFragment.this.dissmissProgressDialog();

                    // Here an arg1 of 0 means success, while fetchUserInfo treats 1 as success. A
                    // success without a UserInfo payload is still reported as a failed update.
                    if (0 == msg.arg1) {
                        if (msg.obj != null && msg.obj instanceof UserInfo) {
                            UserInfo info = (UserInfo) msg.obj;
                            ImageLoader.getInstance().displayImage(info.getAvatarUrl(), headPic,
                                    ImageOptionsUtils.getDisplayOptions());
                        } else {
                            MineFragment.this.toast(R.string.user_account_info_head_shot_update_failed);
                        }
                    } else {
                        // On failure the payload is cast to CommonException and turned into a
                        // localized message.
                        String errorTip = BecErrorMessages.getErrorMessage((CommonException) msg.obj,
                                MineFragment.this.getActivity());
                        MineFragment.this.toast(errorTip);
                    }

                }
            });
        }

    }

    // 去微信绑定界面
    private void openWeixinBind() {
        // Starts the bind flow with request code 3000. When it comes back with RESULT_OK,
        // onActivityResult refreshes the user info and posts a bind-refresh event.
        ProviderFactory.getAccountProvider().startWeixinBind(getActivity(), 3000);
    }

    /**
     * Decodes the whole stream at full size. A missing file is logged and yields null, and
     * decodeStream also returns null for data it can't decode, so callers must check for null.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap temp = null;
        try {
            temp = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        return temp;
    }

    /**
     * Must run after rootView is inflated. It also calls findViews, so every field that
     * setClickListeners uses is set once this returns.
     */
    private void bindViews() {
        nickNameText = (TextView) rootView.findViewById(R.id.tv_nickName);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        headPic = (ImageView) rootView.findViewById(R.id.iv_headPic);
        deviceErrorTip = (ImageView) rootView.findViewById(R.id.iv_device_errorTip);
        newFriendTip = (ImageView) rootView.findViewById(R.id.iv_new_friend_tip);
        versionErrorTip = (ImageView) rootView.findViewById(R.id.iv_version_errorTip);
        serviceErrorTip = (ImageView) rootView.findViewById(R.id.iv_service_errorTip);
        topBackground = (RelativeLayout) rootView.findViewById(R.id.rl_top_background);
        arrowView = (ImageView) rootView.findViewById(R.id.arrow_username);
        findViews();
    }

    private void findViews() {
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_userInfo);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_load);
        localFileLayout = (RelativeLayout) rootView.findViewById(R.id.rl_localFile);
        deviceManagerLayout = (LinearLayout) rootView.findViewById(R.id.ll_deviceManager);
        shopLayout = (LinearLayout) rootView.findViewById(R.id.ll_lechang_shop);
        // The shop entry is forced visible, whatever the layout declares.
        shopLayout.setVisibility(View.VISIBLE);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        friendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_friend);
        serviceCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_service_center);
        familyLayout = (RelativeLayout) rootView.findViewById(R.id.mine_family_layout);
    }

    private void setClickListeners() {
        userInfoLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        localFileLayout.setOnClickListener(this);
        deviceManagerLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
        headPic.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
    }

    /**
     * Redraws all four badges from current state and is called on every resume.
     */
    private void refreshAll() {
        refreshDeviceTip();
        updateNewFriendTip();
        updateVersionTip();
        updateServiceTip();
    }

    private void updateVersionTip() {
        // Each badge reads a flag kept in AppPrefs. These methods only reflect that state and
        // never clear it.
        boolean versinoTipVisible = AppPrefs.hasVersionUpdate();
        versionErrorTip.setVisibility(versinoTipVisible ? View.VISIBLE : View.GONE);
    }

    private void updateServiceTip() {
        boolean serviceTipVisible = AppPrefs.hasUnreadUnbind();
        serviceErrorTip.setVisibility(serviceTipVisible ? View.VISIBLE : View.GONE);
    }

    private void updateNewFriendTip() {
        boolean newFriendTipVisible = AppPrefs.hasFriendAddTip();
        setNewFriendTipVisible(newFriendTipVisible);
    }

    /**
     * Uses the provider's cached profile when there is one and draws it right away. Otherwise it
     * starts an asynchronous refresh whose handler fills userInfo and draws it later.
     */
    private void loadUserInfo() {
        userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        if (userInfo == null) {
            fetchUserInfo();
        } else {
            applyUserInfo();
        }
    }

    private void openDeviceManager() {
        // The target screen is looked up by route path through ARouter at run time, not by class.
        ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceManagerActivity").navigation();
    }

    private void openFamily() {
        MyFamilyActivity.start(getActivity());
    }

    private void openDownloadManager() {
        startActivity(new Intent(getActivity(), DownloadManagerActivity.class));
    }

    private void openUserInfo() {
        if (userInfo == null) {
            fetchUserInfo();
            if (userInfo == null) {
                return;
            }
        }
        ProviderFactory.getAccountProvider().gotoUserInfo(getActivity());
    }

    private void openLocalFile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        startActivity(intent);
    }

    private void openServiceCenter() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServiceCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Picks the shop page's string resource by matching the current host address against known
     * hosts. An empty host, or one that matches none of them, falls back to the default shop page.
     */
    private String getShopUrl() {
        String shopUrl = BusinessFacade.getInstance().getHostAddress();
        int key;
        if (TextUtils.isEmpty(shopUrl)) {
            return getResources().getString(R.string.lorreno_shop_website);
        }

        // The checks run in order and use contains, so the first match wins.
        if (shopUrl.contains("www.vendor.example")) {
            key = R.string.lorreno_shop_website;
        }else if(shopUrl.contains("func.vendor.example")){
            key = R.string.lorreno_shop_website_func;
        }else if(shopUrl.contains("dvl.vendor2.example")){
            key = R.string.lorreno_shop_website_dvl;
        }else{
            key = R.string.lorreno_shop_website;
        }

        return getResources().getString(key);
    }

    private void openShop() {
        Logger2.debug(LogTag.TAG, "webview:  gotoShop: " + System.currentTimeMillis());
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                "I16_common_enter_lorreno_shop",
                "I16_common_enter_lorreno_shop");
        String url = getShopUrl();

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        // The web screen receives the page address under url and a share flag under
        // IS_SUPORT_SHARE.
        intent.putExtra("url", url);
        intent.putExtra("IS_SUPORT_SHARE", true);
        startActivity(intent);

    }

    private void openFriend() {

        startActivity(new Intent(getActivity(), MyFriendActivity.class));
    }

    private void openSetting() {
        // Settings is started through the host's animated startActivityForResult, so the host must
        // be a BaseFragmentActivity or the cast fails. Request 10088 gets no special handling in
        // onActivityResult.
        Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
        ((BaseFragmentActivity) getActivity()).startActivityForResultWithAnimation(settingIntent, 10088);
    }

    /**
     * Builds a three-item bottom menu (take picture, choose from album, cancel) and passes it to
     * the dialog as a parcelable list in its arguments. The listener switches on each item's
     * string id, so those ids must stay distinct.
     */
    private void showHeadPicDialog() {
        final ArrayList<CommonMenu4Lc> menus = new ArrayList<CommonMenu4Lc>();

        CommonMenu4Lc whiteAlName = new CommonMenu4Lc();
        whiteAlName.setStringId(R.string.user_account_info_take_picture);
        whiteAlName.setColorId(R.color.common_text_color_black);
        whiteAlName.setDrawId(R.drawable.greyline_btn);
        whiteAlName.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menus.add(whiteAlName);

        CommonMenu4Lc blackAlName = new CommonMenu4Lc();
        blackAlName.setStringId(R.string.user_account_info_select_from_album);
        blackAlName.setColorId(R.color.common_text_color_black);
        blackAlName.setDrawId(R.drawable.greyline_btn);
        blackAlName.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menus.add(blackAlName);

        // 取消
        CommonMenu4Lc cannel = new CommonMenu4Lc();
        cannel.setStringId(R.string.common_cancel);
        cannel.setColorId(R.color.common_text_color_black);
        cannel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        // Only the cancel item gets a top margin, which sets it apart from the two actions.
        cannel.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        cannel.setDrawId(R.drawable.greyline_btn);
        menus.add(cannel);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuListener(new BottomMenuDialog.MenuListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc button) {
                switch (button.getStringId()) {

                case R.string.user_account_info_take_picture:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes to temp_image_capture1.jpg, while the crop writes to
                    // temp_image_capture.jpg. This keeps the crop's input and output in separate
                    // files.
                    // The camera app gets the file through the app's own content address.
                    imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", getAltCaptureFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Without a camera app the start throws ActivityNotFoundException, which
                    // becomes a toast instead of a crash.
                    try {
                        // Started with code 2001. A cancel brings the menu back through
                        // onActivityResult, and a success passes imageUri to startCrop.
                        getActivity().startActivityForResult(intent, 2001);
                    } catch (ActivityNotFoundException e) {
                        toast(R.string.share_can_not_find_app_for_take_pic);
                    }
                    break;

                case R.string.user_account_info_select_from_album:
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Code 2002: the content address of the picked image arrives in the result
                    // data and goes straight to startCrop.
                    getActivity().startActivityForResult(intent1, 2002);
                    break;

                default:
                    // 取消
                    break;
                }

            }
        });

        Bundle bdl = new Bundle();
        bdl.putParcelableArrayList("BUTTON_KEY_LIST", menus);
        dialog.setArguments(bdl);
        // Tapping outside the dialog closes it, the same as choosing cancel.
        dialog.setCancelOnTouchOutside(true);
        dialog.show(getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    /**
     * Returns the crop output file in the media save folder, creating it empty if it is absent. A
     * creation error is ignored and the File is returned anyway. After each crop, onActivityResult
     * reads this file and then deletes it.
     */
    private File getCaptureFile() {
        String captureFilePath = LocalFileManager.getMediaSavePath() + "/temp_image_capture.jpg";
        File captureFile = new File(captureFilePath);
        if (!captureFile.exists()) {
            try {
                captureFile.createNewFile();
            } catch (IOException e) {

            }
        }
        return captureFile;
    }

    /**
     * Works like getCaptureFile but for the camera's output file, so the file exists before
     * FileProvider builds a content address for it.
     */
    private File getAltCaptureFile() {
        String captureFilePath = LocalFileManager.getMediaSavePath() + "/temp_image_capture1.jpg";
        File captureFile = new File(captureFilePath);
        if (!captureFile.exists()) {
            try {
                captureFile.createNewFile();
            } catch (IOException e) {

            }
        }
        return captureFile;
    }

    /**
     * Asynchronous refresh. On an arg1 of 1 with a UserInfo payload it stores the profile and
     * draws it. Any other code becomes an error toast, and a success without that payload is
     * dropped silently. Nothing happens once the fragment has no activity.
     */
    private void fetchUserInfo() {
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {

                if (getActivity() == null) {
                    return;
                }
                if (1 == msg.arg1) {
                    if (msg.obj != null && msg.obj instanceof UserInfo) {
                        userInfo = (UserInfo) msg.obj;
                        applyUserInfo();
                    }

                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * Draws the nickname, with a placeholder when it is empty, and the avatar from avatarInfo. The
     * arrow appears only once a profile is known.
     */
    private void applyUserInfo() {
        if (userInfo == null)
            return;

        arrowView.setVisibility(View.VISIBLE);
        String nickName = userInfo.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.common_content_non);
        }
        nickNameText.setText(nickName);
        // When a returned result asked for it, the cached avatar for this URL is evicted once, so
        // the next display reloads it. Resetting the flag lets later resumes use the cache again.
        if (clearHeaderCache) {

            ScheduleUtils.evictImageFromMemoryCache(userInfo.getAvatarUrl(), headPic);
            clearHeaderCache = false;
        }
        // Without avatar info, the view keeps whatever image it already had.
        if (userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatarUrl != null) {

            ImageLoader.getInstance().displayImage(userInfo.getAvatarInfo().avatarUrl, headPic, DisplayOptions.getAvatarOptions());
        }

    }

    /**
     * The host must be a MainActivity, whose badge is updated first. A pending update check shows
     * the badge at once. Otherwise the badge is hidden, and an asynchronous check for an active
     * sensor may show it again.
     */
    public void refreshDeviceTip() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).updateCsBadge();
        if (AppPrefs.needsUpdateCheck()) {
            deviceErrorTip.setVisibility(View.VISIBLE);
        } else {
            deviceErrorTip.setVisibility(View.INVISIBLE);
            DeviceFacade.getInstance().hasActiveSensorAsync(new LCBusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // Guards against the reply arriving after the fragment is detached.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // On an arg1 of 0 the payload is a Boolean. Any other code leaves the badge
                    // hidden.
                    if (msg.arg1 == 0) {

                        boolean hasActiveSensor = ((Boolean) msg.obj).booleanValue();
                        deviceErrorTip.setVisibility(hasActiveSensor ? View.VISIBLE : View.INVISIBLE);
                    }
                }

            });
        }
    }

    /**
     * Sends the image to the system crop action for a square 200 by 200 JPEG. The result is
     * written to the file from getCaptureFile rather than returned inline. Result code 2005 is
     * handled in onActivityResult, which reads that file.
     */
    public void startCrop(Uri uri) {
        imageUri = uri;
        /* 直接进行剪裁 */
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        // The crop app needs read permission for content addresses such as the camera's
        // FileProvider address.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("noFaceDetection", true);
        // With return-data false the bitmap stays out of the result Intent, and the image is read
        // from the output file instead.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCaptureFile()));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        getActivity().startActivityForResult(cropIntent, 2005);
    }

    @Override
    protected IntentFilter createBroadCast() {

        // These actions reach onReceive: friend changes, and the system's per-minute time tick,
        // which keeps the day or night background current.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        localFilter.addAction(Intent.ACTION_TIME_TICK);
        return localFilter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera or the album reopens the menu, so the user can choose again.
        if (Activity.RESULT_CANCELED == resultCode) {
            switch (requestCode) {
            case 2001:
            case 2002:
                showHeadPicDialog();
                break;

            default:
                break;
            }
        }

        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            refreshBindState();
            Event event_refresh = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event_refresh);
        }

        if (requestCode == 8001 && resultCode == 8002) {
            relogin();
        }

        // Any result that carries extras sets clearHeaderCache from clear_headercache. The flag is
        // false when the key is absent, so a later result without the key clears a pending
        // eviction.
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            clearHeaderCache = extras.getBoolean("clear_headercache");
        }

        // These are separate ifs, each guarded by its own request code, so a single result runs at
        // most one of the avatar steps.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && imageUri != null) {
            startCrop(imageUri);
        }

        // Only non-null data is checked here, and the returned content address is cropped.
        if (requestCode == 2002 && data != null) {
            startCrop(data.getData());
        }

        // The cropped file is decoded and then deleted before the upload. If nothing could be
        // decoded, the upload is skipped.
        if (requestCode == 2005) {
            Bitmap bitmap = loadBitmapFromUri(Uri.fromFile(getCaptureFile()));

            File file = getCaptureFile();
            if (file.exists()) {
                file.delete();
            }
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 选择大图压缩
                Bitmap bmpCompressed = BitmapUtils.compressBitmap(bitmap);

                // PNG ignores the quality value of 70, so the byte size depends on
                // compressBitmap's output. uploadHeadImage rejects results over 204800 bytes.
                bmpCompressed.compress(Bitmap.CompressFormat.PNG, 70, baos);
                uploadHeadImage(baos.toByteArray());
                bmpCompressed.recycle();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap can't open a screen twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
        case R.id.iv_headPic:
            showHeadPicDialog();
            break;
        case R.id.ll_userInfo:
            openUserInfo();
            break;
        case R.id.rl_load:
            openDownloadManager();
            break;
        case R.id.rl_localFile:
            openLocalFile();
            break;
        case R.id.ll_deviceManager:
            openDeviceManager();
            break;
        case R.id.ll_lechang_shop:
            // 商城
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                    "mine_lorreno_shop",
                    "mine_lorreno_shop");
            openShop();
            break;
        case R.id.rl_setting:
            openSetting();
            break;
        case R.id.rl_friend:
            // The friend list needs a bound account. Without one, the bind flow opens instead.
            if (ProviderFactory.getAccountProvider().needBindWeixin()) {
                openWeixinBind();
            } else {
                openFriend();
            }
            break;
        case R.id.ll_service_center:
            openServiceCenter();
            break;
        case R.id.mine_family_layout:
            openFamily();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, even while its view is gone.
        EventEngine.getEventEngine(MessageConstants.MESSAGE_ENGINE).register(eventHandler);
        exitEventEngine = EventEngine.getEventEngine("exit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_info, container, false);
        bindViews();
        setClickListeners();
        // The background is set as soon as the view exists, rather than waiting for the first
        // minute tick.
        updateBackgroundByTime();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventEngine.getEventEngine(MessageConstants.MESSAGE_ENGINE).unregister(eventHandler);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again recomputes the background, so it matches the current hour.
        if (!hidden) {
            updateBackgroundByTime();
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {

            // Only a friend-add message turns the badge on. Nothing in this handler turns it off.
            if (AppPrefs.isFriendAddMessage(intent)) {
                setNewFriendTipVisible(true);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // 根据时间设置背景图片
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // This is the same half-open hour test as in updateBackgroundByTime, but the drawable
            // is set only when the state changes, so most ticks do nothing.
            if (currentHour >= dayStartHour && currentHour < dayEndHour) {
                // 白天模式
                if (isNightMode) {
                    // 如果当前是夜间模式，切换到白天模式
                    isNightMode = false;
                    topBackground.setBackgroundResource(R.drawable.mine_background_day);
                }
            } else {
                // 夜间模式
                if (!isNightMode) {
                    // 如果当前是白天模式，切换到夜间模式
                    isNightMode = true;
                    topBackground.setBackgroundResource(R.drawable.mine_background_night);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so profile changes made on other screens show up on return.
        loadUserInfo();
        refreshAll();
        // Makes sure a lastchecktime.txt file exists in the user image folder and the user video
        // folder. The paths are joined by plain concatenation with no separator added.
        ensureFileExists(LocalFileManager.getUserImageDir() + "lastchecktime.txt");
        ensureFileExists(LocalFileManager.getUserVideoDir() + "lastchecktime.txt");

    }

    /**
     * Creates an empty file at the path if none exists. An I/O error, such as a missing parent
     * folder, is only logged.
     */
    public void ensureFileExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }
    /**
     * 根据当前时间更新背景图片
     */
    private void updateBackgroundByTime() {
        // Unlike the tick handler, this always sets both the drawable and the flag, so the view
        // and isNightMode start out in step. For example, at 06:00 the day background is shown and
        // at 18:00 the night one.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (currentHour >= dayStartHour && currentHour < dayEndHour) {
            // 白天模式
            isNightMode = false;
            topBackground.setBackgroundResource(R.drawable.mine_background_day);
        } else {
            // 夜间模式
            isNightMode = true;
            topBackground.setBackgroundResource(R.drawable.mine_background_night);
        }
    }
}
