package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cover drawn over each cell window (title, loading, error and play buttons).
 */
public interface CoverViewAdapter {
	/**
	 * The cover for window winId; convertView is the cover the window shows now (null at first)
	 * and may be reused.
	 */
	View getCoverView(int winId, View convertView, ViewGroup parent);
}
