/*
 * Shows three swipeable tip pages before Wi-Fi setup, then moves on to AddStep2SmartConfigFragment
 * through the host tagged "STEP". The middle page can show a device-specific picture and caption
 * taken from the arguments. onCreateView runs in a fixed order: views and dots, step marking, page
 * building with local drawables and default captions, and finally the argument-driven picture,
 * caption and help link. Page selection updates the dots, the title, and which of the help text,
 * dots and next button are visible. goToSmartConfig hands on the same arguments, including the
 * SSID and password stored by the previous step.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.common.App;
import com.mm.android.lc.login.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AddStep1TipByWlanFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * The page count follows this array, and pointViews with the three dot ids in initViews must
     * match it. onPageSelected treats index 1 as the device page and index 2 as the last page.
     */
    private final int[] imageResIds = new int[]{R.drawable.adddevice_netsetting_power, R.drawable.adddevice_step1_commondevice, R.drawable.adddevice_netsetting_near};
    private final String[] tipTexts = new String[]{"", "", ""};
    /**
     * Taken from the "picurl" argument; when it is empty the local common-device drawable is used
     * instead.
     */
    private String picUrl;
    private String caption;
    private TextView titleText;
    private TextView helpText;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View[] pointViews;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private TextView nextButton;
    private int currentPage;
    /**
     * Set only while the user drags on the last page.
     */
    private boolean scrollingPastLast = false;
    /**
     * The middle page's image view, kept so its picture can later be replaced by the remote image.
     */
    private ImageView tipImage;

    /**
     * Dots at or before the page are disabled and later ones enabled. At position 1 of three, dots
     * 0 and 1 are disabled and dot 2 is enabled.
     */
    private void updatePoints(int position) {
        for(int index = 0; index < this.pointViews.length; ++index) {
            if(index > position) {
                this.pointViews[index].setEnabled(true);
            } else {
                this.pointViews[index].setEnabled(false);
            }
        }

    }

    private void initPages(View view) {
        // A single MATCH_PARENT LayoutParams is reused for all three containers and images, and
        // each pass rewrites its size on that shared object.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -1);

        for(int i = 0; i < this.imageResIds.length; ++i) {
            RelativeLayout rlyImage = new RelativeLayout(this.getActivity());
            rlyImage.setLayoutParams(params);
            ImageView imgTip = new ImageView(this.getActivity());
            if(i == 0) {
                params.height = this.dpToPx(175);
                params.width = this.dpToPx(295);
            } else if(i == 1) {
                // Page 1's image is 220x165 dp, smaller than the 295x175 dp used for pages 0 and
                // 2.
                tipImage = imgTip;
                params.height = this.dpToPx(165);
                params.width = this.dpToPx(220);
            } else if (i == 2) {
                params.height = this.dpToPx(175);
                params.width = this.dpToPx(295);
            }

            params.topMargin = this.dpToPx(30);
            // Rules 10 and 14 are RelativeLayout.ALIGN_PARENT_TOP and CENTER_HORIZONTAL.
            params.addRule(10);
            params.addRule(14);
            // CENTER_INSIDE scales a picture down to fit without cropping, unlike the CENTER_CROP
            // used in the LAN step.
            imgTip.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgTip.setLayoutParams(params);
            imgTip.setImageResource(this.imageResIds[i]);
            rlyImage.addView(imgTip);
            this.pageViews.add(rlyImage);
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        this.currentPage = 0;
        // Fills in the default captions. bindTipContent runs afterwards and overwrites caption 1,
        // so this call has to come first.
        this.loadTips();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.getAppContext().getResources().getDisplayMetrics());
    }

    private void loadTips() {
        this.tipTexts[0] = this.getString(R.string.step1_by_wifi_tip1);
        this.tipTexts[1] = this.getString(R.string.step1_by_wifi_tip2);
        this.tipTexts[2] = this.getString(R.string.step1_by_wifi_tip3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_step1_tip_by_wlan,container,false);
        this.initViews(view);
        // initViews creates the list and adapter that initPages fills, and initPages sets tipImage
        // and the default captions that bindTipContent then reads and replaces.
        this.syncStepProgress();
        this.initPages(view);
        this.bindTipContent();
        return view;
    }
    private void initViews(View view) {
        this.titleText = (TextView)view.findViewById(R.id.tv_image_show_tip);
        this.helpText = (TextView)view.findViewById(R.id.tv_addhelp_tip);
        this.nextButton = (TextView)view.findViewById(R.id.tv_next);
        this.nextButton.setVisibility(View.GONE);
        this.pageViews = new ArrayList();
        this.viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        this.pagerAdapter = new ViewPagerAdapter(this.pageViews);
        this.pointLayout = (LinearLayout)view.findViewById(R.id.point_layout);
        this.pointViews = new View[this.imageResIds.length];
        this.pointViews[0] = view.findViewById(R.id.point_1);
        this.pointViews[1] = view.findViewById(R.id.point_2);
        this.pointViews[2] = view.findViewById(R.id.point_3);
        this.updatePoints(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindNextClick();
    }
    private void bindTipContent() {
        this.picUrl = this.getArguments().getString("picurl");
        this.caption = this.getArguments().getString("caption");
        // An empty or missing picurl keeps the local drawable. Otherwise Universal Image Loader
        // loads the image asynchronously with the options below.
        if(TextUtils.isEmpty(this.picUrl)) {
            this.tipImage.setImageResource(R.drawable.adddevice_step1_commondevice);
        } else {
            ImageLoader.getInstance().displayImage(this.picUrl, this.tipImage, this.buildImageOptions());
        }

        // A missing caption falls back to the generic unknown-device text.
        if(TextUtils.isEmpty(this.caption)) {
            this.tipTexts[1] = this.getString(R.string.step1_tip_dialog4unknowdevice);
        } else {
            this.tipTexts[1] = this.caption;
        }

        // The help link is prepared here but hidden until page 1 is shown without a remote
        // picture.
        AddDeviceUtils.setClickableTip(0, R.string.add_device_wlan_help_tip, new TipHelpCallback(this), this.helpText);
        // The title starts with page 0's text because ViewPager does not call onPageSelected for
        // the initial page.
        this.titleText.setText(this.tipTexts[0]);
        this.helpText.setVisibility(View.GONE);
    }
    private DisplayImageOptions buildImageOptions() {
        // Shows the local drawable for an empty URI or a failed load, honours EXIF orientation,
        // caches both in memory and on disk, and stretches the image to the exact target size.
        return (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.adddevice_step1_commondevice).showImageOnFail(R.drawable.adddevice_step1_commondevice).considerExifParams(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }
    private void bindNextClick() {
        this.nextButton.setOnClickListener(new TipNextClickListener(this));
    }

    private void syncStepProgress() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                AddStepsByWlanFragment addStepsByWlanFragment = (AddStepsByWlanFragment)fragment;
                addStepsByWlanFragment.showStepView();
                addStepsByWlanFragment.setCurrentStep(1);
            }
        }

    }
    final void goToSmartConfig() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                AddStepsByWlanFragment addStepsByWlanFragment = (AddStepsByWlanFragment)fragment;
                AddStep2SmartConfigFragment smartConfig = new AddStep2SmartConfigFragment();
                // The arguments carry SSID and SSID_PWD, plus picurl, caption and logourl when the
                // guide had them, as stored by AddStep1ByWlanFragment.goToTip.
                smartConfig.setArguments(this.getArguments());
                addStepsByWlanFragment.replaceStepFragment(smartConfig);
            }
        }

    }
    @Override
    public void onPageScrollStateChanged(int state) {
        if(this.currentPage == this.pageViews.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.scrollingPastLast = true;
        } else {
            this.scrollingPastLast = false;
        }

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        this.updatePoints(position);
        this.titleText.setText(this.tipTexts[position]);
        this.currentPage = position;
        // On the last page the help text is hidden, the dots are removed and the next button
        // appears.
        if(position == 2) {
            this.helpText.setVisibility(View.INVISIBLE);
            this.pointLayout.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.VISIBLE);
        } else if(position == 1) {
            // The picture is re-applied on every visit to page 1, and the help link is shown only
            // when there is no remote picture URL.
            if(TextUtils.isEmpty(this.picUrl)) {
                this.helpText.setVisibility(View.VISIBLE);
                this.tipImage.setImageResource(R.drawable.adddevice_step1_commondevice);
            } else {
                this.helpText.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(this.picUrl, this.tipImage, this.buildImageOptions());
            }

            this.pointLayout.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.GONE);
        } else {
            this.helpText.setVisibility(View.INVISIBLE);
            this.nextButton.setVisibility(View.GONE);
            this.pointLayout.setVisibility(View.VISIBLE);
        }

    }

}
