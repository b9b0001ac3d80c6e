/*
 * Shows or hides the clear icon by swapping only the right compound drawable: clearDrawable keeps
 * the icon while it is out, and focus and text changes put it in or take it out, leaving the left,
 * top and bottom drawables alone. A tap counts as on the icon when its x falls between the total
 * right padding, which includes the drawable, and the plain right padding.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete field with a clear icon at its right end, shown while the field has focus and
 * text; a tap on it empties the field.
 */
public class ClearAutoCompleteText extends AutoCompleteTextView {
    private Drawable clearDrawable;

    public ClearAutoCompleteText(Context context) {
        super(context);
        init();
    }

    public ClearAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, the one the layout may set.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so without setBounds the icon
        // would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Hidden at start, since the field has no focus yet.
        setClearIconVisible(false);
        // Takes the single focus listener slot; a later setOnFocusChangeListener replaces it, and
        // the icon then no longer follows focus.
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setClearIconVisible(hasFocus && length() > 0);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setMaxLenth(int maxLength) {
        // Replaces every existing input filter with this one length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Sets the left and top drawables (0 for none) and the clear icon; the pressed icon is not
     * shown separately.
     */
    public void setDrawables(int left, int top, int clearIcon, int clearIconPressed) {
        clearDrawable = getResources().getDrawable(clearIcon);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Passing 0 for right and bottom removes the clear icon and any bottom drawable; the next
        // line puts the icon back if it should show.
        setCompoundDrawablesWithIntrinsicBounds(left, top, 0, 0);
        setClearIconVisible(hasFocus() && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With width 300, total right padding 60 and right padding 10, an ACTION_UP with x between
        // 240 and 290 hits the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // The event is consumed and super is skipped, so the tap does not also move the
            // cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
