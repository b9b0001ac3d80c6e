/*
 * Renders one tab of a discovery item as HTML. The item and a tab index arrive in the arguments,
 * and the Header at that index in the item's tags supplies the subtitle loaded into a WebView
 * built in code. Links tapped in that page open in CommonWebActivity instead of inside the tab.
 * onCreate reads the arguments, onCreateView builds the WebView, onViewCreated loads the content,
 * and onDestroy releases the WebView.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.business.model.ContentItem;
import com.android.business.model.Header;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.mediaplaymodule.R;

import java.util.List;

public class LiveTabFragment extends BaseFragment {

    private LinearLayout mRoot;

    // 活动对象
    private ContentItem mTopic;

    /**
     * Stays 0 when the key is absent, which selects the first tag.
     */
    private int mTabIndex;

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_live_tab, null);
        initWebView(mRoot);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    // 解析参数
    private void initArguments() {
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("discovery_activity")) {
                mTopic = (ContentItem) data.getSerializable("discovery_activity");
            }
            if (data.containsKey("discovery_live_tab_index")) {
                mTabIndex = data.getInt("discovery_live_tab_index");
            }
        }
        if (mTopic == null) {
            // Without an item the tab cannot render anything, so the host activity is finished.
            closeTab();
        }
    }

    private void initWebView(LinearLayout rootView) {
        mWebView = new WebView(getActivity());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Added full size to the root layout, which releaseWebView later detaches it from.
        rootView.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadContent() {
        if (mTopic != null) {
            List<Header> headers = mTopic.getTags();
            // An index beyond the tag list, or a null header, leaves the WebView blank.
            if (headers != null && headers.size() > mTabIndex) {
                Header header = headers.get(mTabIndex);
                if (header != null) {
                    // The subtitle is loaded as UTF-8 HTML with no base URL; an empty subtitle
                    // loads an empty page.
                    mWebView.loadDataWithBaseURL(null, (TextUtils.isEmpty(header.getSubtitle()) ? "" : header.getSubtitle()), "text/html", "UTF-8", null);

                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url != null) {
                                Intent it = new Intent();
                                it.setClass(getActivity(), CommonWebActivity.class);
                                it.putExtra("url", url);
                                getActivity().startActivity(it);
                            }
                            // Returning true for every URL stops the WebView from navigating
                            // itself; each non-null URL is passed as the "url" extra instead.
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the superclass teardown.
        releaseWebView();
        super.onDestroy();
    }


    private void releaseWebView() {
        if (mWebView != null) {
            if (mRoot != null) {
                // Detached from its parent before destroy.
                mRoot.removeView(mWebView);
            }
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            // Nulling the field turns a second call into a no-op. When closeTab runs from
            // onCreate, the WebView does not exist yet, so only the finish call has an effect.
            mWebView = null;
        }
    }

    private void closeTab() {
        releaseWebView();
        getActivity().finish();
    }

}
