/*
 * Extends the multi-cell PlayWindow by giving each cell index a lazily created CoverView, kept in
 * a SparseArray and attached inside that cell's CellPlayWindow. The index-based display methods
 * hide the cell's open button, usually cancel any fade and bring the cover to the front, then
 * delegate to the matching CoverView method. Cover clicks return through the CoverViewListener
 * callbacks, which map the CoverView back to its index and forward it to the PlayWindowListener.
 * After uninit, the destroyed flag makes the display methods return without acting.
 */
package com.mm.android.lc.mediaplay.videoview.playwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.mm.uc.CellPlayWindow;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindow;
import com.mm.uc.PlayWindow;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class LCPlayWindow extends PlayWindow implements CoverView.CoverViewListener {
	/**
	 * Keyed by cell index; an entry stays until uninit clears the whole map.
	 */
	private SparseArray<CoverView> coverViews;

	/**
	 * Set only by uninit and checked at the start of each display method.
	 */
	boolean destroyed = false;

	/**
	 * Kept alongside the superclass's copy so cover clicks can be forwarded with their cell index.
	 */
	private PlayWindowListener windowListener;

	public LCPlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCoverViews();
	}

	private void initCoverViews() {
		coverViews = new SparseArray<CoverView>();
	}

	public void setWindowListener(PlayWindowListener listener) {
		super.setWindowListener(listener);
		windowListener = listener;
	}

	/**
	 * Creates the cover on first use, then makes sure it is the view attached to the cell's
	 * CellPlayWindow. The play window's tag records which cover is attached: a different one is
	 * removed and replaced, and the same one is not added twice. If the cell window or its play
	 * window is null, the cover is returned unattached.
	 */
	private CoverView getCoverView(int index) {
		CoverView coverView = coverViews.get(index);
		if (coverView == null) {
			coverView = new CoverView(getContext());
			coverView.setListener(this);
			coverViews.put(index, coverView);
		}

		CellWindow cellWindow = (CellWindow) getWindow(index);
		if (cellWindow != null) {
			CellPlayWindow cellPlayWin = cellWindow.getCellPlayWin();
			if (cellPlayWin != null) {
				CoverView coverView2 = (CoverView) cellPlayWin.getTag();
				if (coverView2 == null) {
					cellPlayWin.addView(coverView, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					cellPlayWin.setTag(coverView);
				} else if (coverView2 != null && !coverView2.equals(coverView)) {
					cellPlayWin.removeView(coverView2);
					cellPlayWin.addView(coverView, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					cellPlayWin.setTag(coverView);
				}
			}
		}
		return coverView;
	}

	public boolean isWaitingShowing(int index) {
		return getCoverView(index).isWaitingShowing();
	}

	public boolean isReplayShowing(int index) {
		return getCoverView(index).isReplayShowing();
	}
	
	public boolean isReplayTipShowing(int index) {
		return getCoverView(index).isReplayTipShowing();
	}

	public boolean isLockShowing(int index) {
		return getCoverView(index).isLockShowing();
	}

	/**
	 * Makes the cover visible and brings it forward, but unlike resetCover it does not cancel a
	 * running fade.
	 */
	public void showReplay(int index) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(index);
		CoverView coverView = getCoverView(index);
		coverView.setVisibility(VISIBLE);
		coverView.bringToFront();
		coverView.showReplay();
	}

	public void showLockButton(int index) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(index);
		CoverView coverView = getCoverView(index);
		coverView.setVisibility(VISIBLE);
		coverView.bringToFront();
		coverView.showLockButton();
	}

	public void showReplayPrompt(int index, int icon, int description) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(index);
		CoverView coverView = getCoverView(index);
		coverView.setVisibility(VISIBLE);
		coverView.bringToFront();
		coverView.showReplayPrompt(icon, description);
	}

	/**
	 * The cover's own visibility is not changed, so a hidden cover stays hidden.
	 */
	public void clearReplay(int index) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(index);
		CoverView coverView = getCoverView(index);
		coverView.clearReplay();
	}

	/**
	 * showCover is passed on as CoverView.showWaiting's refresh argument.
	 */
	public void showWaiting(int index, boolean showCover) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(index);
		resetCover(index);
		CoverView coverView = getCoverView(index);
		coverView.showWaiting(showCover);
	}
	
	public void hideCover(int index) {
		animateCover(index, false);
	}
	
	/** 取消淡出动画并将封面显示到最前 */
	private void resetCover(int index) {
		// The cover's tag holds the fade animator stored by animateCover; clearing it means a
		// later reset has nothing to cancel.
		CoverView coverView = getCoverView(index);
		ObjectAnimator animator = (ObjectAnimator) coverView.getTag();
		if (animator != null) {
			animator.cancel();
			coverView.setTag(null);
		}
		coverView.setVisibility(VISIBLE);
		coverView.bringToFront();
	}
	
	/**
	 * fade true starts a 300 ms alpha animation from 1 to 0 and stores it on the cover's tag so
	 * resetCover can cancel it, leaving the end handling to CoverFadeListener; false hides the
	 * cover at once.
	 */
	private void animateCover(int index, boolean fade) {
		CoverView coverView = getCoverView(index);
		if (fade) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, "alpha", 1f, .0f);
			animator.setDuration(300);
			animator.addListener(new CoverFadeListener(this, coverView));
			coverView.setTag(animator);
			animator.start();
		} else {
			coverView.setVisibility(GONE);
		}
	}
	
	public void fadeOutCover(int index) {
		animateCover(index, true);
	}

	@Deprecated
	public void showCoverLegacy(int index, boolean isAlarmCover) {
	}

	/**
	 * A null window for the index is skipped.
	 */
	public void hideOpenButton(int sender) {
		IWindow cellwindow = getWindow(sender);
		if (cellwindow != null) {
			cellwindow.hideOpenBtn();
		}
	}

	/** 显示网络封面图，url为图片地址 */
	public void showCoverUrl(int sender, String url) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showCoverUrl(url);
	}

	/** 显示封面图，coverResId为资源文件id */
	public void showCoverResource(int sender, int coverResId) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showCoverResource(coverResId);
	}

	public void showPreviewButton(int sender) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showPreviewButton();
	}

	public void hidePreviewButton(int sender) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		CoverView coverView = getCoverView(sender);
		coverView.hidePreviewButton();
	}

	/** 显示网络封面图，url为图片地址,listener 显示完网络图片后的监听 */
	public void showCoverUrlWithListener(int sender, String url,
			SimpleImageLoadingListener listener, FileImageDecoder decoder) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showCoverUrlWithListener(url, listener, decoder);
	}

	public void showPlayButton(int sender) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showPlayButton();
	}

	public void showPlayIcon(int ico,int sender ) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showPlayIcon(ico);
	}

	public void showOfflineTip(int sender) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.setOfflineTipVisible(true);
	}

	public void showOfflineTipText(int sender, int resId) {
		if (isDestroyed()) {
			return;
		}
		hideOpenButton(sender);
		resetCover(sender);
		CoverView coverView = getCoverView(sender);
		coverView.showOfflineTip(resId);
	}

	/**
	 * Reverses the show methods by hiding the cover and showing the cell's open button again; the
	 * cover stays in the map for reuse.
	 */
	public void removeCover(int sender) {
		if (isDestroyed()) {
			return;
		}
		CoverView coverView = getCoverView(sender);
		coverView.setVisibility(GONE);
		IWindow cellwindow = getWindow(sender);
		if (cellwindow != null) {
			cellwindow.showOpenBtn();
		}
	}

	@Override
	public void onPlayClicked(CoverView coverView) {
		if (windowListener != null) {
			// indexOfValue compares by reference, so a cover that is no longer in the map, for
			// example after uninit, is reported as index -1; the other three callbacks map the
			// same way.
			int position = coverViews.indexOfValue(coverView);
			int index = position < 0 ? -1 : coverViews.keyAt(position);
			windowListener.onPlayClick(index);
		}
	}

	@Override
	public void onReplayClicked(CoverView coverView) {
		if (windowListener != null) {
			int position = coverViews.indexOfValue(coverView);
			int index = position < 0 ? -1 : coverViews.keyAt(position);
			windowListener.onReplayClick(index);
		}
	}
	
	/**
	 * Display methods check destroyed and return early afterwards, and the emptied map makes
	 * clicks from old covers resolve to -1.
	 */
	@Override
	public void uninit() {
		super.uninit();
		destroyed = true;
		coverViews.clear();
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void onLockClicked(CoverView coverView) {
		if (windowListener != null) {
			int position = coverViews.indexOfValue(coverView);
			int index = position < 0 ? -1 : coverViews.keyAt(position);
			windowListener.onLockClick(index);
		}
	}

	@Override
	public void onPreviewClicked(CoverView coverView) {
		if (windowListener != null) {
			int position = coverViews.indexOfValue(coverView);
			int index = position < 0 ? -1 : coverViews.keyAt(position);
			windowListener.onPreviewClick(index);
		}
	}
}
