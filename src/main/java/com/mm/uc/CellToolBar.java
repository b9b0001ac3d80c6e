/*
 * Draws the bottom bar of one CellWindow: a text that stretches, a stream-type label and image
 * buttons made on first use by index. Button images come from per-cell paths in cellImages, with
 * the owning cell's IResource as the fallback. refreshToolbar reads the text, images and height
 * from the cell again whenever either source changes. A blinking button is driven by a Runnable
 * that posts itself again and is kept in shining, so a button has at most one blink loop, and
 * stopShining must be called to end it.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The toolbar at the bottom of a cell: a text (the window's toolbar text), the stream type, and
 * image buttons by index whose images come from the window's resource or are set per cell.
 */
public class CellToolBar extends LinearLayout {
	/**
	 * refreshToolbar loads images only for indices 0 to 7; button() itself takes any index, so a
	 * higher button can exist but never gets an image here.
	 */
	static final int MAX_BUTTONS = 8;

	private final CellWindow cell;
	private final TextView textView;
	private final TextView streamTypeView;
	/**
	 * Filled by button(), which appends each new view after the two text views, so the order on
	 * screen follows the order in which indices were first used, not their values.
	 */
	private final SparseArray<ImageView> buttons = new SparseArray<ImageView>();
	/**
	 * An empty or missing path here falls back to the resource's image for that index.
	 */
	private final SparseArray<String> cellImages = new SparseArray<String>();
	/**
	 * At most one blink Runnable per button; a stored entry is what makes startShining refuse a
	 * second start.
	 */
	private final SparseArray<Runnable> shining = new SparseArray<Runnable>();

	public CellToolBar(Context context, CellWindow cell) {
		super(context);
		this.cell = cell;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#80000000"));
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		// Zero width with weight 1 lets the text take all the room that the stream label and
		// buttons leave.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		streamTypeView = new TextView(context);
		streamTypeView.setTextColor(Color.WHITE);
		addView(streamTypeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private ImageView button(int btnIndex) {
		ImageView button = buttons.get(btnIndex);
		if (button == null) {
			button = new ImageView(getContext());
			// A new button starts hidden; only setButtonVisible shows it, so a refresh that sets
			// its image does not reveal it.
			button.setVisibility(GONE);
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			buttons.put(btnIndex, button);
		}
		return button;
	}

	void setButtonImage(int btnIndex, String image) {
		cellImages.put(btnIndex, image);
		refreshToolbar();
	}

	void setButtonVisible(int btnIndex, int visibility) {
		button(btnIndex).setVisibility(visibility);
	}

	void hideAllButtons() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.valueAt(i).setVisibility(GONE);
		}
	}

	/** 0 is the main (HD) stream, any other value the extra (SD) stream. */
	void setStreamType(int streamType) {
		streamTypeView.setText(streamType == 0 ? "HD" : "SD");
	}

	/** Makes button btnIndex blink (Slow: every 800 ms, Fast: every 300 ms) until stopShining. */
	public boolean startShining(final int btnIndex, FlashMode mode) {
		if (shining.get(btnIndex) != null) {
			return false;
		}
		final ImageView button = button(btnIndex);
		final long period = mode == FlashMode.Fast ? 300 : 800;
		Runnable blink = new Runnable() {
			@Override
			public void run() {
				// Switches between full alpha and 0.2 each period; removeCallbacks in stopShining
				// breaks this self-posting loop.
				button.setAlpha(button.getAlpha() < 1f ? 1f : 0.2f);
				postDelayed(this, period);
			}
		};
		shining.put(btnIndex, blink);
		postDelayed(blink, period);
		return true;
	}

	public boolean stopShining(int btnIndex, FlashMode mode) {
		Runnable blink = shining.get(btnIndex);
		if (blink == null) {
			return false;
		}
		removeCallbacks(blink);
		shining.remove(btnIndex);
		// Restores full alpha, since the loop may have stopped on the faded phase.
		button(btnIndex).setAlpha(1f);
		return true;
	}

	/** Re-reads the toolbar text, the button images and the height. */
	public void refreshToolbar() {
		String text = cell.getToolbarText();
		textView.setText(text == null ? "" : text);
		IResource resource = cell.getResource();
		for (int i = 0; i < MAX_BUTTONS; i++) {
			String image = cellImages.get(i);
			// A per-cell image wins, else the resource's image for index i; with neither, the
			// button keeps whatever bitmap it already had.
			if (TextUtils.isEmpty(image) && resource != null) {
				image = resource.getToolbarImage(i);
			}
			if (!TextUtils.isEmpty(image)) {
				// Decodes the file on every refresh; button(i) creates the button here (hidden) if
				// it did not exist yet.
				button(i).setImageBitmap(BitmapFactory.decodeFile(image));
			}
		}
		// The height is applied only once the bar has layout params, that is after it has been
		// added to its cell, and only for a positive resource height.
		if (resource != null && getLayoutParams() != null && resource.getToolbarHeight() > 0) {
			getLayoutParams().height = resource.getToolbarHeight();
			requestLayout();
		}
		View parent = (View) getParent();
		if (parent != null) {
			parent.invalidate();
		}
	}
}
