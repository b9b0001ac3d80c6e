/*
 * Hosts the live-broadcast pages in a ViewPager with a SmartTabLayout tab strip under a title with
 * a back icon. onCreate binds the views before setting up the title and tabs, because both of
 * those write into the bound views. Only one page, LivePlayBeingFragment, is registered, so the
 * tab strip shows a single tab.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class LivePlayActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    CommonTitle title;
    SmartTabLayout tabLayout;
    ViewPager viewPager;

    private void bindViews() { //绑定视图
        title = (CommonTitle) findViewById(R.id.title);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
    }

    /**
     * The intent carries no extras; the screen needs none.
     */
    public static void start(Activity activity) { //开启当前 activity
        Intent starter = new Intent(activity, LivePlayActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play); //setting 视图
        bindViews(); //绑定视图
        initTitle(); //初始化 title
        setupTabs(); //TL 配置
    }

    private void setupTabs() {
        // Each FragmentPagerItem pairs a tab label with a fragment class, which the adapter
        // instantiates when that page is needed.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.recommend_live_being),
                LivePlayBeingFragment.class)); //添加直播中项
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages); //适配器实例
        viewPager.setAdapter(adapter); //vp 绑定适配器
        // Runs after the pager has its adapter, because the tab strip builds its tabs from the
        // adapter's pages.
        tabLayout.setViewPager(viewPager); //tl 关联 viewpager
    }

    private void initTitle() {
        title.initView(R.drawable.common_title_back, 0, R.string.recommend_live_title);
        title.setVisibleBottom(View.GONE);
        title.setOnTitleClickListener(this);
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
}
