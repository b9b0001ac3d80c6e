/*
 * Shows a vertical, divider-separated list of devices supplied by a subclass and hands the tapped
 * device back to that subclass. initData runs its steps in a fixed order: the title is set up,
 * then onPrepare fills the devices field from loadDevices, then onFirstVisible builds the adapter
 * over that same list. The list must therefore be loaded before the adapter is created. An empty
 * list swaps the recycler for the empty-state layout, and tapping title id 0 finishes the host
 * activity.
 */
package com.mm.android.lc.recommend.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.business.model.ChannelInfo2;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.SelectDeviceAdapter;

import java.util.List;

public abstract class BaseSelectDeviceFragment extends RxLazyFragment implements CommonTitle.OnTitleClickListener {

    RecyclerView recyclerView; //设备列表控件
    CommonTitle title;

    private List<ChannelInfo2> devices; //设备列表
    private SelectDeviceAdapter adapter; //RV 适配器
    private LinearLayout emptyLayout; //无设备空视图

    /**
     * Called through onPrepare during initData. The returned list is kept and shared with the
     * adapter, and its size is read right afterwards, so it must not be null.
     */
    public abstract List<ChannelInfo2> loadDevices(); //加载设备抽象方法

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(); //初始化 title
        onPrepare(); //加载设备
        onFirstVisible(); //初始化列表
    }

    @Override
    protected void initView(View view) {
        recyclerView = ((RecyclerView) view.findViewById(R.id.recycler));
        title = (CommonTitle) view.findViewById(R.id.common_title);
        emptyLayout = ((LinearLayout) view.findViewById(R.id.empty_layout));
    }

    @Override
    public int getLayoutId() { //布局id
        return R.layout.fragment_select_device_layout;
    }

    @Override
    protected void onFirstVisible() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()); //（垂直）设置 RV 样式
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(Color.parseColor("#d9d9d9"))); //添加分割线
        // The adapter is built over the same list object that itemClickListener reads from, so the
        // positions it reports index into that list.
        adapter = new SelectDeviceAdapter(getActivity(), devices, itemClickListener); //创建 RV 适配器
        recyclerView.setAdapter(adapter); //绑定 RV 适配器
        // Visibility is decided only here, once, from the list size at setup time; nothing in this
        // class checks it again later.
        if (devices.size() == 0) { //空设备列表
            emptyLayout.setVisibility(View.VISIBLE); //显示无设备视图
            recyclerView.setVisibility(View.GONE); //整个 RV 隐藏
        } else {
            emptyLayout.setVisibility(View.GONE); //无设备视图隐藏
            recyclerView.setVisibility(View.VISIBLE); //整个 RV 显示
        }
    }

    @Override
    protected void onPrepare() {
        devices = loadDevices(); //加载设备
    }

    private void initTitle() { //初始化 title
        title.initView(R.drawable.common_title_back, 0,
                R.string.recommend_service_cloud_select_device);
        title.setVisibleBottom(View.GONE);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 is acted on; any other title id is ignored.
        switch (id) { //点击返回关闭页面
            case 0:
                getActivity().finish();
                break;
        }
    }

    public abstract void onDeviceSelected(ChannelInfo2 channel); //设备选择抽象方法

    public SelectDeviceAdapter.OnItemClickListener itemClickListener = new
            SelectDeviceAdapter.OnItemClickListener() { //设备选择接口
        @Override
        public void onItemClick(int position) {
            // The position is only in range while the list matches what the adapter shows. Null
            // entries are skipped rather than passed on to onDeviceSelected.
            ChannelInfo2 channel = devices.get(position); //获取指定索引 item
            if (channel != null) {
                onDeviceSelected(channel); //回调选中的设备
            }
        }
    };
}
