/*
 * Hosts the WLAN variant of the add-device flow inside the step indicator of AddStepsBaseFragment.
 * It posts an init event with "lan" set to false to the "righttitle" engine when the view is
 * created. Once the activity is created it posts a text change to the add_device_by_wired string.
 * It then shows AddStep1ByWlanFragment as the first child page.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;

public class AddStepsByWlanFragment extends AddStepsBaseFragment {
    public AddStepsByWlanFragment() {
    }

    private void showFirstStep() {
        AddStep1ByWlanFragment addStep1ByWifiFragment = new AddStep1ByWlanFragment();
        // The child gets the same arguments Bundle, so the whole flow sees the same inputs.
        addStep1ByWifiFragment.setArguments(this.getArguments());
        this.showChildFragment(addStep1ByWifiFragment);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_text_change);
        event.putInt("right_title_resid", R.string.add_device_by_wired);
        eventEngine.post(event);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_adddevice_steps, container, false);
        this.bindStepViews(root);
        return root;
    }

    /**
     * The right title is initialised before the first page is shown.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_init_right_title);
        event.putBoolean("lan", false);
        eventEngine.post(event);
        this.showFirstStep();
    }
}
