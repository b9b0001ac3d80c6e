/*
 * Builds and drives one grid cell of a PlayWindow. initCellWindow must run before any method that
 * touches views: until then, and again after removeAllViews, the child views are null and every
 * helper does nothing. Children are stacked in the order they are added (surface, default add
 * view, bottom toolbar, top-left record timer, top-right bit rate, and a full-size direction
 * label), and showDefaultView raises the default view above the rest. Surface callbacks and clicks
 * on the default view go to the IMessage handler. Recording time and stream speed are updated once
 * a second by Runnables on a main-looper Handler, and flags end each loop at its next tick.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A cell of a PlayWindow: the video area (CellPlayWindow), the default view shown while nothing
 * plays, a toolbar, a recording timer, the stream speed and the PTZ direction mark. Its position
 * is the cell position the window control maps to a window index.
 */
public class CellWindow extends RelativeLayout implements IWindow {
	private static final String FOCUS_COLOR = "#ff7f38";
	private static final String NORMAL_COLOR = "#b0b0b9";
	/**
	 * Period in milliseconds for the record timer and the speed label, and how long the direction
	 * mark stays up.
	 */
	private static final long SECOND = 1000;

	/**
	 * Bound to the main looper, so the tick Runnables touch views on the UI thread whichever
	 * thread starts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Slot in the page grid, not the window index; the window index comes from the page handle's
	 * getWinIndexByPostion.
	 */
	private int position;
	private IResource resource;
	private IMessage messageHandle;
	private IWindowPolicy policy;

	private CellPlayWindow cellPlayWin;
	private ImageView defaultView;
	private CellToolBar toolBar;
	private TextView recordView;
	private TextView bitRateView;
	private TextView directionView;

	private boolean focusState = false;
	private boolean scaled = false;
	/**
	 * Only decides whether the speed label is written; the speed tick keeps running while this is
	 * false.
	 */
	private boolean sendStreamSpeed = false;
	private boolean calculatingSpeed = false;
	/**
	 * Written by setStreamSpeed and shown only at the next speed tick, so the label can lag by up
	 * to a second.
	 */
	private int streamSpeed = 0;
	private int recordSeconds = 0;
	private boolean recordCounting = false;

	/**
	 * Adds one second and posts itself again; clearing recordCounting ends the loop at the next
	 * run even if the callback was never removed.
	 */
	private final Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			if (!recordCounting) {
				return;
			}
			recordSeconds++;
			recordView.setText(formatRecordTime(recordSeconds));
			handler.postDelayed(this, SECOND);
		}
	};

	private final Runnable speedTick = new Runnable() {
		@Override
		public void run() {
			if (!calculatingSpeed) {
				return;
			}
			if (sendStreamSpeed) {
				bitRateView.setText(streamSpeed + "KB/s");
			}
			handler.postDelayed(this, SECOND);
		}
	};

	public CellWindow(Context context) {
		super(context);
	}

	/**
	 * Hours do not wrap. Example: 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so
	 * "01:02:05"; 90000 gives "25:00:00".
	 */
	static String formatRecordTime(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Builds the cell's views on first use and takes the window's resource, events and policy. */
	public void initCellWindow(IResource resource, IMessage messageHandle, IWindowPolicy policy) {
		// The resource, handler and policy are replaced on every call, but the views are built
		// only the first time; reloadToolbarResource applies a new resource to the existing
		// toolbar.
		this.resource = resource;
		this.messageHandle = messageHandle;
		this.policy = policy;
		if (cellPlayWin != null) {
			return;
		}
		Context context = getContext();
		cellPlayWin = new CellPlayWindow(context);
		addView(cellPlayWin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The callback reads the messageHandle field when it fires, so a handler set by a later
		// initCellWindow gets the events.
		cellPlayWin.getSurfaceView().getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (CellWindow.this.messageHandle != null) {
					CellWindow.this.messageHandle.onSurfaceCreated(CellWindow.this);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (CellWindow.this.messageHandle != null) {
					CellWindow.this.messageHandle.onSurfaceChanged(CellWindow.this);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

		defaultView = new ImageView(context);
		defaultView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Placeholder of an empty cell; clicking it reports Control_Open for this cell.
		defaultView.setImageResource(android.R.drawable.ic_input_add);
		defaultView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CellWindow.this.messageHandle != null) {
					CellWindow.this.messageHandle.onControlClick(CellWindow.this, IWindowListener.ControlType.Control_Open);
				}
			}
		});
		addView(defaultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		toolBar = new CellToolBar(context, this);
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				resource != null && resource.getToolbarHeight() > 0 ? resource.getToolbarHeight() : LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(toolBar, barParams);
		// Stays hidden until showCellWindowbar.
		toolBar.setVisibility(GONE);

		recordView = new TextView(context);
		recordView.setTextColor(Color.RED);
		recordView.setVisibility(GONE);
		LayoutParams recParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recParams.addRule(ALIGN_PARENT_TOP);
		recParams.addRule(ALIGN_PARENT_LEFT);
		addView(recordView, recParams);

		bitRateView = new TextView(context);
		bitRateView.setTextColor(Color.WHITE);
		bitRateView.setVisibility(GONE);
		LayoutParams rateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rateParams.addRule(ALIGN_PARENT_TOP);
		rateParams.addRule(ALIGN_PARENT_RIGHT);
		addView(bitRateView, rateParams);

		directionView = new TextView(context);
		directionView.setTextColor(Color.WHITE);
		directionView.setGravity(Gravity.CENTER);
		directionView.setVisibility(GONE);
		// Label for showDictionPic, covering the whole cell and centred; as the last child it
		// draws above the others until showDefaultView raises the default view.
		addView(directionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The cell starts empty, with the default view on top.
		showDefaultView();
	}

	IResource getResource() {
		return resource;
	}

	IWindowPolicy getPolicy() {
		return policy;
	}

	private PlayWindow getPlayWindow() {
		ViewParent parent = getParent();
		// Null when the cell is not a direct child of a PlayWindow, and then getToolbarText
		// returns an empty string.
		return parent instanceof PlayWindow ? (PlayWindow) parent : null;
	}

	/** The text the window control holds for the window shown here. */
	String getToolbarText() {
		PlayWindow pw = getPlayWindow();
		if (pw == null || pw.getPageHandle() == null) {
			return "";
		}
		// The position is mapped to a window index first, so the text follows whichever window
		// currently sits in this slot.
		return pw.getPageHandle().getToolbarText(pw.getPageHandle().getWinIndexByPostion(position));
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public CellPlayWindow getCellPlayWin() {
		return cellPlayWin;
	}

	@Override
	public SurfaceView getDispalyView() {
		// Null before initCellWindow and after removeAllViews.
		return cellPlayWin == null ? null : cellPlayWin.getSurfaceView();
	}

	public SurfaceView getSurfaceView() {
		return getDispalyView();
	}

	public CellToolBar getToolBar() {
		return toolBar;
	}

	// ---- visibility ----

	public void showCellWindow() {
		setVisibility(VISIBLE);
	}

	public void hideCellWindow() {
		setVisibility(GONE);
	}

	public void showCellWindowbar() {
		if (toolBar != null) {
			toolBar.setVisibility(VISIBLE);
			// Refreshed when shown, so the text and images match the current window and resource.
			toolBar.refreshToolbar();
		}
	}

	/**
	 * The caller picks the hidden state, GONE or INVISIBLE.
	 */
	public void hideCellWindowbar(int visibility) {
		if (toolBar != null) {
			toolBar.setVisibility(visibility);
		}
	}

	public int getToolbarVisiblity() {
		return toolBar == null ? GONE : toolBar.getVisibility();
	}

	public void setToolbarImage(int btnIndex, String image) {
		if (toolBar != null) {
			toolBar.setButtonImage(btnIndex, image);
		}
	}

	public void setToolbarImageVisible(int btnIndex, int visible) {
		if (toolBar != null) {
			toolBar.setButtonVisible(btnIndex, visible);
		}
	}

	public void reloadToolbarResource() {
		if (toolBar != null) {
			toolBar.refreshToolbar();
		}
	}

	public void hideAllBtn() {
		if (toolBar != null) {
			toolBar.hideAllButtons();
		}
	}

	public void switchStreamTypeShow(int streamType) {
		if (toolBar != null) {
			toolBar.setStreamType(streamType);
		}
	}

	/** Shows the video surface (the stream is playing). */
	public void showPlayRander() {
		// Only the surface and the default view change; the toolbar and the timers are left alone.
		if (cellPlayWin != null) {
			cellPlayWin.getSurfaceView().setVisibility(VISIBLE);
		}
		if (defaultView != null) {
			defaultView.setVisibility(GONE);
		}
	}

	public void hidePlayRander() {
		if (cellPlayWin != null) {
			// INVISIBLE keeps the surface's space in the layout, unlike GONE.
			cellPlayWin.getSurfaceView().setVisibility(INVISIBLE);
		}
	}

	/** The add-camera view of an empty cell. */
	public void showDefaultView() {
		if (defaultView != null) {
			defaultView.setVisibility(VISIBLE);
			// bringToFront reorders the children so the placeholder draws above the surface and
			// the overlays.
			defaultView.bringToFront();
		}
	}

	@Override
	public void showOpenBtn() {
		showDefaultView();
	}

	@Override
	public void hideOpenBtn() {
		if (defaultView != null) {
			defaultView.setVisibility(GONE);
		}
	}

	/** Back to the empty state: no picture, no recording timer, the default view. */
	public void stopVideo() {
		// Hides the picture, resets the timer to zero, hides its label, then raises the default
		// view.
		hidePlayRander();
		stopRecordCount();
		hideCellWindowRecord();
		showDefaultView();
	}

	public void refreshCellWindow() {
		reloadToolbarResource();
		if (cellPlayWin != null) {
			cellPlayWin.refreshLayout();
		}
		invalidate();
	}

	/** A PTZ slide in direction: its name is shown over the picture for a moment. */
	public void showDictionPic(final IWindowListener.Direction direction) {
		if (directionView == null) {
			return;
		}
		// A null direction hides the label at once; otherwise the enum name is shown, and a posted
		// task hides it a second later.
		directionView.setText(direction == null ? "" : direction.name());
		directionView.setVisibility(direction == null ? GONE : VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				directionView.setVisibility(GONE);
			}
		}, SECOND);
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}

	public boolean isScaled() {
		return scaled;
	}

	// ---- focus ----

	private void setBorder(String color) {
		// A 2-pixel border in the given colour; each call replaces the whole background.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(2, Color.parseColor(color));
		setBackgroundDrawable(drawable);
	}

	public void showFocus() {
		focusState = true;
		setBorder(FOCUS_COLOR);
	}

	public void lostFocus() {
		focusState = false;
		setBorder(NORMAL_COLOR);
	}

	public void setFocusCell() {
		showFocus();
	}

	public void lostFocusCell() {
		lostFocus();
	}

	public boolean isShowFocusState() {
		return focusState;
	}

	// ---- recording timer ----

	public void showCellWindowRecord() {
		if (recordView != null) {
			recordView.setText(formatRecordTime(recordSeconds));
			recordView.setVisibility(VISIBLE);
		}
	}

	public void hideCellWindowRecord() {
		if (recordView != null) {
			recordView.setVisibility(GONE);
		}
	}

	public void startRecordCount() {
		// The guard keeps a second loop from being posted while one runs; the first tick comes a
		// second after the start.
		if (recordCounting) {
			return;
		}
		recordCounting = true;
		handler.postDelayed(recordTick, SECOND);
	}

	public void stopRecordCount() {
		// Also resets the count, so the next start counts from zero unless setRecordStartTime runs
		// first.
		recordCounting = false;
		recordSeconds = 0;
		handler.removeCallbacks(recordTick);
	}

	public String getCurrentRecordTime() {
		return formatRecordTime(recordSeconds);
	}

	/** Continues the timer from "HH:mm:ss" (e.g. the time another cell had reached). */
	public void setRecordStartTime(String time) {
		// Reads the fields left to right in base 60: "01:02:05" gives (1*60+2)*60+5 = 3725. Null
		// gives 0, any field that is not a number gives 0 for the whole time, and the timer is not
		// started here.
		int seconds = 0;
		if (time != null) {
			String[] parts = time.split(":");
			try {
				for (String part : parts) {
					seconds = seconds * 60 + Integer.parseInt(part.trim());
				}
			} catch (NumberFormatException e) {
				seconds = 0;
			}
		}
		recordSeconds = seconds;
		if (recordView != null) {
			recordView.setText(formatRecordTime(recordSeconds));
		}
	}

	// ---- stream speed ----

	public void startCalculateStreamSpeed() {
		// Same guard as startRecordCount, so only one speed loop runs.
		if (calculatingSpeed) {
			return;
		}
		calculatingSpeed = true;
		handler.postDelayed(speedTick, SECOND);
	}

	public void stopCalculateStreamSpeed() {
		// The label keeps the last speed it showed.
		calculatingSpeed = false;
		handler.removeCallbacks(speedTick);
	}

	public void setSendStreamSpeedFlag(boolean flag) {
		sendStreamSpeed = flag;
	}

	public void setBiteRateVisiblity(boolean visible) {
		if (bitRateView != null) {
			bitRateView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/** The stream speed the player last reported (KB/s). */
	void setStreamSpeed(int value) {
		streamSpeed = value;
	}

	public void removeAllMessageHandle() {
		// Clears both flags and every pending Runnable on this handler, direction-hide tasks
		// included; recordSeconds keeps its value.
		recordCounting = false;
		calculatingSpeed = false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void removeAllViews() {
		// The fields are nulled so the null-guarded helpers do nothing and a later initCellWindow
		// builds the views again.
		super.removeAllViews();
		cellPlayWin = null;
		defaultView = null;
		toolBar = null;
		recordView = null;
		bitRateView = null;
		directionView = null;
	}
}
