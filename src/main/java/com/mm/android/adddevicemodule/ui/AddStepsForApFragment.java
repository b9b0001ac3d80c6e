/*
 * Hosts the AP variant of the add-device flow: it binds the step indicator and renames the first
 * step with add_step1_for_ap_add. When the view is created it posts a visibility event on the
 * "righttitle" engine and then shows AddStep1ForApFragment with the same arguments.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;

public class AddStepsForApFragment extends AddStepsBaseFragment {
    public AddStepsForApFragment() {
    }

    private void showFirstStep() {
        AddStep1ForApFragment fragment = new AddStep1ForApFragment();
        fragment.setArguments(this.getArguments());
        this.showChildFragment(fragment);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_adddevice_steps, container, false);
        this.bindStepViews(root);
        // setStepTitle needs the views that bindStepViews just bound.
        this.setStepTitle(this.getResources().getString(R.string.add_step1_for_ap_add));
        return root;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_visibilty);
        eventEngine.post(event);
        this.showFirstStep();
    }
}
