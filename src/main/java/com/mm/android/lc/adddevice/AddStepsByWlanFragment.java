package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;

/**
 * Step container for adding a device over WLAN (wireless). It starts at AddStep1ByWlanFragment with its own arguments,
 * and tells the activity's title (engine "righttitle") which way it adds: "lan" is false here.
 * The right title then offers the other way.
 */
public class AddStepsByWlanFragment extends AddStepsBaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adddevice_steps, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_init_right_title);
        event.putBoolean("lan", false);
        eventEngine.post(event);
        Event text = Event.obtain(R.id.add_device_right_title_text_change);
        text.putInt("right_title_resid", R.string.add_device_by_wired);
        eventEngine.post(text);

        AddStep1ByWlanFragment step1 = new AddStep1ByWlanFragment();
        step1.setArguments(getArguments());
        showChildFragment(step1);
    }


    /** Shows the step header again when a step brings this container back. */
    void showStepView()
    {
        View root = getView();
        if (root != null)
        {
            root.setVisibility(View.VISIBLE);
        }
    }
}
