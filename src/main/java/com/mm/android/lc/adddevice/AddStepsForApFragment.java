/*
 * Step container for adding a device through an access point. It inflates the shared steps layout
 * and gives step one its access-point label. Once the view exists, it posts the right-title
 * visibility event and shows AddStep1ForApFragment as its first child.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;

public class AddStepsForApFragment extends AddStepsBaseFragment
{


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adddevice_steps, container, false);
        bindViews(view);
        setStep1Text(this.getResources().getString(R.string.step1_for_ap_add));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
        showStep1Fragment();
    }

	private void showStep1Fragment(){
		AddStep1ForApFragment step1 = new AddStep1ForApFragment();
		// The child reuses this container's arguments bundle, so it sees the same values.
		step1.setArguments(this
				.getArguments());

		showChildFragment(step1);
	}
}
