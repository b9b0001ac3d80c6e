/*
 * Shows the video message page as a full-screen fragment stacked over the speech interaction
 * screen. Both the title's back button and the back key pop the back stack, and every touch on the
 * root view is consumed so it does not reach the fragment below.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

public class VideoMessageFragment extends BaseFragment implements View.OnTouchListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_message, container, false);
        initCommontTitle(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Pops only when an entry exists, and still returns the base class result either way.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    private void initCommontTitle(View rootView) {
        CommonTitle title = rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_video_message);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        // The title's back button (id 0) uses the same guarded pop as
                        // onBackPressed.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        break;
                }
            }
        });
    }

    private void initView(View rootView) {

    }

    // Consume all touches so they do not reach the fragment underneath.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
