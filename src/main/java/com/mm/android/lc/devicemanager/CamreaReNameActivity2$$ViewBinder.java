/*
 * Binds the rename screen's name field and title into the activity's fields by view id, and clears
 * both on unbind. findRequiredView reports the named field when the view is missing from the
 * layout.
 */
package com.mm.android.lc.devicemanager;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class CamreaReNameActivity2$$ViewBinder<T extends CamreaReNameActivity2> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.mNameText = (EditText) finder.castView(
				(View) finder.findRequiredView(source, R.id.camera_rename_text, "field 'mNameText'"),
				R.id.camera_rename_text, "field 'mNameText'");
		target.mTitleView = (CommonTitle) finder.castView(
				(View) finder.findRequiredView(source, R.id.title, "field 'mTitleView'"), R.id.title, "field 'mTitleView'");
	}

	@Override
	public void unbind(T target) {
		// Clearing both fields keeps the activity from holding views after unbind.
		target.mNameText = null;
		target.mTitleView = null;
	}
}
