/*
 * Base class for the fragments that host the add-device flow. It owns a three-step indicator made
 * of icons, labels and two connecting lines, and swaps the current step page into the
 * R.id.fragment_comment container. Subclasses must call bindStepViews from onCreateView before
 * setStep or setStepTitle is used, since those write to the bound views.
 */
package com.mm.android.adddevicemodule.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;

public abstract class AddStepsBaseFragment extends BaseFragment {
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private ImageView step1Img;
    private ImageView step2Img;
    private ImageView step3Img;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private ImageView step1Line;
    private ImageView step2Line;

    public AddStepsBaseFragment() {
    }

    /**
     * Step 1: only the first icon and label are highlighted, and both lines are gray.
     */
    private void showStep1() {
        this.step1Img.setImageResource(R.drawable.adddevice_step1_blue);
        this.step1Line.setBackgroundColor(this.getResources().getColor(R.color.add_step_line_gray));
        this.step2Img.setImageResource(R.drawable.adddevice_step2_white);
        this.step2Line.setBackgroundColor(this.getResources().getColor(R.color.add_step_line_gray));
        this.step3Img.setImageResource(R.drawable.adddevice_step3_white);
        this.step1Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step2Text.setTextColor(this.getResources().getColor(R.color.add_step_line_gray));
        this.step3Text.setTextColor(this.getResources().getColor(R.color.add_step_line_gray));
    }

    /**
     * Step 2: the first two icons and labels and the first line are highlighted.
     */
    private void showStep2() {
        this.step1Img.setImageResource(R.drawable.adddevice_step1_blue);
        this.step1Line.setBackgroundColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step2Img.setImageResource(R.drawable.adddevice_step2_blue);
        this.step2Line.setBackgroundColor(this.getResources().getColor(R.color.add_step_line_gray));
        this.step3Img.setImageResource(R.drawable.adddevice_step3_white);
        this.step1Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step2Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step3Text.setTextColor(this.getResources().getColor(R.color.add_step_line_gray));
    }

    /**
     * Step 3: every icon, label and line is highlighted.
     */
    private void showStep3() {
        this.step1Img.setImageResource(R.drawable.adddevice_step1_blue);
        this.step1Line.setBackgroundColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step2Img.setImageResource(R.drawable.adddevice_step2_blue);
        this.step2Line.setBackgroundColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step3Img.setImageResource(R.drawable.adddevice_step3_blue);
        this.step1Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step2Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
        this.step3Text.setTextColor(this.getResources().getColor(R.color.lc_color_4ea7f2));
    }

    /**
     * Posts the event that enables the right title on the shared "righttitle" engine;
     * AddStep3EndFragment calls it when it reaches step 3.
     */
    public void enableRightTitle() {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_init_right_title_enable);
        eventEngine.post(event);
    }

    /**
     * Any value other than 1, 2 or 3 leaves the indicator unchanged.
     */
    public void setStep(int step) {
        switch (step) {
            case 1:
                this.showStep1();
                break;
            case 2:
                this.showStep2();
                break;
            case 3:
                this.showStep3();
        }

    }

    /**
     * Calls made while detached, or with a null fragment, are ignored. commitAllowingStateLoss
     * lets the swap go through even after the state has been saved.
     */
    public void showChildFragment(Fragment fragment) {
        if (this.isAdded() && fragment != null) {
            this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_comment, fragment).commitAllowingStateLoss();
        }

    }

    protected void bindStepViews(View root) {
        this.step1Img = (ImageView) root.findViewById(R.id.step1_img);
        this.step2Img = (ImageView) root.findViewById(R.id.step2_img);
        this.step3Img = (ImageView) root.findViewById(R.id.step3_img);
        this.step1Text = (TextView) root.findViewById(R.id.step1_tx);
        this.step2Text = (TextView) root.findViewById(R.id.step2_tx);
        this.step3Text = (TextView) root.findViewById(R.id.step3_tx);
        this.step1Line = (ImageView) root.findViewById(R.id.step1_line);
        this.step2Line = (ImageView) root.findViewById(R.id.step2_line);
    }

    /**
     * Replaces only the first step's label.
     */
    protected void setStepTitle(String title) {
        this.step1Text.setText(title);
    }
}
