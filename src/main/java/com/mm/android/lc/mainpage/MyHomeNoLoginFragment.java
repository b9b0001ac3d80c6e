/*
 * Shows the home screen to a user who is not signed in. The title bar carries the disabled
 * versions of the home icons, and its second left icon is hidden. The only action is a login
 * button that hands the hosting activity to the account provider's login flow.
 */
package com.mm.android.lc.mainpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MyHomeNoLoginFragment extends BaseFragment {
    private void initViews(View view){
        CommonTitle title=(CommonTitle)view.findViewById(R.id.title);
        title.initView(R.drawable.home_icon_playall_disable, R.drawable.home_icon_adddevice_disable,R.string.main_home);
        title.setIconRight2(R.drawable.home_icon_message_on_disable);
        title.setIconLeft2(R.drawable.home_icon_mode_selector);
        title.setVisibleLeft2(View.INVISIBLE);
        TextView loginButton = (TextView)view.findViewById(R.id.tv_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getAccountProvider().goToLogin(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, so root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_no_login_title, null);
        initViews(view);
        return view;
    }
}
