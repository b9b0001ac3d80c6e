/*
 * Shows one control-panel cell made of an icon and a label, with its look and clickability driven
 * by an integer state code. The four- and five-argument constructors run init, which inflates the
 * layout, binds both views, wires the click and finally applies the state. A click hands the item
 * itself to the registered OnMenuClickListener, so one listener can serve many items and tell them
 * apart by getMenuId. Every instance shares one height, computed once from the screen metrics and
 * forced in onMeasure.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.Utils;

public class PlayControlPanelMenuItem extends RelativeLayout {

	/**
	 * The state values double as image levels for the icon in setState, so a level-list icon can
	 * show a different picture per state.
	 */
	public static final int STATE_DISABLED = 0;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_CLOSED = 3;
	public static final int STATE_OPENED = 4;

	/**
	 * Marks an item built without a menu id; the one-argument constructor keeps this value.
	 */
	private static final int INVLID_MENU_ID = Integer.MAX_VALUE;

	private int mMenuId = INVLID_MENU_ID;

	private ImageView mControlIconIv;
	private TextView mControlNameTv;

	private int mState;

	private OnMenuClickListener mMenuClickListener;

	/**
	 * Static cache shared by all items; 0 means not yet computed, so the metrics are read only on
	 * the first measure.
	 */
	private static int mHeight = 0;

	// Item height: a third of the screen width, scaled down by a density-dependent ratio
	private static int getViewHeight() {
		// Example: a 1080-pixel-wide screen at 480 dpi (at least DENSITY_XHIGH, which is 320)
		// gives 1080 / 3 = 360, then 360 / 1.25 = 288 pixels.
		if (mHeight == 0) {
			DisplayMetrics dm = Utils.getDisplayMetrics();
			int width = dm.widthPixels;
			int densityDpi = dm.densityDpi;
			float f;
			if (densityDpi >= DisplayMetrics.DENSITY_XHIGH)
				f = (float) 1.25;
			else
				f = (float) 1.07;
			mHeight = (int) ((width / 3.0F) / f);
		}
		return mHeight;
	}

	private void init(Context context, int menuId, int controlName, int icon, int initState) {
		// Inflates with this view as the parent, so the two child views can be found with
		// findViewById just below.
		LayoutInflater.from(context).inflate(R.layout.media_play_control_item, this);
		mMenuId = menuId;
		mControlNameTv = (TextView) findViewById(R.id.tv_control_name);
		mControlIconIv = (ImageView) findViewById(R.id.iv_control_icon);
		mState = initState;
		setText(controlName);
		setIcon(icon);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMenuClickListener != null) {
					mMenuClickListener.onPlayControlPanelMenuClick(PlayControlPanelMenuItem.this);
				}
			}
		});
		// Runs after setOnClickListener, which makes the view clickable, so a disabled initial
		// state can still turn clickability back off.
		setState(initState);
	}

	public PlayControlPanelMenuItem(Context context) {
		super(context);
		setBackgroundResource(R.color.white);
	}

	public PlayControlPanelMenuItem(Context context, int menuId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.media_play_control_item, this);
		mMenuId = menuId;
	}

	public PlayControlPanelMenuItem(Context context, int menuId, int controlName, int icon) {
		super(context);
		init(context, menuId, controlName, icon, STATE_NORMAL);
	}

	public PlayControlPanelMenuItem(Context context, int menuId, int controlName, int icon, int initState) {
		super(context);
		init(context, menuId, controlName, icon, initState);
	}

	public ImageView getIcon() {
		return mControlIconIv;
	}

	public int getMenuId() {
		return mMenuId;
	}

	public int getState() {
		return mState;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An EXACTLY spec fixes the height whatever the parent asks for, while the width spec
		// passes through unchanged.
		int realHeight = MeasureSpec.makeMeasureSpec(getViewHeight(), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, realHeight);
	}

	public void setIcon(int icon) {
		mControlIconIv.setImageResource(icon);
	}
	
	public void setOnMenuClickListener(OnMenuClickListener l) {
		mMenuClickListener = l;
	}

	public void setState(int state) {
		mState = state;
		mControlIconIv.setImageLevel(state);
		// Any state other than STATE_DISABLED, including unknown values, takes the enabled colours
		// and the selector background.
		setClickable(state == STATE_DISABLED ? false : true);
		if (state == STATE_DISABLED) {
			setBackgroundResource(R.color.white);
			mControlNameTv.setTextColor(getResources().getColor(R.color.lc_disabled_text_color));
		} else {
			mControlNameTv.setTextColor(getResources().getColor(R.color.lc_common_text_color));
			setBackgroundResource(R.drawable.media_play_control_item_bg_selector);
		}
	}

	public void setText(int menuNameResId) {
		mControlNameTv.setText(menuNameResId);
	}

	public interface OnMenuClickListener {
		public void onPlayControlPanelMenuClick(PlayControlPanelMenuItem item);
	}

}
