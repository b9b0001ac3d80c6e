/*
 * Shows the logged-in account's avatar, nickname, bound phone and bound email, and lets the user
 * change the avatar or nickname or start phone or email binding. An avatar change is a chain of
 * activity results keyed by request code: the camera or the gallery supplies an image, the crop
 * activity writes a 200x200 square into a temp file, and that file is decoded, transformed,
 * PNG-compressed, size-checked and uploaded. The userInfo field is the shared state. It is loaded
 * from LoginManager on a fresh start or from the saved bundle on recreation, replaced by the
 * nested business callbacks, and drawn by refreshViews. The callbacks hold the activity and drive
 * its progress dialog, toasts and redraws.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.UserInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.account.AccountInfoManager;
import com.android.business.manager.LoginManager;
import com.example.dhcommonlib.util.Statistics;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.mobilecommon.utils.ImageUtils;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.login.ValidateStepActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.CommonMenu4Lc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener{
	public static String TAG = UserInfoActivity.class.getSimpleName();
	private CommonTitle commonTitle;
	private RelativeLayout headImgLayout;
	ImageView headImgView;
	private RelativeLayout nicknameLayout;
	private TextView nicknameText;
	private RelativeLayout bindPhoneLayout;
	private TextView bindPhoneText;
	private TextView bindEmailText;
	private RelativeLayout bindEmailLayout;
	UserInfo userInfo;

	/**
	 * Request codes matched in onActivityResult; the bind screens use the literal codes 3001 and
	 * 3002 instead.
	 */
	private final int requestCamera = 2001; // 拍照
	private final int requestPickPhoto = 2002; // 从相册选取照片
	private final int requestNickname = 2003; // 昵称设置
	private final int requestCrop = 2005; // 裁剪照片
	/**
	 * 200 * 1024 = 204800 bytes; uploadHeadImage refuses any compressed avatar longer than this.
	 */
	private final long maxHeadImgSize = 200 * 1024;
	
	/**
	 * Starts at 0, so the first click always passes the 500 ms check in onClick.
	 */
	private long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);
		// A fresh start reads the account from LoginManager; a recreated activity reads the copy
		// that onSaveInstanceState stored under "USER_INFO".
		if (savedInstanceState == null) {
			userInfo = LoginManager.getInstance().getUserInfo();
		} else {
			if (userInfo == null) {
				userInfo = (UserInfo) savedInstanceState.getSerializable("USER_INFO");
			}
		}
		// finish() only schedules closing, so the view setup below still runs; refreshViews draws
		// nothing while userInfo is null.
		if (userInfo == null) {
			finish();
		}
		initViews();
		bindListeners();
		refreshViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, which normally has already set userInfo, so this only fills a field
		// that is still null.
		if (userInfo == null && savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.getSerializable("USER_INFO");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Example: clicks at 1000 ms and 1300 ms give diff 300, so the second is dropped;
		// lastClickTime stays 1000, so a click at 1600 (diff 600) passes.
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - lastClickTime;
		// 防止快速重复点击
		if (diffTime < 500) {
			return;
		}
		lastClickTime = currentTime;
		switch (v.getId()) {
		case R.id.head_img_layout:
			Statistics.statistics(this, "mine_setUserImage", "mine_setUserImage");
			showAvatarPickerDialog();
			break;
		case R.id.nickname_layout:
			Statistics.statistics(this, "mine_setUserName", "mine_setUserName");
			startNickNameActivity();
			break;
		case R.id.rl_bindphone:
			// Both branches open ValidateStepActivity, but with different extras and result codes,
			// so the result is handled differently.
			if (AccountInfoManager.getInstance().isWeixinLogin()){
				startWeixinPhoneBind();
			}else {
				startAccountPhoneBind();
			}
			break;
		case R.id.rl_bind_email:
			if (AccountInfoManager.getInstance().isWeixinLogin()){
				startWeixinEmailBind();
			}else {
				startAccountEmailBind();
			}
			break;
		default:
			break;
		}
	}
	
	// 设置昵称信息
	private void startNickNameActivity() {
		Intent startIntent = new Intent();
		startIntent.setClass(this, AccountNickNameActivity.class);
		Bundle bundle = new Bundle();
		// The nickname screen gets the current account; on RESULT_OK the account is fetched again
		// through refreshUserInfo rather than taken from the returned intent.
		bundle.putSerializable("USER_INFO", userInfo);
		startIntent.putExtras(bundle);
		startActivityForResultWithAnimation(startIntent, requestNickname);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("USER_INFO", userInfo);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCamera:
				// The camera wrote into the spare file whose Uri the picker dialog stored in
				// cropUri before launching it, so the returned intent is not needed.
				if (cropUri != null)
					cropImage(cropUri);
				break;
			case requestPickPhoto:
				// The gallery returns the picked image's content Uri in the result intent.
				cropImage(data.getData());
				break;
			case requestNickname:
				refreshUserInfo();
				break;
			case requestCrop:
				// The crop activity wrote into temp_image_capture.jpg through EXTRA_OUTPUT; the
				// file is decoded before it is deleted, and cropImage recreates it next time.
				Bitmap alterNateBmp = decodeBitmapFromUri(Uri.fromFile(getTempCaptureFile()));
				final File f = getTempCaptureFile();
				if (f.exists()) {
					f.delete();
				}
				if (alterNateBmp != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					alterNateBmp = ImageUtils.transformBitmap(alterNateBmp);
					// PNG is lossless, so Android ignores the quality value 70 here.
					alterNateBmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 70, bos);
					byte[] bytes = bos.toByteArray();
					uploadHeadImage(bytes);
					// Pixel memory is released once the bytes are extracted, since only the byte
					// array is uploaded.
					alterNateBmp.recycle();
					alterNateBmp = null;
				}
				break;
			case 3001:
				// An account-login bind returned; the account is reloaded behind a progress dialog
				// so the new phone or email shows.
				reloadUserInfo();
				break;
			case 3002:
				reloadUserInfo();
				Event e = Event.obtain(R.id.weixin_bind_refresh);
				// A WeChat-login bind also posts weixin_bind_refresh on the "WEIXIN_BIND_REFRESH"
				// engine so its subscribers can update.
				EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(e);
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling the camera or gallery reopens the picker menu; a cancelled crop, nickname
			// or bind screen leaves the page as it is.
			switch (requestCode) {
			case requestPickPhoto:
			case requestCamera:
				showAvatarPickerDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns null when the Uri cannot be opened or the stream does not decode; the requestCrop
	 * case then uploads nothing.
	 */
	private Bitmap decodeBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	// 刷新用户的昵称和邮箱等信息
	private void refreshUserInfo() {
		
		// No progress dialog is shown, and the callback ignores failures, so the page silently
		// keeps its old data if this fails.
		AccountInfoManager.getInstance().refreshUserInfo(new UserInfoRefreshCallback(this));
	}
	
	// 重新加载用户的昵称和邮箱等信息
	private void reloadUserInfo() {
		// UserInfoReloadCallback dismisses this dialog on success and failure alike.
		showProgressDialog(R.layout.progress_dialog);
		AccountInfoManager.getInstance().reloadUserInfo(new UserInfoReloadCallback(this));
	}
	
	private void uploadHeadImage(byte[] headImgData) {
		// An oversize image only produces a toast: no dialog is shown and nothing is uploaded.
		if (headImgData.length > maxHeadImgSize) {
			toast(R.string.head_img_tobig);
		} else {
			showProgressDialog(R.layout.progress_dialog);
			AccountInfoManager.getInstance().uploadHeadImage(headImgData, new HeadImgUploadCallback(this));
		}
	}
	
	Uri cropUri;
	public void cropImage(Uri data) {
		// Records the source image; the requestCamera result reads cropUri, and the picker dialog
		// sets it before the camera starts.
		cropUri = data;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for a 1:1 crop scaled to 200x200. With return-data false, the crop is written to
		// the temp capture file, which the requestCrop case reads.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempCaptureFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, requestCrop);
	}
	
	// 更换头像
	private void showAvatarPickerDialog() {
		// Menu order is camera, album, cancel; AvatarPickerDialog routes a click by the item's
		// text resource id, not by its position.
		ArrayList<CommonMenu4Lc> menuList = new ArrayList<CommonMenu4Lc>();
		CommonMenu4Lc button = new CommonMenu4Lc();
		button.setText(R.string.camera);
		button.setIconResId(R.color.common_text_color_black);
		button.setBackgroundResId(R.drawable.greyline_btn);
		button.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
		menuList.add(button);
		
		button = new CommonMenu4Lc();
		button.setText(R.string.photo_list);
		button.setIconResId(R.color.common_text_color_black);
		button.setBackgroundResId(R.drawable.greyline_btn);
		button.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
		menuList.add(button);
		
		button = new CommonMenu4Lc();
		button.setText(R.string.common_cancel);
		button.setIconResId(R.color.common_text_color_black);
		button.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
		button.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
		button.setBackgroundResId(R.drawable.greyline_btn);
		menuList.add(button);
		
		BottomMenuDialog dialog = new AvatarPickerDialog(this);
		Bundle args = new Bundle();
		args.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
		dialog.setArguments(args);
		dialog.setCancelOnTouchOutside(true);
		dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
		
	}
	
	/**
	 * Creates an empty file when it is missing and ignores an IOException, so the returned File
	 * may still not exist.
	 */
	private File getTempCaptureFile() {
		String mPath = ActivityUtils.getTempDir() + "/temp_image_capture.jpg";
		File f = new File(mPath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
			}
		}
		return f;
	}
	
	/**
	 * A second file for the camera's output, so the crop reads from one file and writes to the
	 * other.
	 */
	final File getAlternateTempCaptureFile() {
		String mPath = ActivityUtils.getTempDir() + "/temp_image_capture1.jpg";
		File f = new File(mPath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
			}
		}
		return f;
	}
	
	/**
	 * Refresh view.
	 */
	public void refreshViews() {
		if (userInfo != null) {
			String nickName = userInfo.getNickName();
			// An empty or null nickname shows the common_content_non placeholder instead.
			String nickNameDisplay = TextUtils.isEmpty(nickName) ? getString(R.string.common_content_non) : nickName;
			nicknameText.setText(nickNameDisplay);
			updatePhoneBinding();
			updateEmailBinding();
			// ImageLoader fetches the avatar URL and sets it on headImgView using the shared
			// avatar display options.
			ImageLoader.getInstance().displayImage(userInfo.getAvatarUrl(), headImgView, DisplayOptions.getAvatarOptions());
		}
	}
	
	private void initViews() {
		commonTitle = (CommonTitle) findViewById(R.id.title);
		commonTitle.initView(R.drawable.common_title_back, 0, R.string.user_info_title);
		commonTitle.setOnTitleClickListener(this);
		
		headImgLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
		headImgView = (ImageView) findViewById(R.id.head_img);

		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nicknameText = (TextView) findViewById(R.id.nickname_tv);
		bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
		bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
		bindEmailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
		bindEmailText = (TextView) findViewById(R.id.tv_bind_email);
	}
	
	/**
	 * Only the avatar and nickname rows are wired here; the phone and email rows get or lose their
	 * listener in updatePhoneBinding and updateEmailBinding.
	 */
	private void bindListeners() {
		headImgLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
	}
	
	private void updatePhoneBinding() {
		String bindPhoneNumber = userInfo.getPhoneNumber();
		boolean flag = false;
		// A non-empty number counts as bound: the row is disabled, loses its listener and icon,
		// and shows the number. Otherwise it is clickable with the add icon and a prompt.
		if (!TextUtils.isEmpty(bindPhoneNumber)) {
			flag = true;
		}
		if (flag) {
			bindPhoneLayout.setEnabled(false);
			bindPhoneLayout.setOnClickListener(null);
			bindPhoneText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			bindPhoneText.setText(bindPhoneNumber);
		} else {
			bindPhoneLayout.setOnClickListener(this);
			bindPhoneLayout.setEnabled(true);
			bindPhoneText.setText(R.string.weixin_bind_phone_tip);
			bindPhoneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
		}
	}
	
	private void updateEmailBinding(){
		String bindEmailAdress = userInfo.getEmail();
		boolean flag = false;
		// Same rule as the phone row: a non-empty email disables the row and shows the address.
		if (!TextUtils.isEmpty(bindEmailAdress)) {
			flag = true;
		}
		if (flag) {
			bindEmailLayout.setEnabled(false);
			bindEmailLayout.setOnClickListener(null);
			bindEmailText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			bindEmailText.setText(bindEmailAdress);
		} else {
			bindEmailLayout.setOnClickListener(this);
			bindEmailLayout.setEnabled(true);
			bindEmailText.setText(R.string.weixin_bind_phone_tip);
			bindEmailText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
		}
	}

	private void startWeixinPhoneBind(){
		// A new, empty WeixinLoginInfo is sent; result code 3002 makes onActivityResult reload and
		// also post the bind-refresh event.
		WeixinLoginInfo weixinLoginInfo = new WeixinLoginInfo();
		Intent intent = new Intent(this, ValidateStepActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_WEIXIN_BIND_ACTIVE",true);
		bundle.putSerializable("WEIXIN_LOGIN_INFO",weixinLoginInfo);
		bundle.putInt("BIND_TYPE", 1);
		intent.putExtras(bundle);
		startActivityForResultWithAnimation(intent,3002);
	}

	private void startAccountPhoneBind(){
		// Account-login binding uses result code 3001, which only reloads the account.
		Intent intent = new Intent(this, ValidateStepActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_ACCOUNT_BIND",true);
		bundle.putInt("BIND_TYPE", 4);
		intent.putExtras(bundle);
		startActivityForResultWithAnimation(intent, 3001);
	}

	private void startWeixinEmailBind(){
		WeixinLoginInfo weixinLoginInfo = new WeixinLoginInfo();
		Intent intent = new Intent(this, ValidateStepActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_WEIXIN_BIND_ACTIVE",true);
		bundle.putSerializable("WEIXIN_LOGIN_INFO",weixinLoginInfo);
		bundle.putInt("BIND_TYPE", 2);
		intent.putExtras(bundle);
		startActivityForResultWithAnimation(intent, 3002);
	}

	private void startAccountEmailBind(){
		Intent intent = new Intent(this, ValidateStepActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_ACCOUNT_BIND", true);
		bundle.putInt("BIND_TYPE", 3);
		intent.putExtras(bundle);
		startActivityForResultWithAnimation(intent, 3001);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		// Only title id 0 is handled; other ids are ignored.
		case 0:
			finishWithResult();
			break;
		}
	}
	
	public void finishWithResult() {
		// Both the title button and the back key come here, returning the launching intent
		// unchanged with RESULT_OK.
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the RESULT_OK path runs; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/** The refreshed account info is shown (no progress dialog is up for this one). */
	static class UserInfoRefreshCallback extends LCBusinessHandler {
		/**
		 * Strong reference to the activity, used to update its userInfo and views when the result
		 * arrives.
		 */
		private final UserInfoActivity owner;

		UserInfoRefreshCallback(UserInfoActivity owner) {
			this.owner = owner;
		}

		@Override
		public void handleBusiness(Message msg) {
			// Only a success carrying a UserInfo replaces the field and redraws; anything else
			// leaves the page unchanged.
			if (msg.what == 1 && msg.obj instanceof UserInfo) {
				owner.userInfo = (UserInfo) msg.obj;
				owner.refreshViews();
			}
		}
	}

	/** The reloaded account info is shown; a failure is shown as its error. */
	static class UserInfoReloadCallback extends LCBusinessHandler {
		private final UserInfoActivity owner;

		UserInfoReloadCallback(UserInfoActivity owner) {
			this.owner = owner;
		}

		@Override
		public void handleBusiness(Message msg) {
			// Dismissed first so the dialog from reloadUserInfo closes whatever the outcome.
			owner.dissmissProgressDialog();
			if (msg.what == 1) {
				// A success without a UserInfo payload still redraws, using the account already
				// held.
				if (msg.obj instanceof UserInfo) {
					owner.userInfo = (UserInfo) msg.obj;
				}
				owner.refreshViews();
			} else {
				// The error code in arg1 is turned into a message by BusinessErrorTip.
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner));
			}
		}
	}

	/** A new head image was stored: the account info is refreshed to show it. */
	static class HeadImgUploadCallback extends LCBusinessHandler {
		private final UserInfoActivity owner;

		HeadImgUploadCallback(UserInfoActivity owner) {
			this.owner = owner;
		}

		@Override
		public void handleBusiness(Message msg) {
			// Closes the dialog from uploadHeadImage before the follow-up refresh, which shows
			// none.
			owner.dissmissProgressDialog();
			if (msg.what == 1) {
				// The upload reply carries no account data, so a refresh fetches it and
				// refreshViews loads the new avatar URL.
				owner.refreshUserInfo();
			} else {
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner));
			}
		}
	}

	/**
	 * Camera takes a picture into the spare capture file (cropped afterwards), the album picks an
	 * image; cancel only closes the menu.
	 */
	static class AvatarPickerDialog extends BottomMenuDialog {

		AvatarPickerDialog(final UserInfoActivity owner) {
			setMenuListener(new MenuListener() {
				@Override
				public void onMenuItemClick(com.mm.android.commonlib.utils.CommonMenu4Lc item) {
					// Routes by the text id set in showAvatarPickerDialog; the cancel item matches
					// neither branch.
					if (item.getStringId() == R.string.camera) {
						// Stored before launching, so the requestCamera result can crop the file
						// the camera writes.
						owner.cropUri = Uri.fromFile(owner.getAlternateTempCaptureFile());
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.cropUri);
						owner.startActivityForResult(intent, owner.requestCamera);
					} else if (item.getStringId() == R.string.photo_list) {
						// Starts the media picker on external images; its result arrives as
						// requestPickPhoto.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						owner.startActivityForResult(intent, owner.requestPickPhoto);
					}
				}
			});
		}
	}
}
