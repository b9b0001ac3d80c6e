/*
 * Shows a two-column grid of live content items of one time status, chosen by the subclass through
 * getType. Pull-down reloads the list, and pull-up loads more. initData reads the type, wires the
 * pull modes, builds the grid and adapter, then loadData starts the first refresh only when the
 * page is visible. Each request gets its own LCBusinessHandler. The result handlers update the
 * adapter and the empty or no-network text, then end in onReload, which closes the dialog, clears
 * loading and ends the pull animation.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.business.live.LiveManager;
import com.android.business.model.ContentItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.PullToRefreshRecyclerView;
import com.mm.android.commonlib.widget.SpacesItemDecoration;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.LivePlayAdapter;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LivePlayFragment extends RxLazyFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Set from getType in initData, before the adapter and the requests read it.
     */
    public ContentItem.TimeStatus type;
    PullToRefreshRecyclerView refreshLayout; //信息显示
    TextView emptyText; //empty page view
    private RecyclerView recyclerView;
    private LivePlayAdapter adapter; //直播列表适配器

    /**
     * Set when either request starts and cleared in onReload; while true, touches on the refresh
     * layout are consumed.
     */
    private boolean loading;
    private LCBusinessHandler refreshHandler;
    private LCBusinessHandler loadMoreHandler;

    private void handleRefreshResult(Message msg) {
        if (isAdded() && getActivity() != null) {
            // Success needs both what 1 and arg1 0. A successful but null or empty list shows the
            // empty view without clearing the adapter.
            if (msg.what == 1 && msg.arg1 == 0) { //成功与否
                List<ContentItem> items = (List<ContentItem>) msg.obj; //直播列表
                if (items != null && items.size() != 0) {
                    showItems(items); //刷新
                    hideEmptyView(); //空页面隐藏
                } else {
                    showEmptyView();
                }
            } else {
                // arg1 10003 clears the adapter and shows the empty view. Any other failure shows
                // an error tip; it shows the no-network view only when the adapter holds nothing,
                // and otherwise keeps the old items visible.
                if (msg.arg1 == 10003) { //空列表
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                } else {
                    toast(BusinessErrorTip
                            .getErrorTipInt(msg.arg1));
                    if (adapter == null || adapter.getItemCount() == 0) {
                        showNoNetworkView();
                    } else {
                        hideEmptyView();
                    }
                }
            }
            // Runs on every branch, so the dialog, the loading flag and the pull animation are
            // reset once a reply is handled.
            onReload();
        }
    }

    private void showItems(List<ContentItem> items) {
        adapter.replaceData(items); //新直播列表
        adapter.notifyDataSetChanged();
        // Nudges the list by 1 px horizontally and 10 px vertically after the data change.
        recyclerView.smoothScrollBy(1, 10); //滑动少部分
    }

    private void handleLoadMoreResult(Message msg) { //加载更多后刷新直播列表
        if (isAdded() && getActivity() != null) {
            if (msg.what == 1 && msg.arg1 == 0) {
                // A load-more reply replaces the adapter contents instead of appending to them.
                showItems((List<ContentItem>) msg.obj); //刷新
                hideEmptyView(); //隐藏
            } else if (msg.arg1 != 10003) { //非空列表错误
                toast(BusinessErrorTip
                        .getErrorTipInt(msg.arg1));
            } else {
                toast(R.string.discovery_live_activity_no_more);
                if (adapter == null || adapter.getItemCount() == 0) {
                    showEmptyView();
                }
            }
            onReload();
        }
    }

    private void requestRefresh() { //本次/历史直播刷新
        // The previous refresh handler is cancelled and dropped before a new one is made.
        // Load-more keeps a separate handler, so a refresh and a load-more do not cancel each
        // other.
        if (refreshHandler != null) {
            refreshHandler.cancle();
            refreshHandler = null;
        }
        refreshHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleRefreshResult(msg);
            }
        };
        loading = true;
        LiveManager.getInstance().getItemsAsync(type, refreshHandler);
    }

    private void requestLoadMore() {
        if (loadMoreHandler != null) {
            loadMoreHandler.cancle();
            loadMoreHandler = null;
        }
        loadMoreHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) { //加载更多直播条目
                handleLoadMoreResult(msg);
            }
        };
        loading = true;
        LiveManager.getInstance().getItemsByTypeAsync(type, loadMoreHandler);
    }

    private void showEmptyView() { //显示空页面
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.live_icon_nolive, 0, 0);
        // Being gets the live-now text, and any other status gets the history text.
        emptyText.setText(type == ContentItem.TimeStatus.Being ? R.string.discovery_live_being_null
                : R.string.discovery_live_history_null);
    }

    private void showNoNetworkView() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.common_defaultpage_nonetwork, 0, 0);
        emptyText.setText(R.string.discovery_live_no_network);
    }

    private void hideEmptyView() {
        emptyText.setVisibility(View.GONE);
    }

    private void setupTouchBlocking() {
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return loading; //刷新点击屏蔽
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getType(); //获直播本次/历史项类型
        loadLocalData(); //添加上/下拉刷新监听和 mode
        onFirstVisible(); //初始化两列网格列表
        // Set just before loadData so its guard passes on this first call.
        isLoaded = true; //标记可加载数据
        loadData(); //可见时加载直播列表
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.recycle); //拉动刷新 RV
        emptyText = (TextView) view.findViewById(R.id.tv_discovery_error); //空页面提示字段
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_play;
    }

    @Override
    protected void onFirstVisible() { //本次/历史直播列表
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 2)); //两列网格
        adapter = new LivePlayAdapter(getActivity(), new ArrayList<ContentItem>(),
                type); //照顾本/历史 直播布局
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dp2px(getActivity(), 6),
                ScreenUtils.dp2px(getActivity(), 6)));
        setupTouchBlocking();
    }

    @Override
    protected void onPrepare() {
        showProgressDialog();
        requestRefresh(); //本次/历史直播刷新
    }

    @Override
    protected void onReload() {
        dissmissProgressDialog();
        loading = false;
        refreshLayout.onRefreshComplete();
    }

    public abstract ContentItem.TimeStatus getType(); //返回 本/历史 直播项

    @Override
    protected void loadData() {
        // Loads only when the page is marked loadable and is visible. Clearing isLoaded makes this
        // path run once; later loads come from the pull gestures.
        if (!isLoaded || !isVisibleToUser)
            return;
        isLoaded = false; //只加载一次
        onPrepare();
    }

    @Override
    protected void loadLocalData() {
        // BOTH enables pull-down, which leads to onPullDownToRefresh, and pull-up, which leads to
        // onPullUpToRefresh.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH); //上下均可拉
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestRefresh(); //本次/历史直播刷新
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestLoadMore();
    }
}
