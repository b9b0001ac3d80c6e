/*
 * Walks the user through three swipeable tip pages before smart configuration starts. initViews
 * wires the pager, page dots, help popup and a one-time swipe hint. initPages builds one image
 * page per drawable. bindArguments then applies the device picture, caption and reset help passed
 * from the Wi-Fi step, so the three must run in that order. Selecting a page updates its dot, its
 * tip text and which controls are visible, with Next only on the last page. Next checks that Wi-Fi
 * is enabled and connected, then hands the same arguments to the smart-config step through the
 * STEP container.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.mm.android.commonlib.widget.ViewPagerAdapter;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AddStep1TipByWlanFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ImageView slideGuideImage;
    private LinearLayout slideGuideLayout;
    private LinearLayout pointLayout;
    private ViewPager viewPager;
    /**
     * One dot per page, filled from point_1 to point_3; the dot at the current index is disabled
     * and all the others are enabled.
     */
    private View[] pointViews;
    private TextView tipTextView;
    private TextView nextButton;
    private ImageView deviceImage;
    private ImageView popImage;
    private TextView popTipText;
    private LinearLayout popGuideLayout;
    private TextView helpTextView;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private int currentPage;
    /**
     * Read from the arguments in bindArguments. picUrl is used again whenever page 1 is selected,
     * and the two reset values feed the help popup.
     */
    private String picUrl;
    private String caption;
    private String furtherHelp;
    private String resetCaption;
    private String resetPicUrl;
    /**
     * One drawable per page. Its length sets the page and dot counts, and index 1 is the device
     * page, whose image picUrl can replace.
     */
    private final int[] pageImages = {
            R.drawable.adddevice_netsetting_power,
            R.drawable.adddevice_step1_commondevice,
            R.drawable.adddevice_netsetting_near
    };
    /**
     * Tip text per page, filled from string resources by loadTipTexts; bindArguments then
     * overwrites index 1 with the caption or a default.
     */
    private final String[] tipTexts = {
            "",
            "",
            ""
    };
    /**
     * True only while a drag starts on the last page; every other scroll state change clears it.
     */
    private boolean reachedLastPage = false;

    /**
     * Converts dp to pixels for the display density and truncates the result; for example, 165 dp
     * at density 2.0 gives 330 px.
     */
    private int dpToPx(Context context, int d) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, r.getDisplayMetrics());
    }

    private void loadTipTexts() {
        tipTexts[0] = getString(R.string.add_step1_by_wifi_tip1);
        tipTexts[1] = getString(R.string.add_step1_by_wifi_tip2);
        tipTexts[2] = getString(R.string.add_step1_by_wifi_tip3);
    }

    private void updatePointStates(int index) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == index) {
                pointViews[i].setEnabled(false);
            } else {
                pointViews[i].setEnabled(true);
            }
        }
    }

    /**
     * For each drawable, creates a RelativeLayout holding a top-aligned, horizontally centered
     * image and adds it to pageViews, the list given to the pager adapter in initViews. The image
     * at index 1 is sized 220 by 165 dp and remembered as deviceImage. The others get 295 by 175
     * dp, all with a 30 dp top margin.
     */
    private void initPages(View view) {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < pageImages.length; i++) {
            RelativeLayout pageLayout = new RelativeLayout(getActivity());
            pageLayout.setLayoutParams(params);
            ImageView pageImage = new ImageView(getActivity());
            if (i == 1) {
                deviceImage = pageImage;
                params.height = dpToPx(view.getContext(), 165);
                params.width = dpToPx(view.getContext(), 220);
            } else {
                params.height = dpToPx(view.getContext(), 175);
                params.width = dpToPx(view.getContext(), 295);
            }
            params.topMargin = dpToPx(view.getContext(), 30);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pageImage.setLayoutParams(params);
            pageImage.setImageResource(pageImages[i]);
            pageLayout.addView(pageImage);
            pageViews.add(pageLayout);
        }

        // The adapter is attached only after all pages are added.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        currentPage = 0;
        loadTipTexts();
    }

    /**
     * Must run after initPages, which sets deviceImage, and after loadTipTexts, whose page-1 text
     * it overwrites. An empty picture URL falls back to the common device drawable, and an empty
     * caption falls back to the unknown-device string.
     */
    private void bindArguments() {
        this.picUrl = getArguments().getString("picurl");
        this.caption = getArguments().getString("caption");
        this.furtherHelp = getArguments().getString("furtherHelp");
        this.resetPicUrl = getArguments().getString("reset_picurl");
        this.resetCaption = getArguments().getString("reset_caption");
        if (TextUtils.isEmpty(this.picUrl)) {
            deviceImage.setImageResource(R.drawable.adddevice_step1_commondevice);
        } else {
            ImageLoader.getInstance().displayImage(this.picUrl, deviceImage, buildImageOptions());
        }
        if (TextUtils.isEmpty(this.caption)) {
            tipTexts[1] = getString(R.string.add_step1_tip_dialog4unknowdevice);
        } else {
            tipTexts[1] = this.caption;
        }

        // The help text's click handler opens the popup with the reset picture and caption, each
        // falling back to the same defaults when empty.
        AddDeviceHelpUtils.setupHelpText(0, this.furtherHelp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                popGuideLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(resetPicUrl)) {
                    popImage.setImageResource(R.drawable.adddevice_step1_commondevice);
                } else {
                    ImageLoader.getInstance().displayImage(resetPicUrl, popImage, buildImageOptions());
                }
                if (TextUtils.isEmpty(resetCaption)) {
                    popTipText.setText(R.string.add_step1_tip_dialog4unknowdevice);
                } else {
                    popTipText.setText(resetCaption);
                }
            }
        }, helpTextView);

        // Page 0 is showing at this point, so its tip is set and the help text starts hidden;
        // onPageSelected shows it on page 1.
        tipTextView.setText(tipTexts[0]);
        helpTextView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        tipTextView = (TextView) view.findViewById(R.id.tv_image_show_tip);
        helpTextView = (TextView) view.findViewById(R.id.tv_addhelp_tip);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        // Next stays hidden until the last page is selected.
        nextButton.setVisibility(View.GONE);
        slideGuideLayout = (LinearLayout) view.findViewById(R.id.ll_wlan_lan_guide);
        slideGuideImage = (ImageView) view.findViewById(R.id.wlan_lan_slide_guide);
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Treats a touch with almost no horizontal movement as a click on the pager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0;
            private float upX = 0;
            private float threshold = 5;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                }
                // Horizontal movement under 5 pixels between down and up counts as a tap and is
                // consumed; returning false otherwise lets the pager handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    if (Math.abs(downX - upX) < threshold) {
                        view.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // A tap on the pager closes the help popup if it is open.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popGuideLayout.getVisibility() == View.VISIBLE) {
                    popGuideLayout.setVisibility(View.GONE);
                }
            }
        });

        pagerAdapter = new ViewPagerAdapter(pageViews);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        pointViews = new View[pageImages.length];
        pointViews[0] = view.findViewById(R.id.point_1);
        pointViews[1] = view.findViewById(R.id.point_2);
        pointViews[2] = view.findViewById(R.id.point_3);

        updatePointStates(0);

        popImage = (ImageView) view.findViewById(R.id.iv_img);
        popTipText = (TextView) view.findViewById(R.id.tv_tip);
        popGuideLayout = (LinearLayout) view.findViewById(R.id.pop_guide);

        // The swipe hint animates until the preference flag is set, which happens the first time
        // page 1 is selected.
        if (!PreferenceHelper.getInstance(AppContextHolder.context).getBoolean("ADD_DEVICE_GUIDE_SLIDE_ANIMATION")) {
            this.slideGuideLayout.setVisibility(View.VISIBLE);
            Animation slideAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.wlan_lan_slide_guide);
            slideGuideImage.startAnimation(slideAnimation);
        } else {
            slideGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The common device drawable is shown for an empty URI or a failed load, and loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.adddevice_step1_commondevice)
                .showImageOnFail(R.drawable.adddevice_step1_commondevice)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    private void setupWifiButton() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Wi-Fi state is read fresh at tap time, independent of the SSID carried in
                // the arguments.
                WifiManager wifiManager =
                        (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null)
                    return;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null)
                    return;
                String ssid = wifiInfo.getSSID();
                // Smart config starts only when Wi-Fi is enabled, the phone is connected to a
                // network and the current SSID is non-empty.
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo.getNetworkId() != -1
                        && !TextUtils.isEmpty(ssid)) {
                    goToSmartConfig();
                } else {
                    toastInCenter(R.string.add_step1_con_wifi);
                }
            }
        });
    }

    /**
     * Same parent update as the Wi-Fi step: enables the container's right title and marks step 1.
     */
    private void notifyStepsProgress() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager parentFm = getActivity().getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsByWlanFragment stepFragment = (AddStepsByWlanFragment) f;
        stepFragment.enableRightTitle();
        stepFragment.setStep(1);
    }

    /**
     * The smart-config step receives this fragment's arguments unchanged, including SSID and
     * SSID_PWD from the Wi-Fi step.
     */
    private void goToSmartConfig() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager parentFm = getActivity().getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsByWlanFragment stepFragment = (AddStepsByWlanFragment) f;
        AddStep2SmartConfigFragment addStep2Fragment = new AddStep2SmartConfigFragment();
        addStep2Fragment.setArguments(getArguments());
        stepFragment.showChildFragment(addStep2Fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_step1_tip_by_wlan, container, false);
        initViews(view);
        notifyStepsProgress();
        initPages(view);
        bindArguments();
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (currentPage == pageViews.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
            reachedLastPage = true;
        } else {
            reachedLastPage = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page 2 shows Next and hides the dots, help text and swipe hint. Page 1 shows the help text,
     * reloads the device image and sets the preference that stops the swipe hint on later visits.
     * Page 0 hides the help text and Next. Every selection also closes the help popup.
     */
    @Override
    public void onPageSelected(int position) {
        updatePointStates(position);
        // position indexes tipTexts directly, so the page count must match its three entries.
        tipTextView.setText(tipTexts[position]);
        currentPage = position;
        if (position == 2) {
            helpTextView.setVisibility(View.INVISIBLE);
            pointLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            slideGuideLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            if (TextUtils.isEmpty(this.picUrl)) {
                helpTextView.setVisibility(View.VISIBLE);
                deviceImage.setImageResource(R.drawable.adddevice_step1_commondevice);
            } else {
                helpTextView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(this.picUrl, deviceImage, buildImageOptions());
            }
            pointLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            slideGuideLayout.setVisibility(View.GONE);
            PreferenceHelper.getInstance(AppContextHolder.context).setBoolean("ADD_DEVICE_GUIDE_SLIDE_ANIMATION", true);
        } else {
            helpTextView.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        popGuideLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Next listener is attached here, after onCreateView has found the button.
        setupWifiButton();
    }
}
