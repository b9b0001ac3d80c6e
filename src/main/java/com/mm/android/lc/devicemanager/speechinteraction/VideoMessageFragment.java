/*
 * Shows the video message screen with only a title bar: initView is empty, so nothing else is
 * bound. The title's item 0 and the back key both pop the fragment back stack when it has entries.
 * Every touch on the root is consumed so it cannot reach the settings screen this fragment was
 * added over.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class VideoMessageFragment extends BaseFragment implements View.OnTouchListener {

    public VideoMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_message, container, false);
        initCommontTitle(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true from onTouch swallows taps that would otherwise fall through to the
        // fragment below.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //kill touch event
        return true;
    }

    private void initCommontTitle(View view) {
        CommonTitle title = view.findViewById(R.id.title);
        title.setTitleInfo(R.drawable.common_title_back, 0, R.string.dev_video_message);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        // The count check keeps an empty back stack from being popped. The pop
                        // removes this fragment, which was added with addToBackStack.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        break;
                }
            }

        });
    }

    @Override
    public boolean onBackPressed() {
        // The pop is only queued, and the base class still decides what the return value is.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    private void initView(View view) {

    }
}
