package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.messagemodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Stands in for a personal or video message list while nobody is logged in: a hint and a login
 * button. The login screen is started for request code 10086; the hosting activity swaps in the
 * real list when it comes back with 10087.
 */
public class PersonalMessageNologinFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView tipView = new TextView(getActivity());
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.message_module_no_login_tip);
        root.addView(tipView);

        TextView loginView = new TextView(getActivity());
        loginView.setGravity(Gravity.CENTER);
        loginView.setPadding(0, padding, 0, 0);
        loginView.setText(R.string.message_module_login);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getAccountProvider().goToLogin(getActivity());
            }
        });
        root.addView(loginView);
        return root;
    }
}
