/*
 * Full-screen dialog fragment with a title bar over a ListView that subclasses fill; tapping any
 * title button closes it.
 */
package com.mm.android.lc.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public class CheckDialog extends BaseDialogFragment implements CommonTitle.OnTitleClickListener {
    protected ListView listView;
    private CommonTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.checks_dialog_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checks_dialog_layout, null, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        listView.setCacheColorHint(0);
        titleBar = (CommonTitle) view.findViewById(R.id.title);

        titleBar.initView(R.drawable.common_title_back, 0, R.string.acc_modify_nn);
        titleBar.setOnTitleClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // An int "TITLE" argument replaces the default center title set by initView.
            if (args.containsKey("TITLE")) {
                titleBar.setTitleCenter(args.getInt("TITLE"));
            }
        }
        return view;
    }

    @Override
    public void onCommonTitleClick(int buttonIndex) {
        // Every title button dismisses, whichever index was tapped.
        dismiss();
    }
}
