/*
 * Shows a placeholder page for a user without a device of the given kind: a column of stock images
 * and two buttons. The type in the fragment arguments picks which image set fills the content
 * layout, plus the text and action of the right button. The left button opens the store page in a
 * browser. The right button starts AddCamareOrNVRActivity, and for the chat type it also finishes
 * the host activity.
 */
package com.mm.android.lc.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.AddCamareOrNVRActivity;

public class NoDeviceADFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mEmptyContentLayout;
	private TextView mEmptyBtnLeft;
	private TextView mEmptyBtnRight;
	private String mType;

	/**
	 * Argument key for the page type; its two accepted values are the constants that follow.
	 */
	public static final String TYPE = "type";
	public static final String TYPE_CAMERA = "type_camera";
	public static final String TYPE_LCCHAT = "type_lechat";
	
	/**
	 * Drawables stacked top to bottom for the camera page; the next array holds those for the chat
	 * page.
	 */
	private static final int[] defaultImage_video = new int[] {
			R.drawable.video_default_1, R.drawable.video_default_2,
			R.drawable.video_default_3, R.drawable.video_default_4,
			R.drawable.video_default_5 };
	private static final int[] defaultImage_lcchat = new int[] {
			R.drawable.lcchat_default_1, R.drawable.lcchat_default_2,
			R.drawable.lcchat_default_3 };
	
	public static final String SHOP_URL = "http://www.store.example/static/html/shop.html";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes from XML are not applied.
		// The views are kept in fields so onActivityCreated can fill them.
		View view = inflater.inflate(R.layout.empty4fitting, null);
		mEmptyContentLayout = (LinearLayout) view
				.findViewById(R.id.empty_default_content);
		mEmptyBtnLeft = (TextView) view.findViewById(R.id.empty_left);
		mEmptyBtnRight = (TextView) view.findViewById(R.id.empty_right);

		mEmptyBtnLeft.setOnClickListener(this);
		mEmptyBtnRight.setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// An empty or missing type leaves the page with no images and the right button's default
		// text.
		mType = getArguments().getString(TYPE);
		
		if (null == mType || mType.equals("")) {
			return;
		} else if (mType.equals(TYPE_CAMERA)) {
			mEmptyBtnRight.setText(getResources().getString(
					R.string.common_title_add_formtted));
			for (int i=0; i < defaultImage_video.length; i++) {	
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the last image gets the no_device_bottom_height bottom margin, which leaves
				// room below the column; with five camera images that is index 4.
				if (i==defaultImage_video.length-1) {
					params.bottomMargin = getResources().getDimensionPixelOffset(
							R.dimen.no_device_bottom_height);
				}
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setAdjustViewBounds(true);
				imageView.setBackgroundResource(defaultImage_video[i]);
				mEmptyContentLayout.addView(imageView);
			}	
			
			
		} else if (mType.equals(TYPE_LCCHAT)) {
			mEmptyBtnRight.setText(getResources().getString(R.string.add_null_box));
			for (int i = 0; i < defaultImage_lcchat.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Same rule as the camera loop: the last of the three chat images gets the bottom
				// margin.
				if (i==defaultImage_lcchat.length-1) {
					params.bottomMargin = getResources().getDimensionPixelOffset(
							R.dimen.no_device_bottom_height);
				}		
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setAdjustViewBounds(true);
				imageView.setBackgroundResource(defaultImage_lcchat[i]);
				mEmptyContentLayout.addView(imageView);
			}	
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_left:
			// ACTION_VIEW with an http URI goes to whatever app handles web links, normally a
			// browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SHOP_URL));
			startActivity(intent);
			break;
		case R.id.empty_right:
			if (mType.equals(TYPE_CAMERA)) {
				startAddCamareOrNVRActivity();
			} else if (mType.equals(TYPE_LCCHAT)) {
				startAddBoxActivity();
				// For the chat type the host activity closes after the launch, so Back does not
				// return to this placeholder. The camera path leaves it on the stack.
				getActivity().finish();
			}
			break;

		default:
			break;
		}
	}

	private void startAddCamareOrNVRActivity() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), AddCamareOrNVRActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Launches the same activity as the camera path, again with an empty extras bundle.
	 */
	private void startAddBoxActivity() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), AddCamareOrNVRActivity.class);
		startActivity(intent);
	}
}
