/*
 * Shows an error placeholder inflated from layout_empty and passes clicks on its empty_btn button
 * to one registered listener. The button is looked up once, in the constructor, so
 * setEmptyLayoutListener can be called at any time after construction.
 */
package com.mm.android.commonlib.webview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;

public class EmptyLayout extends LinearLayout {

    private TextView mEmptyBtn;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, which is where the findViewById below searches.
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this);

        mEmptyBtn = findViewById(R.id.empty_btn);
    }

    /**
     * Each call replaces the previous click listener. The callback takes no arguments, so it
     * cannot tell which view was clicked.
     */
    public void setEmptyLayoutListener(final EmptyLayoutListener listener) {
        mEmptyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.EmptyButtonListener();
            }
        });
    }

    public interface EmptyLayoutListener {
        public void EmptyButtonListener();
    }
}
