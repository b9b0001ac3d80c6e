/*
 * Base for the step containers of the add-device flow. It holds a three-step indicator made of
 * icons, labels and two connector lines, plus a child area for the current step's fragment.
 * Subclasses must call bindViews from onCreateView before setStep or setStep1Text touch those
 * views. Child step fragments find the container by the "STEP" tag and call setStep,
 * enableRightTitle and showChildFragment on it.
 */
package com.mm.android.lc.adddevice;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;

public abstract class AddStepsBaseFragment extends BaseFragment
{
    private final int stepOne = 1;

    private final int stepTwo = 2;

    private final int stepThree = 3;

    private ImageView step1Image;

    private ImageView step2Image;

    private ImageView step3Image;

    private TextView step1Text;

    private TextView step2Text;

    private TextView step3Text;

    private ImageView step1Line;

    private ImageView step2Line;

    /**
     * Looks up all eight indicator views in the inflated layout. Every later method assumes this
     * has run.
     */
    protected void bindViews(View view)
    {
        step1Image = (ImageView) view.findViewById(R.id.step1_img);
        step2Image = (ImageView) view.findViewById(R.id.step2_img);
        step3Image = (ImageView) view.findViewById(R.id.step3_img);

        step1Text = (TextView) view.findViewById(R.id.step1_tx);
        step2Text = (TextView) view.findViewById(R.id.step2_tx);
        step3Text = (TextView) view.findViewById(R.id.step3_tx);

        step1Line = (ImageView) view.findViewById(R.id.step1_line);
        step2Line = (ImageView) view.findViewById(R.id.step2_line);

    }

    /**
     * Step one: only the first icon and label are blue, and both lines are gray.
     */
    private void setStep1Active()
    {
        step1Image.setImageResource(R.drawable.adddevice_step1_blue);
        step1Line.setBackgroundColor(getResources().getColor(R.color.add_step_line_gray));

        step2Image.setImageResource(R.drawable.adddevice_step2_white);
        step2Line.setBackgroundColor(getResources().getColor(R.color.add_step_line_gray));

        step3Image.setImageResource(R.drawable.adddevice_step3_white);

        step1Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
        step2Text.setTextColor(getResources().getColor(R.color.add_step_line_gray));
        step3Text.setTextColor(getResources().getColor(R.color.add_step_line_gray));
    }

    private void setStep2Active()
    {
        step1Image.setImageResource(R.drawable.adddevice_step1_blue);
        step1Line.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));

        step2Image.setImageResource(R.drawable.adddevice_step2_blue);
        step2Line.setBackgroundColor(getResources().getColor(R.color.add_step_line_gray));

        step3Image.setImageResource(R.drawable.adddevice_step3_white);

        step1Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
        step2Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
        step3Text.setTextColor(getResources().getColor(R.color.add_step_line_gray));
    }

    private void setStep3Active()
    {
        step1Image.setImageResource(R.drawable.adddevice_step1_blue);
        step1Line.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));

        step2Image.setImageResource(R.drawable.adddevice_step2_blue);
        step2Line.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));

        step3Image.setImageResource(R.drawable.adddevice_step3_blue);

        step1Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
        step2Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
        step3Text.setTextColor(getResources().getColor(R.color.lc_color_4ea7f2));
    }

    /**
     * Accepts 1, 2 or 3; any other number leaves the indicator as it was. Each call sets every
     * icon, label and line, so the result does not depend on earlier calls.
     */
    public void setStep(int step)
    {
        switch (step)
        {
            case stepOne:
                setStep1Active();
                break;
            case stepTwo:
                setStep2Active();
                break;
            case stepThree:
                setStep3Active();
                break;
        }
    }

    /**
     * Lets a subclass replace the first step's label text.
     */
    protected void setStep1Text(String step1TextString)
    {
        step1Text.setText(step1TextString);
    }

    void showChildFragment(Fragment f)
    {
        // Does nothing when f is null or this fragment is not attached. replace swaps out any
        // current child in R.id.fragment_comment. commitAllowingStateLoss lets that happen after
        // the state is saved, though the change can be lost on restore.
        if (this.isAdded() && null != f)
        {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_comment, f).commitAllowingStateLoss();

        }
    }

    void enableRightTitle()
    {
        // Posted on the "righttitle" event engine for whoever listens there.
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_init_right_title_enable));

    }


}
