/*
 * Builds all of its children in code: four side buttons, a centre column holding title and
 * subtitle, and a one-pixel bottom line. The side buttons start hidden and appear once applyRes
 * gives them a string or an icon. Each clickable child carries its position id as its tag, and
 * onClick passes that tag to the single listener. onMeasure fixes the bar's height whenever the
 * layout does not set one exactly. The many setters are thin aliases over applyRes, viewOf and the
 * child views, so they can be called in any order once a constructor has run.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left and an inner-left button, an inner-right and a right button, and a centre
 * title with an optional subtitle. A button shows an icon (drawable resource) or a text (string
 * resource). Clicks report the button's position: 0 left, 1 inner left, 2 right, 3 inner right,
 * 4 centre.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
    /**
     * The click ids match the tags set in build, and viewOf maps them back to the views.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_LEFT_2 = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;
    public static final int ID_CENTER = 4;

    /**
     * Sizes are in sp, so they follow the user's font scale setting.
     */
    private static final float SIDE_TEXT_SP = 15;
    private static final float CENTER_TEXT_SP = 18;
    private static final float SUB_TEXT_SP = 12;

    private TextView left;
    private TextView left2;
    private TextView right;
    private TextView right2;
    private LinearLayout centerLayout;
    private TextView center;
    protected TextView centerSub;
    private View bottomLine;

    /**
     * One listener at a time; null silences all clicks.
     */
    private OnTitleClickListener listener;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    public CommonTitle(Context context) {
        super(context);
        // build must run here because every setter reads the child fields it fills.
        build(context);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        int pad = dp(10);

        // sideButton gives each button a generated id before left2 and right2 anchor to left and
        // right with RIGHT_OF and LEFT_OF; without an id, getId() would return NO_ID and the rule
        // could not find its anchor.
        left = sideButton(context, ID_LEFT, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        left2 = sideButton(context, ID_LEFT_2, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RIGHT_OF, left.getId());
        addView(left2, lp);

        right = sideButton(context, ID_RIGHT, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);

        right2 = sideButton(context, ID_RIGHT_2, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(LEFT_OF, right.getId());
        addView(right2, lp);

        // The title and subtitle are stacked and centred, so a hidden subtitle leaves the title in
        // the middle of the bar.
        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        center = new TextView(context);
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, CENTER_TEXT_SP);
        center.setSingleLine(true);
        center.setEllipsize(TextUtils.TruncateAt.END);
        center.setGravity(Gravity.CENTER);
        // Only the title text gets a tag and the listener; the subtitle gets neither, so taps on
        // it report nothing.
        center.setTag(ID_CENTER);
        center.setOnClickListener(this);
        centerLayout.addView(center);
        centerSub = new TextView(context);
        centerSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUB_TEXT_SP);
        centerSub.setSingleLine(true);
        centerSub.setGravity(Gravity.CENTER);
        // The subtitle stays GONE until setVisibleCenterSub shows it; setting its text alone does
        // not.
        centerSub.setVisibility(GONE);
        centerLayout.addView(centerSub);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred across the whole bar, not between the buttons, so a long title can run under
        // them unless setChangeCenterWidthForWebView limits it.
        lp.addRule(CENTER_IN_PARENT);
        addView(centerLayout, lp);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0x1f000000);
        // Full width and exactly one pixel high, pinned to the bottom edge.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lp);
    }

    /**
     * Every button starts GONE with its position as tag; applyRes makes it visible.
     */
    private TextView sideButton(Context context, int position, int pad) {
        TextView view = new TextView(context);
        view.setId(View.generateViewId());
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIDE_TEXT_SP);
        view.setTag(position);
        view.setOnClickListener(this);
        view.setVisibility(GONE);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates the result, e.g. 10dp at density
        // 2.0 gives 20px, and 48dp at density 3.0 gives 144px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One bar high (48dp) unless the layout gives an exact height: the full-height buttons and the
     * bottom line would otherwise stretch a wrap_content bar over the whole screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both AT_MOST and UNSPECIFIED become an exact 48dp here; a height the layout gives
        // exactly is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Guards against a click arriving with no Integer tag, which would otherwise fail the cast
        // below.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onCommonTitleClick((Integer) v.getTag());
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the left icon and the right icon (or text), 0 hiding that button, and the centre text,
     * which 0 leaves as it is.
     */
    public void initView(int leftRes, int rightRes, int centerRes) {
        // Only the outer buttons change here; left2 and right2 keep whatever was set before.
        applyRes(left, leftRes);
        applyRes(right, rightRes);
        // Unlike setTitleCenter, which clears the title on 0, initView skips the call on 0 and
        // leaves the current title in place.
        if (centerRes != 0) {
            setTitleCenter(centerRes);
        }
    }

    /**
     * A string resource becomes the button's text, any other resource its icon; 0 hides it.
     */
    private void applyRes(TextView view, int resId) {
        // Clears both the text and the icon, so a button hidden here shows nothing old when it is
        // made visible again.
        if (resId == 0) {
            view.setText("");
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setVisibility(GONE);
            return;
        }
        // getResourceTypeName throws Resources.NotFoundException for an id the app does not have.
        // For example, a string id becomes text and a drawable id becomes an icon on the text's
        // left side.
        if ("string".equals(getResources().getResourceTypeName(resId))) {
            // Each branch clears the other kind of content, so switching a button from icon to
            // text never shows both at once.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setText(resId);
        } else {
            view.setText("");
            view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        view.setVisibility(VISIBLE);
    }

    /**
     * Ids outside 0 to 4 give null, and every caller then does nothing.
     */
    private View viewOf(int id) {
        switch (id) {
            case ID_LEFT:
                return left;
            case ID_LEFT_2:
                return left2;
            case ID_RIGHT:
                return right;
            case ID_RIGHT_2:
                return right2;
            case ID_CENTER:
                return center;
            default:
                return null;
        }
    }

    /**
     * Enables or disables the button at the given position; a disabled button takes no clicks.
     */
    public void setEnabled(boolean enabled, int id) {
        View view = viewOf(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * setTitleEnabled and setButtonEnabled are both plain aliases of setEnabled.
     */
    public void setTitleEnabled(boolean enabled, int id) {
        setEnabled(enabled, id);
    }

    public void setButtonEnabled(boolean enabled, int id) {
        setEnabled(enabled, id);
    }

    /**
     * The selected state drives state-list drawables and colors; as with setEnabled, an unknown id
     * is ignored.
     */
    public void setTitleSelected(boolean selected, int id) {
        View view = viewOf(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setTitleCenter(int resId) {
        // 0 clears the title here, while initView treats 0 as "leave the title unchanged".
        if (resId == 0) {
            center.setText("");
        } else {
            center.setText(resId);
        }
    }

    public void setTitleTextCenter(int resId) {
        setTitleCenter(resId);
    }

    public void setTitleTextCenter(String text) {
        center.setText(text);
    }

    public void setTitleTextCenterSub(String text) {
        centerSub.setText(text);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE. The subtitle's own text size and color stay as they are.
     */
    public void setVisibleCenterSub(int visibility) {
        centerSub.setVisibility(visibility);
    }

    public void setTextColorCenterSub(int colorRes) {
        // Takes a color resource id, not a color value; a color state list lets the text change
        // with the enabled and selected states.
        centerSub.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * setTitleLeft, setIconLeft and setTitleTextLeft all go through applyRes, which picks text or
     * icon from the resource type, whatever the method's name says.
     */
    public void setTitleLeft(int resId) {
        applyRes(left, resId);
    }

    public void setIconLeft(int resId) {
        applyRes(left, resId);
    }

    public void setIconLeft2(int resId) {
        applyRes(left2, resId);
    }

    public void setTitleRight(int resId) {
        applyRes(right, resId);
    }

    public void setIconRight(int resId) {
        applyRes(right, resId);
    }

    public void setIconRight2(int resId) {
        applyRes(right2, resId);
    }

    public void setTitleTextLeft(int resId) {
        applyRes(left, resId);
    }

    public void setTitleTextRight(int resId) {
        applyRes(right, resId);
    }

    public void setTextColorLeft(int colorRes) {
        left.setTextColor(getResources().getColorStateList(colorRes));
    }

    public void setTextColorRight(int colorRes) {
        right.setTextColor(getResources().getColorStateList(colorRes));
    }

    public void setVisibleLeft(int visibility) {
        // A later applyRes on the same button sets its visibility again, overriding the value set
        // here.
        left.setVisibility(visibility);
    }

    public void setVisibleLeft2(int visibility) {
        left2.setVisibility(visibility);
    }

    public void setVisibleRight(int visibility) {
        right.setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        right2.setVisibility(visibility);
    }

    public void setVisibleCenter(int visibility) {
        // Hides or shows the title and subtitle together, because both sit in the same column.
        centerLayout.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /**
     * For web page titles, which can be long: the centre title then takes the room between the
     * inner buttons and is cut with an ellipsis instead of running under them.
     */
    public void setChangeCenterWidthForWebView(boolean limit) {
        // Fresh params are built on every call, so switching back to false drops the RIGHT_OF and
        // LEFT_OF rules instead of mixing them with CENTER_IN_PARENT. The title is single-line and
        // ellipsized at the end, so in the limited width it is cut off with an ellipsis.
        LayoutParams lp;
        if (limit) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RIGHT_OF, left2.getId());
            lp.addRule(LEFT_OF, right2.getId());
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_IN_PARENT);
        }
        centerLayout.setLayoutParams(lp);
    }
}
