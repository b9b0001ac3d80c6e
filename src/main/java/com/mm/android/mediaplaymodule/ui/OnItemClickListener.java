/*
 * Callback reporting a click on a view together with its position.
 */
package com.mm.android.mediaplaymodule.ui;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick2(View view, int position);
}
