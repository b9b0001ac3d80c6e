/*
 * A clickable menu cell for the media play screen: it inflates a layout with a name, an icon and a
 * time label, forces its own height from the screen width, and passes clicks to an
 * OnMenuClickListener with itself as the argument. Every constructor funnels into initView, which
 * wires the click handler and then applies text, icon and state. setState then decides whether the
 * cell is clickable and how it is colored, while middleMode decides whether the name label is
 * shown.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mediaplaymodule.R;

public class MediaPlayControlItem extends RelativeLayout {

    /**
     * Shared by every instance, with 0 meaning not yet computed, so the height from the first
     * measured item is reused by all later ones.
     */
    private static int cachedHeight = 0;
    /**
     * Integer.MAX_VALUE is what the context-only constructor leaves, so it marks an item built
     * without a menu id.
     */
    private int menuId = Integer.MAX_VALUE;
    private int state;
    private ImageView iconView;
    private TextView nameView;
    private TextView timeView;
    /**
     * When false, the name label is hidden by setMiddleMode and by both setText overloads.
     */
    private boolean middleMode = true;
    private OnMenuClickListener menuClickListener;

    public MediaPlayControlItem(Context context) {
        super(context);
        // The white background is set here because this constructor passes state -1, so setState
        // never picks a background.
        this.setBackgroundResource(R.color.white);
        this.initView(context, Integer.MAX_VALUE, -1, -1, -1);
    }

    public MediaPlayControlItem(Context context, int menuId, int textRes, int iconRes) {
        super(context);
        // State 1 is neither 0 nor 5, so items built this way start clickable with the selector
        // background.
        this.initView(context, menuId, textRes, iconRes, 1);
    }

    public MediaPlayControlItem(Context context, int menuId, int textRes, int iconRes, int state) {
        super(context);
        this.initView(context, menuId, textRes, iconRes, state);
    }

    // A value of -1 leaves the text, icon or state unset.
    private void initView(Context context, int menuId, int textRes, int iconRes, int state) {
        LayoutInflater.from(context).inflate(R.layout.media_play_control_item, this);
        this.menuId = menuId;
        this.nameView = (TextView)this.findViewById(R.id.tv_control_name);
        this.iconView = (ImageView)this.findViewById(R.id.iv_control_icon);
        this.timeView = (TextView)this.findViewById(R.id.tv_control_text);
        // This must run before setState. setOnClickListener makes the view clickable, and setState
        // may turn that off again for states 0 and 5, which keeps disabled items from reporting
        // clicks.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaPlayControlItem.this.menuClickListener != null) {
                    MediaPlayControlItem.this.menuClickListener.onMenuClick(MediaPlayControlItem.this);
                }

            }
        });
        if (textRes != -1) {
            this.setText(textRes);
        }

        if (iconRes != -1) {
            this.setIcon(iconRes);
        }

        if (state != -1) {
            this.state = state;
            this.setState(state);
        }

    }

    // Height is a third of the screen width scaled down by density class, computed once for all items.
    private int getViewHeight() {
        // Example: width 1080 at 480 dpi gives 360 / 1.25 = 288 px. Width 720 at 240 dpi gives 240
        // / 1.07 ≈ 224.3, truncated to 224.
        if(cachedHeight == 0) {
            DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            int densityDpi = metrics.densityDpi;
            float thirdOfWidth = (float)widthPixels / (float)3;
            float height;
            if (densityDpi >= 320) {
                height = thirdOfWidth / 1.25F;
            } else {
                height = thirdOfWidth / 1.07F;
            }

            cachedHeight = (int)height;
        }

        return cachedHeight;
    }

    public ImageView getIcon() {
        return this.iconView;
    }

    public int getMenuId() {
        return this.menuId;
    }

    public String getName() {
        // Reads the label's current text, so it reflects the last setText even while the label is
        // hidden.
        return this.nameView.getText().toString();
    }

    public int getState() {
        return this.state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY, so the cached height replaces whatever height the
        // parent offered. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.getViewHeight(), 1073741824));
    }

    public void setIcon(int iconRes) {
        this.iconView.setImageResource(iconRes);
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setMiddleMode(boolean middleMode) {
        this.middleMode = middleMode;
        TextView textView = this.nameView;
        byte visibility;
        if (middleMode) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        textView.setVisibility(visibility);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    // States 0 and 5 show the item as disabled and not clickable.
    public void setState(int state) {
        this.state = state;
        // The state doubles as the drawable level, so a level-list icon can switch images with the
        // state.
        this.iconView.setImageLevel(state);
        boolean clickable;
        if (state != 0 && state != 5) {
            clickable = true;
        } else {
            clickable = false;
        }

        this.setClickable(clickable);
        if (state == 0 || state == 5) {
            this.setBackgroundResource(R.color.white);
            this.nameView.setTextColor(this.getResources().getColor(R.color.lc_disabled_text_color));
        } else {
            this.nameView.setTextColor(this.getResources().getColor(R.color.lc_common_text_color));
            this.setBackgroundResource(R.drawable.media_play_control_item_bg_selector);
        }

    }

    public void setText(int textRes) {
        this.nameView.setText(textRes);
        TextView textView = this.nameView;
        byte visibility;
        if (this.middleMode) {
            // 0 and 8 are View.VISIBLE and View.GONE. Checking middleMode here keeps a hidden name
            // hidden when its text changes.
            visibility = 0;
        } else {
            visibility = 8;
        }

        textView.setVisibility(visibility);
    }

    public void setText(String text) {
        // Uses the same visibility rule as the resource overload.
        this.nameView.setText(text);
        TextView textView = this.nameView;
        byte visibility;
        if (this.middleMode) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        textView.setVisibility(visibility);
    }

    public void setTimeText(String text) {
        this.timeView.setText(text);
        // The time label is shown whenever text is set, and nothing in this class hides it again.
        this.timeView.setVisibility(View.VISIBLE);
    }

    public interface OnMenuClickListener {
        void onMenuClick(MediaPlayControlItem item);
    }
}
