/*
 * Bottom-sheet style dialog whose buttons are built from a list of CommonMenu4Lc passed in the
 * arguments under "BUTTON_KEY_LIST". A title and a message can come from "TITLE" and "MESSAGE",
 * each either a string resource id or a String, and an extra title layout can be set with
 * setTitleView. Because onCreateView reads the setters' values, the setters must be called before
 * the view is created. A button click passes that button's item to MenuListener and then
 * dismisses. The dismiss listener hears about every dismissal.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.lc.R;

import java.util.List;

public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private List<CommonMenu4Lc> menuItems;

	private ViewGroup buttonContainer;
	private MenuListener menuListener;
	/**
	 * Controls both the dialog window's own outside-touch cancel and clicks on this fragment's
	 * root view.
	 */
	private boolean cancelOnTouchOutside = false;
	private DialogInterface.OnDismissListener dismissListener;
	private int titleLayoutId;
	private String titleText;

	/**
	 * Attached to the root view in onViewCreated. The buttons take their own clicks, so only taps
	 * on the surrounding area reach this listener.
	 */
	private View.OnClickListener outsideClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (cancelOnTouchOutside) {
				BottomMenuDialog.this.dismiss();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.checks_dialog);
	}

	/**
	 * A value of 0 for a resource field, or -1 for the text size, keeps the item layout's default.
	 * getMargins must return at least four values: left, top, right, bottom.
	 */
	private void addMenuItem(ViewGroup container, LayoutInflater inflater, CommonMenu4Lc menu4Lc) {
		// Inflating with no parent drops the XML layout params, so the params built below decide
		// the size.
		Button menuBtn = (Button) inflater.inflate(R.layout.dialog_bottom_item_layout, null);
		if (menu4Lc.getStringId() != 0) {
			menuBtn.setText(menu4Lc.getStringId());
		}
		if (menu4Lc.getTextAppearance() != 0) {
			menuBtn.setTextAppearance(getActivity(),menu4Lc.getTextAppearance());
		}
		if (menu4Lc.getDrawId() != 0) {
			menuBtn.setBackgroundResource(menu4Lc.getDrawId());
		}
		if (menu4Lc.getColorId() != 0) {
			menuBtn.setTextColor(getResources().getColorStateList(menu4Lc.getColorId()));
		}
		if (menu4Lc.getTextSize() != -1) {
			// The size is in raw pixels: a value of 42 gives 42 px on every screen density.
			menuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu4Lc.getTextSize());
		}
		// The tag lets onClick recover which menu item was pressed.
		menuBtn.setTag(menu4Lc);
		menuBtn.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.lc_common_menu_height));

		params.setMargins(menu4Lc.getMargins()[0],menu4Lc.getMargins()[1],menu4Lc.getMargins()[2],menu4Lc.getMargins()[3]);
		container.addView(menuBtn,params);
	}

	/**
	 * Shows the layout above the buttons, with the text in its first TextView.
	 */
	public void setTitleView(int layoutId, String text) {
		// These values are only read in onCreateView, so they must be set before the dialog is
		// shown.
		this.titleLayoutId = layoutId;
		this.titleText = text;
	}

	public void setMenuListener(MenuListener listener) {
		menuListener = listener;
	}

	/** Told when the dialog goes away, whether by a choice or not. */
	public void setOnMenuDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
		// Before the dialog exists, only the flag is stored, and onActivityCreated applies it
		// later. Any exception while updating a live dialog is ignored, but the stored flag still
		// changes.
		try {
			if (null != getDialog()) {
				getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_bottom_layout, container, false);
		titleView = (TextView) view.findViewById(R.id.dialog_bottom_title);
		messageView = (TextView) view.findViewById(R.id.dialog_bottom_message);
		buttonContainer = (ViewGroup) view.findViewById(R.id.comm);
		if (titleLayoutId != 0) {
			// Passing the container supplies layout params without attaching the view. Because it
			// is added before the buttons, it appears above them.
			View customTitle = inflater.inflate(titleLayoutId, buttonContainer, false);
			TextView firstText = firstTextView(customTitle);
			if (firstText != null) {
				firstText.setText(titleText);
			}
			buttonContainer.addView(customTitle);
		}
		// With no arguments, no buttons are added, and the title and message views keep their
		// layout text and stay visible.
		if (null != getArguments()) {
			if (getArguments().containsKey("BUTTON_KEY_LIST")) {
				menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
				if (null != menuItems && !menuItems.isEmpty()) {
					for (CommonMenu4Lc menu4Lc : menuItems) {
						addMenuItem(buttonContainer, inflater, menu4Lc);
					}
				}
			}
			if (getArguments().containsKey("TITLE")) {
				Object title = getArguments().get("TITLE");
				// An Integer is used as a string resource id. Any other type leaves the layout's
				// text in place and keeps the view visible.
				if (title instanceof Integer) {
					titleView.setText((Integer) title);
				} else if (title instanceof String) {
					titleView.setText((String) title);
				}
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (getArguments().containsKey("MESSAGE")) {
				Object message = getArguments().get("MESSAGE");
				if (message instanceof Integer) {
					messageView.setText((int) message);
				} else if (message instanceof String) {
					messageView.setText((String) message);
				}
			} else {
				messageView.setVisibility(View.GONE);
			}

		}
		return view;
	}
	/**
	 * Depth-first, in child order. For example, LinearLayout(ImageView, LinearLayout(TextView A),
	 * TextView B) returns A. Returns null when no TextView exists.
	 */
	private static TextView firstTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = firstTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(outsideClickListener);
	}

	/**
	 * The listener runs before dismiss, while the dialog is still attached.
	 */
	public void onClick(View view) {
		if (menuListener != null) {
			menuListener.onMenuItemClick((CommonMenu4Lc) view.getTag());
		}
		dismiss();
	}

	/**
	 * 菜单监听
	 */
	public interface MenuListener {
		void onMenuItemClick(CommonMenu4Lc CommonMenu4Lc);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Forwarded for every dismissal: a button click, an outside tap, or back.
		super.onDismiss(dialog);
		if (null != dismissListener) {
			dismissListener.onDismiss(dialog);
		}
	}
}
