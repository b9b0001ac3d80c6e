/*
 * Shows the list of live items for one live type in a grid, with a tip view for empty or error
 * states. When the view is created the adapter starts empty, cached data is loaded, and that cache
 * callback then starts a fresh fetch; a matching REFRESH_ACTIVITY event also starts a fresh fetch.
 * Each fetch result updates the shared adapter and toggles between the grid and the tip view, then
 * posts a finished event so the pull-down control can stop. The event handler is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mm.android.lc.discovery;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.discovery.DiscoveryModule;
import com.android.business.entity.LiveInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.mobilecommon.error.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTabFragment extends BaseFragment {

    /**
     * Defaults to Being unless the arguments carry a "DISCOVERY_LIVE_TYPE" entry.
     */
    LiveInfo.LiveType mLiveType = LiveInfo.LiveType.Being;
    private GridView mGridView;
    private TextView mTipView;
    private DiscoveryListAdapter mAdapter;

    private BusinessHandler mDownRefreshHandler;// 下拉刷新获取数据回调
    private BusinessHandler mRefreshFromCacheHandler;// 从缓存获取直播活动数据回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout contentView = onInflateView(inflater);
        onInitViews(contentView);
        return contentView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("DISCOVERY_LIVE_TYPE")) {
            // The argument stored under this key must be a LiveType, or the cast fails.
            mLiveType = (LiveInfo.LiveType) bundle.getSerializable("DISCOVERY_LIVE_TYPE");
        }

        // 监听下拉刷新事件
        mRefreshEventEngine = EventEngine.getEventEngine("REFRESH_ACTIVITY");
        // This registration is paired with the unregister call in onDestroy.
        mRefreshEventEngine.register(mEventHandler);

        // 下拉刷新完成后通知下拉控件停止刷新的消息处理对象
        mRefreshFinishedEventEngine = EventEngine.getEventEngine("REFRESH_ACTIVITY_FINISHED");
    }

    private LinearLayout onInflateView(LayoutInflater inflater) {
        // The view is inflated without a parent because onCreateView returns it as the fragment's
        // root.
        LinearLayout contentView = (LinearLayout)inflater.inflate(R.layout.discovery_tab_header_layout, null);
        return contentView;
    }

    private void onInitViews(View view) {
        mGridView = (GridView)view.findViewById(R.id.gridview);
        mTipView = (TextView) view.findViewById(R.id.tv_discovery_null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the cache request so that updateAdapter has an adapter to
        // fill when the result arrives.
        initAdapter(new ArrayList<LiveInfo>());
        refreshFromCache(mLiveType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRefreshEventEngine.unregister(mEventHandler);
    }

    private EventHandler mEventHandler = new EventHandler() {

        /**
         * 响应REFRESH_ACTIVITY消息，进行下拉刷新
         * @param event Event
         */
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                // Event ids are resource ids, so this matches only the refresh event and ignores
                // others on the same engine.
                case R.id.discovery_refresh_activity:
                    // 只刷新与当前直播类型一致的列表
                    if (event.containsKey("DISCOVERY_LIVE_TYPE")) {
                        LiveInfo.LiveType currentLiveType = (LiveInfo.LiveType) event.getSerializable("DISCOVERY_LIVE_TYPE");
                        // Every tab receives the broadcast, so only the tab whose type matches
                        // starts a fetch.
                        if (currentLiveType == mLiveType) {
                            downRefresh(mLiveType);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 从缓存中获取数据，当缓存中有数据则更新界面
     * @param liveType
     */
    private void refreshFromCache(final LiveInfo.LiveType liveType) {
        // The previous handler has cancle() called and is dropped, so this method keeps one
        // handler at a time.
        if (null != mRefreshFromCacheHandler) {
            mRefreshFromCacheHandler.cancle();
            mRefreshFromCacheHandler = null;
        }
        mRefreshFromCacheHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                LogHelper.debug("DiscoveryFragment", "********getActivitiesFromCache what:" + msg.what);
                onRefreshFromCacheResult(msg);

                //获取缓存后紧接着获取最新数据
                downRefresh(liveType);
            }
        };
        // The handler is passed in and its handleBusiness later receives the result Message.
        DiscoveryModule.getInstance().getActivitiesFromCache(liveType, mRefreshFromCacheHandler);
    }

    /**
     * 处理缓存数据获取的结果
     * @param msg
     */
    final void onRefreshFromCacheResult(Message msg) {
        // The callback can arrive after the fragment is detached, and then getActivity() may be
        // null and the views may be stale, so nothing is updated.
        if (!isAdded() || null == getActivity()) {
            return;
        }
        // Success means what == 1 and arg1 == 0. Any other result shows the empty tip, for example
        // what = 1 with arg1 = 10003.
        if (msg.what == 1 && msg.arg1 == 0) {
            updateAdapter(msg);
            hindTipView();
        } else {
            showEmptyTipView();
        }
    }

    /**
     * 下拉刷新获取活动列表
     * @param liveType
     */
    final void downRefresh(final LiveInfo.LiveType liveType) {
        if (mDownRefreshHandler != null) {
            mDownRefreshHandler.cancle();
            mDownRefreshHandler = null;
        }
        mDownRefreshHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                onPullDownResult(msg, liveType);

                //下拉刷新完成，通知停止刷新
                Event event = Event.obtain(R.id.discovery_refresh_activity_finished);
                // This is posted even when onPullDownResult returned early because the fragment
                // was detached, so the refresh control is still told to stop.
                mRefreshFinishedEventEngine.post(event);
            }
        };
        DiscoveryModule.getInstance().getActivities(liveType, mDownRefreshHandler);
    }

    /**
     * 处理下拉刷新结果
     * @param msg msg.what:结果码 msg.arg1:错误码
     */
    final void onPullDownResult(Message msg, LiveInfo.LiveType liveType) {
        if (!isAdded() || null == getActivity()) {
            return;
        }
        // The result codes are the same as for the cache result: what == 1 and arg1 == 0 means the
        // list in obj replaces the adapter data.
        if (msg.what == 1 && msg.arg1 == 0) {
            updateAdapter(msg);
            hindTipView();
        } else {
            // 错误码10003：清空正在直播列表并显示无数据提示
            if (msg.arg1 == 10003) {
                // Only the Being list is cleared. Other types keep their old data in the adapter,
                // but the empty tip still hides the grid.
                if (mAdapter != null && liveType == LiveInfo.LiveType.Being) {
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                }
                showEmptyTipView();
            } else {
                // Every other error shows a toast. If the list is empty the error tip is shown;
                // otherwise the existing items stay visible.
                toast(ErrorMessages.getErrorResId(msg.arg1, getActivity()));
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    showErrorTipView(ErrorMessages.getErrorResId(msg.arg1,getActivity()));
                } else {
                    hindTipView();
                }
            }
        }
    }

    /**
     * 初始化适配器，数据源为空列表
     */
    private void initAdapter(List<LiveInfo> dataList) {
        ArrayList<LiveInfo> list = new ArrayList<>();
        mAdapter = new DiscoveryListAdapter(R.layout.discovery_list_item, list, getActivity());
        mAdapter.setLiveType(mLiveType);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 更新适配器中数据源，加载更多或者刷新后重置适配器中数据源
     * @param message Message
     */
    private void updateAdapter(Message message) {
        // obj must hold a List<LiveInfo>. The cast is unchecked.
        List<LiveInfo> temp = (List<LiveInfo>) message.obj;
        // The whole data set is replaced rather than appended, so each fetch shows exactly the
        // list it returned.
        mAdapter.replaceData(temp);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示无数据提示
     */
    private void showEmptyTipView() {
        mTipView.setVisibility(View.VISIBLE);
        mTipView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.live_icon_nolive, 0, 0);
        mTipView.setText(R.string.discovery_live_null);
        // The grid is hidden whenever a tip is shown, so only one of the two is visible.
        mGridView.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示
     * @param tipResId 错误提示资源
     */
    private void showErrorTipView(int tipResId) {
        mTipView.setVisibility(View.VISIBLE);
        mTipView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_defaultpage_nonetwork, 0, 0);
        mTipView.setText(R.string.discovery_live_nonetwork);
        mGridView.setVisibility(View.GONE);
    }

    /**
     * 隐藏提示
     */
    private void hindTipView() {
        mTipView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * The engine is obtained in initData and used to receive refresh requests.
     */
    private EventEngine mRefreshEventEngine;
    /**
     * This is the engine that finished events are posted on after each fetch completes.
     */
    EventEngine mRefreshFinishedEventEngine;
}
