/*
 * Fills the system message content layout with one personal message's title, formatted time and
 * text, read from the fragment arguments.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one personal (user push) message (title, time, text), passed in the arguments under
 * EXTRA_MESSAGE.
 */
public class PersonalMessageContentFragment extends BaseFragment {
    /**
     * PersonalMessageFragment uses this same key for the intent extra when it opens DetailActivity
     * with a message.
     */
    public static final String EXTRA_MESSAGE = "PERSONAL_MESSAGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_system_message_content, container, false);
        // If the arguments or the message are missing, the inflated layout keeps its own text.
        UserPushMessage message = getArguments() == null ? null
                : (UserPushMessage) getArguments().getSerializable(EXTRA_MESSAGE);
        if (message != null) {
            ((TextView) rootView.findViewById(R.id.tv_content_title)).setText(message.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_content_time)).setText(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(message.getContent());
        }
        return rootView;
    }
}
