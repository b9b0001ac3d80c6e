/*
 * Shows two text notices in a ViewFlipper that cycles between them with XML-configured interval,
 * animations, text style and gravity. init reads the attributes and prepares the flipper;
 * updateNotices then rebuilds one TextView per notice, tagged with its index. The notice setters
 * write to the array and, if the views exist, update the matching TextView found by its tag, so
 * text can change while flipping continues.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;

public class TextCanChangedMarqueeView extends ViewFlipper {
    private Context context;
    /**
     * Fixed two slots: index 0 is the first notice and index 1 the second; both start as empty
     * strings.
     */
    private String[] notices = new String[2];
    /**
     * True only if the layout sets mvAnimDuration; otherwise the durations in the animation
     * resources are kept.
     */
    private boolean animDurationSet = false;
    private int interval = 2000;
    private int animDuration = 500;
    private int textSize = 14;
    private int textColor = Color.WHITE;
    private boolean singleLine = false;

    private int gravity = Gravity.CENTER;

    public TextCanChangedMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 用一个新的TextView显示通告
     */
    private TextView createNoticeView(String notice, int index) {

        TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setSingleLine(singleLine);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // The Integer tag lets setFirstNotice and setSecondNotice find this view through
        // findViewWithTag, which matches by equals.
        tv.setTag(index);

        return tv;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        notices[0] = "";
        notices[1] = "";
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        animDurationSet = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // The attribute is read in pixels but TextView.setTextSize(float) expects sp, so it is
            // converted back.
            textSize = ScreenUtils.px2sp(this.context, (float) textSize);
        }

        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 2 selects right alignment, vertically centered; 0, 1 and any other value keep CENTER.
        int directionIdx = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (directionIdx) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        typedArray.recycle();

        setFlipInterval(interval);

        //设置进入动画
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.play_module_anim_marquee_in);
        if (animDurationSet) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        //设置结束动画
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.play_module_anim_marquee_out);
        if (animDurationSet) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    /**
     * 用当前通告重建视图，并开始轮播
     */
    public boolean updateNotices() {
        removeAllViews();
        if (notices == null || notices.length == 0) {
            return false;
        }
        for (int i = 0; i < notices.length; i++) {
            TextView tv = createNoticeView(notices[i], i);
            addView(tv);
        }
        if (notices.length > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
        return true;
    }

    public String getSecondNotice() {
        if (notices.length <= 1) {
            return "";
        }
        return notices[1];
    }

    public void setFirstNotice(String message) {
        notices[0] = message;
        TextView textView = (TextView) this.findViewWithTag(0);
        if(null != textView){
            textView.setText(message);
        }
    }

    public void setSecondNotice(String message) {
        notices[1] = message;
        TextView textView = (TextView) this.findViewWithTag(1);
        if(null != textView){
            textView.setText(message);
        }
    }
}
