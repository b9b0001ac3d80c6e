/*
 * Previews a captured picture whose path comes from the file_path extra. The image is sized to the
 * full screen width with a 16:9 height. Tapping the setting button returns RESULT_OK with that
 * path. Any other click finishes without setting a result.
 */
package com.mm.android.mediaplaymodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaVideoCapturePicturePreviewActivity extends Activity implements  View.OnClickListener, CommonTitle.OnTitleClickListener{

	private CommonTitle titleBar;
	private ImageView pictureView;
	private Button recaptureButton, settingButton;
	private String filePath;
	
	void initViews() {
        titleBar = (CommonTitle)findViewById(R.id.common_title);
        titleBar.setTitleLeft(R.drawable.common_title_back);
        titleBar.setTitleCenter(R.string.media_play_set_picture_preview_title);
        titleBar.setOnTitleClickListener(this);
        pictureView = (ImageView)findViewById(R.id.iv_picture);
        adjustPreviewSize(pictureView);

        recaptureButton = (Button)findViewById(R.id.recapture_btn);
        recaptureButton.setOnClickListener(this);
        settingButton = (Button)findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);
	}

	/**
	 * The height comes from the screen width by integer arithmetic. For example, a 1080-pixel
	 * width gives 1080*9/16 = 607.5, truncated to 607.
	 */
	public void adjustPreviewSize(ImageView imageView){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(outMetrics);
	    int width = outMetrics.widthPixels;
	    int height = width * 9 / 16;//默认按16:9显示
		ViewGroup.LayoutParams params=imageView.getLayoutParams();
	    params.width = width;
	    params.height = height;
	    imageView.setLayoutParams(params);
	}
	
	void loadPicture() {
		filePath = getIntent().getStringExtra("file_path");
		ImageLoader.getInstance().displayImage("file://" + filePath, pictureView);
	}
	
	@Override
	public void onCommonTitleClick(int id) {
		// Only title id 0 closes the screen, and rapid repeat clicks are ignored.
		if (!UIUtils.isFastDoubleClick() && id == 0) {
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen, but only the setting button attaches the path and
		// RESULT_OK. The recapture button leaves the default cancelled result.
		if (v.getId() == R.id.setting_btn) {
			Intent intent = new Intent();
			intent.putExtra("file_path", filePath);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_video_capture_picture_preview_layout);
		
		initViews();
		// loadPicture must run after initViews because it draws into pictureView, which initViews
		// looks up.
		loadPicture();
	}
	
}
