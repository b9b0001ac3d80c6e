/*
 * Shows the HTML content of one tab of a live activity in a WebView built in code. The activity
 * info and tab index come from the fragment arguments in onCreate, and missing activity info
 * finishes the host activity. Once the view exists, the tab at that index is loaded, and any link
 * followed inside it opens in CommonWebActivity. onDestroy detaches and destroys the WebView.
 */
package com.mm.android.lc.discovery;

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

import com.android.business.entity.LiveActivityInfo;
import com.android.business.entity.LiveTabInfo;
import com.android.business.url.UrlManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonWebActivity;

import java.util.List;

public class LiveTabFragment extends BaseFragment {

    private LinearLayout mRootView;
    private WebView mLiveTabContentWv;
    private LiveActivityInfo mActivityInfo;
    /**
     * Stays 0, the first tab, when the argument is absent.
     */
    private int mTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = onInflateView(inflater);
        onInitViews(mRootView);
        return mRootView;
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("discovery_activity"))
                mActivityInfo = (LiveActivityInfo) args.getSerializable("discovery_activity");
            if (args.containsKey("discovery_live_tab_index"))
                mTabIndex = args.getInt("discovery_live_tab_index");
        }
        if (mActivityInfo == null) {
            // At this point the WebView does not exist yet, so clear does nothing and only the
            // activity finish takes effect.
            exit();
        }
    }

    private LinearLayout onInflateView(LayoutInflater inflater) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_live_tab, null);
        return view;
    }


    private void onInitViews(View view) {
        // Created with the activity context and added at full size to the inflated layout, the
        // same instance that clear later removes.
        mLiveTabContentWv = new WebView(getActivity());
        mLiveTabContentWv.setHorizontalScrollBarEnabled(false);
        mLiveTabContentWv.setVerticalScrollBarEnabled(false);
        mLiveTabContentWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mRootView.addView( mLiveTabContentWv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateContentView();
    }

    private void updateContentView() {
        if (mActivityInfo != null) {
            List<LiveTabInfo> tabLst = mActivityInfo.getTabs();
            // A null list, an index past its end or a null tab leaves the WebView blank with no
            // client set.
            if (tabLst != null && tabLst.size() > mTabIndex) {
                LiveTabInfo ads = tabLst.get(mTabIndex);
                if (ads != null) {
                    // Null or empty content becomes an empty string, which loads a blank page.
                    String data = TextUtils.isEmpty(ads.getContent()) ? "" : ads.getContent();
                    mLiveTabContentWv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                    mLiveTabContentWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String url ) {
                            // Every navigation is intercepted and returning true keeps this
                            // WebView on the tab content; non-null URLs go through
                            // UrlManager.processUrl and open in CommonWebActivity.
                            if (url != null) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CommonWebActivity.class);
                                intent.putExtra("url", UrlManager.getInstance().processUrl(url));
                                getActivity().startActivity(intent);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    private void clear() {
        // Removing it from its parent before destroy, and nulling the field afterwards, makes a
        // second call, for example from exit followed by onDestroy, do nothing.
        if (mLiveTabContentWv != null) {
            if (mRootView != null) {
                mRootView.removeView(mLiveTabContentWv);
            }
            mLiveTabContentWv.setVisibility(View.GONE);
            mLiveTabContentWv.destroy();
            mLiveTabContentWv = null;
        }
    }

    private void exit() {
        clear();
        getActivity().finish();
    }
}
