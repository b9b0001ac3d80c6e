/*
 * Builds the home recommendation screen as a two-column grid of sections (banner, service, living,
 * shop) described by a HomeConfig. initData first renders whatever getHistoryInfo returns
 * synchronously, then asks for fresh config with getBeingInfoAsync. The reply replaces homeData,
 * and onReload rebuilds every section from scratch. Pull-down repeats the async request through
 * the same handler. The loading flag, set when a request starts and cleared when its reply is
 * handled, makes the list swallow touches in between.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.live.LiveManager;
import com.android.business.model.HomeConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.PullToRefreshRecyclerView;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.banner.BannerInfo;
import com.mm.android.lc.recommend.sectioned.BannerSectionAdapter;
import com.mm.android.lc.recommend.sectioned.LivingSectionAdapter;
import com.mm.android.lc.recommend.sectioned.SectionedRecyclerViewAdapter;
import com.mm.android.lc.recommend.sectioned.ServiceSectionAdapter;
import com.mm.android.lc.recommend.sectioned.ShopSectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends RxLazyFragment implements
        PullToRefreshBase.OnRefreshListener {

    PullToRefreshRecyclerView refreshLayout; //整个 RV 控件
    CommonTitle title;

    RecyclerView recyclerView; //RV 子项
    private SectionedRecyclerViewAdapter adapter;//分区适配器
    private LCBusinessHandler businessHandler; //回调处理
    private HomeConfig homeData; //入口配置数据
    /**
     * True from requestData until the handler processes the reply; read by the touch listener on
     * the list.
     */
    private boolean loading; //等待判别标志

    /**
     * Copies each slot item's image url, link url, weight and item type into a BannerInfo, keeping
     * the order. An empty slot item list gives an empty banner list.
     */
    private List<BannerInfo> toBannerItems(List<HomeConfig.Slot.SlotItem> items) { //入口转换
        List<BannerInfo> infos = new ArrayList<>();
        for (HomeConfig.Slot.SlotItem item : items) {
            infos.add(new BannerInfo(item.getImageUrl(), item.getLinkUrl(), item.getWeight(), item.getItemType()));
        }
        return infos;
    }

    private void loadHomeData() { //加载入口数据
        try {
            homeData = LiveManager.getInstance().getHistoryInfo(); //获取入口配置数据
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // The wait dialog is closed here, right after the synchronous read, not when the async
        // request answers.
        dissmissProgressDialog(); //关闭等待
        onReload(); //数据更新
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(); //初始化 title
        loadLocalData(); //设置 mode 和 listener
        // Must run before loadHomeData, because onReload writes into the adapter that
        // onFirstVisible creates.
        onFirstVisible(); //初始化列表
        showProgressDialog(R.layout.common_progressdialog_layout); //等待
        loadHomeData(); //首页配置数据更新
        requestData(); //请求首页配置数据
    }

    @Override
    protected void initView(View view) {
        refreshLayout = ((PullToRefreshRecyclerView) view.findViewById(R.id.recycle)); //刷新控件
        title = (CommonTitle) view.findViewById(R.id.title);
    }

    @Override
    public int getLayoutId() { //布局id
        return R.layout.fragment_discovert_layout;
    }

    @Override
    protected void onFirstVisible() { //初始化列表
        recyclerView = refreshLayout.getRefreshableView(); //列表控件
        adapter = new SectionedRecyclerViewAdapter(); //适配器新实例
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2); //两列网格
        // Section item view types 0 and 1 span both columns, and every other type takes one. For
        // example, two items of type 2 sit side by side, while an item of type 0 fills a row
        // alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { //子项所占列数
            @Override
            public int getSpanSize(int position) {
                int sectionType = adapter.getSectionItemViewType(position); //子项类型
                switch (sectionType) {
                    case 0:
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager); //绑定布局管理器
        recyclerView.setAdapter(adapter); //绑定适配器
        disableTouchWhileLoading(); //添加触屏监听
    }

    @Override
    protected void onReload() { //数据更新
        if (homeData != null) { //数据非null
            // Sections are cleared first so each reply replaces the previous sections instead of
            // appending to them. Slot types other than the four handled below add nothing.
            adapter.removeAllSections();
            for (HomeConfig.Slot slot : homeData.getSlots()) { //遍历首页配置数据
                HomeConfig.SlotType slotType = slot.getType(); //元素类型
                switch (slotType) {
                    case Banner:
                        adapter.addSection(new BannerSectionAdapter(toBannerItems(slot.getItems()))); //适配  banner 适配器
                        break;
                    case Service:
                        adapter.addSection(new ServiceSectionAdapter(getActivity(), slot.getData()
                                .getText(), slot.getItems())); //适配  service 适配器
                        break;
                    case Living:
                        adapter.addSection(new LivingSectionAdapter(getActivity(), slot.getData()
                                .getText(), slot.getItems())); //适配  Living 适配器
                        break;
                    case Shop:
                        adapter.addSection(new ShopSectionAdapter(getActivity(), slot.getData()
                                .getText(), slot.getItems())); //适配  shop 适配器
                        break;
                }
            }
            adapter.notifyDataSetChanged(); //通知适配器更新
        }
    }

    @Override
    protected void loadLocalData() { //刷新配置
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //mode 下拉刷新
        refreshLayout.setOnRefreshListener(this); //添加监听者
    }

    private void initTitle() { //初始化 title
        title.initView(0, 0, R.string.discovery_main);
    }

    private void requestData() {
        // The handler is built once and reused by every pull-to-refresh request.
        if (businessHandler == null) { //首次创建回调
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null) {
                        refreshLayout.onRefreshComplete(); //视图刷新完成
                        loading = false; //状态更新
                        // what 1 is treated as success with the HomeConfig in obj. Any other value
                        // shows an error tip chosen from arg1 and keeps the sections already
                        // shown.
                        if (msg.what == 1) { //请求成功
                            homeData = (HomeConfig) msg.obj; //入口配置数据
                            onReload(); //数据刷新
                        } else {
                            toast(BusinessErrorTip.getErrorTipInt(msg.arg1)); //出错
                        }
                    }
                }
            };
        }
        loading = true; //开始加载
        LiveManager.getInstance().getBeingInfoAsync(businessHandler); //获取配置信息
    }

    private void disableTouchWhileLoading() { //触屏监听添加
        recyclerView.setOnTouchListener(new View.OnTouchListener() { //加载中屏蔽触摸
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while a request is pending the list cannot
                // be scrolled or tapped.
                return loading; //等待
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) { //下拉刷新监听
        requestData(); //重新请求首页配置
    }

}
