/*
 * Shows a two-page image guide and closes itself when the user finishes it. onCreate binds views
 * and builds the adapter over an empty list, then initPages fills that list with one full-size
 * ImageView per guide image before attaching the adapter. onPageSelected keeps the indicator dots,
 * the enter button and currentPosition in step with the visible page. On the last page the screen
 * closes either through the enter button or through a drag that ends without moving to another
 * page.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ViewPagerAdapter;
import com.mm.android.lc.R;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * One dot per guide image; the current page's dot is disabled and the rest enabled.
     */
    private View[] pointViews;

    private int currentPosition;

    private LinearLayout pointLayout;
    private TextView enterButton;
    /**
     * The page count comes from this array; pointViews and the last-page checks depend on its
     * length.
     */
    private final int[] guideImages = new int[]{R.drawable.guidepage_01, R.drawable.guidepage_02};
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;

    private String from;

    private void initViews() {
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 初始化页面
        pagerAdapter = new ViewPagerAdapter(pageViews);
        enterButton = (TextView) findViewById(R.id.login_register_immediately_enter);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        pointViews = new View[guideImages.length];
        // Dots are bound by id for indices 0 and 1, matching the two guide images.
        pointViews[0] = findViewById(R.id.point_1);
        pointViews[1] = findViewById(R.id.point_2);
        updatePointState(0);
    }

    private void updatePointState(int position) {
        // E.g. position 1 disables dot 1 and enables dot 0.
        pointViews[position].setEnabled(false);
        for(int i=0; i<pointViews.length; i++) {
            if(position != i) {
                pointViews[i].setEnabled(true);
            }
        }
    }

    private void initPages() {
        from = getIntent().getStringExtra("FROM");
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setBackgroundResource(guideImages[i]);
            pageViews.add(imageView);
        }
        // Pages are added to pageViews before the adapter, built on that list in initViews, is set
        // on the pager.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Hidden until the last page is selected; tapping it closes the guide.
        enterButton.setVisibility(View.GONE);
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetPosition();
    }

    private void goToPage(int page) {
        // Out-of-range page indices are ignored.
        if (page >= 0 && page < guideImages.length) {
            viewPager.setCurrentItem(page);
        }
    }

    private void resetPosition() {
        currentPosition = 0;
    }

    @Override
    public void onClick(View view) {
        // 跳转到指定的页面
        Object object = view.getTag();
        // Expects the clicked view's tag to be an Integer page index.
        int pageIdx = ((Integer) object).intValue();
        goToPage(pageIdx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_viewpager);
        initViews();
        initPages();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int pixel) {
    }

    /**
     * State 1 is dragging and 0 is idle. On the last page a drag sets lastPageDragged; if the
     * pager then goes straight to idle still on that page, the drag went past the end and the
     * guide closes. Any other state, such as settling toward the previous page, clears the flag.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        //手滑动到最后一页
        if (currentPosition == pageViews.size() - 1 && state == 1) {
            lastPageDragged = true;
        } else if (currentPosition == pageViews.size() - 1 && state == 0 && lastPageDragged) {
            finish();
        } else {
            lastPageDragged = false;
        }
    }

    /**
     * True only between a drag start on the last page and the next scroll state change.
     */
    boolean lastPageDragged = false;

    @Override
    public void onPageSelected(int position) {
        // The last page (index 1 with two images) swaps the dots for the enter button.
        if (position == guideImages.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        } else {
            enterButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        updatePointState(position);
        // currentPosition is what onPageScrollStateChanged compares with the last index.
        currentPosition = position;
    }
}
