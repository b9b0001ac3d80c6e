/*
 * Lists every service item in a four-column grid that can be refreshed by pulling down. onCreate
 * binds the views and sets up the title, pull mode and grid before startLoading, since the request
 * result writes into the adapter built in setupRecycler. Each request replaces the previous
 * handler and sets loading, so touches on the list are swallowed. handleResult swaps in the new
 * items on success, then closes the dialog and ends the refresh.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.business.live.LiveManager;
import com.android.business.model.HomeConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.PullToRefreshRecyclerView;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.AllServiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReCommendAllServiceActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener,
        CommonTitle.OnTitleClickListener {

    CommonTitle title;
    PullToRefreshRecyclerView refreshLayout; //拉动刷新 RV
    private RecyclerView recyclerView;
    private LCBusinessHandler businessHandler; //回调处理
    private AllServiceAdapter adapter; //所有服务适配器
    private boolean loading;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, ReCommendAllServiceActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);
        bindViews(); //绑定视图
        initTitle(); //初始化 title
        setupRefresh(); //配置刷新监听
        setupRecycler(); //配置行列间样式,设置适配器，触摸屏蔽
        startLoading(); //开始加载
    }

    private void handleResult(Message msg) {
        // Replies that arrive once the activity is finishing are ignored.
        if (!isFinishing()) {
            // Only what 1 with arg1 0 counts as success. Any other reply leaves the current items
            // in place and shows no message, but still ends the loading state.
            if (msg.what == 1 && msg.arg1 == 0) { //请求成功
                List<HomeConfig.Slot.SlotItem> items = (List<HomeConfig.Slot.SlotItem>) msg.obj; //服务列表
                showServices(items); //刷新显示服务项列表
            }
            hideLoading(); //结束加载
        }
    }

    private void showServices(List<HomeConfig.Slot.SlotItem> services) {
        adapter.replaceData(services); //添加到适配器管理
        adapter.notifyDataSetChanged(); //通知更新
        // Nudges the list by 1 px horizontally and 10 px vertically after the data change.
        recyclerView.smoothScrollBy(1, 10); //滚动
    }

    private void bindViews() { //绑定 title 和刷新控件
        title = (CommonTitle) findViewById(R.id.title);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.recycle);
    }

    private void startLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout); //显示等待
        requestServices();
    }

    private void initTitle() { //初始化 title
        title.initView(R.drawable.common_title_back, 0, R.string.recommend_all_service);
        title.setVisibleBottom(View.GONE);
        title.setOnTitleClickListener(this);
    }

    private void requestServices() {
        // Any earlier handler is cancelled and dropped, so each request answers through a fresh
        // handler.
        if (businessHandler != null) {
            businessHandler.cancle();
            businessHandler = null;
        }
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleResult(msg);
            }
        };
        loading = true;
        LiveManager.getInstance().getTypesAsync(businessHandler); //请求服务列表
    }

    private void setupTouchBlocking() {
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // True consumes the touch, blocking the list until hideLoading clears the flag.
                return loading;
            }
        });
    }

    protected void setupRecycler() { //配置行列样式
        recyclerView = refreshLayout.getRefreshableView();
        // Four columns; with no span lookup set, every item takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AllServiceAdapter(this, new ArrayList<HomeConfig.Slot.SlotItem>());
        recyclerView.setAdapter(adapter);
        setupTouchBlocking(); //刷新屏蔽
    }

    protected void setupRefresh() { //配置刷新
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //下拉刷新
        refreshLayout.setOnRefreshListener(this); //添加观察器
    }

    protected void hideLoading() { //关闭等待框
        dissmissProgressDialog();
        loading = false;
        refreshLayout.onRefreshComplete(); //通知刷新完成
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only title id 0 closes the screen; other ids do nothing.
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) { //重新请求服务
        requestServices();
    }
}
