/*
 * Shows the first LAN add-device step as a two-page swipeable guide of local pictures, with
 * position dots, a caption and a next button. onCreateView inflates the layout and prepares the
 * pager, dots and empty page list. onViewCreated then marks step 1 on the host fragment tagged
 * "STEP", builds the pages, attaches the adapter and binds the next button. Page changes decide
 * the dot states, the caption and whether the next button or the dots are visible. Moving on swaps
 * in AddStep2ByLanFragment through the same tagged host.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.mm.android.lc.common.App;
import com.mm.android.lc.login.ViewPagerAdapter;

import java.util.ArrayList;

public class AddStep1ByLanFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * The page count comes from this array: pointViews, the page loop and the last-page test in
     * onPageSelected all size themselves from it. initViews fills exactly two dot slots, so adding
     * an image needs a matching dot id.
     */
    private final int[] imageResIds = new int[]{R.drawable.adddevice_netsetting_power, R.drawable.adddevice_netsetting_networkcable};
    /**
     * These are placeholders until loadTips fills them with localized strings. onPageSelected
     * indexes them by page position.
     */
    private final String[] tipTexts = new String[]{"", ""};
    private TextView tipText;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View[] pointViews;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private TextView nextButton;
    private int currentPage;
    /**
     * Set only while the user drags on the last page; every other scroll state clears it.
     */
    private boolean scrollingPastLast = false;

    /**
     * Dots at or before the current page are disabled and later ones are enabled. For position 0
     * with two dots, dot 0 is disabled and dot 1 enabled; for position 1 both are disabled.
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

    private void initPages() {
        // One LayoutParams instance (-1 is MATCH_PARENT for both sides) is reused for every page's
        // container and its image, so the size and rules written in the loop land on the same
        // shared object.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -1);

        for(int i = 0; i < this.imageResIds.length; ++i) {
            RelativeLayout rlyImage = new RelativeLayout(this.getActivity());
            rlyImage.setLayoutParams(params);
            ImageView imageView = new ImageView(this.getActivity());
            // Both branches set the same 295x175 dp size.
            if(i == 0) {
                params.height = this.dpToPx(175);
                params.width = this.dpToPx(295);
            } else if(i == 1) {
                params.height = this.dpToPx(175);
                params.width = this.dpToPx(295);
            }

            params.topMargin = this.dpToPx(30);
            // Rule 10 is RelativeLayout.ALIGN_PARENT_TOP and rule 14 is CENTER_HORIZONTAL, which
            // pin the image to the top centre below a 30 dp margin.
            params.addRule(10);
            params.addRule(14);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(this.imageResIds[i]);
            rlyImage.addView(imageView);
            this.pageViews.add(rlyImage);
        }

        // The adapter wraps pageViews, so it is attached only after the list has been filled.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        this.currentPage = 0;
        // The caption view is written only from onPageSelected, so these strings first appear
        // after a page change.
        this.loadTips();
    }

    private int dpToPx(int dp) {
        // Converts using the application's display metrics, and the int cast truncates. For
        // example, 175 dp at density 1.5 gives 262.5, which becomes 262 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.getAppContext().getResources().getDisplayMetrics());
    }

    private void loadTips() {
        this.tipTexts[0] = this.getString(R.string.step1_by_lan_tip1);
        this.tipTexts[1] = this.getString(R.string.step1_by_lan_tip2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_step1_by_lan, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View view) {
        this.tipText = (TextView)view.findViewById(R.id.tv_image_show_tip);
        this.nextButton = (TextView)view.findViewById(R.id.tv_next);
        this.nextButton.setVisibility(View.GONE);
        this.pageViews = new ArrayList();
        this.viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        this.pagerAdapter = new ViewPagerAdapter(this.pageViews);
        this.pointLayout = (LinearLayout)view.findViewById(R.id.point_layout);
        this.pointViews = new View[this.imageResIds.length];
        this.pointViews[0] = view.findViewById(R.id.point_1);
        this.pointViews[1] = view.findViewById(R.id.point_2);
        // Applies the first page's dot state before any page has been selected.
        this.updatePoints(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks step 1 on the host and shows its step bar. This is skipped when the fragment is
        // detached or no fragment has the STEP tag.
        this.syncStepProgress();
        this.initPages();
        this.bindNextClick();
    }

    private void bindNextClick() {
        this.nextButton.setOnClickListener(new LanNextClickListener(this));
    }

    private void syncStepProgress() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                // The fragment under the STEP tag must be an AddStepsByLanFragment, or this cast
                // throws.
                AddStepsByLanFragment addStepsByLanFragment = (AddStepsByLanFragment)fragment;
                addStepsByLanFragment.showStepView();
                addStepsByLanFragment.setCurrentStep(1);
            }
        }

    }

    /**
     * Passes this fragment's own arguments Bundle on to step 2 and asks the STEP host to swap it
     * in. Does nothing when the host is absent.
     */
    final void openStep2() {
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if(fragment != null) {
            AddStep2ByLanFragment addStep2ByLanFragment = new AddStep2ByLanFragment();
            addStep2ByLanFragment.setArguments(this.getArguments());
            ((AddStepsByLanFragment)fragment).replaceStepFragment(addStep2ByLanFragment);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The last index comes from pageViews, which initPages fills to imageResIds.length
        // entries.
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
        this.tipText.setText(this.tipTexts[position]);
        this.currentPage = position;
        // On the last page the dots are hidden and the next button appears; on any earlier page it
        // is the reverse. The user therefore has to swipe to the end before the next button can be
        // reached.
        if(position == this.imageResIds.length - 1) {
            this.nextButton.setVisibility(View.VISIBLE);
            this.pointLayout.setVisibility(View.GONE);
        } else {
            this.nextButton.setVisibility(View.GONE);
            this.pointLayout.setVisibility(View.VISIBLE);
        }

    }

}
