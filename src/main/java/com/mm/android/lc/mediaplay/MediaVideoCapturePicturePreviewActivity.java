/*
 * Shows a captured picture from the file_path extra at full screen width with a 16:9 height. The
 * user can go back, recapture, or confirm with the setting button. Only the setting button sets a
 * result with the path; every button click closes the screen.
 */
package com.mm.android.lc.mediaplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaVideoCapturePicturePreviewActivity extends Activity implements View.OnClickListener, CommonTitle.OnTitleClickListener{

	private CommonTitle titleBar;
	private ImageView pictureView;
	private Button recaptureButton;
	private Button settingButton;
	
	private String filePath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_video_capture_picture_preview_layout);
		initViews();
		loadPreviewImage();
	}
	
	/**
	 * Sizes the view to the screen width and a 16:9 height using integer division, so a
	 * 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
	 */
	public void fitPreviewSize(final ImageView preview){
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int swidth = metrics.widthPixels;
        int sheight = swidth * 9 / 16;
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        params.width = swidth;
        params.height = sheight;
        preview.setLayoutParams(params);
	}
	
	void initViews(){
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setTitleLeft(R.drawable.common_title_back);
		titleBar.setTitleCenter(R.string.media_play_set_picture_preview_title);
		titleBar.setOnTitleClickListener(this);
		
		pictureView = (ImageView) findViewById(R.id.iv_picture);
		// Runs before any image is loaded, so the picture is decoded into the final 16:9 size.
		fitPreviewSize(pictureView);
		recaptureButton = (Button) findViewById(R.id.recapture_btn);
		recaptureButton.setOnClickListener(this);
		settingButton = (Button) findViewById(R.id.setting_btn);
		settingButton.setOnClickListener(this);
	}
	
	void loadPreviewImage(){
		filePath = getIntent().getStringExtra("file_path");
		ImageLoader.getInstance().displayImage("file://" + filePath, pictureView);
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Repeated taps in quick succession are ignored, so finish is not triggered twice.
		if (ActivityUtils.isFastDoubleClick()) {
			return;
		}
		switch (id) {
		// 左侧返回按钮
		case 0:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Recapture sets no result, so the caller receives the default cancelled result once the
		// screen finishes below.
		case R.id.recapture_btn:
			break;
		case R.id.setting_btn:
			Intent data = new Intent();
			data.putExtra("file_path", filePath);
			// -1 is the value of Activity.RESULT_OK; the caller gets the same file path back.
			setResult(-1, data);
			break;
		default:
			break;
		}
		// Reached for every click, so any button closes the screen.
		finish();
	}
	

}
