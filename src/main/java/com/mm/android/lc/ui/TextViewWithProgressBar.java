/*
 * A compound LinearLayout that inflates a layout holding a loading ProgressBar, a "search more"
 * container and a text view. The constructor looks the three up, enables the container, and fills
 * the text view with a string resource shown as a link to a local asset page in a fixed blue.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.lc.R;

public class TextViewWithProgressBar extends LinearLayout {

    private ProgressBar loadingBar;
    private View searchMoreView;
    private TextView localRecordView;

    public TextViewWithProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // initialize by inflate composited layout
        inflater.inflate(R.layout.textview_with_progeressbar, this);

        loadingBar = (ProgressBar) findViewById(R.id.pb_search_more_loading);
        searchMoreView = findViewById(R.id.ll_search_more);
        localRecordView = (TextView) findViewById(R.id.tv_search_more_local_record);

        // Only the two-argument constructor exists, so the container is enabled once, when the
        // view is created.
        searchMoreView.setEnabled(true);

        setupLocalRecordText(context);
    }

    private SpannableString buildLinkSpannable(String string) {
        SpannableString stringspanForURL = new SpannableString(string);
        int length = string.length();
        URLSpan urlspan = new URLSpan("file:///android_asset/htmls/1.htm");

        ForegroundColorSpan fontspanForURL = new ForegroundColorSpan(getResources().getColor(
            R.color.lc_color_4ea7f2));

        // 给特定的URL区域设置URLSpan让其可以响应超链接并显示出来
        stringspanForURL.setSpan(urlspan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringspanForURL.setSpan(fontspanForURL, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringspanForURL;
    }

    private void setupLocalRecordText(Context context) {
        // 配置超链接
        String moreLocalRecord = context.getResources().getString(
            R.string.record_query_search_more_local_record);
        // The string resource is used as given, so the link text changes with the app's language.
        SpannableString text = buildLinkSpannable(moreLocalRecord);
        localRecordView.setText(text);
    }
}
