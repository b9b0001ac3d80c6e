/*
 * Progress dialog that only adds a constructor taking a theme resource.
 */
package com.mm.android.lc.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
