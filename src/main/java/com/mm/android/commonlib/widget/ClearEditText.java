/*
 * Shows a clear icon the same way ClearAutoCompleteText does, by swapping the right compound
 * drawable, and also forwards events to the caller. The inner TextWatcher reports before and after
 * changes, the onTextChanged override reports the change itself, and the field is its own focus
 * listener, passing focus changes on to an IFocusChangeListener. setCopyAble can turn off
 * selection for copy and cut.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Text field with a clear icon at its right end: the icon shows while the field has focus and
 * text, and a tap on it empties the field. The right drawable of the layout is the icon, else the
 * platform's clear icon. Text changes are also reported, with the field, to an ITextChangeListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * May still be null when the superclass constructor calls onTextChanged before init runs;
     * onTextChanged checks for that.
     */
    private Drawable clearDrawable;
    private ITextChangeListener textChangeListener;
    private IFocusChangeListener focusChangeListener;

    public interface ITextChangeListener {
        void beforeChanged(EditText view, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText view, CharSequence s, int start, int before, int count);

        void afterChanged(EditText view, Editable s);
    }

    public interface IFocusChangeListener {
        void onClearTextFocusChange(View v, boolean hasFocus);
    }

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable from the layout.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Needed because setCompoundDrawables keeps the drawable's own bounds, which start empty.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Callers who need focus events must use setClearTextFocusChange; calling
        // setOnFocusChangeListener would replace this and stop the icon from following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeChanged(ClearEditText.this, s, start, count, after);
                }
            }

            // Left empty because the onTextChanged override already reports this step; forwarding
            // here too would report it twice.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterChanged(ClearEditText.this, s);
                }
            }
        });
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setClearTextFocusChange(IFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * With false, the text can't be selected for copy or cut.
     */
    public void setCopyAble(boolean copyAble) {
        setLongClickable(copyAble);
        // Runs in both cases, so the text is never selectable without editing.
        setTextIsSelectable(false);
        // null restores the default selection menu; a callback whose onCreateActionMode returns
        // false stops the selection mode from starting.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Only the right slot changes; the other three drawables are passed back unchanged.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // With width 300, total right padding 60 and right padding 10, x between 240 and 290
            // is on the icon.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                // Clearing the text fires onTextChanged, which hides the icon and notifies the
                // text listener.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon is updated first, then the caller's focus listener is told.
        setClearIconVisible(hasFocus && length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onClearTextFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Returning early also skips the listener for changes made before init.
        if (clearDrawable == null) {
            return;
        }
        setClearIconVisible(hasFocus() && s.length() > 0);
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(this, s, start, lengthBefore, lengthAfter);
        }
    }
}
