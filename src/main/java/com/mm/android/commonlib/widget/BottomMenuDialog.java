/*
 * Builds the menu view in onCreateView: inflates the bottom layout, places the optional custom
 * title first in the button container, fills or hides the title and message, then adds one Button
 * per CommonMenu4Lc in list order. Each button carries its CommonMenu4Lc as tag, so onClick can
 * pass it to the listener before dismissing. The title setter and the outside-touch flag only
 * store values in fields, which onCreateView and onActivityCreated read later. The dismiss
 * listener runs after the platform's own dismiss handling.
 */
package com.mm.android.commonlib.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.utils.CommonMenu4Lc;

import java.util.List;

/**
 * Menu at the bottom of the screen, built from its arguments: "BUTTON_KEY_LIST" holds the
 * CommonMenu4Lc buttons, the optional "TITLE" and "MESSAGE" a string resource id or a String. A
 * button click reports the button to the listener and then closes the menu.
 */
public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {
    private onMenuOnclickListener menuListener;
    /**
     * False by default, so touches outside do not close the menu unless
     * setCanceledOnTouchOutside(true) is called.
     */
    private boolean canceledOnTouchOutside = false;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * 0 means no custom title; onCreateView checks it.
     */
    private int titleLayoutId;
    private String titleText;

    public interface onMenuOnclickListener {
        void onclick(CommonMenu4Lc item);
    }

    public void setOnClickListener(onMenuOnclickListener listener) {
        this.menuListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the layout above the buttons, with the text in its first TextView.
     */
    public void setTitleView(int layoutId, String text) {
        // Read only in onCreateView, so this must be called before the view is created to take
        // effect.
        this.titleLayoutId = layoutId;
        this.titleText = text;
    }

    /**
     * May be called before the dialog exists; the flag is applied once it does.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        // Before the dialog exists getDialog returns null; the stored flag is applied in
        // onActivityCreated.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here in onCreate, before the dialog is created, or it is not used.
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the stored flag here, where the dialog exists, covering calls to
        // setCanceledOnTouchOutside that came earlier.
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_layout, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_bottom_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_bottom_message);
        ViewGroup buttonContainer = (ViewGroup) view.findViewById(R.id.comm);
        Bundle args = getArguments();
        // The custom title is added before any button, so it sits above them in the container.
        if (titleLayoutId != 0) {
            // Inflated with the container for its layout params but not attached; addView attaches
            // it below.
            View customTitle = inflater.inflate(titleLayoutId, buttonContainer, false);
            TextView firstText = firstTextView(customTitle);
            if (firstText != null) {
                firstText.setText(titleText);
            }
            buttonContainer.addView(customTitle);
        }
        // args.get returns the raw value: an Integer is a string resource, a String is shown as
        // given, and anything else hides the view.
        showText(titleView, args == null ? null : args.get("TITLE"));
        showText(messageView, args == null ? null : args.get("MESSAGE"));
        if (args != null) {
            // With no list, the menu shows no buttons and only the title or message.
            List<CommonMenu4Lc> menus = args.getParcelableArrayList("BUTTON_KEY_LIST");
            if (menus != null) {
                for (CommonMenu4Lc menu : menus) {
                    addMenuItem(buttonContainer, inflater, menu);
                }
            }
        }
        return view;
    }

    /**
     * Depth-first search: the view itself if it is a TextView, else the first match in child
     * order, or null, in which case the title text is not set.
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

    private void showText(TextView view, Object text) {
        if (text instanceof Integer) {
            view.setText((Integer) text);
        } else if (text instanceof String) {
            view.setText((String) text);
        } else {
            // Hiding rather than leaving the text empty keeps an absent title or message from
            // taking space.
            view.setVisibility(View.GONE);
        }
    }

    private void addMenuItem(ViewGroup container, LayoutInflater inflater, CommonMenu4Lc menu) {
        Button button = (Button) inflater.inflate(R.layout.dialog_bottom_item_layout, container, false);
        // Each attribute left at 0 (-1 for the size) keeps what dialog_bottom_item_layout defines.
        if (menu.getStringId() != 0) {
            button.setText(menu.getStringId());
        }
        if (menu.getTextAppearance() != 0) {
            // The appearance is applied before the color and size below, so explicit values
            // override the ones the appearance brings.
            button.setTextAppearance(getActivity(), menu.getTextAppearance());
        }
        if (menu.getDrawId() != 0) {
            button.setBackgroundResource(menu.getDrawId());
        }
        if (menu.getColorId() != 0) {
            button.setTextColor(getResources().getColorStateList(menu.getColorId()));
        }
        if (menu.getTextSize() != -1) {
            // The size is raw pixels, not sp.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu.getTextSize());
        }
        // The tag is how onClick learns which CommonMenu4Lc was pressed.
        button.setTag(menu);
        button.setOnClickListener(this);
        // These params replace the item layout's own: full width, wrapped height, and the button's
        // margins in pixels; margins (0, 10, 0, 0) put 10 px above the button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] margins = menu.getMargins();
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        container.addView(button, params);
    }

    @Override
    public void onClick(View view) {
        if (menuListener != null) {
            // The listener runs before dismiss, while the dialog is still showing; without a
            // listener the click only closes the menu.
            menuListener.onclick((CommonMenu4Lc) view.getTag());
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super first so the fragment's own dismissal completes before the caller's listener runs.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
