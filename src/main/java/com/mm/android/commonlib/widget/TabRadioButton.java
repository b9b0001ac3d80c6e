/*
 * Tab button built from an inflated layout with a text view and a tip badge image. The
 * two-argument constructor inflates that layout and reads the icon, label and badge from XML
 * attributes into fields. onFinishInflate then finds the child views, applies those values and
 * hides the badge. showTip and hideTip toggle the badge, and setSelected drives the label's
 * selected state.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.R;

public class TabRadioButton extends FrameLayout {

	Drawable topDrawable;
	CharSequence text;
	Drawable tipImg;

	TextView radioButton;
	ImageView tipImgView;

	public TabRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.radio_button_layout, this, true);

		// Attributes are read by position 0, 1 and 2, so the order inside the TabRadioButton
		// styleable decides which value lands in which field.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabRadioButton);
		topDrawable = a.getDrawable(0);
		text = a.getText(1);
		tipImg = a.getDrawable(2);
		a.recycle();
	}

	public TabRadioButton(Context context) {
		super(context);
	}

	public void hideTip() {
		tipImgView.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		radioButton = (TextView) findViewById(R.id.tab_radio_btn);
		tipImgView = (ImageView) findViewById(R.id.tip_img);
		// The badge starts hidden even when a tip image is given; showTip must reveal it.
		tipImgView.setVisibility(View.GONE);

		radioButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
		radioButton.setText(text);
		tipImgView.setImageDrawable(tipImg);
	}
	
	/**
	 * Does not call super, so only the inner text view changes selected state; this FrameLayout's
	 * own selected flag stays as it was.
	 */
	@Override
	public void setSelected(boolean selected){
		radioButton.setSelected(selected);
	}

	public void showTip() {
		tipImgView.setVisibility(View.VISIBLE);
	}
}
