/*
 * Reads the message from the arguments in onCreate, binds the three text views in onCreateView and
 * fills them in onViewCreated. This order makes the message and the views both ready before
 * fillContent uses them.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.utils.TimeUtils2;

/**
 * Shows a system message as title, time and full text, taken from the EXTRA_MESSAGE argument.
 */
public class SystemMessageContentFragment extends BaseFragment {

    /**
     * The same key is used for intent extras by PushDetailActivity and SystemMessageFragment, and
     * for this fragment's arguments.
     */
    public static final String EXTRA_MESSAGE = "systemMessageInfo";

    private SystemMessage message;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_system_message_content, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillContent();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            message = (SystemMessage) getArguments().getSerializable(EXTRA_MESSAGE);
        }
    }

    private void initViews(View rootView) {
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        titleView = (TextView)rootView.findViewById(R.id.tv_content_title);
        timeView = (TextView)rootView.findViewById(R.id.tv_content_time);
        contentView = (TextView)rootView.findViewById(R.id.tv_content);
    }

    private void fillContent() {
        // With no message in the arguments, the views stay as the layout leaves them.
        if (message != null) {
            String title = message.getTitle();
            try {
                // An empty title falls back to the content. Twenty characters of content become
                // the first 15 plus "...". Content shorter than 15 characters makes substring
                // throw, and the catch uses the whole content. Exactly 15 characters gives all 15
                // plus "...".
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(message.getContent())) {
                    title = message.getContent().substring(0, 15) + "...";
                }
            }
            catch (IndexOutOfBoundsException e) {
                title = message.getContent();
            }
            titleView.setText(title);
            // getTime is in milliseconds.
            timeView.setText(TimeUtils2.formatTime(message.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(message.getContent());
        }
    }

}
