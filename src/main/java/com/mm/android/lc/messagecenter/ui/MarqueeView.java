/*
 * Shows a list of notice strings as TextViews in a ViewFlipper that slides from one to the next on
 * a timer. init reads the styled attributes once into the fields, and the views built by
 * rebuildViews or rebuildViewsWithoutFlip copy those text settings. setNotices only stores the
 * list, so a rebuild is needed before a change shows; updateNotices does both. Each view carries
 * its index as its tag, and getPosition reads it back.
 */
package com.mm.android.lc.messagecenter.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**
     * 是否自定义时长 默认为false
     */
    private boolean customDuration = false;
    /**
     * 滚动间隔时长
     */
    private int flipInterval = 2000;
    /**
     * 动画播放时长
     */
    private int animDuration = 500;
    /**
     * 字体大小
     */
    private int textSize = 14;
    /**
     * 字体颜色
     */
    private int textColor = 0xffffffff;
    /**
     * 是否单行显示
     */
    private boolean singleLine = false;

    private Context context;

    private List<String> notices;


    /**
    * 对齐方式
    */
    private int gravity = Gravity.LEFT
 	    | Gravity.CENTER_VERTICAL;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (notices == null) {
        	notices = new ArrayList<String>();
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MarqueeViewStyle, defStyle, 0);
        // Attribute indices within MarqueeViewStyle are 0 interval, 1 animation duration, 2 text
        // size, 3 colour, 4 single line and 5 alignment. Absent values keep the field defaults.
        flipInterval = a.getInteger(0, flipInterval);
        // Animation durations are overridden only when index 1 is present; otherwise the loaded
        // animations keep their own durations.
        customDuration = a.hasValue(1);
        singleLine = a.getBoolean(4, false);
        animDuration = a.getInteger(1, animDuration);
        if(a.hasValue(2)) {
        	// getDimension yields pixels, while TextView.setTextSize(float) takes sp, so the value
        	// is converted back to sp. The default of 14 is already in sp.
        	textSize = (int)a.getDimension(2, textSize);
        	textSize = (ActivityUtils.px2sp(context, textSize));
        }
        textColor = a.getColor(3, textColor);
        // A value of 0 gives left alignment, 1 centred and 2 right. Any other value keeps the
        // left, vertically centred default.
        int g = a.getInt(5, 0);
        switch(g) {
        case 0:
        	gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        	break;
        case 1:
        	gravity = Gravity.CENTER;
        	break;
        case 2:
        	gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        	break;
    	default:
    		break;
        }
        a.recycle();

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (customDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (customDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    public void updateNotices(List<String> notices) {
    	setNotices(notices);
    	rebuildViews();
    }

    public boolean rebuildViews() {
    	// Children are cleared first, so a null or empty list leaves the flipper blank and returns
    	// false.
    	removeAllViews();
    	boolean success = false;
    	if (notices == null || notices.size() == 0) return success;
    	success = true;
        for (int i = 0; i < notices.size(); i++) {
        	TextView tv = createNoticeView(notices.get(i), i);
        	tv.setOnClickListener(new MarqueeItemClickListener(this, i, tv));
        	addView(tv);
        }
        // A single notice stays still; flipping starts only with two or more notices.
        if (notices.size() > 1) {
            startFlipping();
        }
        return success;
    }

    /**
     * Builds the same views as rebuildViews but never calls startFlipping and returns nothing.
     */
    public void rebuildViewsWithoutFlip() {
    	removeAllViews();
    	if (notices == null || notices.size() == 0) return;
        for (int i = 0; i < notices.size(); i++) {
        	TextView tv = createNoticeView(notices.get(i), i);
        	tv.setOnClickListener(new MarqueeItemClickListener(this, i, tv));
        	addView(tv);
        }
    }

    private TextView createNoticeView(String notice, int position) {
        TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setSingleLine(singleLine);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTag(Integer.valueOf(position));
        return tv;
    }


    public int getPosition() {
        // Needs at least one child: with no notices there is no current view to read a tag from.
        return ((Integer)getCurrentView().getTag()).intValue();
    }

    /**
     * 点击事件监听接口
     */
    public static interface OnItemClickListener {
        public void onItemClick(int position, TextView tv);
    }

    public List<String> getNotices() {
		return notices;
	}

	public void setNotices(List<String> notices) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list appear on
		// the next rebuild.
		this.notices = notices;
	}
	OnItemClickListener itemClickListener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
