/*
 * Title bar for the web page screen, with two left buttons, a centre title and a right text view,
 * inflated from layout_webview_title. The display methods switch the left icons between back only,
 * close only, and back plus close, according to page history and the isDefaultCloseIcon flag.
 * setTitleListener reports taps on the two left buttons by their id constants.
 */
package com.mm.android.commonlib.webview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;

public class WebViewTitle extends FrameLayout {

    /**
     * Ids passed to TitleClickListener.onTitleClick; setTitleListener reports ID_LEFT and
     * ID_LEFT_2.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_LEFT_2 = 1;
    public static final int ID_RIGHT = 2;

    private TextView mTitleLeftTv;
    private TextView mTitleLeft2Tv;
    private TextView mTitleRightTv;
    private TextView mTitleCenterTv;

    /**
     * Chooses the single icon shown on a page with no history: false, the default, gives the back
     * icon, and true gives the cancel icon.
     */
    private boolean isDefaultCloseIcon;

    public WebViewTitle(@NonNull Context context) {
        this(context, null);
    }

    public WebViewTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_webview_title, this);

        mTitleLeftTv = findViewById(R.id.tv_title_left);
        mTitleLeft2Tv = findViewById(R.id.tv_title_left_2);
        mTitleRightTv = findViewById(R.id.tv_title_right);
        mTitleCenterTv = findViewById(R.id.tv_title_center);
    }

    public void displayBackIconForFristPage() {
        mTitleLeftTv.setBackgroundResource(R.drawable.common_title_back);
        mTitleLeft2Tv.setVisibility(GONE);
    }

    /**
     * Both left buttons are visible here, with the back icon on the first and the cancel icon on
     * the second.
     */
    public void displayBackIconForPageCanBack() {
        mTitleLeftTv.setBackgroundResource(R.drawable.common_title_back);
        mTitleLeft2Tv.setBackgroundResource(R.drawable.common_title_cancel);
        mTitleLeft2Tv.setVisibility(VISIBLE);
    }

    /**
     * Picks the icon according to isDefaultCloseIcon; both branches hide the second left button.
     */
    public void displayBackIconForPageCanNotBack() {
        if (isDefaultCloseIcon) {
            displayCloseIconForFirstPage();
        } else {
            displayBackIconForFristPage();
        }
    }

    public void displayCloseIconForFirstPage() {
        mTitleLeftTv.setBackgroundResource(R.drawable.common_title_cancel);
        mTitleLeft2Tv.setVisibility(GONE);
    }

    public String getTitle() {
        return  mTitleCenterTv.getText().toString();
    }

    public TextView getTitleRightTv() {
        return mTitleRightTv;
    }

    public void setDefaultCloseIcon(boolean flag) {
        isDefaultCloseIcon = flag;
    }

    public void setTitle(String title) {
        mTitleCenterTv.setText(title);
    }

    /**
     * Both click listeners forward to the same listener and tell the buttons apart only by the id
     * argument. The right text view gets no listener here.
     */
    public void setTitleListener(final TitleClickListener listener) {
        mTitleLeftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(ID_LEFT);
            }
        });

        mTitleLeft2Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(ID_LEFT_2);
            }
        });
    }

    public interface TitleClickListener {
        public void onTitleClick(int viewId);
    }
}
