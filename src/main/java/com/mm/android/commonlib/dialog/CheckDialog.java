/*
 * Shows a full-screen dialog with a list and a common title bar, and a tap on the title bar closes
 * it. Subclasses fill mListView with an adapter and report back through mChecksDayListener.
 */
package com.mm.android.commonlib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.widget.CommonTitle;

public class CheckDialog extends BaseDialogFragment implements
		CommonTitle.OnTitleClickListener {

	/**
	 * Argument key for an int that is read as a string resource id and replaces the centre title
	 * text when present.
	 */
	public static final String TITLE = "TITLE";
	
	protected ListView mListView;
	private CommonTitle mTitle;
	protected ChecksDayListener mChecksDayListener;

	@Override
	public void onCommonTitleClick(int id) {
		// Dismisses for every click id the title reports, so back and any other title element act
		// the same.
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.checks_dialog_fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.checks_dialog_layout, null, false);
		mListView = (ListView) v.findViewById(android.R.id.list);
		mListView.setCacheColorHint(0);
		mTitle = (CommonTitle) v.findViewById(R.id.common_title);
		mTitle.initView(R.drawable.common_title_back, 0, R.string.about_account_modify_nickname);
		mTitle.setOnTitleClickListener(this);
		if(getArguments() != null && getArguments().containsKey(TITLE)) {
			mTitle.setTitleCenter(getArguments().getInt(TITLE));
		}
		return v;
	}

	public interface ChecksDayListener {
		public void onDismissClick(View v);
	}
	
	/**
	 * Only stored here, for subclasses to call.
	 */
	public void setChecksDayListener(ChecksDayListener checksDayListener) {
		this.mChecksDayListener = checksDayListener;
	}
}
