/*
 * Builds the title bar in code: a left icon, a centred column of title text over a row of hidden
 * state icons, and a right group of two icons. Each tappable part is stored in a position-keyed
 * SparseArray, and this view is the click listener of all of them. onClick maps the tapped view
 * back to its position for the one OnTitleIconClickListener, and the setters look views up the
 * same way or use the held fields.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mediaplaymodule.R;

/**
 * The live view's title bar: a back icon on the left (position 0), the title in the middle
 * (position 1) with a row of state icons under it (position 4, filled by the screen), and two
 * icons on the right (positions 2 and 3). Taps report the position to the listener.
 */
public class StatesInCenterTitle extends RelativeLayout implements View.OnClickListener {
    /**
     * These are the keys of the items array and the values passed to onTitleIconClick. RIGHT_2
     * shows to the left of RIGHT because right2Layout is added to the right row first.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_RIGHT_2 = 3;
    public static final int POSITION_CENTER_SUB = 4;

    public interface OnTitleIconClickListener {
        void onTitleIconClick(int position);
    }

    /**
     * Maps each position to the view that reports it; the five keys 0 to 4 are put once in the
     * constructor and never change.
     */
    private final SparseArray<View> items = new SparseArray<View>();
    private final ImageView leftIcon;
    private final TextView centerText;
    private final LinearLayout centerSubLayout;
    private final ImageView rightIcon;
    private final LinearLayout right2Layout;
    private final ImageView right2Icon;
    private OnTitleIconClickListener listener;

    public StatesInCenterTitle(Context context) {
        this(context, null);
    }

    public StatesInCenterTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels for the current screen, e.g. 36 px at density 3. It pads all
        // three icons, so each icon's view, and with it its tap area, is 12dp larger on every
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftIcon = new ImageView(context);
        leftIcon.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftIcon, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerText.setGravity(Gravity.CENTER);
        center.addView(centerText);
        centerSubLayout = new LinearLayout(context);
        centerSubLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerSubLayout.setGravity(Gravity.CENTER);
        // The state icons IconVisibilityController shows and hides.
        for (int id : new int[]{R.id.iv_status_record, R.id.iv_status_share, R.id.iv_status_alarm,
                R.id.iv_status_authority, R.id.iv_status_sd}) {
            // Each icon starts GONE, so while all of them are hidden the row takes no height under
            // the title.
            ImageView icon = new ImageView(context);
            icon.setId(id);
            icon.setVisibility(GONE);
            centerSubLayout.addView(icon);
        }
        center.addView(centerSubLayout);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        // The second right icon is wrapped in its own layout, and that layout is what position 3
        // maps to; setItemEnabled has to pass enabled on to right2Icon itself.
        right2Layout = new LinearLayout(context);
        right2Icon = new ImageView(context);
        right2Icon.setPadding(padding, padding, padding, padding);
        right2Layout.addView(right2Icon);
        right.addView(right2Layout);
        rightIcon = new ImageView(context);
        rightIcon.setPadding(padding, padding, padding, padding);
        right.addView(rightIcon);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);

        items.put(POSITION_LEFT, leftIcon);
        items.put(POSITION_CENTER, centerText);
        items.put(POSITION_RIGHT, rightIcon);
        items.put(POSITION_RIGHT_2, right2Layout);
        items.put(POSITION_CENTER_SUB, centerSubLayout);
        // Every registered view, the title text and the state row included, gets this view as
        // click listener, which also makes each of them clickable.
        for (int i = 0; i < items.size(); i++) {
            items.valueAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // SparseArray.indexOfValue compares by identity, so only the exact registered view is
        // found; any other view gives -1 and is ignored.
        int index = items.indexOfValue(v);
        if (index >= 0 && listener != null) {
            listener.onTitleIconClick(items.keyAt(index));
        }
    }

    public void setOnTitleIconClickListener(OnTitleIconClickListener listener) {
        this.listener = listener;
    }

    /** The icons of the left, right and second right positions (0: none). */
    public void setTitleIcons(int leftRes, int rightRes, int right2Res) {
        setIcon(leftIcon, leftRes);
        setIcon(rightIcon, rightRes);
        setIcon(right2Icon, right2Res);
    }

    /**
     * Resource id 0 hides the view (GONE, so it takes no width) and leaves its old image in place.
     * For right2Icon this hides only the icon, not right2Layout.
     */
    private static void setIcon(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    public void setTitleCenter(int resId) {
        centerText.setText(resId);
    }

    public void setTitleTextCenter(String text) {
        centerText.setText(text);
    }

    /**
     * A position with no item, e.g. 7, does nothing. Hiding uses GONE, so a side group shrinks or
     * the title column loses that line.
     */
    public void setTitleIconVisible(boolean visible, int position) {
        View item = items.get(position);
        if (item != null) {
            item.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * ViewGroup.setEnabled does not reach children, so for position 3 the inner icon is set too
     * and can draw its disabled state.
     */
    public void setItemEnabled(boolean enabled, int position) {
        View item = items.get(position);
        if (item != null) {
            item.setEnabled(enabled);
            if (item == right2Layout) {
                right2Icon.setEnabled(enabled);
            }
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; the state icons inside keep their
     * own visibility.
     */
    public void setVisibleCenterSub(int visibility) {
        centerSubLayout.setVisibility(visibility);
    }

    /** The row of state icons under the title. */
    public LinearLayout getTitleCenterSubLl() {
        return centerSubLayout;
    }

    public LinearLayout getTitleRight2Ll() {
        return right2Layout;
    }
}
