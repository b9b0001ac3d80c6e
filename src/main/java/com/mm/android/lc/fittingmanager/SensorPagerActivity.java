/*
 * Hosts the sensor list in a swipeable pager under a title bar whose back button closes the
 * screen. sensorTypes holds string resource ids, and each id serves both as a page title and as
 * the "SensorType" argument given to that page's SensorFragment. With the single entry added in
 * onCreate, the pager has one page. A line indicator stays visible while the tab indicator is
 * hidden, and page selections reach the line indicator through the tab indicator's listener.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.LinePageIndicator4lc;
import com.mm.android.lc.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SensorPagerActivity extends BaseFragmentActivity
        implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        // Back icon on the left, no right icon, and the sensor title.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.home_grid_sensor);
        titleBar.setOnTitleClickListener(this);
    }


    private ViewPager viewPager;
    SectionsPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private LinePageIndicator4lc lineIndicator;

    /**
     * Must be filled before viewPager.setAdapter, since the adapter's page count, fragments and
     * titles all come from it.
     */
    private List<Integer> sensorTypes;

    @Override
    public void onCommonTitleClick(int titleId) {
        switch (titleId) {
            // Id 0 is handled as the back button; other ids are ignored.
            case 0:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    @TargetApi(14)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensorpager);
        initTitleBar();
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        sensorTypes = new ArrayList<>();
        sensorTypes.add(R.string.ap_manager_sensor_infrared);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        lineIndicator = (LinePageIndicator4lc) findViewById(R.id.line_indicator);
        lineIndicator.setViewPager(viewPager);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.GONE);

        // The tab indicator is bound to the pager last and passes page changes on to this
        // listener, which relays selections to the line indicator so it follows the pager while
        // the tabs stay hidden.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                lineIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so each page gets a fresh SensorFragment carrying its type id as "SensorType".
            Fragment fragment = new SensorFragment();
            Bundle args = new Bundle();
            args.putInt("SensorType", sensorTypes.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per entry in sensorTypes, currently one.
            return sensorTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SensorPagerActivity.this.getString(sensorTypes.get(position));
        }
    }

}
