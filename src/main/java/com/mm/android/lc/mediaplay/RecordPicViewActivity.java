/*
 * Shows alarm-message pictures in a swipeable pager and returns the message on screen to the
 * caller. onCreate builds messageInfoList either from the single MESSAGE_INFO extra or from the
 * alarm list held by MessageManager, then opens the pager at that message. PhotoPagerAdapter
 * builds a PhotoView for each entry and loads the first picture URL of that message. A tap on a
 * picture, or the back key, calls returnResultAndFinish, which reads the pager's current item.
 */
package com.mm.android.lc.mediaplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.CloudRequestResult;
import com.android.business.exception.BusinessException;
import com.android.business.manager.MessageManager;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CoverLoadRequest;
import com.mm.android.lc.common.GuideTapDialog;
import com.mm.android.lc.ui.jazzyviewpager.JazzyViewPager;
import com.mm.android.lc.ui.jazzyviewpager.OutlineContainer;
import com.mm.android.lc.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RecordPicViewActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	private JazzyViewPager viewPager;

	private PhotoPagerAdapter pagerAdapter;

	private ArrayList<CloudRequestResult> messageInfoList = new ArrayList<CloudRequestResult>();
	/**
	 * Stays -1 when the message is not found in the loaded list, and is overwritten by
	 * instantiateItem whenever a page is built.
	 */
	private int currentPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_pic_view);
		if (null != getIntent() && null != getIntent().getExtras()) {
			boolean isMessageSwitchSupport = getIntent().getExtras().getBoolean("is_message_switch_support");
			CloudRequestResult messageInfo =  (CloudRequestResult) getIntent().getExtras().getSerializable("MESSAGE_INFO");
			// With switching support only the passed message is shown. Otherwise the full alarm
			// list is loaded, and indexOf returns -1 when no entry equals the passed message.
			if (isMessageSwitchSupport) {
				messageInfoList.add(messageInfo);
				currentPosition = 0;
			} else {
				try {
					messageInfoList.addAll((ArrayList<CloudRequestResult>) MessageManager.getInstance().getAlarmMessageList());
					currentPosition = messageInfoList.indexOf(messageInfo);
					showGuideDialog();
				} catch (BusinessException e) {
					// The screen cannot be filled without the list, so it closes instead of
					// showing an empty pager.
					finish();
					e.printStackTrace();
				}
			}
			viewPager = (JazzyViewPager) findViewById(R.id.img_pager);
			viewPager.setOnPageChangeListener(this);
			viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
			pagerAdapter = new PhotoPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			// A -1 from indexOf falls back to the first page.
			if (-1 == currentPosition) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(currentPosition);
			}
		}
	}

	private void showGuideDialog() {
		// Shown only while the RecordView preference is false; the same key is handed to the
		// dialog.
		if (!PreferencesHelper.getInstance(getApplicationContext()).getBoolean("RecordView")) {
			final GuideTapDialog dialog = new GuideTapDialog.Builder()
					.setGravity(Gravity.CENTER)
					.setOffset(0)
					.setImageResource(R.drawable.guide_videotape_slide)
					.setPreferenceKey("RecordView")
					.build();
			dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	class PhotoPagerAdapter extends PagerAdapter {

		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.common_defaultcover_big)
				.showImageOnLoading(R.drawable.common_defaultcover_big)
				.cacheOnDisk(true).cacheInMemory(true).build();

		@Override
		public int getCount() {
			return null == messageInfoList ? 0 : messageInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages can be wrapped in an OutlineContainer, so the adapter compares the wrapped
			// child with the page object instead of the container.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
			// Clears the pager's record for this position so it no longer refers to the removed
			// view.
			viewPager.setObjectForPosition(null, position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The pager also builds neighbouring pages, so this holds the last page built rather
			// than the page shown; returnResultAndFinish reads getCurrentItem instead.
			currentPosition = position;
			final PhotoView view = new PhotoView(RecordPicViewActivity.this);
			view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					returnResultAndFinish();
				}
			});
			// A null message or an empty picture list loads a null URI, which shows the default
			// cover set by showImageForEmptyUri.
			if (null == messageInfoList.get(position)
					|| 0 == messageInfoList.get(position).getPicUrlList().size()) {
				ImageLoader.getInstance().displayImage(null, view,
						displayOptions);
			} else {
				ImageLoader.getInstance().displayImage((String) messageInfoList.get(position).getPicUrlList().get(0), view, displayOptions,
						new CoverLoadRequest(ActivityUtils.getCoverKey(messageInfoList.get(position).getDeviceId())));
			}

			((JazzyViewPager) container).addView(view, 0);
			// Registers the view with the pager for this position, and destroyItem clears it
			// again.
			viewPager.setObjectForPosition(view, position);
			return view;
		}

	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before the default handling finishes the activity, otherwise the
		// caller would not receive the message.
		returnResultAndFinish();
		super.onBackPressed();
	}

	final void returnResultAndFinish() {
		Intent intent = new Intent();
		// Returns the message on the page shown, which can differ from the one passed in after
		// swiping.
		intent.putExtra("MESSAGE_INFO", messageInfoList.get(viewPager.getCurrentItem()));
		setResult(-1, intent);
		finish();
	}
}
