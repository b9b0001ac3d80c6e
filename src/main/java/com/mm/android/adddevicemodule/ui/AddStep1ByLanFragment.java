/*
 * Runs the first step of the LAN add-device flow as a swipeable guide of two or three picture
 * pages, each with its own tip, plus page dots and a one-time swipe hint. The ADD_DEVICE_INIT
 * argument, read in onCreate, sets the page count (three when true), which then sizes the dots and
 * the page loop. When its view is created, the fragment tells the host fragment tagged "STEP" to
 * show step 1. The Next button on the last page moves that host to step 2 if Wi-Fi is connected,
 * and otherwise shows a warning dialog. The host is cast to AddStepsByLanFragment.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.widget.ViewPagerAdapter;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;

public class AddStep1ByLanFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pages;
    private View[] pointViews;
    private TextView tipText;
    private TextView nextButton;
    private LinearLayout pointLayout;
    private ImageView slideGuide;
    private LinearLayout guideLayout;
    /**
     * Images by page index; with two pages the third is not used.
     */
    private final int[] guideImageIds = new int[]{R.drawable.adddevice_netsetting_power,
            R.drawable.adddevice_netsetting_networkcable, R.drawable.adddevice_samenet_bylan};
    /**
     * Filled from string resources by loadTips; with two pages only the first two are shown.
     */
    private final String[] tips = new String[]{"", "", ""};
    private int currentPage;
    /**
     * True only while the user drags on the last page, and reset by any other scroll state.
     */
    private boolean lastPageScrolled = false;
    private boolean initMode;
    /**
     * Set once in onCreate, before the views exist, because initViews and initPages both size from
     * it.
     */
    private int pageCount;

    /**
     * Each page is a RelativeLayout holding one center-cropped image, 295dp wide and 175dp high,
     * 30dp from the top and centered horizontally. The pages fill the list the adapter was built
     * with in initViews, and the adapter is set after the loop so it sees all of them.
     */
    private void initPages() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int page = 0; page < pageCount; page++) {
            RelativeLayout pageLayout = new RelativeLayout(getActivity());
            pageLayout.setLayoutParams(params);
            ImageView imageView = new ImageView(getActivity());
            params.height = dpToPx(175);
            params.width = dpToPx(295);
            params.topMargin = dpToPx(30);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);

            imageView.setImageResource(guideImageIds[page]);

            pageLayout.addView(imageView);
            pages.add(pageLayout);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        currentPage = 0;
        // Tips use getString, which works here because the fragment is attached by the time
        // onViewCreated runs.
        loadTips();
        tipText.setText(tips[0]);
    }

    /**
     * The dot for the current page is the one set disabled; all the others are enabled.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setEnabled(false);
            } else {
                pointViews[i].setEnabled(true);
            }
        }
    }

    private void initViews(View contentView) {
        tipText = (TextView) contentView.findViewById(R.id.tv_image_show_tip);
        nextButton = (TextView) contentView.findViewById(R.id.tv_next);
        nextButton.setVisibility(View.GONE);
        pages = new ArrayList<View>();
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(pages);
        guideLayout = (LinearLayout) contentView.findViewById(R.id.ll_wlan_lan_guide);
        slideGuide = (ImageView) contentView.findViewById(R.id.wlan_lan_slide_guide);
        pointLayout = (LinearLayout) contentView.findViewById(R.id.point_layout);
        // The array length follows pageCount, and the third dot is fetched and made visible only
        // in three-page mode.
        pointViews = new View[pageCount];
        pointViews[0] = contentView.findViewById(R.id.point_1);
        pointViews[1] = contentView.findViewById(R.id.point_2);
        if(pageCount == 3){
            pointViews[2] = contentView.findViewById(R.id.point_3);
            pointViews[2].setVisibility(View.VISIBLE);
        }
        selectPoint(0);
        // The swipe hint animates until this preference flag is set, which onPageSelected does the
        // first time the user leaves page 0.
        if (PreferenceHelper.getInstance(AppContextHolder.context).getBoolean("ADD_DEVICE_GUIDE_SLIDE_ANIMATION")) {
            guideLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.VISIBLE);
            Animation slideAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.wlan_lan_slide_guide);
            slideGuide.startAnimation(slideAnimation);
        }
    }

    private int dpToPx(int dp) {
        // Returns 0 without an application context; otherwise it scales by display density, so
        // 175dp at density 2 is 350px.
        return AppContextHolder.context == null ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContextHolder.context.getResources().getDisplayMetrics());
    }

    private void loadTips() {
        tips[0] = getString(R.string.add_step1_by_lan_tip1);
        tips[1] = getString(R.string.add_step1_by_lan_tip2);
        tips[2] = getString(R.string.add_step1_by_lan_tip3);
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step 2 opens when Wi-Fi is connected; otherwise a dialog with the no-Wi-Fi title
                // and tip appears and the user stays on this step.
                if (getActivity() == null || AddDeviceHelpUtils.isWifiConnected(getActivity())) {
                    goToStep2();
                } else {
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.add_device_by_lan_no_wifi_title).setConfirmButton(
                            R.string.add_device_by_lan_no_wifi_tip, null).create().show(getFragmentManager(),AddStep1ByLanFragment.class.getSimpleName());
                }
            }
        });
    }

    private void advanceStep() {
        if (getActivity() == null) {
            return;
        }
        // The host fragment tagged "STEP" drives the step display; it is enabled and moved to step
        // 1 when this page's view is created.
        Fragment stepsFragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag("STEP");
        if (stepsFragment != null) {
            ((AddStepsByLanFragment) stepsFragment).enableRightTitle();
            ((AddStepsByLanFragment) stepsFragment).setStep(1);
        }
    }

    private void goToStep2() {
        Fragment stepsFragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag("STEP");
        if (stepsFragment != null) {
            // Step 2 gets this fragment's arguments unchanged, so ADD_DEVICE_INIT carries over.
            AddStep2ByLanFragment step2 = new AddStep2ByLanFragment();
            step2.setArguments(getArguments());
            ((AddStepsByLanFragment) stepsFragment).showChildFragment(step2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, because ADD_DEVICE_INIT is read from them here.
        initMode = getArguments().getBoolean("ADD_DEVICE_INIT");
        if (initMode) {
            pageCount = 3;
        }else {
            pageCount = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_step1_by_lan, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // With three pages, the flag turns on only when the user starts dragging while page index
        // 2 is showing.
        if (currentPage == pageCount - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
            lastPageScrolled = true;
        } else {
            lastPageScrolled = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPoint(position);
        tipText.setText(tips[position]);
        this.currentPage = position;
        // Next appears only on the last page, and the dots hide there; in two-page mode, position
        // 1 shows Next.
        if(position == pageCount-1){
            nextButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        }else {
            nextButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        // Leaving page 0 once hides the swipe hint and records the fact, so later visits skip the
        // animation.
        if (position != 0) {
            guideLayout.setVisibility(View.GONE);
            PreferenceHelper.getInstance(AppContextHolder.context).putBoolean(
                    "ADD_DEVICE_GUIDE_SLIDE_ANIMATION", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the views from initViews are ready; the step is reported
        // before the pages are built and Next is wired.
        advanceStep();
        initPages();
        bindNextButton();
    }


}
