/*
 * A ViewFlipper that cycles two text notices, styled from MarqueeViewStyle attributes and animated
 * with the marquee in and out animations. The text is held in the notices array. refreshNotices
 * builds one TextView per entry, each tagged with its index, and starts flipping. The setters
 * update the array and any view already found by its tag, so text can change without a rebuild,
 * but no views exist until refreshNotices is called.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class TextCanChangedMarqueeView extends ViewFlipper {

    private Context context;
    /**
     * Fixed at two entries, both set to empty strings in initAttributes before any view is built.
     */
    private String[] notices = new String[2];
  
    private boolean hasCustomDuration = false;

    private int flipInterval = 2000;
  
    private int animDuration = 500;
  
    private int textSize = 14;
  
    private int textColor = -1;

    private boolean singleLine = false;

    private int gravity = 17;

    public TextCanChangedMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private TextView createNoticeView(String text, int index) {
        TextView t = new TextView(context);
        t.setGravity(gravity);
        t.setText(text);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setSingleLine(singleLine);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTag(Integer.valueOf(index));
        return t;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        notices[0] = "";
        notices[1] = "";

        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        flipInterval = t.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // Only an explicitly given duration overrides the one defined in the animation resources,
        // as applied below.
        hasCustomDuration = t.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = t.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = t.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (t.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) t.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // The dimension is read in pixels and converted to sp, because the int value is later
            // passed to setTextSize, which takes sp.
            textSize = ScreenUtils.pxToSp(this.context, (float) textSize);
        }

        textColor = t.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // Only the values 1 and 2 change gravity; any other value keeps the default.
        switch (t.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = 17;
                break;
            case 2:
                gravity = 21;
                break;
            default:
                break;
        }


        t.recycle();

        setFlipInterval(flipInterval);
        Animation in = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (hasCustomDuration) {
            in.setDuration(animDuration);
        }
        setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (hasCustomDuration) {
            out.setDuration(animDuration);
        }
        setOutAnimation(out);
    }

    /**
     * Removes all children first, so repeated calls rebuild the views instead of adding
     * duplicates. Flipping starts only when there is more than one entry, which holds for the
     * fixed two-entry array.
     */
    public boolean refreshNotices() {
        removeAllViews();
        if ((notices == null) || (notices.length == 0)) {
            return false;
        } else {
            for (int i = 0; i < notices.length; i++) {
                addView(createNoticeView(notices[i], i));
            }
        }

        if (notices.length > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
        return true;
    }

    public String getFirstNotice() {
        if (notices.length == 0) {
            return "";
        }
        return notices[0];
    }

    public String getSecondNotice() {
        if (notices.length > 1) {
            return notices[1];
        }
        return "";
    }

    public void setFirstNotice(String firstNotice) {
        notices[0] = firstNotice;
        // This is null before refreshNotices has run; the array is still updated so the next
        // refresh picks up the new text.
        TextView titleView = (TextView) findViewWithTag(Integer.valueOf(0));
        if (titleView != null) {
            titleView.setText(firstNotice);
        }
    }

    public void setSecondNotice(String secondNotice) {
        notices[1] = secondNotice;
        TextView titleView = (TextView) findViewWithTag(Integer.valueOf(1));
        if (titleView != null) {
            titleView.setText(secondNotice);
        }
    }
}
